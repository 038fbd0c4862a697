/*
 * Shows AddAPPItem entries as icon tiles in an MGridView, each backed by a color from ranColor
 * chosen by position. While fewer than ten items exist, one trailing add cell follows them.
 * getCount and getView both read the stored appItemNum, which the constructor and notifyDataNotify
 * set from the list. Drawing the add cell sets isbools, which getisbool reports.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;
import java.util.Random;

public class HuaWeiQuickAdapter extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    /**
     * Becomes true the first time an add cell is drawn.
     */
    private boolean isbools=false;
	/**
	 * Fourteen ARGB colors, indexed directly by list position in getView. Position 0 uses the
	 * first entry, and so on.
	 */
	private int[] ranColor={0xffff4081,0xff3f51b5,0xff03a961,0xffffee00,0xffa4a3a3,0xff3590d7,0xff000000,0xff303f9f,0xffa9a9a9,0xfff2564e,0xff00ff00,0xff165eb3,0xffffffff,0xff84c102};
	public HuaWeiQuickAdapter(List<AddAPPItem> apps) {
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

	// below 10 items, one extra cell is shown for adding an app
	@Override
	public int getCount() {
		// With 3 items getCount is 4. With 10 or more it equals the item count, so no add cell
		// exists.
		if(appItemNum>=10){
			return appItemNum;
		}else{
			return appItemNum+1;
		}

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
			v = inflater.inflate(R.layout.huawei_quick_item, null);
			mViewHolder.frameFr_app = (FrameLayout) v.findViewById(R.id.fr_app);
			mViewHolder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
        // The parent must be an MGridView. With 3 items, position 3 reaches this branch and shows
        // the add image. At 10 or more items, such rows return unchanged. The branch also runs for
        // every position while the grid measures.
        if(((MGridView) parent).isOnMeasure || position>=appItemNum){
        	if(appItemNum<10 ) {
        		// Nothing in this class sets isbools back to false, so it stays true once an add
        		// cell has been drawn.
        		isbools=true;
				Drawable mdrawable= DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.eyue_add_coll);
					mViewHolder.firstImgV.setImageDrawable(mdrawable);
			}
			return v;
		}
		AddAPPItem addApp = appItems.get(position);
		Drawable icon = addApp.icon;
		if(icon!=null){
			mViewHolder.firstImgV.setImageDrawable(icon);
		}
		// The color is set on every bind, so a reused tile always takes its new position's color.
		mViewHolder.frameFr_app.setBackgroundColor(ranColor[position]);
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
		// One random channel from 0 to 255, as uppercase hex that may be a single digit.
		r = Integer.toHexString(random.nextInt(256)).toUpperCase();
		g = Integer.toHexString(random.nextInt(256)).toUpperCase();
		b = Integer.toHexString(random.nextInt(256)).toUpperCase();

		// Padding turns a single digit like "5" into "05", so the joined result is six hex
		// characters.
		r = r.length()==1 ? "0" +r : r ;
		g = g.length()==1 ? "0" +g : g ;
		b = b.length()==1 ? "0" +b : b ;

		return r+g+b;

	}
}
