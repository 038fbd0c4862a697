/*
 * Lists AddAPPItem entries as tiles, each with an icon and a title. getCount returns the size
 * stored in appItemNum. Only the constructor and notifyDataNotify, which remove also runs, update
 * that value.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;

public class EyueSysAdapter extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	/**
	 * Stored count, 0 for a null list. It can lag direct list edits.
	 */
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());

	public EyueSysAdapter(List<AddAPPItem> apps) {
		appItems = apps;
		if(null != appItems) {
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}

		Log.d(TAG, "appItemNum = " + appItemNum);
	}

	/**
	 * Drops the first element equal to obj, then refreshes the count and redraws. This needs a
	 * non-null list.
	 */
	public void remove(AddAPPItem obj) {
		appItems.remove(obj);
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
		// A new row is inflated on every call and convertView is ignored, so no row is reused. The
		// holder tag is set but not read here. There is no MGridView cast, so any parent works.
		ViewHolder mViewHolder = new ViewHolder();
		View v = inflater.inflate(R.layout.eyue_add_item, null);
			mViewHolder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
			mViewHolder.firstTextV = (TextView) v.findViewById(R.id.app_title_v);
		v.setTag(mViewHolder);

		AddAPPItem addApp = appItems.get(position);
		String title = addApp==null?null:addApp.title;
		// A null title becomes an empty label.
		title= title == null ? "":title;
		Drawable icon = addApp.icon;
		mViewHolder.firstTextV.setText(title);
		// With no icon, the image keeps the layout's default, because each row is newly inflated.
		if(null != icon) {
			mViewHolder.firstImgV.setImageDrawable(icon);
		}
		return v;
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
}
