/*
 * Runs a TV app-store screen: a title list of categories on the left and a paged grid of app
 * tiles, twelve per page, on the right. Start-up first runs a background device check; if it
 * passes, the handler starts catalog loading and a one-second clock and network ticker. The
 * catalog thread parses an XML feed into MarketPage lists, appends the locally installed apps as
 * the last list, and marks each catalog app as not installed, updatable or installed. Worker
 * threads, the handler and a package broadcast receiver all read and write the shared lists in
 * all, together with pageIndex, curSelIndex and mPosition. Downloads run on a three-thread pool
 * and hand the file to InstallUtils.
 */
package conch.com.launcherTV.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.ResolveInfo.DisplayNameComparator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.SmartvPublicMyAppAdapter;
import conch.com.launcherTV.market.TitleAdapter;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.market.utils.UpdateVersions;
import conch.com.launcherTV.market.utils.Version;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.SAXParserFactory;

public class SmartvPublicMarketMainActivity extends Activity {
    /**
     * Message codes read by MHandler's switch. launchApp passes the literal 5, which is
     * SHOW_APP_MSG, so renumbering these means changing that call as well.
     */
    public static final int SHOW_INSTALL_MSG=7;
    private static final int GET_APPS_OVER = 1;
    private static final int SHOW_APP_MSG = 5;
    private static final int SHOW_UPDATE_MSG = 6;
    private static final int GET_APPS_SIZE_OVER = 3;
    private static final int LAUNCH_DEF = 8;
    private static final int VERIFY_USER = 4;
    public static final int UPDATE_VIEW_STATUS = 9;
    /**
     * Directory that downloaded APKs are written under. DownApkTh appends a name that starts with
     * '/'. Because this path contains the package name, the write goes through openFileOutput into
     * the same directory.
     */
    private String memPath = null;

    private APPItem mAppItem;
    private View mView;
    private RelativeLayoutImageSelecter mImgImageSelecter;
    /**
     * DownApkTh compares this with the category indices it recorded for the item being downloaded.
     */
    private int titleIndex = 0;// 当前选择索引
    private List<APPItem> mToolsList;
    /**
     * Number of categories in the feed, equal to attrs.size(). The list at index attrNum - 1 of
     * all is the installed-apps list that getLocalAppTh fills, so every branch that treats "the
     * last list" specially keys off this value. It stays 0 until GetAppTh has parsed the feed.
     */
    private int attrNum = 0;
    private String curAttr;
    // 待获取安装包大小的数量
    private int getAppSizeCount = 0;
    /**
     * Set to the number of installed items before any size query starts. PkgSizeObserver counts
     * callbacks in getAppSizeCount, and when the two are equal it copies the sizes into the items
     * and resets the count to 0.
     */
    private int needGetSizeCount = 0;

    // 当前选择的位置
    private int curSelIndex = 0;
    /**
     * Index of the selected title, used directly as an index into all. Only the title list's
     * selection listener sets it. The package receiver compares it with category indices to decide
     * which grid cells to redraw.
     */
    private int mPosition;
    /**
     * Zero-based page within the current category; it is reset to 0 when a title is selected or
     * the catalog arrives. curSelIndex is the cell within that page, 0..11, and the list position
     * is pageIndex * 12 + curSelIndex. The key handler treats the grid as four cells wide: column
     * = index % 4, top row is below 4, bottom row is 8..11.
     */
    private int pageIndex = 0;
    /**
     * -1 when the remembered title row view is no longer a child of the list, for example after it
     * scrolled off. In that case its icon is not swapped.
     */
    private int visibleVPos = -1;
    /**
     * Used by LAUNCH_DEF when the device check does not pass. The package's launch intent is tried
     * first, and the address is opened with ACTION_VIEW only when that package has no launch
     * intent.
     */
    private String defLaunchApp = "com.android.vending"; // 谷歌
    private String defOpenUrl = "https://play.google.com";

    // 焦点动画
    private Animation bigAnim;
    // 获取系统安装包信息
    private PackageManager pm;
    /**
     * Copy of the management-page item whose newStatus was set to -1 while it was selected. It
     * holds the original status so that status can be written back when the selection moves
     * elsewhere; it is null when nothing is pending.
     */
    private APPItem changeStatusAppItem = null;
    // 主界面上的导航列表
    private List<MarketPage> all;
    /**
     * Title names from the feed, in the same order as the MarketPage entries in all. GetAppTh
     * replaces both lists wholesale. The UI, download and receiver threads then read all by index,
     * so it is null until the catalog has loaded.
     */
    private List<String> attrs;
    // 包名和对应的安装包大小
    private HashMap<String, String> appSizeMap;
    private Context ctx;
    private DBHelper dbHelper;
    private String host = "https://vendor-a.example/lxjdf/";
    /**
     * 验证用户
     */
    private String newUrl = "https://store.vendor-b.example/v1/vexid.php";
    private String aoknewUrl = "https://store.vendor-c.example/v1/vexid.php";

    private String dreamnewUrl = "https://store.vendor-d.example/v1/vexid.php";
    private View movieTitleItemV;
    /**
     * Only the write lock is ever taken, in installAPK, so calls to that method run one at a time.
     */
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Fixed pool of three threads over an unbounded queue. At most three DownApkTh downloads run
     * at once, and further requests wait in arrival order.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.MINUTES, queue);
    private RelativeLayout mProgressRelativeLayout;
    private TextView mDownAppTextView;
    private TextView mMenuTextView;
    /**
     * Captured once in onCreate. The one-second ticker in upinfo uses this value to choose between
     * the signal or local icon and a transparent background, so a connection that appears later is
     * not reflected.
     */
    private boolean netWorking = false;
    RelativeLayout fl_version;
    private RelativeLayout top_title;
    private TextView mVersionTextView;
    private TextView mDateTextView;
    private ListView mTitleListView;
    private ImageView mInternetImageView;
    private Version mVersion;
    private Timer timeTimer;
    private GridView mAppGridView;
    private SmartvPublicMyAppAdapter mMyAppAdapter;
    private Context mContext;
    /**
     * 一键安装
     */
    private ProgressBar mInatallButton;


    /**
     * Static, and created in onCreate on the main thread, so handleMessage runs on the main
     * thread. sendMsg and sendBundleMsg can be called from worker threads but rely on onCreate
     * having assigned it.
     */
    public static MHandler mHandler;

    /**
     * Resource string that selects per-build behaviour: the catalog address in GetAppTh, whether
     * grid cells show a download bar, and which header views appear after the check. It is read
     * during field initialization, before onCreate, through the application context.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);

    /**
     * Views and listeners are set up first because the handler cases and listeners dereference
     * those fields. The grid starts with an empty adapter until the catalog arrives. The package
     * receiver registered here is removed in onDestroy. VerifyTh starts last, so its messages find
     * mHandler already created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartvpublic_myactivity_main);
        LogDog.setDebug(true);
        ctx = getApplicationContext();
        mContext = this;
        pm = ctx.getPackageManager();
        dbHelper = new DBHelper(ctx, 2);
        mHandler = new MHandler();


        initviews();
        initListener();

        mTitleListView.requestFocus();

        netWorking = isNetWorking();

        mAppGridView.setAdapter(new SmartvPublicMyAppAdapter(ctx, null, 0));

        appSizeMap = new HashMap<String, String>();

        // Both branches assign the app's internal files directory, so memPath is the same whether
        // or not external storage is mounted.
        boolean sdStatus = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdStatus) {// 如果有sd卡
            memPath = mContext.getFilesDir().getAbsolutePath();
            LogDog.i("if memPath=" + memPath);
        } else {
            memPath = mContext.getFilesDir().getAbsolutePath();
            LogDog.i("else memPath= " + memPath);
        }
        // setFillAfter keeps the scaled-up state after the animation ends instead of snapping
        // back.
        bigAnim = AnimationUtils.loadAnimation(ctx, R.anim.scale_big);
        bigAnim.setFillAfter(true);
        /*--------------监听系统应用的 安装、覆盖安装、卸载--------------------*/

        // 监听应用安装、卸载和重新启动
        IntentFilter appIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appIntentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        appIntentFilter.addDataScheme("package");
        registerReceiver(appReceiver, appIntentFilter);
        new VerifyTh().start();
    }


    /**
     * True only when there is an active network that reports itself available; false when no
     * network is active.
     */
    public boolean isNetWorking() {
        boolean flag = false;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Called on the timer thread. The time string is produced there, and only the text update is
     * posted to the UI thread.
     */
    private void getTime() {
        String final_tv_time = SysTime.getSystemTime();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDateTextView.setText(final_tv_time);
            }
        });
    }

    /**
     * Compares the active network's type with the given ConnectivityManager TYPE_ constant;
     * returns false when no network is active.
     */
    public static boolean isConnectionType(Context context, int mobile) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            result = netInfo.getType() == mobile;
        }
        return result;
    }

    public static boolean isWIFI(Context context) {
        return isConnectionType(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * calculateSignalLevel(rssi, 5) maps the current RSSI onto levels 0 to 4, and getStatusData
     * turns the level into an icon. Any connection other than Wi-Fi shows the local icon instead.
     * Both paths post their view change to the UI thread because this runs on the timer thread.
     */
    private void displayStatus() {
        if (isWIFI(this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            final int wifi_level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getStatusData(wifi_level);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInternetImageView.setBackgroundResource(R.drawable.hke3601_ic_loca);
                }
            });
        }
    }

    /**
     * Levels 0 and 1 share the weakest icon. A value outside 0..4 leaves the current background
     * unchanged. It must run on the UI thread because it sets a view background.
     */
    public void getStatusData(int wifi_level) {
        switch (wifi_level) {
            case 0:
                System.out.println("----wifi=" + wifi_level);
                mInternetImageView.setBackgroundResource(R.mipmap.anbo_ic_wifi1);
                break;
            case 1:
                mInternetImageView.setBackgroundResource(R.mipmap.anbo_ic_wifi1);
                break;
            case 2:
                mInternetImageView.setBackgroundResource(R.mipmap.anbo_ic_wifi2);
                break;
            case 3:
                mInternetImageView.setBackgroundResource(R.mipmap.anbo_ic_wifi3);
                break;
            case 4:
                mInternetImageView.setBackgroundResource(R.mipmap.anbo_ic_wifi4);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the package's launcher activity. When getLaunchIntentForPackage returns null (no
     * launcher activity or package gone), a formatted failure text goes through the handler as
     * SHOW_APP_MSG.
     */
    public void launchApp(APPItem appItem) {
        Intent intent = pm.getLaunchIntentForPackage(appItem.packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            String text = String.format(ctx.getResources().getString(R.string.launch_app_fail), appItem.title);
            sendMsg(5, text);
        }
    }

    /**
     * Installs by running the pm command with -r, which replaces an existing install, and blocks
     * until the process exits. Success is judged only from standard output containing "Success" or
     * "success"; the exit code and the error text are only logged. The write lock makes concurrent
     * callers wait their turn, and any exception yields false.
     */
    public boolean installAPK(final String apkPath) {
        LogDog.d("installAPK path=" + apkPath);
        boolean result = false;
        rwl.writeLock().lock();
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        Process process = null;
        try {
            // 执行命令
            process = Runtime.getRuntime().exec("/system/bin/pm install -r " + apkPath);
            process.waitFor();
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
            // 删除临时安装文件
            File file = new File(apkPath);
            // The APK is deleted after pm has finished, whether or not the install succeeded, so a
            // retry must download it again.
            if (file.exists()) {
                file.delete();
            }
            String sMsg = successMsg.toString();
            String eMsg = errorMsg.toString();

            if (sMsg.contains("Success") || sMsg.contains("success")) {
                result = true;
            }
            LogDog.i("successMsg = " + sMsg + " ,errorMsg =" + eMsg);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("installAPK err");
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
            // Released in finally so an exception cannot leave later installers blocked on the
            // lock.
            rwl.writeLock().unlock();
        }
        return result;
    }

    /**
     * Must run before initListener and the handler, which use these fields without null checks.
     */
    private void initviews() {
        fl_version = (RelativeLayout) findViewById(R.id.fl_version);
        top_title = (RelativeLayout) findViewById(R.id.top_title);
        mVersionTextView = (TextView) findViewById(R.id.tv_version);
        mTitleListView = (ListView) findViewById(R.id.lv_title);
        mInternetImageView = (ImageView) findViewById(R.id.iv_internet);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        mInatallButton = (ProgressBar) findViewById(R.id.btn_install);
        mAppGridView = (GridView) findViewById(R.id.gv_app);
        mImgImageSelecter = (RelativeLayoutImageSelecter) findViewById(R.id.img_sel);
        mProgressRelativeLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        mDownAppTextView = (TextView) findViewById(R.id.tv_downapp);
        mMenuTextView = (TextView) findViewById(R.id.tv_menu);
    }


    /**
     * Wires the grid, install bar and grid clicks. The title list's listeners are attached later,
     * in initTitleV, once the catalog exists.
     */
    private void initListener() {

        /**
         * 监听gridview中的选中事件，管理页中显示可更新状态
         */
        mAppGridView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The menu hint is visible only while the last title (installed apps) is selected.
                // So this branch runs only on the management page, where tmpList is the list at
                // index attrNum - 1.
                if (mMenuTextView.getVisibility() == View.VISIBLE) {
                    LogDog.i("glGridV onItemSelected " + arg2 + " pageIndex = " + pageIndex);

                    // 得到当前选择的app
                    int uninserPos = attrNum - 1;
                    List<APPItem> tmpList = all.get(uninserPos).apps;
                    LogDog.i("app size=" + tmpList.size());

                    // 恢复之前选择的
                    if (curSelIndex != arg2) {

                        // When the selection moves, the previously selected updatable item gets
                        // its saved status back and is redrawn with flag 0.
                        if (changeStatusAppItem != null) {
                            int preSelIndex = tmpList.indexOf(changeStatusAppItem);
                            if (preSelIndex >= 0) {
                                APPItem preAppItem = tmpList.get(preSelIndex);
                                preAppItem.newStatus = changeStatusAppItem.newStatus;
                                SmartvPublicMyAppAdapter adapter = (SmartvPublicMyAppAdapter) mAppGridView.getAdapter();
                                adapter.storeShowUpdateView(0, preAppItem);
                            }
                            changeStatusAppItem = null;
                        }
                    }
                    curSelIndex = arg2;
                    // 选择当前
                    int selPos = pageIndex * 12 + arg2;

                    // selPos is the list position, e.g. page 1 cell 5 gives 17. Cells past the end
                    // of a short last page are skipped.
                    if (selPos < tmpList.size()) {
                        APPItem appItem = tmpList.get(selPos);
                        // An updatable item (status 1) is copied with its status, then marked -1
                        // and redrawn through storeShowUpdateView(1, ...). The copy lets the
                        // branch above restore status 1 when the selection leaves it.
                        if (appItem.newStatus == 1) {
                            LogDog.i("更新");
                            changeStatusAppItem = new APPItem(null, appItem.packageName, null, 0,
                                    appItem.newStatus, null, 0, 0, null, null, null, null, null, null);
                            appItem.newStatus = -1;
                            SmartvPublicMyAppAdapter adapter = (SmartvPublicMyAppAdapter) mAppGridView.getAdapter();
                            adapter.storeShowUpdateView(1, appItem);
                        }

                    }
                }
                // Updated on every page, not only the management page. mAppItem is what the MENU
                // key uninstalls, taken from the adapter, which holds only the visible page.
                curSelIndex = arg2;
                mView = arg1;
                mAppItem = (APPItem) arg0.getAdapter().getItem(arg2);
                LogDog.i("mAppGridView 选中第" + curSelIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        /**
         * 监听点击键 只在管理的时候，可以删除整个应用的操作。
         */
        mAppGridView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Key-up returns false, so the grid's own
                // handling still runs.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // 监听向上翻页
                        LogDog.i("向上翻页 curSelIndex=" + curSelIndex + ",pageIndex=" + pageIndex);
                        // Returning false hands the key back to the GridView, which then moves the
                        // selection normally. This applies to every cell of the first page (list
                        // position below 12) and to positions above 84.
                        if (curSelIndex + pageIndex * 12 < 12 || curSelIndex + pageIndex * 12 > 84) {
                            return false;
                        }
                        // Only the top row (cells 0..3) changes page. Example: on page 2, UP from
                        // cell 1 sets pageIndex to 1 and reloads items 12..23, and the runnable
                        // posted by loadOtherGridData then selects cell 0.
                        if (curSelIndex < 4) {
                            MarketPage marketPage = all.get(mPosition);
                            int totalPage = marketPage.page;// 总页数
                            List<APPItem> tmpList = marketPage.apps;
                            if (totalPage == 0) {
                                return false;
                            }
                            // A negative index wraps to the last page. With a single page, -1
                            // wraps to 0, which equals the current page, so the key is passed on.
                            int tmpPageIndex = pageIndex - 1;
                            if (tmpPageIndex < 0) {
                                tmpPageIndex = totalPage - 1;
                            }
                            if (tmpPageIndex == pageIndex) {
                                return false;
                            }
                            pageIndex = tmpPageIndex;
                            if (tmpList != null && tmpList.size() > 0) {
                                loadOtherGridData(tmpList, curSelIndex, true, true, true);
                            }
                        }
                        break;
                    // The adapter holds only the visible page, so count % 12 > 0 means a short
                    // page. The size test catches a full last page: 36 apps on pageIndex 2 give (2
                    // + 1) * 12 = 36 >= 36.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // 监听向下翻页
                        if (mAppGridView.getAdapter().getCount() % 12 > 0
                                || (pageIndex + 1) * 12 >= all.get(mPosition).apps.size()) {
                            mInatallButton.setFocusable(true); // the last page, short or full: DOWN from its bottom row moves to 一键安装
                            return false;
                        }

                        if (curSelIndex >= 8 && curSelIndex <= 11) {
                            // While the progress area is showing, DOWN from the bottom row moves
                            // focus to the install bar instead of paging. The title list and the
                            // grid are made unfocusable so focus can only land there, and
                            // returning true consumes the key.
                            if (mProgressRelativeLayout.getVisibility() == View.VISIBLE) {
                                mTitleListView.setFocusable(false);
                                mTitleListView.setFocusableInTouchMode(false);

                                mAppGridView.setFocusable(false);
                                mAppGridView.setFocusableInTouchMode(false);
                                mInatallButton.setFocusable(true);
                                MarketPage marketPage = all.get(mPosition);
                                int totalPage = marketPage.page;// 总页数
                                List<APPItem> tmpList = marketPage.apps;
                                return true;
                            }
                            LogDog.i("加载更多数据");
                            MarketPage marketPage = all.get(mPosition);
                            int totalPage = marketPage.page;// 总页数
                            List<APPItem> tmpList = marketPage.apps;

                            // Fewer than ten apps means a single page, so a toast is shown and the
                            // key is consumed.
                            if (tmpList.size() < 10) {
                                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            if (totalPage == 0) {
                                return true;
                            }

                            int tmpPageIndex = 0;
                            // 设置页码
                            if (tmpList.size() % 12 == 0) {
                                // Page count from the list size, rounded up: 30 apps give 2 with
                                // remainder 6, so 3 pages.
                                tmpPageIndex = (tmpList.size() / 12);
                            } else {
                                tmpPageIndex = (tmpList.size() / 12) + 1;
                            }

                            LogDog.i("共" + tmpPageIndex + "页:page" + totalPage);
                            // pageIndex advances only while a later page exists. If the count is
                            // reached, no page is loaded and the key is consumed.
                            if (tmpPageIndex > pageIndex) {
                                pageIndex++;
                            }
                            if (tmpPageIndex == pageIndex) // 页数相同了。
                            {
                                LogDog.i(" 页数相同了");
                                return true;
                            }
                            LogDog.i("加载其它的数据");
                            loadOtherGridData(tmpList, curSelIndex, true, true, true);
                            LogDog.i("第" + pageIndex + "页");
                            LogDog.i("app数量:=" + tmpList.size());
                            if (tmpList != null) {
                                tmpList.size();
                            }

                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Only the left column (index % 4 == 0) hands focus back to the title
                        // list. The grid selector is made transparent, and the remembered title
                        // row gets its highlighted icon if that view is still a child of the list.
                        if (curSelIndex % 4 == 0) {
                            LogDog.i("选中第" + (mPosition) + "个");
                            mAppGridView.setSelector(R.color.tm);
                            visibleVPos = mTitleListView.indexOfChild(movieTitleItemV);
                            if (visibleVPos != -1) {
                                ImageView iv = movieTitleItemV.findViewById(R.id.iv_title_icon);
                                iv.setImageResource(R.drawable.smartvpublic_title_left_sele);
                                mTitleListView.setSelector(R.mipmap.smartvpublic_item_select);
                            }
                            // The list is reselected at mPosition so the highlight returns to the
                            // category the grid shows. The grid is then made unfocusable, so DPAD
                            // keys stay in the list until RIGHT is pressed.
                            mTitleListView.requestFocusFromTouch();
                            mTitleListView.setSelection(mPosition);
                            mTitleListView.setFocusable(true);
                            mTitleListView.setFocusableInTouchMode(true);

                            mAppGridView.setFocusable(false);
                            mAppGridView.setFocusableInTouchMode(false);
                        }
                        break;
                    // Uninstall is offered only on the management page. ACTION_DELETE with a
                    // package: URI opens the system uninstall prompt, and the removal broadcast is
                    // then handled by appReceiver. The app's own package is refused with a toast.
                    case KeyEvent.KEYCODE_MENU:
                        // -------------管理--------------------------------
                        if (mMenuTextView.getVisibility() == View.VISIBLE) {
                            if (mAppItem.packageName == null) {
                                return false;
                            }
                            if (mAppItem.packageName.equals(getPackageName())) // 如果是本应用
                            {
                                Toast.makeText(ctx, "本应用不可卸载", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            Uri uri = Uri.fromParts("package", mAppItem.packageName, null);
                            LogDog.i("uri=" + uri);
                            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //一键安装按钮
        mInatallButton.setOnKeyListener(new OnKeyListener() {
            // UP from the install bar makes it unfocusable and the grid focusable again. Returning
            // false lets the framework then move focus up into the grid.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mInatallButton.setFocusable(false);
                            mInatallButton.setFocusableInTouchMode(false);

                            mAppGridView.setFocusable(true);
                            mAppGridView.setFocusableInTouchMode(true);
                            break;
                    }
                }
                return false;
            }
        });

        // Ignored on the management page. The position is relative to the visible page, so
        // pageIndex * 12 is added. Status 0 or 1 starts a download, 2 launches the app, and 3 or
        // any other value does nothing.
        mAppGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenuTextView.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogDog.i("mAppGridView Item中的点击事件");
                List<APPItem> tmpList = all.get(mPosition).apps;
                int pos = position + pageIndex * 12;
                if (pos < tmpList.size()) {
                    APPItem appItem = tmpList.get(pos);
                    switch (appItem.newStatus) {
                        case 0:// 未安装
                        case 1:// 更新
                            appItem.newStatus = 3;
                            // The status becomes 3 before queueing, so a repeated click is
                            // ignored. The Thread object is used only as a Runnable, so run
                            // executes on a pool thread, and the clicked cell is passed so
                            // progress is drawn on it.
                            executor.execute(new Thread(new DownApkTh(appItem, view)));
                            break;
                        case 2:// 已安装，启动
                            launchApp(appItem);
                            break;
                        case 3:// 下载中不处理
                            break;
                    }
                }
            }
        });

        //一键安装
        mInatallButton.setOnClickListener(new OnClickListener() {
            // Walks the first category (index 0) and queues a download for each item with status 0
            // or 1. Each is marked 3 first, so a second press does not queue it again.
            @Override
            public void onClick(View v) {
                LogDog.i("一键安装的点击事件 ");
                int num = all.get(0).apps.size();
                LogDog.i("需要下载num=" + num);
                for (int i = 0; i < num; i++) {
                    APPItem appItem = all.get(0).apps.get(i);
                    switch (appItem.newStatus) {
                        case 0:// 未安装
                        case 1:// 更新
                            appItem.newStatus = 3;
                            if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {

                                // For two strKey values the download draws on a grid cell when the
                                // first category is on screen. The child index is the list
                                // position minus the page start and the first visible position:
                                // item 14 on page 1 with first visible 0 gives child 2. Outside
                                // the visible page getChildAt returns null, and progress then goes
                                // to the install bar.
                                executor.execute(new Thread(new DownApkTh(appItem, mPosition == 0
                                        ? mAppGridView.getChildAt(i - pageIndex * 12 - mAppGridView.getFirstVisiblePosition()) : null)));
                            } else {
                                executor.execute(new Thread(new DownApkTh(appItem)));
                            }

                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes the registration made in onCreate and stops the ticker. timeTimer is null if
     * UpdateApp has not run yet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appReceiver);
        if (timeTimer != null) {
            timeTimer.cancel();
        }
    }

    /**
     * 验证用户
     */
    class VerifyTh extends Thread {

        /**
         * Device check, run once from onCreate. It sends the wired MAC and the current time in
         * seconds as request headers, and only an HTTP 302 response lets the market load. Any
         * other code, including 0 when the request throws, sends LAUNCH_DEF, which starts the
         * fallback and exits the process. A missing MAC goes straight to LAUNCH_DEF without a
         * request.
         */
        @Override
        public void run() {
            LogDog.i("开始验证线程");
            String mac = getLanMac(ctx);

            // 取不到MAC时直接启动默认应用
            if (mac == null || mac.equals("")) {
                sendMsg(LAUNCH_DEF, null);
                return;
            }

            StringBuilder builder = new StringBuilder();
            LogDog.d("==============" + mac);
            LogDog.d("==============" + mac.replaceAll(":", ""));
            LogDog.d("==============" + mac.replaceAll(":", "").toUpperCase());
            // Header form of the MAC: colons removed and upper-cased, so 00:1a:2b:3c:4d:5e becomes
            // 001A2B3C4D5E.
            mac = mac.replaceAll(":", "");
            mac = mac.toUpperCase();
            mac = mac.trim();

            // Unix time in whole seconds, sent as a decimal string.
            Long time = System.currentTimeMillis() / 1000;

            String tmpStr = null;
            int responseCode = 0;
            try {
                URL url = null;

                url = new URL(newUrl);// 验证都是走这个网址。

                LogDog.d("==================--------=====:" + url);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("v1-n1", mac);
                conn.setRequestProperty("v1-n2", "" + time);

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String tmpStr2;
                while ((tmpStr2 = br.readLine()) != null) {
                    builder.append(tmpStr2);
                }

                // The status code is read after the body. If getInputStream throws, this line is
                // never reached and responseCode stays 0. A body that cannot be parsed below still
                // leaves the code set.
                responseCode = conn.getResponseCode();
                LogDog.i("responseCode=" + responseCode);
                tmpStr2 = builder.toString().trim();
                LogDog.d("tmpStr = " + tmpStr2);
                // Takes the single character two places after the colon: for "result: 1" the index
                // is 0, so 0 + 7 + 1 = 8 and substring(8, 9) is "1". The value is only logged; the
                // branch below uses the status code.
                int len = "result:".length();
                int resultPos = tmpStr2.indexOf("result:");
                // 跳过 "result:" 之后的一个字符
                resultPos += len + 1;
                tmpStr = tmpStr2.substring(resultPos, resultPos + 1);

            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("VerifyTh send req err");
            }
            LogDog.d("tmpStr val = " + tmpStr);
            // On 302 the version XML is fetched on this thread. Its text, with '#' turned into
            // line breaks, becomes the disclaimer. VERIFY_USER is sent right away, so loading
            // starts whichever button is pressed later; 返回 only finishes the activity.
            if (responseCode == 302) {
                Version version = new UpdateVersions().checkVersions("https://vendor-c.example/lxjdf/data/sms/glb/desktop.xml");
                setVersion(version);
                String s = null;
                if (version != null) {
                    s = version.getStest();
                }

                LogDog.i("stae=" + s);
                if (s != null) {
                    s = s.replace("#", "\n");
                } else {
                    s = "";//没有收到免责提示，防止出现空指针
                }
                final String finalS = s;


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().getDecorView().setBackgroundResource(R.mipmap.smartv_bg);
                        new AlertDialog.Builder(SmartvPublicMarketMainActivity.this)
                                .setTitle("免责声明")
                                .setMessage(finalS)

                                // 设置内容
                                .setPositiveButton("确定",// 设置确定按钮
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                            }

                                        }).setNegativeButton("返回",// 设置取消按钮
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }

                                }).setCancelable(false).show();
                        // For this one strKey the top title bar is shown together with the
                        // disclaimer.
                        if (strKey.equals("launcheraok")) {
                            top_title.setVisibility(View.VISIBLE);
                        }


                    }
                });
                sendMsg(VERIFY_USER, null);
            } else {
                sendMsg(LAUNCH_DEF, null);
            }
        }

    }


    /**
     * 获取安装包大小
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/PkgSizeObserver";

        /**
         * One callback per package passed to queryPackageSize. Each stores the formatted code
         * size, and when the count reaches needGetSizeCount the sizes are copied into the items on
         * a new thread and the counter restarts at 0. The succeeded flag is not read, so a failed
         * query still counts toward the total.
         */
        @Override
        public void onGetStatsCompleted(final PackageStats pStats,
                                        boolean succeeded) throws RemoteException {
            appSizeMap
                    .put(pStats.packageName, formateFileSize(pStats.codeSize));
            getAppSizeCount++;

            if (needGetSizeCount == getAppSizeCount) {
                new ProgressAppSizeTh().start();
                getAppSizeCount = 0;
            }
        }

    }

    /**
     * 单个应用安装后获取的大小
     */
    public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/SinglePkgSizeObserver";

        /**
         * Used after a single install. It stores the size and reruns ProgressAppSizeTh at once
         * without touching the counters.
         */
        @Override
        public void onGetStatsCompleted(final PackageStats pStats,
                                        boolean succeeded) throws RemoteException {
            appSizeMap
                    .put(pStats.packageName, formateFileSize(pStats.codeSize));
            new ProgressAppSizeTh().start();
        }

    }


    /**
     * Shows page pageIndex of tmpList by building a fresh adapter over a subList view of it.
     * Example: 30 items on pageIndex 2 give start 24 and an end clipped from 36 to 30, so six
     * cells. isKeepSelect clamps the remembered cell to the page's last one, so cell 9 on a
     * six-item page becomes 5. With isSetFocus the grid takes focus, and the posted runnable,
     * which runs after layout, then sets curSelIndex and the selection to 0.
     */
    public void loadOtherGridData(final List<APPItem> tmpList, int pos, boolean isLoadData, boolean isSetFocus,
                                  boolean isKeepSelect) {

        LogDog.i("loadOtherGridData:" + pos);

        int curPosition = curSelIndex;
        if (isLoadData) {
            if (tmpList == null) {
                return;
            }
            int total = tmpList.size();
            int start = pageIndex * 12;
            int end = start + 12;

            if (end > total) {
                end = total;
            }
            List<APPItem> subList = tmpList.subList(start, end);
            LogDog.i("共有" + subList.size() + "个");
            if (isKeepSelect) {
                int subListSize = subList.size();
                if (subListSize <= curPosition) {
                    curPosition = subListSize - 1;
                }

            }
            mMyAppAdapter = new SmartvPublicMyAppAdapter(ctx, subList, mPosition);
            mAppGridView.setAdapter(mMyAppAdapter);
            mAppGridView.setHorizontalSpacing(10);
            mAppGridView.setVerticalSpacing(10);
        }
        if (isSetFocus) {
            if (!mAppGridView.isFocused()) {
                mAppGridView.setFocusable(true);
                mAppGridView.setFocusableInTouchMode(true);
                mAppGridView.requestFocus();
            }
            if (isKeepSelect) {
                curSelIndex = curPosition;
            } else {
                curSelIndex = pos;
            }
            LogDog.d("loadOtherGridData position = " + pos);
            LogDog.d("loadOtherGridData curSelIndex = " + curSelIndex);

            mAppGridView.post(new Runnable() {
                @Override
                public void run() {
                    curSelIndex = 0;
                    mAppGridView.setSelection(0);

                    LogDog.d("spYyToolGridV current num " + mAppGridView.getChildCount());
                }
            });
        }
    }

    /**
     * Runs on GetAppTh's thread after parsing and appends the installed apps to the last category
     * list. Launcher activities are sorted by label, and each qualifying one becomes an item with
     * status 2 and its versionCode as both versions. A package with two launcher activities
     * therefore gives two items. One fixed launcher package is then added by explicit component if
     * it is installed. Finally it sets the expected callback count and queries each package's
     * size.
     */
    public void getLocalAppTh() {
        int i;
        Intent getAppIntent = new Intent(Intent.ACTION_MAIN, null);
        getAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(
                getAppIntent, 0);
        Collections.sort(infos,
                new DisplayNameComparator(pm));
        int len = infos.size();
        // 安装包的Version
        int installedPkgVer = 0;
        // 存入adapter所需的引用，以下App为所有安装包信息
        List<APPItem> saveApps = all.get(attrNum - 1).apps;
        for (i = 0; i < len; i++) {
            // 当前程序的ApplicationInfo
            try {
                ResolveInfo resInfo = infos.get(i);
                ActivityInfo actInfo = resInfo.activityInfo;
                ApplicationInfo appInfo = actInfo.applicationInfo;
                String pkgName = appInfo.packageName.toString().trim();
                PackageInfo packInfo = pm.getPackageInfo(pkgName, 0);
                int oldStatus;
                int MK_APP = 1;

                // MK_APP has the value of ApplicationInfo.FLAG_SYSTEM, so system apps are left
                // out, as is the one named package.
                if ((appInfo.flags & MK_APP) == 0 && !pkgName.equals("com.fun.market")) {
                    Bitmap bm = Utils.drawableToBitmap(actInfo
                            .loadIcon(pm));

                    String appName = resInfo.loadLabel(pm)
                            .toString();

                    installedPkgVer = packInfo.versionCode;
                    oldStatus = 2;


                    APPItem appItem = new APPItem(appName, pkgName, bm,
                            0, oldStatus, null, installedPkgVer, installedPkgVer,
                            null, null, null, null, null, null);
                    saveApps.add(appItem);

                }
            } catch (Exception e) {
                // A failure on one package is logged and skipped, and the rest still load.
                e.printStackTrace();
                LogDog.e("GetLocalAppTh err, " + e.toString());
                LogDog.e("GetLocalAppTh err, " + e.getMessage());
            }
        }


        //添加启动器到应用市场app
        String launcherpack = "com.funtvmain";

        String launcherPackClass = launcherpack + ".MyMainActivity";
        try {
            PackageInfo packInfo = pm.getPackageInfo(launcherpack, 0);
            installedPkgVer = packInfo.versionCode;

            int oldStatus = 2;
            ComponentName cn = new ComponentName(launcherpack, launcherPackClass);
            ActivityInfo actInfo = pm.getActivityInfo(cn, 0);

            Bitmap bm = Utils.drawableToBitmap(actInfo
                    .loadIcon(pm));

            String appName = actInfo.loadLabel(pm)
                    .toString();

            APPItem appItem = new APPItem(appName, launcherpack, bm,
                    0, oldStatus, null, installedPkgVer, installedPkgVer,
                    null, null, null, null, null, null);
            saveApps.add(appItem);

        } catch (NameNotFoundException e) {
            // When the launcher package is not installed it is simply not added.
            e.printStackTrace();
            LogDog.e("launcher not install=" + e.getMessage());
        }

        len = saveApps.size();
        // Set before any query is issued, so PkgSizeObserver compares against the full number.
        // Items with a null package name return early in queryPackageSize and never call back.
        needGetSizeCount = len;

        for (APPItem appItem : saveApps) {
            String packageName = appItem.packageName;
            queryPackageSize(packageName);
        }

    }

    /**
     * Calls the hidden getPackageSizeInfo(String, int, IPackageStatsObserver) through reflection.
     * The int is the user id, taken as uid / 100000 because each Android user's uids occupy a
     * block of 100000: uid 1010045 gives user 10, and 10045 gives 0. Any failure, including the
     * method being absent on this platform, is logged and produces no callback.
     */
    public void queryPackageSize(String pName) {
        if (pName == null) {
            return;
        }
        try {
            Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
                    String.class, int.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pName, android.os.Process.myUid() / 100000,
                    new PkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("queryPackageSize err, " + e.toString());
        }
    }

    /**
     * 查询单个应用大小
     */
    public void querySinglePackageSize(String pName) {
        // Same reflective call as queryPackageSize, but the result goes to SinglePkgSizeObserver,
        // which does not use the batch counter.
        if (pName == null) {
            return;
        }
        try {
            Method getPackageSizeInfo = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
                    String.class, int.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pName, android.os.Process.myUid() / 100000,
                    new SinglePkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("queryPackageSize err, " + e.toString());
        }
    }


    /**
     * Runs upinfo off the main thread. super.run does nothing here because the thread has no
     * Runnable target.
     */
    private class UpdateApp extends Thread {
        @Override
        public void run() {
            upinfo();
            super.run();
        }
    }

    /**
     * Set by VerifyTh from the version XML; null until then or when that fetch fails.
     */
    public Version getVersion() {
        return mVersion;
    }

    public void setVersion(Version version) {
        this.mVersion = version;
    }

    /**
     * Loads the catalog once the check passes. The feed is parsed by XMLSaxTools into category
     * pages and title names, the installed apps are appended to the last page, and each catalog
     * item's status is worked out against them. Any exception retries the whole sequence, up to
     * three attempts, and break ends the loop after a successful pass.
     */
    class GetAppTh extends Thread {

        @Override
        public void run() {
            String getUrl;
            String aoknewUrl = "https://vendor-c.example/lxjdf/data/sms/glb/app.xml";
            String dreamnewUrl = "https://vendor-d.example/lxjdf/data/sms/dp/boxapp.xml";
            String newUrl = "https://www.vendor-b.example/lxjdf/data/sms/g/app.xml";
            String aonb = host + "data/app/app.xml";
            // strKey picks the feed address. "launcheranbo" builds it from host, two other keys
            // have fixed addresses, and every other value gets the default.
            if (strKey.equals("launcheranbo")) {
                getUrl = aonb;
            } else if (strKey.equals("launcheraok")) {
                getUrl = aoknewUrl;
            } else if (strKey.equals("launcherdreamtv")) {
                getUrl = dreamnewUrl;
            } else {
                getUrl = newUrl;
            }

            LogDog.i("GetAppTh " + getUrl);

            LogDog.d("==================--------=====:" + getUrl);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            InputStream is = null;

            int count = 0;
            // Each attempt reparses from scratch and replaces all and attrs, so a partial earlier
            // attempt leaves nothing behind.
            while (count < 3) {
                try {
                    URL url = new URL(getUrl);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    XMLSaxTools svh = new XMLSaxTools(ctx, pm);
                    spf.newSAXParser().parse(is, svh);
                    all = svh.getVal();
                    attrs = svh.getAttrs();
                    attrNum = attrs.size();
                    List<APPItem> allDownloadList = dbHelper.queryAll();
                    getLocalAppTh();
                    // Twelve items per page, rounded up: 25 apps give 2 full pages plus 1, so page
                    // = 3, and an empty list gives 0. The installed list at the end is counted
                    // too.
                    for (int i = 0; i < attrNum; i++) {
                        MarketPage marketPage = all.get(i);
                        int total = marketPage.total = marketPage.apps
                                .size();
                        int pageSize = 12;
                        int pages = total / pageSize;
                        if (total % pageSize > 0) {
                            pages += 1;
                        }
                        marketPage.page = pages;
                    }
                    List<APPItem> saveApps = all.get(attrNum - 1).apps;
                    int savePos = attrNum - 1;
                    // Cleared before resaving, so after this pass the table holds only the current
                    // catalog categories.
                    dbHelper.clearTable();

                    // Only the catalog categories, indices below attrNum - 1, are compared and
                    // saved. The installed list changes only through the fields copied into it
                    // here.
                    for (int i = 0; i < savePos; i++) {
                        List<APPItem> apps = all.get(i).apps;
                        int len = apps.size();
                        for (int j = 0; j < len; j++) {
                            APPItem appItem = apps.get(j);
                            // Matching uses APPItem.equals. On a match the installed versionCode
                            // goes to the catalog item and the catalog version to the installed
                            // one. Example: installed 12 against net 15 gives status 1 on both and
                            // hands the download url to the installed item; 15 against 15 gives 2.
                            // No match gives 0.
                            int savePosAppItemIndex = saveApps.indexOf(appItem);
                            if (savePosAppItemIndex >= 0) {
                                APPItem savePosAppItem = saveApps.get(savePosAppItemIndex);
                                appItem.oldVer = savePosAppItem.oldVer;
                                savePosAppItem.netVer = appItem.netVer;
                                if (appItem.oldVer < appItem.netVer) {
                                    savePosAppItem.url = appItem.url;
                                    appItem.oldStatus = 1;
                                    appItem.newStatus = 1;
                                    savePosAppItem.oldStatus = 1;
                                    savePosAppItem.newStatus = 1;
                                } else {
                                    appItem.oldStatus = 2;
                                    appItem.newStatus = 2;
                                }
                            } else {
                                appItem.oldStatus = 0;
                                appItem.newStatus = 0;
                            }
                            // An icon saved in the database by an earlier run is reused, so
                            // GetAppIconTh later skips that item.
                            for (int k = 0; k < allDownloadList.size(); k++) {
                                APPItem savedAppItem = allDownloadList.get(k);
                                if (appItem.equals(savedAppItem)) {
                                    appItem.icon = savedAppItem.icon;
                                    break;
                                }
                            }
                        }
                        // Posting after the first category lets the title list and first page
                        // appear while the remaining categories are still being compared.
                        if (i == 0) {// 发送消息更新界面
                            sendMsg(GET_APPS_OVER, null);
                        }
                        dbHelper.HKE360saveData(apps);
                    }
                    allDownloadList.clear();
                    int len = attrNum;

                    // One icon thread per category, each fetching only icons still missing.
                    for (int i = 0; i < len; i++) {
                        List<APPItem> tmpApps = all.get(i).apps;
                        GetAppIconTh gaiTh = new GetAppIconTh(tmpApps, i);
                        gaiTh.start();
                    }

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.i("GetAppTh " + e.toString());
                    LogDog.i("GetAppTh " + e.getMessage());

                } finally {
                    // Closing in finally runs after every attempt, successful or not, so a retry
                    // opens a fresh stream.
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                count++;
            }
        }

    }

    /**
     * Copies each installed item's formatted size from appSizeMap; a package with no entry gets
     * null. GET_APPS_SIZE_OVER is then sent to the handler.
     */
    class ProgressAppSizeTh extends Thread {
        @Override
        public void run() {
            int uninserPos = attrNum - 1;
            List<APPItem> tmpList = all.get(uninserPos).apps;
            int len = tmpList.size();
            for (int k = 0; k < len; k++) {
                APPItem appItem = tmpList.get(k);
                String size = appSizeMap.get(appItem.packageName);
                appItem.oldSize = size;
            }
            mHandler.sendEmptyMessage(GET_APPS_SIZE_OVER);
        }
    }

    /**
     * Downloads one item's APK and installs it on an executor thread. Progress goes to the grid
     * cell passed in, or, when none is given, to the install bar and download text. On failure
     * each matching item's newStatus is restored from oldStatus and a message is shown.
     */
    class DownApkTh implements Runnable {
        private TextView misdownTextview;
        APPItem appItem = null;
        View view = null;
        private DownloadLoadingView downloadLoadingBar;

        public DownApkTh(APPItem appItem) {
            this.appItem = appItem;
        }

        public DownApkTh(APPItem appItem, View view) {
            this.appItem = appItem;
            this.view = view;
        }

        @Override
        public void run() {

            // One-element array so the first UI runnable can store the status icon for later ones.
            // Those are posted afterwards to the same main-thread queue, so they find it already
            // set.
            final ImageView[] mStatusTextView = {null};
            if (view != null) {
                LogDog.i("View 不等于null");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusTextView[0] = (ImageView) view.findViewById(R.id.app_status_v);
                        mStatusTextView[0].setVisibility(View.GONE);
                    }
                });
                downloadLoadingBar = (DownloadLoadingView) view.findViewById(R.id.app_status_downloadloading_bar);
            } else {
                LogDog.i("从装机必备中进来的下载");
            }

            LogDog.d("DownApkTh =" + appItem.title + "appitem" + appItem);
            if (appItem == null) {
                return;
            }
            /**
             * 把同一appitem 且位于相同页面的都修改。
             */
            List<Integer> attrAppList = new ArrayList<>();
            List<Integer> pageAppList = new ArrayList<>();
            List<Integer> savePos = new ArrayList<>();
            // Marks every list that holds this item: 3 in the installed list, 4 elsewhere. For the
            // others it records the category, the page (pos / 12) and the cell (pos % 12);
            // position 27 is page 2, cell 3.
            for (int i = 0; i < attrNum; i++) {
                List<APPItem> apps = all.get(i).apps;
                if (apps != null) {
                    int pos = apps.indexOf(appItem);
                    if (pos >= 0) {
                        if (i == attrNum - 1) {
                            apps.get(pos).newStatus = 3;
                        } else {
                            attrAppList.add(i);
                            savePos.add(pos % 12);
                            pageAppList.add(pos / 12);
                            apps.get(pos).newStatus = 4;
                        }
                    }
                }
            }
            String strUrl = appItem.url;
            // An item without a url stops here, before any file is created.
            if (strUrl == null || strUrl.equals("")) {
                LogDog.e("apkUrl err");
                return;
            }
            InputStream is = null;
            FileOutputStream os = null;
            byte[] buffer = new byte[1024];
            if (!strUrl.startsWith("http://") && !strUrl.startsWith("https://")) {
                String httpPre = "https://";
                if (strUrl.endsWith(".apk")) {
                    strUrl = "https://" + strUrl;
                }
            }
            LogDog.d("apkurl = " + strUrl);
            // apkName keeps the leading slash, e.g. "dl/app.apk" gives "/app.apk", so memPath +
            // apkName is a file in the files directory. substring(1) strips the slash because
            // openFileOutput accepts only a bare name.
            int fileIndex = strUrl.lastIndexOf("/");
            String apkName = "APK.apk";
            if (fileIndex > 0) {
                apkName = strUrl.substring(fileIndex);
            }
            // 下载到内存，再移动
            String apkPath = memPath + apkName;
            LogDog.i("apkName=" + apkName);
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                apkFile.delete();
            }
            boolean downloadSuccess = false;
            try {
                URL url = new URL(strUrl);
                URLConnection urlConn = url.openConnection();
                urlConn.connect();
                is = urlConn.getInputStream();
                long totalSize = urlConn.getContentLength();
                LogDog.i("memPath=" + memPath);
                LogDog.i("PackageName=" + ctx.getPackageName());
                LogDog.i("apkPath=" + apkPath);
                // memPath is the files directory, whose path normally contains the package name,
                // so the else branch writes through openFileOutput into that directory.
                // MODE_WORLD_READABLE is used only below N, where the platform still accepts it,
                // so the installer can read the file there.
                if (!memPath.contains(ctx.getPackageName())) {
                    LogDog.i("else");
                    os = new FileOutputStream(apkPath);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        os = openFileOutput(apkName.substring(1, apkName.length()), Context.MODE_PRIVATE);
                    } else {
                        os = mContext.openFileOutput(apkName.substring(1, apkName.length()), Context.MODE_WORLD_READABLE);
                    }

                    LogDog.i("apkname=" + apkName.substring(1, apkName.length()));
                }
                long hasReadSize = 0;
                int lastProgress = 0;
                int cnt;
                while ((cnt = is.read(buffer)) != -1) {
                    os.write(buffer, 0, cnt);
                    hasReadSize += cnt;
                    // Integer percent of the content length: 500,000 of 2,000,000 bytes gives 25.
                    // When the length is unknown (-1), progress stays 0 for the whole download.
                    appItem.progress = totalSize > 0 ? (int) (hasReadSize * 100 / totalSize) : 0;
                    // 进度未变化时不刷新界面
                    if (lastProgress == appItem.progress) {
                        continue;
                    }
                    lastProgress = appItem.progress;
                    int alterViewPos = attrAppList.indexOf(titleIndex);
                    int pagePos = pageAppList.indexOf(pageIndex);
                    if (view != null) {


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only these two strKey values show the per-cell bar. At 100 the
                                // status icon hidden at the start is shown again.
                                if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                                    downloadLoadingBar.setVisibility(View.VISIBLE);
                                    downloadLoadingBar.setProgress(appItem.progress);

                                }

                                if (appItem.progress == 100) {
                                    mStatusTextView[0].setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mInatallButton.setProgress(appItem.progress);
                                mDownAppTextView.setVisibility(View.VISIBLE);
                                mDownAppTextView.setText("正在下载:" + appItem.title);
                                if (appItem.progress == 100) {
                                    mInatallButton.setProgress(0);
                                    mDownAppTextView.setVisibility(View.GONE);
                                }
                            }
                        });

                    }

                    if (alterViewPos >= 0 && alterViewPos == pagePos) {
                        int curTitleIndex = titleIndex;
                        int curAttrNum = attrNum;
                    }
                }
                // The install result becomes downloadSuccess, so a completed download with a
                // failed install also takes the failure branch. From API 26
                // InstallUtils.clientInstall is used, from N the package-name variant, and below
                // that the plain call.
                os.flush();
                // 26 以上使用 clientInstall 安装
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    downloadSuccess = InstallUtils.clientInstall(apkPath);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        downloadSuccess = InstallUtils.installAPK(apkPath, getPackageName());
                    } else {
                        downloadSuccess = InstallUtils.installAPK(apkPath);
                    }

                }
            } catch (Exception e) {
                // A failed download or install lands here and leaves downloadSuccess false; the
                // per-cell bar is hidden on the UI thread.
                LogDog.e("e=" + e.getMessage());
                e.printStackTrace();
                LogDog.e("DownApkTh " + apkPath + " err");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadLoadingBar != null && downloadLoadingBar.isShown()) {
                            downloadLoadingBar.setVisibility(View.GONE);
                        }
                    }
                });
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogDog.e("DownApkTh close os err");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogDog.e("DownApkTh close is err");
                    }
                }
            }

            // Each list's matching item gets its oldStatus back, so a failed update shows as
            // updatable again. The status icon then shows the download image.
            if (!downloadSuccess) {
                for (int i = 0; i < attrNum; i++) {
                    int pos = all.get(i).apps.indexOf(appItem);
                    if (pos >= 0) {
                        all.get(i).apps.get(pos).newStatus = all.get(i).apps.get(pos).oldStatus;
                    }
                }
                sendMsg(SHOW_APP_MSG, appItem.title + "  " + ctx.getResources().getString(R.string.download_fail));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusTextView[0] != null) {
                            mStatusTextView[0].setVisibility(View.VISIBLE);
                            mStatusTextView[0].setBackgroundResource(R.mipmap.smartvpublic_download);
                        }
                    }
                });

            } else {
                // On success only the icon is hidden. The installed state arrives later through
                // appReceiver's package broadcast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusTextView[0] != null) {
                            if (mStatusTextView[0].getVisibility() == View.VISIBLE) {
                                mStatusTextView[0].setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Fetches icons for items that have none, one HTTP GET at a time. Only a 200 response that
     * decodes to a bitmap is kept, and each kept icon is saved to the database so GetAppTh can
     * reuse it on the next load. A failure on one icon is logged and the loop continues.
     */
    class GetAppIconTh extends Thread {
        List<APPItem> items;
        int appOnTitleIndex;

        public GetAppIconTh(List<APPItem> items, int appOnTitleIndex) {
            this.items = items;
            this.appOnTitleIndex = appOnTitleIndex;
        }

        @Override
        public void run() {
            int i;
            if (items == null || items.size() == 0) {
                return;
            }
            HttpURLConnection conn = null;

            int len = items.size();
            for (i = 0; i < len; i++) {
                APPItem appItem = items.get(i);
                if (appItem.icon == null) {
                    String getUrl = appItem.logoUrl;
                    LogDog.i("GetAppIconTh logoUrl =" + getUrl);
                    if (getUrl == null || getUrl.equals("")) {
                        continue;
                    }
                    try {
                        URL url = new URL(getUrl);
                        conn = (HttpURLConnection) url.openConnection();

                        conn.connect();
                        if (conn.getResponseCode() == 200) {
                            Bitmap bitmap;
                            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                            if (bitmap != null) {
                                appItem.icon = bitmap;
                                dbHelper.saveIconToTable(appItem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("GetAppIconTh "+ getUrl + " " + e.toString());
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new Message each call. Text, when given, goes under the key "content", which
     * SHOW_APP_MSG reads. It can be called from any thread because mHandler runs its messages on
     * the main thread.
     */
    public void sendMsg(int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        if (obj != null) {
            Bundle data = new Bundle();
            data.putString("content", obj);
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Passes the bundle through unchanged. SHOW_UPDATE_MSG reads newVerStr, oldVerStr and
     * update-url from it.
     */
    public void sendBundleMsg(int what, Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        if (bundle != null) {
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread and drives start-up: VERIFY_USER starts the loaders, GET_APPS_OVER
     * builds the title list, and LAUNCH_DEF leaves for the fallback.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String str;
            switch (msg.what) {
                // Sent once the first category is ready. It resets paging and builds the title
                // list, and the title list's selection listener then loads the grid.
                case GET_APPS_OVER:
                    pageIndex = 0;
                    curAttr = attrs.get(0);
                    initTitleV();
                    int tmpListSize = all.get(0).apps.size();
                    LogDog.d("tmpListSize = " + tmpListSize);
                    break;
                // The only place GetAppTh and UpdateApp are started, so no catalog or ticker
                // exists until the check passes.
                case VERIFY_USER:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (strKey.equals("launcheraok")) {
                                getWindow().getDecorView().setBackgroundResource(R.mipmap.smartv_bg);
                                mVersionTextView.setVisibility(View.INVISIBLE);
                                mInternetImageView.setVisibility(View.INVISIBLE);
                                mDateTextView.setVisibility(View.INVISIBLE);
                            } else {
                                getWindow().getDecorView().setBackgroundResource(R.mipmap.smartv_bg);
                                fl_version.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    new GetAppTh().start();
                    new UpdateApp().start();
                    break;

                case SHOW_UPDATE_MSG:
                    if (data != null) {
                        String newVerStr = data.getString("newVerStr");
                        String oldVerStr = data.getString("oldVerStr");
                        String tmpUrl = data.getString("update-url");
                        UpdateMsgDialog updateMsgDialog = new UpdateMsgDialog(
                                SmartvPublicMarketMainActivity.this,
                                R.style.MenuDialog, newVerStr,
                                oldVerStr);
                        updateMsgDialog.show();
                    }
                    break;
                // Falls back to opening the default address when the default package has no launch
                // intent. System.exit then ends this process right after the activity is started.
                case LAUNCH_DEF:
                    Intent intent = pm
                            .getLaunchIntentForPackage(defLaunchApp);
                    LogDog.d("intent= " + intent);
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(defOpenUrl);
                        LogDog.i("加载Google");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    System.exit(0);
                    break;
                case SHOW_APP_MSG:
                    if (data != null) {
                        str = data.getString("content");
                        LogDog.i("str=" + str);
                        LayoutInflater layoutInflater = LayoutInflater
                                .from(ctx);
                        View toastV = layoutInflater.inflate(
                                R.layout.show_toast_layout, null);
                        TextView tv = (TextView) toastV
                                .findViewById(R.id.msg_text_v);
                        tv.setText(str);
                        Toast toast = new Toast(SmartvPublicMarketMainActivity.this);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastV);
                        toast.show();
                    }
                    break;

                // From N the file-provider helper installs a fixed file name. Below N an
                // ACTION_VIEW with the APK MIME type points at that same name in the files
                // directory.
                case SHOW_INSTALL_MSG:
                    if (data != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            InstallUtils.fileProviderURlInstallation("Apk.apk");
                            break;
                        }
                        Intent intentinstall = new Intent(Intent.ACTION_VIEW);
                        String apkPath2 = ctx.getFilesDir().getAbsolutePath();
                        intentinstall.setDataAndType(Uri.fromFile(new File(apkPath2, "Apk.apk")), "application/vnd.android.package-archive");
                        startActivity(intentinstall);
                    }
                    break;


            }
        }

        /**
         * Attached only after the catalog exists because the selection listener indexes into all.
         */
        private void initTitleV() {
            TitleAdapter tAdap = new TitleAdapter(ctx, attrs);
            LogDog.i("attrs=" + String.valueOf(attrs));
            mTitleListView.setAdapter(tAdap);
            mTitleListView.setFocusable(true);
            mTitleListView.setFocusableInTouchMode(true);

            mTitleListView
                    .setOnKeyListener(new OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode,
                                             KeyEvent event) {
                            LogDog.d("titleIndex =" + titleIndex);
                            switch (keyCode) {
                                // RIGHT on key-down hands focus to the grid: the grid gets its
                                // visible selector, and the remembered title row switches to its
                                // plain icon if it is still a child of the list.
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        mAppGridView.setSelector(R.mipmap.smartvpublic_item_select);
                                        mTitleListView
                                                .setFocusable(false);
                                        mTitleListView
                                                .setFocusableInTouchMode(false);
                                        mAppGridView.setFocusable(true);
                                        mAppGridView
                                                .setFocusableInTouchMode(true);
                                        LogDog.i("mTitleListView 有焦点 并按右了");
                                        LogDog.i("mTitleListView 选中第" + mPosition + "个了");

                                        visibleVPos = mTitleListView.indexOfChild(movieTitleItemV);
                                        if (visibleVPos != -1) {
                                            ImageView iv = movieTitleItemV.findViewById(R.id.iv_title_icon);
                                            iv.setImageResource(R.mipmap.smartvpublic_shop_bt1);
                                            mTitleListView.setSelector(R.color.tm);
                                        }
                                        int k = mPosition;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            return false;
                        }
                    });

            mTitleListView
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                            // Every selection loads page 0 of that category into the grid without
                            // moving focus.
                            mPosition = arg2;
                            if (arg2 == 0) {
                                mProgressRelativeLayout.setVisibility(View.GONE);
                            } else {
                                mProgressRelativeLayout.setVisibility(View.GONE);
                            }
                            movieTitleItemV = arg1;
                            LogDog.i("选中" + arg2);
                            List<APPItem> tmpList = all
                                    .get(arg2).apps;
                            LogDog.i("装机必备" + tmpList.size());
                            pageIndex = 0;
                            loadOtherGridData(tmpList, 0, true, false, false);
                            // The menu hint is shown only for the last row. Its visibility is what
                            // switches the grid into management mode in the selection, click and
                            // MENU handlers.
                            if (arg2 != mTitleListView.getAdapter().getCount() - 1) {
                                mMenuTextView.setVisibility(View.GONE);
                            } else {
                                mMenuTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            // 设置焦点的监听
            mTitleListView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }

    }

    /**
     * Keeps the lists in step with installs and removals made outside this screen. Each broadcast
     * spawns a thread that finds the package in every category, updates or removes it, redraws the
     * visible cell or reloads the management grid, and recomputes the installed list's page count.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogDog.d("appReceiver " + action);

            // 过滤无效的action
            if (action == null) {
                return;
            }

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // An install only refreshes the current adapter's views here; the status change
                // itself is made in the thread below.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    runOnUiThread(() -> {
                        LogDog.i("安装了新的App");
                        if (mMyAppAdapter != null) {
                            mMyAppAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // The package name is the scheme-specific part of the package: URI.
                final String packageName = intent.getData()
                        .getSchemeSpecificPart();
                new Thread() {
                    @Override
                    public void run() {
                        // Built from the package name with status 2. It is the indexOf key for
                        // every list and, if the installed list lacks the package, becomes the
                        // item appended there.
                        APPItem tmpAppItem = new APPItem(null, packageName, null,
                                0, 2, null, 0, 0, null, null, null, null, null, null);
                        boolean installed = true;
                        // If the lookup succeeds the package is installed (added or changed).
                        // NameNotFoundException means it was removed and sends control to the
                        // removal path.
                        try {
                            ApplicationInfo appInfo = pm.getApplicationInfo(
                                    packageName, 0);

                            String appName = appInfo.loadLabel(pm).toString();
                            Bitmap bm = Utils.drawableToBitmap(appInfo.loadIcon(pm));
                            int newVersion = pm.getPackageInfo(packageName, 0).versionCode;

                            for (int i = 0; i < attrNum; i++) {
                                List<APPItem> apps = all.get(i).apps;
                                int index = apps.indexOf(tmpAppItem);
                                if (index >= 0) {
                                    APPItem installedAppItem = apps.get(index);
                                    installedAppItem.oldVer = newVersion;
                                    installedAppItem.icon = bm;
                                    installedAppItem.title = appName;
                                    installedAppItem.newStatus = 2;
                                } else {
                                    if (i == attrNum - 1) {
                                        tmpAppItem.packageName = packageName;
                                        tmpAppItem.oldVer = newVersion;
                                        tmpAppItem.icon = bm;
                                        tmpAppItem.title = appName;
                                        tmpAppItem.newStatus = 2;
                                        tmpAppItem.netVer = 0;
                                        // The size for the new item comes through one query
                                        // handled by SinglePkgSizeObserver.
                                        getAppSizeCount = 1;
                                        querySinglePackageSize(packageName);
                                        apps.add(tmpAppItem);

                                    }
                                }

                                // Only the category on screen is redrawn, and only when the item
                                // falls on the current page: index 17 is page 1, cell 5. For an
                                // absent item index is -1, giving page 0 and cell -1.
                                // getChildAt(-1) returns null, so nothing changes.
                                if (i == mPosition) {
                                    switch (mPosition) {
                                        case 0:
                                            LogDog.i("显示推荐");
                                            int tmpIndex = index / 12;
                                            if (pageIndex == tmpIndex) {
                                                int pos = index % 12;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ViewGroup viewGroup = (ViewGroup) mAppGridView.getChildAt(pos);
                                                        if (viewGroup != null) {
                                                            DownloadLoadingView downloadLoadingBar = null;
                                                            if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                                                                downloadLoadingBar = (DownloadLoadingView) viewGroup.findViewById(R.id.app_status_downloadloading_bar);
                                                            }

                                                            if (downloadLoadingBar != null) {
                                                                DownloadLoadingView finalDownLoadBar = downloadLoadingBar;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalDownLoadBar.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }

                                                            ImageView textView = viewGroup.findViewById(R.id.app_status_v);
                                                            if (textView != null) {

                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        LogDog.i("刷新TextView");
                                                                        textView.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }

                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            LogDog.i("加载 影视/工具/游戏 都共用一个GridView");
                                            tmpIndex = index / 12;
                                            if (pageIndex == tmpIndex) {
                                                int pos = index % 12;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ViewGroup viewGroup = (ViewGroup) mAppGridView.getChildAt(pos);
                                                        if (viewGroup != null) {
                                                            DownloadLoadingView downloadLoadingBar = null;
                                                            if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                                                                downloadLoadingBar = (DownloadLoadingView) viewGroup.findViewById(R.id.app_status_downloadloading_bar);
                                                            }

                                                            if (downloadLoadingBar != null) {
                                                                DownloadLoadingView finalDownLoadBar = downloadLoadingBar;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalDownLoadBar.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }

                                                            ImageView textView = viewGroup.findViewById(R.id.app_status_v);
                                                            if (textView != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        textView.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }

                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        // Title index 4 reloads the whole management page through
                                        // loadGlGridData. It keeps grid focus only if the grid
                                        // already had it.
                                        case 4:
                                            LogDog.i("显示管理");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mAppGridView.isFocused()) {
                                                        loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, true, false);
                                                    } else {
                                                        loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, false, false);
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }

                            }

                        } catch (NameNotFoundException e) {
                            e.printStackTrace();
                            LogDog.i("appReceiver err=" + e.getMessage());
                            installed = false;
                        }

                        // Removal path: each matching item drops to status 0.
                        if (!installed) {
                            LogDog.i("删除App");
                            for (int i = 0; i < attrNum; i++) {
                                List<APPItem> apps = all.get(i).apps;
                                int index = apps.indexOf(tmpAppItem);
                                LogDog.i("index=" + index);
                                if (index >= 0) {
                                    APPItem buffAppItem = apps.get(index);
                                    buffAppItem.newStatus = 0;
                                    // Only the installed list removes the entry. Catalog lists
                                    // keep it with status 0, so it can be downloaded again.
                                    if (i == attrNum - 1) {
                                        apps.remove(index);
                                    }
                                    LogDog.i("i = " + i + " mPosition = "
                                            + mPosition);

                                    if (i == mPosition) {
                                        switch (mPosition) {
                                            case 0:
                                                int tmpIndex = index / 12;
                                                if (pageIndex == tmpIndex) {
                                                    int pos = index % 12;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            ViewGroup viewGroup = (ViewGroup) mAppGridView.getChildAt(pos);
                                                            if (viewGroup != null) {
                                                                DownloadLoadingView downloadLoadingBar = null;
                                                                if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                                                                    downloadLoadingBar = (DownloadLoadingView) viewGroup.findViewById(R.id.app_status_downloadloading_bar);
                                                                }
                                                                if (downloadLoadingBar != null) {
                                                                    DownloadLoadingView finalDownLoadBar = downloadLoadingBar;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalDownLoadBar.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                ImageView textView = viewGroup.findViewById(R.id.app_status_v);
                                                                if (textView != null) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            textView.setBackgroundResource(R.mipmap.smartvpublic_download);
                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        }
                                                    });

                                                }
                                                break;
                                            case 1:
                                            case 2:
                                            case 3:
                                                tmpIndex = index / 12;
                                                if (pageIndex == tmpIndex) {
                                                    int pos = index % 12;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            ViewGroup viewGroup = (ViewGroup) mAppGridView.getChildAt(pos);
                                                            if (viewGroup != null) {
                                                                DownloadLoadingView downloadLoadingBar = null;
                                                                if (strKey.equals("launcheraok") || strKey.equals("launcherpublicsmartv")) {
                                                                    downloadLoadingBar = (DownloadLoadingView) viewGroup.findViewById(R.id.app_status_downloadloading_bar);
                                                                }
                                                                if (downloadLoadingBar != null) {
                                                                    DownloadLoadingView finalDownLoadBar = downloadLoadingBar;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalDownLoadBar.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                ImageView textView = viewGroup.findViewById(R.id.app_status_v);
                                                                if (textView != null) {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            textView.setBackgroundResource(R.mipmap.smartvpublic_download);
                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        }
                                                    });

                                                }
                                                break;
                                            case 4:
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mAppGridView.isFocused()) {
                                                            loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, true, false);
                                                        } else {
                                                            loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, false, false);
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                    }

                                }
                            }
                        }

                        // The installed list may have grown or shrunk, so its page count is
                        // rebuilt: 24 apps give exactly 2 pages, and 25 give 3.
                        if (all != null && all.size() > 0) {
                            MarketPage marketPage = all.get(attrNum - 1);

                            int total = marketPage.total = marketPage.apps.size();
                            int pageSize = 12;
                            int pages = total / pageSize;
                            if (total % pageSize > 0) {
                                pages += 1;
                            }
                            marketPage.page = pages;
                        }
                    }
                }.start();

            }
        }
    };

    /**
     * 加载管理页的网格数据
     *
     * @param tmpList  需要加载的数据列表
     */
    public void loadGlGridData(final List<APPItem> tmpList, int pos, boolean isLoadData, boolean isSetFocus,
                               boolean isKeepSelect) {
        // Same paging as loadOtherGridData, but the adapter is always built with category 4, and
        // pos and isKeepSelect are not used. When focusing, the posted runnable selects cell 0.
        LogDog.d("loadGlGridData");

        if (isLoadData) {
            if (tmpList == null) {
                return;
            }
            int total = tmpList.size();
            int start = pageIndex * 12;
            int end = start + 12;

            if (end > total) {
                end = total;
            }
            List<APPItem> subList = tmpList.subList(start, end);

            mAppGridView.setAdapter(new SmartvPublicMyAppAdapter(ctx, subList, 4));
        }
        if (isSetFocus) {
            if (!mAppGridView.isFocused()) {
                mAppGridView.setFocusable(true);
                mAppGridView.setFocusableInTouchMode(true);
                mAppGridView.requestFocus();
            }
            mAppGridView.post(new Runnable() {
                @Override
                public void run() {
                    LogDog.d("glGridV onGlobalLayout");
                    curSelIndex = 0;
                    mAppGridView.setSelection(0);
                }
            });
        }
    }


    /**
     * Moves the shared selector overlay onto v. After setting the background it passes v's
     * on-screen left and top, then its width and height, since both offsets are 0. Example: a rect
     * from (100, 50) to (300, 200) gives 100, 50, 200, 150.
     */
    private void listImgSel(View v, int resId) {
        // 过滤掉无效数据
        if (v == null) {
            return;
        }
        RelativeLayoutImageSelecter tmpIv = mImgImageSelecter;
        if (tmpIv == null) {
            return;
        }

        tmpIv.setBackgroundResource(resId);
        // 设置为显示
        if (tmpIv.getVisibility() == View.GONE) {
            tmpIv.setVisibility(View.VISIBLE);
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // 移动到指定的图片处
        int xOffset = 0;
        int yOffset = 0;
        int left = rect.left + xOffset;
        int top = rect.top + yOffset;
        int right = rect.right - rect.left - xOffset;
        int bottom = rect.bottom - rect.top - yOffset;
        tmpIv.translate(left, top, right, bottom);
    }

    /**
     * 在指定的视图上显示选中框
     */
    private void imgSel(View v, int resId, int rightMar, int bottomMar,
                        int leftOffset, int topOffset) {
        // 过滤掉无效数据
        if (v == null) {
            LogDog.e("imgSel v = null");
            return;
        }
        // Unlike listImgSel, this sets the image, shifts the origin up and left by the offsets,
        // adds the margins to width and height, and brings the overlay to front. Example: (100,
        // 50) to (300, 200) with offsets 5 and margins 10 gives 95, 45, 210, 160.
        RelativeLayoutImageSelecter tmpIv = mImgImageSelecter;
        if (tmpIv == null) {
            LogDog.e("imgSelV = null");
            return;
        }

        // 设置为显示
        if (tmpIv.getVisibility() != View.VISIBLE) {
            tmpIv.setVisibility(View.VISIBLE);
        }

        tmpIv.setImageResource(resId);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // 移动到指定的图片处
        int xOffset = leftOffset;
        int yOffset = topOffset;
        int left = rect.left - xOffset;
        int top = rect.top - yOffset;
        int right = rect.right - rect.left + rightMar;
        int bottom = rect.bottom - rect.top + bottomMar;
        tmpIv.translate(left, top, right, bottom);
        tmpIv.bringToFront();
    }


    /**
     * Returns this app's versionCode, or 0 when the lookup fails.
     */
    public int getAppVer() {
        try {
            PackageInfo packInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 格式化单位
     */
    private String formateFileSize(long size) {
        // Formatter picks the unit and number format for the given byte count.
        return Formatter.formatFileSize(this, size);
    }

    /**
     * Reads the wired interface's address file from sysfs. It returns null when the file does not
     * exist or reading it fails, and VerifyTh then goes straight to LAUNCH_DEF.
     */
    private String getLanMac(Context ctx) {
        String macSerial = null;
        File file = new File("/sys/class/net/eth0/address");
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String tmpStr;
            while ((tmpStr = reader.readLine()) != null) {
                builder.append(tmpStr);
            }
            // Locale.ENGLISH keeps the lower-casing independent of the device language.
            macSerial = builder.toString().toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("getLanMac err");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogDog.e("getLanMac close reader err");
                }
            }
        }
        return macSerial;
    }

    // 显示版本信息，并定时刷新时间和网络状态
    private void upinfo() {

        // Runs on UpdateApp's thread. The label shows fixed text plus the market string;
        // versionName is only logged.
        try {
            String versionName = DesktopMainApp.getAppCtx().getPackageManager().getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0).versionName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVersionTextView.setText("Smart TV   " + getResources().getString(R.string.market));
                }
            });
            LogDog.i("verName=" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.i("get verName err" + e.getMessage());
        }

        // Fixed-rate timer that starts at once and fires every 1000 ms. Each tick refreshes the
        // clock and then either the signal icon or a transparent background, depending on
        // netWorking. It is kept in timeTimer so onDestroy can cancel it.
        timeTimer = new Timer();
        timeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getTime();
                if (netWorking) {
                    displayStatus();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInternetImageView.setBackgroundResource(R.color.tm);
                        }
                    });

                }
            }
        }, 0, 1000);
    }

}
