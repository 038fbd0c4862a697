/*
 * Runs a TV home screen that shows a row of app tiles, a settings row, two rotating ad pagers, a
 * clock, network and USB-storage icons and a scrolling notice. On start it builds the tiles from a
 * saved package list, replays ad images stored on the device, and registers receivers that refresh
 * the clock, the icons and the tiles. When a network link is seen and no fetch has yet succeeded,
 * a worker thread reads an XML config, refreshes the ads, tiles and notice, and queues launcher
 * and app APK downloads on a single-thread executor. Worker threads pass UI work to a main-thread
 * handler, and a second handler re-hides the system bars every 250 ms. Typing a fixed eight-digit
 * code on the remote opens another screen.
 */
package conch.com.launcherTV.smartv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.loopj.android.http.HttpGet;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.adapter.SmartvAdapter;
import conch.com.launcherTV.adapter.ibox_AdAdater;
import conch.com.launcherTV.anbo.ApplianceActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MarqueeText;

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
 * Implements OnFocusChange so the ad adapters can report focus changes back, which moves the
 * selector overlay onto the focused ad.
 */
public class SmartvMainActivity extends Activity implements OnFocusChange {
    /**
     * mFocusBorder:焦点框
     */
    private FocusBorder mFocusBorder;
    /**
     * Assigned in initViews, so each new instance of the activity replaces it. Worker threads and
     * update runnables post to it, and because it is created on the main thread its handleMessage
     * runs there.
     */
    public static MHandler mHandler;
    private ImageView wifiV, ethV, uDiskV, aaa;
    private TextView timeV, tv_mac;
    private RelativeLayout top_layout, home_layout, rl_setting_layout;
    private RollPagerView homeRrollViewPager, verticalRrollViewPager;

    private RelativeLayoutImageSelecter imgSelV;
    private MarqueeText upmessageTextView;
    /**
     * Connectivity and Wi-Fi signal broadcasts; netReceiver routes both to updateStatus.
     */
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    /**
     * Root directory scanned by isExternelStorageExists for removable volumes.
     */
    private final String STORAGE_PATH = "/storage";
    private final String SDCARD_FILE_NAME = "sdcard";
    /**
     * Filled by GetNetInfoTh from the config: parallel lists of click targets and image URLs for
     * the vertical and home pagers. appListString is the ordered package list behind the app
     * tiles.
     */
    private List<String> verticaladUrl, verticaladImgUrl, appListString, homeadUrl, homeadImgUrl;
    /**
     * Seconds between pager slides, kept as strings and parsed by initsen and homeInitsen.
     */
    private String verticaladTime, homeadTime;
    /**
     * netInfoThStart blocks a second config fetch while one runs; netInfoThOver stays true after a
     * successful fetch so updateStatus never starts another. After a failed fetch both end up
     * false, so the next network broadcast retries.
     */
    private boolean netInfoThOver = false, netInfoThStart = false;
    private CustomProgressBar customProgressBar;

    /**
     * The ad view that last reported focus through OnFocus; its selector is repainted when focus
     * moves to the app row.
     */
    private View oldView = null;
    //localSetting
    private TvRecyclerView recycler_setting;
    private TvRecyclerView rv_recycler_view;
    /**
     * Parallel to settbgRes: index i gives the label and icon of settings item i, and the click
     * switch in initListeners relies on this order (0 Wi-Fi, 1 network, 2 time, 3 language, 4
     * update).
     */
    private int[] settfonRes = {R.string.wifi, R.string.smartv_network, R.string.smartv_Time, R.string.smartv_language, R.string.Update,};
    private int[] settbgRes = {R.mipmap.smartv_wifi, R.mipmap.smartv_network, R.mipmap.smartv_time, R.mipmap.smartv_language, R.mipmap.smartv_update};
    /**
     * Tiles currently shown in the app row. ShowApp always appends the install tile last, so its
     * index is attrs.size() - 1.
     */
    private List<AddAPPItem> attrs;
    private SeekBar seekbar_voice;
    /**
     * Message codes for MHandler; they must stay distinct because they share one handler. KEYTIME
     * resets the digit-code entry.
     */
    public static final int KEYTIME = 0x10;
    public static final int HIDE_SCROLL_MSG = 4;
    public static final int SHOW_APP = 2;
    public static final int SHOW_SCROLL_MSG = 5;
    public static final int SHOW_UPDATE_MSG = 7;
    public static final int HIDE_STARTUP = 0;
    public static final int HOME_PROGRESS = 1;
    public static final int DOWNLOADNUM = 3;
    private static final int HIDE_DOWS = 6;
    /**
     * Handled only by mHand, which re-posts it every COLLAPSE_SB_PERIOD milliseconds.
     */
    private static final int COLLAPSE_STATUS_BAR = 1000;
    private static final long COLLAPSE_SB_PERIOD = 250;
    /**
     * Number of digit keys typed since the last KEYTIME reset; compared with appListPasDigit.
     */
    private int Icount;
    public static final String GOSHOP = "30247000";
    private final int appListPasDigit = 8;
    /**
     * Digits typed so far, e.g. pressing 3 then 0 gives "30".
     */
    private String keyCodeAdd = "";

    private ReadWriteLock rwl = new ReentrantReadWriteLock();

    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum size 1 with an unbounded queue, so update tasks run one at a time in
     * submission order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES, queue);
    private ReadWriteLock rwlAD = new ReentrantReadWriteLock();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the system bars before the layout is set and starts the periodic collapse loop on
        // mHand.
        secondHide();
        setContentView(R.layout.smartv_activity_main);
        // initViews must run first: it creates mHandler and mFocusBorder, which the listeners,
        // init and the receivers rely on.
        initViews();
        initListeners();
        init();
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(net_change_action);
        intentFilter.addAction(wifi_signal_action);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(netReceiver, intentFilter);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry file: URIs, so without this data scheme the filter would match
        // none of them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, mediaFilter);
        IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs, so the scheme is needed for this filter to
        // match.
        appFilter.addDataScheme("package");
        registerReceiver(appReceiver, appFilter);
        // Even with zero delay, showing the home and top layouts waits until onCreate returns and
        // the queued message is handled.
        mHandler.sendEmptyMessageDelayed(HIDE_STARTUP, 0);
    }

    private void initViews() {
        aaa = (ImageView) findViewById(R.id.bg_aaa);
        // Built before any listener can move or show the border.
        setFocusBorder(R.id.rl_center, R.color.smartv_border, 4, R.color.smartv_border, 10);
        // Created here on the main thread, so messages posted from worker threads are handled on
        // the UI thread.
        mHandler = new MHandler();
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        imgSelV = (RelativeLayoutImageSelecter) findViewById(R.id.img_sel);
        home_layout = (RelativeLayout) findViewById(R.id.home_layout);
        rl_setting_layout = (RelativeLayout) findViewById(R.id.rl_setting_layout);
        homeRrollViewPager = (RollPagerView) findViewById(R.id.home_ad_img);
        verticalRrollViewPager = (RollPagerView) findViewById(R.id.vertical_ad_img);
        tv_mac = (TextView) findViewById(R.id.tv_mac);

        //状态
        timeV = (TextView) findViewById(R.id.main_page_left_time);
        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);
        //滚动
        upmessageTextView = (MarqueeText) findViewById(R.id.tv_upmessage);
        seekbar_voice = (SeekBar) findViewById(R.id.seekbar_voice);
        //全局
        rv_recycler_view = (TvRecyclerView) findViewById(R.id.rv_recycler_view);
        recycler_setting = (TvRecyclerView) findViewById(R.id.recycler_setting);
        customProgressBar = (CustomProgressBar) findViewById(R.id.cpb_progressbar);
        // Progress is a percent from 0 to 100, matching the values sent in DOWNLOADNUM messages.
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#706e6b"));
    }

    private void initListeners() {
        // When the app row gains focus, the selector left over the last focused ad is repainted
        // with the R.color.tm resource and the focus border takes over; when the row loses focus
        // the border hides.
        rv_recycler_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (oldView != null) {
                        imgSel(oldView, R.color.tm, 20, 20, 10, 105);
                    }
                    mFocusBorder.setVisible(true);
                } else {
                    mFocusBorder.setVisible(false);
                }
            }
        });

        rv_recycler_view.setSpacingWithMargins(0, 30);
        rv_recycler_view.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Scale 1 moves the border onto the tile without enlarging it.
                onMoveFocusBorder(itemView, 1);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {

                // The last position is always the tile ShowApp appends, so clicking it swaps the
                // home layout for the settings row; every other position launches its package.
                if (attrs.size() == position + 1) {
                    home_layout.setVisibility(View.GONE);
                    rl_setting_layout.setVisibility(View.VISIBLE);
                    recycler_setting.setSelection(0);
                } else {
                    String pkg = attrs.get(position).packageName;
                    launchAppFromPackage(pkg);
                }
            }
        });

        recycler_setting.setSpacingWithMargins(0, 40);
        recycler_setting.setOnItemListener(new SimpleOnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // The offsets (20, -70, 10, 10) make the selector 20 px wider and 70 px shorter
                // than the item and shift it 10 px left and 10 px up; see imgSel.
                imgSel(itemView, R.mipmap.smartv_item_sele, 20, -70, 10, 10);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Positions follow the settbgRes/settfonRes order. Items 1 and 4 open specific
                // components through launchSysSettingV, which falls back to the system settings
                // screen.
                switch (position) {
                    case 0:
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        break;
                    case 1:
                        launchSysSettingV("com.android.tv.settings/.connectivity.EditIpSettingsActivity");
                        break;
                    case 2:
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        break;
                    case 3:
                        startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
                        break;
                    case 4:
                        launchSysSettingV("com.droidlogic.otaupgrade/.MainActivity");
                        break;
                }
            }
        });
    }

    private void init() {
        // Colons are stripped, so a MAC such as 00:11:22:33:44:55 is shown as SN:001122334455.
        String oriaMac = ObtainMac.findMac();
        oriaMac = oriaMac.replace(":", "");
        tv_mac.setText("SN:" + oriaMac);
        // The package list saved by the last config fetch; before any fetch it is null and ShowApp
        // shows only the install tile.
        appListString = (List<String>) LocalShare.getInstance().getObject("showApp");
        ShowApp(appListString);
        List<AddAPPItem> list = new ArrayList<>();

        // Builds the five settings items from the two parallel resource arrays.
        for (int i = 0; i < settbgRes.length; i++) {
            list.add(new AddAPPItem(null, ContextCompat.getDrawable(this, settbgRes[i]), getResources().getString(settfonRes[i])));
        }

        SmartvAdapter ada = new SmartvAdapter(DesktopMainApp.getAppCtx());
        ada.setDatas(list);
        recycler_setting.setAdapter(ada);

        //getting image play Local
        List<List<String>> imgUrl = LocalShare.getInstance().getImagePathFromSD();
        // Index 0 holds cached home-ad image paths and index 1 cached vertical-ad paths. They are
        // replayed with a 5-second interval; homeadUrl and verticaladUrl are still null at this
        // point because no config has been read yet.
        if (imgUrl.get(0).size() > 0) {
            homeInitsen(imgUrl.get(0), homeadUrl, "5", false);
        }
        if (imgUrl.get(1).size() > 0) {
            initsen(imgUrl.get(1), verticaladUrl, "5", false);
        }
    }

    /**
     * 启动指定组件，失败时打开系统设置
     * componentName=包名/主类的名
     */
    public void launchSysSettingV(String componentName) {
        try {
            // Splits "package/.Class" and joins the halves, so
            // "com.android.tv.settings/.connectivity.EditIpSettingsActivity" starts class
            // "com.android.tv.settings.connectivity.EditIpSettingsActivity" in package
            // com.android.tv.settings. Input without exactly one slash is ignored; a start
            // failure, such as a missing component, opens the system settings instead.
            String[] vs = componentName.split("/");
            if (2 == vs.length) {
                componentName = vs[0] + vs[1];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(vs[0], componentName);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fallback target. If it also fails, SysSettingV shows an error toast and does not
            // throw.
            SysSettingV("com.android.settings/.Settings");
        }
    }


    /**
     * 启动指定组件
     * componentName=包名/主类的名
     */
    public void SysSettingV(String componentName) {
        try {
            // Same split and join as launchSysSettingV, e.g. "com.android.settings/.Settings"
            // gives class "com.android.settings.Settings"; here the only fallback is the toast.
            String[] vs = componentName.split("/");
            if (2 == vs.length) {
                componentName = vs[0] + vs[1];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(vs[0], componentName);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(DesktopMainApp.getAppCtx(), DesktopMainApp.getAppRes().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    public void launchAppFromPackage(String pkg) {
        try {
            PackageManager pmManager = getPackageManager();
            // Any exception from resolving or starting the package, such as for an app that was
            // removed, is caught and reported with a toast.
            Intent mIntent = pmManager.getLaunchIntentForPackage(pkg);
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }


    public void updateTime() {
        timeV.setText(SysTime.getTime());
    }

    // 获取当前的wifi网络信号强度 [0,1,2,3]，未连接返回-1
    private int getWifiLevel() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiActive = false;
        // A missing Wi-Fi NetworkInfo counts as disconnected, so the result is -1.
        if (null != network) {
            isWifiActive = network.isConnected();
        }
        if (isWifiActive) {
            WifiManager wifiManager = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
            return level;
        } else {
            return -1;
        }
    }

    private boolean isEthernetOn() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Ethernet counts as on only when its NetworkInfo exists and is connected.
        NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return network != null && network.isConnected();
    }

    public void updateStatus() {
        int wv_flag = 0;
        int ev_flag = 0;
        int level = getWifiLevel();
        if (level != -1) {
            // Shifts levels 0..3 to cases 1..4. The two strongest levels share the wifi3 icon:
            // level 2 gives case 3 and level 3 gives case 4, both wifi3.
            switch (level + 1) {
                case 1:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi1);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wv_flag = 1;
                    break;
                case 2:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi2);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wv_flag = 1;
                    break;
                case 3:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wv_flag = 1;
                    break;
                case 4:
                    wifiV.setImageResource(R.mipmap.ibox_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wv_flag = 1;
                    break;
            }
        } else {
            // Not connected: the Wi-Fi icon is removed from the layout and wv_flag stays 0.
            wifiV.setVisibility(View.GONE);
            wv_flag = 0;
        }

        if (isEthernetOn()) {
            ethV.setImageResource(R.mipmap.ibox_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
            ev_flag = 1;
        } else {
            // Without ethernet the icon keeps its current visibility and only switches to the
            // second image.
            ethV.setImageResource(R.mipmap.ibox_eth_icon2);
        }
        // With both links up the Wi-Fi icon becomes INVISIBLE, which keeps its layout space, so
        // only the ethernet icon shows.
        if (isEthernetOn() && level != -1) {
            wifiV.setVisibility(View.INVISIBLE);
        }

        // Any connected link may start the config fetch, at most one at a time and never after one
        // has succeeded; see netInfoThStart and netInfoThOver.
        if (wv_flag != 0 || ev_flag != 0) {
            if (!netInfoThOver && !netInfoThStart) {
                netInfoThStart = true;
                new GetNetInfoTh().start();
            }
        }


    }

    /**
     * 更新U盘状态图标
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateStorageStatus(boolean poten) {
        // Rescans /storage on every call, so mount, unmount and eject broadcasts all lead to the
        // same check.
        if (isExternelStorageExists(SDCARD_FILE_NAME)) {
            uDiskV.setImageResource(R.mipmap.a360_udisk_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE plus a transparent image, so the icon neither shows nor takes space.
            uDiskV.setVisibility(View.GONE);
            uDiskV.setImageResource(R.mipmap.a360_transparent_udisk_icon);
        }
    }

    /**
     * 判断是否存在、可以使用外置SD优盘sdcard
     *
     * @return 存在返回true, 否则false
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isExternelStorageExists(String tag) {
        File extDir = new File(STORAGE_PATH);
        // No /storage directory, or an empty or unreadable one, means no removable volume.
        if (!extDir.exists() || !extDir.isDirectory()) {
            return false;
        }

        File[] files = extDir.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }

        for (File file : files) {
            String path = file.getAbsolutePath();
            // Skips the internal entries /storage/self and /storage/emulated; the first other
            // entry whose state is mounted makes the result true.
            if (path.startsWith(STORAGE_PATH + "/self") || path.startsWith(STORAGE_PATH + "/emulated")) {
                continue;
            }
            if (Environment.getExternalStorageState(file).equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        }

        return false;
    }

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) return;
            // ACTION_TIME_CHANGED refreshes the clock here and, not being TIME_TICK, also reaches
            // updateStatus in the else branch. Connectivity and RSSI broadcasts refresh only the
            // network icons.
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

    //U盘监听
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            // Eject, unmount and mount all trigger a rescan of /storage; the argument records
            // which kind arrived.
            if (Intent.ACTION_MEDIA_EJECT.equals(action) ||
                    Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:" + "mediaReceiver 拔出");
                updateStorageStatus(false);
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:" + "mediaReceiver 加载");
                updateStorageStatus(true);
            }
        }
    };

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                    Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Before any list has been saved, the default package list in Utils.showApp is
                // used for the check.
                if (appListString == null) {
                    appListString = Arrays.asList(Utils.showApp);
                }
                // For package broadcasts the scheme-specific part of the data URI is the package
                // name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // Tiles are rebuilt only when an added or removed package is in the shown list.
                // ACTION_PACKAGE_CHANGED passes the outer check but matches neither branch, so it
                // causes no rebuild.
                if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    int m = appListString.indexOf(packageName);
                    if (m >= 0) {
                        ShowApp(appListString);
                    }
                } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    int m = appListString.indexOf(packageName);
                    if (m >= 0) {
                        ShowApp(appListString);
                    }
                }
            }
        }
    };

    /**
     * Downloads one image URL (params[0]) and writes it into the app files directory as params[1]
     * + ".png", replacing any file of that name. Returns the decoded bitmap, or null on a non-200
     * status or any error. GetNetInfoTh uses it to cache new ad images so later starts can replay
     * them without the network.
     */
    public class DownTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(params[0]);
            try {
                HttpResponse response = client.execute(get);
                int statusCode = response.getStatusLine().getStatusCode();
                // Only an HTTP 200 response is stored; any other status leaves bitmap null.
                if (statusCode == 200) {
                    byte[] data = EntityUtils.toByteArray(response.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    //保存到应用目录
                    File dir = new File(DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + params[1] + ".png");
                    if (dir.exists()) {
                        dir.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(dir);
                    try {
                        // Re-encodes the decoded image at quality 100 into the file; if decoding
                        // produced null, the exception from this call is caught below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Carries out UI changes requested by worker threads and by delayed messages; every case
     * touches views, which is why these requests go through this main-thread handler.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                // Posted from onCreate: reveals the home and top layouts.
                case HIDE_STARTUP:
                    home_layout.setVisibility(View.VISIBLE);
                    top_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_SCROLL_MSG:
                    LogDog.i("HIDE_SCROLL_MSG方法执行");
                    upmessageTextView.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_APP:
                    // obj carries the new package list sent by GetNetInfoTh.
                    List<String> showApp = (List<String>) msg.obj;
                    ShowApp(showApp);
                    break;
                case SHOW_SCROLL_MSG:
                    // The bundle holds scrollMsg, color as a string for Color.parseColor, size as
                    // a text size and time in milliseconds. An empty message leaves the notice
                    // hidden, and any failure while applying it is caught.
                    if (b != null) {
                        try {
                            String sm = b.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + sm);
                            if (!TextUtils.isEmpty(sm)) {
                                upmessageTextView.setVisibility(View.VISIBLE);
                                upmessageTextView.setText(sm);
                                //未判断格式 注意
                                upmessageTextView.setTextColor(Color.parseColor(b.getString("color")));
                                upmessageTextView.setTextSize(b.getInt("size"));
                                long time = b.getLong("time");
                                LogDog.i("time===" + time);
                                // Hides the notice after its display time, e.g. 30000 ms for a
                                // config showTime of 30.
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG, time);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            LogDog.e("set scroll text err");
                        }
                    }
                    break;
                case DOWNLOADNUM:
                    if (!customProgressBar.isShown()) {
                        customProgressBar.setVisibility(View.VISIBLE);
                    }
                    // obj is a boxed int percent sent by DownApkTh.
                    int n = (int) msg.obj;
                    customProgressBar.setCurProgress(n);
                    break;
                case HIDE_DOWS:
                    customProgressBar.setVisibility(View.GONE);
                    break;
                case SHOW_UPDATE_MSG:
                    if (b != null) {
                        // Only UpdateAppTh sends this code, always with a bundle, after writing
                        // Apk.apk into the files directory; installation uses that same file name.
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        customProgressBar.setVisibility(View.GONE);
                    }
                    break;

                case KEYTIME:
                    // Three seconds after the last digit key, the partial code and its count are
                    // discarded.
                    Icount = 0;
                    keyCodeAdd = "";
                    break;

            }
        }
    }

    /**
     * Downloads and installs one app APK when the server version code is greater than the
     * installed one. Progress reaches customProgressBar through DOWNLOADNUM messages, and the bar
     * is hidden about one second after the task ends, whether it succeeded or failed. Instances
     * run on the single-thread executor, so downloads happen one after another.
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
        /**
         * The stream is copied 1 KB at a time.
         */
        byte buffer[] = new byte[1024];
        long readLen = 0;
        long totalLen = 0;
        long downLen = 0;
        /**
         * True when the installed version is already current; then nothing is downloaded and no
         * final status is posted.
         */
        boolean isUpdate = false;

        public DownApkTh(String newVer, String oldVer, String serUrl, String n, String AppPack) {
            this.newVerStr = newVer;
            this.oldVerStr = oldVer;
            this.serUrl = serUrl;
            this.AppPack = AppPack;
            this.name = n;
        }

        @Override
        public void run() {
            boolean isSuccess = true;
            int n = -1;
            try {
                // Both strings must be integers; a NumberFormatException lands in the catch, marks
                // the run failed and, since isUpdate is still false, the bar reports the failure.
                int iver_now = Integer.valueOf(newVerStr);
                int iver_old = Integer.valueOf(oldVerStr);
                LogDog.d("----->oldVer >= newVer:" + iver_old + ">=" + iver_now + "," + (iver_old >= iver_now));
                // Example: installed 12, server 15 gives isUpdate false and a download; installed
                // 15, server 15 skips it.
                isUpdate = iver_old >= iver_now;
                if (!isUpdate) {
                    String HEAD = "http://";
                    if (!serUrl.startsWith(HEAD) && !serUrl.contains("://")) {
                        serUrl = "https://" + serUrl;
                    }
                    String fileName = "APK.apk";
                    // fileName keeps the leading slash: for ".../a.apk" it is "/a.apk", so apkPath
                    // is the files directory plus "/a.apk", and name1 below drops the slash so
                    // openFileOutput writes that same file.
                    int index = serUrl.lastIndexOf("/");
                    if (index > 0) {
                        fileName = serUrl.substring(index);
                    }
                    String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + fileName;
                    LogDog.i("------------>apkPath:" + apkPath);

                    LogDog.d("=====-----====--============:" + apkPath);

                    File file = new File(apkPath);
                    // Removes a file left from an earlier run before the new download is written.
                    if (file.exists()) {
                        LogDog.i("------------>删除文件:" + apkPath);
                        file.delete();
                    }
                    url = new URL(serUrl);
                    urlConn = url.openConnection();
                    urlConn.connect();

                    is = urlConn.getInputStream();
                    // Total size from the response, used as the divisor for the percent.
                    totalLen = urlConn.getContentLength();
                    LogDog.i("-------------------");
                    String name1 = fileName.substring(1, fileName.length());
                    LogDog.i("-------------------" + name1);
                    // From API 24 the file stays private and the package name is passed to
                    // installAPK; earlier releases open it world-readable.
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        os = openFileOutput(name1, Context.MODE_PRIVATE);
                    } else {
                        os = openFileOutput(name1, Context.MODE_WORLD_READABLE);
                    }
                    String sss = name + DesktopMainApp.getAppRes().getString(R.string.There_is_an_update) + DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                    sss += " " + sss.length();
                    customProgressBar.setAppName(name + getResources().getString(R.string.updating));
                    int m = -1;
                    // Each chunk updates the percent, e.g. 512 KB of 2048 KB gives 25. A message
                    // is posted only when the integer percent changes, which keeps handler traffic
                    // to about one message per percent.
                    while ((readLen = is.read(buffer)) != -1) {
                        os.write(buffer, 0, (int) readLen);
                        downLen += readLen;
                        LogDog.d("==========:" + downLen);
                        float bnl = downLen;
                        float tot = totalLen;
                        n = (int) (bnl / tot * 100);
                        if (m != n) {
                            Message msg = new Message();
                            msg.what = DOWNLOADNUM;
                            msg.obj = n;
                            mHandler.sendMessage(msg);
                            m = n;
                        }

                    }
                    // isSuccess takes InstallUtils' result; any exception before this point sets
                    // it false instead.
                    if (Build.VERSION.SDK_INT >= 24) {
                        isSuccess = InstallUtils.installAPK(apkPath, SmartvMainActivity.this.getPackageName());
                    } else {
                        isSuccess = InstallUtils.installAPK(apkPath);
                    }
                }
            } catch (Exception ex) {
                isSuccess = false;
                ex.printStackTrace();
            } finally {
                // Streams are closed and cleared in finally so both success and failure release
                // them.
                url = null;
                urlConn = null;
                serUrl = null;
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    os = null;
                }

                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Sets the completed or failed label and posts the last percent again; for a run
                // that failed before the first chunk, n is still -1.
                if (!isUpdate) {
                    if (isSuccess) {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.update_completed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = n;
                        mHandler.sendMessage(msg);
                    } else {
                        customProgressBar.setAppName(name + " " + getResources().getString(R.string.Update_failed));
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = n;
                        mHandler.sendMessage(msg);
                    }

                }
                try {
                    // The one-second pause keeps the final label visible before HIDE_DOWS removes
                    // the bar.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(HIDE_DOWS, 0);
            }
        }
    }

    /**
     * Fetches the XML config, applies its ad, update, tile and notice sections, then clears
     * netInfoThStart. The ad, update and notice sections each have their own catch, so a failure
     * there does not stop the rest; a failure outside them, such as a missing showlist, skips the
     * remaining steps and leaves netInfoThOver false so a later broadcast retries.
     */
    class GetNetInfoTh extends Thread {
        public void run() {
            // URLs are tried in order; the first one that succeeds ends the loop through the break
            // below.
            String[] urls = {"https://update.example/smart/desktop.xml"};
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 禁止解析外部实体，解析器不支持该特性时忽略
            try {
                // Disables external entity resolution; if the parser rejects these features, the
                // factory is used unchanged.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SAXParser parser = null;
            try {
                // If no parser can be created, parser stays null and the parse call below fails
                // inside the loop's catch, leaving netInfoThOver false.
                parser = factory.newSAXParser();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            InputStream in = null;
            for (String url : urls) {

                try {
                    LogDog.i("------------" + url);
                    URL uu = null;
                    URLConnection urlConn = null;
                    uu = new URL(url);
                    urlConn = uu.openConnection();
                    // Ten-second connect timeout; no read timeout is set here.
                    urlConn.setConnectTimeout(10 * 1000);
                    urlConn.connect();
                    in = urlConn.getInputStream();
                    XMLSaxTools saxpt = new XMLSaxTools();
                    parser.parse(in, saxpt);

                    // These fields are written on this worker thread and read later by the pager
                    // setup and by MHandler.
                    verticaladTime = saxpt.getAdtime();
                    verticaladImgUrl = saxpt.getAdImgUrl();
                    verticaladUrl = saxpt.getAdUrl();
                    homeadTime = saxpt.getHomeAdtime();
                    homeadImgUrl = saxpt.getHomeAdImgUrl();
                    homeadUrl = saxpt.getHomeAdUrl();
                    //更新广告日期
                    try {
                        String hds = saxpt.getHomeADDate();
                        String hds_old = LocalShare.getInstance().getStr("homeADDate");
                        hds_old = hds_old == null ? "" : hds_old;
                        // A changed home-ad date, or none stored yet (read as ""), triggers a full
                        // refresh: save the date, delete the cached homeAD files, play the remote
                        // images and cache each one through DownTask.
                        if (!hds_old.equals(hds)) {
                            LocalShare.getInstance().saveStr("homeADDate", hds);//保存当前的广告日期
                            String path = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                            File dir = new File(path);
                            LocalShare.deleteFile(dir, "homeAD");//删除旧的广告
                            homeInitsen(homeadImgUrl, homeadUrl, homeadTime, true);//播放新的广告
                            //下载新的广告
                            for (int m = 0; m < homeadImgUrl.size(); m++) {
                                // The index in the file name keeps the cached images in server
                                // order, e.g. homeAD0.png, homeAD1.png.
                                new DownTask().execute(homeadImgUrl.get(m), "homeAD" + m);
                            }
                        } else {
                            // Same date: the cached images are replayed, now paired with the click
                            // targets from this config.
                            homeInitsen(LocalShare.getInstance().getImagePathFromSD().get(0), homeadUrl, homeadTime, false);//saved ads again, now with their links
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        String vds = saxpt.getVerticalADDate();
                        String vds_old = LocalShare.getInstance().getStr("verticalADDate");
                        vds_old = vds_old == null ? "" : vds_old;
                        // Same date logic for the vertical pager, using verticalAD file names and
                        // cached-path list index 1.
                        if (!vds_old.equals(vds)) {
                            LocalShare.getInstance().saveStr("verticalADDate", vds);//保存当前的广告日期
                            String path = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                            File dir = new File(path);
                            LocalShare.deleteFile(dir, "verticalAD");//删除旧的广告
                            initsen(verticaladImgUrl, verticaladUrl, verticaladTime, true);//播放新的广告
                            //下载新的广告
                            for (int m = 0; m < verticaladImgUrl.size(); m++) {
                                new DownTask().execute(verticaladImgUrl.get(m), "verticalAD" + m);
                            }
                        } else {
                            initsen(LocalShare.getInstance().getImagePathFromSD().get(1), verticaladUrl, verticaladTime, false);//saved ads again, now with their links
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    /*版本 下载*/
                    String verCodeStr = saxpt.getVerCodeStr();
                    String verUrl = saxpt.getVerUrl();
                    List<String> downUa = saxpt.getAppUpRank();
                    List<String> downUrl = saxpt.getAppUpVersionU();
                    List<String> appUpAppName = saxpt.getAppUpAppName();
                    List<String> appUpPackName = saxpt.getAppUpPackName();
                    List<String> appUpVersionC = saxpt.getAppUpVersionC();
                    try {
                        //监听后台更新
                        executor.execute(new Thread(new UpdateAppTh(verCodeStr, String.valueOf(InstallUtils.getAppVer(getPackageName())), verUrl)));
                        // The app lists are parallel and indexed by i. Rank "0" downloads whether
                        // or not the app is installed; any other rank updates only an installed
                        // app. A list shorter than appUpPackName throws and ends the loop in the
                        // catch below.
                        for (int i = 0; i < appUpPackName.size(); i++) {

                            if ("0".equals(downUa.get(i))) {
                                executor.execute(new Thread(new DownApkTh(appUpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(appUpPackName.get(i))), downUrl.get(i), appUpAppName.get(i), appUpPackName.get(i))));
                            } else {
                                //判断更新
                                boolean flag = InstallUtils.isAppInstalled(appUpPackName.get(i));
                                if (flag) {
                                    executor.execute(new Thread(new DownApkTh(appUpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(appUpPackName.get(i))), downUrl.get(i), appUpAppName.get(i), appUpPackName.get(i))));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogDog.e("ver parse err");
                    }

                    /*广告 滚动字幕*/
                    //获取数据
                    String msgStr = saxpt.getMsgStr();
                    String startTimeStr = saxpt.getStartTimeStr();
                    String endTimeStr = saxpt.getEndTimeStr();
                    String fontSizeStr = saxpt.getFontSizeStr();
                    String fontColorStr = saxpt.getFontColorStr();
                    String showTime = saxpt.getShowTimeStr();

                    String showlist = saxpt.getShowlist();
                    // The showlist is semicolon-separated, e.g. "pkg.a;pkg.b" gives [pkg.a,
                    // pkg.b].
                    List<String> li = Arrays.asList(showlist.split(";"));
                    // This local shadows the field: it is the saved list, compared with the new
                    // one so the tiles are rebuilt only on a change.
                    List<String> appListString = (List<String>) LocalShare.getInstance().getObject("showApp");
                    //判断相同应用
                    if (SmartvMainActivity.this.appListString == null) {
                        SmartvMainActivity.this.appListString = li;
                    }
                    LogDog.d("===========:" + appListString);
                    if (appListString != null) {
                        // List equality is order-sensitive, so a reordering of the same packages
                        // also triggers a save and a rebuild.
                        if (!appListString.equals(li)) {
                            LocalShare.getInstance().saveObject("showApp", li);
                            Message msgg1 = new Message();
                            msgg1.what = SHOW_APP;
                            msgg1.obj = li;
                            mHandler.sendMessage(msgg1);
                        }
                    } else {
                        LocalShare.getInstance().saveObject("showApp", li);
                        Message msgg1 = new Message();
                        msgg1.what = SHOW_APP;
                        msgg1.obj = li;
                        mHandler.sendMessage(msgg1);
                    }

                    try {
                        //判断时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Window times are read as yyyy-MM-dd HH:mm:ss in GMT+8 and compared with
                        // the current epoch time.
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        long stime = sdf.parse(startTimeStr).getTime();
                        long etime = sdf.parse(endTimeStr).getTime();
                        long ctime = System.currentTimeMillis();
                        Date date = new Date(ctime);
                        ctime = date.getTime();
                        // Inclusive window: the notice is sent only when start <= now <= end.
                        if (ctime <= etime && ctime >= stime) {
                            //判断成功，调用对应Handler设置相关内容
                            Message msgg = new Message();
                            msgg.what = SHOW_SCROLL_MSG;
                            Bundle b = new Bundle();
                            b.putString("scrollMsg", msgStr);
                            b.putString("color", fontColorStr);
                            b.putInt("size", Integer.valueOf(fontSizeStr));
                            // showTime is in seconds and is sent as milliseconds, e.g. "30" gives
                            // 30000.
                            long ltime = Integer.valueOf(showTime);
                            b.putLong("time", ltime * 1000);
                            msgg.setData(b);
                            mHandler.sendMessage(msgg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Marks success, so no later network broadcast starts another fetch for this
                    // instance.
                    netInfoThOver = true;
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    netInfoThOver = false;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // Cleared after both success and failure, so updateStatus can start a retry only while
            // netInfoThOver is still false.
            netInfoThStart = false;
        }
    }

    /**
     * Downloads the launcher's own APK to Apk.apk in the files directory when the server version
     * code is greater than the installed one, showing progress through runOnUiThread, then asks
     * MHandler to install it one second later. Nothing is posted when the installed version is
     * current, the URL is null or the download fails.
     */
    class UpdateAppTh extends Thread {

        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;

        public UpdateAppTh(String newVer, String oldVer, String serUrl) {
            this.newVerStr = newVer;
            this.oldVerStr = oldVer;
            this.serUrl = serUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                int iver_now = Integer.valueOf(newVerStr);
                int iver_old = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);
                LogDog.d("----->oldVer >= newVer:" + iver_old + ">=" + iver_now + "," + (iver_old >= iver_now));
                // Example: installed 7, server 8 gives a download; installed 8, server 8 skips it.
                if (!(iver_old >= iver_now)) {
                    String path = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                    String apkPath = path + File.separator + "Apk.apk";
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    URL myurl = null;
                    URLConnection conn = null;
                    if (serUrl != null) {
                        myurl = new URL(serUrl);
                        conn = myurl.openConnection();
                        conn.setConnectTimeout(10 * 1000);
                        conn.connect();
                        ins = conn.getInputStream();
                        // Same file-mode split as DownApkTh: private from API 24, world-readable
                        // before.
                        if (android.os.Build.VERSION.SDK_INT >= 24) {
                            fos = openFileOutput("Apk.apk", MODE_PRIVATE);
                        } else {
                            LogDog.i("--------dd--------");
                            fos = openFileOutput("Apk.apk", Context.MODE_WORLD_READABLE);
                        }
                        byte[] tmp = new byte[1024];
                        int len = 0;
                        float bnl = 0;
                        float tot = 0;
                        tot = conn.getContentLength();
                        String sss = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                        sss += " " + sss.length();
                        int m = -1;
                        customProgressBar.setAppName("Launcher");
                        while ((len = ins.read(tmp)) != -1) {
                            fos.write(tmp, 0, len);
                            bnl += (float) len;
                            LogDog.i("主界面----------》：" + bnl);
                            // Percent of bytes so far over the content length; n is a fresh
                            // variable each iteration, so each posted runnable keeps the value of
                            // its own chunk.
                            int n = (int) (bnl / tot * 100);
                            if (m != n) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!customProgressBar.isShown()) {
                                            customProgressBar.setVisibility(View.VISIBLE);
                                        }
                                        customProgressBar.setCurProgress(n);
                                    }
                                });
                                m = n;
                            }

                        }
                        // The version strings travel in the bundle, which also gives the
                        // SHOW_UPDATE_MSG case the non-null bundle it checks for.
                        fos.flush();
                        Bundle b = new Bundle();
                        b.putString("newVerStr", newVerStr);
                        b.putString("oldVerStr", oldVerStr);
                        Message msg = new Message();
                        msg.setData(b);
                        msg.what = SHOW_UPDATE_MSG;
                        mHandler.sendMessageDelayed(msg, 1000);
                    }
                }

            } catch (final Exception ex) {
                ex.printStackTrace();
                LogDog.e("update err");
            } finally {
                serUrl = null;
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception ex) {
                        LogDog.e("close url err");
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ex) {
                        LogDog.e("close file err");
                    }
                }
            }


        }
    }

    /**
     * Rebuilds the app row from package names: each name SysAppService resolves becomes a tile,
     * unresolved names are dropped, and the install tile is always appended last. A null list
     * gives a row holding just that tile. attrs is replaced so click and back-key handling index
     * the same list the adapter shows.
     */
    private void ShowApp(List<String> li) {
        List<AddAPPItem> list = new ArrayList<>();
        AddAPPItem addAPPItem = new AddAPPItem(null, ContextCompat.getDrawable(this, R.mipmap.smartv_setting_icon), getResources().getString(R.string.install));
        if (li != null) {
            for (int i = 0; i < li.size(); i++) {
                AddAPPItem item = SysAppService.getAppInfo(li.get(i));
                if (item != null) {
                    list.add(item);
                }
            }
            list.add(addAPPItem);
        } else {
            list.add(addAPPItem);
        }
        attrs = list;
        SmartvAdapter ada = new SmartvAdapter(DesktopMainApp.getAppCtx());
        ada.setDatas(list);
        rv_recycler_view.setAdapter(ada);
        ada.notifyDataSetChanged();
    }


    /**
     * Sets the vertical pager's adapter and slide interval; advTime is in seconds, e.g. "5" gives
     * 5000 ms, and a non-numeric value throws here on the caller's thread. The adapter is built on
     * a new thread and attached on the UI thread; callers pass flag true with freshly fetched URLs
     * and false with cached paths.
     */
    private void initsen(List<String> adImgUrl, List<String> adUrl, String advTime, boolean flag) {
        int dent = Integer.parseInt(advTime) * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ibox_AdAdater adadter = new ibox_AdAdater(SmartvMainActivity.this, SmartvMainActivity.this, adImgUrl, adUrl, R.id.vertical_ad_img, flag);
                verticalRrollViewPager.setPlayDelay(dent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verticalRrollViewPager.setAdapter(adadter);
                    }
                });
            }
        }).start();
    }

    /**
     * Same as initsen for the home pager, except that a null advTime falls back to 5000 ms. The
     * one-element array lets the runnable read a value assigned in the if/else.
     */
    private void homeInitsen(List<String> adImgUrl, List<String> adUrl, String advTime, boolean flag) {
        final int[] dent = new int[1];
        if (advTime != null) {
            dent[0] = Integer.parseInt(advTime) * 1000;
        } else {
            dent[0] = 5000;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ibox_AdAdater homeadAdater = new ibox_AdAdater(SmartvMainActivity.this, SmartvMainActivity.this, adImgUrl, adUrl, R.id.home_ad_img, flag);
                homeRrollViewPager.setPlayDelay(dent[0]);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeRrollViewPager.setAdapter(homeadAdater);
                    }
                });
            }
        }).start();
    }

    /**
     * Called by the ad adapters with the pager id as flage; the selector is drawn around the
     * focused view's parent using the vertical or horizontal frame image. The parent is stored as
     * oldView on both gain and loss of focus, so the app row's focus listener can repaint it
     * later.
     */
    @Override
    public void OnFocus(View v, boolean hasFocus, int flage) {
        View View = (View) v.getParent();
        if (hasFocus) {

            switch (flage) {
                case R.id.vertical_ad_img:
                    imgSel(View, R.mipmap.smartv_vertical_sele, 35, 35, 18, 15);
                    break;
                case R.id.home_ad_img:
                    imgSel(View, R.mipmap.smartv_horizontal_sele, 35, 35, 18, 15);
                    break;
            }
        }
        oldView = View;
    }

    @Override
    public void OnFocus(View v, boolean hasFocus) {

    }

    @Override
    public void onKey(View v, int keyCode, KeyEvent event) {

    }

    /**
     * Moves the selector overlay onto v's on-screen rectangle, widened by isubw, heightened by
     * issh and shifted left by ilft and up by itp. Example: a view at left 100, top 200, size
     * 300×150 with (20, -70, 10, 10) puts the selector at 90, 190 sized 320×80. A null view or
     * overlay does nothing.
     */
    private void imgSel(View v, final int resId, int isubw, int issh, int ilft, int itp) {
        if (v == null) {
            return;
        }
        if (imgSelV == null) {
            return;
        }
        if (imgSelV.getVisibility() != View.VISIBLE) {
            imgSelV.setVisibility(View.VISIBLE);
        }

        final int res = resId;

        imgSelV.setImageResource(res);

        Rect rect = new Rect();
        int lft, tp, wbth, hth;
        v.getGlobalVisibleRect(rect);
        lft = rect.left;
        tp = rect.top;
        wbth = rect.right - rect.left;
        hth = rect.bottom - rect.top;
        imgSelV.translate(lft - ilft, tp - itp, wbth + isubw, hth + issh);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        updateStorageStatus(false);//initial udisk
        updateTime();//initial time
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the tiles on return from another app, so installs or removals of listed
        // packages are picked up.
        ShowApp(appListString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so it never closes the launcher. From the settings row it
        // returns to the home row, selects the install tile (last index) and repaints the selector
        // on the first settings item with the R.color.tm resource.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (rl_setting_layout.isShown()) {
                    rl_setting_layout.setVisibility(View.GONE);
                    home_layout.setVisibility(View.VISIBLE);
                    rv_recycler_view.setSelection(attrs.size() - 1);
                    imgSel(recycler_setting.getChildAt(0), R.color.tm, 20, -70, 10, 10);
                }
                return true;
            default: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                    case KeyEvent.KEYCODE_1:
                    case KeyEvent.KEYCODE_2:
                    case KeyEvent.KEYCODE_3:
                    case KeyEvent.KEYCODE_4:
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_6:
                    case KeyEvent.KEYCODE_7:
                    case KeyEvent.KEYCODE_8:
                    case KeyEvent.KEYCODE_9:
                        // Each digit restarts a 3-second timeout; when it fires, KEYTIME clears
                        // the count and the digits.
                        mHandler.removeMessages(KEYTIME);
                        mHandler.sendEmptyMessageDelayed(KEYTIME, 3000);
                        Icount++;
                        // keyCode - KEYCODE_0 turns a key into its digit, e.g. KEYCODE_7 appends
                        // "7".
                        keyCodeAdd += (keyCode - KeyEvent.KEYCODE_0);
                        LogDog.i(keyCodeAdd);
                        // Only the eighth digit triggers a check: a match with GOSHOP opens
                        // ApplianceActivity, anything else shows a toast. Digits after the eighth
                        // do nothing until the timeout resets the count.
                        if (Icount <= appListPasDigit) {
                            if (Icount == appListPasDigit) {
                                if (keyCodeAdd.equals(GOSHOP)) {
                                    startActivity(new Intent(this, ApplianceActivity.class));
                                } else {
                                    LogDog.d("============================");
                                    Toast.makeText(DesktopMainApp.getAppCtx(), DesktopMainApp.getAppRes().getString(R.string.Happy_live), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        break;
                }
                // Digit keys still go on to the default key handling.
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters all three receivers, stops the executor from accepting new tasks, and
        // removes mHand's pending collapse messages before the superclass call.
        unregisterReceiver(netReceiver);

        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        executor.shutdown();
        mHand.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Starts a fresh instance of this activity as the old one is destroyed, so the home screen
        // comes back.
        Intent intent = new Intent();
        intent.setClass(SmartvMainActivity.this, SmartvMainActivity.class);
        startActivity(intent);
    }

    private boolean fins = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // fins limits the fullscreen window flag to the first window focus of this instance.
        if (hasFocus && !fins) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fins = true;
        }
    }

    /**
     * Applies the hide-navigation, fullscreen and immersive UI flags, then starts the mHand loop
     * that reapplies them every 250 ms for the life of the activity.
     */
    public void secondHide() {


        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        int newUiOptions = uiOptions;
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;

        //noinspection deprecation
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        mHand.sendEmptyMessageDelayed(COLLAPSE_STATUS_BAR, COLLAPSE_SB_PERIOD);
    }

    // 周期性地隐藏状态栏和导航栏
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message calls collapse and re-posts itself, so the loop keeps running until
            // onDestroy removes its messages.
            if (msg.what == COLLAPSE_STATUS_BAR) {
                collapse(SmartvMainActivity.this, true);
                sendEmptyMessageDelayed(COLLAPSE_STATUS_BAR, COLLAPSE_SB_PERIOD);
            }
        }
    };

    /**
     * With b true, reapplies the current window attributes, adds window flag 512 and ORs in the
     * same three UI flags as secondHide; with b false, clears 0x400 from the attributes and clears
     * flag 512. mHand always calls it with true.
     */
    public static void collapse(Activity ac, boolean b) {
        Window w = ac.getWindow();
        if (b) {
            WindowManager.LayoutParams params = w.getAttributes();
            w.setAttributes(params);
            w.addFlags(512);
            int uiOptions = w.getDecorView().getSystemUiVisibility();

            int newUiOptions = uiOptions;
            newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;

            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;

            w.getDecorView().setSystemUiVisibility(newUiOptions);
            params.flags |= 0x400;
        } else {
            WindowManager.LayoutParams params = w.getAttributes();
            params.flags &= ~0x400;
            w.setAttributes(params);
            w.clearFlags(512);
        }
    }

    /**
     * 边框
     *
     * @param borderColorId 边框颜色
     * @param shadowColorId 阴影颜色
     */
    private void setFocusBorder(int layoutId, int borderColorId, int borderWidth, int shadowColorId, int shadowWidth) {
        // Built only once. From Lollipop the shadow uses shadowColorId; earlier releases use the
        // R.color.tm resource as the shadow color.
        if (mFocusBorder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int borderColor = ContextCompat.getColor(this, borderColorId);
                int shadowColor = ContextCompat.getColor(this, shadowColorId);
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(borderColor).borderWidth(1, borderWidth)
                        .shadowColor(shadowColor).shadowWidth(1, shadowWidth)
                        .build(this);
            } else {
                int borderColor = ContextCompat.getColor(this, borderColorId);
                int shadowColor = ContextCompat.getColor(this, R.color.tm);
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(borderColor).borderWidth(1, borderWidth)
                        .shadowColor(shadowColor).shadowWidth(1, shadowWidth)
                        .build(this);

            }
        }
    }

    /**
     * 移动边框
     *
     * @param itemView 移动到该view
     * @param scale    放大的倍数
     */
    protected void onMoveFocusBorder(View itemView, float scale) {
        // Does nothing until setFocusBorder has built the border.
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(itemView, FocusBorder.OptionsFactory.get(scale, scale));
        }
    }

    /**
     * 移动边框
     *
     * @param itemView 移动到该view
     * @param scaleX   放大的倍数
     * @param scaleY   放大的倍数
     */
    protected void onMoveFocusBorder(View itemView, float scaleX, float scaleY) {
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(itemView, FocusBorder.OptionsFactory.get(scaleX, scaleX, scaleY));
        }
    }
}
