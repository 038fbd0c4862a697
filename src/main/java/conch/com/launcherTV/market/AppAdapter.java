/*
 * Shows market apps in an MGridView, one row per APPItem in a private copy of the caller's list.
 * getView inflates a layout chosen by the strKey string resource and paints the status text,
 * background and progress bar from the item's newStatus. getCount returns the cached appItemNum,
 * so every change to the list must go through one of the two notifyDataNotify methods, which
 * recount before notifying. destroyItems and destroyAdapter drop the list and resources; after
 * them the adapter cannot draw rows until a new list is supplied.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {


    private static final String TAG = "FunTVMain/AppAdapter";

    /**
     * Indexed by newStatus and kept parallel to strRes. Only indices 0 to 2 are read in getView,
     * because statuses 3 and 4 have their own branches.
     */
    private int[] bgRes = {R.drawable.eyue_can_install_bg,//0
            R.drawable.eyue_can_update_bg,//1
            R.drawable.eyue_installed_bg,//2
            R.drawable.eyue_wait_install_bg,//3
            R.drawable.eyue_installing_bg
    };//4

    /**
     * Same index order as bgRes, used by the launcherbrtv, launcheratv and launcherwonderful keys.
     */
    private int[] BrtvBgRes = {R.drawable.brtv_market_can_install_bg,
            R.drawable.brtv_market_can_update_bg,
            R.drawable.brtv_market_installed_bg,
            R.drawable.brtv_market_wait_install_bg,
            R.drawable.brtv_market_installing_bg
    };

    /**
     * Resolved once into strArr in the constructor, so getView does no resource lookup for the
     * status text.
     */
    private int[] strRes = {R.string.can_install, R.string.can_update, R.string.installed, R.string.wait_install, R.string
            .installing};
    private String[] strArr;

    private Context ctx;
    /**
     * Field initializers run in order, so bgRes is already set here and this is 5. It bounds both
     * the strArr loop and the valid newStatus range.
     */
    private int bgResNum = bgRes.length;

    /**
     * Returned by getCount. It must match appItems.size(), or the grid asks for positions the list
     * does not have.
     */
    private int appItemNum;

    private LayoutInflater inflater;

    private List<APPItem> appItems;
    private Resources resObj;

    private String strKey;

    /**
     * Taken from the first row inflated. Under launchereyue, status 2 turns the text white, and a
     * recycled row that moves back to status 0 or 1 gets these layout colours back.
     */
    private ColorStateList statusTextColors;

    /**
     * The items are copied into a new list, so later edits to appls do not reach the grid until
     * notifyDataNotify(List) is called. A null appls gives an empty grid.
     */
    public AppAdapter(Context ctx, List<APPItem> appls) {

        this.ctx = ctx;
        strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        inflater = LayoutInflater.from(this.ctx);
        appItems = new ArrayList<APPItem>();

        if (appls != null) {

            appItems.addAll(appls);
            appItemNum = appItems.size();
        } else {

            appItemNum = 0;
        }

        strArr = new String[bgResNum];

        for (int i = 0; i < bgResNum; i++) {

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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        View mView = convertView;

        if (mView == null) {

            viewHolder = new ViewHolder();

            // launchereyue and launcheribox inflate the layout with a DownloadLoadingView and fill
            // firstProgressBar. The other keys fill firstProgressBars with a plain ProgressBar.
            // The status code below drives the first kind only for launchereyue.
            if (strKey.equals("launchereyue")) {
                mView = inflater.inflate(R.layout.eyue_market_app_item, null);
                viewHolder.firstProgressBar = (DownloadLoadingView) mView.findViewById(R.id.app_status_progress_bar);
            } else if (strKey.equals("launcherbrtv") || "launcheratv".equals(strKey)) {
                mView = inflater.inflate(R.layout.brtv_market_app_item, null);
                viewHolder.firstProgressBars = (ProgressBar) mView.findViewById(R.id.app_status_progress_bar);
            } else if (strKey.equals("launcherwonderful")) {
                mView = inflater.inflate(R.layout.wonder_market_app_item, null);
                viewHolder.firstProgressBars = (ProgressBar) mView.findViewById(R.id.app_status_progress_bar);
            } else if (strKey.equals("launcheribox")) {
                mView = inflater.inflate(R.layout.eyue_market_app_item, null);
                viewHolder.firstProgressBar = (DownloadLoadingView) mView.findViewById(R.id.app_status_progress_bar);
            }
            viewHolder.firstImgV = (ImageView) mView.findViewById(R.id.app_img_v);
            viewHolder.firstTextV = (TextView) mView.findViewById(R.id.app_title_v);
            viewHolder.secondTextV = (TextView) mView.findViewById(R.id.app_status_v);
            if (statusTextColors == null) {
                statusTextColors = viewHolder.secondTextV.getTextColors();
            }

            mView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) mView.getTag();
        }

        // When the grid reports that it is measuring, the row is returned unbound, with whatever
        // text and icon the recycled view had.
        if (((MGridView) parent).isOnMeasure) {

            return mView;
        }

        APPItem currItem = appItems.get(position);

        if (currItem == null) {

            return mView;
        }

        // currItem is already known to be non-null, so this always takes title. A null title is
        // shown as an empty string.
        String showTitle = currItem != null ? currItem.title : null;

        if (showTitle == null) {

            showTitle = "";
        }

        Bitmap showIcon = currItem.icon;

        viewHolder.firstTextV.setText(showTitle);

        int newStatus = currItem.newStatus;

        // For example, newStatus 3 shows strArr[3] and the progress bar. A value of 5 or -1 skips
        // this block, so only the title and icon are updated.
        if (newStatus >= 0 && bgResNum > newStatus) {

            viewHolder.secondTextV.setText(strArr[newStatus]);

            // Status 3 shows the bar with the item's progress. The brtv group clears the text
            // background so the bar shows through, and bringToFront keeps the status text drawn
            // above the bar.
            if (3 == newStatus) {

                if (strKey.equals("launchereyue")) {
                    viewHolder.firstProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.firstProgressBar.setProgress(currItem.progress);
                } else if (strKey.equals("launcherbrtv") || "launcheratv".equals(strKey) || strKey.equals("launcherwonderful")) {
                    viewHolder.secondTextV.setBackgroundColor(Color.parseColor("#00000000"));
                    viewHolder.firstProgressBars.setVisibility(View.VISIBLE);
                    viewHolder.firstProgressBars.setProgress(currItem.progress);
                }
                viewHolder.secondTextV.bringToFront();
            } else if (4 == newStatus) {

                // Status 4 matches status 3, except that under launchereyue the text also gets the
                // can-update background.
                if (strKey.equals("launchereyue")) {
                    viewHolder.secondTextV.setBackground(ctx.getResources().getDrawable(R.drawable.eyue_can_update_bg));
                    viewHolder.firstProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.firstProgressBar.setProgress(currItem.progress);
                } else if (strKey.equals("launcherbrtv") || "launcheratv".equals(strKey) || strKey.equals("launcherwonderful")) {
                    viewHolder.secondTextV.setBackgroundColor(Color.parseColor("#00000000"));
                    viewHolder.firstProgressBars.setVisibility(View.VISIBLE);
                    viewHolder.firstProgressBars.setProgress(currItem.progress);
                }
                viewHolder.secondTextV.bringToFront();
            } else {
                // Statuses 0 to 2 hide the progress bar, so a recycled row from status 3 or 4
                // loses it. Status 2 uses white text and the others the layout's text colour.
                if (strKey.equals("launchereyue")) {
                    viewHolder.secondTextV.setBackgroundResource(bgRes[newStatus]);
                    if (newStatus == 2) {
                        viewHolder.secondTextV.setTextColor(ctx.getResources().getColor(R.color.white));
                    } else {
                        viewHolder.secondTextV.setTextColor(statusTextColors);
                    }
                    viewHolder.firstProgressBar.setVisibility(View.GONE);
                } else if (strKey.equals("launcherbrtv")||"launcheratv".equals(strKey)||strKey.equals("launcherwonderful")) {
                    viewHolder.secondTextV.setBackgroundResource(BrtvBgRes[newStatus]);
                    viewHolder.firstProgressBars.setVisibility(View.GONE);
                }
            }
        }

        // Called even when the icon is null, so a recycled row does not keep the previous app's
        // icon.
        viewHolder.firstImgV.setImageBitmap(showIcon);

        return mView;
    }

    /**
     * Recounts after items were changed in place, for example a new progress value set through
     * getItem. After destroyItems the list is null and the count becomes 0.
     */
    public void notifyDataNotify(){

        if(appItems != null){

            appItemNum = appItems.size();

        }else{

            appItemNum = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the adapter's own copy, not the caller's list, then copies updadeps into a fresh
     * list. A null updadeps gives an empty grid.
     */
    public void notifyDataNotify(List<APPItem> updadeps){

        destroyItems();

        appItems = new ArrayList<APPItem>();

        if(updadeps != null){

            appItems.addAll(updadeps);
        }

        appItemNum = appItems.size();

        notifyDataSetChanged();

    }

    /**
     * appItemNum keeps its old value here. Either notifyDataNotify method resets it.
     */
    public void destroyItems(){

        if(appItems != null){

            appItems.clear();
            appItems = null;
        }
    }

    /**
     * Also nulls the context, inflater and resource arrays, so getView cannot run afterwards.
     */
    public void destroyAdapter(){

        destroyItems();

        ctx = null;
        inflater = null;
        bgRes = null;
        BrtvBgRes = null;
        strRes = null;
        strArr = null;
    }

}
