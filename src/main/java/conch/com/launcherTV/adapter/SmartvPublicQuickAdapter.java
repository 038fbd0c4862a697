/*
 * Supplies a grid of shortcut cells in which an item without an icon is drawn as an "add" tile.
 * The list is shared with the caller and the count is cached, as in the sibling adapters.
 * remove(AddAPPItem) and add recount and redraw, but remove(int) does neither, so the caller must
 * follow it with notifyDataNotify. getRandColorCode is a standalone static helper that builds a
 * random six-digit hex colour string.
 */
package conch.com.launcherTV.adapter;

import android.content.res.Resources;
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
import java.util.Random;

public class SmartvPublicQuickAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;

    private int appItemNum;
    private LayoutInflater inflater;
    private boolean isbools =false;
    public SmartvPublicQuickAdapter(List<AddAPPItem> apps) {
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
     * Called with an AddAPPItem, Java picks this overload, which removes by equality and
     * refreshes.
     */
    public void remove(AddAPPItem item){
        appItems.remove(item);
        notifyDataNotify();
    }

    /**
     * Called with an int, Java picks this overload, which removes by index and leaves appItemNum
     * at the old value. Until notifyDataNotify runs, getCount still reports one more item than the
     * list holds.
     */
    public void remove(int item){
        appItems.remove(item);
    }

    /**
     * Inserts at position, which must be between 0 and the list size inclusive, then recounts and
     * refreshes.
     */
    public void add(int position,AddAPPItem item){
        appItems.add(position,item);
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
            convertView = inflater.inflate(R.layout.smartvpublic_addapp_item, null);
            holder.firstImgV = (ImageView) convertView
                    .findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView
                    .findViewById(R.id.app_title_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The parent must be an MGridView; while it is measuring, the cell is returned without
        // binding.
        MGridView gridView = (MGridView)parent;
        if(gridView.isOnMeasure){
            return convertView;
        }
        // Guards against positions at or past the cached count, which can happen after remove(int)
        // before any recount.
        if(position >= appItemNum) return convertView;
        AddAPPItem app = appItems.get(position);
        Drawable icon = app.icon;

        // The icon decides which kind of tile this is: with an icon the item's own title is shown,
        // and without one the add drawable and the add label string are shown.
        if (icon != null) {
            holder.firstImgV.setImageDrawable(icon);
            holder.firstTextV.setText(app.getTitle());
        } else {
            // Item without an icon is the "add" placeholder
            Resources res = DesktopMainApp.getAppCtx().getResources();
            Drawable drawable = res.getDrawable(R.mipmap.smartvpublic_add_icon);
            holder.firstImgV.setImageDrawable(drawable);
            holder.firstTextV.setText(R.string.add);
        }
        return convertView;
    }
    public boolean getisbool(){
        return isbools;
    }
    public void notifyDataNotify() {
        if (appItems != null) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }

    /**
     * Builds an uppercase RRGGBB string with no leading "#". Each channel is a random value from 0
     * to 255, turned into hex and padded to two digits; for example, 10 becomes "a", then "A",
     * then "0A", and 200 becomes "C8".
     */
    public static String getRandColorCode() {
        String r, g, b;
        Random random = new Random();
        r = Integer.toHexString(random.nextInt(256)).toUpperCase();
        g = Integer.toHexString(random.nextInt(256)).toUpperCase();
        b = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Values below 16 give a single hex digit, so a zero is added in front to keep the string
        // six characters long.
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;

        return r + g + b;
    }
}
