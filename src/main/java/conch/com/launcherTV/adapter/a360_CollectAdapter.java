/*
 * Backs a grid of favourite apps. Each real cell shows the title and icon of one AddAPPItem, and
 * while there are fewer than twelve items one extra trailing cell shows an add-application
 * placeholder. The adapter holds the caller's own list, so add and remove change that same list
 * and then call notifyDataNotify, which refreshes the cached count before the grid redraws.
 * getisbool reports whether the latest getView call that took the placeholder branch actually drew
 * the add cell.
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

/**
 * Description: 
 * 调整应用收藏夹 Adapter
 */
public class a360_CollectAdapter extends BaseAdapter {
    private List<AddAPPItem> appItems;
    private LayoutInflater inflater;
    /**
     * Cached size of appItems, 0 when the list is null. getCount and getView read this rather than
     * the list, so it must be refreshed through notifyDataNotify after any change.
     */
    private int appItemNum;
    private static final String TAG = "FunTV/AppAdapter";
    private boolean isbools = false;
    public a360_CollectAdapter(List<AddAPPItem> listData) {
        inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
        this.appItems = listData;
        if (appItems != null) {
            appItemNum = appItems.size();
        }else{
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = "+appItemNum);
    }
    public void remove(AddAPPItem item){
        appItems.remove(item);
        notifyDataNotify();
    }
    public void add(AddAPPItem item){
        appItems.add(item);
        notifyDataNotify();
    }
    /**
     * Twelve is the cap at which the add cell disappears. For example, 5 items give 6 cells with
     * the placeholder at position 5, while 12 items give 12 cells and no placeholder.
     */
    @Override
    public int getCount() {
        //  少于12项时多一项添加占位项
        if(appItemNum>=12){
            return appItemNum;

        }else{
            return appItemNum+1;
        }
    }

    @Override
    public AddAPPItem getItem(int position) {
        // The placeholder position, and any past it, has no backing item.
        return position < appItemNum ? appItems.get(position) : null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        ViewHolder holder = null;
        Log.d(TAG, "getView "+position);
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.a360_collect_item, null);
            holder.firstImgV = (ImageView) v.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) v.findViewById(R.id.app_title_v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        MGridView gridV = (MGridView) group;
        // While the MGridView flags isOnMeasure, every position takes the else branch below, real
        // ones included, so real data is bound only on a normal layout pass.
        if(!gridV.isOnMeasure && position<appItemNum){
            AddAPPItem appItem = appItems.get(position);
            String s = null;
            if(appItem != null){
                s= appItem.title;
            }
            if(s == null) {
                s = "";
            }
            final String title = s;
            Drawable appIcon = appItem.icon;
            holder.firstTextV.setText(title);
            // Without an icon, a recycled view keeps whatever image it showed before.
            if(appIcon != null){
                holder.firstImgV.setImageDrawable(appIcon);
            }
        }else{//表示是占位项
             isbools = false;
             if(appItemNum < 12){//表示是占位项
                 isbools = true;
                Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.a360_ic_add);
                holder.firstTextV.setText(R.string.Add_application);
                holder.firstImgV.setImageDrawable(drawable);

            }
        }

        return v;
    }
    public  boolean getisbool(){
        return isbools;
    }
    public void notifyDataNotify() {
        if (appItems != null) {
            // Recount before notifyDataSetChanged so that getCount and getView see the new size on
            // the redraw.
            appItemNum = appItems.size();
        }else{
            appItemNum = 0;
        }
        Log.d(TAG, "appItemNum = " + appItemNum);
        notifyDataSetChanged();
    }
}
