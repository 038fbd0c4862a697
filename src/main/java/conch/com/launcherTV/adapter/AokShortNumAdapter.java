/*
 * Fills a grid of numbered shortcut keys from a list of package-name strings, showing each key's
 * 1-based number and the matching app's title, looked up through SysAppService.getAppInfo.
 * getCount reports one more row than the list holds, and the row at position 9 is drawn as a
 * remove-hotkey entry marked "×". The parent must be an MGridView, because getView reads its
 * isOnMeasure flag and binds no data while it is measuring. The count is cached and refreshed by
 * notifyDataNotify.
 */
package conch.com.launcherTV.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

public class AokShortNumAdapter extends BaseAdapter {

    private static final String TAG = "FunTV/AppAdapter";
    private LayoutInflater inflater = LayoutInflater.from(DesktopMainApp.getAppCtx());
    private List<String> appItems;
    /**
     * Cached list size; getCount adds one to it for the extra trailing row.
     */
    private int appItemNum = 0;

    public AokShortNumAdapter(List<String> appItems) {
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
        // List.remove(Object) removes the first element equal to item, then the count is
        // refreshed.
        appItems.remove(item);
        notifyDataNotify();
    }

    @Override
    public int getCount() {
        // For example, 9 package names give 10 rows, positions 0 to 9, and the last one, position
        // 9, becomes the remove entry.
        return appItemNum + 1;
    }

    @Override
    public String getItem(int position) {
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
            convertView = inflater.inflate(R.layout.aok_short_item, null);
            holder.thirdTextV = (TextView) convertView.findViewById(R.id.short_num);
            holder.firstTextV = (TextView) convertView.findViewById(R.id.short_name);
            convertView.setTag(holder);
            //为view设置标签
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast ties this adapter to MGridView. During a measure pass, or for positions past
        // the list, no data is bound; of those rows only position 9 gets the "×" remove label, and
        // others keep the text already in the view.
        if (((MGridView) parent).isOnMeasure || position >= appItemNum ) {
            if (position == 9) {
                holder.thirdTextV.setText("×");
                holder.firstTextV.setText(DesktopMainApp.getAppRes().getString(R.string.remove_hot));
            }
            return convertView;
        }
        String appInfo = null ;
        // A failing lookup is caught and leaves appInfo null, so the row falls through to the
        // undefined branch below.
        try {
            appInfo= appItems.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(appInfo != null) {
            // Keys are numbered from 1, so position 0 shows "1".
            holder.thirdTextV.setText((position + 1) + "");
            LogDog.d("=====--===--======:" + appInfo);
            AddAPPItem item = SysAppService.getAppInfo(appInfo);
            holder.firstTextV.setText(item.getTitle());
        }else {
            // A null entry in the list still gets its key number, with the undefined string as its
            // name.
            holder.thirdTextV.setText((position + 1) + "");
            holder.firstTextV.setText(DesktopMainApp.getAppRes().getString(R.string.undefined));
        }
        return convertView;
    }

    /**
     * Recounts before notifyDataSetChanged so that getCount, which adds one for the trailing row,
     * reflects the new list when the grid redraws.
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
