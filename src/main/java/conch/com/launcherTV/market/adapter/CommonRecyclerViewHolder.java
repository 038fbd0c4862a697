/*
 * Wraps one inflated row and hands out its child views by id. Each view is found with findViewById
 * the first time it is asked for, then cached in a SparseArray, so rebinding a recycled row skips
 * the search. The setters return the holder so calls can be chained.
 */
package conch.com.launcherTV.market.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row of CommonRecyclerViewAdapter; finds its views by id once and keeps them.
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<View>();

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public CommonRecyclerViewHolder getHolder() {
        return this;
    }

    private <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // This is an unchecked cast. The caller's target type must match the view's real class, or
        // the assignment in setText or setImageDrawable throws ClassCastException.
        return (V) view;
    }

    public CommonRecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public CommonRecyclerViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }
}
