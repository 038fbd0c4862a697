/*
 * Backs a market app list with its own list of APPItem records, inflating one row per item with a
 * title, a logo and a status icon. getView reuses rows through a MyViewHolder kept as the row's
 * tag, and loads the logo from logoUrl with Glide when the item has no bitmap. The row count is
 * kept in appItemNum and is only read from the list again in the constructor and in
 * notifyDataNotify. storeShowUpdateView copies a new status onto a matching item and redraws.
 * destroyAdapter clears the list and drops the context and resource tables.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.utils.MyViewHolder;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.util.ArrayList;
import java.util.List;

public class SmartvPublicMyAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<APPItem> appItems;
    private Context ctx;
    private int appItemNum;
    private String[] strArr;
    private Resources resObj;
    /**
     * Tab position, passed in as the constructor's title argument; the value 4 makes each row show
     * its version line.
     */
    private int mpos;
    /**
     * Both tables have four entries, and bgResNum (their length, 4) sizes strArr and bounds the
     * status check in getView.
     */
    private int[] strRes = {R.string.can_update, R.string.installed, R.string.wait_install, R.string.installing};
    private int[] bgRes = {R.drawable.hke3601_market_can_install_bg, R.drawable.hke3601_market_can_update_bg, R.drawable.hke3601_market_installed_bg, R.drawable.hke3601_market_wait_install_bg};

    private int bgResNum = bgRes.length;
    /**
     * Build key read from the application's resources once per adapter; two of its values make
     * rows also bind the download progress view.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);

    /**
     * The caller's items are copied into a new list, so adding to or removing from the caller's
     * list does not change this adapter, though the APPItem objects themselves are shared; a null
     * list gives count 0.
     */
    public SmartvPublicMyAppAdapter(Context cxt, List<APPItem> appitems, int title) {
        this.ctx = cxt;
        this.mpos = title;
        this.inflater = LayoutInflater.from(this.ctx);

        appItems = new ArrayList<APPItem>();

        if (appitems != null) {
            appItems.addAll(appitems);
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        // Each string id is resolved to text up front; the loop runs bgResNum times, so strRes
        // must have at least as many entries as bgRes.
        strArr = new String[bgResNum];
        for (int i = 0; i < bgResNum; i++) {
            strArr[i] = cxt.getResources().getString(strRes[i]);
        }
        resObj = ctx.getResources();

        LogDog.i("appItemNum = " + appItemNum);
    }

    public void remove(APPItem item) {
        LogDog.i("appitems=" + appItems.size());
        LogDog.i("appitems=" + appItems.size());
    }

    @Override
    public int getCount() {
        // Returns the cached count rather than appItems.size(), so list changes only show after
        // notifyDataNotify.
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
        MyViewHolder itemHolder = null;
        // A holder is built once per inflated row and stored as its tag; later calls with a
        // recycled row read it back instead of searching the views again.
        if (convertView == null) {
            itemHolder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.smartvpublic_myapp_item, null);
            //初始化UI
            itemHolder.iconImageView = (ImageView) convertView.findViewById(R.id.app_img_v);
            itemHolder.itemTitle = (TextView) convertView.findViewById(R.id.app_title_v);
            itemHolder.itemVersions = (TextView) convertView.findViewById(R.id.app_versions);
            // For other keys loadingProgressBar stays unset in the holder.
            if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                itemHolder.loadingProgressBar = (DownloadLoadingView) convertView.findViewById(R.id.app_status_downloadloading_bar);
            }
            itemHolder.TitleiconImageView = (ImageView) convertView.findViewById(R.id.app_status_v);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (MyViewHolder) convertView.getTag();
        }

        // A null entry skips all binding and returns the row as inflated or as it was last bound.
        APPItem item = appItems.get(position);
        if (item != null) {
            String title = null;
            Bitmap icon = null;
            if (item != null) {
                title = item.title;
            }
            if (title == null) {
                title = "";
            }

            icon = item.icon;
            itemHolder.itemTitle.setText(title);

            int status = item.newStatus;
            // Only statuses 0 to bgResNum-1 (0..3) touch the status icon. 2 and 3 (downloading, as
            // DownApkTh hides it) hide it, and 0 and 1 show it.
            if (status >= 0 && bgResNum > status) {
                if (2 == status || 3 == status) {
                    itemHolder.TitleiconImageView.setVisibility(View.GONE);
                } else {
                    itemHolder.TitleiconImageView.setVisibility(View.VISIBLE);
                }
            }

            // With no bitmap, Glide loads logoUrl, center-crops it, fades it in and requests it at
            // 1000 by 1000.
            if (null == icon) {
                Glide.with(ctx)
                        .load(item.logoUrl)
                        .centerCrop()
                        .crossFade()
                        .override(1000, 1000)
                        .into(itemHolder.iconImageView);
            } else {
                itemHolder.iconImageView.setImageBitmap(icon);
            }
            // Only tab position 4 shows the version line.
            if (mpos == 4) {
                itemHolder.itemVersions.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void storeShowUpdateView(int id, APPItem st) {
        LogDog.d("storeShowUpdateView whoId = " + id);
        if (st == null) {
            return;
        }

        // Every pass looks up the same index, so the result is one status copy onto the item that
        // indexOf matches to st; with no match nothing changes, but the list still redraws.
        for (int i = 0; i < appItemNum; i++) {
            int index = appItems.indexOf(st);
            if (index < 0) {
                continue;
            }

            LogDog.d("storeShowUpdateView appItem newStatus = " + st.newStatus);
            final APPItem appItem = appItems.get(index);
            appItem.newStatus = st.newStatus;
        }

        notifyDataSetChanged();
    }

    /**
     * Takes the count from the list again and redraws.
     */
    public void notifyDataNotify() {
        // The null check covers the state left by destroyItems, where the count becomes 0.
        if (null != appItems) {
            appItemNum = appItems.size();
        } else {
            appItemNum = 0;
        }
        LogDog.i("appItemNum = " + appItemNum);
        super.notifyDataSetChanged();
    }

    /**
     * The list is emptied and then dropped, so appItems is null afterwards.
     */
    public void destroyItems() {
        if (null != appItems) {
            appItems.clear();
            appItems = null;
        }
    }

    public void destroyAdapter() {
        destroyItems();

        ctx = null;
        inflater = null;

        bgRes = null;
        strRes = null;
        strArr = null;
    }
}
