package conch.com.launcherTV.A7;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ymex.widget.banner.Banner;
import com.jude.rollviewpager.RollPagerView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.AutoScrollTextView;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange {

    private RelativeLayout rl;
    private TextView downloadV;
    private LinearLayout mLl_parent;
    private FrameLayoutImageSelecter imgSelV;
    private TextView verTextV;
    private ImageView mydesktop;
    private ImageView myapps;
    private ImageView appshop;
    private ImageView mysetting;
    private RelativeLayout wallerBtnV;
    private RelativeLayout wifiBtnV;
    private RelativeLayout disPlayBtnV;
    private RelativeLayout soundBtnV;
    private RelativeLayout dateBtnV;
    private RelativeLayout languageBtnv;
    private RelativeLayout updateBtnV;

    private RollPagerView mViewPager;
    private Banner banner;

    private RelativeLayout settingBtnV;
    private RelativeLayout bluetoothBtnV;
    private RelativeLayout uninstallBtnV;

    private TextView tv_time_interval;
    private FrameLayout scrollTextRootV;
    private AutoScrollTextView scrollTextView;
    private ImageView wallerBtnIm;
    private ImageView wifiBtnIm;
    private ImageView disPlayBtnIm;
    private ImageView soundBtnIm;
    private ImageView dateBtnIm;
    private ImageView languageBtnIm;
    private ImageView updateBtnIm;
    private ImageView settingBtnIm;
    private ImageView bluetoothBtnIm;
    private ImageView uninstallBtnIm;
    private TextView wallerBtnTv;
    private TextView wifiBtnTv;
    private TextView disPlayBtnTv;
    private TextView soundBtnTv;
    private TextView dateBtnTv;
    private TextView languageBtnTv;
    private TextView updateBtnTv;
    private TextView settingBtnTv;
    private TextView bluetoothBtnTv;
    private TextView uninstallBtnTv;
    private RelativeLayout settingListV;
    private LinearLayout leftItemV1;
    private LinearLayout leftItemV2;
    private LinearLayout leftItemV3;
    private LinearLayout leftItemV4;
    private TextView timeV;
    private TextView updateTextV;
    private TextView snV;
    private ImageView wifiV;
    private ImageView sdcardV;
    private ImageView uDiskV;
    private ImageView ethV;

    private TextView leftItemText1;
    private TextView leftItemText2;
    private TextView leftItemText3;
    private TextView leftItemText4;

    private CustomProgressBar customProgressBar;
    private RelativeLayout tipsLayoutV;//更新提示的容器
    private RelativeLayout shop_tips;
    private ImageView shop_titile_bg;
    public RelativeLayout rl_shop_pws;//密码
    //密码框
    public TextView shop_pws;
    private TextView tv_shop_tips;
    //竖向viewpager
    private VerticalViewPager verViewPager;

    private MainUpView mainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    private LinearLayout activity_add_focus;

    /**
     * Whenever the vertical pager settles on a page, this moves the highlight to the first cell of
     * that page's grid.
     */
    class MyOnPageChanger implements VerticalViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            // This is stored before the delayed task is posted so that the task sees the most
            // recent page.
            index = i;
            LogDog.i("tvdev当前在第" + index + "页");
            // The task reads the index field when it runs, not the i passed in. If another page is
            // selected within the 400 ms, both queued tasks act on the latest page. The delay lets
            // the page settle before the first grid item takes the highlight.
            verViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A page whose entry in mLists is null is skipped, and the selection state
                    // stays as it was.
                    MGridView view = mLists.get(index);
                    if (view != null) {
                        //设置选中第一个
                        positions = 0;
                        // On a grid with no children, getChildAt(0) returns null, and that null is
                        // what gridImgSel receives.
                        gridImgSel(view.getChildAt(0));
                        view.setSelection(0);
                    }
                }
            }, 400);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * This must run after the content view is set. Before that, findViewById returns null, and the
     * calls on mainUpView and customProgressBar below would throw a NullPointerException.
     */
    private void initViews() {

        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
        // The bridge has to be set before the next line, because the cast to RecyclerViewBridge
        // relies on the bridge installed here.
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = (RecyclerViewBridge) mainUpView.getEffectBridge();
        // The highlight frame drawn around the focused item comes from this resource.
        mRecyclerViewBridge.setUpRectResource(R.mipmap.wonder_app_select);

        verViewPager = findViewById(R.id.myviewpager);
        // The listener is attached here, so page changes before initViews runs are not tracked.
        verViewPager.setOnPageChangeListener(new MyOnPageChanger());
        verTextV = (TextView) findViewById(R.id.ver_text_v);

        activity_add_focus = (LinearLayout) findViewById(R.id.activity_add_focus);
        mViewPager = (RollPagerView) findViewById(R.id.follPagerView_add_img);
        //密码相关
        rl_shop_pws = (RelativeLayout) findViewById(R.id.rl_shop_pws);
        shop_pws = findViewById(R.id.shop_pws);


        // This looks up the same id as rl below, so leftGroupV and rl refer to one view.
        leftGroupV = (RelativeLayout) findViewById(R.id.main_page_left_layout);
        mLl_parent = (LinearLayout) findViewById(R.id.rl_weel_r);
        rl = (RelativeLayout) findViewById(R.id.main_page_left_layout);
        updateTextV = (TextView) findViewById(R.id.update_text_v);
        customProgressBar = (CustomProgressBar) findViewById(R.id.cpb_progressbar);
        // Progress values are on a 0 to 100 scale.
        customProgressBar.setMaxProgress(100);
        // parseColor throws IllegalArgumentException on a malformed string. A six-digit value like
        // this one gives an opaque colour.
        customProgressBar.setProgressColor(Color.parseColor("#706e6b"));

        scrollTextRootV = (FrameLayout) findViewById(R.id.scroll_root_view);
        scrollTextView = (AutoScrollTextView) findViewById(R.id.scroll_text_view);

        settingListV = (RelativeLayout) findViewById(R.id.setting_list_v);
        leftItemV1 = (LinearLayout) findViewById(R.id.main_page_left_first_item);
        leftItemV2 = (LinearLayout) findViewById(R.id.main_page_left_second_item);
        leftItemV3 = (LinearLayout) findViewById(R.id.main_page_left_third_item);
        leftItemV4 = (LinearLayout) findViewById(R.id.main_page_left_fourth_item);
        mydesktop = (ImageView) findViewById(R.id.main_page_left_first_item_img);
        myapps = (ImageView) findViewById(R.id.main_page_left_second_item_img);
        appshop = (ImageView) findViewById(R.id.main_page_left_third_item_img);
        mysetting = (ImageView) findViewById(R.id.main_page_left_fourth_item_img);


        leftItemText1 = (TextView) findViewById(R.id.main_page_left_first_item_text);
        leftItemText2 = (TextView) findViewById(R.id.main_page_left_second_item_text);
        leftItemText3 = (TextView) findViewById(R.id.main_page_left_third_item_text);
        leftItemText4 = (TextView) findViewById(R.id.main_page_left_fourth_item_text);

        tipsLayoutV = (RelativeLayout) findViewById(R.id.tips_layout);
        shop_tips = (RelativeLayout) findViewById(R.id.shop_tips);
        shop_titile_bg = (ImageView) findViewById(R.id.shop_titile_bg);


        wallerBtnV = (RelativeLayout) findViewById(R.id.setting_waller_v);
        wifiBtnV = (RelativeLayout) findViewById(R.id.setting_wifi_v);
        disPlayBtnV = (RelativeLayout) findViewById(R.id.setting_display_v);
        soundBtnV = (RelativeLayout) findViewById(R.id.setting_sound_v);
        dateBtnV = (RelativeLayout) findViewById(R.id.setting_date_v);
        languageBtnv = (RelativeLayout) findViewById(R.id.setting_language_v);
        updateBtnV = (RelativeLayout) findViewById(R.id.setting_update_v);
        settingBtnV = (RelativeLayout) findViewById(R.id.setting_setting_v);
        bluetoothBtnV = (RelativeLayout) findViewById(R.id.setting_bluetooth_v);
        uninstallBtnV = (RelativeLayout) findViewById(R.id.setting_uninstall_v);

        wallerBtnIm = (ImageView) findViewById(R.id.setting_waller_im);
        wifiBtnIm = (ImageView) findViewById(R.id.setting_wifi_im);
        disPlayBtnIm = (ImageView) findViewById(R.id.setting_display_im);
        soundBtnIm = (ImageView) findViewById(R.id.setting_sound_im);
        dateBtnIm = (ImageView) findViewById(R.id.setting_date_im);
        languageBtnIm = (ImageView) findViewById(R.id.setting_language_im);
        updateBtnIm = (ImageView) findViewById(R.id.setting_update_im);
        settingBtnIm = (ImageView) findViewById(R.id.setting_setting_im);
        bluetoothBtnIm = (ImageView) findViewById(R.id.setting_bluetooth_im);
        uninstallBtnIm = (ImageView) findViewById(R.id.setting_uninstall_im);

        wallerBtnTv = (TextView) findViewById(R.id.setting_waller_tv);
        wifiBtnTv = (TextView) findViewById(R.id.setting_wifi_tv);
        disPlayBtnTv = (TextView) findViewById(R.id.setting_display_tv);
        soundBtnTv = (TextView) findViewById(R.id.setting_sound_tv);
        dateBtnTv = (TextView) findViewById(R.id.setting_date_tv);
        languageBtnTv = (TextView) findViewById(R.id.setting_language_tv);
        updateBtnTv = (TextView) findViewById(R.id.setting_update_tv);
        settingBtnTv = (TextView) findViewById(R.id.setting_setting_tv);
        bluetoothBtnTv = (TextView) findViewById(R.id.setting_bluetooth_tv);
        uninstallBtnTv = (TextView) findViewById(R.id.setting_uninstall_tv);

        updateBtnIm = (ImageView) findViewById(R.id.setting_update_im);
        settingBtnIm = (ImageView) findViewById(R.id.setting_setting_im);
        bluetoothBtnIm = (ImageView) findViewById(R.id.setting_bluetooth_im);
        uninstallBtnIm = (ImageView) findViewById(R.id.setting_uninstall_im);
        timeV = (TextView) findViewById(R.id.main_page_left_time);
        tv_time_interval = (TextView) findViewById(R.id.tv_time_interval);
        snV = (TextView) findViewById(R.id.sn_text_v);


        downloadV = (TextView) findViewById(R.id.download_text);


        tv_shop_tips = (TextView) findViewById(R.id.tv_shop_tips);


        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        sdcardV = (ImageView) findViewById(R.id.main_page_sdcard_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        imgSelV = (FrameLayoutImageSelecter) findViewById(R.id.img_sel_v);

        banner = (Banner) findViewById(R.id.banner);

    }

    /**
     * This is declared after initViews but is still assigned there, because field order does not
     * limit use inside the class.
     */
    private RelativeLayout leftGroupV;

}
