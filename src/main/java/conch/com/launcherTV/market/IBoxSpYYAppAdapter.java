/*
 * Binds APPItem records to market grid cells that show an icon, a title, a corner badge and a
 * download progress view. The badge and progress view follow each item's newStatus, and a "gl"
 * sign hides the badge for every item. The constructor copies the caller's list, counts it and
 * loads status labels. getCount returns the stored count, so list changes must go through the
 * notifyDataNotify overloads. destroyItems and destroyAdapter release the list and resources.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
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
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.util.ArrayList;
import java.util.List;

public class IBoxSpYYAppAdapter extends BaseAdapter
{
    private static final String TAG = "FunTVMain/AppAdapter";
    private LayoutInflater inflater;
    private List<APPItem> appItems;
    /**
     * Count returned by getCount; only the constructor and the notifyDataNotify overloads refresh
     * it.
     */
    private int appItemNum = 0;
    private Context ctx;
    private String strKey;

    /**
     * Five status backgrounds in the same order as strRes: can install, can update, installed,
     * waiting, installing.
     */
    private int[] bgRes =
            {R.drawable.eyue_can_install_bg,
                    R.drawable.eyue_can_update_bg,
                    R.drawable.eyue_installed_bg,
                    R.drawable.eyue_wait_install_bg,
                    R.drawable.eyue_installing_bg
            };

    private int[] BrtvBgRes =
            {
                    R.drawable.brtv_market_can_install_bg,
                    R.drawable.brtv_market_can_update_bg,
                    R.drawable.brtv_market_installed_bg,
                    R.drawable.brtv_market_wait_install_bg,
                    R.drawable.brtv_market_installing_bg
            };

    private int[] strRes =
            {
                    R.string.can_install,R.string.can_update,
                    R.string.installed,R.string.wait_install,
                    R.string.installing
            };
    private String sign;
    /**
     * Length of bgRes, which is five. It is the exclusive upper bound for newStatus in getView and
     * the size of strArr.
     */
    private int bgResNum;
    private String[] strArr;

    private Resources resObj;

    public IBoxSpYYAppAdapter(Context ctx, List<APPItem> listIn, String sign)
    {

        super();
        this.bgResNum = bgRes.length;
        this.ctx = ctx;
        this.sign = sign;

        strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        inflater=LayoutInflater.from(this.ctx);
        appItems = new ArrayList<APPItem>();
        if(listIn != null)
        {
            appItems.addAll(listIn);
            appItemNum = appItems.size();
        }
        else
        {
            appItemNum = 0;
        }

        // Resolves each strRes id to its localized string once, so strArr[i] is the label for
        // status i.
        strArr = new String[bgResNum];
        for(int i = 0;i < bgResNum;i++)
        {
            strArr[i] = ctx.getResources().getString(strRes[i]);
        }
        resObj = this.ctx.getResources();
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


    /**
     * View.setBackground, used below, needs API 16, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.ibox_market_spyyapp_item, null);
            holder.firstProgressBar=(DownloadLoadingView) convertView.findViewById(R.id.app_status_progress_bar);
            holder.firstImgV=(ImageView)convertView.findViewById(R.id.app_img_v);
            holder.firstTextV=(TextView)convertView.findViewById(R.id.app_title_v);
            holder.secondTextV=(TextView)convertView.findViewById(R.id.app_status_v);
            holder.InfoSignImgV = (ImageView)convertView.findViewById(R.id.app_info_sign);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The parent must be an MGridView. During its measure pass the cell is returned with its
        // views found but nothing bound.
        if(((MGridView)parent).isOnMeasure == true)
        {
            return convertView;
        }

        APPItem item = appItems.get(position);
        String title = null;
        Bitmap bmp = null;

        if(item != null)
        {
            if(item != null)
            {
                title = item.title;
            }
            if(title == null)
            {
                title = "";
            }
            bmp = item.icon;
            holder.firstTextV.setText(title);
            int oldStatus = item.newStatus;
            LogDog.d("=================:"+oldStatus);
            // Only statuses 0 to 4 touch the badge and progress view. A negative or larger value
            // leaves the recycled cell's badge and progress as they were.
            if(oldStatus >= 0 && bgResNum > oldStatus)
            {
                // Statuses 0 and 1 show the update badge with no progress, and 2 shows the
                // complete badge. Status 3 shows the update badge plus progress at item.progress,
                // and 4 hides the badge and shows only progress.
                switch (oldStatus)
                {
                    case 0:
                    case 1:
                        // Visibility is reset here because case 4 may have hidden the badge on
                        // this recycled cell.
                        if (!holder.InfoSignImgV.isShown()) {
                            holder.InfoSignImgV.setVisibility(View.VISIBLE);
                        }
                        holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.ibox_item_righttop_update));
                        holder.firstProgressBar.setVisibility(View.INVISIBLE);

                        break;
                    case 2:

                        if (!holder.InfoSignImgV.isShown()) {
                            holder.InfoSignImgV.setVisibility(View.VISIBLE);
                        }
                        holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.ibox_item_righttop_complete));
                        holder.firstProgressBar.setVisibility(View.INVISIBLE);

                        break;
                    case 3:
                        if (!holder.InfoSignImgV.isShown()) {
                            holder.InfoSignImgV.setVisibility(View.VISIBLE);
                        }
                        holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.ibox_item_righttop_update));
                        holder.firstProgressBar.setVisibility(View.VISIBLE);
                        holder.firstProgressBar.setProgress(item.progress);

                        break;
                    case 4:

                        if (holder.InfoSignImgV.getVisibility() == View.VISIBLE) {
                            holder.InfoSignImgV.setVisibility(View.INVISIBLE);
                        }
                        holder.firstProgressBar.setVisibility(View.VISIBLE);
                        holder.firstProgressBar.setProgress(item.progress);
                        break;
                    default:
                        break;
                }
            }
            // Set even when the icon is null, so a recycled cell does not keep the previous item's
            // image.
            holder.firstImgV.setImageBitmap(bmp);

        }

        // Runs after the status switch, so for the "gl" sign the badge stays hidden whichever
        // status made it visible.
        if("gl".equals(sign)){
            holder.InfoSignImgV.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    /** notify Data changed*/
    public void notifyDataNotify()
    {
        // Recounts the current list; after destroyItems the list is null and the count becomes 0.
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
    /** notify Data changed*/
    public void notifyDataNotify(List<APPItem> listIn)
    {
        destroyItems();
        // destroyItems sets the field to null, so a new list must exist before the entries are
        // copied.
        appItems = new ArrayList<APPItem>();
        if(listIn != null)
        {
            appItems.addAll(listIn);
        }
        appItemNum = appItems.size();
        this.notifyDataSetChanged();
    }
    /** destroy items*/
    public void destroyItems()
    {
        // Clears and then drops the list; getItem and getView cannot be used until
        // notifyDataNotify(List) supplies a new one.
        if(appItems != null)
        {
            appItems.clear();
            appItems = null;
        }
    }
    /** destroyAdapter*/
    public void destroyAdapter()
    {
        // Also drops the context, the inflater and the resource tables, so only a new adapter can
        // build cells afterwards.
        destroyItems();

        ctx = null;
        inflater = null;
        bgRes = null;
        BrtvBgRes = null;
        strRes = null;
        strArr = null;
    }
}
