/*
 * Supplies the pages of a rolling ad banner, each a full-size ImageView showing a placeholder
 * until ImageLoader fills it with the image from imgbitmap at the same position. onBind makes each
 * page focusable and makes a click open the URL at the same index of adUrl through an ACTION_VIEW
 * intent. Focus changes and key presses on pages act according to the strKey resource string. For
 * "launcher360" or "launcherallwinner360", focus swaps the HomeFragment background. For
 * "launcherwonderful", focus and, on the first page, left presses go to the OnFocusChange
 * listener.
 */
package conch.com.launcherTV.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.zhy.base.imageloader.ImageLoader;

import conch.com.launcherTV.R;
import conch.com.launcherTV.a360.fragment.HomeFragment;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

public class a360_AdAdater extends StaticPagerAdapter {
    List<String> imgbitmap;
    List<String> adUrl;
    Context context;
    int[] imgs = {
            R.color.black,
    };
    OnFocusChange OnFocusChange;
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    /**
     * The two lists are indexed in parallel, so page i shows imgbitmap entry i and opens adUrl
     * entry i.
     */
    public a360_AdAdater(Context context, OnFocusChange onFocusChange, List<String> bitms, List<String> urls){
        this.imgbitmap = bitms;
        this.adUrl = urls;
        this.context = context;
        this.OnFocusChange = onFocusChange;
    }
    /**
     * This constructor leaves the listener null; the callbacks below check for null before using
     * it.
     */
    public a360_AdAdater(Context context,List<String> bitms, List<String> urls){
        this.imgbitmap = bitms;
        this.adUrl = urls;
        this.context = context;
    }


    @Override
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(ViewGroup container, final int position) {
        // A new view is created on every call, with the placeholder set before the asynchronous
        // load so the page is never blank.
        ImageView view  = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setImageResource(R.drawable.a360_ad_bg);
        ImageLoader.with(context).load(imgbitmap.get(position),view);
        return view;
    }

    @Override
    public void onBind(View view, final int i) {
        // With no image list, pages get no click, key or focus handling.
        if(imgbitmap == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogDog.i("------url---" + adUrl.get(i));
                onClickItem(adUrl.get(i));
            }
        });
        // Only the first page forwards left presses, so the listener can move focus out of the
        // banner from its left edge.
        if(i == 0) {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key-up is ignored so that each press is forwarded once, on key-down.
                    // Returning false in every case leaves normal focus movement in place.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if(strKey.equals("launcherwonderful")) {
                            if(OnFocusChange!=null) {
                                OnFocusChange.onKey(v, keyCode, event);
                            }
                        }
                    }
                    return false;
                }
            });
        }
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gets focus on a page swaps the HomeFragment background, and losing it swaps it
                // back, only for the two 360 keys.
                if("launcher360".equals(strKey) || "launcherallwinner360".equals(strKey)) {
                    if (hasFocus) {
                        HomeFragment.imgBg2();
                    } else {
                        HomeFragment.imgBg1();
                    }
                }
                if(strKey.equals("launcherwonderful")) {
                    if(OnFocusChange!=null) {
                        OnFocusChange.OnFocus(v, hasFocus);
                    }
                }
            }
        });
    }
    /**
     * A null URL is ignored. Any exception from starting the activity, such as there being no app
     * to handle the URI, is caught and logged, so a bad link does not crash the launcher.
     */
    private void onClickItem(String url) {
        if(url == null) return;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // The NEW_TASK flag is needed because the activity is started from the application
            // context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DesktopMainApp.getAppCtx().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the image list alone, so adUrl needs at least as many entries.
        return imgbitmap.size();
    }
}
