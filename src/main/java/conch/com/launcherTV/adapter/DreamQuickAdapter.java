/*
 * Drives a quick-launch MGridView whose first four tiles are fixed entries built from app
 * resources and whose fifth and sixth tiles show list items. The list size is stored in
 * appItemNum, which getCount returns. Only the constructor, notifyDataNotify, remove(AddAPPItem)
 * and add refresh that value. getView reuses rows through a ViewHolder stored as the view tag. For
 * positions 0 to 3 it takes the label, icon and background from resources, not from the item at
 * that position.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;
import java.util.Random;

public class DreamQuickAdapter extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	/**
	 * Stored count returned by getCount. remove(int) changes the list without updating it.
	 */
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private boolean isbools=false;
	public DreamQuickAdapter(List<AddAPPItem> apps) {
		appItems = apps;
		if(null != appItems) {
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}

		Log.d(TAG, "appItemNum = " + appItemNum);
	}

	public void remove(AddAPPItem obj) {
		appItems.remove(obj);
		notifyDataNotify();
	}

	/**
	 * Unlike remove(AddAPPItem), this does not refresh appItemNum or notify the grid, so
	 * notifyDataNotify must follow. Later items move down one index.
	 */
	public void remove(int position) {
		appItems.remove(position);
	}
	/**
	 * Inserts at position, which may range from 0 to the list size, shifting later items up one
	 * index before refreshing.
	 */
	public void add(int position,AddAPPItem obj ) {
		appItems.add(position,obj);
		notifyDataNotify();
	}

	@Override
	public int getCount() {
		return appItemNum;
	}

	@Override
	public AddAPPItem getItem(int position) {
		return appItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * View.setBackground, used for every tile below, exists only from API level 16.
	 */
	@RequiresApi(api = 16)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView " + position);
		View v;
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.dream_quick_item, null);
			mViewHolder.rl_img_bg = (RelativeLayout) v.findViewById(R.id.app_selector);
			mViewHolder.fr_app = (RelativeLayout) v.findViewById(R.id.fr_app);
			mViewHolder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
			mViewHolder.secondTextV = (TextView) v.findViewById(R.id.app_title_v);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
        // The parent must be an MGridView for this cast. While it measures, or for a position at
        // or past the stored count, the row comes back unbound.
        if(((MGridView) parent).isOnMeasure || position>=appItemNum){
			return v;
		}
		AddAPPItem addApp = appItems.get(position);
		String title = addApp==null?null:addApp.title;
		// Tiles 0 to 3 ignore the item's title and icon. Tiles 0 and 2 set only the label and
		// background, so their image is whatever the layout or a reused row already holds.
		// Positions 6 and above match no case, so their row keeps its earlier content.
		switch (position){
			case 0:
				mViewHolder.secondTextV.setText(DesktopMainApp.getAppRes().getString(R.string.dream_vod));
				Drawable mdrawable1 = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_vod_select);
				mViewHolder.rl_img_bg.setBackground(mdrawable1);
				break;
			case 1:
				Drawable mdrawable= DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_shop_icon);
				mViewHolder.firstImgV.setImageDrawable(mdrawable);
				mViewHolder.secondTextV.setText(DesktopMainApp.getAppRes().getString(R.string.APP_Store));
				Drawable mdrawable2 = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_app_select);
				mViewHolder.rl_img_bg.setBackground(mdrawable2);
				break;
			case 2:
				mViewHolder.secondTextV.setText(DesktopMainApp.getAppRes().getString(R.string.music));
				Drawable mdrawable3= DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_music_select);
				mViewHolder.rl_img_bg.setBackground(mdrawable3);

				break;
			case 3:
				Drawable mdrawable4= DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_palyback_icon);
				mViewHolder.firstImgV.setImageDrawable(mdrawable4);
				mViewHolder.secondTextV.setText(DesktopMainApp.getAppRes().getString(R.string.dream_playback));
				Drawable mdrawable5 = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_app_select);
				mViewHolder.rl_img_bg.setBackground(mdrawable5);
				break;
			// Tiles 4 and 5 show the item's title, or "+" when there is no title. They show the
			// item's icon when it has one, with the same selector background as tiles 1 and 3.
			case 4:
			case 5:
				if(title!=null){
					mViewHolder.secondTextV.setText(title);
				}else{
					mViewHolder.secondTextV.setText("+");
				}

				Drawable icon = addApp.icon;
				if(icon!=null){
					mViewHolder.firstImgV.setImageDrawable(icon);
				}
				Drawable def = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_app_select);
				mViewHolder.rl_img_bg.setBackground(def);
				break;
		}
		Drawable icon = addApp.icon;
		return v;
	}
	public boolean getisbool(){
		return isbools;
	}

	public void notifyDataNotify() {
		if (null != appItems) {
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}
		Log.d(TAG, "appItemNum = " + appItemNum);
		notifyDataSetChanged();
	}
	/**
	 * 随机生成颜色
	 * @return RGB格式
	 */
	public static  String getRandColorCode(){
		String r,g,b;
		// Each nextInt(256) gives one channel from 0 to 255, using a new Random on every call.
		Random random = new Random();
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// toHexString drops leading zeros, so a channel of 10 gives "A" and is padded to "0A",
		// while 255 stays "FF". Each channel therefore has two digits and the result has six
		// characters.
		r = r.length()==1 ? "0" +r : r ;
		g = g.length()==1 ? "0" +g : g ;
		b = b.length()==1 ? "0" +b : b ;

		return r+g+b;

	}
}
