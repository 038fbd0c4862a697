/*
 * Supplies list rows for AddAPPItem entries, showing icon, title and a second label whose meaning
 * depends on the strKey resource and the type passed in. For the four listed strKey values, a
 * "hotkey" adapter labels each app with its 1-based position in the shortcut list, and any other
 * type shows a self-starting label only on the app whose package matches selfStarting.
 * putSelfStarting and putShortcut replace that state, and the new labels appear on the next
 * redraw, for example after notifyDataNotify. The row count is cached and only refreshed by
 * notifyDataNotify, which remove also calls. Rows are reused through a ViewHolder kept in the view
 * tag.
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

public class AokListAdapter extends BaseAdapter {

    private static final String TAG = "FunTV/AppAdapter";
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private List<AddAPPItem> appItems;
    /**
     * getCount returns this cached value, so changes made to the list directly are seen only after
     * notifyDataNotify.
     */
    private int appItemNum = 0;
    private String selfStarting;
    private List<String> shortcut;
    private String type;
    /**
     * Loads the saved self-starting package name; type stays null, so getView takes the
     * self-starting branch.
     */
    public AokListAdapter(List<AddAPPItem> appItems) {
        selfStarting = LocalShare.getInstance().getStr("selfStarting");
        this.appItems = appItems;
        if (this.appItems != null) {
            this.appItemNum = this.appItems.size();
        } else {
            this.appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
    }
    public AokListAdapter(List<AddAPPItem> appItems,String type) {
        this.type = type;
        // The stored shortcut is a list of package names whose index gives the key number shown in
        // getView.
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
        // Removes the first element equal to item and then recounts and redraws.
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
            // Two strKey values use the dream_selflist_item layout and the rest use
            // anbo_list_item; the choice is made only when a row is first inflated.
            if(strKey.equals("launcherdreamtv") || strKey.equals("launcherwonderful")){
                convertView = inflater.inflate(R.layout.dream_selflist_item, null);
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
        AddAPPItem item = appItems.get(position);
        // For strKey values outside these four, secondTextV is not set here and keeps whatever the
        // layout or a reused row already shows.
        if (strKey.equals("launcheraok") || strKey.equals("launcherdreamtv") || strKey.equals("launcherwonderful") || ("launcherroc").equals(strKey)) {
            // This compares references, so it matches when the caller passes the same String
            // instance, such as the literal "hotkey", which is interned.
            if (type == "hotkey") {
                 if (shortcut != null) {
                    // The label is the key number, 1-based: for example, a package at index 2 of
                    // shortcut shows num_key followed by "3", and a package not in the list (-1)
                    // shows the undefined string.
                    int s = shortcut.indexOf(item.getPackageName());
                    if (s == -1) {
                        holder.secondTextV.setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.undefined));
                    } else {
                        holder.secondTextV.setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.num_key)+(s + 1));
                    }
                } else {
                    holder.secondTextV.setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.undefined));
                }
            }else {
                holder.secondTextV.setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.self_starting));
                // With no saved self-starting package the label is hidden on every row; otherwise
                // it is shown only on the row whose packageName equals selfStarting.
                if(selfStarting == null){
                    holder.secondTextV.setVisibility(View.GONE);
                }else if (selfStarting.equals(item.packageName)){
                    holder.secondTextV.setVisibility(View.VISIBLE);
                }else {
                    holder.secondTextV.setVisibility(View.GONE);
                }
            }
        }
        // An empty string replaces a null title so that a reused row's old title is cleared.
        String str = (item != null) ? item.title : null;
        if (str == null) {
            str = "";
        }
        Drawable icon = item.icon;
        holder.firstTextV.setText(str);
        if (icon != null)  ////可以加载默认图片
            holder.firstImgV.setImageDrawable(icon);

        return convertView;
    }

    /**
     * Changes the marked app, but rows already drawn keep the old label until the adapter is
     * redrawn.
     */
    public void putSelfStarting(String packageName){
        this.selfStarting = packageName;
    }

    /**
     * Replaces the list used for key numbers; as with putSelfStarting, a redraw is needed to show
     * it.
     */
    public void putShortcut(List<String> shortcut) {
        this.shortcut = shortcut;
    }

    /**
     * Recounts before notifyDataSetChanged so that the redraw uses the new size; with a null list
     * the count becomes zero.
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
