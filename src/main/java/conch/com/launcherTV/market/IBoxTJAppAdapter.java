/*
 * Binds a few recommended APPItem records to market cells. Each cell gets a background picked by
 * its position, plus an icon, a title, a status badge and a download progress view. The
 * constructor copies the caller's list, caps the shown count and resolves status labels. getView
 * sets the per-position background, then sets the badge and progress from newStatus. getCount
 * returns the stored count, so list changes must go through the notifyDataNotify overloads;
 * destroyItems and destroyAdapter release the list and resources.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.util.ArrayList;
import java.util.List;

public class IBoxTJAppAdapter extends BaseAdapter
{
    private static final String TAG = "FunTVMain/AppAdapter";
    private LayoutInflater inflater;
    private List<APPItem> appItems;
    private int appItemNum = 0;
    private Context ctx;
    private String strKey;

    /**
     * Six cell backgrounds, one per grid position; getView indexes this array directly by
     * position.
     */
    private int[] bgRes =
            {
                    R.drawable.ibox_rec_item_bg1,
                    R.drawable.ibox_rec_item_bg2,
                    R.drawable.ibox_rec_item_bg3,
                    R.drawable.ibox_rec_item_bg4,
                    R.drawable.ibox_rec_item_bg5,
                    R.drawable.ibox_rec_item_bg6
            };
    /**
     * Six labels matched one to one with bgRes, so strArr has an entry for every index below
     * bgResNum; the last two both resolve to installing.
     */
    private int[] strRes =
            {
                R.string.can_install,
                R.string.can_update,
                R.string.installed,
                R.string.wait_install,
                R.string.installing,
                R.string.installing
            };
    private int bgResNum;
    private String[] strArr;

    private Resources resObj;

    public IBoxTJAppAdapter(Context ctx, List<APPItem> listIn)
    {

        super();
        this.bgResNum = bgRes.length;
        this.ctx = ctx;

        strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        inflater=LayoutInflater.from(this.ctx);
        appItems = new ArrayList<APPItem>();
        if(listIn != null)
        {
            appItems.addAll(listIn);
            // Caps the constructor's count: seven or more items give 5 cells, and six or fewer
            // give one cell each. This keeps positions within the six entries of bgRes.
            if (appItems.size()>6){
                appItemNum = 5;
            }
            else
            appItemNum = appItems.size();
        }
        else
        {
            appItemNum = 0;
        }

        // strArr[i] holds the localized label for status i, resolved once here.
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
     * View.setBackground, used below, needs API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.ibox_market_app_item, null);
            holder.firstProgressBar=(DownloadLoadingView) convertView.findViewById(R.id.app_status_progress_bar);
            holder.fr_app=(RelativeLayout) convertView.findViewById(R.id.tj_item_bg);
            holder.firstImgV=(ImageView)convertView.findViewById(R.id.app_img_v);
            holder.firstTextV=(TextView)convertView.findViewById(R.id.app_title_v);
            holder.InfoSignImgV = (ImageView)convertView.findViewById(R.id.app_info_sign);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The parent must be an MGridView. During its measure pass the cell is returned before any
        // background or data is bound.
        if(((MGridView)parent).isOnMeasure == true)
        {
            return convertView;
        }

        // The background depends only on position; for example, position 2 gets ibox_rec_item_bg3
        // whatever the item is.
        holder.fr_app.setBackgroundResource(bgRes[position]);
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
            // bgResNum is six, so statuses 0 to 5 pass this check. Status 5 matches no branch and,
            // like negative values, leaves the recycled cell's badge and progress unchanged.
            if(oldStatus >= 0 && bgResNum > oldStatus)
            {
                // Statuses 0, 1 and 3 use the update badge, and 2 and 4 use the complete badge;
                // only 3 and 4 show progress at item.progress.
                if (oldStatus == 0) {
                    holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.dream_home_update));
                    holder.firstProgressBar.setVisibility(View.INVISIBLE);
                } else if (1 == oldStatus) {
                    holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.dream_home_update));
                    holder.firstProgressBar.setVisibility(View.INVISIBLE);
                } else if (2 == oldStatus) {
                    holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.dream_home_complete));
                    holder.firstProgressBar.setVisibility(View.INVISIBLE);
                } else if (3 == oldStatus) {
                    holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.dream_home_update));
                    holder.firstProgressBar.setVisibility(View.VISIBLE);
                    holder.firstProgressBar.setProgress(item.progress);
                } else if (4 == oldStatus) {
                    holder.InfoSignImgV.setBackground(ctx.getResources().getDrawable(R.mipmap.dream_home_complete));
                    holder.firstProgressBar.setVisibility(View.VISIBLE);
                    holder.firstProgressBar.setProgress(item.progress);
                }
            }
            // A null icon clears the image of a recycled cell.
            holder.firstImgV.setImageBitmap(bmp);

        }
        return convertView;
    }


    /** notify Data changed*/
    public void notifyDataNotify()
    {
        // Recounts the full list, with no cap.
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
        // destroyItems nulls the field, so a new list is needed before copying. The count set
        // below is the full list size, without the constructor's cap of 5.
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
        // Leaves appItems null; getItem and getView need notifyDataNotify(List) to supply a new
        // list.
        if(appItems != null)
        {
            appItems.clear();
            appItems = null;
        }
    }
    /** destroyAdapter*/
    public void destroyAdapter()
    {
        // Also drops the context, the inflater and the resource tables, so the adapter cannot
        // build cells afterwards.
        destroyItems();

        ctx = null;
        inflater = null;
        bgRes = null;
        strRes = null;
        strArr = null;
    }
}
