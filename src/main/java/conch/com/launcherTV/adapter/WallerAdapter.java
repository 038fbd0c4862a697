/*
 * Fills a grid with wallerImgs drawable resource ids, one image cell per id, inflated from
 * share_waller_item. Recycled cells reuse their tagged ViewHolder, and no binding happens while
 * the parent MGridView is measuring.
 */
package conch.com.launcherTV.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;

public class WallerAdapter extends BaseAdapter {

    private int[] wallerImgs;

    public WallerAdapter(int[] imgs) {
        this.wallerImgs = imgs;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the grid asks for no cells.
        return (wallerImgs != null) ? wallerImgs.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // The item is the resource id boxed as an Integer, or null when there is no array.
        return (wallerImgs != null) ? wallerImgs[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return (wallerImgs != null) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        ViewHolder mViewHolder = null;
        // mView holds either the new inflated cell or the recycled convertView, and that is what
        // gets returned.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            mView = LayoutInflater.from(
                    DesktopMainApp.getAppCtx()).inflate(R.layout.share_waller_item, null);
            mViewHolder.firstImgV = (ImageView) mView
                    .findViewById(R.id.waller_item_image_view);
            mView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }
        // The parent must be an MGridView; during its measure pass the cell is returned without an
        // image.
        MGridView gridView = (MGridView)parent;
        if(gridView.isOnMeasure){
            return mView;
        }
        // Positions come from getCount, which is non-zero only when the array is set, so indexing
        // here stays within range.
        mViewHolder.firstImgV.setImageResource(wallerImgs[position]);
        return mView;
    }

}
