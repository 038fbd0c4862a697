/*
 * Supplies a grid of appliance icons and names from an AddAPPItem list, inflating
 * a360_appliance_item and reusing cells through its own nested ViewHolder. The list can be
 * replaced as a whole with setData, and getCount reads the list each time instead of caching a
 * count. Because of that, the host sees list changes on its next redraw.
 */
package conch.com.launcherTV.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import conch.com.launcherTV.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a360_AppAdapter extends BaseAdapter {
    List<AddAPPItem> myAppInfos = new ArrayList<AddAPPItem>();

    // 上下文
    private Context mContext;
    private List<Map<String, Object>> data;
    LayoutInflater inflater = null;

    public a360_AppAdapter(Context context, List<AddAPPItem> myAppInfos) {
        mContext = context;
        this.myAppInfos = myAppInfos;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Local holder, separate from the shared ViewHolder class used by the other adapters, for
     * cells inflated from a360_appliance_item.
     */
    class ViewHolder {
        ImageView iv_app_icon;
        TextView tx_app_name;
    }

    /**
     * Replaces the list reference rather than copying it, and asks the host to redraw.
     */
    public void setData(List<AddAPPItem> data) {
        this.myAppInfos = data;
        notifyDataSetChanged();// 刷新数据
    }

    public List<AddAPPItem> getData() {
        return myAppInfos;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 0, so the host asks for no cells.
        if (null != myAppInfos && myAppInfos.size() > 0) {
            return myAppInfos.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty, rather than indexing into it.
        if (null != myAppInfos && myAppInfos.size() > 0) {
            return myAppInfos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before any cell work, so the list must be non-null and the position
        // within range at this point.
        AddAPPItem info = myAppInfos.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a360_appliance_item, null);
            holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.app_img_v);
            holder.tx_app_name = (TextView) convertView.findViewById(R.id.app_title_v);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries the holder it was tagged with when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        if(null != myAppInfos) {

            holder.iv_app_icon.setImageDrawable(info.getIcon());
            holder.tx_app_name.setText(info.getTitle());
        }
        return convertView;
    }
}
