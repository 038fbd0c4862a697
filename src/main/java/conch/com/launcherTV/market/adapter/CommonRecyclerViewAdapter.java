/*
 * Turns a list that the adapter owns into RecyclerView rows. A subclass supplies the layout id for
 * each view type and fills one CommonRecyclerViewHolder per item. This class inflates the rows and
 * maps each position to its item. setDatas replaces the whole list and refreshes every row.
 */
package conch.com.launcherTV.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T: a subclass names the row layout and binds one item.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    protected Context mContext;
    /**
     * The adapter owns this list. setDatas copies the caller's elements into it, so later changes
     * to the caller's list don't reach the rows. Passing null leaves the list empty.
     */
    protected List<T> mDatas = new ArrayList<T>();

    public CommonRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void onBindItemHolder(CommonRecyclerViewHolder holder, T item, int position);

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        return new CommonRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        onBindItemHolder(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
