/*
 * Runs the home screen of a TV launcher: a top tab pair (recommend and applied) swaps two
 * ViewSwitchers between a tile page and a paged grid of installed apps, with a row of buttons
 * below both. Remote-control focus is steered by per-view key listeners, and a MainUpView bridge
 * draws the moving focus frame; the field iscontrol remembers which tab focus last came down from
 * so the bottom buttons can send UP back to it. App grids are built in getSysAppSuccess after
 * SysAppService delivers the app list, and they are rebuilt when a package is removed. A network
 * receiver keeps the clock and connection icons current, and the first time a network is up it
 * starts GetNetInfoTh. That thread reads an XML config, may post a timed scrolling notice to
 * MHandler, and starts UpdateAppTh, which downloads an APK, checks its signature and asks through
 * a dialog whether to install it.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoHomeAddAdapter;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.market.activity.UpdateMsgDialog;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.MarqueeText;
import conch.com.launcherTV.pubilc.view.MyViewPagerAdapter;
import conch.com.launcherTV.pubilc.view.ViewPagerScroller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Acts as its own focus, click and app-list callback, so the shared handlers below switch on the
 * view id or receive the SysAppService result directly.
 */
public class AnBoMainActivity extends Activity implements View.OnFocusChangeListener,View.OnClickListener,OnAppCallback {

    /**
     * Set to this in onCreate.
     */
    private Context context;

    /**
     * Shows the HH:mm text built by getTime, refreshed by updateTime.
     */
    private TextView timeV;
    /**
     * wifiV shows one of four signal icons; ethV shows either the wired icon or a second icon used
     * when no network is connected at all.
     */
    private ImageView wifiV, ethV;

    /**
     * One grid per page of at most 10 apps, rebuilt on each getSysAppSuccess and handed to the
     * pager adapter.
     */
    private List<GridView> mLists;
    private ViewPager mViewPager;
    Intent intent;
    private MyViewPagerAdapter adapter;
    /**
     * Draws the focus frame; every focus handler moves it through mRecyclerViewBridge, and
     * setUpRectResource swaps the drawable used for the frame.
     */
    private MainUpView mainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    /*Views of Main Page*/
    private ViewSwitcher mSwitch,mApply;
    /**
     * The six tiles of the recommend page; each has its own key listener for moving up to the tabs
     * or down to the bottom buttons.
     */
    private RelativeLayout rl_marvellous, rl_collection, rl_shop, rl_music, rl_browser, rl_install;
    private RelativeLayout promote_page;//精彩推荐
    private Button recommend,applied,lg_setting,lg_applic,lg_uninstall;
    private FrameLayout fl;
    /**
     * oldView is the last view that onFocusChange framed; it is used to clear the frame on focus
     * loss and by onKeyDown to block keys while a tab button holds focus.
     */
    private View oldView,gridOldView;

    /**
     * Sized to PageCount on every rebuild.
     */
    int[] pageFlags;
    AnBoHomeAddAdapter appAdapter;
    private List<AddAPPItem> sysApps;
    private SysAppService service;
    private boolean isact=false;
    /**
     * 1 after leaving the recommend tab downward, 2 after leaving the applied tab downward; the
     * bottom buttons read it to choose where UP goes and whether RIGHT moves between them.
     */
    private int iscontrol =1;
    private MarqueeText scrollTextView;
    private FrameLayout scrollTextRootV;
    /**
     * Static and reassigned in initViews, so background threads always post to the handler of the
     * most recently created instance.
     */
    public static MHandler mHandler;
    /**
     * Message codes for MHandler.handleMessage.
     */
    public static final int HIDE_SCROLL_MSG = 4;
    public static final int SHOW_SCROLL_MSG = 5;
    public static final int SHOW_UPDATE_MSG = 6;
    public static final int SHOW_INSTALL_MSG = 7;
    /**
     * Current pager page, updated by MyOnPageChanger.
     */
    private int index=0;
    /**
     * Selection index inside the focused grid page; with 5 columns, values 0 to 4 are the top row,
     * from which UP jumps to the applied tab.
     */
    private int positions=0;
    /**
     * netInfoThOver becomes true once a config fetch succeeds and stops further fetches;
     * netInfoThStart is true while a fetch thread runs so updateStatus starts no second one. Both
     * are written by the worker and read on the main thread.
     */
    private boolean netInfoThOver = false;
    private volatile boolean netInfoThStart = false;
    /**
     * Action strings registered by netReceiver in onResume.
     */
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";

    /**
     * Shows download progress of the update APK; hidden again on failure or after the install
     * dialog closes.
     */
    private TextView updateTextV;
    /**
     * Number of grid pages, the app count divided by 10 and rounded up.
     */
    int PageCount = 0;//添加界面分成几页来显示
    private boolean is24hFormat = false;//系统时间格式--12/24小时格式
    /**
     * Set by appReceiver on removal and cleared in onRestart, where it triggers a grid rebuild and
     * a selection reset.
     */
    String maindeleteAppPkg;//最近卸载的应用包名

    /******************************Override*****************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up views, loads the app list and wires listeners in this order, because init and
        // initListeners use fields that initViews fills. The package receiver is registered here
        // and unregistered in onDestroy, so it keeps working while the activity is paused, unlike
        // netReceiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_main);
        context = this;
        initViews();
        init();
        initListeners();
        IntentFilter app = new IntentFilter();
        app.addAction(Intent.ACTION_PACKAGE_REMOVED);
        app.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        app.addDataScheme("package");
        registerReceiver(appReceiver, app);
    }

    /******************************init*****************************************************/

    private void initViews() {
        // Looks up every view once and prepares the focus frame, the pager scroll speed and the
        // handler; later methods assume these fields are non-null.
        scrollTextView = (MarqueeText) findViewById(R.id.scroll_text_view);
        scrollTextRootV = (FrameLayout) findViewById(R.id.scroll_root_view);
        fl = (FrameLayout) findViewById(R.id.fl_kg_applic);
        lg_setting = (Button) findViewById(R.id.lg_setting);
        lg_applic = (Button) findViewById(R.id.lg_applic);
        lg_uninstall = (Button) findViewById(R.id.lg_uninstall);
        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
        // The bridge has to be installed before getEffectBridge can return it; the first frame
        // drawable is the tile style.
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = mainUpView.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
        promote_page = (RelativeLayout)findViewById(R.id.promote_page);
        recommend = (Button)findViewById(R.id.bt_recommend);
        applied = (Button)findViewById(R.id.bt_applied);
        rl_marvellous = (RelativeLayout)findViewById(R.id.rl_marvellous);
        rl_collection = (RelativeLayout)findViewById(R.id.rl_collection);
        rl_shop = (RelativeLayout)findViewById(R.id.rl_shop);
        rl_music = (RelativeLayout)findViewById(R.id.rl_music);
        rl_browser = (RelativeLayout)findViewById(R.id.rl_browser);
        rl_install = (RelativeLayout)findViewById(R.id.rl_install);
        mSwitch = (ViewSwitcher)findViewById(R.id.viewswitch);
        mApply = (ViewSwitcher)findViewById(R.id.apply);
        mViewPager = (ViewPager)findViewById(R.id.myviewpager);
        // Replaces the pager's scroller so a page change animates over 800 ms.
        ViewPagerScroller scroller= new ViewPagerScroller(this);
        scroller.setScrollDuration(800);
        scroller.initViewPagerScroll(mViewPager);
        timeV = (TextView) findViewById(R.id.main_page_left_time);
        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        // Created on the main thread here, so its handleMessage runs on the UI thread even for
        // messages sent from GetNetInfoTh or UpdateAppTh.
        mHandler = new MHandler();
        updateTextV = (TextView) findViewById(R.id.update_text_v);
    }

    /**
     * Registers focus, click and key handling. Every key listener ignores ACTION_UP so it acts
     * once per press, and most return false so the framework's own focus search still runs after
     * the manual moves made here.
     */
    private void initListeners(){
        //recommend焦点框移动
       recommend.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewBridge.setFocusView(recommend, 1f);
            }
        }, 500);
        mViewPager.setOnPageChangeListener(new MyOnPageChanger());
        // The pager starts hidden, and the left key on applied hides it again.
        mViewPager.setVisibility(View.GONE);
        //焦点处理
        recommend.setOnFocusChangeListener(this);
        applied.setOnFocusChangeListener(this);
        rl_marvellous.setOnFocusChangeListener(this);
        rl_collection.setOnFocusChangeListener(this);
        rl_shop.setOnFocusChangeListener(this);
        rl_music.setOnFocusChangeListener(this);
        rl_browser.setOnFocusChangeListener(this);
        rl_install.setOnFocusChangeListener(this);
        lg_setting.setOnFocusChangeListener(this);
        lg_applic.setOnFocusChangeListener(this);
        lg_uninstall.setOnFocusChangeListener(this);
        //点击事件处理
        recommend.setOnClickListener(this);
        applied.setOnClickListener(this);
        rl_marvellous.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        rl_music.setOnClickListener(this);
        rl_browser.setOnClickListener(this);
        rl_install.setOnClickListener(this);
        lg_setting.setOnClickListener(this);
        lg_applic.setOnClickListener(this);
        lg_uninstall.setOnClickListener(this);
        //键盘处理
        recommend.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                // Down from recommend: record tab 1, make both tab buttons unfocusable so the
                // default focus search cannot land on them, then focus the first tile 50 ms later
                // so that request runs after the framework's own move.
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    iscontrol=1;
                    recommend.setTextColor(getResources().getColor(R.color.white));
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                    applied.setFocusable(false);
                    applied.setFocusableInTouchMode(false);
                    rl_marvellous.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rl_marvellous.requestFocus();
                        }
                    }, 50);
                } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    applied.setFocusable(true);
                    applied.setFocusableInTouchMode(true);
                    recommend.setTextColor(getResources().getColor(R.color.gray_light));
                    applied.setTextColor(getResources().getColor(R.color.white));
                    mSwitch.setInAnimation(AnBoMainActivity.this, R.anim.anbo_slide_out_right);
                    mSwitch.setOutAnimation(AnBoMainActivity.this, R.anim.anbo_slide_out_left);
                    mSwitch.showNext();
                    promote_page.setVisibility(View.GONE);
                    mApply.setInAnimation(AnBoMainActivity.this,R.anim.anbo_slide_in_right);
                    mApply.setOutAnimation(AnBoMainActivity.this,R.anim.anbo_slide_in_left);
                    mApply.showNext();
                }
                return false;
            }
        });
        applied.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                // Left from applied reverses the switch; a ViewSwitcher holds two children, so
                // showNext toggles back to the recommend page and its tiles.
                if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    recommend.setTextColor(getResources().getColor(R.color.white));
                    applied.setTextColor(getResources().getColor(R.color.gray_light));
                    mSwitch.setInAnimation(AnBoMainActivity.this, android.R.anim.slide_in_left);
                    mSwitch.setOutAnimation(AnBoMainActivity.this, android.R.anim.slide_out_right);
                    mSwitch.showNext();
                    mApply.setInAnimation(AnBoMainActivity.this, android.R.anim.slide_out_right);
                    mApply.setOutAnimation(AnBoMainActivity.this,android.R.anim.slide_in_left);
                    mApply.showNext();
                    mViewPager.setVisibility(View.GONE);
                } else if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    iscontrol=2;
                    mRecyclerViewBridge.setUpRectResource(R.color.tm);
                    applied.setTextColor(getResources().getColor(R.color.white));
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                } else if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
                return false;
            }
        });
        rl_marvellous.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                // Tabs were made unfocusable on the way down, so both are restored before
                // recommend takes focus; otherwise requestFocus on recommend would fail.
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    applied.setFocusable(true);
                    applied.setFocusableInTouchMode(true);
                    recommend.setFocusable(true);
                    recommend.setFocusableInTouchMode(true);
                    recommend.requestFocus();
                }else if(i == KeyEvent.KEYCODE_DPAD_DOWN){
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                    lg_setting.requestFocus();
                }
                return false;
            }
        });
        // Only UP is handled on this tile; other keys use the default focus search.
        rl_collection.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    applied.setFocusable(true);
                    applied.setFocusableInTouchMode(true);
                    recommend.setFocusable(true);
                    recommend.setFocusableInTouchMode(true);
                    recommend.requestFocus();
                }
                return false;
            }
        });
        // Same UP handling as the collection tile.
        rl_browser.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    applied.setFocusable(true);
                    applied.setFocusableInTouchMode(true);
                    recommend.setFocusable(true);
                    recommend.setFocusableInTouchMode(true);
                    recommend.requestFocus();
                }
                return false;
            }
        });
        // Down from this tile and the next two goes to the settings button, as for the first tile.
        rl_shop.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                    lg_setting.requestFocus();
                }
                return false;
            }
        });
        rl_music.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                    lg_setting.requestFocus();
                }
                return false;
            }
        });
        rl_install.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {
                    recommend.setFocusable(false);
                    recommend.setFocusableInTouchMode(false);
                    lg_setting.requestFocus();
                }
                return false;
            }
        });
        // UP returns to the page focus came from: the first tile for tab 1 or the pager for tab 2,
        // with the frame drawable set to R.color.tm. RIGHT moves to the next button only on tab 2;
        // on tab 1 the default search is left to decide.
        lg_setting.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    mRecyclerViewBridge.setUpRectResource(R.color.tm);
                    if (iscontrol == 1) {
                        rl_marvellous.requestFocus();
                    } else if (iscontrol == 2) {
                        mViewPager.requestFocus();
                    }
                }else if(i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (iscontrol == 2) {
                        lg_applic.requestFocus();
                    }
                }
                return false;
            }
        });
        // Same rules as lg_setting, moving right to lg_uninstall on tab 2.
        lg_applic.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    mRecyclerViewBridge.setUpRectResource(R.color.tm);
                    if (iscontrol == 1) {
                        rl_marvellous.requestFocus();
                    } else if (iscontrol == 2) {
                        mViewPager.requestFocus();
                    }
                }else if(i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (iscontrol == 2) {
                        lg_uninstall.requestFocus();
                    }
                }
                return false;
            }
        });
        // Last button in the row, so only UP is handled.
        lg_uninstall.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                if (i == KeyEvent.KEYCODE_DPAD_UP) {
                    mRecyclerViewBridge.setUpRectResource(R.color.tm);
                    if (iscontrol == 1) {
                        rl_marvellous.requestFocus();
                    } else if (iscontrol == 2) {
                        mViewPager.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Asks SysAppService for the app list; the result comes back through getSysAppSuccess or
     * getSysAppFailure. It is also called on package removal and from onRestart, so each call
     * rebuilds all grid pages.
     */
    public void init(){

        service = new SysAppService(this);
        service.getSysApp();
    }



    /**
     * Splits the apps into pages of 10 and builds one 5-column grid per page. For example, 23
     * package names give 23 / 10 = 2 with remainder 3, so PageCount is 3, and the pages take items
     * [0,10), [10,20) and [20,23). The page count comes from packageNames, while the slices come
     * from items.
     */
    @Override
    public void getSysAppSuccess(List<AddAPPItem> items, List<String> packageNames) {
        sysApps = items;
        int pkgSize = packageNames.size();
        PageCount = pkgSize / 10;
        if (pkgSize % 10 != 0) {
            PageCount = PageCount + 1;
        }//分页显示
        pageFlags = new int[(PageCount)];
        mLists = new ArrayList<GridView>();

        LogDog.d("-=-==--==-=--=-=PageCount:" + PageCount);
        for (int i = 0; i < PageCount; i++) {
            // Each page is its own grid with listeners that close over gv, so key and click
            // handling stays tied to that page.
            final MGridView gv = new MGridView(this);

            gv.setHorizontalSpacing(10);//设置横向间距
            gv.setVerticalSpacing(10);//设置纵向间距
            gv.setSelector(R.drawable.anbo_bg_grid_item);

            int start = i * 10;
            int end = start + 10;
            // Clamps the last page; with 23 items the third page ends at 23, not 30.
            if (end >= sysApps.size()) {
                end = sysApps.size();
            }
            LogDog.d("-=-==--==-=--=-=start:" + start + "     end:" + end);
            List<AddAPPItem> subList = sysApps.subList(start, end);
            appAdapter = new AnBoHomeAddAdapter(subList);
            //adapter绑定数据
            //配置属性
            gv.setPadding(45, 45, 45, 45);
            gv.setClipChildren(false);
            gv.setClipToPadding(false);
            gv.setAdapter(appAdapter);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            // Five columns, which makes positions 0 to 4 the top row checked by the UP handler.
            gv.setNumColumns(5);
            appAdapter.notifyDataSetChanged();
            gv.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if(keyEvent.getAction() == KeyEvent.ACTION_UP){
                        return false;
                    }
                    // Pages kept off screen by the pager ignore keys.
                    if(!gv.isShown())return false;
                    switch (i){
                        case KeyEvent.KEYCODE_DPAD_UP:
                            applied.setFocusable(true);
                            applied.setFocusableInTouchMode(true);
                            // UP from the top row clears the frame from oldView and focuses the
                            // applied tab; from lower rows the default search moves up one row.
                            if (positions >= 0 && positions <= 4) {
                                mRecyclerViewBridge.setUnFocusView(oldView);
                                applied.setFocusable(true);
                                applied.setFocusableInTouchMode(true);
                                applied.requestFocus();
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Keeps the tab out of focus while moving down through the grid.
                            applied.setFocusable(false);
                            applied.setFocusableInTouchMode(false);
                            break;
                    }
                    return false;
                }
            });
            gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int i, long l) {
                    LogDog.d("-=-==--==-=--=-=start:" + i);
                    // Remembered for the top-row check in the key listener.
                    positions = i;// 保存加入第几个(左上角第一个)
                    // Moves the frame onto the selected cell at normal scale.
                    mRecyclerViewBridge.setFocusView(view, 1f);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    LogDog.d("--==---===-=-=positions:" + position);
                    // Positions are relative to this page's adapter, which holds only that page's
                    // slice.
                    AddAPPItem item = (AddAPPItem) gv.getAdapter().getItem(position);
                    if (item == null) {
                        return;
                    }
                    String packagename = item.packageName;
                    LogDog.d("-=-=--=-==-=-=-=-=-=-=packageName:" + packagename);
                    // Items with no package name are ignored.
                    if (packagename != null) {
                        launchAppFromPackage(packagename);
                    }
                }
            });
            mLists.add(gv);
        }
        // Wrapped in runOnUiThread so the pager is touched on the main thread whatever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter=new MyViewPagerAdapter(AnBoMainActivity.this,mLists);
                mViewPager.setAdapter(adapter);
            }
        });
    }


    /**
     * On failure nothing changes, and the grids from the last successful load stay in place.
     */
    @Override
    public void getSysAppFailure() {

    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> adapers, List<String> addApplianceName) {

    }

    /**
     * Only records the selected page; scroll events are ignored.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }
        @Override
        public void onPageSelected(int i) {
            index = i;
            LogDog.i("devuser当前在第" + index + "页");
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
    /******************************点击事件*****************************************************/
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each view that gains focus sets the frame drawable, moves the frame onto itself and
        // records itself in oldView; on focus loss the frame is cleared from oldView. Tabs and
        // bottom buttons use scale 1f and tiles 1.1f.
        switch (view.getId()) {
            case R.id.bt_recommend:
                if (hasFocus) {
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_button_bg_focus);
                    mRecyclerViewBridge.setFocusView(recommend, 1f);
                    oldView = recommend;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.bt_applied:
                if (hasFocus) {
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_button_bg_focus);
                    mRecyclerViewBridge.setFocusView(applied, 1f);
                    oldView = applied;
                    // When applied gains focus, recommend is made focusable again after earlier
                    // down moves took it out, so LEFT can reach it.
                    recommend.setFocusable(true);
                    recommend.setFocusableInTouchMode(true);
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_marvellous:
                if (hasFocus) {
                    // The tile grows to 1.1f, so it is brought to the front to draw over its
                    // neighbours.
                    rl_marvellous.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_marvellous, 1.1f);
                    oldView = rl_marvellous;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_collection:
                if (hasFocus) {
                    rl_collection.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_collection, 1.1f);
                    oldView = rl_collection;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_shop:
                if (hasFocus) {
                    rl_shop.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_shop, 1.1f);
                    oldView = rl_shop;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_music:
                if (hasFocus) {
                    rl_music.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_music, 1.1f);
                    oldView = rl_music;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_browser:
                if (hasFocus) {
                    rl_browser.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_browser, 1.1f);
                    oldView = rl_browser;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            case R.id.rl_install:
                if (hasFocus) {
                    rl_install.bringToFront();
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(rl_install, 1.1f);
                    oldView = rl_install;
                } else {
                    mRecyclerViewBridge.setUnFocusView(oldView);
                }
                break;
            // The bottom buttons neither set oldView nor clear the frame on focus loss; the next
            // focused view moves it.
            case R.id.lg_setting:
                if (hasFocus) {
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(lg_setting, 1f);
                }
                break;
            case R.id.lg_applic:
                if (hasFocus) {
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    // The frame is drawn around the container fl rather than the button itself.
                    mRecyclerViewBridge.setFocusView(fl, 1f);
                }
                break;
            case R.id.lg_uninstall:
                if (hasFocus) {
                    mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);
                    mRecyclerViewBridge.setFocusView(lg_uninstall, 1f);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The tiles and buttons open screens in this app or launch other apps by package name. The
        // "num" extra tells the opened activity which content to show; collection and music open
        // the same activity with values 2 and 3.
        switch (view.getId()){
            case R.id.rl_marvellous:
                intent = new Intent(this, MarvellActivity.class);
                intent.putExtra("num", 1);
                startActivity(intent);
                break;
            case R.id.rl_collection:
                intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("num", 2);
                startActivity(intent);
                break;
            case R.id.rl_music:
                intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("num", 3);
                startActivity(intent);
                break;
            case R.id.rl_install:
                intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_browser:
                // Launched by package name, so a missing browser ends in the toast in
                // launchAppFromPackage.
                launchAppFromPackage("com.android.browser");
                break;
            case R.id.rl_shop:
                startActivity(new Intent(this,HKE360MarketOneMainActivity.class));
                break;
            case R.id.lg_setting:
                launchAppFromPackage("com.android.tv.settings");
                break;
            case R.id.lg_applic:
                startActivity(new Intent(this,ApplianceActivity.class));
                break;
            case R.id.lg_uninstall:
                startActivity(new Intent(this,UninstallActivity.class));
                break;
        }
    }
    /******************************other*****************************************************/

    private int getWifiLevel() {
        // Returns -1 when Wi-Fi is not connected; otherwise calculateSignalLevel maps the RSSI
        // onto 4 levels, 0 to 3.
        NetworkInfo wifiNetInfo = ((ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetInfo != null && wifiNetInfo.isConnected()){
            WifiManager myWifiManager = (WifiManager) DesktopMainApp.getAppCtx().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = myWifiManager.getConnectionInfo();
            int level = WifiManager.calculateSignalLevel(info.getRssi(),4);
            return level;//0,1,2,3
        }
        return -1;
    }

    //----------------系统相关的应用跳转----------

    public void launchAppFromPackage(String pkg) {
        // getLaunchIntentForPackage returns null for a package that is missing or has no launcher
        // activity; any exception from the launch is caught, logged and shown as a toast, so
        // callers need not check.
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(AnBoMainActivity.this, getResources().getString(R.string.launcher_app_err),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when an Ethernet network exists and is connected.
     */
    private boolean isEthernetOn() {
        ConnectivityManager tManager = (ConnectivityManager) DesktopMainApp.getAppCtx()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = tManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public void updateTime() {
        timeV.setText(getTime());
    }

    /**
     * Builds a zero-padded 24-hour time from HOUR_OF_DAY; for example 9:05 gives "09" + ":" + "05"
     * = "09:05", and 14:30 gives "14:30". The system 12/24 setting is read into is24hFormat but
     * does not change the text.
     */
    public String getTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());//默认是24小时格式,不处理12小时显示
        String hourStr, minuterStr;
        String strTime = "";

        if (hour >= 10) {
            hourStr = Integer.toString(hour);
        } else {
            hourStr = "0" + Integer.toString(hour);
        }
        strTime = strTime + hourStr;
        strTime = strTime + ":";
        if (minute >= 10) {
            minuterStr = Integer.toString(minute);
        } else {
            minuterStr = "0" + Integer.toString(minute);
        }
        strTime = strTime + minuterStr;
        return strTime;//11:34
    }

    /**
     * Updates both network icons from the current state and, the first time any network is up,
     * starts the config fetch.
     */
    public void updateStatus() {
        boolean netIsOn = false;
        boolean wifiIsOn = false;
        boolean ethIsOn = false;
        int level = getWifiLevel();
        LogDog.d("wifi_level = " + level);
        // Shifts the level from -1..3 to 0..4 so "not connected" lands in default; for example
        // level 2 becomes case 3 and shows the third Wi-Fi icon.
        switch (level + 1) {
            case 1:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi1);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                wifiIsOn = true;
                break;
            case 2:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi2);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                wifiIsOn = true;
                break;
            case 3:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi3);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                wifiIsOn = true;
                break;
            case 4:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi4);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                wifiIsOn = true;
                break;
            default:
                break;
        }
        // Covers the default case, so Wi-Fi that is off hides its icon without collapsing the
        // layout.
        if (wifiIsOn == false) {
            wifiV.setVisibility(View.INVISIBLE);
        }
        if (isEthernetOn()) {
            ethIsOn = true;
            ethV.setImageResource(R.mipmap.anbo_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
        }
        if (ethIsOn == false) {
            ethV.setVisibility(View.INVISIBLE);
        }
        // With neither Ethernet nor Wi-Fi connected, ethV is reused to show the second wired icon.
        if(!isEthernetOn() && level == -1){
            ethV.setImageResource(R.mipmap.anbo_eth_icon2);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
        }
        netIsOn = wifiIsOn || ethIsOn;
        // Starts at most one fetch thread at a time and none once a fetch has succeeded.
        if (netIsOn && !netInfoThOver && !netInfoThStart) {
            netInfoThStart = true;
            new GetNetInfoTh().start();
        }
    }

    /**
     * Returns true only if the downloaded APK's signing certificates equal this app's own,
     * compared element by element in order by Arrays.equals; an unreadable or unsigned archive, or
     * a failed lookup of this package, gives false.
     */
    private boolean hasOwnSignature(String apkPath) {
        PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return self.signatures != null && Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns this app's versionCode, or 0 if the lookup fails; UpdateAppTh compares it with the
     * server version.
     */
    public int getAppVer() {
        int curVerCode = 0;
        try {
            PackageInfo info = DesktopMainApp.getAppCtx().getPackageManager()
                    .getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0);
            curVerCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return curVerCode;
    }

    /**
     * Background fetch of the XML config: it stores the ordering package string, starts
     * UpdateAppTh with the server version and URL, and posts a scrolling notice when the current
     * time falls inside the notice window.
     */
    class GetNetInfoTh extends Thread {
        @Override
        public void run() {
            InputStream is = null;
            String urlStr[] = {"https://launcher-update.example/data/sms/update.xml"};
            SAXParserFactory factory = null;
            SAXParser mSaxParser = null;
            factory = SAXParserFactory.newInstance();
            //禁止解析外部实体
            try {
                // External general and parameter entities are switched off before the parser is
                // created; if a feature is not supported this is only logged.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                LogDog.e("setFeature err");
            }
            try {
                mSaxParser = factory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("newSAXParser err");
            }
            // Tries each URL in order and stops at the first one that completes; an exception
            // moves on to the next.
            for (String url : urlStr) {
                try {
                    LogDog.i("------------" + url);
                    URL urlobj = new URL(url);
                    URLConnection connection = urlobj.openConnection();
                    // 10 s connect timeout.
                    connection.setConnectTimeout(10000);
                    connection.connect();
                    is = connection.getInputStream();
                    LogDog.i("------------" + is);
                    XMLSaxTools tools = new XMLSaxTools();
                    mSaxParser.parse(is, tools);
                    String ver = tools.getVerCodeStr();
                    String url_ = tools.getVerUrl();
                    String pckName = tools.getOrderPckStr();
                    // The ordering package string is saved to LocalShare only when it differs from
                    // the stored value.
                    if (!pckName.equals((String) LocalShare.getInstance().getAppObject(DMgr.order))) {
                        LocalShare.getInstance().saveAppObject(DMgr.order, pckName);
                    }
                    String msg = tools.getMsgStr();
                    String start = tools.getStartTimeStr();
                    String end = tools.getEndTimeStr();
                    String fontSizeStr = tools.getFontSizeStr();
                    String fontColorStr = tools.getFontColorStr();
                    String showTime = tools.getShowTimeStr();
                    try {
                        LogDog.d("verUrlStr:" + url_);
                        // The updater starts before the notice window is checked, so a bad date
                        // below does not stop an update.
                        new UpdateAppTh(ver, String.valueOf(getAppVer()), url_).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("ver parse err");
                    }
                    // Window times are parsed as "yyyy-MM-dd HH:mm:ss" in GMT+8 and compared with
                    // the current epoch time, so the device time zone does not shift the window.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    long startL = sdf.parse(start).getTime();
                    long endL = sdf.parse(end).getTime();
                    Date curDate = new Date(System.currentTimeMillis());
                    long curTimeL = curDate.getTime();
                    LogDog.d("curTimeL = " + sdf.format(curTimeL));
                    LogDog.d("curDate = " + sdf.format(curDate));
                    // Inclusive at both ends. The display time is given in seconds and turned into
                    // milliseconds, so "30" becomes 30000 ms before MHandler hides the notice.
                    if (curTimeL <= endL && curTimeL >= startL) {
                        Message msg_ = new Message();
                        msg_.what = SHOW_SCROLL_MSG;
                        Bundle data = new Bundle();
                        data.putString("scrollMsg", msg);
                        data.putString("color", fontColorStr);
                        data.putInt("size", Integer.valueOf(fontSizeStr));
                        data.putLong("time", Integer.valueOf(showTime) * 1000L);
                        msg_.setData(data);
                        mHandler.sendMessage(msg_);
                    }
                    // Marks success so updateStatus never starts another fetch.
                    netInfoThOver = true;
                    break;
                } catch (Exception e) {
                    LogDog.e("GetTipsTh " + e);
                    LogDog.i("------------" + e);
                    // A failure leaves netInfoThOver false, so a later network or signal broadcast
                    // can start a new attempt.
                    netInfoThOver = false;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("is close first err");
                    }
                }
            }
            // Cleared whether or not the fetch succeeded, so the guard in updateStatus only
            // prevents overlapping threads.
            netInfoThStart = false;
        }
    }

    /**
     * Downloads the update APK into the app's private files directory when the server version is
     * higher, shows the progress, checks the signature and then asks MHandler to show the install
     * dialog.
     */
    class UpdateAppTh extends Thread {//下载应用
        String newVerStr = null;
        String oldVerStr = null;
        String serUrl = null;

        /**
         * Holds the server version, this app's version and the download URL, all as strings parsed
         * in run.
         */
        public UpdateAppTh(String newVerStr, String oldVerStr, String serUrl) {
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
        }

        @Override
        public void run() {
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // A version that is not a number throws here, and the catch below hides the
                // progress text.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);
                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));

                // Downloads only when the server version is strictly higher; for example installed
                // 5 and server 6 downloads, while 6 and 6 does nothing.
                if (!(oldVer >= newVer)) {
                    String appPath = DesktopMainApp.getAppCtx().getFilesDir()
                            .getAbsolutePath() + File.separator + "Apk.apk";
                    File mFile = new File(appPath);
                    // The old file is removed so a failed download cannot leave a stale APK that
                    // looks complete.
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    URL url_ = new URL(serUrl);
                    URLConnection conn = url_.openConnection();
                    conn.setConnectTimeout(10000);//设置连接超时时间为10s
                    conn.connect();
                    in = conn.getInputStream();
                    // From API 24, opening a file world-readable throws a SecurityException, so
                    // newer systems use private mode.
                    if (Build.VERSION.SDK_INT >= 24) {
                        out = openFileOutput("Apk.apk",
                                Activity.MODE_PRIVATE);
                    } else {
                        out = openFileOutput("Apk.apk",
                                Activity.MODE_WORLD_READABLE);
                    }
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    int deltaLen = 0;
                    int curPercent = -1, oldPercent;
                    int contentLen = conn.getContentLength();
                    String titleStr = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                    final StringBuilder percentStr = new StringBuilder();
                    percentStr.append(titleStr);
                    percentStr.append(" ");
                    int percentLen = percentStr.length();
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        deltaLen += len;
                        LogDog.i("主界面----------》：" + (float) deltaLen);
                        oldPercent = curPercent;
                        // Percentage of the reported length; for example 1024 bytes of 2000 give
                        // (int)(0.512 * 100) = 51. The UI is posted only when this value changes,
                        // not for every 1024-byte block.
                        curPercent = (int) (deltaLen / (float) (contentLen) * 100);
                        if (oldPercent != curPercent) {
                            int curPercentLen = percentStr.length();
                            // Trims the builder back to the title prefix so each update shows one
                            // value, such as the title followed by "51%".
                            if (curPercentLen > percentLen) {
                                percentStr.delete(percentLen, curPercentLen);
                            }
                            percentStr.append(curPercent);
                            percentStr.append("%");
                            final String percentText = percentStr.toString();
                            AnBoMainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!updateTextV.isShown()) {
                                        updateTextV.setVisibility(View.VISIBLE);
                                    }
                                    updateTextV.setText(percentText);
                                }
                            });
                        }
                    }
                    out.flush();
                    // The file is installed only if it carries this app's signature; on a mismatch
                    // it is deleted, the progress is hidden and no dialog is shown.
                    if (!hasOwnSignature(appPath)) {
                        LogDog.e("apk signature mismatch");
                        mFile.delete();
                        AnBoMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTextV.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    // Hands both version strings to MHandler, which shows the confirm dialog on
                    // the main thread.
                    Bundle data = new Bundle();
                    data.putString("newVerStr", newVerStr);
                    data.putString("oldVerStr", oldVerStr);
                    Message msg = new Message();
                    msg.setData(data);
                    msg.what = SHOW_UPDATE_MSG;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AnBoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTextV.setVisibility(View.GONE);
                    }
                });
            } finally {
                // Streams are closed whether the download succeeded, failed or returned early
                // after the signature check.
                serUrl = null;
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        LogDog.e("close url err");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        LogDog.e("close file err");
                    }
                }
            }
        }
    }

    /**
     * Runs only for keys not consumed by the view listeners. BACK is always swallowed, so this
     * screen cannot be left with it; RIGHT on applied and UP on either tab are also swallowed so
     * focus cannot leave the tab row in those directions.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (oldView == applied) {
                return true;
            }
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (oldView == applied || oldView == recommend) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On removal, stores the package name in DMgr and maindeleteAppPkg and rebuilds the grids at
     * once through init; on addition it only stores the name in DMgr, and the rebuild waits for
     * onRestart.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Package broadcasts always carry a package: URI (the filter requires it), and its
            // scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                DMgr.deleteAppPkg = packageName;
                maindeleteAppPkg = packageName;
                init();
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                DMgr.addAppPkg = packageName;
            }
        }
    };

    /**
     * Keeps the clock and the network icons current while the activity is resumed.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // TIME_CHANGED updates the clock here and then also reaches the else branch below, so
            // it refreshes the network icons too; TIME_TICK only updates the clock.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                updateTime();
            }
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            } else {
                updateStatus();
            }
        }
    };

    /**
     * netReceiver is registered here and unregistered in onPause, so the two calls stay paired.
     * The clock is set at once because TIME_TICK arrives only once a minute.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(net_change_action);
        filter.addAction(wifi_signal_action);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(netReceiver, filter);
        updateTime();
    }
    @Override
    protected void onPause() {
        unregisterReceiver(netReceiver);
        super.onPause();
    }
    /**
     * When coming back to this screen, a pending removal wins: its name is cleared, the grid
     * selection goes back to the first cell and the grids are rebuilt. Otherwise a pending install
     * in DMgr is cleared and also triggers a rebuild.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (maindeleteAppPkg != null) {
            LogDog.d("-=-==--=-=-=-=-" + maindeleteAppPkg);
            maindeleteAppPkg = null;
            positions = 0;
            init();
        } else if (DMgr.addAppPkg != null) {
            LogDog.d("-=-==--=-=-=-=-" + DMgr.addAppPkg);
            DMgr.addAppPkg = null;
            init();
        }
    }
    /**
     * After unregistering the package receiver, starts a fresh instance of this activity, so
     * closing it brings the home screen straight back.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(appReceiver);
        super.onDestroy();
        Intent intents = new Intent();
        intents.setClass(this, AnBoMainActivity.class);
        startActivity(intents);
    }

    /**
     * Runs on the main thread, because it was created there in initViews, and carries out the UI
     * work requested by the background threads.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case HIDE_SCROLL_MSG:
                    LogDog.i("HIDE_SCROLL_MSG方法执行");
                    // Clearing the ellipsize stops the marquee before the notice bar is hidden.
                    scrollTextView.setEllipsize(null);
                    scrollTextRootV.setVisibility(View.GONE);
                    break;

                case SHOW_SCROLL_MSG:
                    if (data != null) {
                        try {
                            String scrollMsg = data.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + scrollMsg);
                            if (!TextUtils.isEmpty(scrollMsg)) {
                                scrollTextView.setText(scrollMsg);
                                LogDog.d("------------------>Color:" + data.getString("color"));
                                // The colour comes from the config; a value Color.parseColor
                                // cannot read throws, and the catch below logs it and leaves the
                                // notice as it was.
                                scrollTextView.setTextColor(Color.parseColor(data.getString("color")));
                                scrollTextView.setTextSize(data.getInt("size"));

                                scrollTextRootV.setVisibility(View.VISIBLE);
                                scrollTextView.setBackgroundColor(Color.parseColor("#a0000000"));
                                // The notice is stretched to the full display width; -2 is
                                // WRAP_CONTENT for the height.
                                int dw = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dw, -2);
                                scrollTextView.setLayoutParams(params);
                                long time = data.getLong("time");
                                LogDog.i("time===" + time);
                                // Hides the notice after the time from the config, in
                                // milliseconds.
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG, time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("set scroll text err");
                        }
                    }
                    break;
                case SHOW_UPDATE_MSG:
                    if (data != null) {
                        String newVerStr = data.getString("newVerStr");
                        String oldVerStr = data.getString("oldVerStr");
                        // UpdateAppTh puts only the two version keys, so this lookup gets null
                        // when the message comes from that thread.
                        String url_ = data.getString("update-url");
                        UpdateMsgDialog dialog = new UpdateMsgDialog(AnBoMainActivity.this, R.style.MenuDialog,
                                newVerStr, oldVerStr, url_);
                        dialog.setOnResultListener(new UpdateMsgDialog.OnResultListener() {
                            @Override
                            public void onResult(boolean confirm) {
                                // Confirming installs the downloaded Apk.apk through InstallUtils;
                                // the progress text is hidden whichever button is pressed.
                                if (confirm) {
                                    InstallUtils.fileProviderURlInstallation("Apk.apk");
                                }
                                updateTextV.setVisibility(View.GONE);
                            }
                        });
                        dialog.show();
                    }
                    break;
                case SHOW_INSTALL_MSG:
                    // Opens the downloaded Apk.apk from the files directory with the package
                    // installer, using a file URI and the APK MIME type.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String fileName = "Apk.apk";
                    File mFile = new File(DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath(), fileName);
                    intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
            }

        }
    }
}
