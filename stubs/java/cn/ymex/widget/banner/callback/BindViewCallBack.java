// Stand-in for cn.ymex.widget.banner.callback.BindViewCallBack (no registry serves it): fills a banner page with its data.
package cn.ymex.widget.banner.callback;

public interface BindViewCallBack<V, T> {
    void bindView(V view, T data, int position);
}
