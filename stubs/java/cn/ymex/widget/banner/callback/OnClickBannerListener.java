// Stand-in for cn.ymex.widget.banner.callback.OnClickBannerListener (no registry serves it): told of a click on a banner page.
package cn.ymex.widget.banner.callback;

public interface OnClickBannerListener<V, T> {
    void onClickBanner(V view, T data, int position);
}
