/*
 * Grid adapter that shows one cell per AddAPPItem, with its title and icon, from a list the caller
 * owns. The count is cached in appItemNum and refreshed only by the constructor and
 * notifyDataNotify. A caller that changes the list other than through remove must call
 * notifyDataNotify, not notifyDataSetChanged directly.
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
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;

public class AnBoAppAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;
    private boolean isbools = false;
    private LayoutInflater inflater;
    /**
     * Cached list size that getCount returns; it is 0 for a null list.
     */
    private int appItemNum;

    public AnBoAppAdapter(List<AddAPPItem> appItemList) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = appItemList;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + this.appItemNum);
    }

    /**
     * Removes the first item that AddAPPItem.equals matches (same package name), then refreshes
     * the count and the grid.
     */
    public void remove(AddAPPItem appItem) {
        this.appItems.remove(appItem);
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
        String name;
        Drawable drawable;

        ViewHolder viewHolder;
        // Recycles a cell when the grid offers one, reusing the ViewHolder stored as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.anbo_collect_item, null);
            viewHolder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            viewHolder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The parent must be an MGridView. While its isOnMeasure flag is set, or for a position
        // past the cached count, the cell is returned without binding data.
        MGridView mGridView = (MGridView) parent;
        if (mGridView.isOnMeasure || (position >= appItemNum)) {
            return convertView;
        }
        AddAPPItem item = appItems.get(position);

        if (item != null) {
            name = item.title;
        } else {
            name = null;
        }

        if (name == null) {
            name = "";
        }

        drawable = item.icon;

        // A null title shows as empty text. The icon is set only when it is non-null, so a
        // recycled cell keeps its previous image for an item without one.
        viewHolder.firstTextV.setText(name);

        if (drawable != null) {
            viewHolder.firstImgV.setImageDrawable(drawable);
        }
        return convertView;
    }

    public boolean getisbool() {
        return isbools;
    }

    public void notifyDataNotify() {
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + this.appItemNum);
        notifyDataSetChanged();
    }
}
