/*
 * Supplies icon-and-title cells from a shared AddAPPItem list using the smartvpublic_app_item
 * layout. Like the other list adapters, it caches the item count and refreshes through
 * notifyDataNotify after a change. Unlike the grid-bound adapters, it makes no MGridView cast or
 * measure check, so any ViewGroup can host it. Every position it is asked for is bound directly
 * from the list.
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

public class SmartPublciAppAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;

    /**
     * Count reported to the host view, refreshed only by the constructor and notifyDataNotify.
     */
    private int appItemNum;
    private LayoutInflater inflater;
    private boolean isbools =false;
    public SmartPublciAppAdapter(List<AddAPPItem> apps) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = apps;
        if (appItems != null) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }

    /**
     * Changes the caller's list as well, since the reference is shared, then recounts.
     */
    public void remove(AddAPPItem item){
        appItems.remove(item);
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.smartvpublic_app_item, null);
            holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
            convertView.setTag(holder);
        } else {

            // A recycled cell reuses the ViewHolder it was tagged with when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // No bounds guard here, so position must be below the list's current size; the host only
        // asks for positions below getCount.
        AddAPPItem app = appItems.get(position);
        String title = "";
        if (app != null) {
            title = app.title;
        }
        // A null title is shown as empty text.
        if (title == null)
            title = "";
        Drawable icon = app.icon;
        holder.firstTextV.setText(title);
        if (icon != null) {
            holder.firstImgV.setImageDrawable(icon);
        }
        return convertView;
    }
    public boolean getisbool(){
        return isbools;
    }
    /**
     * Recount first so that getCount matches the list when notifyDataSetChanged makes the host
     * redraw.
     */
    public void notifyDataNotify() {
        if (appItems != null) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }

}
