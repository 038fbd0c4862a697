/*
 * Pages a rolling banner of advertisement images and opens the matching link when a page is
 * clicked. Image sources and links are parallel lists read at the same index, so position n shows
 * imgbitmap[n] and opens adUrl[n]. getView builds each page's full-size ImageView and fills it
 * either by decoding a local file or by handing the source to ImageLoader, as isFirst chooses.
 * onBind makes the page focusable and wires click handling, and it passes focus changes on to the
 * supplied OnFocusChange callback.
 */
package conch.com.launcherTV.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.zhy.base.imageloader.ImageLoader;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

public class ibox_AdAdater extends StaticPagerAdapter {
    List<String> adUrl;
    List<String> imgbitmap;
     /**
      * Build flavour key read from resources; it picks which OnFocus overload the focus listener
      * calls.
      */
     String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
     OnFocusChange OnFocusChange;
     /**
      * Passed to OnFocus only when strKey is launchersmartv.
      */
     int id;
    Context context;
    /**
     * Defaults to true for the two shorter constructors, so those always load through ImageLoader.
     */
    boolean isFirst = true;
    int imgs[] = {R.mipmap.a360_pic_load_start};
    public ibox_AdAdater(Context context, List<String> imgUrls, List<String> adUrl) {
        imgbitmap = imgUrls;
        this.adUrl = adUrl;
        this.context = context;
    }
    public ibox_AdAdater(OnFocusChange OnFocusChange, Context context, List<String> imgUrls, List<String> adUrl) {
        imgbitmap = imgUrls;
        this.adUrl = adUrl;
        this.OnFocusChange = OnFocusChange;
        this.context = context;
    }
    public ibox_AdAdater(OnFocusChange OnFocusChange, Context context, List<String> imgUrls, List<String> adUrl, int id, boolean isFirst) {
        imgbitmap = imgUrls;
        this.adUrl = adUrl;
        this.OnFocusChange = OnFocusChange;
        this.context = context;
        this.id = id;
        this.isFirst = isFirst;

    }
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(ViewGroup container, int position) {

        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸至全屏
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Black shows until the decoded bitmap or the loader's image replaces it.
        view.setImageResource(R.color.black);
        if (!isFirst) {
            // Here each entry is treated as a local file path and decoded synchronously on the
            // calling thread.
            view.setImageBitmap(BitmapFactory.decodeFile(imgbitmap.get(position)));
        } else {

            // The source and the target view go to ImageLoader, which sets the image on the view
            // itself.
            ImageLoader.with(context).load(imgbitmap.get(position), view);
        }
        return view;
    }

    @Override
    public int getCount() {
        // The page count follows the image list. adUrl is read at the same position on click, so
        // it needs at least as many entries.
        return imgbitmap.size();
    }

    @Override
    public void onBind(View view, final int position) {
        if (imgbitmap != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pages shown from saved images before the links are known do nothing
                    if (adUrl != null) {
                        LogDog.i("------url---" + adUrl.get(position));
                        onClickItem(adUrl.get(position));
                    }
                }
            });
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (strKey.equals("launchersmartv")) {
                        OnFocusChange.OnFocus(v, hasFocus,id);
                    } else {
                        OnFocusChange.OnFocus(v, hasFocus);
                    }
                }
            });

        }
    }

    /***
     * 打开广告链接
     *
     * @param acturl 广告地址
     */
    private void onClickItem(String acturl) {

        // Null or empty links are ignored, so a page without a link does nothing when clicked.
        if (acturl != null&&!acturl.isEmpty()) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(acturl);
        intent.setData(content_url);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DesktopMainApp.getAppCtx().startActivity(intent);
        }
    }
}
