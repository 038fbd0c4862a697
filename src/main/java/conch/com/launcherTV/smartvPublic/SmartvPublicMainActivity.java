/*
 * Runs a TV home screen with a clock, network and storage icons, three advert images,
 * shop/my-apps/settings buttons, a six-slot quick-launch grid and a paged grid of every installed
 * app that the my-apps button reveals. State that outlives the activity is kept in LocalShare: the
 * quick-launch package slots under "RecommendApp", hidden packages under "hideListID" and the date
 * of the cached adverts under "adData". Background threads load the quick-launch slots, fetch a
 * remote XML configuration and download APKs, and they reach the views only through runOnUiThread
 * or the static MHandler. The first network connection seen by updateStatus starts the
 * configuration fetch. That fetch then feeds the hide list, the advert images, a timed scrolling
 * message and a single-threaded queue of update downloads.
 */
package conch.com.launcherTV.smartvPublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.SmartPublciAppAdapter;
import conch.com.launcherTV.adapter.SmartvPublicQuickAdapter;
import conch.com.launcherTV.eyue.EyueAddMainActivity;
import conch.com.launcherTV.market.activity.SmartvPublicMarketMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.TipsMsgDialog;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MarqueeText;
import conch.com.launcherTV.pubilc.view.MyViewPagerAdapter;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The activity is its own click and focus listener, so the three buttons and three adverts share
 * one switch on the view id in onClick and in onFocusChange.
 */
public class SmartvPublicMainActivity extends Activity implements View.OnClickListener , View.OnFocusChangeListener{

    /**
     * Marquee banner made visible by SHOW_SCROLL_MSG and hidden again by HIDE_SCROLL_MSG once the
     * configured display time has passed.
     */
    private MarqueeText upmessageTextView;
    /**
     * Six-slot quick-launch grid; item position n shows addApps.get(n), which matches slot n of
     * appPkgNames.
     */
    private MGridView add_app;
    private ViewPager mViewPager; //左访视图控件 一页放15个app
    private ViewGroup group; //小圆点控件
    /**
     * One dot per ViewPager page, rebuilt by each showViewPagerApp call and indexed by page number
     * in MyOnPageChanger.
     */
    private ImageView imageView, imageViews[]; //小圆点图片数组 和 一个实例图片
    private MyViewPagerAdapter adapter;
    private List<GridView> mLists;// 每页显示 的 App list

    private SmartvPublicQuickAdapter collectAdapter;//快速启动列表adapter
    private SmartPublciAppAdapter appAdapter; //每页15个app

    private LinearLayout btn_shop, btn_myapp, btn_setting, rl_center_layout;//应用商店 我的应用
    private ImageView img_advert1, img_advert2, img_advert3, wifiV, ethV, uDiskV;//广告 wifi图标 以太网图标 U盘图标
    private TextView timeV, dataV, weekV;//时间  日期 星期
    private FrameLayout fl_viewpager;
    private CustomProgressBar customProgressBar;

    /**
     * Holds one entry per quick-launch slot, with null for an empty slot. Slots must keep their
     * index, so removals write null in place instead of shrinking the list.
     */
    private List<String> appPkgNames; //收藏应用的 app 包名 list
    private List<String> hideAppList; //隐藏应用的 app 包名 list
    public List<String> appNameList; //当前显示的 app 包名 list

    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE"; //网络变化监听
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED"; //WiFi信号监听
    private final String STORAGE_PATH = "/storage";//外部存储路径

    /**
     * Taken from the application context when the activity is constructed; launchAppFromPackage
     * resolves launch intents through it.
     */
    private PackageManager packageManager = DesktopMainApp.getAppCtx().getPackageManager();
    /**
     * Filled by showAllApp; each ViewPager page shows a subList view of this list, so replacing it
     * needs a full rebuild of the pages.
     */
    private List<AddAPPItem> sysApps; //app list
    /**
     * Replaced wholesale on the main thread by GetCollApp; quick-grid clicks read it by position,
     * so it must stay aligned with appPkgNames.
     */
    private List<AddAPPItem> addApps = new ArrayList<>();

    public static final int REFRESH_APP = 1; //刷新app
    public static final int RENDERING_AD = 9; //渲染广告
    public static final int SHOW_UPDATE_MSG = 7; //安装更新
    public static final int HIDE_DOWS = 2; //不显示下载进度
    public static final int SHOW_SCROLL_MSG = 5; //显示滚动消息
    public static final int HIDE_SCROLL_MSG = 4; //隐藏滚动消息
    /**
     * Static so that refreshApp and the background threads can post to it; each initViews call
     * reassigns it, so it always targets the newest instance.
     */
    public static MHandler mHandler;
    public static final int DOWNLOADNUM = 3;//下载进度
    public static final int ShOW_RL_GRID = 8;

    /**
     * Ceiling of sysApps.size() / 15, recomputed on every showViewPagerApp call and also read by
     * the dot-building code.
     */
    int PageCount=0;//app页数
    /**
     * Set once a configuration file has been parsed, so updateStatus never starts another fetch
     * after a success.
     */
    private boolean netInfoThOver = false;
    /**
     * Prevents two fetch threads at once; GetNetInfoTh clears it when it ends, success or not, so
     * a later network change can retry after a failure.
     */
    private boolean netInfoThStart = false;
    /**
     * onResume runs on every return to the screen, so this flag keeps the four receivers
     * registered once, matching the four unregister calls in onDestroy.
     */
    private boolean receiversRegistered = false;


    /**
     * Last position selected in the quick grid; the MENU handler removes this slot and
     * shortcutAddAppList restores it after a rebuild.
     */
    private int gridSelPos = -1;//未点击应用  时number 为-1
    /**
     * Set before the quick grid is rebuilt so that shortcutAddAppList moves the selection back to
     * the slot the user was on.
     */
    private boolean isRefresh = false;
    /**
     * Advert image URLs and click URLs from the configuration; index i belongs to img_advert(i+1).
     */
    List<String> adImgUrl = null;
    List<String> adUrl = null;

    FocusBorder mFocusBorder;
    /**
     * Advert date taken from the configuration; RENDERING_AD compares it with the stored "adData"
     * value to choose between cached files and a fresh download.
     */
    String homeADDate = null;
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * One worker with an unbounded queue, so the downloads that GetNetInfoTh submits run strictly
     * one after another and never drive the shared progress bar at the same time.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES, queue);
    /**
     * Becomes true once advert images have been applied, so repeated RENDERING_AD messages do not
     * reload the cached files.
     */
    private boolean isADshow = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publicsmartv_activity_main);

        // Must run before initListeners and init: both dereference the views looked up here, and
        // init posts to the handler created here.
        initViews();
        initListeners();

        init();
    }



    /**
     * 实例化控件
     */
    private void initViews() {

        // Created on the main thread, so every message it handles, including those sent from
        // worker threads, runs on the main thread.
        mHandler = new MHandler();
        upmessageTextView = (MarqueeText) findViewById(R.id.tv_upmessage);
        rl_center_layout = (LinearLayout) findViewById(R.id.rl_center_layout);

        weekV = (TextView) findViewById(R.id.main_page_left_week);
        dataV = (TextView) findViewById(R.id.main_page_left_data);
        timeV = (TextView) findViewById(R.id.main_page_left_time);

        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);

        btn_shop = (LinearLayout) findViewById(R.id.btn_shop);
        btn_myapp = (LinearLayout) findViewById(R.id.btn_myapp);
        btn_setting = (LinearLayout) findViewById(R.id.btn_setting);

        img_advert1 = (ImageView) findViewById(R.id.img_advert1);
        img_advert2 = (ImageView) findViewById(R.id.img_advert2);
        img_advert3 = (ImageView) findViewById(R.id.img_advert3);
        add_app = (MGridView) findViewById(R.id.add_app);

        fl_viewpager = (FrameLayout) findViewById(R.id.fl_viewpager);
        mViewPager = (ViewPager) findViewById(R.id.myviewpager);
        group = (ViewGroup) findViewById(R.id.layout_dot);

        customProgressBar = (CustomProgressBar) findViewById(R.id.cpb_progressbar);
        // Progress is in percent; every DOWNLOADNUM value and every UpdateAppTh progress step
        // falls in 0–100.
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#706e6b"));
    }


    /**
     *  控件监听
     */
    private void initListeners(){
        // The border is built only once; only the shadow colour depends on the API level, white on
        // Lollipop and later, R.color.tm before.
        if (mFocusBorder == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 4f)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 7f)
                        .animDuration(0)
                        .build(this);
            }else{
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 4f)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.tm))
                        .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 7f)
                        .animDuration(0)
                        .build(this);
            }
        }
        // The border is shown on the home layout and hidden while the all-apps pager is open,
        // because the page grids draw their own selector.
        mFocusBorder.setVisible(true);

        btn_shop.setOnClickListener(this);
        btn_myapp.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        img_advert1.setOnFocusChangeListener(this);
        img_advert2.setOnFocusChangeListener(this);
        img_advert3.setOnFocusChangeListener(this);

        img_advert1.setOnClickListener(this);
        img_advert2.setOnClickListener(this);
        img_advert3.setOnClickListener(this);

        btn_shop.setOnFocusChangeListener(this);
        btn_myapp.setOnFocusChangeListener(this);
        btn_setting.setOnFocusChangeListener(this);
        mViewPager.addOnPageChangeListener(new MyOnPageChanger());//设置页面切换监听

        // On DPAD_DOWN from the first advert the border jumps to quick slot 0 ahead of the focus
        // move. Returning false lets the default focus navigation still run. The listeners that
        // follow map advert 2 to slot 2, advert 3 to slot 3 and the settings button to slot 5.
        img_advert1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events act; key-up events pass through unhandled.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if(i==KeyEvent.KEYCODE_DPAD_DOWN){
                    onMoveFocusBorder(add_app.getChildAt(0), 1f,2f);
                }
                return false;
            }
        });
        img_advert2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if(i==KeyEvent.KEYCODE_DPAD_DOWN){
                    onMoveFocusBorder(add_app.getChildAt(2), 1f,2f);
                }
                return false;
            }
        });
        img_advert3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if(i==KeyEvent.KEYCODE_DPAD_DOWN){
                    onMoveFocusBorder(add_app.getChildAt(3), 1f,2f);
                }
                return false;
            }
        });
        btn_setting.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if(i==KeyEvent.KEYCODE_DPAD_DOWN){
                    onMoveFocusBorder(add_app.getChildAt(5), 1f,2f);
                }
                return false;
            }
        });
        // Records the selected slot for the MENU handler and moves the border onto the selected
        // cell.
        add_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                gridSelPos = position;
                LogDog.d("===========:"+gridSelPos);
                onMoveFocusBorder(view, 1f,2f);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        add_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int number, long l) {
                // The click position is the slot index, and addApps is kept aligned with the
                // slots, so the item found here is the one shown at that cell.
                AddAPPItem addApp = addApps.get(number);
                if (addApp == null)
                    return;
                String packageName = addApp.packageName;
                LogDog.d("==================:"+packageName);
                if (packageName != null) {
                    launchAppFromPackage(packageName);
                } else {
                    isRefresh = true;
                    Intent intent = new Intent(SmartvPublicMainActivity.this, EyueAddMainActivity.class);
                    intent.putExtra("num", number);
                    startActivity(intent);
                }
            }
        });
        add_app.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                // MENU on a filled slot offers to remove that app from the quick grid.
                if (i == KeyEvent.KEYCODE_MENU) {

                    String packageName = ((AddAPPItem)add_app.getAdapter().getItem(gridSelPos)).packageName;
                    if (packageName != null){
                        TipsMsgDialog mMsgDialog = new TipsMsgDialog(SmartvPublicMainActivity.this, R.style.MenuDialog);
                        mMsgDialog.setOnResultListener(new TipsMsgDialog.OnResultListener() {
                            @Override
                            public void onResult(boolean confirm) {
                                if (confirm) {
                                    // Re-reads the persisted list and nulls the chosen slot in
                                    // place. For example, removing slot 1 from [a, b, c, null,
                                    // null, null] gives [a, null, c, null, null, null], so later
                                    // slots keep their index.
                                    List<String> pkgList =(List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                                    pkgList.remove(gridSelPos);
                                    pkgList.add(gridSelPos, null);
                                    LocalShare.getInstance().saveAppObject("RecommendApp", pkgList);
                                    appPkgNames = pkgList;
                                    isRefresh = true;
                                    // Rebuilds the quick grid off the main thread from the updated
                                    // appPkgNames; GetCollApp hands the result back through
                                    // runOnUiThread.
                                    GetCollApp getCollApp = new GetCollApp();
                                    getCollApp.start();
                                }
                            }
                        });
                        mMsgDialog.show();
                    }
                }

                // Returns false even for MENU so the grid keeps its normal key handling.
                return false;
            }
        });
    }


    /**
     * Loads both persisted lists and builds the quick grid, the app pages and the adverts;
     * REFRESH_APP runs it again to apply new settings.
     */
    private void init() {
        hideAppList =(List<String>) LocalShare.getInstance().getObject("hideListID");
        appPkgNames =(List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
        // No stored slot list means this is the first run, so empty slots are created and saved at
        // once; otherwise the stored slots are resolved on a worker thread.
        if (appPkgNames == null) {
            firstAddAppList(addApps);
        } else {
            GetCollApp collU = new GetCollApp();
            collU.start();
        }
        // The app pages do not depend on the quick grid and are built right away, while GetCollApp
        // may still be running.
        showAllApp();
        String data = LocalShare.getInstance().getStr("adData");
        LogDog.d("--=-=-=-==-=-=-=-=-===:"+data);
        // A stored advert date means images were saved earlier, so RENDERING_AD can show them from
        // files before any configuration arrives.
        if(data != null){
            mHandler.sendEmptyMessage(RENDERING_AD);
        }
    }


    /**
     * 首次增加应用列表
     */
    private void firstAddAppList(List<AddAPPItem> addAPPItems) {
        // Persisted straight away, so the next init finds a list and goes through GetCollApp
        // instead.
        appPkgNames = new ArrayList<>();
        // Called from init with an empty addApps: num = 6 − (0 + 1) = 5, and the loop j = 0..5
        // runs six times, giving six empty items and six null slots.
        int num = 6 - (addAPPItems.size() + 1);
        if(num != 0){
            for(int j = 0; j <= num; j++){
                addApps.add(new AddAPPItem(null, null, null, 0));
                appPkgNames.add(null);
            }
        }
        LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
        collectAdapter = new SmartvPublicQuickAdapter(addApps);
        add_app.setAdapter(collectAdapter);
    }


    /**
     * 显示所有的应用
     */
    public void showAllApp() {
        List list;
        // A missing hide list is treated as empty so that the size check below never dereferences
        // null.
        if(hideAppList == null){
            hideAppList = new ArrayList<>();
        }
        // When nothing is hidden, null is passed instead of the empty list.
        if (hideAppList.size() > 0) {
            list = SysAppService.getSysApp(hideAppList);
        } else {
            list = SysAppService.getSysApp(null);
        }

        // getSysApp returns a two-element list with the item list at index 0 and the package names
        // at index 1; these casts depend on that order.
        sysApps = (List<AddAPPItem>) list.get(0);
        appNameList = (List<String>) list.get(1);
        showViewPagerApp(appNameList);
    }

    /**
     * 在viewPager中分页显示应用列表
     */

    int[] pageSlots;
    public void showViewPagerApp(final List<String> smartAppList) {
        // 15 per page fits 5 columns by 3 rows.
        int PageSize = 15;//每页15个
        int size = sysApps.size();
        //计算分页数
        PageCount = size / PageSize;  //假如是120/15
        if(size % PageSize != 0){  //假如是121/15
            PageCount++;
        }
        pageSlots = new int[PageCount];
        mLists = new ArrayList<GridView>();  //list里面放gridview
        LogDog.d("-=-==--==-=--=-=PageCount:"+PageCount);
        for (int i = 0; i < PageCount; i++){
            final MGridView gv = new MGridView(this);
            gv.setHorizontalSpacing(0);
            gv.setVerticalSpacing(0);
            gv.setSelector(R.mipmap.smartvpublic_item_select);
            // For 31 apps the pages cover [0,15), [15,30) and [30,31); end is clamped to the list
            // size for the last page.
            int start = i * PageSize;  //截取开始位置
            int end = (i+1) * PageSize;  //截取结束位置
            if (end >= sysApps.size()){
                end = sysApps.size();
            }
            LogDog.d("-=-==--==-=--=-=start:"+start+"     end:"+end);
            // subList returns a view backed by sysApps, so every page adapter reads sysApps
            // directly.
            List<AddAPPItem>  curApps = sysApps.subList(start, end); //一页15个app
            appAdapter = new SmartPublciAppAdapter(curApps); //每页的apps数据
            gv.setClipChildren(false);
            gv.setClipToPadding(false);
            gv.setAdapter(appAdapter); //gridview添加适配器
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(5);
            appAdapter.notifyDataSetChanged();
            gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    LogDog.d("-=-==--==-=--=-=start:"+position);
                    // Only records the position within the current page; nothing else in this
                    // class reads it.
                    positions = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int number, long l) {
                    LogDog.d("--==---===-=-=positions:"+number);
                    // number counts from the start of this page, so the item is looked up in this
                    // page's adapter, not in sysApps.
                    AddAPPItem addApp =(AddAPPItem) gv.getAdapter().getItem(number);//number 每页的第几个item
                    if (addApp == null)
                        return;
                    String packageName = addApp.packageName;
                    LogDog.d("-=-=--=-==-=-=-=-=-=-=packageName:"+packageName);
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }
                }
            });
            mLists.add(gv);
        }
        //判断代码是否运行在主线程
        if (Looper.getMainLooper() == Looper.myLooper()) {
            group.removeAllViews();
            imageViews = new ImageView[PageCount];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.w15), getResources().getDimensionPixelSize(R.dimen.h15));
            layoutParams.setMargins(15, 0, 0, 0);
            for (int i = 0; i < PageCount; i++) {
                imageView = new ImageView(DesktopMainApp.getAppCtx());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
                imageViews[i] = imageView;  //放入小圆点
                // The first dot starts focused because a newly set adapter shows page 0.
                if (i == 0) { //第一个默认引导的图片
                    imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_focused);
                } else { //其他图片
                    imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_unfocused);
                }
                group.addView(imageViews[i], layoutParams);//小圆点添加到容器中
            }
            // Setting a new adapter resets the pager to the first page, which matches the dot
            // state built above.
            adapter = new MyViewPagerAdapter(mLists); //每页一个app网格
            mViewPager.setAdapter(adapter); //viewPager设置适配器
        } else {//在子线程中，通过runOnUiThread在主线程中更新UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    group.removeAllViews();
                    imageViews = new ImageView[PageCount];
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.w15), getResources().getDimensionPixelSize(R.dimen.h15));
                    layoutParams.setMargins(15, 0, 0, 0);
                    for (int i = 0; i < PageCount; i++) {
                        imageView = new ImageView(DesktopMainApp.getAppCtx());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(5, 5));
                        imageViews[i] = imageView;  //放入小圆点
                        if (i == 0) { //第一个默认引导的图片
                            imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_focused);
                        } else { //其他图片
                            imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_unfocused);
                        }
                        group.addView(imageViews[i], layoutParams);//小圆点添加到容器中
                    }
                    adapter = new MyViewPagerAdapter(mLists); //每页一个app网格
                    mViewPager.setAdapter(adapter); //viewPager设置适配器
                }
            });
        }
    }

    /**
     * 启动程序
     * @param packageName 包名
     */
    public void launchAppFromPackage(String packageName) {
        Intent intent;
        try {
            // Any exception from looking up or starting the launch intent is caught and logged, so
            // a bad package name cannot crash the home screen.
            intent = packageManager.getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogDog.e(exception.toString());
        }
    }

    /**
     * 快捷启动增加应用列表
     *
     * @param addAPPItems
     */
    private void shortcutAddAppList(List<AddAPPItem> addAPPItems) {
        // Copied now so that the delayed restore below uses the position as it was when this
        // method was called.
        int selPos = gridSelPos;
        // GetCollApp yields one item per stored slot, normally six, so num = 6 − 7 = −1 and the
        // loop is skipped. With two items, num = 3 and j = 0..3 adds four placeholders, for six in
        // total.
        int num = 6 - (addAPPItems.size() + 1);
        if(num != 0){
            for(int j = 0; j <= num; j++){
                addApps.add(new AddAPPItem(null, null, null, 0));
            }
        }
        collectAdapter = new SmartvPublicQuickAdapter(addApps);
        add_app.setAdapter(collectAdapter);
        if (isRefresh) {
            isRefresh = false;
            // Posted with a 50 ms delay so the selection is applied after the grid has taken the
            // new adapter, which replaces its children.
            add_app.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogDog.d("===========:"+selPos);
                    add_app.setSelection(selPos);
                }
            }, 50);
        }
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // Clock, date and weekday text all come from SysTime.
        timeV.setText(SysTime.getTime());
        dataV.setText(SysTime.getData());
        weekV.setText(SysTime.getWeek());
    }


    /**
     * 广播 接收网络状态
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_CHANGED updates the clock and, because it is not TIME_TICK, also reaches the
            // else branch below and refreshes the icons. TIME_TICK refreshes only the clock.
            // Connectivity and RSSI broadcasts refresh only the icons.
            String action = intent.getAction();
            if(action == null) return;
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                updateTime();
            }
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime();
            }else{
                updateStatus();
            }
        }
    };

    /**
     * 接收开机广播
     */
    private BroadcastReceiver bootUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action == null) return;
            // Rebuilds the app pages once boot completes, because the package list may not be
            // complete before then.
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                showAllApp();
            }
        }
    };

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogDog.d("appReceiver " + action);
            if(action == null) return;
            // The receiver is registered with the "package" data scheme, so the data URI's
            // scheme-specific part is the package name.
            String packageName =  intent.getData().getSchemeSpecificPart();
            LogDog.d("=-===-=-=-=-=-=packageName:"+packageName);
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // Reads the persisted slots. If the removed package is pinned, its slot is nulled
                // in storage and replaced by a placeholder in the adapter, so the grid keeps six
                // cells.
                List<String> appPkgNames = (List<String>)LocalShare.getInstance().getAppObject("RecommendApp");
                if (appPkgNames.contains(packageName)) {
                    int num = appPkgNames.indexOf(packageName);
                    appPkgNames.remove(num);
                    appPkgNames.add(num, null);
                    LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                    collectAdapter.remove(num);
                    collectAdapter.add(num, new AddAPPItem(null, null, null, 0));
                    // The field gets a copy because the local list is cleared below; without the
                    // copy, appPkgNames would end up empty.
                    SmartvPublicMainActivity.this.appPkgNames = new ArrayList<>(appPkgNames);
                }
                showAllApp();
                appPkgNames.clear();
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // A newly installed app appears in the pages after the rebuild.
                showAllApp();
            }

        }
    };

    /**
     * 获取存储存储状态
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver");
            String action = intent.getAction();
            if(action == null) return;
            // Eject and unmount pass false and mount passes true, but updateStorageStatus decides
            // visibility by scanning the mounted volumes.
            if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 拔出");
                updateStorageStatus(false);
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 加载");
                updateStorageStatus(true);
            }
        }
    };

    /**
     * 更新存储状态,插入U盘/TF卡时显示, 移除U盘/TF卡时隐藏
     *
     * @param storageStatus 如果挂载上存储设备true
     */
    public void updateStorageStatus(boolean storageStatus) {
        // The icon is swapped to a transparent image as well as hidden when no removable volume is
        // mounted.
        if(isExternelStorageExists()){
            uDiskV.setImageResource(R.mipmap.a360_udisk_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        }else{
            uDiskV.setVisibility(View.GONE);
            uDiskV.setImageResource(R.mipmap.a360_transparent_udisk_icon);
        }
    }

    /**
     * 判断有无插入外部存储
     * @return boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isExternelStorageExists() {
        // Scans the entries under /storage; a missing or unreadable directory means no external
        // storage.
        File storage = new File(STORAGE_PATH);
        if (!storage.exists() || !storage.isDirectory()) {
            return false;
        }

        File[] externelStorage = storage.listFiles();
        if (externelStorage == null || externelStorage.length <= 0) {
            return false;
        }

        for (File file: externelStorage) {
            String path = file.getAbsolutePath();
            // The self and emulated entries are the built-in storage; only other entries count as
            // removable volumes.
            if ((path.startsWith("/storage/self")) || (path.startsWith("/storage/emulated"))){
                continue;
            }
            // The per-volume state call needs API 21, hence the RequiresApi annotation. The first
            // mounted volume ends the scan with true.
            String status = Environment.getExternalStorageState(file);
            if(status.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        }
        return false;
    }

    /**
     *更新联网状态
     */
    public void updateStatus() {
        boolean wifi_flag = false;
        boolean net_flag = false;
        // −1 means Wi-Fi is not connected; otherwise the level is 0 to 3.
        int wifiLevel = getWifiLevel();
        if (wifiLevel != -1) {
            // Adding one maps levels 0–3 to cases 1–4; levels 0 and 1 share the weakest icon.
            switch (wifiLevel + 1) {
                case 1:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi2);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi2);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi4);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    break;

            }
            wifi_flag = true;
        } else {
            wifiV.setVisibility(View.GONE);
        }

        if (isEthernetOn()) {
            ethV.setImageResource(R.mipmap.eyue_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
            net_flag = true;
        } else {
            ethV.setVisibility(View.GONE);
        }
        // With both links up the Wi-Fi icon becomes INVISIBLE, not GONE, so it still holds its
        // place in the status row.
        if(isEthernetOn() && wifiLevel != -1){
            wifiV.setVisibility(View.INVISIBLE);
        }
        // The first time any link is up, the configuration fetch starts; both flags stop it from
        // running twice or again after a success.
        if(wifi_flag || net_flag){
            if(!netInfoThOver && !netInfoThStart){
                netInfoThStart = true;
                new GetNetInfoTh().start();
            }
        }
    }

    /**
     *判断网络信号
     * @return
     */
    private int getWifiLevel() {

        ConnectivityManager connectivityManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (connected) {
            WifiManager wifiManager = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int i = wifiInfo.getRssi();
            // Rssi is bucketed into 4 levels, returned as 0 to 3.
            return WifiManager.calculateSignalLevel(i, 4);
        }
        return -1;
    }

    /**
     *获取以太网在线状态
     * @return
     */
    private boolean isEthernetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network type 9 is ConnectivityManager.TYPE_ETHERNET; only a connected ethernet link
        // counts.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(9);
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Static entry point for other components. It re-runs init on the main thread and needs an
     * instance to have created mHandler first.
     */
    public static void refreshApp(){
        mHandler.sendEmptyMessage(REFRESH_APP);
    }


    /**
     * Runs on the main thread and applies every UI change requested by the download and
     * configuration threads.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case DOWNLOADNUM:
                    if (!customProgressBar.isShown()) {
                        customProgressBar.setVisibility(View.VISIBLE);
                    }
                    // obj carries the percent as a boxed Integer set by DownApkTh.
                    int num = (int)msg.obj;
                    customProgressBar.setCurProgress(num);
                    break;
                case HIDE_DOWS:
                    customProgressBar.setVisibility(View.GONE);
                    break;
                case REFRESH_APP:
                    // Re-reads the hide list and slot list and rebuilds both grids, for example
                    // after GetNetInfoTh saved a changed hide list.
                    init();
                    break;
                case SHOW_SCROLL_MSG:
                    if(bundle != null){
                        try {
                            String scrollMsg = bundle.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + scrollMsg);
                            if (!TextUtils.isEmpty(scrollMsg)) {
                                upmessageTextView.setVisibility(View.VISIBLE);
                                upmessageTextView.setText(scrollMsg);
                                // The colour string must parse with Color.parseColor. A failure
                                // here or in any step of this block is caught and logged, so the
                                // banner may stay visible without the hide message being
                                // scheduled.
                                int color = Color.parseColor(bundle.getString("color"));
                                upmessageTextView.setTextColor(color);
                                int size = bundle.getInt("size");
                                upmessageTextView.setTextSize(size);
                                upmessageTextView.setBackgroundColor(Color.parseColor("#a0000000"));
                                long time = bundle.getLong("time");
                                LogDog.i("time===" + time);
                                // time is in milliseconds; GetNetInfoTh converts the configured
                                // seconds, so "30" arrives as 30000.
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
                    upmessageTextView.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_UPDATE_MSG:
                    if(bundle != null){
                        customProgressBar.setVisibility(View.GONE);
                        // Same file that UpdateAppTh writes: Apk.apk in the app's files directory.
                        File apkFile = new File(getFilesDir().getAbsolutePath(),"Apk.apk");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            //根据sdk版本进行适配
                            if(Build.VERSION.SDK_INT >= 24){
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri =  FileProvider.getUriForFile(SmartvPublicMainActivity.this, getPackageName()+".fileProvider", apkFile);
                                LogDog.i("contentUri:"+contentUri);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            }
                            else{
                                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ShOW_RL_GRID:
                    break;
                case RENDERING_AD:
                    String date = LocalShare.getInstance().getStr("adData");
                    List<ImageView> viewList = new ArrayList<>();
                    viewList.add(img_advert1);
                    viewList.add(img_advert2);
                    viewList.add(img_advert3);
                    // Neither a stored nor a server advert date is known, so only a toast is
                    // shown.
                    if (date == null && homeADDate == null) {
                        Toast.makeText(SmartvPublicMainActivity.this, "=============2067", Toast.LENGTH_LONG).show();

                    } else if (date != null && homeADDate == null) {
                        if (!isADshow) {
                            isADshow = true;
                            for (int i = 0; i < 3; i++) {
                                String filePath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath()
                                        + File.separator + "ad" + i + ".png";
                                initsens(viewList.get(i), filePath);
                            }
                        }

                    } else if(date==null||!date.equals(homeADDate)){
                        LocalShare.getInstance().saveStr("adData", homeADDate);
                        isADshow = true;
                        for (int i = 0; i < 3; i++) {
                            try {
                                // Each image has its own try, so a missing URL for one slot does
                                // not stop the others.
                                networkInitsens(viewList.get(i), adImgUrl.get(i), "ad" + i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Returns versionCode, or 0 if the lookup fails; with 0, any positive server version counts as
     * newer in UpdateAppTh.
     */
    public int getAppVer() {
        try {
            int ver = DesktopMainApp.getAppCtx().getPackageManager().getPackageInfo(
                    DesktopMainApp.getAppCtx().getPackageName(), 0).versionCode;
            return ver;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_shop:
                intent = new Intent(this, SmartvPublicMarketMainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_myapp:
                // Switches to the all-apps pager and hides the home layout and the border;
                // onKeyDown reverses this on BACK.
                fl_viewpager.setVisibility(View.VISIBLE);
                group.setVisibility(View.VISIBLE);
                rl_center_layout.setVisibility(View.GONE);
                add_app.setVisibility(View.GONE);
                mFocusBorder.setVisible(false);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;

            case R.id.img_advert1:
                // Opens the advert link only if one is set. The application context is not an
                // Activity, so NEW_TASK is required to start an activity from it.
                if (adUrl != null && adUrl.get(0) != null && !"".equals(adUrl.get(0))) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adUrl.get(0)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DesktopMainApp.getAppCtx().startActivity(intent);
                }
                break;
            case R.id.img_advert2:
                if (adUrl != null && adUrl.get(1) != null && !"".equals(adUrl.get(1))) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adUrl.get(1)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DesktopMainApp.getAppCtx().startActivity(intent);
                }
                break;
            case R.id.img_advert3:
                if (adUrl != null && adUrl.get(2) != null && !"".equals(adUrl.get(2))) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adUrl.get(2)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DesktopMainApp.getAppCtx().startActivity(intent);
                }
                break;
        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.btn_shop:
                if (hasFocus) {
                    onMoveFocusBorder(btn_shop, 1f,2f);
                }
                break;
            case R.id.btn_myapp:
                if (hasFocus) {
                    onMoveFocusBorder(btn_myapp, 1f,2f);
                }
                break;
            case R.id.btn_setting:
                if (hasFocus) {
                    onMoveFocusBorder(btn_setting, 1f,2f);
                }
                break;

            case R.id.img_advert1:
                if (hasFocus) {
                    onMoveFocusBorder(img_advert1, 1f,2f);
                }
                break;
            case R.id.img_advert2:
                if (hasFocus) {
                    onMoveFocusBorder(img_advert2, 1f,2f);
                }
                break;
            case R.id.img_advert3:
                if (hasFocus) {
                    onMoveFocusBorder(img_advert3, 1f,2f);
                }
                break;
        }
    }

    /**
     * 网络下载广告
     * @param img
     * @param url
     * @param imgName
     */
    public void networkInitsens(final ImageView img, final String url, final String imgName) {
        // A one-element array lets the callback and its inner Runnable share the decoded bitmap,
        // since captured locals must be effectively final.
        final Bitmap[] bitmap = new Bitmap[1];
        OkHttpClient okHttpClient = new OkHttpClient();
        Request requests = new Request.Builder().get().url(url).build();
        Call call = okHttpClient.newCall(requests);
        // enqueue runs the callback on an OkHttp background thread, hence runOnUiThread for the
        // ImageView.
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                String filePath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + imgName + ".png";
                File file = new File(filePath);
                LogDog.d(file.toString());
                // The old file is deleted before the response is checked, so a failed or
                // undecodable download leaves no cached image for this slot.
                if (file.exists()) {
                    file.delete();
                }
                LogDog.d("=============:" + response.code());
                // Any status other than 403 has its body decoded as an image; a null decode
                // returns before any file is created.
                if (response.code() != 403) {
                    InputStream inputStream = response.body().byteStream();
                    bitmap[0] = BitmapFactory.decodeStream(inputStream);
                    if (bitmap[0] == null) {
                        return;
                    }
                    // Compressed at quality 100 into ad<i>.png, the file initsens reads back on
                    // later starts.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            img.setImageBitmap(bitmap[0]);
                        }
                    });
                    fos.flush();
                    fos.close();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request replaces the stored advert date, so it no longer records the
                // date whose images were being fetched.
                LocalShare.getInstance().saveStr("adData", "");
            }
        });
    }


    /**
     * 读取本地加载广告
     * @param img
     * @param url
     */
    public void initsens(final ImageView img, final String url) {
        // decodeFile returns null when the file is missing or cannot be decoded, which clears the
        // image.
        img.setImageBitmap(BitmapFactory.decodeFile(url));
    }


    /**
     * 初始化广告
     */
    public void initsen() {
        // Fetches every URL in adImgUrl straight into the three advert views without saving files;
        // URL i goes to view i, and failures are ignored.
        List<ImageView> imgl = new ArrayList<ImageView>();
        imgl.add(img_advert1);
        imgl.add(img_advert2);
        imgl.add(img_advert3);
        for (int i = 0; i < adImgUrl.size(); i++) {
            final Bitmap[] bitmap = new Bitmap[1];
            final int finalSit = i;
            OkHttpClient okHttpClient = new OkHttpClient();
            Request requests = new Request.Builder().get().url(adImgUrl.get(i)).build();
            Call call = okHttpClient.newCall(requests);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    InputStream inputStream = response.body().byteStream();
                    bitmap[0] = BitmapFactory.decodeStream(inputStream);
                    runOnUiThread(new Runnable() {
                        @SuppressLint("NewApi")
                        @Override
                        public void run() {
                            imgl.get(finalSit).setImageBitmap(bitmap[0]);
                        }
                    });
                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            });
        }
    }


    /**
     * Applies the same scale on both axes; a null view leaves the border where it is.
     */
    protected void onMoveFocusBorder(View focusView, float scale) {
        if (focusView == null) {
            return;
        }
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale));
        }
    }

    /**
     * Same as the two-argument form, but also passes the radius to the border options.
     */
    protected void onMoveFocusBorder(View focusView, float scale, float radius) {
        if (focusView == null) {
            return;
        }
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale, radius));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the persisted slots and rebuilds the quick grid in the background, picking up
        // any change to the stored list made while another activity was in front.
        appPkgNames = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
        LogDog.d("===============:"+appPkgNames);
        GetCollApp collU = new GetCollApp();
        collU.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed, so the home screen never closes through it. If the pager is
        // open, the home layout returns and focus goes back to the my-apps button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fl_viewpager.isShown()){
                fl_viewpager.setVisibility(View.GONE);
                group.setVisibility(View.GONE);
                rl_center_layout.setVisibility(View.VISIBLE);
                add_app.setVisibility(View.VISIBLE);
                mFocusBorder.setVisible(true);
                btn_myapp.requestFocus();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 注册广播
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!receiversRegistered) {
            receiversRegistered = true;
            //注册广播监听网络和时间
            IntentFilter filter = new IntentFilter();
            filter.addAction(net_change_action);
            filter.addAction(wifi_signal_action);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(netReceiver, filter);

            //注册开机自启广播
            IntentFilter bootFilter = new IntentFilter();
            bootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(bootUpReceiver, bootFilter);

            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry "package:" data URIs, so the filter must declare this
            // scheme to receive them.
            filter1.addDataScheme("package");
            registerReceiver(appReceiver, filter1);

            //获取存储状态
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);//移除sdcard
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);//卸载sdcard
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry "file:" data URIs, so the filter must declare this scheme to
            // receive them.
            intentFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, intentFilter);
        }

        // TIME_TICK arrives only once a minute, so the clock is refreshed on every resume.
        updateTime();
    }


    @Override
    protected void onDestroy() {
        // All four receivers registered in onResume are removed; afterwards a new instance of this
        // activity is started so the home screen comes back.
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        unregisterReceiver(bootUpReceiver);
        super.onDestroy();

        //销毁后重新启动主界面
        Intent intent = new Intent();
        intent.setClass(this,SmartvPublicMainActivity.class);
        startActivity(intent);
    }

    /**
     * 获取服务器配置信息
     */
    class GetNetInfoTh extends Thread {
        /**
         * Fetches the remote configuration and acts on it: hide list, adverts, update downloads
         * and a timed scrolling message.
         */
        @Override
        public void run() {
            // The URLs are tried in order; the first one that downloads and parses ends the loop.
            String[] strUrls = new String[]{"https://update-a.example/data/update.xml", "https://update-b.example/update3.xml"};
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxParser = null;
            try {
                saxParser = spf.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saxParser != null) {
                //禁止解析外部实体
                try {
                    // External general and parameter entities are turned off before any remote XML
                    // is parsed.
                    saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            InputStream is = null;
            for (String strUrl : strUrls) {
                try {
                    LogDog.i("------------" + strUrl);
                    URL url = new URL(strUrl);
                    URLConnection con = url.openConnection();
                    con.setConnectTimeout(10000);
                    con.connect();
                    is = con.getInputStream();
                    XMLSaxTools basicHandler = new XMLSaxTools();
                    // Parsing fills the XMLSaxTools handler, whose getters supply every value used
                    // below.
                    saxParser.parse(is, basicHandler);
                    String appVerStr = basicHandler.getVerCodeStr();//版本号
                    String apkUrl = basicHandler.getVerUrl();//更新apk地址
                    String scrollMsg = basicHandler.getMsgStr();//滚动消息
                    String startTimeStr = basicHandler.getStartTimeStr();
                    String endTimeStr = basicHandler.getEndTimeStr();
                    String fontSize = basicHandler.getFontSizeStr();
                    String fontColor = basicHandler.getFontColorStr();
                    String time = basicHandler.getShowTimeStr();
                    // The hide list is ';'-separated, so "a;b" becomes [a, b]. It is saved and a
                    // refresh posted only when no list is stored or the stored one differs.
                    if(basicHandler.getHidelist() != null){
                        String str = basicHandler.getHidelist();
                        List<String> list =  Arrays.asList(str.split(";"));
                        List<String> hideList = new ArrayList<>();
                        List<String> hideListID = (List<String>)LocalShare.getInstance().getObject("hideListID");
                        if(hideListID == null){
                            LocalShare.getInstance().saveObject("hideListID",list);
                            refreshApp();
                        }else if(!hideListID.equals(list)){
                            LocalShare.getInstance().saveObject("hideListID",list);
                            refreshApp();
                        }
                    }

                    // These fields are written on this thread and read by RENDERING_AD on the main
                    // thread after the message below.
                    adImgUrl = basicHandler.getHomeAdImgUrl();
                    adUrl = basicHandler.getHomeAdUrl();
                    homeADDate = basicHandler.getHomeADDate();
                    mHandler.sendEmptyMessage(RENDERING_AD);

                    List<String> appUpRank = basicHandler.getAppUpRank();
                    List<String> appUpAppName = basicHandler.getAppUpAppName();
                    List<String> appUpUpName = basicHandler.getAppUpPackName();
                    List<String> appUpVersionC = basicHandler.getAppUpVersionC();
                    List<String> appUpVersionU = basicHandler.getAppUpVersionU();
                    try{
                        // The launcher's own update is queued first, comparing the server version
                        // with getAppVer; each app download then follows in queue order.
                        executor.execute(new Thread(new UpdateAppTh(appVerStr, String.valueOf(getAppVer()), apkUrl)));
                        for(int k = 0;k < appUpUpName.size();k++){
                            LogDog.d("===========:"+appUpAppName.get(k));
                            // Rank "0" downloads the app whether or not it is installed; any other
                            // rank updates only apps already installed. The five lists are indexed
                            // together by k.
                            if("0".equals(appUpRank.get(k))){
                                executor.execute(new Thread(new DownApkTh(appUpVersionC.get(k), String.valueOf(InstallUtils.getAppVer(appUpUpName.get(k))),
                                        appUpVersionU.get(k), appUpAppName.get(k),appUpUpName.get(k))));
                            } else {
                                if(InstallUtils.isAppInstalled(appUpUpName.get(k))){
                                    executor.execute(new Thread(new DownApkTh(appUpVersionC.get(k), String.valueOf(InstallUtils.getAppVer(appUpUpName.get(k))),
                                            appUpVersionU.get(k), appUpAppName.get(k),appUpUpName.get(k))));
                                }
                            }

                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    long startTime;
                    long endTime;
                    long cur;
                    try {
                        // The window is read in GMT+8, and the message shows only when start ≤ now
                        // ≤ end; for example 10:00–12:00 with now at 11:00 shows it.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        startTime = df.parse(startTimeStr).getTime();
                        endTime = df.parse(endTimeStr).getTime();
                        long curTimeL = System.currentTimeMillis();
                        Date date = new Date(curTimeL);
                        cur = date.getTime();
                        LogDog.d("curTimeL = " + df.format(curTimeL));
                        LogDog.d("curDate = " + df.format(date));
                        if (!(cur > endTime || cur < startTime)) {
                            Message msg = new Message();
                            msg.what = SHOW_SCROLL_MSG;
                            Bundle bundle = new Bundle();
                            bundle.putString("scrollMsg", scrollMsg);
                            bundle.putString("color", fontColor);
                            bundle.putInt("size", Integer.valueOf(fontSize));
                            // Seconds become milliseconds: "30" gives 30000. A non-numeric size or
                            // time throws and is caught below, so no message is sent.
                            bundle.putLong("time", Integer.valueOf(time) * 1000L);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Success: no later fetch is started, and break skips the remaining URL.
                    netInfoThOver = true;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.e("GetTipsTh " + e);
                    LogDog.i("------------" + e);
                    // Failure leaves the over flag false and the loop moves on to the next URL.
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
            }
            // Cleared on every exit path so that updateStatus can start another attempt if this
            // run failed.
            netInfoThStart = false;
        }
    }

    /**
     * Downloads one image with the Apache client and shows it on the given view, only for status
     * 200; errors are only logged.
     */
    class ImgTh extends Thread {
        String url;
        ImageView imageView;

        public ImgTh(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            HttpClient hc = new DefaultHttpClient();
            LogDog.d("==========:" + url);
            HttpGet hg = new HttpGet(url);
            Bitmap finalBitmap;
            try {
                HttpResponse hr = hc.execute(hg);
                if (hr.getStatusLine().getStatusCode() == 200) {
                    byte[] data = EntityUtils.toByteArray(hr.getEntity());
                    finalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(finalBitmap);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * params[0] is the image URL and params[1] the file base name. The image is saved under the
     * files directory as params[1] + ".png", and the bitmap is returned, or null on failure.
     */
    public class DownTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            HttpClient hc = new DefaultHttpClient();
            HttpGet hg = new HttpGet(params[0]);
            HttpResponse hr;
            Bitmap bitmap = null;
            try {
                hr = hc.execute(hg);
                if (hr.getStatusLine().getStatusCode() == 200) {
                    byte[] data = EntityUtils.toByteArray(hr.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    File file = new File(DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + params[1] + ".png");
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap param) {
            super.onPostExecute(param);
        }
    }

    /**
     * Resolves each stored slot to an AddAPPItem on a worker thread, then hands the full list to
     * the main thread.
     */
    class GetCollApp extends Thread {
        @Override
        public void run() {
            PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();

            final List<AddAPPItem> apps = new ArrayList<>();
            apps.clear();
            // A missing slot list is treated as empty; the UI step still runs and
            // shortcutAddAppList pads the grid to six placeholders.
            if (appPkgNames == null) {
                appPkgNames = new ArrayList<>();
                appPkgNames.clear();
            }
            int appSize = appPkgNames.size();
            LogDog.d("===================:"+String.valueOf(appPkgNames));
            try{
                if (appSize != 0) {
                    for (int k = 0; k < appSize; k++) {
                        String packageName = appPkgNames.get(k);
                        if (packageName != null) {
                            try{
                                // The lookup throws for a package that is no longer installed. The
                                // slot then gets a placeholder and is nulled in appPkgNames in
                                // memory, not in storage.
                                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                                boolean isSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                                apps.add(new AddAPPItem(appInfo.loadLabel(pm).toString(), packageName, appInfo.loadIcon(pm), isSysApp ? 1 : 0));
                            }catch (Exception e){
                                e.printStackTrace();
                                apps.add(new AddAPPItem(null, null, null, 0));
                                appPkgNames.remove(k);
                                appPkgNames.add(k,null);
                            }

                        } else
                            apps.add(new AddAPPItem(null, null, null, 0));
                    }
                }
                // addApps is replaced only on the main thread, where the click handlers read it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addApps = apps;
                        shortcutAddAppList(addApps);
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Downloads the launcher's own APK when the server version is higher, showing progress, then
     * asks MHandler to start the install.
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

        @SuppressLint("WrongConstant")
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                // A non-numeric version throws, and the catch below logs it, so no download
                // happens.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);

                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));
                // Only a strictly newer server version is downloaded; equal versions return.
                if (oldVer >= newVer) {
                    return;
                }
                String filePath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + "Apk.apk";
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                URLConnection con;
                if (serUrl == null) {
                    return;
                }

                //网络连接
                URL url = new URL(serUrl);
                con = url.openConnection();
                con.setConnectTimeout(10000);
                con.connect();
                is = con.getInputStream();
                if(Build.VERSION.SDK_INT >= 24){
                    // Private on API 24 and later, where FileProvider grants read access;
                    // world-readable below, so the installer can open the file URI.
                    fos = openFileOutput("Apk.apk",Context.MODE_PRIVATE);
                }
                else{
                    LogDog.i("--------dd--------");
                    //7.0以下
                   fos = openFileOutput("Apk.apk",Context.MODE_WORLD_READABLE);
                }

                byte[] buffer = new byte[1024];
                float readed = 0;
                float total = con.getContentLength();
                int baifenbi = -1;
                int sbaifenbi = 0;
                String mname = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                int jrdd_updown_ok_title_len = (mname + " ").length();
                customProgressBar.setAppName("Launcher");

                int reads;
                while ((reads = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, reads);
                    readed += reads;
                    LogDog.i("主界面----------》：" + readed);
                    // For example 512000 of 2048000 bytes gives 25. The UI is posted only when the
                    // whole percent changes, so at most about 101 updates are sent.
                    sbaifenbi = (int) ((readed / total) * 100);
                    if (baifenbi != sbaifenbi) {
                        final int progress = sbaifenbi;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!customProgressBar.isShown()) {
                                    customProgressBar.setVisibility(View.VISIBLE);
                                }
                                customProgressBar.setCurProgress(progress);
                            }
                        });
                        baifenbi = sbaifenbi;
                    }

                } // end while
                fos.flush();
                Bundle bundle = new Bundle();
                bundle.putString("newVerStr", newVerStr);
                bundle.putString("oldVerStr", oldVerStr);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = SHOW_UPDATE_MSG;
                // The install prompt comes through SHOW_UPDATE_MSG one second after the file is
                // flushed.
                mHandler.sendMessageDelayed(msg, 1000);

            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("update err");
            } finally {
                serUrl = null;
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        LogDog.e("close url err");
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        LogDog.e("close file err");
                    }
                }
            }
        }
    }
    /**
     * Downloads one app's APK when the server version is newer, reports percent through
     * DOWNLOADNUM and installs it; runs on the single-thread executor.
     */
    class DownApkTh implements Runnable {
        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;
        String AppPack = null;
        String name = null;
        URL url = null;
        URLConnection urlConn = null;
        InputStream  is = null;
        OutputStream os = null;
        byte[] buffer = new byte[1024];
        long   readLen = 0;
        long   totalLen = 0;
        long downLen = 0;
        boolean isUpdate = false;
        public DownApkTh(String newVerStr, String oldVerStr, String serUrl, String name, String AppPack) {
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
            this.AppPack = AppPack;
            this.name = name;
        }
        public void run() {
            boolean isSuc = true;
            int lastBfb = -1;
            try {
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));
                // True means the installed version is already current; the finally block then
                // skips the result label but still hides the bar.
                isUpdate = (oldVer >= newVer);
                if (isUpdate) return;
                int start = -1;
                String url1 = serUrl;
                // A URL without a scheme is given https.
                if(!url1.startsWith("http://")&&!url1.startsWith("https://")){
                    url1 = "https://"+url1;
                }
                //获取下载的apk命名
                start = url1.lastIndexOf("/");
                String end = "APK.apk";
                if(start > 0){
                    end = url1.substring(start);
                }
                final String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + end;
                LogDog.i("------------>apkPath:"+apkPath);
                LogDog.d("=====-----====--============:" + apkPath);
                File file = new File(apkPath);
                if (file.exists()) {
                    LogDog.i("------------>删除文件:"+apkPath);
                    file.delete();
                }

                url = new URL(url1);
                urlConn = url.openConnection();
                urlConn.connect();
                is = urlConn.getInputStream();
                totalLen = urlConn.getContentLength();

                LogDog.i("-------------------");
                String fieName = end.substring(1,end.length());
                LogDog.i("-------------------"+fieName);
                if(Build.VERSION.SDK_INT >= 24){
                    os = openFileOutput(fieName,Context.MODE_PRIVATE);
                }
                else{
                    os = openFileOutput(fieName,Context.MODE_WORLD_READABLE);
                }
                final String str = name + DesktopMainApp.getAppRes().getString(R.string.There_is_an_update) + DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                int jrdd_updown_ok_title_len = (str + " ").length();
                customProgressBar.setAppName(name + getResources().getString(R.string.updating));
                int  curBfb = -1;
                while (true) {
                    float baifenbi;
                    if ((readLen = is.read(buffer)) != -1) {
                        os.write(buffer, 0, (int)readLen);
                        downLen += readLen;
                        LogDog.d("==========" + name + ":" + downLen);
                        baifenbi = downLen;
                        // Percent is computed as in UpdateAppTh, and a DOWNLOADNUM message is sent
                        // only when it changes.
                        curBfb = (int)((baifenbi/totalLen)*100);
                        if(lastBfb != curBfb){
                            Message msg = new Message();
                            msg.what = DOWNLOADNUM;
                            msg.obj = curBfb;
                            mHandler.sendMessage(msg);
                            lastBfb = curBfb;
                        }
                    } else {
                        break;
                    }
                }
                // 安装下载的apk
                if(Build.VERSION.SDK_INT >= 24){
                    isSuc = InstallUtils.installAPK(apkPath,getPackageName());
                }
                else{
                    isSuc = InstallUtils.installAPK(apkPath);
                }
            } catch (Exception e) {
                isSuc = false;
                e.printStackTrace();
            }
            finally {
                url = null;
                urlConn = null;
                serUrl = null;
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Shows the result label and re-sends the last percent so the bar shows the
                // outcome; HIDE_DOWS then hides it.
                if(!isUpdate){
                    if (isSuc) {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.update_completed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = lastBfb;
                        mHandler.sendMessage(msg);
                    } else {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.Update_failed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = lastBfb;
                        mHandler.sendMessage(msg);
                    }
                }
                try {
                    // The one-second pause keeps the result visible and also delays the next
                    // queued download, since the executor has a single thread.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(HIDE_DOWS,0);
            }

        }

    }


    /**
     * Set by each page grid's selection listener; nothing else in this class reads it.
     */
    private int positions; //当前页中选中的应用位置



    /**
     * Keeps the page dots in step with the pager.
     */
    class MyOnPageChanger implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // After the loop the selected page's dot shows the focused image and every other dot
            // the unfocused one.
            for (int j = 0; j < imageViews.length; j++){// 第j页
                imageViews[i].setBackgroundResource(R.drawable.a360_goods_indicator_focused);//该页小点置为一
                if (i != j){//不是i页，置小点为二
                    imageViews[j].setBackgroundResource(R.drawable.a360_goods_indicator_unfocused);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
