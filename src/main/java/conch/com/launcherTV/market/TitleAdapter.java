/*
 * Supplies the market's category tab strip, one row per title string, with an icon picked by
 * position from a table chosen by the build key. The title list is held by reference, not copied,
 * so later changes by the caller show once the adapter is notified. Rows are reused through a
 * MyViewHolder stored as each row's tag.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.utils.MyViewHolder;
import conch.com.launcherTV.pubilc.DesktopMainApp;

import java.util.List;

public class TitleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<String> mAPPItemTitle;
    /**
     * Build key that selects the row layout, whether icons are hidden and which icon table is
     * used.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    /**
     * Six default icons, indexed by tab position.
     */
    private int[] icon = {R.drawable.hke3601_install, R.drawable.hke3601_tv_live, R.drawable.hke3601_video_paly,
            R.drawable.hke3601_music, R.drawable.hke3601_tools, R.drawable.hke3601_app_manage};
    /**
     * Eight icons used only for the launcherdreamtv key.
     */
    private int[] dreamicon = {R.drawable.hke3601_install, R.drawable.dream_video1, R.drawable.dream_video2,
            R.drawable.dream_video3, R.drawable.hke3601_music, R.drawable.drean_game, R.drawable.dream_necessary,R.drawable.hke3601_app_manage};


    public TitleAdapter(Context mContext, List<String> mAPPItemTitle) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        // Stored by reference; a null list makes getCount throw NullPointerException.
        this.mAPPItemTitle = mAPPItemTitle;

    }

    @Override
    public int getCount() {
        return mAPPItemTitle.size();
    }

    @Override
    public Object getItem(int position) {
        return mAPPItemTitle.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder titleHolder = null;
        if (convertView == null) {
            titleHolder = new MyViewHolder();
            // The layout is picked only when a row is inflated; strKey is fixed for the adapter,
            // so recycled rows always match.
            if("launcherpublicsmartv".equals(strKey)){
                convertView = inflater.inflate(R.layout.smartvpublic_title_item, null);
            }else {
                convertView = inflater.inflate(R.layout.hke3601_title_item, null);
            }
            titleHolder.TitleiconImageView = (ImageView) convertView.findViewById(R.id.iv_title_icon);
            titleHolder.TitleTextView = (TextView) convertView.findViewById(R.id.tv_title_item);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (MyViewHolder) convertView.getTag();
        }

        // For these keys the icon view is hidden on every bind, although an image is still set
        // below.
        if(strKey.equals("launcheraok")||strKey.equals("glbshop")||strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
            titleHolder.TitleiconImageView.setVisibility(View.GONE);
        }

        String title = mAPPItemTitle.get(position);
        titleHolder.TitleTextView.setText(title);
        // A position past the table's end throws ArrayIndexOutOfBoundsException, and the catch
        // sets icon[1] instead; for example, the seventh tab (position 6) with the default table
        // gets the second icon. For launcherpublicsmartv no image is set in either path, so the
        // layout's own image stays.
        try {
            if (strKey.equals("launcherdreamtv")) {
                titleHolder.TitleiconImageView.setImageResource(dreamicon[position]);
            }else{
                if("launcherpublicsmartv".equals(strKey)){

                }else {
                    titleHolder.TitleiconImageView.setImageResource(icon[position]);
                }
            }
        } catch (Exception e) {
            if("launcherpublicsmartv".equals(strKey)){

            }else {
                titleHolder.TitleiconImageView.setImageResource(icon[1]);
            }

        }
        return convertView;
    }

}
