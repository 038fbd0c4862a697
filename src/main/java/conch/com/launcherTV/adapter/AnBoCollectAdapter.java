/*
 * Grid adapter for the collected-apps list. Like the plain app adapter it shows a title and icon
 * per AddAPPItem, but it appends a "添加应用" (add app) tile while fewer than 10 apps are collected.
 * The count is cached in appItemNum and refreshed only by the constructor and notifyDataNotify, so
 * callers that change the list must go through remove or notifyDataNotify.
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

public class AnBoCollectAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;
    /**
     * Set to true the first time the add tile is bound, and never cleared in this class; getisbool
     * exposes it.
     */
    private boolean isbools = false;
    private LayoutInflater inflater;
    private int appItemNum;

    public AnBoCollectAdapter(List<AddAPPItem> appItemList) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = appItemList;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + this.appItemNum);
    }

    public void remove(AddAPPItem appItem) {
        this.appItems.remove(appItem);
        notifyDataNotify();
    }

    /**
     * Worked example: 3 items give a count of 4, with the add tile at position 3. 10 or more items
     * give exactly the item count and no add tile.
     */
    @Override
    public int getCount() {
        // 少于 10 个时多出一个 "添加应用" 项
        return appItemNum >= 10 ? appItemNum : appItemNum + 1;
    }

    /**
     * Only positions below the list size have a backing item. The add tile at position appItemNum
     * has none.
     */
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.anbo_collect_item, null);
            viewHolder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            viewHolder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MGridView mGridView = (MGridView) parent;
        // Real items are bound only outside a measure pass and below the cached count. Every other
        // cell falls to the else branch.
        if (!mGridView.isOnMeasure && (position < appItemNum)) {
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

            viewHolder.firstTextV.setText(name);

            if (drawable != null) {
                viewHolder.firstImgV.setImageDrawable(drawable);
            }
        } else {
            // With 10 or more items nothing is bound here, and the cell keeps whatever it last
            // showed.
            if (appItemNum < 10) {
                isbools = true;
                // The add tile uses the anbo_add_coll drawable and a fixed label. It also sets
                // isbools so callers can tell the tile has been shown.
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.anbo_add_coll);
                name = "添加应用";
                viewHolder.firstTextV.setText(name);
                viewHolder.firstImgV.setImageDrawable(drawable);

            }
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
