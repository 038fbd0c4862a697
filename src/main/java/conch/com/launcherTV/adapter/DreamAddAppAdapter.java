/*
 * Feeds a list of AddAPPItem entries to an MGridView as tiles that show each entry's icon and
 * title. The constructor and notifyDataNotify store the list size in appItemNum, and getCount
 * reports that stored value. After changing the shared list, a caller must call notifyDataNotify
 * before the grid sees the new count. getView reuses rows through a ViewHolder kept as the view
 * tag, and it skips binding while the grid is measuring.
 */
package conch.com.launcherTV.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.view.CustomFontTextView;

import java.util.List;

public class DreamAddAppAdapter extends BaseAdapter {
	private static final String TAG = "FunTV/AppAdapter";
	
	/**
	 * Stored item count, 0 when the list is null. It can fall behind the list until
	 * notifyDataNotify runs again.
	 */
	private int appItemNum;
	private List<AddAPPItem> appItems;
	private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private boolean isbools=false;
	public DreamAddAppAdapter(List<AddAPPItem> apps) {
		appItems = apps;
		if(null != appItems) {
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}

		Log.d(TAG, "appItemNum = " + appItemNum);
	}

	/**
	 * Removes the first element equal to obj, or nothing if none matches, then refreshes the count
	 * and redraws either way. This needs a non-null list.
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
		// The position serves as the id, so ids shift whenever an earlier item is removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView " + position);
		View v;
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.dream_addapp_item, null);
			mViewHolder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
			mViewHolder.firstTextV = (CustomFontTextView) v.findViewById(R.id.app_title_v);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
			v = convertView;
		}
        // The parent is cast to MGridView, so this adapter works only inside that grid. While the
        // grid measures, or for a position at or past the stored count, the row is returned
        // without new data.
        if(((MGridView) parent).isOnMeasure || position>=appItemNum){
			return v;
		}
		AddAPPItem addApp = appItems.get(position);
		String title = addApp==null?null:addApp.title;
		// A null title shows as an empty label rather than the text "null".
		title= title == null ? "":title;
		Drawable icon = addApp.icon;
		mViewHolder.firstTextV.setText(title);
		// With no icon, a reused row keeps the image of the item it showed before.
		if(null != icon) {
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
}
