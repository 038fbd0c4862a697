/*
 * Binds a list of AddAPPItem entries to an MGridView as uniform quick-launch tiles. Each tile
 * shows the item's title, its icon and a shared selector background. The constructor and
 * notifyDataNotify store the list size in appItemNum, and getCount returns that value, so list
 * changes appear only after a refresh. getView reuses rows through a ViewHolder stored as the view
 * tag.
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

public class DreamQuickAdapter2 extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private boolean isbools=false;
	public DreamQuickAdapter2(List<AddAPPItem> apps) {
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
	 * Leaves appItemNum and the grid untouched, so notifyDataNotify must follow before the grid
	 * sees the shorter list.
	 */
	public void remove(int position) {
		appItems.remove(position);
	}
	/**
	 * Later items move up one index, and the count is refreshed afterwards.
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
	 * setBackground, called on every bind below, needs API level 16.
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
        // The cast requires the parent to be an MGridView. While it measures, or when position is
        // at or past the stored count, the row is returned without binding.
        if(((MGridView) parent).isOnMeasure || position>=appItemNum){
			return v;
		}
		AddAPPItem addApp = appItems.get(position);
		String title = addApp==null?null:addApp.title;
		// A missing title, including one from a null item, is shown as "+".
		if(title!=null){
			mViewHolder.secondTextV.setText(title);
		}else{
			mViewHolder.secondTextV.setText("+");
		}
		// Every tile gets the same selector background, and it is set again on each bind.
		Drawable mdrawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_app_select);
		mViewHolder.rl_img_bg.setBackground(mdrawable);
		Drawable icon = addApp.icon;
		// Without an icon, the image view keeps what the layout or a reused row showed.
		if(icon!=null){
			mViewHolder.firstImgV.setImageDrawable(icon);
		}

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
		Random random = new Random();
		// Each channel is a random value from 0 to 255, written in uppercase hex.
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// Padding keeps each channel at two digits. For example, 7 becomes "07", so the result is
		// always six characters.
		r = r.length()==1 ? "0" +r : r ;
		g = g.length()==1 ? "0" +g : g ;
		b = b.length()==1 ? "0" +b : b ;

		return r+g+b;

	}
}
