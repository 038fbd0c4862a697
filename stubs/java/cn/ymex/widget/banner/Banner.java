// Stand-in for cn.ymex.widget.banner.Banner (no registry serves it): a self-advancing pager of image pages, one per data item.
package cn.ymex.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Banner extends FrameLayout {
    private static final int PLAY_DELAY = 5000;

    private final ViewPager pageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BindViewCallBack bindViewCallBack;
    private OnClickBannerListener onClickBannerListener;
    private final List data = new ArrayList();

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                pageView.setCurrentItem((pageView.getCurrentItem() + 1) % data.size());
            }
            handler.postDelayed(this, PLAY_DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageView = new ViewPager(context);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public <V extends View, T> Banner bindView(BindViewCallBack<V, T> callBack) {
        bindViewCallBack = callBack;
        return this;
    }

    public <V extends View, T> Banner setOnClickBannerListener(OnClickBannerListener<V, T> listener) {
        onClickBannerListener = listener;
        return this;
    }

    /** Shows one page per item of the list and starts playing. */
    public Banner execute(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        pageView.setAdapter(new BannerAdapter());
        handler.removeCallbacks(advance);
        if (isAttachedToWindow()) {
            handler.postDelayed(advance, PLAY_DELAY);
        }
        return this;
    }

    public View getPageView() {
        return pageView;
    }

    public int getCurrentItem() {
        return pageView.getCurrentItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final AppCompatImageView page = new AppCompatImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (bindViewCallBack != null) {
                bindViewCallBack.bindView(page, data.get(position), position);
            }
            if (onClickBannerListener != null) {
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickBannerListener.onClickBanner(page, data.get(position), position);
                    }
                });
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
