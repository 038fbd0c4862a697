/*
 * Supplies the rows of an app-picking list, each showing an AddAPPItem's icon and title from the
 * anbo_add_item layout. The count is cached in appItemNum and only refreshed by notifyDataNotify,
 * which remove also calls. getView never reuses convertView and inflates a new row on every call.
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

public class AnBo_Add_Adapter extends BaseAdapter {

    private static final String TAG = "FunTV/AppAdapter";
    private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private List<AddAPPItem> appItems;
    /**
     * getCount reports this cached value, so direct changes to appItems are not seen until
     * notifyDataNotify runs.
     */
    private int appItemNum = 0;
    public AnBo_Add_Adapter(List<AddAPPItem> appItems) {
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
        // The first element equal to item is removed, then the count is refreshed and the list
        // redrawn.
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
        // convertView is ignored: every call inflates a new row and a new holder, so nothing from
        // a previous row carries over.
        ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.anbo_add_item, null);
        holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
        holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
        convertView.setTag(holder);
        AddAPPItem item = appItems.get(position);
        String str = (item != null) ? item.title : null;
        // A null title becomes an empty string so that the row text is cleared rather than left
        // unset.
        if (str == null) {
            str = "";
        }

        Drawable icon = item.icon;
        holder.firstTextV.setText(str);
        // A null icon leaves the layout's own image in place.
        if (icon != null)  ////可以加载默认图片
            holder.firstImgV.setImageDrawable(icon);
        return convertView;
    }

    /**
     * The recount must come before notifyDataSetChanged so that getCount already returns the new
     * size when the list redraws.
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
