/*
 * Fills grid tiles with each AddAPPItem's icon and title, using the wonder_app_item layout when
 * the strKey resource is "launcherwonderful" and brtv_app_item otherwise. The parent must be an
 * MGridView; while it is measuring, or for positions past the cached count, the tile is returned
 * unbound. Lookup failures are caught, so a missing entry shows an empty title and leaves the
 * image as it was. The count is cached and refreshed by notifyDataNotify, which remove also calls.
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

public class BrtvAppAdapter extends BaseAdapter {

    private static final String TAG = "FunTV/AppAdapter";
    /**
     * Read once from resources; the "launcherwonderful".equals order keeps the check from failing
     * on a null value.
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private List<AddAPPItem> appItems;
    /**
     * getCount returns this cached value, so getView's bounds check at the MGridView guard uses
     * the same number.
     */
    private int appItemNum = 0;

    public BrtvAppAdapter(List<AddAPPItem> appItems) {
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
        // Removes the first equal element, then recounts and redraws.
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
            // The layout is fixed when a row is first inflated; reused rows keep it.
            if ("launcherwonderful".equals(strKey)) {
                convertView = inflater.inflate(R.layout.wonder_app_item, null);
            } else {
                convertView = inflater.inflate(R.layout.brtv_app_item, null);
            }
            holder.firstImgV = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.app_title_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires an MGridView parent; measure passes skip binding so that no list
        // lookups happen while sizes are being worked out.
        if (((MGridView) parent).isOnMeasure || position >= appItemNum) {
            return convertView;
        }
        AddAPPItem item = null;
        // A failed get is printed and leaves item null, which gives an empty title below.
        try {
            item = appItems.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = (item != null) ? item.title : null;
        if (str == null) {
            str = "";
        }
        Drawable icon = null;
        // When item is null, reading its icon throws; the exception is caught and icon stays null,
        // so the image is not changed.
        try {
            icon = item.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.firstTextV.setText(str);
        if (icon != null)  ////可以加载默认图片
            holder.firstImgV.setImageDrawable(icon);

        return convertView;
    }

    /**
     * Recounts before notifyDataSetChanged so that the redraw and the bounds check in getView both
     * see the new size.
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
