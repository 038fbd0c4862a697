/*
 * Grid adapter for apps that can be added to the home screen. It binds each AddAPPItem's title and
 * icon into a cell whose layout and background depend on the strKey build variant. Unlike the
 * other adapters, it inflates a new cell on every getView call and ignores convertView, so no
 * content carries over between cells, but each call costs an inflation. The count is cached in
 * appItemNum and refreshed only by the constructor and notifyDataNotify.
 */
package conch.com.launcherTV.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.ViewHolder;

import java.util.List;

public class AnBoHomeAddAdapter extends BaseAdapter {
    private static final String TAG = "FunTV/AppAdapter";
    private List<AddAPPItem> appItems;
    private LayoutInflater inflater;
    /**
     * Build-variant key read when the adapter is constructed. getView compares it with
     * "launcheribox", "launcherroc" and "launcheraok".
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private int appItemNum;

    public AnBoHomeAddAdapter(List<AddAPPItem> appItemList) {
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

    /**
     * RequiresApi marks the JELLY_BEAN minimum that View.setBackground needs.
     */
    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView " + position);
        String name;
        Drawable drawable;

        ViewHolder viewHolder = new ViewHolder();
        // launcheribox uses ibox_app_item, launcherroc uses roc_app_item, and every other key uses
        // anbo_app_item. Each layout must contain app_img_v, app_title_v and an item_bg
        // RelativeLayout, because all three are looked up unconditionally.
        if (strKey.equals("launcheribox")) {
            convertView = inflater.inflate(R.layout.ibox_app_item, null);
        } else if (strKey.equals("launcherroc")) {
            convertView = inflater.inflate(R.layout.roc_app_item, null);
        } else {
            convertView = inflater.inflate(R.layout.anbo_app_item, null);
        }
        viewHolder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
        viewHolder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
        viewHolder.item_bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);

        // launcheraok and launcherroc get the aok background, and all other keys get the anbo one.
        // launcheraok still uses the anbo_app_item layout chosen above.
        if (strKey.equals("launcheraok") || strKey.equals("launcherroc")) {
            viewHolder.item_bg.setBackground(DesktopMainApp.getAppRes().getDrawable(R.drawable.aok_can_install_bg));
        } else {
            viewHolder.item_bg.setBackground(DesktopMainApp.getAppRes().getDrawable(R.drawable.anbo_can_install_bg));
        }
        convertView.setTag(viewHolder);

        // There is no measure-pass or bounds guard here, so position must be below the current
        // list size. This holds as long as list changes go through notifyDataNotify.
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

        // Because each cell is freshly inflated, an item without an icon shows whatever image the
        // layout itself defines.
        if (drawable != null) {
            viewHolder.firstImgV.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Recomputes the cached count from the list (0 for null) before telling the grid to redraw.
     */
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
