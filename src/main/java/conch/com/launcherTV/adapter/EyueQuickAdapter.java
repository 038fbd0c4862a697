/*
 * Shows AddAPPItem entries as icon-only tiles in an MGridView. Items without an icon get a fixed
 * placeholder image. The constructor and notifyDataNotify store the list size in appItemNum, which
 * getCount returns, so direct list edits need a notifyDataNotify call before they show. Rows are
 * reused through a ViewHolder kept as the view tag.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;
import java.util.Random;

public class EyueQuickAdapter extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private boolean isbools=false;
	public EyueQuickAdapter(List<AddAPPItem> apps) {
		appItems = apps;
		if(null != appItems) {
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}

		Log.d(TAG, "appItemNum = " + appItemNum);
	}

	/**
	 * Removes the first element equal to obj, then refreshes the count and the grid.
	 */
	public void remove(AddAPPItem obj) {
		appItems.remove(obj);
		notifyDataNotify();
	}

	/**
	 * Does not update appItemNum or notify the grid, so notifyDataNotify must be called after it.
	 * Later items move down one index.
	 */
	public void remove(int position) {
		appItems.remove(position);
	}
	/**
	 * Inserts at position (0 to list size) and refreshes, moving later items up.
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView " + position);
		View v;
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.eyue_quick_item, null);
			mViewHolder.fr_app = (RelativeLayout) v.findViewById(R.id.fr_app);
			mViewHolder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
        // The parent must be an MGridView. During its measuring pass, or past the stored count,
        // the row is returned as it is.
        if(((MGridView) parent).isOnMeasure || position>=appItemNum){
			return v;
		}
		AddAPPItem addApp = appItems.get(position);
		Drawable icon = addApp.icon;
		// Both branches set an image, so a reused row never keeps the previous item's icon.
		if(icon!=null){
			mViewHolder.firstImgV.setImageDrawable(icon);
		}else{
			Drawable mdrawable= DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.eyue_add_coll);
			mViewHolder.firstImgV.setImageDrawable(mdrawable);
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
		// One random channel from 0 to 255, as uppercase hex without leading zeros.
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// A one-digit channel such as "C" (12) is padded to "0C", so the three parts always join
		// into six characters.
		r = r.length()==1 ? "0" +r : r ;
		g = g.length()==1 ? "0" +g : g ;
		b = b.length()==1 ? "0" +b : b ;

		return r+g+b;

	}
}
