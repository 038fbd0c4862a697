/*
 * Supplies a grid with icon-and-title cells built from a list of AddAPPItem entries. Each cell is
 * inflated from ibox_sys_app_item and reused through a ViewHolder stored as its tag. The item
 * count is cached in appItemNum instead of being read from the list on each call. Because of that
 * cache, changes to the list must go through remove or notifyDataNotify, which recount and then
 * ask the grid to redraw.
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

public class IBOXAppAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;

    /**
     * Cached list size that getCount returns. It goes stale if the list changes without a call to
     * notifyDataNotify; for example, adding to the list from outside keeps the old count.
     */
    private int appItemNum;
    private LayoutInflater inflater;
    private boolean isbools =false;
    /**
     * The list reference is kept, not copied, so this adapter and the caller share one list. A
     * null list counts as empty, which gives a count of 0.
     */
    public IBOXAppAdapter(List<AddAPPItem> apps) {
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
     * Removes the first entry equal to item from the shared list, then recounts and refreshes
     * through notifyDataNotify.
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
        // The id is just the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView " + position);
        ViewHolder holder;
        // Only a new cell is inflated and tagged; a recycled convertView already carries the
        // ViewHolder it was given when it was first created.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ibox_sys_app_item, null);
            holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // The adapter must be attached to an MGridView, since this cast throws for any other
        // parent.
        MGridView gridView = (MGridView)parent;
        // While the grid reports it is measuring, the cell is returned unbound, so measure passes
        // do not set text or images.
        if(gridView.isOnMeasure){
            return convertView;
        }
        // Positions at or past the cached count are returned unbound; with a count of 3, a request
        // for position 3 stops here.
        if(position >= appItemNum) return convertView;
        AddAPPItem app = appItems.get(position);
        String title = "";
        if (app != null) {
            title = app.title;
        }
        if (title == null)
            title = "";
        Drawable icon = app.icon;
        holder.firstTextV.setText(title);
        // With no icon the image view is left as it was, so a recycled cell shows its previous
        // drawable.
        if (icon != null) {
            holder.firstImgV.setImageDrawable(icon);
        }
        return convertView;
    }
    public boolean getisbool(){
        return isbools;
    }
    /**
     * The recount must come before notifyDataSetChanged, because the redraw that call triggers
     * reads getCount, which returns appItemNum.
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
