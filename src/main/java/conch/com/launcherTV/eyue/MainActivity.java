/*
 * Runs a TV home screen: a clock, network and USB status icons, a grid of user-chosen quick-launch
 * slots, a second page listing installed apps, and background checks for updates and broadcast
 * messages. The quick slots come from a stored package-name list under the key "RecommendApp",
 * where null marks an empty slot; a worker thread turns the names into items and hands them to the
 * UI thread. Connectivity broadcasts call updateStatus, which starts the network-info thread once
 * a connection is shown. That thread fetches an XML file, starts download threads, and reports
 * through the shared MHandler, whose handleMessage runs on the main thread and updates progress
 * views, installs and dialogs.
 */
package conch.com.launcherTV.eyue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.EyueQuickAdapter;
import conch.com.launcherTV.adapter.EyueSysAdapter;
import conch.com.launcherTV.market.activity.EyueMarketMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.MarqueeMsgDialog;
import conch.com.launcherTV.pubilc.TipsMsgDialog;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MainActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener,OnAppCallback {

    /**
     * Broadcast actions registered in onResume; netReceiver sends both of them to updateStatus.
     */
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    /**
     * Device names checked as direct children of STORAGE_PATH by isExternelStorageExists; if any
     * one of the three is present, the USB icon is shown.
     */
    private final String USB1 = "sda";
    private final String USB2 = "sdb";
    private final String USB3 = "sdc";
    private final String STORAGE_PATH = "/mnt";
    private TextView weekV;
    private TextView dataV;
    private TextView timeV;
    private ImageView wifiV;
    private ImageView ethV;
    private ImageView uDiskV;

    /**
     * Last quick-grid position reported by the selection listener, -1 until the first selection;
     * the key handlers use it for MENU removal, edge detection and frame drawing.
     */
    private int gridSelPos = -1;
    /**
     * Last selected position in the installed-app grid, read by its DPAD_UP handler.
     */
    private int appSelPos = 0;

    private RelativeLayout bt_eyue,bt_shop;

    private MGridView quick_app;
    private EyueQuickAdapter collectAdapter;
    private EyueSysAdapter appAdapter;

    private RelativeLayout rl_home_page;
    private RelativeLayout rl_sub_page;

    private int mProgress = 0;
    /**
     * Message codes the download threads send to MHandler to drive the two progress views.
     */
    public static final int HOME_PROGRESS = 1;
    public static final int HOME_EYUE_PROGRESS = 2;

    private SeekBar seekbar_voice;
    private TextView tv_seekBar;
    private RelativeLayout rl_seekBra;

    /**
     * One entry per quick slot, null meaning empty, so that an index is also a slot number; it is
     * read and rewritten by the GetCollApp worker thread as well as the UI thread.
     */
    private List<String>appPkgNames;
    /**
     * Items behind the quick grid adapter; GetCollApp replaces the whole list on the UI thread
     * before rebuilding the adapter.
     */
    private List<AddAPPItem> addApps = new ArrayList<AddAPPItem>();
    private List<AddAPPItem> sysApps;
    private MGridView gv_classify;
    private SysAppService service;

    /**
     * Together these gate GetNetInfoTh: updateStatus starts it only when neither is set; success
     * sets the first, and failures clear one or both so a later broadcast can try again.
     */
    private boolean netInfoThOver = false;
    /**
     * Count of I/O failures in GetNetInfoTh; it is only ever incremented, so the retry budget is
     * shared across all runs.
     */
    private int overtime;
    private boolean netInfoThStart = false;
    /**
     * Keeps onResume from registering the three receivers twice; they are unregistered in
     * onDestroy.
     */
    private boolean receiversRegistered = false;

    private boolean is24hFormat = false;
    private RelativeLayout add_sub_page;

    /**
     * Codes handled by MHandler; SHOW_OVERTIME makes the handler start a fresh GetNetInfoTh.
     */
    public static final int HIDE_SCROLL_MSG = 0x04;
    public static final int SHOW_SCROLL_MSG = 0x05;
    public static final int SHOW_UPDATE_MSG = 7;
    public static final int SHOW_OVERTIME = 8;
    /**
     * Static so worker threads can post to it; it is built in initViews on the main thread, so its
     * messages are handled there.
     */
    public static MHandler mHandler;
    private DownloadLoadingView mLoadingView;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyue_activity_main);
        // Views must be bound before listeners are attached and before the slot lists are built,
        // because both dereference these fields.
        initViews();
        initListeners();
        // A null result means no slot list has been saved yet, so eight empty slots are created
        // and saved; otherwise the stored names are resolved off the main thread.
        appPkgNames = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
        if (appPkgNames == null){
            firstAddAppList(addApps);
        } else {
            new GetCollApp().start();
        }
        init();


    }

    private void init(){
        // Requests focus 500 ms later so it lands on bt_eyue after the first layout, not on
        // whatever view the framework focuses by default.
        bt_eyue.postDelayed(new Runnable() {
            @Override
            public void run() {
                bt_eyue.requestFocus();
            }
        },500);
        // The service reports back through getSysAppSuccess or getSysAppFailure, which fill the
        // installed-app grid.
        service = new SysAppService(this);
        service.getSysApp();
    }

    @SuppressLint("ResourceType")
    private void initViews() {
        // Handler created here on the main thread, before any worker thread can reference
        // mHandler.
        mHandler = new MHandler();
        add_sub_page = (RelativeLayout) this.findViewById(R.id.rl_add_main);
        // The installed-app page starts hidden; the DOWN key handlers on bt_shop and the quick
        // grid swap it in for rl_home_page.
        add_sub_page.setVisibility(View.GONE);
        weekV = (TextView) this.findViewById(R.id.main_page_left_week);
        dataV = (TextView) this.findViewById(R.id.main_page_left_data);
        timeV = (TextView) this.findViewById(R.id.main_page_left_time);
        wifiV = (ImageView) this.findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) this.findViewById(R.id.main_page_eth_v);
        uDiskV = (ImageView) this.findViewById(R.id.main_page_udisk_v);

        bt_eyue = (RelativeLayout) this.findViewById(R.id.bt_eyue);
        bt_shop = (RelativeLayout) this.findViewById(R.id.bt_shop);
        quick_app = (MGridView) this.findViewById(R.id.quick_app);

        rl_home_page = (RelativeLayout) this.findViewById(R.id.rl_home_page);
        rl_sub_page = (RelativeLayout) this.findViewById(R.id.rl_sub_page);

        seekbar_voice = (SeekBar)findViewById(R.id.seekbar_voice);
        tv_seekBar = (TextView)findViewById(R.id.tv_seekBar);
        rl_seekBra = (RelativeLayout)findViewById(R.id.rl_seekBra);
        gv_classify = (MGridView) findViewById(R.id.gv_classify);
        mLoadingView = (DownloadLoadingView) findViewById(R.id.loading_view);

    }

    private void initListeners() {

        bt_eyue.setOnClickListener(this);
        bt_eyue.setOnFocusChangeListener(this);
        bt_eyue.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act, so each press runs once; returning false keeps the
                // normal focus move, so RIGHT enters the grid while the frames are drawn.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Draws frames on the two left-column cells, then on the cell last
                        // selected in the grid.
                        showFrame();
                        showFrame(gridSelPos);
                        break;
                }
                return false;
            }
        });

        bt_shop.setOnClickListener(this);
        bt_shop.setOnFocusChangeListener(this);
        bt_shop.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        showFrame();
                        showFrame(gridSelPos);
                        break;
                    // DOWN from the shop button switches straight to the installed-app page; the
                    // case has no break, but it is the last one.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        add_sub_page.setVisibility(View.VISIBLE);
                        rl_home_page.setVisibility(View.GONE);
                }
                return false;
            }
        });

        quick_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A slot item with a null package name is an empty placeholder: clicking it opens
                // the add screen with the slot index in extra "num" instead of launching.
                AddAPPItem item = (AddAPPItem)quick_app.getAdapter().getItem(position);
                if (item == null)
                    return;
                String packageName = item.packageName;
                LogDog.d("==================:"+packageName);
                if (packageName != null)
                    launchAppFromPackage(packageName);
                else{
                    Intent addAppIntent = new Intent(MainActivity.this,EyueAddMainActivity.class);
                    addAppIntent.putExtra("num",position);
                    startActivity(addAppIntent);
                }
            }
        });

        quick_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recorded so the key listener, which gets no position of its own, knows which
                // slot the key applies to.
                gridSelPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        quick_app.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                switch (keyCode){
                    case KeyEvent.KEYCODE_MENU:
                        // MENU on an empty slot gives a null package name, so the removal dialog
                        // opens only for filled slots.
                        String packageName = ((AddAPPItem)quick_app.getAdapter().getItem(gridSelPos)).packageName;
                        if (packageName != null){
                            final TipsMsgDialog dialog = new TipsMsgDialog(MainActivity.this,R.style.MenuDialog);
                            dialog.setOnResultListener(new TipsMsgDialog.OnResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                    if (result){
                                        // The entry is replaced with null rather than removed so
                                        // the list keeps its length and later slots keep their
                                        // positions; for example, clearing slot 2 of 8 leaves 8
                                        // entries with index 2 null. The list is then saved and
                                        // the grid reloaded.
                                        List<String> collAppList = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                                        collAppList.remove(gridSelPos);
                                        collAppList.add(gridSelPos,null);
                                        LocalShare.getInstance().saveAppObject("RecommendApp",collAppList);
                                        appPkgNames = collAppList;
                                        new GetCollApp().start();
                                    }
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Positions 0 and 4 are treated as the grid's left edge, so LEFT from them
                        // leaves the grid and the frames there are cleared.
                        if (gridSelPos == 0 || gridSelPos == 4){
                            hideFrame();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Positions 4 to 7 are treated as the bottom row; DOWN from there clears
                        // that cell's frame and switches to the installed-app page.
                        if (gridSelPos >= 4 && gridSelPos <= 7){
                            hideFrame(gridSelPos);
                            add_sub_page.setVisibility(View.VISIBLE);
                            rl_home_page.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });

        gv_classify.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                appSelPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        gv_classify.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP){
                    return false;
                }
                LogDog.d(appSelPos);
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Positions below 6 are treated as the top row of the installed-app grid,
                        // so UP from there returns to the home page.
                        if (appSelPos < 6){
                            add_sub_page.setVisibility(View.GONE);
                            rl_home_page.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

        gv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items are ignored; items without a package name do nothing here, unlike the
                // quick grid, which opens the add screen for them.
                AddAPPItem item = (AddAPPItem)gv_classify.getAdapter().getItem(position);
                if (item == null)
                    return;
                String packageName = item.packageName;
                if (packageName != null)
                    launchAppFromPackage(packageName);
            }
        });

    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> collList, List<String> collectList) {

    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> sysList, List<String> sysStrList) {
        // Kept in a field and shown through runOnUiThread, because the adapter must be set on the
        // main thread whichever thread the service calls back on.
        sysApps = sysList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDog.d("-----------runOnUiThread");
                shortcutList(sysApps);
            }
        });
    }

    @Override
    public void getSysAppFailure() {

    }

    public void launchAppFromPackage(String pkgName) {
        try{
            // Any failure while resolving or starting the package's launch intent is logged and
            // shown to the user as a toast instead of crashing the launcher.
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(MainActivity.this,getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }

    }



    /**
     * 快捷app列表
     */
    private void shortcutList(List<AddAPPItem> list){
        // Builds a new adapter each time the service reports, for example after an install or
        // removal; the selection is posted so it applies after the grid has taken the new adapter.
        LogDog.d("-----------shortcutList"+list.size());
        appAdapter = new EyueSysAdapter(list);
        gv_classify.setAdapter(appAdapter);
        gv_classify.post(new Runnable() {
            @Override
            public void run() {
                gv_classify.setSelection(0);
            }
        });
    }

    private void firstAddAppList(List<AddAPPItem> apps) {
        // num = 7 - size, and the loop runs for i = 0..num inclusive, so it adds num + 1 items;
        // with an empty list, num is 7 and eight placeholder items and eight null names are added.
        // Saving the names means the next launch takes the GetCollApp path.
        appPkgNames = new ArrayList<>();
        int num = apps.size();
        num = 7 - num;
        if (num != 0){
            for (int i = 0; num>=i;i++){
                addApps.add(new AddAPPItem(null, null, null, 0));
                appPkgNames.add(null);
            }
        }
        LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
        collectAdapter = new EyueQuickAdapter(addApps);
        quick_app.setAdapter(collectAdapter);
        // Delayed 100 ms because hideFrame reads grid child views, which exist only after the grid
        // has laid out its items.
        quick_app.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFrame();
            }
        },100);
    }

    private void shortcutAddAppList(List<AddAPPItem> apps) {
        // Pads the resolved list up to eight with the same inclusive loop: 5 items give num = 2
        // and three placeholders; 7 items give num = 0 and no padding; 8 give num = -1 and the
        // loop does not run.
        int num = apps.size();
        num = 7 - num;
        if (num != 0){
            for (int i = 0; num>=i;i++){
                addApps.add(new AddAPPItem(null, null, null, 0));
            }
        }
        collectAdapter = new EyueQuickAdapter(addApps);
        quick_app.setAdapter(collectAdapter);
        // Restores the selection kept in DMgr.gridSelPos across adapter rebuilds.
        quick_app.setSelection(DMgr.gridSelPos);
        // The delayed frame clearing runs only on the first build; first is cleared inside the
        // runnable, so later rebuilds keep their frames.
        if (first)
        quick_app.postDelayed(new Runnable() {
            @Override
            public void run() {
                first = false;
                hideFrame();
            }
        },100);
    }

    public int getAppVer(){
        // Returns this app's versionCode, or 0 if the package lookup fails.
        int verCode = 0;
        try {
            verCode = DesktopMainApp.getAppCtx().getPackageManager().
                    getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return verCode;
        }

        return verCode;

    }

    public int getAppVer(String pkg){
        // Returns the installed versionCode of pkg, or 0 if it is not installed, so any positive
        // server version counts as newer.
        int verCode = 0;
        try {
            verCode = DesktopMainApp.getAppCtx().getPackageManager().
                    getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return verCode;
        }

        return verCode;

    }

    /**
     * 更新APP
     */
    class UpdateAppTh extends Thread{

        /**
         * Values from the update XML; the version strings are compared as integers inside run.
         */
        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;

        public UpdateAppTh(String newVerStr,String oldVerStr,String serUrl){
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = serUrl;
        }

        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;

            try {
                // Both strings must parse as integers; a non-number throws, which the catch below
                // turns into hiding the progress bar. Example: installed 12 and server 13
                // downloads; 13 against 13 returns at once.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                String apkUrl = serUrl;
                LogDog.d("------------------>"+apkUrl);
                LogDog.d("----->oldVer >= newVer:"+oldVer+">="+newVer+","+(oldVer >= newVer));
                if (oldVer >= newVer)
                    return;
                // Any earlier download is deleted before the new one is written to the same name
                // in the app's files directory, which is where openFileOutput writes.
                String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + "Apk.apk";
                File updateApk = new File(apkPath);
                if (updateApk.exists())
                {
                    updateApk.delete();
                }

                URL url = new URL(apkUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(10000);
                connection.connect();

                is = connection.getInputStream();


                // From API 24, world-readable mode is rejected, so newer systems write the file
                // privately and older ones leave it readable for the package installer.
                if (android.os.Build.VERSION.SDK_INT>=24) {
                    fos=openFileOutput("Apk.apk", Context.MODE_PRIVATE);
                }else {
                    fos=openFileOutput("Apk.apk", Context.MODE_WORLD_READABLE);
                }

                //写入
                byte[] buf = new byte[1024];
                int ch = -1;
                float count = 0;
                // percentage = count / length * 100, in float to avoid integer truncation: 500,000
                // of 2,000,000 bytes gives 25. A message goes out only when the whole percentage
                // changes, which caps the UI updates at about a hundred.
                int length = connection.getContentLength();
                int pro = -1;
                int progress = 0;
                while ((ch = is.read(buf)) != -1){
                    fos.write(buf, 0, ch);
                    count += ch;
                    LogDog.i("主界面----------》："+count);
                    progress =  (int) ((count / length) * 100);
                    if (pro != progress) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("homeProgress",progress);
                        Message m = new Message();
                        m.setData(bundle);
                        m.what = HOME_PROGRESS;
                        mHandler.sendMessage(m);
                        pro = progress;
                    }
                }

                // Data is flushed before the main thread is told the file is ready to install.
                fos.flush();

                // The handler installs "Apk.apk" on the main thread for SHOW_UPDATE_MSG; it checks
                // only that the bundle is present.
                Bundle bundle = new Bundle();
                bundle.putString("newVerStr",newVerStr);
                bundle.putString("oldVerStr",oldVerStr);
                Message m = new Message();
                m.setData(bundle);
                m.what = SHOW_UPDATE_MSG;
                mHandler.sendMessage(m);

            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("update err");
                // The progress bar is hidden here because no SHOW_UPDATE_MSG will arrive to hide
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rl_seekBra.setVisibility(View.GONE);
                    }
                });
            } finally {
                // Streams are closed whether the download finished, failed or returned early on
                // the version check.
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

    class DownApkTh extends Thread{

        /**
         * Download of the companion package; GetNetInfoTh starts this thread only after its
         * version comparison shows the server copy is newer.
         */
        String serUrl = null;

        public DownApkTh(String serUrl){
            this.serUrl = serUrl;
        }

        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;

            try {
                String apkUrl = serUrl;
                LogDog.d("------------------>"+apkUrl);
                // Written as "eyue.apk", a separate file from the launcher update, so the two
                // downloads do not overwrite each other.
                String apkPath = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + File.separator + "eyue.apk";
                File updateApk = new File(apkPath);
                if (updateApk.exists())
                {
                    updateApk.delete();
                }

                URL url = new URL(apkUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(10000);
                connection.connect();

                is = connection.getInputStream();

                if (android.os.Build.VERSION.SDK_INT>=24) {
                    fos=openFileOutput("eyue.apk", Context.MODE_PRIVATE);
                }else {
                    fos=openFileOutput("eyue.apk", Context.MODE_WORLD_READABLE);
                }

                //写入
                byte[] buf = new byte[1024];
                int ch = -1;
                float count = 0;
                int length = connection.getContentLength();
                int pro = -1;
                int progress = 0;
                while ((ch = is.read(buf)) != -1){
                    fos.write(buf, 0, ch);
                    count += ch;
                    // Same whole-percentage throttling as UpdateAppTh, but it drives the loading
                    // view through HOME_EYUE_PROGRESS.
                    progress =  (int) ((count / length) * 100);
                    if (pro != progress) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("homeEyueProgress",progress);
                        Message m = new Message();
                        m.setData(bundle);
                        m.what = HOME_EYUE_PROGRESS;
                        mHandler.sendMessage(m);


                        pro = progress;
                    }
                }

                fos.flush();

                // Unlike UpdateAppTh, the install is started directly from this worker thread, and
                // only the view change is moved to the UI thread.
                InstallUtils.fileProviderURlInstallation("eyue.apk");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });

            } catch (Exception e) {
                LogDog.e("update err");
                // Hides the loading view after any failure so a half-finished download does not
                // leave it on screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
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

    class GetNetInfoTh extends Thread {

        @Override
        public void run() {

            // Set again here because retries started by SHOW_OVERTIME bypass updateStatus, which
            // otherwise sets it.
            netInfoThStart = true;
            // Each listed address is fetched and handled in turn; the flags and version checks
            // below run once per address.
            String[] userMsgUrls = new String[] {"https://api.tvbox.example/static-resources/update.xml"};
            InputStream u_ism = null;
            String versionCode = "";
            String verUrl = "";
            String msgStr = "";
            String startTimeStr = "";
            String endTimeStr = "";
            String fontSizeStr = "";
            String fontColorStr = "";
            String showTimeStr = "";

            String eyueverUrl = "";
            String eyueverCodeStr = "";

            SAXParser parser = null;
            // The parser is created once and reused for each address in the loop.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                parser = factory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("newSAXParser err");
            }

            for (String userSerMsgUrl : userMsgUrls) {
                try {
                    URL uurl  = new URL(userSerMsgUrl);
                    URLConnection uc = uurl.openConnection();
                    uc.setConnectTimeout(10000);
                    uc.connect();
                    u_ism = uc.getInputStream();

                    LogDog.i("------------" + u_ism);

                    // The SAX handler collects the fields from the XML; its getters are read only
                    // after parse returns.
                    XMLSaxTools handler = new XMLSaxTools();
                    parser.parse(u_ism, handler);

                    versionCode = handler.getVerCodeStr();
                    verUrl = handler.getVerUrl();
                    msgStr = handler.getMsgStr();
                    startTimeStr = handler.getStartTimeStr();
                    endTimeStr = handler.getEndTimeStr();
                    fontSizeStr = handler.getFontSizeStr();
                    fontColorStr = handler.getFontColorStr();
                    showTimeStr = handler.getShowTimeStr();

                    eyueverUrl = handler.getEyueverUrl();
                    eyueverCodeStr = handler.getEyueverCodeStr();


                    try {
                        // UpdateAppTh compares the server and installed versions itself and exits
                        // if there is nothing newer.
                        new UpdateAppTh(versionCode,String.valueOf(getAppVer()),verUrl).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("ver parse err");
                    }

                    try {
                        // A missing companion app gives version 0, so any positive server version
                        // downloads it; a bad number is caught and the download skipped.
                        int eyueVer = Integer.valueOf(eyueverCodeStr);
                        int appEyueVer = Integer.valueOf(getAppVer("com.conch.eyuebox"));
                        LogDog.d("==========:"+(appEyueVer < eyueVer));
                        if (appEyueVer < eyueVer)
                            new DownApkTh(eyueverUrl).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //滚动消息需要的参数
                    long curSysTime = -1;
                    long startTime = -1;
                    long endTime = -1;
                    // Window times are read as local times in GMT+8; a parse failure sets
                    // startTime to 0, so the window opens at the epoch, or sets endTime to 0,
                    // which closes it because the current time is always later.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

                    try {
                        startTime = dateFormat.parse(startTimeStr).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        startTime = 0;
                    }

                    try {
                        endTime = dateFormat.parse(endTimeStr).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        endTime = 0;
                    }
                    long curTimeL = System.currentTimeMillis();
                    Date curDate = new Date(curTimeL);
                    curSysTime = curDate.getTime();

                    LogDog.d("curTimeL = " + dateFormat.format(curTimeL));
                    LogDog.d("curDate = " + dateFormat.format(curDate));
                    LogDog.d("startTimeStr = " + startTimeStr);
                    LogDog.d("endTimeStr = " + endTimeStr);


                    // Both ends are inclusive: with a start at 09:00 and an end at 18:00 on the
                    // same day, a check at 12:00 posts the message and one at 18:01 does not.
                    if (curSysTime <= endTime &&
                            curSysTime >= startTime) {
                        Message msg = new Message();
                        msg.what = SHOW_SCROLL_MSG;
                        Bundle bundle = new Bundle();
                        bundle.putString("scrollMsg", msgStr);
                        bundle.putString("color", fontColorStr);
                        // Font size and display time must be integers; if either fails, the
                        // NumberFormatException catch below skips the message but still marks the
                        // run finished.
                        bundle.putInt("size", Integer.valueOf(fontSizeStr));
                        // The XML gives seconds, converted to milliseconds; "15" becomes 15000.
                        bundle.putLong("time", Integer.valueOf(showTimeStr) * 1000L);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    // A completed run blocks further runs from updateStatus for the rest of this
                    // activity's life.
                    netInfoThOver = true;

                } catch(IOException e) {
                    e.printStackTrace();
                    // Failures 1 to 3 post SHOW_OVERTIME, which starts a new thread right away;
                    // the fourth clears netInfoThStart and stops, leaving retries to the next
                    // network broadcast. Because the count is never reset, those later runs get no
                    // immediate retry.
                    overtime++;
                    LogDog.d("===========超时："+overtime);
                    if (overtime <= 3)
                        mHandler.sendEmptyMessageDelayed(SHOW_OVERTIME, 0);
                    else
                        netInfoThStart = false;
                    netInfoThOver = false;
                } catch (SAXException e) {
                    // A malformed document clears both flags, so the next connectivity broadcast
                    // starts a fresh attempt.
                    e.printStackTrace();
                    LogDog.d("===========超时："+overtime);
                    netInfoThOver = false;
                    netInfoThStart = false;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogDog.e("scroll msg parse err");
                    // Counted as done, since the fetch and version checks succeeded and only the
                    // message fields failed to parse.
                    netInfoThOver = true;
                } finally {
                    // The stream is closed on every path, including the caught failures above.
                    if (u_ism != null) {
                        try {
                            u_ism.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("is close first err");
                        }
                    }
                }
            }

        }
    }



    /**
     * True until the first shortcutAddAppList call has cleared the left-column frames.
     */
    private boolean first = true;

    class GetCollApp extends Thread{

        @Override
        public void run() {
            // Resolves each stored package name into a label, icon and system flag on a worker
            // thread, then hands the list to the UI thread to rebuild the quick grid.
            PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
            final List<AddAPPItem> apps = new ArrayList<AddAPPItem>();
            apps.clear();
            // A null list is treated as having no slots, so the grid is built from padding alone.
            if (appPkgNames == null){
                appPkgNames = new ArrayList<>();
                appPkgNames.clear();
            }
            int appCount = appPkgNames.size();
            try {
                if (appCount != 0) {
                    for (int i = 0; i < appCount; i++){
                        String packName = appPkgNames.get(i);
                        if (packName == null){
                            // A null name keeps its slot as a placeholder so positions stay
                            // aligned with the stored list.
                            apps.add(new AddAPPItem(null, null, null, 0));
                        }else {
                            try {
                                ApplicationInfo appInfo = pm.getApplicationInfo(packName, 0);
                                // Items are marked 1 when the package has the FLAG_SYSTEM bit,
                                // otherwise 0.
                                int appFlag = appInfo.flags & ApplicationInfo.FLAG_SYSTEM;
                                int appIsSystem = 0;
                                if (appFlag != 0) {
                                    appIsSystem = 1;
                                }

                                apps.add(new AddAPPItem(appInfo.loadLabel(pm).toString(),packName,appInfo.loadIcon(pm),appIsSystem));
                            }catch (Exception e){
                                e.printStackTrace();
                                // A package that can no longer be found becomes a placeholder, and
                                // its name is nulled in the in-memory list only; the saved list is
                                // not rewritten here.
                                apps.add(new AddAPPItem(null, null, null, 0));
                                appPkgNames.remove(i);
                                appPkgNames.add(i,null);
                            }

                        }
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped in on the UI thread because the adapter built from
                        // it is attached to a view.
                        addApps = apps;
                        shortcutAddAppList(addApps);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The stored list is reread on every restart, so slot changes saved while this activity
        // was stopped appear when it returns.
        appPkgNames = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
        new GetCollApp().start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!receiversRegistered) {
            receiversRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(net_change_action);
            filter.addAction(wifi_signal_action);
            //接收更新时间广播
            filter.addAction(Intent.ACTION_TIME_TICK);
            //注册系统时间更新广播
            filter.addAction("android.intent.action.TIME_SET");
            // One receiver handles connectivity, signal strength and both clock broadcasts;
            // netReceiver sorts them by action.
            registerReceiver(netReceiver, filter);


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file URI, so the filter needs the "file" scheme or it would
            // match none of them.
            intentFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, intentFilter);

            IntentFilter appFilter = new IntentFilter();
            appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a "package:" URI, so the filter needs that scheme to
            // receive them.
            appFilter.addDataScheme("package");
            registerReceiver(appReceiver, appFilter);
        }

        // Storage and clock are refreshed on every resume, not only when a broadcast arrives.
        updateStorageStatus(false);
        updateTime();
    }

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogDog.d("appReceiver " + action);
            if (action == null) {
                return;
            }
            // The data URI has the form package:<name>, so its scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);
            if (intent.getAction().equals(
                    Intent.ACTION_PACKAGE_REMOVED)) {
                List<String> collAppList = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                // Only an uninstalled app that fills a slot changes the quick grid; its slot
                // becomes a placeholder and keeps its position.
                if (collAppList.contains(packageName)){
                    int index = collAppList.indexOf(packageName);
                    collAppList.remove(index);
                    collAppList.add(index,null);
                    LocalShare.getInstance().saveAppObject("RecommendApp",collAppList);
                    // The adapter is patched in place, with no GetCollApp reload, so the other
                    // slots are not rebuilt.
                    collectAdapter.remove(index);
                    collectAdapter.add(index,new AddAPPItem(null, null, null, 0));
                    // A copy is taken so the clear() below empties only the list read from
                    // storage, not appPkgNames.
                    appPkgNames = new ArrayList<>(collAppList);
                }
                // Both install and removal reload the installed-app list through the service,
                // which then calls getSysAppSuccess.
                service.getSysApp();
                collAppList.clear();
            } else if (intent.getAction().equals(
                    Intent.ACTION_PACKAGE_ADDED)) {
                service.getSysApp();
            }
        }
    };
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:"+"mediaReceiver");
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Eject, unmount and mount all lead to the same rescan of STORAGE_PATH, which alone
            // decides whether the USB icon is shown.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:" + "mediaReceiver 拔出");
                updateStorageStatus(false);

            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:" + "mediaReceiver 加载");
                updateStorageStatus(true);

            }
        }
    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intence) {

            String action = intence.getAction();
            if (action == null)
                return;

            // ACTION_TIME_CHANGED is the "android.intent.action.TIME_SET" action registered in
            // onResume; it updates the clock here and, not being TIME_TICK, also reaches
            // updateStatus below.
            if(action.equals(Intent.ACTION_TIME_CHANGED)){
                updateTime();

            }
            // Minute ticks only refresh the clock; every other action, including connectivity and
            // RSSI changes, refreshes the network icons.
            if(action.equals(Intent.ACTION_TIME_TICK)){
                updateTime();

            }else {
                updateStatus();
            }

        }
    };



    public void updateStatus() {

        // -1 means Wi-Fi is not connected; otherwise the level is 0 to 3.
        int wifi_level = getWifiLevel();
        LogDog.d("wifi_level = " + wifi_level);
        boolean wifi_v = false;
        boolean eth_v = false;
        if (wifi_level != -1) {
            // Shifting 0..3 to 1..4 picks the icon: a weak signal at level 0 becomes 1 and shares
            // the wifi2 icon with level 1, while the strongest, 3, becomes 4 and uses wifi4.
            wifi_level += 1;
            switch (wifi_level) {
                case 1:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi2);
                    if (!wifiV.isShown()){
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wifi_v = true;
                    break;
                case 2:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi2);
                    if (!wifiV.isShown()){
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wifi_v = true;
                    break;
                case 3:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi3);
                    if (!wifiV.isShown()){
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wifi_v = true;
                    break;
                case 4:
                    wifiV.setImageResource(R.mipmap.eyue_ic_wifi4);
                    if (!wifiV.isShown()){
                        wifiV.setVisibility(View.VISIBLE);
                    }
                    wifi_v = true;
                    break;
            }
        }else {
            wifiV.setVisibility(View.GONE);

        }
        // The Ethernet icon follows only whether the Ethernet network reports connected.
        if (isEthernetOn()) {
            ethV.setImageResource(R.mipmap.eyue_eth_icon);
            if (!ethV.isShown()){
                ethV.setVisibility(View.VISIBLE);
            }
            eth_v = true;
        }else {
            ethV.setVisibility(View.GONE);

        }

        // With both links up the Wi-Fi icon is made INVISIBLE rather than GONE, so it still keeps
        // its place in the layout.
        if (isEthernetOn() && wifi_level != -1){
            wifiV.setVisibility(View.INVISIBLE);
        }

        // Any visible connection starts the update and message check, but only if no run is active
        // and none has completed.
        if ((wifi_v || eth_v) && !netInfoThOver && !netInfoThStart){
            netInfoThStart = true;
            new GetNetInfoTh().start();
        }

    }


    private int getWifiLevel() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            WifiManager mWifiManager = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(
                    Context.WIFI_SERVICE);
            // calculateSignalLevel with 4 levels maps the RSSI onto 0 to 3.
            return WifiManager.calculateSignalLevel(mWifiManager.getConnectionInfo().getRssi(), 4);
        }
        return -1;
    }

    private boolean isEthernetOn() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return info != null && info.isConnected();
    }

    public void updateStorageStatus(boolean status) {
        // The USB icon is shown if any one of the three device names exists under STORAGE_PATH.
        boolean usb1Exists = isExternelStorageExists(USB1);
        boolean usb2Exists = isExternelStorageExists(USB2);
        boolean usb3Exists = isExternelStorageExists(USB3);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb1Exists:"+usb1Exists);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb2Exists:"+usb2Exists);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb3Exists:"+usb3Exists);

        if (!(usb1Exists||usb2Exists||usb3Exists)){
             uDiskV.setVisibility(View.GONE);
        }else {
            // Visibility is set only when the icon is not already on screen.
            if (!uDiskV.isShown()){
                uDiskV.setVisibility(View.VISIBLE);
            }
        }
    }
    @SuppressLint("NewApi")
    public boolean isExternelStorageExists(String usbName) {

        // Compares the full paths of the entries directly under STORAGE_PATH against STORAGE_PATH
        // + "/" + name, so only an exact name like /mnt/sda matches, not a longer one like
        // /mnt/sda1.
        File usbP = new File(STORAGE_PATH);
        if (usbP.exists() && usbP.isDirectory()) {
            File[] files2 = usbP.listFiles();
            if (files2 != null && files2.length > 0) {
                for (File file : files2) {
                    String usbPath = file.getAbsolutePath();
                    LogDog.d("-===---==---=-==-=---=-==-:"+usbPath);
                    if (usbPath.equals(STORAGE_PATH+"/"+usbName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void updateTime() {
        // Clock, date and weekday text come from SysTime.
        timeV.setText(SysTime.getTime());
        dataV.setText(SysTime.getData());
        weekV.setText(SysTime.getWeek());
    }

    class  MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so the view changes in each case are safe to make here;
            // background threads reach it only through messages.
            Bundle data = msg.getData();
            switch (msg.what) {
                case HOME_PROGRESS:
                    // The update progress bar appears with the first progress message and is
                    // hidden by SHOW_UPDATE_MSG or by the download's failure path.
                    if (!rl_seekBra.isShown())
                        rl_seekBra.setVisibility(View.VISIBLE);
                    int progress = data.getInt("homeProgress");
                    seekbar_voice.setProgress(progress);
                    tv_seekBar.setText(getResources().getString(R.string.home_upgrade)+progress + "%");
                    break;
                case HOME_EYUE_PROGRESS:
                    // The loading view for the companion download appears with its first progress
                    // message; DownApkTh hides it when done.
                    int progress3 = data.getInt("homeEyueProgress");
                    if (!mLoadingView.isShown())
                        mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.setProgress(progress3);
                    break;

                case HIDE_SCROLL_MSG:
                    LogDog.i("HIDE_SCROLL_MSG方法执行");
                    break;
                case SHOW_SCROLL_MSG:
                    if (data != null) {
                        try {
                            String scrollMsg = data.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + scrollMsg);
                            if (!TextUtils.isEmpty(scrollMsg)) {
                                // Only the text is read from the bundle; the window size is set
                                // after show(), once the dialog's window exists.
                                MarqueeMsgDialog msgDialog = new MarqueeMsgDialog(MainActivity.this, R.style.MenuDialog,scrollMsg);
                                msgDialog.show();
                                WindowManager.LayoutParams attributes = msgDialog.getWindow().getAttributes();
                                attributes.width = (int) getResources().getDimension(R.dimen.w1090);
                                attributes.height = (int)getResources().getDimension(R.dimen.h880);
                                msgDialog.getWindow().setAttributes(attributes);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("set scroll text err");
                        }
                    }
                    break;
                case SHOW_UPDATE_MSG:
                    if (data != null) {
                        // Installs the launcher update saved by UpdateAppTh and removes the
                        // progress bar.
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        rl_seekBra.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_OVERTIME:
                    // Retry path for GetNetInfoTh I/O failures; the new thread sets netInfoThStart
                    // again itself.
                    new GetNetInfoTh().start();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_eyue:
                break;
            case R.id.bt_shop:
                // The shop button opens the market screen; bt_eyue has no click action.
                Intent intent = new Intent(MainActivity.this,EyueMarketMainActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.bt_eyue:

                break;
            case R.id.bt_shop:
                break;
        }
    }

    /**
     * Uses child views, which ListView-style grids index by visible position, so cells 0 and 4 are
     * the two left-column cells while the grid is scrolled to the top.
     */
    @RequiresApi(api = 16)
    private void showFrame(){
        ((RelativeLayout)quick_app.getChildAt(0).findViewById(R.id.app_selector))
                .setBackground(getResources().getDrawable(R.drawable.eyue_home_select));
        ((RelativeLayout)quick_app.getChildAt(4).findViewById(R.id.app_selector))
                .setBackground(getResources().getDrawable(R.drawable.eyue_home_select));
    }

    @RequiresApi(api = 16)
    private void showFrame(int pos){
        ((RelativeLayout)quick_app.getChildAt(pos).findViewById(R.id.app_selector))
                .setBackground(getResources().getDrawable(R.drawable.eyue_home_select));
    }

    /**
     * Clears the frames on the two left-column cells by setting their selector background to the
     * color R.color.tm.
     */
    private void hideFrame(){
         ((RelativeLayout)quick_app.getChildAt(0).findViewById(R.id.app_selector))
                 .setBackgroundColor(getResources().getColor(R.color.tm));
         ((RelativeLayout)quick_app.getChildAt(4).findViewById(R.id.app_selector))
                 .setBackgroundColor(getResources().getColor(R.color.tm));
     }

    /**
     * Clears the frame on a single cell, as when DOWN leaves the bottom row.
     */
    private void hideFrame(int pos){
        ((RelativeLayout)quick_app.getChildAt(pos).findViewById(R.id.app_selector))
                .setBackgroundColor(getResources().getColor(R.color.tm));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed so the home screen cannot be closed with the remote; all other keys
        // keep their default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;

        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are unregistered before the superclass teardown, pairing with the single
        // registration done in onResume.
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        super.onDestroy();

        // A new instance is started as this one is destroyed, so the home screen comes back.
        Intent i = new Intent();
        i.setClass(MainActivity.this,MainActivity.class);
        startActivity(i);
    }
}
