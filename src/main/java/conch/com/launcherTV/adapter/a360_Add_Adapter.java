/*
 * Supplies icon-and-title cells from a shared AddAPPItem list using the a360_main_add_item layout,
 * with a cached count refreshed by notifyDataNotify. Unlike its siblings, getView ignores
 * convertView and inflates a new cell on every call, so no cell is reused between positions.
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

public class a360_Add_Adapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;

    /**
     * Count returned by getCount; it stays stale until notifyDataNotify recounts after a change to
     * the list.
     */
    private int appItemNum;
    private LayoutInflater inflater;
    public a360_Add_Adapter(List<AddAPPItem> apps) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        // The caller's list is kept by reference, so remove here also changes it; a null list
        // gives a count of 0.
        this.appItems = apps;
        if (appItems != null) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }

    /**
     * Removes the first equal entry, then recounts and triggers a redraw.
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.d(TAG, "getView "+position);
        // A fresh ViewHolder and cell are made on each call; the tag set below is never read back
        // by this class.
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.a360_main_add_item, null);
        holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
        holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
        convertView.setTag(holder);

        // No bounds check, so position must be below the list's current size.
        AddAPPItem app = appItems.get(position);
        String title = "";
        if (app != null) {
            title = app.title;
        }
        // A null title is shown as empty text, and without an icon the layout's own image is kept.
        if(title == null)title="";
        Drawable icon = app.icon;
        holder.firstTextV.setText(title);
        if(icon!=null){
            holder.firstImgV.setImageDrawable(icon);
        }
        return convertView;
    }

    /**
     * Recount before notifying so the redraw sees the current size.
     */
    public void notifyDataNotify(){
        if (appItems != null) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }

}
