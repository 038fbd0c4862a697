/*
 * Binds a list of APPItem records to grid cells for the market's app list. Each cell shows an
 * icon, a title, a two-line version and size text, and action buttons driven by the item's status.
 * The constructor copies the caller's list and caches localized labels. getView inflates a
 * brand-specific layout chosen by strKey, caches its views in a ViewHolder, then fills them.
 * getCount returns a stored count, so every list change must go through notifyDataNotify,
 * storeShowUpdateView or destroyItems before the grid redraws.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.List;

public class GLAppAdapter extends BaseAdapter
{
    private static final String TAG = "FunTVMain/GLAppAdapter";
    private LayoutInflater inflater;
    private List<APPItem> appItems;
    /**
     * Cached size of appItems; getCount returns this rather than the list size, so it is only
     * correct after the constructor or a notifyDataNotify call.
     */
    private int appItemNum = 0;
    private Context ctx;

    private String strKey;

    private String verHeaderStr;
    private String sizeHeaderStr;
    private String updatingStr;
    private String canUpdateStr;

    public GLAppAdapter(Context ctx,List<APPItem> listIn)
    {
        super();
        this.ctx = ctx;
        // Brand key read from the application's resources; it picks the cell layout in getView and
        // the format of the info text.
        strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        inflater=LayoutInflater.from(this.ctx);
        appItems = new ArrayList<APPItem>();
        if(listIn != null)
        {
            appItems.addAll(listIn);
        }
        appItemNum = appItems.size();

        verHeaderStr = ctx.getResources().getString(R.string.version);
        // For the "launcherwonderful" key the second info line is headed by the literal "CODE"
        // instead of the localized size label.
        if(strKey.equals("launcherwonderful")){
            sizeHeaderStr = "CODE";
        }else{
            sizeHeaderStr = ctx.getResources().getString(R.string.size);
        }
        updatingStr = ctx.getResources().getString(R.string.updating);
        canUpdateStr = ctx.getResources().getString(R.string.can_update);
    }

    @Override
    public int getCount() {
        return appItemNum;
    }

    @Override
    public APPItem getItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell needs a layout; strKey must match one of the four keys below, otherwise
        // nothing is inflated and the findViewById calls have no view to search.
        if(convertView == null){
            holder=new ViewHolder();
            if (strKey.equals("launchereyue")) {
                convertView=inflater.inflate(R.layout.eyue_market_gl_app_item, null);
            } else if (strKey.equals("launcherbrtv") || "launcheratv".equals(strKey)) {
                convertView=inflater.inflate(R.layout.brtv_market_gl_app_item, null);
            } else if (strKey.equals("launcherwonderful")) {
                convertView=inflater.inflate(R.layout.wonder_market_gl_app_item, null);
            }
            else if(strKey.equals("launcheribox")) {
                convertView=inflater.inflate(R.layout.eyue_market_gl_app_item, null);
            }
            holder.firstImgV=(ImageView)convertView.findViewById(R.id.gl_img_v);
            holder.firstTextV=(TextView)convertView.findViewById(R.id.gl_title_v);
            holder.secondTextV=(TextView)convertView.findViewById(R.id.gl_info_v);
            holder.thirdTextV=(TextView)convertView.findViewById(R.id.ok_update_btn);
            // Saves the button's layout-defined background under its own id. The "can update" and
            // "install" cases restore it after the updating case has replaced it with another
            // drawable.
            holder.thirdTextV.setTag(R.id.ok_update_btn, holder.thirdTextV.getBackground());
            holder.fourthTextV=(TextView)convertView.findViewById(R.id.menu_uninstall_btn);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Requires the parent to be an MGridView. While its isOnMeasure flag is set, the cell is
        // returned with its views found but no item data bound.
        if(((MGridView)parent).isOnMeasure == true)
        {
            return convertView;
        }
        APPItem item = appItems.get(position);
        String title = null;
        Bitmap bmp = null;
        StringBuilder sb = new StringBuilder();

        if(item != null)
        {
            title = item.title;
            bmp = item.icon;
            // In the wonderful format, tmp "2.1" and oldVer "21" give "<version>  V2.1" then "CODE
            // 21". The other brands show oldVer and oldSize under the version and size labels.
            if(strKey.equals("launcherwonderful")){
                sb.append(verHeaderStr);
                sb.append("  ");
                sb.append("V" + item.tmp);
                sb.append("\n");
                sb.append(sizeHeaderStr);
                sb.append("  ");
                sb.append(item.oldVer);
            }else{
                sb.append(verHeaderStr);
                sb.append("  ");
                sb.append(item.oldVer);
                sb.append("\n");
                sb.append(sizeHeaderStr);
                sb.append("  ");
                sb.append(item.oldSize);
            }
        }

        if(title == null)
        {
            title = "";
        }

        // A null icon leaves whatever bitmap the recycled cell already showed.
        if(bmp != null)
        {
            holder.firstImgV.setImageBitmap(bmp);
        }

        holder.firstTextV.setText(title);
        holder.secondTextV.setText(sb);

        // Status 1 shows the update button with its saved background and hides uninstall. Status 2
        // hides the button but keeps its space and shows uninstall. Status 3 shows the updating
        // text and drawable. Status -1 shows install and uninstall together. Status 0 and other
        // values change neither button.
        switch(item.newStatus)
        {
            case 0:
                break;
            case 1:
                holder.thirdTextV.setText(canUpdateStr);
                holder.thirdTextV.setBackgroundDrawable((Drawable) holder.thirdTextV.getTag(R.id.ok_update_btn));
                holder.thirdTextV.setVisibility(View.VISIBLE);
                holder.fourthTextV.setVisibility(View.GONE);
                break;
            case 2:
                holder.thirdTextV.setVisibility(View.INVISIBLE);
                holder.fourthTextV.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.thirdTextV.setVisibility(View.VISIBLE);
                holder.thirdTextV.setText(updatingStr);
                holder.thirdTextV.setBackgroundResource(R.drawable.eyue_gl_updating);
                holder.fourthTextV.setVisibility(View.INVISIBLE);
                break;
            case -1:
                holder.thirdTextV.setText(ctx.getResources().getString(R.string.ok_install_str));
                holder.thirdTextV.setBackgroundDrawable((Drawable) holder.thirdTextV.getTag(R.id.ok_update_btn));
                holder.thirdTextV.setVisibility(View.VISIBLE);
                holder.fourthTextV.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        return convertView;
    }

    /** 通知数据变更*/
    public void notifyDataNotify()
    {
        // Recounts the adapter's own list without taking in new data; the null branch only applies
        // after destroyAdapter.
        if(appItems != null)
        {
            appItemNum = appItems.size();
        }
        else
        {
            appItemNum = 0;
        }
        this.notifyDataSetChanged();
    }
    /** 通知数据变更*/
    public void notifyDataNotify(List<APPItem> listIn)
    {
        // Clears the existing copy in place and then copies the new entries, so the same list
        // object is kept.
        destroyItems();
        if(listIn != null)
        {
            appItems.addAll(listIn);
        }
        appItemNum = appItems.size();
        this.notifyDataSetChanged();
    }
    /** 刷新项状态 */
    public void storeShowUpdateView(int idx,APPItem item)
    {
        if(item == null)
        {
            return;
        }
        // Finds the target with indexOf, so it is the first stored element equal to item. Only its
        // newStatus is copied over; the stored element's title, icon and other fields stay as they
        // were.
        for(int i = 0;i < appItemNum;i++)
        {
            int index = appItems.indexOf(item);
            if(index >= 0)
            {
                APPItem targetItem = appItems.get(index);
                targetItem.newStatus = item.newStatus;
            }
        }

        this.notifyDataSetChanged();
    }
    /** 销毁数据项*/
    public void destroyItems()
    {
        if(appItems != null)
        {
            appItems.clear();
        }
    }
    /** 销毁适配器 */
    public void destroyAdapter()
    {
        // Clears and drops the list, context and inflater; the adapter cannot build cells
        // afterwards.
        destroyItems();
        appItems = null;
        ctx = null;
        inflater = null;
    }
}
