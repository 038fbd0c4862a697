/*
 * Binds each AddAPPItem's icon and title into a smartv_app_item row through the holder helpers of
 * CommonRecyclerViewAdapter.
 */
package conch.com.launcherTV.adapter;

import android.content.Context;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.adapter.CommonRecyclerViewAdapter;
import conch.com.launcherTV.market.adapter.CommonRecyclerViewHolder;
import conch.com.launcherTV.pubilc.DesktopMainApp;

public class SmartvAdapter extends CommonRecyclerViewAdapter<AddAPPItem> {

    /**
     * Read from string resources when the adapter is created, so the application context must
     * already be available.
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);

    public SmartvAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindItemHolder(CommonRecyclerViewHolder holder, AddAPPItem item, int position) {
        holder.getHolder().setImageDrawable(R.id.app_img_v, item.icon);
        holder.getHolder().setText(R.id.app_title_v, item.title);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.smartv_app_item;
    }

}
