// Stand-in for com.owen.tvrecyclerview.widget.TvRecyclerView (no registry serves it): a RecyclerView (horizontal list by default) whose items take focus and tell an OnItemListener of focus and click.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TvRecyclerView extends RecyclerView {

    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener onItemListener;
    private boolean selectedItemCentered;
    private View selectedView;
    private ItemDecoration spacing;

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub reads none of the view's XML attributes, unlike the library, where tv_ attributes
     * can set the layout manager, the item spacing and whether the selected item is centred; here
     * those come only from the setters.
     */
    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setFocusable(true);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemListener != null) {
                            onItemListener.onItemClick(TvRecyclerView.this, v, getChildAdapterPosition(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (child == selectedView) {
                    selectedView = null;
                }
            }
        });
    }

    public void setOnItemListener(OnItemListener listener) {
        onItemListener = listener;
    }

    /** Space between neighbouring items: verticalSpacing in a vertical list, horizontalSpacing in a horizontal one. */
    public void setSpacingWithMargins(final int verticalSpacing, final int horizontalSpacing) {
        if (spacing != null) {
            removeItemDecoration(spacing);
        }
        spacing = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    if (isVertical()) {
                        outRect.top = verticalSpacing;
                    } else {
                        outRect.left = horizontalSpacing;
                    }
                }
            }
        };
        addItemDecoration(spacing);
    }

    /** Scrolls to the item of this adapter position and gives it focus. */
    public void setSelection(final int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    /** When true, a newly focused item is scrolled to the middle of the list. */
    public void setSelectedItemAtCentered(boolean centered) {
        selectedItemCentered = centered;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child == selectedView) {
            return;
        }
        View previous = selectedView;
        selectedView = child;
        if (selectedItemCentered) {
            if (isVertical()) {
                smoothScrollBy(0, (child.getTop() + child.getBottom() - getHeight()) / 2);
            } else {
                smoothScrollBy((child.getLeft() + child.getRight() - getWidth()) / 2, 0);
            }
        }
        if (onItemListener != null) {
            if (previous != null) {
                onItemListener.onItemPreSelected(this, previous, getChildAdapterPosition(previous));
            }
            onItemListener.onItemSelected(this, child, getChildAdapterPosition(child));
        }
    }

    private boolean isVertical() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
    }
}
