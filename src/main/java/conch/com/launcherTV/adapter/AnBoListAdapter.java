/*
 * Supplies the rows for a list of AddAPPItem entries, each row showing the app's icon, its title
 * and a fixed uninstall label. The row count is cached in appItemNum when the adapter is built and
 * is only refreshed by notifyDataNotify, so code that changes the list directly must call
 * notifyDataNotify before the list asks for getCount again. getView inflates one of two row
 * layouts, chosen by the strKey resource, and reuses rows through a ViewHolder stored in each
 * view's tag. The two constructors differ only in whether they load the saved self-starting
 * package name or the saved shortcut list from LocalShare.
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
import conch.com.launcherTV.pubilc.utils.LocalShare;

import java.util.List;

public class AnBoListAdapter extends BaseAdapter {

    private static final String TAG = "FunTV/AppAdapter";
    /**
     * Read from resources once per adapter; getView compares it with "launcherdreamtv" to pick the
     * row layout.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private List<AddAPPItem> appItems;
    /**
     * getCount returns this cached value rather than appItems.size(), so the list only sees
     * additions or removals after notifyDataNotify recounts.
     */
    private int appItemNum = 0;
    private String selfStarting;
    private List<String> shortcut;
    private String type;
    /**
     * A null list is accepted and gives a count of zero, so the list shows no rows.
     */
    public AnBoListAdapter(List<AddAPPItem> appItems) {
        selfStarting = LocalShare.getInstance().getStr("selfStarting");
        this.appItems = appItems;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }
    public AnBoListAdapter(List<AddAPPItem> appItems,String type) {
        this.type = type;
        // This constructor loads the stored shortcut list and sets type, but leaves selfStarting
        // null.
        shortcut = (List<String>) LocalShare.getInstance().getAppObject("shortcut");
        this.appItems = appItems;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }
    //--------------------------------------
    //添加删除数据---------------------------
    public void remove(AddAPPItem item) {
        // List.remove(Object) drops the first element equal to item, then notifyDataNotify
        // recounts and redraws the rows.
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen only when a new row is inflated; a reused row keeps the layout
            // it was created with, which matches because strKey does not change.
            if (strKey.equals("launcherdreamtv")){
                convertView = inflater.inflate(R.layout.dream_list_item, null);
            }else {
                convertView = inflater.inflate(R.layout.anbo_list_item, null);
            }
            holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
            holder.secondTextV = (TextView) convertView.findViewById(R.id.tv_btn_selfname);
            convertView.setTag(holder);
            //为view设置标签
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        final AddAPPItem item = appItems.get(position);
        // Every row gets the same uninstall title string, whatever the item is.
        holder.secondTextV.setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.setting_kind_uninstall_title));
        String str = (item != null) ? item.title : null;
        // An empty string is set instead of null so that a reused row does not keep the previous
        // row's title.
        if (str == null) {
            str = "";
        }
        Drawable icon = item.icon;
        holder.firstTextV.setText(str);
        // When the icon is null the image is left untouched, so a reused row keeps the last image
        // it showed.
        if (icon != null)  ////可以加载默认图片
            holder.firstImgV.setImageDrawable(icon);

        return convertView;
    }

    public void putSelfStarting(String packageName){
        this.selfStarting = packageName;
    }

    public void putShortcut(List<String> shortcut) {
        this.shortcut = shortcut;
    }

    /**
     * Recounts first and then calls notifyDataSetChanged, so that the redraw sees the new count;
     * with a null list the count becomes zero.
     */
    public void notifyDataNotify() {
        if (appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }
}
