/*
 * Binds each string item as the text of a title view in a recycler list, choosing the row layout
 * from the strKey resource.
 */
package conch.com.launcherTV.market.adapter;

import android.content.Context;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;

public class MainImageAdapter extends CommonRecyclerViewAdapter<String> {

    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private int type = 0;
    public MainImageAdapter(Context context) {
        super(context);

    }

    @Override

    public int getItemLayoutId(int viewType) {

        // "launcheribox" selects the ibox layout; every other key gets the eyue layout, whatever
        // the viewType.
        if (strKey.equals("launcheribox")){
            return R.layout.ibox_market_tvr_kind_title;
        } else {
            return R.layout.eyue_market_tvr_kind_title;
        }
    }
    int card_ad;

    @Override
    public void onBindItemHolder(CommonRecyclerViewHolder holder, String item, int position) {

        holder.getHolder().setText(R.id.kind_title_item, item);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type gives each row its own type, so holders are reused only
        // for the same position.
        return position;
    }
}
