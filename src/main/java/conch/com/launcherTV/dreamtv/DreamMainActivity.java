/*
 * Runs a TV home screen with three areas switched sideways by the D-pad: two quick-launch grids of
 * fixed and user-chosen app slots, a vertically paged grid of every app reported by SysAppService,
 * and a row of settings, startup and uninstall shortcuts. Key listeners on each grid decide when
 * focus leaves an area, then swap ViewSwitcher panels, rescale the tab labels and move the shared
 * highlight overlay through imgSel. The user's slot choices are persisted through LocalShare as
 * lists of package names, with null marking an empty slot, and are rebuilt into AddAPPItem lists
 * whenever they change. Broadcast receivers keep the clock, network, storage and app lists
 * current. Worker threads fetch a remote config, the city and weather, and download APK updates,
 * passing most results back as MHandler messages handled on the main thread.
 */
package conch.com.launcherTV.dreamtv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.DreamAddAppAdapter;
import conch.com.launcherTV.adapter.DreamQuickAdapter;
import conch.com.launcherTV.adapter.DreamQuickAdapter2;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.aok.SelfMainActivity;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.TipsMsgDialog;
import conch.com.launcherTV.pubilc.WeatherXMLsaxTools;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.utils.WeatherData;
import conch.com.launcherTV.pubilc.utils.toChineseNumUtill;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MarqueeText;
import conch.com.launcherTV.pubilc.view.VerticalAdapter;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Acts as its own click and focus listener for the bottom shortcut row, and as the OnAppCallback
 * that SysAppService calls with the installed-app list.
 */
public class DreamMainActivity extends Activity implements OnAppCallback, View.OnClickListener,View.OnFocusChangeListener{

    private TextView timeV, cityV, dayV, monthV, lowV, highV, tv_recom, tv_apps, tv_setting;
    private ImageView wifiV, ethV, uDiskV, weatherV, iv_sys_setting, iv_start_up, iv_delete_app, apps_top_sign, apps_bottom_sign;
    private MarqueeText upmessageTextView;
    /**
     * Full app list from the last getSysAppSuccess call; each page of the app grid is a subList
     * view over it.
     */
    private List<AddAPPItem> sysApps;
    private DreamAddAppAdapter appAdapter, addAdapter;
    private RelativeLayout gv_addapp, dream_live, sys_setting, start_up, delete_app;
    private MGridView addgv;
    private CustomProgressBar customProgressBar;
    private GridView dream_app_add_1, dream_app_add_2;
    private DreamQuickAdapter quickAdapter;
    private DreamQuickAdapter2 quickAdapter2;
    /**
     * AddAPPItem rows shown in the first quick grid, rebuilt by getCollApp1 from appPkgNames; a
     * row with a null package name is an empty slot.
     */
    private List<AddAPPItem> addApps = new ArrayList<>();
    /**
     * Weather entries written by GetWeatherTh on its worker thread and read by the WEATHER case of
     * MHandler, which uses only the first entry.
     */
    List<WeatherData> listAppData;
    private List<AddAPPItem> addApps2 = new ArrayList<>();
    private RelativeLayoutImageSelecter imgSelV;
    private ViewSwitcher viewswitch_apps, viewswitch_setting, vs_add1,vs_add2;
    /**
     * One MGridView per page of the app grid, indexed by page number; the delayed focus-restoring
     * runnables fetch page 0 or the current page from here.
     */
    private ArrayList<MGridView> mLists;
    private VerticalViewPager mViewPager;
    private VerticalAdapter verticalAdapter;

    private int PageCount;//总页数

    /**
     * Message codes for MHandler; HOTKEY has value 0 and is handled by the case that launches the
     * stored self-starting app, while CITY and WEATHER come from GetWeatherTh.
     */
    public static final int HOTKEY = 0;
    public static final int DOWNLOADNUM = 3;
    public static final int HIDE_SCROLL_MSG = 4;
    public static final int SHOW_SCROLL_MSG = 5;
    private static final int HIDE_DOWS = 6;
    public static final int SHOW_UPDATE_MSG = 7;
    public static final int CITY = 32;
    public static final int WEATHER = 33;
    JChineseConvertor jChineseConvertor;
    /**
     * Static so the worker threads and task classes can post to it; initViews replaces it with a
     * new instance each time it runs.
     */
    public static MHandler mHandler;
    private SysAppService service;
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    private final String STORAGE_PATH = "/storage";//存储设备的父路径
    private final String SDCARD_FILE_NAME = "sdcard";//内置外置SD卡的名字

    private final static int appsPerPageNum = 14;//每页App数量
    /**
     * Persisted package names for the six slots of the first quick grid and the eight of the
     * second, stored under dream_app_add_1 and dream_app_add_2; the list index is the grid
     * position and a null entry is an empty slot.
     */
    private List<String> appPkgNames;
    private List<String> appPkgNames2;
    /**
     * Last selected position in each quick grid; it is also the slot the add picker writes into
     * after a click on an empty slot.
     */
    private int addPos1, addPos2;
    /**
     * Marks which quick grid opened the add picker, so the picker's click handler knows which list
     * to update; both are cleared once a choice is made.
     */
    private boolean isAddGrid1, isAddGrid2;
    /**
     * positions is the selected index within whichever app page was last selected, shared by every
     * page's listeners; addgvPos is the selected index in the add picker.
     */
    private int positions, addgvPos;
    /**
     * Current page of the vertical app pager, kept up to date by MyOnPageChanger.
     */
    private int index = 0;
    /**
     * isRefresh is set when a package is removed, so the next LEFT from the settings row reselects
     * a valid app; isAdd is set when a package is installed while the app pages are hidden, for
     * onRestart to handle.
     */
    private boolean isRefresh = false, isAdd = false;
    private boolean netInfoThOver = false;//获取网络信息是否结束
    private boolean netInfoThStart = false;//获取网络信息是否开始
    private boolean weathInfoThOver = false;//获取天气信息是否结束
    private boolean weathInfoThStart = false;//获取天气信息是否开始
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * One worker thread over an unbounded queue, so UpdateAppTh and each DownApkTh run one after
     * another in the order GetNetInfoTh submits them, never in parallel.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES, queue);
    /**
     * Guards onResume so the four receivers are registered once per instance; onDestroy
     * unregisters all four.
     */
    private boolean receiversRegistered = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dream_main_layout);
        // Views must be bound and mHandler created before listeners are attached and before init
        // starts loading apps, since both of those steps dereference the fields set here.
        initViews();
        initListeners();
        init();
        // Queued on the main looper rather than handled inline; the handler's case 0 launches the
        // package stored under selfStarting in LocalShare, if one is set.
        mHandler.sendEmptyMessageDelayed(HOTKEY, 0);
    }

    private void initViews() {
        // Created on the main thread, so the Handler binds to the main looper and messages posted
        // from worker threads are handled on the UI thread.
        mHandler = new MHandler();
        upmessageTextView = (MarqueeText) findViewById(R.id.tv_upmessage);
        customProgressBar = (CustomProgressBar) findViewById(R.id.cpb_progressbar);
        customProgressBar.setMaxProgress(100);//设置最大进度值为100
        customProgressBar.setProgressColor(getResources().getColor(R.color.colorPrimary));//设置进度条的颜色

        timeV = (TextView) findViewById(R.id.main_page_left_time);
        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);
        cityV = (TextView) findViewById(R.id.main_page_left_city);
        dayV = (TextView) findViewById(R.id.main_page_left_day);
        monthV = (TextView) findViewById(R.id.main_page_left_month);
        lowV = (TextView) findViewById(R.id.main_page_left_low);
        highV = (TextView) findViewById(R.id.main_page_left_high);
        weatherV = (ImageView) findViewById(R.id.dream_weather);
        tv_recom = (TextView) findViewById(R.id.tv_recom);
        tv_apps = (TextView) findViewById(R.id.tv_apps);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        dream_app_add_1 = (GridView) findViewById(R.id.dream_app_add_1);
        dream_app_add_2 = (GridView) findViewById(R.id.dream_app_add_2);
        addgv = (MGridView) findViewById(R.id.addgv);
        gv_addapp = (RelativeLayout) findViewById(R.id.gv_addapp);
        dream_live = (RelativeLayout) findViewById(R.id.dream_live);
        vs_add1 = (ViewSwitcher) findViewById(R.id.viewswitch_add1);
        vs_add2 = (ViewSwitcher) findViewById(R.id.viewswitch_add2);

        viewswitch_apps = (ViewSwitcher) findViewById(R.id.viewswitch_apps);
        viewswitch_setting = (ViewSwitcher) findViewById(R.id.viewswitch_setting);
        imgSelV = (RelativeLayoutImageSelecter) findViewById(R.id.img_sel);
        imgSelV.num = 0;
        mViewPager = (VerticalViewPager) findViewById(R.id.gv_apps);
        apps_top_sign = (ImageView) findViewById(R.id.apps_top_sign);
        apps_bottom_sign = (ImageView) findViewById(R.id.apps_bottom_sign);
        sys_setting = (RelativeLayout) findViewById(R.id.sys_setting);
        start_up = (RelativeLayout) findViewById(R.id.start_up);
        delete_app = (RelativeLayout) findViewById(R.id.delete_app);
        iv_sys_setting = (ImageView) findViewById(R.id.iv_sys_setting);
        iv_start_up = (ImageView) findViewById(R.id.iv_start_up);
        iv_delete_app = (ImageView) findViewById(R.id.iv_delete_app);
    }

    private void initListeners() {
        dream_live.setOnClickListener(this);
        sys_setting.setOnClickListener(this);
        start_up.setOnClickListener(this);
        delete_app.setOnClickListener(this);
        sys_setting.setOnFocusChangeListener(this);
        start_up.setOnFocusChangeListener(this);
        delete_app.setOnFocusChangeListener(this);
        //底部菜单
        sys_setting.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each key listener here reacts only to key-down and returns false, so the view's
                // own handling of the key still runs after these side effects.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    // LEFT from the settings row slides back to the app pages and moves the
                    // enlarged label from Settings to Apps.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        ViewChange(tv_setting, 1.0f, 1.0f);
                        ViewChange(tv_apps, 1.3f, 1.3f);
                        Utils.OnSlideRight(DreamMainActivity.this, viewswitch_apps, viewswitch_setting);
                        viewswitch_apps.setVisibility(View.VISIBLE);
                        viewswitch_setting.setVisibility(View.GONE);
                        // After an uninstall the first page's contents have shifted, so after the
                        // 300 ms slide the highlight is put on an existing item: position 6 when
                        // page 0 holds more than 8 items, otherwise its last item. With 14 items
                        // position 6 is chosen; with 5 items, position 4.
                        if (isRefresh){
                            isRefresh=false;
                            final MGridView gridView = mLists.get(0);
                            if (gridView != null) {
                                gridView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gridView.getCount()-1>7){
                                            imgSel(gridView.getChildAt(6), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                                            gridView.setSelection(6);
                                        }else {
                                            imgSel(gridView.getChildAt(gridView.getCount()-1), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                                            gridView.setSelection(gridView.getCount()-1);
                                        }

                                    }
                                }, 300);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        dream_live.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {

                    // DOWN from the live tile hands the panel over from the first quick grid to
                    // the second.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        viewBottomTopHide(vs_add1);
                        viewBottomTopShow(vs_add2);
                        break;
                    // Turning off focusability lets RIGHT move focus into dream_app_add_1; that
                    // grid's LEFT handler makes the tile focusable again so it can be reached.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        dream_live.setFocusable(false);
                        dream_live.setFocusableInTouchMode(false);
                        break;

                }
                return false;
            }
        });

        dream_app_add_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Tracked here because the key listeners receive no position and need the focused
                // slot.
                addPos1 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dream_app_add_1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Only positions 3, 4 and 5 of the six-slot grid switch the panel to the
                        // second grid on DOWN.
                        if (2 < addPos1 && 6 > addPos1) {
                            viewBottomTopHide(vs_add1);
                            viewBottomTopShow(vs_add2);

                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        dream_live.setFocusable(true);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // True for positions 2 and 5, the right end of each row of three; RIGHT
                        // there slides to the app pages and, after the 300 ms animation, selects
                        // and highlights the first app of page 0.
                        if ((addPos1+1) % 3 == 0) {
                            ViewChange(tv_recom, 1.0f, 1.0f);
                            ViewChange(tv_apps, 1.3f, 1.3f);
                            Utils.OnSlideLeft(DreamMainActivity.this, viewswitch_apps, vs_add1);
                            viewswitch_apps.setVisibility(View.VISIBLE);
                            vs_add1.setVisibility(View.GONE);
                            final MGridView gridView = mLists.get(0);
                            if (gridView != null) {
                                gridView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        imgSel(gridView.getChildAt(0), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                                        gridView.setSelection(0);
                                    }
                                }, 300);
                            }
                        }
                        break;
                    // MENU on a filled slot asks for confirmation and then clears it: the stored
                    // list is re-read, the entry replaced by null in place so indexes keep
                    // matching grid positions, persisted, and the grid rebuilt.
                    case KeyEvent.KEYCODE_MENU:
                        AddAPPItem info = (AddAPPItem) dream_app_add_1.getAdapter().getItem(addPos1);
                        if (info.packageName != null) {

                            TipsMsgDialog dialog = new TipsMsgDialog(DreamMainActivity.this, R.style.MenuDialog);
                            dialog.setOnResultListener(new TipsMsgDialog.OnResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        // Copied now because addPos1 can change before the delayed
                                        // refocus runs.
                                        final int selectNum = addPos1;
                                        List<String> localappPkgNames = (List<String>) LocalShare.getInstance().getAppObject("dream_app_add_1");
                                        localappPkgNames.remove(addPos1);
                                        localappPkgNames.add(addPos1, null);
                                        LocalShare.getInstance().saveAppObject("dream_app_add_1", localappPkgNames);
                                        appPkgNames = localappPkgNames;
                                        getCollApp1();
                                        // The 100 ms delay lets the new adapter lay out its
                                        // children before getChildAt is used to put focus back on
                                        // the same slot.
                                        dream_app_add_1.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dream_app_add_1.requestFocus();
                                                dream_app_add_1.getChildAt(selectNum).requestFocus();
                                                dream_app_add_1.setSelection(selectNum);
                                            }
                                        }, 100);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        dream_app_add_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAPPItem info = (AddAPPItem) parent.getAdapter().getItem(position);
                if (info == null) {
                    return;
                }
                String packageName = info.packageName;
                // Positions 0 to 3 are fixed shortcuts that ignore the stored item: 0, 2 and 3
                // launch fixed packages and 1 opens the market activity. Only 4 and 5 are user
                // slots.
                switch (position) {
                    case 0:
                        launchAppFromPackage("com.conch.dreambox");
                        break;
                    case 1:
                        startActivity(new Intent(DreamMainActivity.this, HKE360MarketOneMainActivity.class));
                        break;
                    case 2:
                        launchAppFromPackage("cn.kuwo.sing.tv");
                        break;
                    case 3:
                        launchAppFromPackage("com.conch.dreamhk");
                        break;
                    case 4:
                    case 5:
                        if (packageName != null) {
                            launchAppFromPackage(packageName);
                        } else {
                            // Empty slot: remember it, mark grid 1 as the picker's target and open
                            // the picker, focusing its first entry after 100 ms when it has any.
                            DreamMainActivity.this.addPos1 = position;
                            DreamMainActivity.this.isAddGrid1 = true;
                            gv_addapp.setVisibility(View.VISIBLE);
                            if (addgv.getAdapter().getCount() > 0) {
                                addgv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addgv.requestFocus();
                                        addgv.setSelection(0);
                                    }
                                }, 100);
                            }
                        }
                        break;
                    default:
                        break;
                }


            }
        });
        dream_app_add_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addPos2 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dream_app_add_2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Positions 0 to 3 are the first row of the eight-slot grid, so UP there
                        // returns to the first quick grid.
                        if (0 <= addPos2 && 3 >= addPos2) {
                            viewTopBottomHide(vs_add2);
                            viewTopBottomShow(vs_add1);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Positions 3 and 7 end each row of four; RIGHT there slides to the app
                        // pages and selects the first app of page 0.
                        if ((addPos2+1) % 4 == 0) {
                            ViewChange(tv_recom, 1.0f, 1.0f);
                            ViewChange(tv_apps, 1.3f, 1.3f);
                            Utils.OnSlideLeft(DreamMainActivity.this, viewswitch_apps, vs_add2);
                            viewswitch_apps.setVisibility(View.VISIBLE);
                            vs_add2.setVisibility(View.GONE);
                            final MGridView gridView = mLists.get(0);
                            if (gridView != null) {
                                gridView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgSel(gridView.getChildAt(0), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                                        gridView.setSelection(0);
                                    }
                                }, 300);
                            }
                        }
                        break;
                    // Same confirm-and-clear flow as the first grid, applied to dream_app_add_2
                    // and its stored list.
                    case KeyEvent.KEYCODE_MENU:
                        AddAPPItem info = (AddAPPItem) dream_app_add_2.getAdapter().getItem(addPos2);
                        if (info.packageName != null) {
                            TipsMsgDialog dialog2 = new TipsMsgDialog(DreamMainActivity.this, R.style.MenuDialog);
                            dialog2.setOnResultListener(new TipsMsgDialog.OnResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result) {
                                        final int selectNum = addPos2;
                                        List<String> localappPkgNames2 = (List<String>) LocalShare.getInstance().getAppObject("dream_app_add_2");
                                        localappPkgNames2.remove(addPos2);
                                        localappPkgNames2.add(addPos2, null);
                                        LocalShare.getInstance().saveAppObject("dream_app_add_2", localappPkgNames2);
                                        appPkgNames2 = localappPkgNames2;
                                        getCollApp2();
                                        dream_app_add_2.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dream_app_add_2.requestFocus();
                                                dream_app_add_2.getChildAt(selectNum).requestFocus();
                                                dream_app_add_2.setSelection(selectNum);
                                            }
                                        }, 100);
                                    }
                                }
                            });
                            dialog2.show();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        dream_app_add_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAPPItem info = (AddAPPItem) parent.getAdapter().getItem(position);
                if (info == null) {
                    return;
                }
                String packageName = info.packageName;
                // Every slot of the second grid is a user slot: a filled one launches its package
                // and an empty one opens the add picker targeting grid 2.
                if (packageName != null) {
                    launchAppFromPackage(packageName);
                } else {
                    DreamMainActivity.this.addPos2 = position;
                    DreamMainActivity.this.isAddGrid2 = true;
                    gv_addapp.setVisibility(View.VISIBLE);
                    if (addgv.getAdapter().getCount() > 0) {
                        addgv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addgv.requestFocus();
                                addgv.setSelection(0);
                            }
                        }, 100);
                    }
                }
            }
        });

        addgv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                addgvPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        addgv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {

                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (0 <= addgvPos && 7 > addgvPos) {
                            return false;
                        }
                        break;
                    // BACK only hides the picker; the listener returns false, so the key goes on
                    // to onKeyDown, which consumes it and keeps the activity open.
                    case KeyEvent.KEYCODE_BACK:
                        gv_addapp.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        addgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = ((AddAPPItem) parent.getAdapter()
                        .getItem(position)).packageName;
                final int posnum1;
                final int posnum2;

                // A package already placed in either quick grid is refused: the picker closes,
                // both target flags are cleared and nothing is stored, so the picker never adds a
                // second copy.
                if (appPkgNames.indexOf(packageName) >= 0 || appPkgNames2.indexOf(packageName) >= 0) {
                    DreamMainActivity.this.isAddGrid1 = false;
                    DreamMainActivity.this.isAddGrid2 = false;
                    gv_addapp.setVisibility(View.GONE);
                    return;
                }
                // Fill the slot the picker was opened from: replace in place, persist, rebuild the
                // grid, then refocus that slot after 100 ms once the new adapter has laid out.
                if (DreamMainActivity.this.isAddGrid1) {
                    DreamMainActivity.this.isAddGrid1 = false;
                    posnum1 = addPos1;
                    appPkgNames.remove(addPos1);
                    appPkgNames.add(addPos1, packageName);
                    LocalShare.getInstance().saveAppObject("dream_app_add_1", appPkgNames);
                    getCollApp1();
                    dream_app_add_1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dream_app_add_1.requestFocus();
                            dream_app_add_1.getChildAt(posnum1).requestFocus();
                            dream_app_add_1.setSelection(posnum1);
                        }
                    }, 100);
                }
                if (DreamMainActivity.this.isAddGrid2) {
                    DreamMainActivity.this.isAddGrid2 = false;
                    posnum2 = addPos2;
                    appPkgNames2.remove(addPos2);
                    appPkgNames2.add(addPos2, packageName);
                    LocalShare.getInstance().saveAppObject("dream_app_add_2", appPkgNames2);
                    getCollApp2();
                    dream_app_add_2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dream_app_add_2.requestFocus();
                            dream_app_add_2.getChildAt(posnum2).requestFocus();
                            dream_app_add_2.setSelection(posnum2);
                        }
                    }, 100);
                }
                gv_addapp.setVisibility(View.GONE);
            }
        });

        mViewPager.setOnPageChangeListener(new MyOnPageChanger());
    }

    /**
     * Loads all apps through SysAppService, whose success callback fills both the picker and the
     * paged grid, then restores both quick grids from LocalShare; a missing entry means first run,
     * so empty slots are created and saved.
     */
    private void init() {
        // The enlarged label marks the active area; 1.3 is the active scale and 1.0 the resting
        // one throughout this class.
        ViewChange(tv_recom, 1.3f, 1.3f);

        service = new SysAppService(this);
        service.getSysApp();

        appPkgNames = (List<String>) LocalShare.getInstance().getAppObject("dream_app_add_1");
        appPkgNames2 = (List<String>) LocalShare.getInstance().getAppObject("dream_app_add_2");
        if (appPkgNames == null) {
            firstAddAppList1();
        } else {
            getCollApp1();
        }
        if (appPkgNames2 == null) {
            firstAddAppList2();
        } else {
            getCollApp2();
        }

    }

    /**
     * Animates a label to the given scale over 300 ms, the same length as the delays used before
     * reselecting items after a panel slide.
     */
    private void ViewChange(View view, float x, float y) {
        view.animate()
                .scaleX(x)
                .scaleY(y)
                .setDuration(300)
                .start();
    }

    /**
     * The picker shows every app from SysAppService in a single adapter, without paging.
     */
    private void showAddGriv(List<AddAPPItem> data) {
        addAdapter = new DreamAddAppAdapter(data);
        addgv.setAdapter(addAdapter);
    }

    /***
     * 显示所有app的列表
     */
    private void showAppGriv(List<AddAPPItem> data) {
        //计算总页数
        PageCount = data.size() / appsPerPageNum;
        // Ceiling division by appsPerPageNum: 30 apps give 2 full pages and a remainder of 2, so 3
        // pages.
        if (data.size() % appsPerPageNum != 0) {
            PageCount += 1;
        }
        // The down arrow is shown only when there is a second page to scroll to.
        if (PageCount > 1) {
            apps_bottom_sign.setVisibility(View.VISIBLE);
        }

        mLists = new ArrayList<>();
        //根据页数生成相应的GridView加到mLists中去
        for (int i = 0; i < PageCount; i++) {
            // Each page is its own 7-column grid over items i*14 up to (i+1)*14, cut at the list
            // end; with 30 apps the third page covers indexes 28 and 29.
            MGridView gv = new MGridView(this);
            gv.setVerticalSpacing(0);
            gv.setSelector(R.color.tm);
            int pNum = 14;
            int jj = i * pNum;
            int start2 = jj;
            int end2 = jj + pNum;
            if (end2 >= sysApps.size()) {
                end2 = sysApps.size();
            }
            // subList returns a view backed by sysApps rather than a copy.
            List<AddAPPItem> subAppItems = sysApps.subList(start2, end2);
            appAdapter = new DreamAddAppAdapter(subAppItems);
            gv.setClipChildren(false);
            gv.setClipToPadding(false);
            gv.setAdapter(appAdapter);
            gv.setGravity(Gravity.CENTER);//中心点重力
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(7);
            appAdapter.notifyDataSetChanged();
            gv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
            gv.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    // Every page grid gets this listener, so keys are ignored unless this page is
                    // the one on screen.
                    if (!gv.isShown()) {
                        return false;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Column 0 of a 7-wide row (positions 0, 7) sends LEFT back to the
                            // quick-grid panel.
                            if (positions % 7 == 0) {
                                ViewChange(tv_apps, 1.0f, 1.0f);
                                ViewChange(tv_recom, 1.3f, 1.3f);
                                Utils.OnSlideRight(DreamMainActivity.this, vs_add1, viewswitch_apps);
                                vs_add1.setVisibility(View.VISIBLE);
                                viewswitch_apps.setVisibility(View.GONE);

                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // RIGHT leaves for the settings row from the last column (positions 6,
                            // 13) or from the final item of the last page, which may sit mid-row;
                            // with 30 apps the last page has 2 items, so position 1 also exits.
                            if ((positions + 1) % 7 == 0 || (index == (PageCount - 1) && (mLists.get(PageCount - 1).getCount() - 1) == positions)) {
                                ViewChange(tv_apps, 1.0f, 1.0f);
                                ViewChange(tv_setting, 1.3f, 1.3f);
                                Utils.OnSlideLeft(DreamMainActivity.this, viewswitch_setting, viewswitch_apps);
                                viewswitch_setting.setVisibility(View.VISIBLE);
                                viewswitch_apps.setVisibility(View.GONE);


                            }
                            break;

                    }

                    return false;
                }
            });

            gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Moves the highlight overlay to the newly selected tile and records its
                    // position for the key listener above.
                    imgSel(view, R.drawable.dream_addapp_item, 35, 20, 20, 240);
                    positions = position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddAPPItem info = (AddAPPItem) gv.getAdapter().getItem(position);
                    if (info == null) {
                        return;
                    }
                    String packageName = info.packageName;
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }

                }
            });
            mLists.add(gv);
        }
        try {
            //根据mLists的gridview数量实例化mViewPager
            verticalAdapter = new VerticalAdapter(mLists);
            mViewPager.setAdapter(verticalAdapter);
            viewswitch_apps.isShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id for the live tile and the three bottom shortcuts.
        switch (v.getId()) {
            case R.id.dream_live:
                launchAppFromPackage("com.conch.dreamlive");
                break;
            case R.id.sys_setting:
                Intent settings = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(settings);
                break;
            case R.id.start_up:
                startActivity(new Intent(this, SelfMainActivity.class));
                break;
            case R.id.delete_app:
                startActivity(new Intent(this, UninstallActivity.class));
                break;

        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps each bottom shortcut's icon for its selected variant while it has focus and back
        // when it loses focus.
        switch (v.getId()) {
            case R.id.sys_setting:
                if (hasFocus) {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_setting_sele);
                    iv_sys_setting.setImageDrawable(drawable);
                } else {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_setting);
                    iv_sys_setting.setImageDrawable(drawable);
                }
                break;
            case R.id.start_up:
                if (hasFocus) {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_startup_sele);
                    iv_start_up.setImageDrawable(drawable);
                } else {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_startup);
                    iv_start_up.setImageDrawable(drawable);
                }
                break;
            case R.id.delete_app:
                if (hasFocus) {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_delete_sele);
                    iv_delete_app.setImageDrawable(drawable);
                } else {
                    Drawable drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.dream_delete);
                    iv_delete_app.setImageDrawable(drawable);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps index and the arrows in step with the pager: the up arrow shows on every page past the
     * first, and the down arrow hides on the last page and shows on middle pages.
     */
    class MyOnPageChanger implements VerticalViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            LogDog.i("pager当前在第" + index + "页");
            LogDog.i("PageCount当前" + PageCount + "页");
            if (index > 0) {
                apps_top_sign.setVisibility(View.VISIBLE);
                if (index == PageCount - 1) {
                    apps_bottom_sign.setVisibility(View.INVISIBLE);
                } else {
                    apps_bottom_sign.setVisibility(View.VISIBLE);
                }
            } else {
                apps_top_sign.setVisibility(View.INVISIBLE);
            }
            // After 400 ms, once the new page is on screen, its first app is selected and
            // highlighted; index is read when the runnable runs, so a quicker second page change
            // decides which page is used.
            mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {

                    final MGridView gridView2 = mLists.get(index);
                    if (gridView2 != null) {
                        imgSel(gridView2.getChildAt(0), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                        gridView2.setSelection(0);
                    }
                }
            }, 400);
        }

    }

    /**
     * These four helpers set an in-animation, flip the switcher to its other child, then set
     * visibility; the Hide variants end GONE and the Show variants VISIBLE.
     */
    private void viewBottomTopHide(ViewSwitcher viewSwitcher) {
        viewSwitcher.setInAnimation(this, R.anim.anbo_slide_out_top);
        viewSwitcher.showNext();
        viewSwitcher.setVisibility(View.GONE);

    }


    private void viewBottomTopShow(ViewSwitcher viewSwitcher) {
        viewSwitcher.setInAnimation(this, R.anim.anbo_slide_in_bottom);
        viewSwitcher.showNext();
        viewSwitcher.setVisibility(View.VISIBLE);

    }

    private void viewTopBottomHide(ViewSwitcher viewSwitcher) {
        viewSwitcher.setInAnimation(this, R.anim.anbo_slide_in_top);
        viewSwitcher.showNext();
        viewSwitcher.setVisibility(View.GONE);
    }

    private void viewTopBottomShow(ViewSwitcher viewSwitcher) {
        viewSwitcher.setInAnimation(this, R.anim.anbo_slide_out_bottom);
        viewSwitcher.showNext();
        viewSwitcher.setVisibility(View.VISIBLE);
    }


    /**
     * First-run setup for grid 1: six empty AddAPPItem slots go into the adapter and six nulls are
     * persisted, keeping both lists the same length so positions line up.
     */
    private void firstAddAppList1() {
        appPkgNames = new ArrayList<>();
        for (int i = 0; 6 > i; i++) {
            addApps.add(new AddAPPItem(null, null, null, 0));
            appPkgNames.add(null);
        }
        quickAdapter = new DreamQuickAdapter(addApps);
        dream_app_add_1.setAdapter(quickAdapter);
        LocalShare.getInstance().saveAppObject("dream_app_add_1", appPkgNames);
    }

    /**
     * 第一次快速添加app时放入空位
     */
    private void firstAddAppList2() {
        // Same first-run setup for grid 2 with eight slots.
        appPkgNames2 = new ArrayList<>();
        for (int i = 0; 8 > i; i++) {
            addApps2.add(new AddAPPItem(null, null, null, 0));
            appPkgNames2.add(null);
        }
        quickAdapter2 = new DreamQuickAdapter2(addApps2);
        dream_app_add_2.setAdapter(quickAdapter2);
        LocalShare.getInstance().saveAppObject("dream_app_add_2", appPkgNames2);

    }

    /**
     * 截取包名，获取名称，图标
     */
    private void getCollApp1() {

        // Maps each stored package name to an AddAPPItem through PackageManager with its label and
        // icon; a null name keeps an empty slot, then the list is padded and set as the adapter.
        PackageManager pm;
        pm = DesktopMainApp.getAppCtx().getPackageManager();
        if (addApps != null) {
            addApps.clear();
        }
        addApps = new ArrayList<AddAPPItem>();
        if (appPkgNames == null) {
            appPkgNames = new ArrayList<String>();
            appPkgNames.clear();
        }
        int method = appPkgNames.size();
        try {
            if (method != 0) {
                for (int i = 0; i < method; ++i) {
                    String pname = appPkgNames.get(i);
                    if (pname == null) {
                        addApps.add(new AddAPPItem(null, null, null, 0));
                    } else {
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(pname, 0);
                            // Last argument is 1 for apps carrying FLAG_SYSTEM, otherwise 0.
                            addApps.add(new AddAPPItem(ai.loadLabel(pm).toString(), pname, ai.loadIcon(pm), (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            addApps.add(new AddAPPItem(null, null, null, 0));
                            // A name that no longer resolves, such as an uninstalled app, becomes
                            // an empty slot; it is replaced in place rather than removed so later
                            // entries keep their positions, and this method does not persist the
                            // change.
                            appPkgNames.remove(i);
                            appPkgNames.add(i, null);
                        }
                    }
                }
            }

            shortcutAddAppList1(addApps);
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }
    /**
     * Same rebuild as getCollApp1 for the second grid, using appPkgNames2, addApps2 and
     * shortcutAddAppList2.
     */
    private void getCollApp2() {

        PackageManager pm;
        pm = DesktopMainApp.getAppCtx().getPackageManager();
        if (addApps2 != null) {
            addApps2.clear();
        }
        addApps2 = new ArrayList<AddAPPItem>();
        if (appPkgNames2 == null) {
            appPkgNames2 = new ArrayList<String>();
            appPkgNames2.clear();
        }
        int method = appPkgNames2.size();
        try {
            if (method != 0) {
                for (int i = 0; i < method; ++i) {
                    String pname = appPkgNames2.get(i);
                    if (pname == null) {
                        addApps2.add(new AddAPPItem(null, null, null, 0));
                    } else {
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(pname, 0);
                            addApps2.add(new AddAPPItem(ai.loadLabel(pm).toString(), pname, ai.loadIcon(pm), (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            addApps2.add(new AddAPPItem(null, null, null, 0));
                            appPkgNames2.remove(i);
                            appPkgNames2.add(i, null);
                        }
                    }
                }
            }

            shortcutAddAppList2(addApps2);
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }


    /**
     * 解析包名并填到快捷应用栏里
     */
    private void shortcutAddAppList1(List<AddAPPItem> s) {
        // Pads addApps, which is the list passed in as s, with empty slots: yu = 6 - (size + 1)
        // and the loop adds yu + 1 items, so 0 items become 6 and 3 become 6; when yu is 0 or
        // negative nothing is added.
        int num = 6;
        int yu = num - (s.size() + 1);
        if (yu != 0) {
            for (int i = 0; yu >= i; i++) {
                addApps.add(new AddAPPItem(null, null, null, 0));
            }
        }
        quickAdapter = new DreamQuickAdapter(addApps);
        dream_app_add_1.setAdapter(quickAdapter);
        // Focus returns to the live tile 100 ms after each rebuild of grid 1, including the one at
        // startup.
        dream_live.postDelayed(new Runnable() {
            @Override
            public void run() {
                dream_live.requestFocus();
            }
        }, 100);
    }
    /**
     * Same padding rule with 8 slots; unlike grid 1 it does not move focus.
     */
    private void shortcutAddAppList2(List<AddAPPItem> s) {
        int num = 8;
        int yu = num - (s.size() + 1);
        if (yu != 0) {
            for (int i = 0; yu >= i; i++) {
                addApps2.add(new AddAPPItem(null, null, null, 0));
            }
        }
        quickAdapter2 = new DreamQuickAdapter2(addApps2);
        dream_app_add_2.setAdapter(quickAdapter2);
    }

    /**
     * Any exception from the lookup or from startActivity is caught and reported with the
     * launcher_app_err toast instead of ending the activity.
     */
    public void launchAppFromPackage(String packageName) {
        Intent launchIntent = null;
        try {
            launchIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    public void updateTime() {

        String time = SysTime.getTime();
        timeV.setText(time);

        Calendar mCalendar = Calendar.getInstance();
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence + 1: March reads 2, becomes 3, and is passed to
        // numberToChinese before the month suffix is appended.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        dayV.setText(day + "");
        monthV.setText(toChineseNumUtill.numberToChinese(month) + "月");
    }

    /**
     * Returns -1 when WiFi is not connected, otherwise calculateSignalLevel with 4 levels, which
     * gives 0 to 3.
     */
    private int getWifiLevel() {
        WifiManager wifiManager = null;
        /* APP判断是否已经连接WiFi */
        ConnectivityManager conManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            wifiManager = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int i = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
            return i;
        }
        return -1;
    }

    /**
     * True only when an Ethernet network exists and is connected.
     */
    private boolean isEthernetOn() {
        ConnectivityManager manager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (networkinfo == null || !networkinfo.isConnected())
            return false;
        return true;
    }

    /**
     * Refreshes the WiFi and Ethernet icons and, once any link is up, starts the config and
     * weather fetches.
     */
    public void updateStatus() {
        boolean isWifiExist = false, isEthExist = false;

       //有Wifi
        int wifiLevel = getWifiLevel();
        if (wifiLevel != -1) {
            isWifiExist = true;
            // Level 0 to 3 is shifted to 1 to 4; levels 3 and 4 share the third icon.
            switch (wifiLevel + 1) {
                case 1:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi1);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi2);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            wifiV.setVisibility(View.GONE);
        }

        //有网线图标
        if (isEthernetOn()) {
            isEthExist = true;
            ethV.setImageResource(R.mipmap.ibox_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
        } else {
            ethV.setImageResource(R.mipmap.ibox_eth_icon2);
        }
        // With both links up only the Ethernet icon is visible; INVISIBLE keeps the WiFi icon's
        // space in the layout.
        if (isEthernetOn() && (wifiLevel != -1)) {
            wifiV.setVisibility(View.INVISIBLE);
        }

        //获取网络信息通知等
        if ((isWifiExist || isEthExist) && (!netInfoThOver) && (!netInfoThStart)) {
            netInfoThStart = true;
            new GetNetInfoTh().start();
        }
        //获取天气信息
        if ((isWifiExist || isEthExist) && (!weathInfoThOver) && (!weathInfoThStart)) {
            weathInfoThStart = true;
            new GetWeatherTh().start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Fetched on every resume; the CITY case of MHandler converts the city name through it
            // with s2t.
            jChineseConvertor = JChineseConvertor.getInstance();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registration happens once per instance even though onResume runs many times; onDestroy
        // pairs it with the four unregisterReceiver calls.
        if (!receiversRegistered) {
            receiversRegistered = true;
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(net_change_action);
            netFilter.addAction(wifi_signal_action);
            // TIME_TICK arrives once a minute and is only delivered to receivers registered at
            // runtime, which is why the clock is driven from here.
            netFilter.addAction(Intent.ACTION_TIME_TICK);
            netFilter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(netReceiver, netFilter);
            //开机启动
            IntentFilter bootupfilter = new IntentFilter();
            bootupfilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(bootUpReceiver, bootupfilter);

            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);

            // Media mount intents carry a file: URI, so the filter needs this data scheme to match
            // them.
            mediaFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, mediaFilter);

            IntentFilter appfilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            appfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appfilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name that appReceiver reads.
            appfilter.addDataScheme("package");
            registerReceiver(appReceiver, appfilter);
        }

        // Storage state is re-read from /storage and the clock redrawn each time the screen comes
        // back.
        updateStorageStatus(false);
        this.updateTime();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Set by appReceiver when an app was installed while the app pages were hidden; if those
        // pages are now on screen, the first app of page 0 is selected and highlighted after 100
        // ms.
        if (isAdd) {
            isAdd = false;
            viewswitch_apps.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewswitch_apps.isShown()) {
                        final MGridView gridView = mLists.get(0);
                        if (gridView != null) {
                            imgSel(gridView.getChildAt(0), R.drawable.dream_addapp_item, 35, 20, 20, 240);
                            gridView.setSelection(0);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK and MENU are consumed so they neither close this home screen nor open an options
        // menu; focused views' own key listeners still see them first.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {    //按下菜单键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 监听网络变化
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // TIME_CHANGED updates the clock here and, since it is not TIME_TICK, also reaches
            // updateStatus below; TIME_TICK only updates the clock, and connectivity or RSSI
            // changes only refresh status.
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
     * 开机启动
     */
    private BroadcastReceiver bootUpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Reloads the app list after boot through a new SysAppService, whose callback rebuilds
            // the picker and the paged grid.
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                LogDog.d("====================");
                service = new SysAppService(DreamMainActivity.this);
                service.getSysApp();
            }
        }
    };

    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Eject and unmount hide the storage icon unless another volume is still mounted; a
            // mount shows it.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 拔出");
                updateStorageStatus(false);
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 加载");
                updateStorageStatus(true);
            }
        }
    };

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action2 = intent.getAction();
            if (action2 == null) {
                return;
            }
            // The package name is the scheme-specific part of the package: URI.
            String packageName = intent.getData().getSchemeSpecificPart();
            LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);
            // On removal the package's slot in either quick grid becomes null in place and is
            // saved, and the full app list is reloaded; PACKAGE_CHANGED matches neither branch and
            // is only logged.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);
                isRefresh = true;
                if (appPkgNames.contains(packageName)) {
                    int num = appPkgNames.indexOf(packageName);
                    appPkgNames.remove(num);
                    appPkgNames.add(num, null);
                    LocalShare.getInstance().saveAppObject("dream_app_add_1", appPkgNames);
                    getCollApp1();
                }
                if (appPkgNames2.contains(packageName)) {
                    int num = appPkgNames2.indexOf(packageName);
                    appPkgNames2.remove(num);
                    appPkgNames2.add(num, null);
                    LocalShare.getInstance().saveAppObject("dream_app_add_2", appPkgNames2);
                    getCollApp2();
                }
                service.getSysApp();

            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                LogDog.d("============:" + viewswitch_apps.isShown());
                // Installed while another panel is showing, so onRestart reselects the first app;
                // in both cases the app list is reloaded so the new app appears.
                if (!viewswitch_apps.isShown()) {
                    isAdd = true;
                }
                service.getSysApp();
            }
        }
    };

    /**
     * Shows the storage icon when a non-internal volume under /storage is mounted and hides it
     * otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateStorageStatus(boolean isMount) {
        //判断是否有外置SD卡并显示
        if (isExternelStorageExists(SDCARD_FILE_NAME)) {
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        } else {
            uDiskV.setVisibility(View.GONE);
        }
    }

    //判断外部SD卡是否存在
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isExternelStorageExists(String targetPath) {
        // Scans the children of /storage, skipping the self and emulated entries that hold
        // internal shared storage, and returns true at the first whose state is MEDIA_MOUNTED; a
        // missing or empty /storage gives false.
        File storage = new File(STORAGE_PATH);
        if (!storage.exists() || !storage.isDirectory())
            return false;

        File[] volumes = storage.listFiles();
        if (volumes == null || volumes.length <= 0) return false;

        for (File target : volumes) {
            String pathEnd = target.getAbsolutePath();
            if (pathEnd.startsWith("/storage/self")) {
                continue;
            }

            if (pathEnd.startsWith("/storage/emulated")) {
                continue;
            }

            // getExternalStorageState(File) needs API 21, matching the annotation.
            String state = Environment.getExternalStorageState(target);

            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                continue;
            } else {
                return true;
            }
        }

        return false;
    }

    /***
     * 获取网络的数据信息哟
     */
    class GetNetInfoTh extends Thread {
        @Override
        public void run() {
            // The loop below tries these addresses in order and breaks after the first whose
            // config parses fully.
            String[] str = {
                    "https://launcher-config.example/lxjdf/data/sms/dp/boxdesktop.xml"
            };

            SAXParser parser = null;
            // If the parser cannot be created it stays null, and the parse call below throws into
            // the inner catch, counting as a failed attempt.
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            try {
                parser = parserFactory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("newSAXParser err");
            }
            InputStream is = null;
            for (String urlStr : str) {
                try {
                    LogDog.i("------------" + urlStr);
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();
                    // Connect timeout of 10 seconds.
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    is = conn.getInputStream();
                    String verCodeStr, verUrlStr = null, msgStr, startTimeStr, endTimeStr,
                            fontSizeStr, fontColorStr, showTimeStr;
                    List<String> appUpPackName, appUpVersionC, appUpAppName, appUpVersionU;
                    try {
                        // XMLSaxTools yields the launcher version and URL, the scroll message with
                        // its time window, font size, color and display seconds, and parallel
                        // lists of app name, package, version code and download URL, indexed
                        // alike.
                        XMLSaxTools handler = new XMLSaxTools();
                        parser.parse(is, handler);
                        verCodeStr = handler.getVerCodeStr();
                        verUrlStr = handler.getVerUrl();
                        msgStr = handler.getMsgStr();
                        startTimeStr = handler.getStartTimeStr();
                        endTimeStr = handler.getEndTimeStr();
                        fontSizeStr = handler.getFontSizeStr();
                        fontColorStr = handler.getFontColorStr();
                        showTimeStr = handler.getShowTimeStr();

                        appUpAppName = handler.getAppUpAppName();
                        appUpPackName = handler.getAppUpPackName();
                        appUpVersionC = handler.getAppUpVersionC();
                        appUpVersionU = handler.getAppUpVersionU();
                        LogDog.d("verUrlStr:" + verUrlStr);

                        // 更新任务出错时仍继续处理滚动消息
                        try {
                            // The launcher's own update is queued first, then one DownApkTh for
                            // each listed app that is installed; the single-thread executor runs
                            // them in that order, using the Thread wrappers only as Runnables.
                            executor.execute(new Thread(new UpdateAppTh(verCodeStr, String.valueOf(InstallUtils.getAppVer(getPackageName())), verUrlStr)));
                            for (int i = 0; i < appUpPackName.size(); i++) {
                                if (InstallUtils.isAppInstalled(appUpPackName.get(i))) {
                                    executor.execute(new Thread(new DownApkTh(appUpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(appUpPackName.get(i))), appUpVersionU.get(i), appUpAppName.get(i), appUpPackName.get(i))));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        long curTimeL, startTimeL, endTimeL;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // Times are parsed as yyyy-MM-dd HH:mm:ss in GMT+8 whatever the device
                        // zone; the message is sent only when now lies within start and end, both
                        // included.
                        startTimeL = sdf.parse(startTimeStr).getTime();//开始时间
                        endTimeL = sdf.parse(endTimeStr).getTime();//结束时间
                        curTimeL = System.currentTimeMillis();
                        Date curDate = new Date(curTimeL);
                        curTimeL = curDate.getTime();
                        LogDog.d("curTimeL = " + sdf.format(curTimeL));
                        LogDog.d("curDate = " + sdf.format(curDate));
                        if (curTimeL <= endTimeL && curTimeL >= startTimeL) {
                            Message msg = new Message();
                            msg.what = SHOW_SCROLL_MSG;
                            Bundle bundle = new Bundle();
                            bundle.putString("scrollMsg", msgStr);
                            bundle.putString("color", fontColorStr);
                            // showTimeStr is seconds: 15 becomes 15000 ms, after which
                            // HIDE_SCROLL_MSG hides the text. Non-numeric size or time text throws
                            // and counts as a failed attempt.
                            bundle.putInt("size", Integer.valueOf(fontSizeStr));
                            bundle.putLong("time", Integer.valueOf(showTimeStr) * 1000L);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        // Marking success stops updateStatus from starting this thread again.
                        netInfoThOver = true;
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogDog.e("is close first err");
                            }
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        netInfoThOver = false;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogDog.e("is close first err");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("is close first err");
                        }
                    }
                }
            }
            // Cleared whether or not the fetch succeeded, so a later broadcast can retry while
            // netInfoThOver is still false.
            netInfoThStart = false;
        }
    }

    /**
     * 获取天气数据显示
     */
    class GetWeatherTh extends Thread {
        /**
         * Two requests in sequence: an IP lookup whose text yields the city, posted as CITY, then
         * a weather query for that city whose XML is parsed and posted as WEATHER.
         * BufferedReader.lines and Collectors need API 24, hence the annotation.
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            try {
                OkHttpClient clientC = new OkHttpClient();
                Request requestC = new Request.Builder()
                        .get()
                        .url("http://whois.pconline.com.cn/ip.jsp")
                        .build();
                Response responseC = clientC.newCall(requestC).execute();
                InputStream is = responseC.body().byteStream();
                String dataStr;
                try {
                    // The lookup response is decoded as GBK and joined into one string; joining an
                    // ordered stream keeps line order even with parallel().
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "GBK"));
                    dataStr = reader.lines().parallel().collect(Collectors.joining(System.lineSeparator()));
                } finally {
                    is.close();
                }
                dataStr = dataStr.trim();
                // City is the text after the first 省 up to the first 市, so "A省B市 ..." gives "B";
                // without 省 the start is 0, and without 市 indexOf gives -1 and substring throws
                // into the outer catch with weathInfoThOver left false.
                String cityName = dataStr.substring(dataStr.indexOf("省") + 1, dataStr.indexOf("市"));
                LogDog.d("=============:" + cityName);
                Bundle bundle = new Bundle();
                bundle.putString("city", cityName);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = CITY;
                mHandler.sendMessage(msg);

                Request request = new Request.Builder()
                        .get()
                        .url("http://wthrcdn.etouch.cn/WeatherApi?city=" + cityName)
                        .build();
                Response response = clientC.newCall(request).execute();
                InputStream wetherIs = response.body().byteStream();
                WeatherXMLsaxTools handlerAppData;

                SAXParser parser = null;
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                parser = parserFactory.newSAXParser();

                try {
                    handlerAppData = new WeatherXMLsaxTools();
                    parser.parse(wetherIs, handlerAppData);
                    LogDog.d(handlerAppData.getListAppData().size());

                    // Written here on the worker thread and read on the main thread when the
                    // WEATHER message, posted next, is handled.
                    listAppData = handlerAppData.getListAppData();
                    mHandler.sendEmptyMessageDelayed(WEATHER, 0);
                    weathInfoThOver = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    weathInfoThOver = false;
                } finally {
                    wetherIs.close();
                }


            } catch (Exception e) {
                e.printStackTrace();
                weathInfoThOver = false;
            }
            // Cleared on every path so updateStatus can retry while weathInfoThOver is false.
            weathInfoThStart = false;
        }
    }

    /**
     * Handles every message posted to mHandler on the main thread, the point where worker results
     * reach the views; each case takes its input from msg.obj, the message Bundle or listAppData.
     */
    class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Message.getData creates an empty Bundle when none was attached, so myBundle is not
            // null here.
            Bundle myBundle = msg.getData();
            int what = msg.what;
            switch (what) {
                case WEATHER:
                    try {
                        // Only the first weather entry is shown; low and high keep the text after
                        // 温, so "A温5°C" shows "5°C", and without 温 the whole trimmed value is
                        // shown.
                        WeatherData appData = listAppData.get(0);
                        String low = appData.getLow().trim();
                        String lowsubstring = low.substring(low.indexOf("温") + 1);
                        String high = appData.getHigh().trim();
                        String highsubstring = high.substring(high.indexOf("温") + 1);
                        lowV.setText(lowsubstring);
                        highV.setText(highsubstring);
                        weatherV.setImageDrawable(getWeatherDrawble(appData.getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CITY:
                    try {
                        String city = myBundle.getString("city");
                        // The city name is converted with s2t before display; on failure the
                        // converted fallback text is shown instead.
                        cityV.setText(jChineseConvertor.s2t(city));

                    } catch (Exception e) {
                        cityV.setText(jChineseConvertor.s2t("无"));
                    }
                    break;
                case SHOW_SCROLL_MSG:
                    if (myBundle != null) {
                        try {
                            String scrollMsg = myBundle.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + scrollMsg);
                            // An empty message leaves the marquee untouched; a color string that
                            // Color.parseColor rejects throws into the catch, and the text already
                            // set before that point stays on screen.
                            if (!TextUtils.isEmpty(scrollMsg)) {
                                upmessageTextView.setVisibility(View.VISIBLE);
                                upmessageTextView.setText(scrollMsg);
                                String colorStr = myBundle.getString("color");
                                int color = Color.parseColor(colorStr);
                                upmessageTextView.setTextColor(color);
                                int size = myBundle.getInt("size");
                                upmessageTextView.setTextSize(size);
                                long time = myBundle.getLong("time");
                                LogDog.i("time===" + time);
                                // Schedules the hide after the configured display time in
                                // milliseconds.
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG, time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("set scroll text err");
                        }
                    }
                    break;
                case HIDE_SCROLL_MSG:
                    LogDog.i("HIDE_SCROLL_MSG方法执行");
                    // INVISIBLE keeps the marquee's space in the layout.
                    upmessageTextView.setVisibility(View.INVISIBLE);
                    break;
                case DOWNLOADNUM:
                    if (!customProgressBar.isShown()) {
                        customProgressBar.setVisibility(View.VISIBLE);
                    }
                    // msg.obj carries the percentage as an Integer.
                    customProgressBar.setCurProgress(((Integer) msg.obj).intValue());

                    break;
                // Case 0 is HOTKEY, sent once from onCreate.
                case 0:
                    String selfStarting = LocalShare.getInstance().getStr("selfStarting");
                    if (selfStarting != null) {
                        launchAppFromPackage(selfStarting);
                    }
                    break;
                case SHOW_UPDATE_MSG:
                    if (myBundle != null) {
                        // Installs the Apk.apk written by UpdateAppTh through InstallUtils and
                        // hides the progress bar.
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        customProgressBar.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_DOWS:
                    customProgressBar.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * The first keyword matched in this order picks the icon, so a type containing both 晴 and 多云
     * gets the first icon; null or unmatched types fall back to dream_yin_icon.
     */
    public Drawable getWeatherDrawble(String weatherType) {
        Drawable drawable = null;
        if (null != weatherType) {
            if (weatherType.contains("晴")) {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_fine_icon);
            } else if (weatherType.contains("多云")) {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_cloudy_icon);
            } else if (weatherType.contains("阴")) {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_yin_icon);
            } else if (weatherType.contains("雨")) {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_rain_icon);
            } else if (weatherType.contains("雪")) {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_sonw_icon);
            } else {
                drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_yin_icon);
            }
        } else {
            drawable = DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.dream_yin_icon);
        }
        return drawable;
    }

    /**
     * SysAppService calls this with the app list; the picker and the paged grid are both rebuilt
     * from the same list, replacing the previous pages.
     */
    @Override
    public void getSysAppSuccess(List<AddAPPItem> appData, List<String> names) {
        sysApps = appData;
        LogDog.d("==================:" + sysApps.size());
        showAddGriv(sysApps);
        showAppGriv(sysApps);
    }

    /**
     * Failure leaves the existing grids as they were.
     */
    @Override
    public void getSysAppFailure() {

    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> collApp, List<String> names) {
    }

    /**
     * Unregisters the four receivers registered in onResume, then starts a new instance of this
     * activity, so the home screen reopens after being destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        unregisterReceiver(bootUpReceiver);
        super.onDestroy();
        Intent intent = new Intent();
        intent.setClass(DreamMainActivity.this , DreamMainActivity.class);
        startActivity(intent);
    }

    /**
     * True only when the APK file declares packageName, its signature array is non-empty, and it
     * equals, element by element and in order, that of the installed package; an unreadable file,
     * another package name or a package not installed gives false.
     */
    private boolean hasInstalledSigner(String apkPath, String packageName) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || packageName == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Moves the shared highlight overlay over a view's on-screen rectangle, widened by the
     * paddings: a view at (100, 200) sized 150 by 150 with paddings 35, 20, 20, 240 gives
     * translate(65, 180, 170, 390). A null view, such as a child not yet laid out, is ignored.
     */
    private void imgSel(View obj, int resId, int padl, int padt, int padr, int padb) {
        if (obj == null)
            return;

        if (imgSelV == null)
            return;

        if (imgSelV.getVisibility() != View.VISIBLE)
            imgSelV.setVisibility(View.VISIBLE);

        imgSelV.setImageResource(resId);
        Rect rect = new Rect();
        obj.getGlobalVisibleRect(rect);
        int left = rect.left;
        int top = rect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        imgSelV.translate(left - padl, top - padt, width + padr, height + padb);
    }

    /**
     * Downloads and installs an update for one installed app, reporting progress through
     * DOWNLOADNUM messages and hiding the progress bar with HIDE_DOWS at the end.
     */
    class DownApkTh implements Runnable {
        /**
         * 服务器apk文件的地址
         */
        String serUrl = null;
        /**
         * Version codes as decimal text: oldVerStr is the installed version and newVerStr the
         * offered one.
         */
        String newVerStr = null;
        String oldVerStr = null;
        String AppPack = null;
        String name = null;

        /**
         * URL类，用于描述统一资源定位符
         */
        URL url = null;

        /***
         * URL连接  用于读取服务器上apk文件的url链接
         */
        URLConnection urlConn = null;

        InputStream is = null;

        /**
         * 文件流输出，将下载的内容输出到文件
         */
        OutputStream os = null;

        /**
         * 用来存放每次读取到的数据
         */
        byte[] buffer = new byte[1024];

        /**
         * 一次读取到的字节数
         */
        long readLen = 0;

        /**
         * 读取到的总的字节总数
         */
        long totalLen = 0;

        /**
         * 下载到的字节，用来和总字节比，以此确定下载进度
         */
        long downLen = 0;
        /**
         * 是否是最新的版本
         */
        boolean isUpdate = false;


        public DownApkTh(String newVerStr, String oldVerStr, String serUrl, String name, String appPack) {
            super();
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
            this.AppPack = appPack;
            this.name = name;
        }

        @Override
        public void run() {
            boolean flag = false;
            int lastProgress = -1;
            try {
                String apkDir = serUrl;
                // Non-numeric version text throws NumberFormatException into the catch, which
                // counts as a failed update.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);

                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," +
                        (oldVer >= newVer));

                // Up to date when the installed version is at least the offered one; the early
                // return still runs the finally block, which then skips the completed or failed
                // label.
                isUpdate = (oldVer >= newVer);
                if (isUpdate) {
                    return;
                }
                if (!apkDir.startsWith("http://") && !apkDir.startsWith("https://") && apkDir.endsWith(".apk")) {
                    apkDir = "https://" + apkDir;
                }
                // fileName keeps the leading slash: for an address ending in /app.apk it is
                // "/app.apk", so apkPath is the files directory plus "/app.apk", and p below,
                // "app.apk", names the same file for openFileOutput.
                int index = apkDir.lastIndexOf("/");
                String fileName = "APK.apk";
                if (index > 0) {
                    fileName = apkDir.substring(index);
                }

                String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + fileName;
                LogDog.i("------------>apkPath:" + apkPath);
                LogDog.d("=====-----====--============:" + apkPath);
                File f = new File(apkPath);
                // A leftover file from an earlier run is deleted before downloading.
                if (f.exists()) {
                    LogDog.i("------------>删除文件:" + apkPath);
                    f.delete();
                }
                //创建新的URL对象
                url = new URL(apkDir);

                //打开URL对应的URLConnection
                urlConn = url.openConnection();

                urlConn.connect();

                //打开输入流，准备从服务端读取到本地
                is = urlConn.getInputStream();

                //获得要下载的文件的总字节数
                totalLen = urlConn.getContentLength();

                LogDog.i("-------------------");

                String p = fileName.substring(1, fileName.length());
                LogDog.i("-------------------" + p);
                // MODE_WORLD_READABLE throws a SecurityException from API 24 on, so the private
                // mode is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    os = DreamMainActivity.this.openFileOutput(p, Context.MODE_PRIVATE);
                } else {
                    os = DreamMainActivity.this.openFileOutput(p, Context.MODE_WORLD_READABLE);
                }

                String bottomStr = this.name + DesktopMainApp.getAppRes().getString(R.string.There_is_an_update) + DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                int conetLength = bottomStr.length();
                customProgressBar.setAppName(this.name + getResources().getString(R.string.updating));
                while (true) {
                    //每次从is中读取到的数据的长度，存放到readLen中
                    readLen = is.read(buffer);
                    if (readLen != -1) {
                        //把buffer中的数据写入os指向的文件
                        os.write(buffer, 0, (int) readLen);
                        //统计已经下载的字节数
                        downLen += readLen;
                        LogDog.d("==========:" + downLen);
                        // Percentage rounded down: 512000 of 1024000 bytes gives 50. A message is
                        // sent only when the whole percent changes, so about 101 at most for a
                        // file of known length.
                        int progress = (int) (((float) downLen) / ((float) totalLen) * 100);
                        if (lastProgress != progress) {
                            Message msg = new Message();
                            msg.what = DOWNLOADNUM;
                            msg.obj = progress;
                            mHandler.sendMessage(msg);
                            lastProgress = progress;
                        }
                        continue;
                    } else {
                        os.flush();
                        // The finished file must declare the same package and signatures as the
                        // installed app, or it is not installed and the run is reported as failed.
                        if (!hasInstalledSigner(apkPath, AppPack)) {
                            LogDog.e("apk package or signature mismatch");
                            flag = false;
                            break;
                        }
                        // From API 24 InstallUtils also receives this launcher's package name.
                        if (Build.VERSION.SDK_INT >= 24) {
                            flag = InstallUtils.installAPK(apkPath, DreamMainActivity.this.getPackageName());
                        } else {
                            flag = InstallUtils.installAPK(apkPath);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                // Runs on every path: streams are closed, a completed or failed label with the
                // last percent is shown when a download was attempted, and after a one-second
                // pause on the executor thread HIDE_DOWS hides the bar.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                os = null;
                url = null;
                urlConn = null;
                serUrl = null;
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!isUpdate) {
                    if (flag) {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.update_completed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = lastProgress;
                        mHandler.sendMessage(msg);
                    } else {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.Update_failed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = lastProgress;
                        mHandler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(HIDE_DOWS, 0);
            }
        }
    }

    /**
     * Self-update of this launcher, submitted before any DownApkTh: it downloads into Apk.apk in
     * the files directory, checks its signature against the installed launcher and asks MHandler
     * to install one second later.
     */
    class UpdateAppTh extends Thread {
        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;

        public UpdateAppTh(String newVerStr, String oldVerStr, String serUrl) {
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            rwl.writeLock().lock();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);

                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," +
                        (oldVer >= newVer));
                // Nothing is downloaded when the installed version code is already at least the
                // offered one.
                if (oldVer >= newVer) {
                    return;
                }
                // apkPath and the openFileOutput name below refer to the same file, so the
                // signature check reads exactly what was written.
                String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + "Apk.apk";
                File f = new File(apkPath);
                if (f.exists()) {
                    f.delete();
                }

                if (serUrl != null) {
                    URL url = new URL(serUrl);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    is = conn.getInputStream();

                    if (Build.VERSION.SDK_INT >= 24) {
                        fos = DreamMainActivity.this.openFileOutput("Apk.apk", Context.MODE_PRIVATE);
                    } else {
                        LogDog.i("--------dd--------");
                        fos = DreamMainActivity.this.openFileOutput("Apk.apk", Context.MODE_WORLD_READABLE);
                    }
                    int count = 0;
                    // Length is a float so count / length divides as floats: 256000 of 1024000
                    // gives 25.
                    float length = conn.getContentLength();
                    int len = 0, lastprogress = -1;
                    byte[] buf = new byte[1024];
                    String bottomStr = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);

                    int conetLength = bottomStr.length();
                    customProgressBar.setAppName("Launcher");
                    while ((len = is.read(buf)) != -1) {
                        count += len;
                        fos.write(buf, 0, len);
                        LogDog.i("主界面----------》：" + count);
                        final int progress = (int) (((float) count / length) * 100);
                        // Progress reaches the bar through runOnUiThread only when the whole
                        // percent changes; progress is a final copy so the runnable can capture
                        // it.
                        if (lastprogress != progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!customProgressBar.isShown()) {
                                        customProgressBar.setVisibility(View.VISIBLE);
                                    }
                                    customProgressBar.setCurProgress(progress);
                                }
                            });
                            lastprogress = progress;
                        }
                    }
                    fos.flush();
                    // A package or signature mismatch hides the bar and skips installation; the
                    // early return still passes through finally, which closes both streams.
                    if (!hasInstalledSigner(apkPath, DreamMainActivity.this.getPackageName())) {
                        LogDog.e("apk package or signature mismatch");
                        mHandler.sendEmptyMessageDelayed(HIDE_DOWS, 0);
                        return;
                    }
                    Bundle bundle = new Bundle();

                    bundle.putString("newVerStr", newVerStr);
                    bundle.putString("oldVerStr", oldVerStr);
                    Message m = new Message();
                    m.setData(bundle);
                    m.what = SHOW_UPDATE_MSG;
                    // The one-second delay leaves the final progress visible before
                    // SHOW_UPDATE_MSG installs and hides the bar.
                    mHandler.sendMessageDelayed(m, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("update err");
            } finally {

                // Streams are closed here on every path; close failures are only logged.
                serUrl = null;
                try {
                    if (is != null)
                        is.close();
                } catch (Exception ex) {
                    LogDog.e("close url err");
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception ex) {
                    LogDog.e("close file err");
                }
            }
        }
    }
}
