/*
 * Runs the home screen of a TV launcher. It shows installed apps in a vertically paged grid of
 * nine apps per page in three columns, a separate grid of system tools, and status icons for the
 * time, Wi‑Fi, Ethernet and USB storage. The app order lives in appNameList and is saved through
 * LocalShare. hideAppList joins a fixed set of system packages with a hide list that can arrive
 * from the parsed desktop XML. Broadcast receivers registered in onResume drive the updates, and
 * the first network connection starts GetNetInfoTh. Worker threads reach the views only through
 * the static MHandler, using the public message-code constants.
 */
package conch.com.launcherTV.ibox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoHomeAddAdapter;
import conch.com.launcherTV.adapter.IBOXAppAdapter;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.adapter.ibox_AdAdater;
import conch.com.launcherTV.market.activity.IBoxMarketMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.view.CornersLinearLayout;
import conch.com.launcherTV.pubilc.view.IBoxMenuAppSel;
import conch.com.launcherTV.pubilc.view.MarqueeText;
import conch.com.launcherTV.pubilc.view.VerticalAdapter;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;

import java.io.File;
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
 * Serves as the click listener for the shop and settings tiles and as an OnFocusChange callback
 * that restyles the ad carousel frame.
 */
public class IBoxMainActivity extends Activity implements View.OnClickListener, OnFocusChange {
    public static final int REQUEST_CAMERA = 0;
    /**
     * Assigned in initViews. Download threads, GetNetInfoTh and appReceiver all post through it,
     * so it must exist before any of them run.
     */
    public static MHandler mHandler;
    /**
     * Message codes switched on in MHandler.handleMessage. They share one switch with HIDE_DOWS
     * (2) and DOWNLOADNUM (3) below, so every value has to stay distinct.
     */
    public static final int ISREPLACE = 0x10;
    public static final int HOME_PROGRESS = 0X01;
    public static final int HIDE_SCROLL_MSG = 4;
    public static final int SHOW_SCROLL_MSG = 5;
    public static final int SHOW_UPDATE_MSG = 7;

    private IBoxMenuAppSel menuAppSelDialog;

    /**
     * The connectivity-change and RSSI-change broadcast actions, which onResume adds to
     * netReceiver's filter.
     */
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";

    private RelativeLayout btn_setting;

    /**
     * Packages kept off the main grid: hideAppList starts from this array, and init shows these
     * same packages in the separate sys_app grid.
     */
    String [] sysApp = new String[]{"com.mbox.settings","com.droidlogic.appinstall","com.droidlogic.FileBrower","com.droidlogic.PPPoE","com.droidlogic.otaupgrade","com.android.vending"};

    private SysAppService service;
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    /**
     * Core and maximum size are both 1 and the queue is unbounded, so queued update tasks run one
     * after another in submission order on a single worker thread.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES, queue);
    /**
     * Ordered package names that set the main grid's order. They are persisted with
     * LocalShare.saveFileList and reloaded in init as a comma-separated string.
     */
    public List<String> appNameList;
    /**
     * Packages excluded from the main grid: the fixed system set plus the entries of hideApp that
     * are not already in it.
     */
    List<String> hideAppList;
    /**
     * Label shown before the percentage in the download bar. DownApkTh writes it on the executor
     * thread, and MHandler reads it when it handles DOWNLOADNUM.
     */
    private String dowTX = "";

    /**
     * Number of nine-app pages, computed by getSysAppList.
     */
    private int PageCount = 0;
    private int positions = 0;

    private RelativeLayout btn_shop;
    private ImageView wifiV, ethV;

    private List<AddAPPItem> sysApps;
    private AnBoHomeAddAdapter appAdapter;
    private RelativeLayoutImageSelecter imgSelV;
    private ImageView uDiskV;
    private RelativeLayout homePage;
    private RelativeLayout rl_seekBra;
    private SeekBar seekbar_voice;
    private TextView tv_seekBar;
    /**
     * Hide list that came from the desktop XML, stored in LocalShare under the key "hideListID".
     */
    List<String> hideApp;
    /**
     * netInfoThOver becomes true after a GetNetInfoTh run reaches its end without an exception,
     * and that stops later runs. netInfoThStart blocks a second thread while one is running. Both
     * are volatile because the worker writes them and the main thread reads them.
     */
    private volatile boolean netInfoThOver = false;
    private volatile boolean netInfoThStart = false;
    /**
     * Makes onResume register the four receivers only once per instance. onDestroy unregisters all
     * four.
     */
    private boolean receiversRegistered = false;
    /**
     * Codes for hiding the download bar and for updating it from DownApkTh, with the percentage
     * passed in msg.obj.
     */
    public static final int HIDE_DOWS = 0X02;
    public static final int DOWNLOADNUM = 3;
    private TextView timeV;
    private ibox_AdAdater adAdater;
    private MarqueeText upmessageTextView;
    private RollPagerView rollViewPager;
    /**
     * Zero-based index of the current grid page, set by MyOnPageChanger and used to index pos.
     */
    private int index = 0;
    private RelativeLayout sysapp_layout;
    private MGridView sys_app;
    private FocusBorder mFocusBorder;

    /**
     * Last selected cell for each page, one entry per page. getSysAppList resets every entry to 0
     * whenever it rebuilds the pages.
     */
    List<Integer> pos;


    private VerticalViewPager mViewPager;
    private List<MGridView> mLists;
    private TextView tv_page_pos;
    private TextView tv_total;
    private TextView verTextV;
    private  TextView snV;
    private CornersLinearLayout rl_rollpager;
    private VerticalAdapter adapter;
    /**
     * Read from a string resource through the application context when the class loads. It names
     * the folder under external storage that holds the marker files, so DesktopMainApp's context
     * must be ready first.
     */
    private static String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private final String STORAGE_PATH = "/storage";
    private final String SDCARD_FILE_NAME = "sdcard";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run first because init, through getSysAppList, writes to the page labels
        // and the pager, and initListeners attaches listeners to views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibox_acrivity_main);

        initViews();
        init();
        initListeners();
    }
    private void initViews() {
        // Reassigned on each creation, so messages posted later reach the most recently created
        // instance.
        mHandler = new MHandler();
        // The border is built once per instance. The two builders differ only in border width,
        // shadow width and shadow colour, chosen by API level.
        if (mFocusBorder == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(1, 7f)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.ibox_shadow))
                        .shadowWidth(1, 10f)
                        .build(this);
            } else {
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(1, 4f)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.tm))
                        .shadowWidth(1, 16f)
                        .build(this);
            }
        }

        //焦点
        imgSelV = findViewById(R.id.img_sel);
        homePage = findViewById(R.id.homePage);
        upmessageTextView = findViewById(R.id.tv_upmessage);
        timeV = findViewById(R.id.main_page_left_time);
        wifiV = findViewById(R.id.main_page_wifi_v);
        ethV = findViewById(R.id.main_page_eth_v);
        uDiskV = findViewById(R.id.main_page_udisk_v);
        tv_page_pos = findViewById(R.id.tv_page_pos);
        tv_total = findViewById(R.id.tv_total);
        mViewPager = (VerticalViewPager)findViewById(R.id.myviewpager);
        btn_shop = (RelativeLayout) findViewById(R.id.btn_shop);
        btn_setting = (RelativeLayout) findViewById(R.id.btn_setting);
        rl_rollpager = (CornersLinearLayout)findViewById(R.id.rl_rollpager);
        rollViewPager = (RollPagerView) findViewById(R.id.follPagerView_add_img);
        rl_seekBra = (RelativeLayout) findViewById(R.id.rl_seekBra);
        seekbar_voice = (SeekBar) findViewById(R.id.seekbar_voice);
        tv_seekBar = (TextView) findViewById(R.id.tv_seekBar);
        sysapp_layout = findViewById(R.id.sysapp_layout);
        sys_app = findViewById(R.id.sys_app);
        snV = (TextView) findViewById(R.id.sn_text_v);
        verTextV = findViewById(R.id.ver_text_v);
    }




    private void initListeners() {
        mViewPager.setOnPageChangeListener(new MyOnPageChanger());
        btn_shop.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        sys_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Moves the focus frame over the selected system app. For a cell at (300,400)
                // sized 200×150, the frame goes to (250,280) and is sized 175×110.
                imgSel(view, R.mipmap.ibox_app_item_focus, -25, -40, 50, 120);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sys_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item carries the package to launch. An item with a null package is
                // ignored.
                String packName = ((AddAPPItem) parent.getAdapter().getItem(position)).packageName;
                if (packName != null) {
                    launchAppFromPackage(packName);
                }
            }
        });

        try {
            // The MAC address with its colons removed becomes the serial text, for example
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            String sn = ObtainMac.findMac().replace(":", "");
            snV.setText(sn);

            // Shows this launcher's own versionName with a "V" prefix.
            String verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            verTextV.setText("V" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void init() {

        hideApp = new ArrayList<String>();
        // Loads the hide list saved by an earlier GetNetInfoTh run. The null check below covers
        // the first start, when nothing is stored yet.
        hideApp = (List<String>) LocalShare.getInstance().getObject("hideListID");
        if (hideApp == null) {
            hideApp = new ArrayList<String>();
        }
        //已安装程序列表

        String str2 = null;

        //删除原来的文件
        File file = new File(sdCardDir, ".data");
        // Deletes a ".data" file in the strKey folder if one is present. The ".datas" marker in
        // sdFile is a different file and is kept.
        if (file.exists()){
            file.delete();
        }

        // The saved order is one comma-separated string, so "a,b,c" becomes [a, b, c]. A null
        // value starts an empty list.
        if ((str2 = LocalShare.getData()) != null) {//有数据
            String[] appNames = str2.split(",");
            appNameList = new ArrayList<String>(Arrays.asList(appNames));
        } else {//无数据
            appNameList = new ArrayList<String>();
        }

        // The fixed hide list is the sysApp array plus seven further stock packages.
        hideAppList = new ArrayList<String>(Arrays.asList(sysApp));
        hideAppList.add("com.droidlogic.videoplayer");
        hideAppList.add("com.droidlogic.mediacenter");
        hideAppList.add("com.android.tv.settings");
        hideAppList.add("com.android.gallery3d");
        hideAppList.add("com.android.music");
        hideAppList.add("com.android.inputmethod.latin");
        hideAppList.add("com.android.camera2");
        //上次手动隐藏的列表
        hideApp.removeAll(hideAppList);
        // Removing the fixed packages from hideApp first keeps addAll from putting duplicates into
        // hideAppList.
        hideAppList.addAll(hideApp);
        // The saved order is used only when the ".datas" marker exists and the order is non-empty.
        // Otherwise getSysApp returns a pair of [items, package names], and those names become the
        // saved order.
        if (sdFile.exists()) {
            if (appNameList.size() > 0) {
                sysApps = SysAppService.getFixedApp(appNameList, hideAppList);
            } else {
                List<Object> mList = SysAppService.getSysApp(hideAppList);
                sysApps = (List<AddAPPItem>) mList.get(0);
                appNameList = (List<String>) mList.get(1);
                LocalShare.saveFileList(appNameList);

            }
        } else {
            List<Object> mList = SysAppService.getSysApp(hideAppList);
            sysApps = (List<AddAPPItem>) mList.get(0);
            appNameList = (List<String>) mList.get(1);
            LocalShare.saveFileList(appNameList);
        }
        // Splits sysApps into pages and builds one grid per page.
        getSysAppList();
        //获取以安装的系统应用

        List<String> sysApp = Arrays.asList(this.sysApp);
        // This local variable shadows the field. The fixed system packages fill the separate
        // sys_app grid with no hide filter.
        showSysApp(new ArrayList<>(sysApp), null);
    }


    /**
     * 显示系统应用
     *
     * @param appNameList        获取应用程序包名的列表
     * @param hideAppList 过滤应用程序包名的列表
     */
    public void showSysApp(final List<String> appNameList, List<String> hideAppList) {
        // The parameters shadow the fields of the same name: the first gives the packages to show
        // and the second gives the packages to exclude.
        List<AddAPPItem> mApp = SysAppService.getFixedApp(appNameList, hideAppList);
        IBOXAppAdapter adapter = new IBOXAppAdapter(mApp);
        sys_app.setAdapter(adapter);
    }

    public void getSysAppList(){
        // The pos list is reused and emptied, so each rebuild forgets the old per-page selections.
        if(pos==null){
            pos = new ArrayList<Integer>();
        }else{
            pos.clear();
        }
        if(sysApps==null){
            sysApps=new ArrayList<AddAPPItem>();
        }
        int appNum = sysApps.size();
        // Ceiling division by 9. With 20 apps, 20/9 is 2 with remainder 2, giving 3 pages; with 18
        // apps it gives 2.
        PageCount = appNum/9;
        if(appNum%9!=0){
            PageCount = PageCount + 1;
        }
        // The page label shows 0 when there are no apps and otherwise starts at 1. MyOnPageChanger
        // updates it when the page changes.
        if(PageCount==0){
            tv_page_pos.setText("0");
        }else{
            tv_page_pos.setText("1");
        }
        tv_total.setText(PageCount+"");
        // A fresh list of grids is built on every call, and the pager adapter is replaced at the
        // end, so grids from earlier calls are dropped.
        mLists = new ArrayList<>();
        for (int i = 0; i < PageCount; i++) {
            pos.add(0);
            final MGridView gv = new MGridView(this);
            gv.setHorizontalSpacing(40);
            gv.setVerticalSpacing(20);
            gv.setSelector(R.mipmap.ibox_app_item_sele);
            List<AddAPPItem> list;
            // Page i covers sysApps from index i*9 up to min(i*9+9, size). With 20 apps, page 2 is
            // subList(18,20). subList returns a view backed by sysApps.
            int pageLineNum = i * 9;
            int pages = pageLineNum + 9;
            if (pages >= sysApps.size()) {
                list = sysApps.subList(i * 9, sysApps.size());
            } else {
                list = sysApps.subList(i * 9, pages);
            }
            // Each page gets its own adapter. After the loop, the appAdapter field refers only to
            // the last page's adapter.
            appAdapter = new AnBoHomeAddAdapter(list);
            gv.setPadding(45,25,45,25);

            gv.setClipChildren(false);//就是说，当view的大小超出父控件的时候能否绘制，
            gv.setClipToPadding(false);//Android中使用view->padding 设置了padding值 padding属性不会在移动焦点的时候造成边缘缩小
            gv.setAdapter(appAdapter);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(3);
            appAdapter.notifyDataSetChanged();
            // The selection highlight is drawn only while this grid has focus. When focus leaves,
            // the selector switches to the R.color.tm resource.
            gv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        gv.setSelector(R.mipmap.ibox_app_item_sele);
                    }else {
                        gv.setSelector(R.color.tm);
                    }
                }
            });
            gv.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key-up events are skipped so that one press of Menu opens the dialog once.
                    // Grids that are not shown ignore keys.
                    if (event.getAction() == KeyEvent.ACTION_UP) return false;
                    if (!gv.isShown()) {
                        return false;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MENU:
                            // Menu opens a dialog with two actions that apply to the cell
                            // remembered for the current page in pos.
                            menuAppSelDialog = new IBoxMenuAppSel(IBoxMainActivity.this, R.style.MenuDialog);
                            menuAppSelDialog.setMenuAppSelListener(new IBoxMenuAppSel.MenuAppSelListener() {
                                @Override
                                public void onMenu(int id) {
                                    menuAppSelDialog.dismiss();
                                    switch (id) {
                                        case IBoxMenuAppSel.TOPPING://置顶
                                            // Reads the remembered selection for page index from
                                            // pos, then looks it up in the adapter of the grid
                                            // that received the key.
                                            AddAPPItem item0 = (AddAPPItem) gv.getAdapter().getItem(pos.get(index));
                                            if (item0 == null) return;
                                            String packageName0 = item0.packageName;
                                            // Pinning moves the package to the front of
                                            // appNameList, saves the order and rebuilds every page
                                            // from it.
                                            appNameList.remove(packageName0);
                                            appNameList.add(0, packageName0);
                                            LocalShare.saveFileList(appNameList);
                                            sysApps = SysAppService.getFixedApp(appNameList, hideAppList);
                                            getSysAppList();
                                            break;
                                        case IBoxMenuAppSel.UNINSTALL_APP://卸载
                                            AddAPPItem item1 = (AddAPPItem) gv.getAdapter().getItem(pos.get(index));
                                            if (item1 == null) return;
                                            // Only starts the uninstall. The grid changes later,
                                            // when appReceiver gets ACTION_PACKAGE_REMOVED and
                                            // posts ISREPLACE.
                                            InstallUtils.UninstallApp(item1.packageName);
                                            break;
                                    }
                                }
                            });
                            menuAppSelDialog.show();
                            break;
                    }
                    // Returns false even for Menu, so the key event also goes on to normal
                    // handling.
                    return false;
                }
            });

            gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the selection under the current page index, assuming the grid
                    // reporting it is the page being shown.
                    pos.set(index,position);
                    positions = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //点击事件
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AddAPPItem item2 = (AddAPPItem) gv.getAdapter().getItem(position);
                    if (item2 == null) return;
                    String packName = item2.packageName;
                    if (packName != null) {
                        launchAppFromPackage(packName);
                    }
                }
            });
            mLists.add(gv);
        }
        // Any exception while setting the pager adapter is only printed, and the pager keeps its
        // previous adapter.
        try{
            adapter = new VerticalAdapter(mLists);
            mViewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 焦点
     * @param view
     * @param hasFocus
     */
    @Override
    public void OnFocus(View view, boolean hasFocus) {
        // Swaps the ad carousel frame's background between its focused and unfocused drawables.
        if (hasFocus) {
            rl_rollpager.setBackgroundDrawable(DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.ibox_rightbottom_btn_sele));
        } else {
            rl_rollpager.setBackgroundDrawable(DesktopMainApp.getAppCtx().getResources().getDrawable(R.drawable.ibox_rightbottom_btn));
        }

    }

    @Override
    public void OnFocus(View view, boolean hasFocus, int index) {

    }

    @Override
    public void onKey(View view, int keyCode, KeyEvent keyEvent) {

    }


    private void initsen(List<String> adImgUrl, List<String> adUrl, String adtime) {
        final List<String> adImgUrl2 = adImgUrl;
        final List<String> adUrl2 = adUrl;
        // The ad interval arrives in seconds, so "5" becomes 5000 ms. A non-numeric value throws
        // here in the caller, before any thread starts.
        final int time = Integer.parseInt(adtime) * 1000;
        // The adapter is built and the play delay is set on a new thread, but setAdapter is posted
        // to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adAdater = new ibox_AdAdater(IBoxMainActivity.this, IBoxMainActivity.this,adImgUrl2,adUrl2);
                rollViewPager.setPlayDelay(time);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rollViewPager.setAdapter(adAdater);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                // Settings hides the home page and shows the system-app grid. Back returns to the
                // home page through onKeyDown.
                homePage.setVisibility(View.GONE);
                sysapp_layout.setVisibility(View.VISIBLE);
                if (sys_app.getCount() > 0) {
                    // The 100 ms delay gives the newly shown grid time to lay out, so
                    // getChildAt(0) has a position for imgSel to measure. A null child makes
                    // imgSel return.
                    sys_app.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sys_app.requestFocus();
                            sys_app.setSelection(0);
                            imgSel(sys_app.getChildAt(0), R.mipmap.ibox_app_item_focus, -25, -40, 50, 120);

                        }
                    }, 100);
                }
                break;
            case R.id.btn_shop:
                startActivity(new Intent(this, IBoxMarketMainActivity.class));
                break;
        }
    }



    /**
     * 启动程序
     *
     * @param packageName
     */
    public void launchAppFromPackage(String packageName) {
        try {
            // Any exception is caught, including the one raised when a package has no launch
            // intent, and the error toast is shown.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }



    public void updateTime() {
        timeV.setText(SysTime.getTime());
    }

    File sdCardDir = new File(Environment.getExternalStorageDirectory(),strKey);
    File sdFile = new File(sdCardDir, ".datas");

    class MyOnPageChanger implements VerticalViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the zero-based page for pos and shows it 1-based, so page 0 reads "1".
            index = position;
            LogDog.i("tvuser当前在第" + index + "页");
            tv_page_pos.setText("" + (index+1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * 获取wifi信号强度
     *
     * @return
     */
    private int getWifiLevel() {
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns a level from 0 to 3, using four signal buckets, while Wi‑Fi is connected, and -1
        // otherwise.
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            WifiManager wm = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            int level = info.getRssi();
            return WifiManager.calculateSignalLevel(level, 4);
        } else {
            return -1;
        }
    }

    /**
     * 以太网是否有网络
     *
     * @return
     */
    private boolean isEthernetOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return (connetInfo != null && connetInfo.isConnected());
    }

    /**
     * 网络状态改变，广播接收
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // ACTION_TIME_CHANGED is not TIME_TICK, so it also reaches the else branch: it
            // refreshes both the time and the network icons. TIME_TICK refreshes only the time,
            // and connectivity or RSSI broadcasts refresh only the icons.
            if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                updateTime();
            }
            if (action.equals(Intent.ACTION_TIME_TICK)) {//一分钟执行一次
                updateTime();
            } else {
                updateStatus();
            }
        }

    };

    /**
     * 更新网络状态
     */
    public void updateStatus() {
        int wflag = 0, eflag = 0;
        int wifiLevel = getWifiLevel();
        if (wifiLevel != -1) {//信号
            // Shifts 0–3 to 1–4. Levels 2 and 3 share the full icon, so level 2 gives case 3 and
            // ibox_ic_wifi3.
            switch (wifiLevel + 1) {
                case 1:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi1);
                    break;
                case 2:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi2);
                    break;
                case 3:
                case 4:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi3);
                    break;
            }
            // Showing Wi‑Fi hides Ethernet here, and the Ethernet check below can show it again.
            if (!wifiV.isShown()) {
                wifiV.setVisibility(View.VISIBLE);
                ethV.setVisibility(View.GONE);
            }
            wflag = 1;
        } else {
            // Without Wi‑Fi, the Ethernet icon stays visible and shows the disconnected image when
            // there is no Ethernet link either.
            wifiV.setVisibility(View.GONE);
            ethV.setVisibility(View.VISIBLE);
        }
        boolean param = isEthernetOn();
        if (param) {
            ethV.setImageResource(R.mipmap.ibox_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
            eflag = 1;
        } else {
            ethV.setImageResource(R.mipmap.ibox_eth_icon2);
        }
        // When both links are up, only the Ethernet icon stays.
        if (param && wifiLevel != -1) {//两个同时有信号
            wifiV.setVisibility(View.GONE);
        }

        // The first time any link is up, one GetNetInfoTh starts. The thread clears netInfoThStart
        // when it ends. Because netInfoThOver is set only on success, a failed run is retried on
        // the next network broadcast.
        if (wflag != 0 || eflag != 0) {
            if (!netInfoThOver) {
                if (!netInfoThStart) {
                    netInfoThStart = true;
                    new GetNetInfoTh().start();
                }
            }
        }
    }

    /**
     * U盘状态改变，广播接收
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Every media event leads to a full rescan of /storage, so the icon follows the
            // storage actually mounted rather than the single event.
            if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 拔出");
                updateStorageStatus(false);
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver 加载");
                updateStorageStatus(true);
            }
        }

    };


    private BroadcastReceiver bootUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                // Acts only while the main grid is empty. It then rebuilds the hide list as init
                // does and queries the installed apps again.
                if (sysApps.size() > 0) return;
                hideAppList = new ArrayList<String>(Arrays.asList(sysApp));
                hideAppList.add("com.droidlogic.videoplayer");
                hideAppList.add("com.droidlogic.mediacenter");
                hideAppList.add("com.android.tv.settings");
                hideAppList.add("com.android.gallery3d");
                hideAppList.add("com.android.music");
                hideAppList.add("com.android.inputmethod.latin");
                hideAppList.add("com.android.camera2");
                //上次手动隐藏的列表
                if (hideApp == null) {
                    hideApp = new ArrayList<String>();
                }
                hideApp.removeAll(hideAppList);
                hideAppList.addAll(hideApp);

                LogDog.d("=====================:" + appNameList.size());
                List<Object> mList = SysAppService.getSysApp(hideAppList);
                sysApps = (List<AddAPPItem>) mList.get(0);
                appNameList = (List<String>) mList.get(1);
                LogDog.d("=====================:" + appNameList.size());
                LocalShare.saveFileList(appNameList);
                getSysAppList();
            }
        }
    };
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Package broadcasts carry a "package:" URI, so "package:com.a.b" gives "com.a.b".
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)){
                LogDog.d("======================:替换");
                // A pending refresh is cancelled when ACTION_PACKAGE_REPLACED arrives within 100
                // ms of the REMOVED or ADDED broadcast that posted it.
                mHandler.removeMessages(ISREPLACE);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                LogDog.d("======================packageName:" +packageName);
                LogDog.d("======================ADDED:" +(!appNameList.contains(packageName)));
                if (!appNameList.contains(packageName)){
                    // A new package goes to the end of the order, so it shows on the last page.
                    appNameList.add(packageName);
                    LogDog.d("======================appNameList:" +appNameList);

                }
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                LogDog.d("======================packageName:" +packageName);
                LogDog.d("======================REMOVED:" +appNameList.contains(packageName));

                if (appNameList.contains(packageName)){
                    appNameList.remove(packageName);
                    LogDog.d("======================appNameList:" +appNameList);

                }
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                LogDog.d("=================:" +hideAppList);
                // The refresh is deferred by 100 ms to ISREPLACE in MHandler, which saves the
                // order and rebuilds the pages.
                mHandler.sendEmptyMessageDelayed(ISREPLACE, 100);
            }
        }
    };


    /**
     * 判断是否存在有效SD卡
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isExternelStorageExists(String dir) {
        // Scans the entries under /storage, skipping "self" and "emulated" paths, and returns true
        // on the first one whose state is MEDIA_MOUNTED. The per-File getExternalStorageState call
        // needs API 21.
        File file = new File(STORAGE_PATH);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();

            if (files != null && files.length > 0) {
                for (File current : files) {
                    String path = current.getAbsolutePath();

                    if (!path.startsWith(STORAGE_PATH + "/self") && !path.startsWith(STORAGE_PATH + "/emulated")) {
                        if (Environment.getExternalStorageState(current).equals(Environment.MEDIA_MOUNTED)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * 更新外部存储状态
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateStorageStatus(boolean isOn) {
        // The USB icon is shown when any removable volume is mounted, and otherwise hidden with a
        // transparent image.
        if (isExternelStorageExists(SDCARD_FILE_NAME)) {
            uDiskV.setImageResource(R.mipmap.a360_udisk_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        } else {
            uDiskV.setVisibility(View.GONE);
            uDiskV.setImageResource(R.mipmap.a360_transparent_udisk_icon);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        // Receivers stay registered while the activity is paused and are unregistered only in
        // onDestroy.
        if (!receiversRegistered) {
            receiversRegistered = true;
            //添加网络接收广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(net_change_action);
            filter.addAction(wifi_signal_action);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(netReceiver, filter);

            //添加U盘广播接收
            IntentFilter interFilter = new IntentFilter();
            interFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            interFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            interFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry file URIs, so the filter needs the "file" scheme to match
            // them.
            interFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, interFilter);

            IntentFilter interFileFilter = new IntentFilter();
            // Boot completion is received only through this dynamic registration, that is, only
            // while this activity is alive.
            interFileFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(bootUpReceiver, interFileFilter);

            //安装
            IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // The "package" scheme is needed for package broadcasts to match the filter.
            appFilter.addDataScheme("package");
            registerReceiver(appReceiver, appFilter);
        }

        // Refreshes the USB icon and the clock on every resume.
        updateStorageStatus(false);
        updateTime();
    }

    protected void onMoveFocusBorder(View focusView, float scale) {
        // Moves the focus border to focusView with the given scale. This does nothing if initViews
        // has not built the border.
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale));
        }
    }

    protected void onMoveFocusBorder(View focusView, float scaleX, float scaleY) {
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scaleX, scaleX, scaleY));
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed in every case. From the system-app grid it returns to the home
            // page, and on the home page it does nothing.
            if (sysapp_layout.isShown()) {
                sysapp_layout.setVisibility(View.GONE);
                homePage.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the four receivers from onResume, then starts a new instance of this
        // activity.
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        unregisterReceiver(bootUpReceiver);
        super.onDestroy();

        Intent intent2 = new Intent();
        intent2.setClass(this, IBoxMainActivity.class);
        startActivity(intent2);
    }

    /**
     * 把选中框移到 view 上，宽高加上 addWidth/addHeight，左上角减去 offsetX/offsetY
     */
    private void imgSel(View view, int resId, int addWidth, int addHeight, int offsetX, int offsetY) {
        // Returns without moving anything for a null view or a missing focus image.
        if (view == null) {
            return;
        }
        if (imgSelV == null) {
            return;
        }
        if (imgSelV.getVisibility() != View.VISIBLE) {
            imgSelV.setVisibility(View.VISIBLE);
        }
        imgSelV.setImageResource(resId);
        Rect rect = new Rect();
        // Uses on-screen coordinates of the visible part of the view, so a view that is partly
        // clipped gives a smaller rectangle.
        view.getGlobalVisibleRect(rect);
        int left = rect.left;
        int top = rect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        // The frame's origin is the view's top-left minus the offsets, and its size is the view's
        // size plus the additions. A view at (300,400) sized 200×150 with (-25,-40,50,120) gives
        // (250,280) and 175×110.
        imgSelV.translate(left - offsetX, top - offsetY, width + addWidth, height + addHeight);
        // Raises the frame above its siblings so the grid cells do not cover it.
        imgSelV.bringToFront();
    }

    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and is the only path by which worker threads change views.
            Bundle data = msg.getData();
            switch (msg.what) {
                // The percentage arrives boxed in msg.obj, and the text becomes dowTX, four
                // spaces, then for example "42%".
                case DOWNLOADNUM:
                    if (!rl_seekBra.isShown()) {
                        rl_seekBra.setVisibility(View.VISIBLE);
                    }
                    int pro = (Integer) msg.obj;
                    seekbar_voice.setProgress(pro);
                    tv_seekBar.setText(dowTX + "    " + pro + "%");
                    break;
                case HIDE_DOWS:
                    rl_seekBra.setVisibility(View.GONE);
                    break;
                // Progress of the launcher's own update, read from the "homeProgress" bundle key
                // that UpdateAppTh sets.
                case HOME_PROGRESS:
                    if (!rl_seekBra.isShown()) {
                        rl_seekBra.setVisibility(View.VISIBLE);
                    }
                    int progress = data.getInt("homeProgress");
                    seekbar_voice.setProgress(progress);
                    tv_seekBar.setText(getResources().getString(R.string.home_upgrade) + progress + "%");
                    break;
                case SHOW_UPDATE_MSG:
                    if (data != null) {
                        // Installs the "Apk.apk" that UpdateAppTh has just written into
                        // app-private storage, then hides the bar.
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        rl_seekBra.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_SCROLL_MSG:
                    upmessageTextView.setVisibility(View.INVISIBLE);
                    break;
                // Saves the current order and rebuilds the grid from it, excluding hideAppList.
                case ISREPLACE:
                    LocalShare.saveFileList(appNameList);
                    sysApps = SysAppService.getFixedApp(appNameList, hideAppList);
                    getSysAppList();
                    break;
                case SHOW_SCROLL_MSG:
                    // The bundle must contain scrollMsg, color, size and time. Because the text is
                    // made visible before the colour is parsed, a colour string that parseColor
                    // rejects leaves the text shown and no hide is scheduled.
                    try {
                        if (data != null) {
                            String msgStr = data.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + msgStr);
                            if (!TextUtils.isEmpty(msgStr)) {
                                upmessageTextView.setVisibility(View.VISIBLE);
                                upmessageTextView.setText(msgStr);
                                upmessageTextView.setTextColor(Color.parseColor(data.getString("color")));
                                upmessageTextView.setTextSize(data.getInt("size"));
                                long time = data.getLong("time");
                                LogDog.i("time===" + time);
                                // The display time arrives in milliseconds, and after it passes
                                // HIDE_SCROLL_MSG makes the text invisible.
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG, time);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Downloads a new launcher APK when the server's version code is higher than the installed one
     * and reports progress through HOME_PROGRESS.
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
        public void run() {
            URL url;
            URLConnection urlConn;
            InputStream is = null;
            OutputStream os = null;
            byte[] buffer = new byte[1024];
            int readLen = 0;

            boolean isUpdate = false;
            try {
                // Both version strings must be integers, or the exception goes to the catch below.
                // For example, new "12" and old "11" start a download, while equal values return
                // at once.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);
                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));
                isUpdate = (oldVer >= newVer);
                if (isUpdate) {
                    return;
                }
                // The stale Apk.apk under getFilesDir is deleted, and openFileOutput below writes
                // a new file at the same path.
                String sdCard = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                String cach = sdCard + File.separator + "Apk.apk";
                File cacheFile = new File(cach);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                //创建连接
                url = new URL(serUrl);
                urlConn = url.openConnection();
                urlConn.setConnectTimeout(10000);
                urlConn.connect();

                //创建输入、输出流
                is = urlConn.getInputStream();

                // MODE_WORLD_READABLE throws a SecurityException from API 24 on, so newer devices
                // write the file private.
                if (Build.VERSION.SDK_INT >= 24) {
                    os = openFileOutput("Apk.apk",
                            MODE_PRIVATE);
                } else {
                    os = openFileOutput("Apk.apk",
                            MODE_WORLD_READABLE);
                }

                // Becomes -1 when the server sends no length, which makes the computed percentages
                // negative.
                float totalLen = urlConn.getContentLength();
                float downLen = 0;

                int pr = -1;
                int progress;
                while ((readLen = is.read(buffer)) != -1) {
                    os.write(buffer, 0, readLen);
                    downLen += readLen;
                    LogDog.i("主界面----------》：" + downLen);
                    // Integer percent downloaded, for example 512000 of 1024000 bytes gives 50. A
                    // message is sent only when that integer changes, not for every 1 KB read.
                    progress = (int) (downLen / totalLen * 100);
                    if (pr != progress) {//进度变化
                        Bundle bundle = new Bundle();
                        bundle.putInt("homeProgress", progress);
                        Message msg = new Message();
                        msg.setData(bundle);
                        msg.what = HOME_PROGRESS;
                        mHandler.sendMessage(msg);
                        pr = progress;
                    }
                }

                os.flush();

                // The version strings are put in the bundle, and MHandler installs the file when
                // it handles SHOW_UPDATE_MSG.
                Bundle bundle = new Bundle();
                bundle.putString("newVerStr", newVerStr);
                bundle.putString("oldVerStr", oldVerStr);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = SHOW_UPDATE_MSG;
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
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
            }

        }
    }

    /**
     * Downloads and installs one app APK when the offered version code is higher than the
     * installed one, showing progress with the app's name through DOWNLOADNUM.
     */
    class DownApkTh implements Runnable {

        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;
        String AppPack = null;
        String name = null;

        URL url = null;
        URLConnection urlConn = null;
        InputStream is = null;
        OutputStream os = null;

        byte[] buffer = new byte[1024];
        long readLen = 0;
        long totalLen = 0;
        long downLen = 0;

        boolean isUpdate = false;

        public DownApkTh(String newVerStr, String oldVerStr, String serUrl, String name, String AppPack) {
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
            this.AppPack = AppPack;
            this.name = name;
        }

        @Override
        public void run() {
            int pro = -1;
            boolean flag = false;

            try {
                String serUrl = this.serUrl;
                // Non-numeric versions throw into the catch, which marks the attempt as failed. An
                // installed version equal to or newer than the offer skips the download, though
                // the finally block still sleeps one second and hides the bar.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));
                isUpdate = (oldVer >= newVer);
                if (isUpdate) {
                    return;
                }
                if (!serUrl.startsWith("http://") && !serUrl.startsWith("https://") && serUrl.endsWith(".apk")) {
                    serUrl = "https://" + serUrl;
                }
                // targetName keeps the leading slash, for example "/app.apk", which lets
                // cachFileName join onto the files directory without a separator.
                int inx = serUrl.lastIndexOf("/");
                String targetName = "APK.apk";
                if (inx > 0) {
                    targetName = serUrl.substring(inx);
                }
                String sdCard = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                String cachFileName = sdCard + targetName;
                File cacheFile = new File(cachFileName);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                //创建连接
                url = new URL(serUrl);
                urlConn = url.openConnection();
                urlConn.connect();
                //创建输入、输出流
                is = urlConn.getInputStream();

                totalLen = urlConn.getContentLength();
                // The leading slash is dropped because openFileOutput accepts only a plain file
                // name, so "/app.apk" becomes "app.apk" under the same directory.
                targetName = targetName.substring(1, targetName.length());
                LogDog.i("-------------------" + targetName);
                // Newer devices write the file private, as in UpdateAppTh, because
                // MODE_WORLD_READABLE throws from API 24 on.
                if (Build.VERSION.SDK_INT >= 24) {
                    os = openFileOutput(targetName,
                            MODE_PRIVATE);
                } else {
                    os = openFileOutput(targetName,
                            MODE_WORLD_READABLE);
                }
                // Set before the loop so that every progress message shows this app's name with
                // the updating label.
                dowTX = this.name + "  " + getResources().getString(R.string.updating);
                while ((readLen = is.read(buffer)) != -1) {
                    os.write(buffer, 0, (int) readLen);
                    downLen += readLen;
                    LogDog.d("==========:" + downLen);
                    // The cast to float avoids integer division: 300 of 1200 bytes gives 25 rather
                    // than 0.
                    int progress = (int) ((float) downLen / totalLen * 100);
                    if (pro != progress) {//进度变化
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = progress;
                        mHandler.sendMessage(msg);
                        pro = progress;
                    }
                }
                // Installs from the full path of the downloaded file. On API 24 and later, the
                // launcher's package name is passed as well.
                if (Build.VERSION.SDK_INT >= 24) {
                    flag = InstallUtils.installAPK(cachFileName, getPackageName());
                } else {
                    flag = InstallUtils.installAPK(cachFileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            } finally {
                url = null;
                urlConn = null;
                serUrl = null;
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    os = null;
                }

                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Skipped versions post nothing here. Otherwise one last DOWNLOADNUM repeats the
                // last percentage with a completed or failed label.
                if (!isUpdate) {
                    if (flag) {
                        dowTX = this.name + "  " + getResources().getString(R.string.update_completed);
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = pro;
                        mHandler.sendMessage(msg);
                    } else {
                        dowTX = this.name + "  " + getResources().getString(R.string.Update_failed);
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = pro;
                        mHandler.sendMessage(msg);
                    }
                }
                try {
                    // Holds the final label on screen for a second before HIDE_DOWS hides it. This
                    // also delays the next queued task on the single executor thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(HIDE_DOWS, 0);
            }
        }

    }

    //获取更新数据
    class GetNetInfoTh extends Thread {
        /**
         * Parses the desktop XML, queues version-checked updates, updates the hide list and the
         * ads, and schedules the scrolling message. On a clean pass it sets netInfoThOver.
         */
        @Override
        public void run() {
            String currentURl = "https://launcher.example/data/desktop.xml";
            // The loop runs once per entry in this array, and the path is only logged.
            String[] urls = {currentURl};
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = null;
            InputStream is = null;
            try {
                // If the parser cannot be created it stays null, parse then throws, and the inner
                // catch leaves netInfoThOver false so a later broadcast retries.
                parser = factory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (String path : urls) {
                XMLSaxTools xmlSax;
                try {
                    // The XML is read from the "asd.xml" asset for each loop entry.
                    LogDog.i("------------" +path);
                    is = getAssets().open("asd.xml");
                    xmlSax = new XMLSaxTools();
                    parser.parse(is, xmlSax);

                    // The ad settings are stored in DMgr's static fields and passed to initsen
                    // below.
                    DMgr.adTime = xmlSax.getAdtime();
                    DMgr.adImgUrl = xmlSax.getAdImgUrl();
                    DMgr.adUrl = xmlSax.getAdUrl();

                    List<String> UpRank = xmlSax.getAppUpRank();
                    List<String> UpAppName = xmlSax.getAppUpAppName();
                    List<String> UpPackName = xmlSax.getAppUpPackName();
                    List<String> UpVersionC = xmlSax.getAppUpVersionC();
                    List<String> UpVerUrl = xmlSax.getAppUpVersionU();
                    String sVerCode = xmlSax.getVerCodeStr();
                    String sVerUrl = xmlSax.getVerUrl();
                    try {
                        // Each Thread wrapper is used only as a Runnable. Its run executes on the
                        // executor's single worker, so the launcher update comes first and the app
                        // updates follow in list order.
                        executor.execute(new Thread(
                                new UpdateAppTh(sVerCode, String.valueOf(InstallUtils.getAppVer(getPackageName())), sVerUrl)));
                        for (int i = 0; i < UpPackName.size(); i++) {
                            // Entries with rank "0" are downloaded even when the app is not
                            // installed. Other entries are downloaded only for installed apps. The
                            // five lists are read in parallel by index, and a shorter list throws
                            // and stops the queueing.
                            if ("0".equals(UpRank.get(i))) {
                                executor.execute(new Thread(new DownApkTh(UpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(UpPackName.get(i))), UpVerUrl.get(i), UpAppName.get(i), UpPackName.get(i))));
                            } else if (InstallUtils.isAppInstalled(UpPackName.get(i))) {
                                executor.execute(new Thread(new DownApkTh(UpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(UpPackName.get(i))), UpVerUrl.get(i), UpAppName.get(i), UpPackName.get(i))));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The hide list is semicolon-separated, so "a;b" becomes [a, b]. A null value
                    // gives an empty list.
                    String hidelist = xmlSax.getHidelist();
                    String[] appTypes = new String[]{};
                    if (hidelist != null) {
                        appTypes = hidelist.split(";");
                    }
                    List<String> guids2 = Arrays.asList(appTypes);
                    List<String> local_guids2 = new ArrayList<String>(guids2);

                    List<String> del_guids3 = new ArrayList<String>();
                    List<String> local_guids3 = (List<String>) LocalShare.getInstance().getObject("hideListID");
                    boolean bool = false;
                    // List equality also compares order, so a reordered list counts as changed and
                    // triggers a rebuild.
                    if (local_guids3 != null) {
                        bool = (local_guids3.equals(local_guids2));
                    }
                    if (!bool) {
                        hideApp = local_guids2;
                        LocalShare.getInstance().saveObject("hideListID", hideApp);
                        if (hideApp == null) {
                            hideApp = new ArrayList<String>();
                        }
                        // A new hideAppList is built on this thread and handed over as a final
                        // local variable, so the field is replaced only on the UI thread.
                        final List<String> hideAppList = new ArrayList<String>(Arrays.asList(sysApp));
                        hideAppList.add("com.droidlogic.videoplayer");
                        hideAppList.add("com.droidlogic.mediacenter");
                        hideAppList.add("com.android.tv.settings");
                        hideAppList.add("com.android.gallery3d");
                        hideAppList.add("com.android.music");
                        hideAppList.add("com.android.inputmethod.latin");
                        hideAppList.add("com.android.camera2");
                        //上次手动隐藏的列表
                        hideApp.removeAll(hideAppList);
                        hideAppList.addAll(hideApp);

                        // Only the item list from getSysApp is used. appNameList and the saved
                        // order stay as they are.
                        List<Object> mList = SysAppService.getSysApp(hideAppList);
                        List<AddAPPItem> apps = (List<AddAPPItem>) mList.get(0);
                        if (apps == null) {
                            apps = new ArrayList<AddAPPItem>();
                        }
                        final List<AddAPPItem> newSysApps = apps;
                        // The field updates and the page rebuild run on the UI thread because
                        // getSysAppList creates views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IBoxMainActivity.this.hideAppList = hideAppList;
                                sysApps = newSysApps;
                                getSysAppList();

                            }
                        });
                    }
                    try {
                        // A null or non-numeric ad time throws inside initsen and is caught here,
                        // so the steps after it still run.
                        initsen(DMgr.adImgUrl, DMgr.adUrl, DMgr.adTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String msgStr = xmlSax.getMsgStr();
                    String startTimeStr = xmlSax.getStartTimeStr();
                    String endTimeStr = xmlSax.getEndTimeStr();
                    String fontSizeStr = xmlSax.getFontSizeStr();
                    String fontColorStr = xmlSax.getFontColorStr();
                    String showTimeStr = xmlSax.getShowTimeStr();
                    try {
                        // 开始时间
                        SimpleDateFormat format;
                        // Start and end times are parsed as GMT+8 wall-clock times and compared
                        // with the current epoch milliseconds. Both ends of the window are
                        // inclusive.
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        Date date1 = format.parse(startTimeStr);
                        long startTimeL = date1.getTime(); // 获取时间毫秒
                        // 结束时间
                        Date date2 = format.parse(endTimeStr);
                        long endTimeL = date2.getTime(); // 获取时间毫秒
                        // 当前时间
                        long timeStamp = System.currentTimeMillis();
                        Date curDate = new Date(timeStamp);
                        long curTimeL = curDate.getTime();
                        LogDog.d("curTimeL = " + format.format(curTimeL));
                        LogDog.d("curDate = " + format.format(curDate));

                        if (curTimeL <= endTimeL && curTimeL >= startTimeL) {
                            Message msg = new Message();
                            msg.what = SHOW_SCROLL_MSG;
                            Bundle bundle = new Bundle();
                            bundle.putString("scrollMsg", msgStr);
                            bundle.putString("color", fontColorStr);
                            bundle.putInt("size", Integer.valueOf(fontSizeStr));

                            // The display time is converted from seconds to milliseconds with long
                            // arithmetic, so "30" becomes 30000.
                            bundle.putLong("time", Integer.valueOf(showTimeStr) * 1000L);

                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only when no exception escapes to the outer catch. The failures
                    // caught by the inner try blocks still count as success.
                    netInfoThOver = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed run allows a retry on the next connectivity broadcast that finds a
                    // link.
                    netInfoThOver = false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Cleared after the loop so that updateStatus can start another thread when the
            // previous run did not succeed.
            netInfoThStart = false;
        }
    }


}
