/*
 * Runs a TV app market screen. At start, a background check sends the device MAC to a server. Only
 * a 302 reply goes on to load the catalogue. Any other reply hands off to a default app and ends
 * the process. GetAppTh parses a category XML into `all` (pages) and `attrs` (titles), adds the
 * installed launcher apps to the last page, and works out each item's install status by comparing
 * versions. The UI shows one category at a time as 9-item pages in a grid beside a title list,
 * with D-pad keys changing page and focus. Downloads run on a three-thread pool through DownApkTh.
 * Package broadcasts update statuses and visible cells. The shared fields `all`, `attrNum`,
 * `mPosition`, `pageIndex` and `curSelIndex` are read and written from the UI thread, the pool,
 * the timer and plain worker threads.
 */
package conch.com.launcherTV.market.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import conch.com.launcherTV.market.MyAppAdapter;
import conch.com.launcherTV.market.TitleAdapter;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.market.utils.UpdateVersions;
import conch.com.launcherTV.market.utils.Version;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;
import conch.com.launcherTV.pubilc.view.TipsDialog;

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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Item states live in `APPItem.newStatus`, and `oldStatus` keeps the value to restore after a
 * failed download. 0 means not installed, 1 means installed but older than the catalogue, 2 means
 * installed and current, and 3 means downloading (set on click, and in DownApkTh for the last
 * page). 4 marks a download running for an entry on a catalogue page, and -1 is a focused update
 * item on the management page whose badge is temporarily swapped. Clicks act only on 0, 1 and 2,
 * so any other value makes a click do nothing.
 */
public class HKE360MarketOneMainActivity extends Activity {
    /**
     * The `what` codes MHandler switches on. Two of them are public, so they can also be posted
     * through the static `mHandler` from outside the class.
     */
    private final static int GET_APPS_OVER = 1;
    private final static int GET_APPS_SIZE_OVER = 3;
    private final static int VERIFY_USER = 4;
    private final static int SHOW_APP_MSG = 5;
    private final static int SHOW_UPDATE_MSG = 6;
    public final static int SHOW_INSTALL_MSG = 7;
    private final static int LAUNCH_DEF = 8;
    public final static int UPDATE_VIEW_STATUS = 9;

    private Context ctx;
    private PackageManager pm;

    /**
     * Category titles from the parsed catalogue, in the same order as `all`. Their count becomes
     * `attrNum`, and TitleAdapter shows them in the left list.
     */
    private List<String> attrs;
    /**
     * Maps a package name to its formatted code size. The package-size observers fill it on binder
     * threads, and ProgressAppSizeTh copies the values into the items' `oldSize`.
     */
    private HashMap<String, String> appSizeMap;
    private List<APPItem> mToolsList;
    private APPItem mAppItem;
    private String memPath = null;

    private MyAppAdapter mMyAppAdapter;

    private View movieTitleItemV;

    /**
     * Created in onCreate on the main thread, so messages are handled on the UI thread. sendMsg,
     * and every thread that posts here, needs onCreate to have run first, or this field is null.
     */
    public static MHandler mHandler;

    /**
     * One MarketPage per title, indexed like `attrs`. The entry at `attrNum - 1` holds the
     * installed apps that getLocalAppTh collects, and acts as the management page. The field stays
     * null until GetAppTh parses the catalogue, so the key, click and receiver code that reads it
     * expects loading to have finished.
     */
    private List<MarketPage> all;
    private int titleIndex = 0;
    private int attrNum = 0;
    private View mView;
    /**
     * Counts size callbacks against `needGetSizeCount`. When the two match, ProgressAppSizeTh runs
     * once and this counter goes back to zero.
     */
    private int getAppSizeCount = 0;
    private int needGetSizeCount = 0;
    /**
     * Position of the selected cell within the current page, 0 to 8. Adding `pageIndex * 9` gives
     * the item's index in the whole category list.
     */
    private int curSelIndex = 0;
    /**
     * The selected title row, which is also the index into `all` of the category in the grid. The
     * receiver's switch treats 0 to 3 as catalogue pages and 4 as the management page.
     */
    private int mPosition;
    private String curAttr;
    /**
     * Zero-based page of nine items within the current category. Every title change resets it to
     * 0, and the D-pad handlers move it up or down by one.
     */
    private int pageIndex = 0;
    private int visibleVPos = -1;
    private Context mContext;

    /**
     * Package started when verification fails. If it has no launch intent, the URL below is opened
     * with a VIEW intent instead.
     */
    private String defLaunchApp = "com.android.vending";
    private String defOpenUrl = "https://play.google.com";
    private DBHelper dbHelper;

    private TextView mMenuTextView;

    private Animation bigAnim;
    private RelativeLayout mProgressRelativeLayout;
    private GridView mAppGridView;
    private TextView mDownAppTextView;
    private ProgressBar mInatallButton;

    private ImageView mInternetImageView;
    private TextView mVersionTextView;
    private TextView mDateTextView;
    private ListView mTitleListView;

    private RelativeLayoutImageSelecter mImgImageSelecter;

    private ImageView shop_logo;
    private RelativeLayout top_title;

    /**
     * Only installAPK takes this lock, so the write lock lets just one `pm install` process from
     * that method run at a time.
     */
    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Core and maximum size are both 3 and the queue has no bound, so at most three downloads run
     * at once and later ones wait in FIFO order. The 10-minute keep-alive only applies to threads
     * beyond the core size, and there are none.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.MINUTES, queue);

    /**
     * Sampled once in onCreate. The timer only reads it, so whether the network icon is drawn is
     * fixed for the life of the screen.
     */
    private boolean netWorking = false;
    private Version mVersion;
    private Timer timer;

    /**
     * A minimal copy (package name and saved status) of the management-page item whose update
     * badge was swapped out when it gained focus. The selection listener uses it to put the status
     * back once focus moves to another cell.
     */
    private APPItem changeStatusAppItem = null;

    /**
     * Flavour key read from a string resource when the object is built. It picks the server
     * endpoints, the background images, and whether cells use DownloadLoadingView or a
     * ProgressBar. DesktopMainApp must already hold its context when the activity is created.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hke3601_myactivity_main);
        LogDog.setDebug(true);
        ctx = getApplicationContext();
        mContext = HKE360MarketOneMainActivity.this;
        pm = ctx.getPackageManager();
        // Local store that keeps catalogue items and their downloaded icons between runs. GetAppTh
        // reads it with queryAll, then clears it and saves each category again.
        dbHelper = new DBHelper(ctx, 2);
        // Must exist before VerifyTh starts, because that thread's first act can be sendMsg.
        mHandler = new MHandler();


        // Views are looked up and listeners attached before any network work starts, so the
        // callbacks posted later have live targets.
        initviews();
        initListener();

        netWorking = isNetWorking();


        // An empty adapter keeps the grid valid until GetAppTh delivers the first category and
        // loadOtherGridData replaces it.
        mAppGridView.setAdapter(new MyAppAdapter(ctx, null, 0));

        appSizeMap = new HashMap<String, String>();
        // Both branches pick the internal files directory, so `memPath` is the app's private
        // directory whether or not external storage is mounted. It has no trailing slash.
        // DownApkTh relies on the file name it appends starting with '/'.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            memPath = mContext.getFilesDir().getAbsolutePath();
            LogDog.i("if memPath=" + memPath);
        } else {
            memPath = mContext.getFilesDir().getAbsolutePath();
            LogDog.i("else memPath= " + memPath);
        }

        bigAnim = AnimationUtils.loadAnimation(ctx, R.anim.scale_big);
        bigAnim.setFillAfter(true);
        // Add, remove and change broadcasts are delivered only to filters that name the "package"
        // data scheme, hence the call to addDataScheme. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        registerReceiver(appReceiver, intentFilter);

        // Starts the chain: VerifyTh decides between VERIFY_USER (load the market) and LAUNCH_DEF
        // (leave to the default app).
        new VerifyTh().start();
    }

    private void initListener() {
        // Tracks the focused cell in `curSelIndex`, `mView` and `mAppItem` for the key and menu
        // handlers. On the management page it also swaps the badge of items that have an update.
        mAppGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
                // `mMenuTextView` is visible only while the last title is selected, so this block
                // runs only for the installed-apps page, read from `all[attrNum - 1]`.
                if (mMenuTextView.getVisibility() == View.VISIBLE) {

                    LogDog.i("glGridV onItemSelected " + position + " pageIndex = " + pageIndex);
                    int lastPageIndex = attrNum - 1;
                    MarketPage otherPage = all.get(lastPageIndex);
                    final List<APPItem> yToolList = otherPage.apps;
                    LogDog.i("app size=" + yToolList.size());

                    // When focus leaves a cell whose status was swapped, the saved status is
                    // written back to the matching item and the cell is redrawn in mode 0. The
                    // saved copy is then dropped, so at most one item is swapped at a time.
                    if (curSelIndex != position && changeStatusAppItem != null) {
                        int pos = yToolList.indexOf(changeStatusAppItem);
                        if (pos >= 0) {
                            APPItem temp_AppItem = yToolList.get(pos);
                            temp_AppItem.newStatus = changeStatusAppItem.newStatus;
                            ((MyAppAdapter) mAppGridView.getAdapter()).storeShowUpdateView(0, temp_AppItem);
                        }
                        changeStatusAppItem = null;
                    }
                    curSelIndex = position;
                    // Turns the page-local position into a list index. For example, page 2, cell 4
                    // gives 2 * 9 + 4 = 22. The bound check guards the short last page.
                    int fpos = pageIndex * 9 + position;
                    if (fpos < yToolList.size()) {
                        final APPItem appItem = yToolList.get(fpos);
                        // Status 1 means GetAppTh found a newer catalogue version. The real status
                        // is saved in a copy, the item is set to -1, and the cell is redrawn in
                        // mode 1 while it has focus.
                        if (appItem.newStatus == 1) {
                            LogDog.i("更新");
                            changeStatusAppItem = new APPItem(null, appItem.packageName, null, 0, appItem.newStatus, null, 0, 0, null, null, null, null, null, null);
                            appItem.newStatus = -1;
                            ((MyAppAdapter) mAppGridView.getAdapter()).storeShowUpdateView(1, appItem);
                        }
                    }

                }

                curSelIndex = position;
                mView = view;
                // The adapter holds only the current page's slice, so `position` is used directly
                // here without the page offset.
                mAppItem = (APPItem) parent.getAdapter().getItem(position);

                LogDog.i("mAppGridView 选中第" + curSelIndex);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mAppGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down and repeat events are handled. Returning false in most paths lets
                // the GridView's own focus movement run as well.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {


                        LogDog.i("向上翻页 curSelIndex=" + curSelIndex + "," + "pageIndex=" + pageIndex);
                        // Paging up happens only from the top row (`curSelIndex` below 3) and for
                        // list indexes 9 to 84. On page 0 the index is below 9, so the key falls
                        // through and the grid moves focus normally, for example up to the title
                        // area. Page 1, cell 1 gives index 10 and pages back to page 0.
                        if (curSelIndex + pageIndex * 9 < 9 || curSelIndex + pageIndex * 9 > 84) {
                            break;
                        } else if (curSelIndex >= 3) {
                            break;
                        }
                        MarketPage appPage = all.get(mPosition);
                        int curPage = appPage.page;
                        List<APPItem> curApps = appPage.apps;

                        // A `page` count of 0 means an empty category, so the key is passed on.
                        if (curPage == 0) {
                            return false;
                        } else {
                            // Steps back one page. A negative result would wrap to the category's
                            // last page. If the target equals the current page, nothing reloads
                            // and the key is passed on.
                            int tmpPIndex = pageIndex - 1;
                            if (tmpPIndex < 0) {
                                tmpPIndex = curPage - 1;
                            }
                            if (tmpPIndex == pageIndex) {
                                return false;
                            }
                            pageIndex = tmpPIndex;
                            if (curApps != null && curApps.size() > 0) {
                                // Reloads the grid with the new page's slice, focusing the grid
                                // and keeping the column where the new page allows it.
                                loadOtherGridData(curApps, curSelIndex, true, true, true);
                            }
                        }
                        break;
                    }

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // `num` is the list index of the first cell in the last row. With 9 cells,
                        // 9 % 3 = 0 gives 6. With 7 cells, remainder 1 gives 6. With 8 cells,
                        // remainder 2 gives 6. Only a key pressed on that bottom row goes on.
                        int rowNum = 3;
                        int count = mAppGridView.getAdapter().getCount();
                        int FnVnum = mAppGridView.getAdapter().getCount() % rowNum;
                        int num = 0;
                        if (FnVnum == 0) {
                            num = count - rowNum;
                        } else if (FnVnum == 1) {
                            num = count - 1;
                        } else if (FnVnum == 2) {
                            num = count - 2;
                        }
                        if (curSelIndex < num || curSelIndex > count - 1) {
                            break;
                        }
                        // The install panel is shown only on a category's last page. There, DOWN
                        // makes the title list and grid unfocusable, makes the install button
                        // focusable and consumes the key. The button's own UP handler gives focus
                        // back to the grid.
                        if (mProgressRelativeLayout.getVisibility() == View.VISIBLE) {
                            mTitleListView.setFocusable(false);
                            mTitleListView.setFocusableInTouchMode(false);
                            mAppGridView.setFocusable(false);
                            mAppGridView.setFocusableInTouchMode(false);
                            mInatallButton.setFocusable(true);
                            MarketPage appPage = all.get(mPosition);
                            int curPage = appPage.page;
                            List<APPItem> curApps = appPage.apps;
                            return true;
                        }
                        LogDog.i("加载更多数据");

                        MarketPage appPage1 = all.get(mPosition);
                        int curPage1 = appPage1.page;
                        List<APPItem> curApps1 = appPage1.apps;
                        // Nine or fewer apps fill a single page, so a "no more data" toast is
                        // shown and the key is consumed.
                        if (curApps1.size() < 10) {
                            Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (curPage1 == 0) {
                            return true;
                        }

                        // Page count rounded up. 20 apps gives 20 / 9 = 2, plus 1 for the
                        // remainder, so 3 pages. If `pageIndex + 1` already reaches that count,
                        // the grid is on the last page and the key is consumed without reloading.
                        int plus = 0;
                        if (curApps1.size() % 9 == 0) {
                            plus = 0;
                        } else {
                            plus = 1;
                        }
                        int tmpPage = curApps1.size() / 9 + plus;

                        LogDog.i("共" + tmpPage + "页:page" + curPage1);
                        if (tmpPage <= pageIndex + 1) {
                            LogDog.i(" 页数相同了");
                            return true;
                        }
                        // Moves to the next page and redraws the grid from that slice.
                        pageIndex++;

                        LogDog.i("加载其它的数据");
                        loadOtherGridData(curApps1, curSelIndex, true, true, true);
                        LogDog.i("第" + pageIndex + "页");
                        LogDog.i("app数量:=" + curApps1.size());
                        if (curApps1 != null) {
                            int lsize = curApps1.size();
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Only the left column (cells 0, 3 and 6) hands focus to the title list.
                        // The highlighted title row goes back to the selected-item background, the
                        // list selects `mPosition`, and focusability moves from the grid to the
                        // list.
                        if (curSelIndex % 3 == 0) {
                            LogDog.i("选中第" + mPosition + "个");
                            visibleVPos = mTitleListView.indexOfChild(movieTitleItemV);
                            if (visibleVPos != -1) {
                                ViewGroup titleChild = (ViewGroup) mTitleListView.getChildAt(visibleVPos);
                                titleChild.setBackgroundResource(R.drawable.aok_title_item_sele);
                            }
                            mTitleListView.requestFocusFromTouch();
                            mTitleListView.setSelection(mPosition);
                            mTitleListView.setFocusable(true);
                            mTitleListView.setFocusableInTouchMode(true);
                            mAppGridView.setFocusable(false);
                            mAppGridView.setFocusableInTouchMode(false);
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        // On the management page, MENU opens the system uninstall screen through
                        // ACTION_DELETE with a `package:` URI for the focused item. This app's own
                        // package is refused with a toast instead.
                        if (mMenuTextView.getVisibility() == View.VISIBLE) {
                            if (mAppItem.packageName != null) {
                                if (mAppItem.packageName.equals(getApplication().getPackageName())) {
                                    Toast.makeText(ctx, "本应用不可卸载", Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                Uri uri = Uri.fromParts("package", mAppItem.packageName, null);
                                LogDog.i("uri=" + uri);
                                Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                                startActivity(intent);
                            }
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        // UP on the one-click install button gives focusability back to the grid. It returns false
        // so normal focus search then moves into it.
        mInatallButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                int code = event.getAction();
                if (code == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mInatallButton.setFocusable(false);
                        mInatallButton.setFocusableInTouchMode(false);

                        mAppGridView.setFocusable(true);
                        mAppGridView.setFocusableInTouchMode(true);
                    }

                }

                return false;
            }
        });

        mAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The installed-apps page ignores clicks, because uninstall there goes through
                // MENU.
                if (mMenuTextView.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogDog.i("mAppGridView Item中的点击事件");
                MarketPage appPage = all.get(mPosition);
                List<APPItem> yToolList = appPage.apps;
                // Converts the page-local click to a list index. Statuses 0 and 1 become 3 before
                // queueing, so a second click lands in the default branch and does not start a
                // second download. Status 2 launches the app.
                position += pageIndex * 9;
                if (position < yToolList.size()) {
                    final APPItem appItem = yToolList.get(position);
                    switch (appItem.newStatus) {
                        case 0:
                        case 1:
                            appItem.newStatus = 3;
                            // The pool calls the wrapped Thread's run() on one of its own threads.
                            // The Thread object itself is never started.
                            executor.execute(new Thread(new DownApkTh(appItem, view)));
                            break;
                        case 2:
                            launchApp(appItem);
                            break;
                        default:
                            break;
                    }

                }
            }
        });

        // One-click install queues every item on category 0 that is not installed or has an
        // update, and marks each with status 3 first.
        mInatallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogDog.i("一键安装的点击事件 ");
                MarketPage appPage = all.get(0);
                List<APPItem> yToolList = appPage.apps;
                int num = yToolList.size();
                LogDog.i("需要下载num=" + num);
                for (int i = 0; i < num; i++) {
                    final APPItem appItem = all.get(0).apps.get(i);
                    switch (appItem.newStatus) {
                        case 0:
                        case 1:
                            appItem.newStatus = 3;
                            if (strKey.equals("launcheraok") ||
                                    strKey.equals("glbshop") ||
                                    strKey.equals("launcherallwinner360") ||
                                    "launcherwonderful".equals(strKey)||
                                    strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
                                // For the listed keys, an item gets its grid cell when category 0
                                // is shown and the item is on the visible page. Index 13 with
                                // `pageIndex` 1 maps to child 4. Otherwise the thread gets null
                                // and reports progress on the install button and its label.
                                executor.execute(new Thread(new DownApkTh(appItem, (mPosition == 0 && i / 9 == pageIndex) ? mAppGridView.getChildAt(i % 9) : null)));
                            } else {
                                executor.execute(new Thread(new DownApkTh(appItem)));
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * True only when there is an active network and it reports being available. No active network
     * gives false.
     */
    public boolean isNetWorking() {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = network.isAvailable();
        }
        return bisConnFlag;
    }

    /**
     * Called from the timer thread. The time text is read there and set on the UI thread.
     */
    private void getTime() {
        final String final_tv_time = SysTime.getSystemTime();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDateTextView.setText(final_tv_time);
            }
        });
    }

    /**
     * False when there is no active network, so the non-WiFi branch of displayStatus also covers
     * being offline.
     */
    public static boolean isConnectionType(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.getType() == type;
    }

    public static boolean isWIFI(Context context) {
        return isConnectionType(context, ConnectivityManager.TYPE_WIFI);
    }


    /**
     * Runs on the timer thread every second. On WiFi the RSSI is mapped to levels 0 to 4, because
     * `calculateSignalLevel` is given 5 steps. Otherwise the wired icon is drawn.
     */
    private void displayStatus() {
        if (isWIFI(HKE360MarketOneMainActivity.this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            final int number = 5;
            final int level = WifiManager.calculateSignalLevel(info.getRssi(), number);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getStatusData(level);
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
     * Levels 0 and 1 share the weakest icon. Values outside 0 to 4 leave the current background
     * unchanged.
     */
    public void getStatusData(int statusData) {
        switch (statusData) {
            case 0:
                System.out.println("----wifi=" + statusData);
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
        }
    }

    /**
     * A null launch intent means the package has no launcher activity or is not installed. In that
     * case a toast with the app title is posted through MHandler instead of starting an activity.
     */
    public void launchApp(APPItem appItem) {
        Intent mainIntent = pm.getLaunchIntentForPackage(appItem.packageName);
        if (mainIntent != null) {
            startActivity(mainIntent);
        } else {
            sendMsg(SHOW_APP_MSG, String.format(ctx.getResources().getString(R.string.launch_app_fail), appItem.title));
        }
    }

    /**
     * Installs by running `pm install -r`, where `-r` replaces an existing package, and then
     * collecting its stdout and stderr. The result is true only if stdout contains "Success" or
     * "success". Any exception gives false. The write lock is held for the whole call.
     */
    public boolean installAPK(String absPath) {
        boolean result = false;
        LogDog.d("installAPK path=" + absPath);
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        Process process = null;
        rwl.writeLock().lock();
        try {
            process = Runtime.getRuntime().exec("/system/bin/pm install -r " + absPath);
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
            // On the normal path the APK is deleted after the install attempt, whether it
            // succeeded or not.
            File f = new File(absPath);
            if (f.exists()) {
                f.delete();
            }
            String sRet = successMsg.toString();
            String eRet = errorMsg.toString();
            if ((sRet.contains("Success")) || (sRet.contains("success"))) {
                result = true;
            }
            LogDog.i("successMsg = " + sRet + " ,errorMsg =" + eRet);
            return result;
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
            // Unlocking in `finally` releases the lock even when `exec` or reading throws.
            rwl.writeLock().unlock();
        }
        return result;
    }


    private void initviews() {
        shop_logo = (ImageView) findViewById(R.id.shop_logo);
        top_title = (RelativeLayout) findViewById(R.id.top_title);
        mVersionTextView = (TextView) findViewById(R.id.tv_version);
        mTitleListView = (ListView) findViewById(R.id.lv_title);
        mInternetImageView = (ImageView) findViewById(R.id.iv_internet);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        // A ProgressBar serves as the one-click install button, and its progress shows the running
        // download when no grid cell is attached.
        mInatallButton = (ProgressBar) findViewById(R.id.btn_install);
        mAppGridView = (GridView) findViewById(R.id.gv_app);
        mImgImageSelecter = (RelativeLayoutImageSelecter) findViewById(R.id.img_sel);
        mProgressRelativeLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        mDownAppTextView = (TextView) findViewById(R.id.tv_downapp);
        mMenuTextView = (TextView) findViewById(R.id.tv_menu);

    }

    /**
     * Runs on the UpdateApp thread. The version label is set through runOnUiThread. The timer then
     * ticks every second, starting at once, refreshing the clock and the network icon. onDestroy
     * cancels it.
     */
    private void upinfo() {
        String verName = null;
        try {
            PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0);
            verName = pi.versionName;
            final String verText = "应用市场:" + verName;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVersionTextView.setText(verText);
                }
            });
            LogDog.i("verName=" + verName);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.i("get verName err" + e.getMessage());
        }

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                getTime();
                // If `netWorking` was false at startup, the icon gets a plain colour background
                // and displayStatus is never called.
                if (netWorking == true) {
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

    /**
     * The text goes under the key "content", which SHOW_APP_MSG reads. A null string sends the
     * message without a data bundle.
     */
    public void sendMsg(int what, String str) {
        Message msg = new Message();
        msg.what = what;
        if (str != null) {
            Bundle b = new Bundle();
            b.putString("content", str);
            msg.setData(b);
        }
        mHandler.sendMessage(msg);
    }

    public void sendBundleMsg(int what, Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        if (bundle != null) {
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Returns this app's version code, or 0 if the package lookup fails.
     */
    public int getAppVer() {
        int versionCode = 0;
        PackageManager pm = ctx.getPackageManager();
        String pkName = ctx.getPackageName();
        try {
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Shows page `pageIndex` of `appList` in a new adapter. With 20 items on page 2, start 18 and
     * end 27 exceed the size, so `subList(18, 20)` shows two items. `pageIndex * 9` must not be
     * past the list size, or subList throws. An empty list on page 0 gives an empty grid.
     */
    public void loadOtherGridData(List<APPItem> appList, int position, boolean clearContent, boolean setSelection, boolean isJustSelectHead) {
        LogDog.i("loadOtherGridData:" + position);
        // Snapshot of the selection before the adapter swap, used to clamp the column on a shorter
        // page.
        int lastSelIndex = curSelIndex;
        if (clearContent) {
            if (appList == null) {
                return;
            }
            int appListSize = appList.size();
            int start = pageIndex * 9;
            int end = pageIndex * 9 + 9;
            if (end <= appListSize) {
                appList = appList.subList(start, end);
            } else {
                appList = appList.subList(start, appListSize);
            }
            // DOWN on the bottom row turns to the next page; on the last page it moves to 一键安装 (rl_layout shown)
            mProgressRelativeLayout.setVisibility(end < appListSize ? View.GONE : View.VISIBLE);

            LogDog.i("共有" + appList.size() + "个");

            // Keeps the old column if it exists on the new page. Index 7 moving to a page of 5
            // items becomes 4.
            if (isJustSelectHead == true) {
                int listSize = appList.size();
                if (listSize <= lastSelIndex) {
                    lastSelIndex = listSize - 1;
                }
            }
            // `mPosition` tells the adapter which category it is drawing.
            mMyAppAdapter = new MyAppAdapter(ctx, appList, mPosition);
            mAppGridView.setAdapter(mMyAppAdapter);
            mAppGridView.setHorizontalSpacing(10);
            mAppGridView.setVerticalSpacing(10);
        }

        if (setSelection) {
            if (!mAppGridView.isFocused()) {
                mAppGridView.setFocusable(true);
                mAppGridView.setFocusableInTouchMode(true);
                mAppGridView.requestFocus();
            }
            if (isJustSelectHead == true) {
                curSelIndex = lastSelIndex;
            } else {
                curSelIndex = position;
            }
            LogDog.d("loadOtherGridData position = " + position);
            LogDog.d("loadOtherGridData curSelIndex = " + curSelIndex);
            // Posted so it runs after the grid has laid out the new adapter. It always ends with
            // the first cell selected and `curSelIndex` at 0, whatever the code above set.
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
     * Runs on the GetAppTh thread. It asks for every launcher activity, sorted by label, skips
     * system apps and this app, and adds each one to the last page with status 2 and `oldVer`
     * equal to `netVer` (the installed version). A fixed extra package is then added by explicit
     * component if it is installed. Finally a size query is issued for each collected item.
     */
    public void getLocalAppTh() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        int size = apps.size();
        MarketPage appPage = all.get(attrNum - 1);
        List<APPItem> landYToolList = appPage.apps;
        for (int i = 0; i < size; i++) {
            try {
                ResolveInfo ri = apps.get(i);
                ActivityInfo aInfo = ri.activityInfo;
                ApplicationInfo appInfo = aInfo.applicationInfo;
                String pn = appInfo.packageName.toString().trim();
                // A lookup failure throws, and the catch skips only that one entry.
                PackageInfo pi = pm.getPackageInfo(pn, 0);
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || getPackageName().equals(pn)) {
                    continue;
                }
                Bitmap icon = Utils.drawableToBitmap(aInfo.loadIcon(pm));
                int ver = pi.versionCode;
                APPItem appItem = new APPItem(ri.loadLabel(pm).toString(), pn, icon, 0,
                        2, null, ver, ver, null, null, null, null, null, null);
                landYToolList.add(appItem);
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("GetLocalAppTh err, " + e.toString());
                LogDog.e("GetLocalAppTh err, " + e.getMessage());
            }
        }
        try {
            PackageInfo pi = pm.getPackageInfo("com.funtvmain", 0);
            int ver = pi.versionCode;
            ComponentName cn = new ComponentName("com.funtvmain", "com.funtvmain.MyMainActivity");
            ActivityInfo aInfo = pm.getActivityInfo(cn, 0);
            Bitmap icon = Utils.drawableToBitmap(aInfo.loadIcon(pm));
            APPItem appItem = new APPItem(aInfo.loadLabel(pm).toString(), "com.funtvmain", icon, 0,
                    2, null, ver, ver, null, null, null, null, null, null);
            landYToolList.add(appItem);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogDog.e("launcher not install=" + e.getMessage());
        }
        // Set before any query starts, so that the asynchronous callbacks compare their count
        // against the full number of items.
        needGetSizeCount = landYToolList.size();
        for (APPItem appItem : landYToolList) {
            queryPackageSize(appItem.packageName);
        }
    }

    /**
     * The per-user id comes from uid / 100000, the platform's per-user uid range. For example, uid
     * 1010123 gives user 10. If the method cannot be found or called, the error is logged and no
     * callback comes, so this item never counts toward `needGetSizeCount`.
     */
    public void queryPackageSize(String pkgName) {
        if (pkgName == null) {
            return;
        }
        try {
            // getPackageSizeInfo is a hidden API, so it is called by reflection
            PackageManager pm = this.pm;
            Class<?> pmClz = pm.getClass();
            Method getPackageSizeInfo = pmClz.getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, int.class, IPackageStatsObserver.class});
            int mUserHandleId = android.os.Process.myUid() / 100000;
            getPackageSizeInfo.invoke(pm, new Object[]{pkgName, mUserHandleId, new PkgSizeObserver()});
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("queryPackageSize err, " + e.toString());
        }
    }

    /**
     * Reads the eth0 hardware address from sysfs, joins its lines and lowercases the result.
     * Returns null if the file is missing or reading fails.
     */
    private String getLanMac(Context context) {
        StringBuilder sb = new StringBuilder();
        File file = new File("/sys/class/net/eth0/address");
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("getLanMac err");
            sb = null;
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
        return sb != null ? sb.toString().toLowerCase(Locale.ENGLISH) : null;
    }

    /**
     * Sends the colon-free, uppercased MAC as header `v1-n1` and the current Unix time in seconds
     * as `v1-n2` to the endpoint for `strKey`. Only the HTTP status decides the outcome: 302 leads
     * to the disclaimer dialog and VERIFY_USER. Any other status, or an exception that leaves
     * `responseCode` at 0, leads to LAUNCH_DEF.
     */
    class VerifyTh extends Thread {
        @Override
        public void run() {
            LogDog.i("开始验证线程");
            String mac = ObtainMac.findMac().replace(":", "");
            String macStr = mac.replaceAll(":", "").toUpperCase().trim();
            long time = System.currentTimeMillis() / 1000;
            // An empty MAC skips the request entirely and goes straight to the default app.
            if (mac == null || mac.equals("")) {
                sendMsg(LAUNCH_DEF, null);
                return;
            }
            int responseCode = 0;
            String result;
            try {
                URL url;
                // Each known key picks its verification endpoint. Any unlisted key uses the final
                // `else` branch.
                if (strKey.equals("launcheraok")) {
                    url = new URL("https://store.market-one.example/v1/vexid.php");
                } else if (strKey.equals("launcherdreamtv")) {
                    url = new URL("https://store.market-two.example/v1/vexid.php");
                } else if (strKey.equals("glbshop")) {
                    url = new URL("https://store.market-one.example/v1/vexid.php");
                } else if (strKey.equals("launcherallwinner360")) {
                    url = new URL("https://store.market-three.example/v1/vexid.php");
                } else if ("launcherglobal".equals(strKey)) {
                    url = new URL("https://store.market-one.example/v1/vexid.php");
                } else if (strKey.equals("launcherguavapro")) {
                    url = new URL("https://store.market-four.example/v1/vexid.php");
                } else if ("launcherroc".equals(strKey)) {
                    url = new URL("https://store.market-five.example/v1/vexid.php");
                } else if ("launcherwonderful".equals(strKey)) {
                    url = new URL("https://store.market-six.example/v1/vexid.php");
                } else {
                    url = new URL("https://store.market-three.example/v1/vexid.php");
                }
                LogDog.d("==================--------=====:" + url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("v1-n1", macStr);
                conn.setRequestProperty("v1-n2", "" + time);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Reading the input stream sends the request. The status code is read only after
                // the body has been consumed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                responseCode = conn.getResponseCode();
                LogDog.i("responseCode=" + responseCode);
                String tmpStr = sb.toString().trim();
                LogDog.d("tmpStr = " + tmpStr);
                // Takes the one character eight places after the start of "result:", which is
                // seven characters long, so one separator character is skipped. A body of `result:
                // 1` yields "1". The value is only logged.
                int start = tmpStr.indexOf("result:") + 8;
                result = tmpStr.substring(start, start + 1);
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("VerifyTh send req err");
                result = null;
            }
            LogDog.d("tmpStr val = " + result);
            LogDog.i("responseCode=" + responseCode);
            if (responseCode == 302) {
                // On the verified path, a version descriptor is fetched and stored. Its text, with
                // '#' turned into line breaks, becomes the disclaimer body. If the fetch fails,
                // the body is empty.
                Version version = new UpdateVersions().checkVersions("https://market-three.example/lxjdf/data/sms/hk/desktop360box.xml");
                setVersion(version);
                String stest = version != null ? version.getStest() : null;
                LogDog.i("stae=" + stest);
                final String text = stest != null ? stest.replace("#", "\n") : "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().getDecorView().setBackgroundResource(R.mipmap.aok_bg_main2);
                        final TipsDialog myDialog = new TipsDialog(HKE360MarketOneMainActivity.this, R.style.AppTheme);
                        myDialog.setTitle("免责声明");
                        myDialog.setMessage(text);
                        // "OK" only closes the disclaimer. "Back" closes it and finishes the
                        // activity.
                        myDialog.setYesOnclickListener("确定", new TipsDialog.onYesOnclickListener() {
                            @Override
                            public void onYesOnclick() {
                                myDialog.dismiss();
                            }
                        });
                        myDialog.setNoOnclickListener("返回", new TipsDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                myDialog.dismiss();
                                finish();
                            }
                        });
                        myDialog.show();
                        // For the listed keys the top title bar is made visible behind the dialog.
                        if (strKey.equals("launcheraok") || strKey.equals("glbshop")
                                || "launcherwonderful".equals(strKey)
                                || strKey.equals("launcherallwinner360")
                                || strKey.equals("launcherglobal") || strKey.equals("launcherguavapro")
                                || "launcherroc".equals(strKey)) {
                            top_title.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Sent right after the dialog is posted, so the catalogue loads while the
                // disclaimer is still on screen.
                sendMsg(VERIFY_USER, null);
            } else {
                sendMsg(LAUNCH_DEF, null);
            }
        }
    }

    /**
     * One thread per category. It downloads missing icons one item at a time. Items that already
     * have an icon, for example one restored from the database, or that have no logo URL are
     * skipped. Only an HTTP 200 reply that decodes to a bitmap is stored on the item and in the
     * database.
     */
    class GetAppIconTh extends Thread {
        List<APPItem> items;
        int appOnTitleIndex;

        public GetAppIconTh(List<APPItem> items, int appOnTitleIndex) {
            this.items = items;
            this.appOnTitleIndex = appOnTitleIndex;
        }

        public void run() {
            if (items == null || items.size() == 0) {
                return;
            }

            HttpURLConnection conn = null;
            int n = items.size();
            for (int i = 0; i < n; i++) {
                APPItem item = items.get(i);
                if (item.icon != null) {
                    continue;
                }
                String url = item.logoUrl;
                LogDog.i("GetAppIconTh logoUrl =" + url);
                if (url == null || url.equals("")) {
                    continue;
                }
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
                        if (bm != null) {
                            item.icon = bm;
                            dbHelper.saveIconToTable(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.e("GetAppIconTh " + url + " " + e.toString());
                } finally {
                    // Disconnects after every item, whether it succeeded or failed, because the
                    // same variable is reused on the next pass.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Loads and merges the catalogue, trying up to three times. Each attempt parses the XML into
     * pages and titles, adds the local apps, works out page counts and install statuses, refreshes
     * the cache and starts the icon threads. Any exception goes on to the next attempt.
     */
    class GetAppTh extends Thread {

        public void run() {
            String url = "";
            // Each flavour key maps to its own catalogue XML. Keys not listed use the final `else`
            // branch.
            if (strKey.equals("launcheranbo")) {
                url = "https://market-three.example/lxjdf/data/app/app.xml";
            } else if (strKey.equals("launcheraok")) {
                url = "https://market-one.example/lxjdf/data/sms/glb/app.xml";
            } else if (strKey.equals("launcherdreamtv")) {
                url = "https://market-two.example/lxjdf/data/sms/dp/boxapp.xml";
            } else if (strKey.equals("glbshop")) {
                url = "https://market-one.example/lxjdf/data/sms/glb/app.xml";
            } else if (strKey.equals("launcherallwinner360")) {
                url = "https://market-three.example/lxjdf/data/sms/hk/app360box.xml";
            } else if ("launcherglobal".equals(strKey)) {
                url = "https://market-one.example/lxjdf/data/sms/glb/app.xml";
            } else if (strKey.equals("launcherguavapro")) {
                url = "https://market-four.example/lxjdf/data/sms/mg/app.xml";
            } else if ("launcherwonderful".equals(strKey)) {
                url = "https://market-six.example/lxjdf/data/sms/ca/app.xml";
            } else if ("launcherroc".equals(strKey)) {
                url = "https://app.market-five.example/lxjdf/data/sms/roc/app.xml";
            } else {
                url = "https://market-three.example/lxjdf/data/sms/hk/app360box.xml";
            }
            LogDog.i("GetAppTh " + url);
            LogDog.d("==================--------=====:" + url);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            InputStream is = null;
            URL urlIs;
            boolean got = false;
            for (int i = 0; i < 3; i++) {
                try {
                    urlIs = new URL(url);
                    URLConnection urlConnection = urlIs.openConnection();
                    urlConnection.connect();
                    is = urlConnection.getInputStream();

                    XMLSaxTools mXmlSaxTools = new XMLSaxTools(ctx, pm);
                    SAXParser parser = spf.newSAXParser();
                    parser.parse(is, mXmlSaxTools);

                    all = mXmlSaxTools.getVal();
                    attrs = mXmlSaxTools.getAttrs();

                    // From here on, `attrNum` is the category count. The last of those categories
                    // is the installed-apps page that getLocalAppTh fills next.
                    attrNum = attrs.size();
                    List<APPItem> tempList = dbHelper.queryAll();
                    getLocalAppTh();
                    for (int num = 0; num < attrNum; num++) {
                        MarketPage appPage = all.get(num);
                        appPage.total = appPage.apps.size();
                        int total = appPage.total;

                        // Page count rounded up. 20 items gives 2 pages plus 1 for the remainder
                        // of 2, so 3. 18 items gives exactly 2.
                        appPage.page = total / 9;
                        int remain = total % 9;
                        if (remain > 0) {
                            appPage.page += 1;
                        }
                    }

                    int lastIndex = attrNum - 1;
                    MarketPage appPage = all.get(lastIndex);
                    List<APPItem> yToolsList = appPage.apps;
                    // The cache is emptied before the categories are saved again, so it holds only
                    // this catalogue's items.
                    dbHelper.clearTable();
                    for (int i1 = 0; i1 < lastIndex; i1++) {
                        final MarketPage tempPage = all.get(i1);
                        final List<APPItem> stemp = tempPage.apps;
                        int length = stemp.size();
                        for (int j = 0; j < length; j++) {
                            APPItem app = stemp.get(j);
                            // Looks the catalogue entry up among installed apps by APPItem
                            // equality. If it is installed and older, for example installed 5
                            // against catalogue 7, both copies get status 1, and the installed
                            // copy receives the download URL so the management page can update it.
                            // An equal or newer install gives 2. Not installed gives 0.
                            int pos = yToolsList.indexOf(app);
                            if (pos >= 0) {
                                APPItem app1Temp = yToolsList.get(pos);
                                app.oldVer = app1Temp.oldVer;
                                app1Temp.netVer = app.netVer;
                                if (app.oldVer < app.netVer) {
                                    app1Temp.url = app.url;
                                    app.oldStatus = 1;
                                    app.newStatus = 1;
                                    app1Temp.oldStatus = 1;
                                    app1Temp.newStatus = 1;
                                } else {
                                    app.oldStatus = 2;
                                    app.newStatus = 2;
                                }
                            } else {
                                app.oldStatus = 0;
                                app.newStatus = 0;
                            }
                            // Reuses an icon saved in a previous run, so GetAppIconTh skips that
                            // item.
                            pos = tempList.indexOf(app);
                            if (pos >= 0) {
                                APPItem temp = tempList.get(pos);
                                app.icon = temp.icon;
                            }
                        }

                        // Posted once, after category 0 has its statuses but before the other
                        // categories are done, so the title list can be built while merging
                        // continues.
                        if (i1 == 0) {
                            mHandler.sendEmptyMessage(GET_APPS_OVER);
                        }
                        dbHelper.HKE360saveData(stemp);
                    }

                    tempList.clear();

                    // Starts an icon thread for every category, including the installed-apps page.
                    for (int j = 0; j < attrNum; j++) {
                        List<APPItem> temp = all.get(j).apps;
                        new GetAppIconTh(temp, j).start();
                    }
                    // Success ends the retry loop. After three failures, `got` stays false and the
                    // grid keeps its empty adapter.
                    got = true;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.i("GetAppTh " + e.toString());
                    LogDog.i("GetAppTh " + e.getMessage());
                } finally {
                    // Closes the response stream after every attempt. It is set to null so a later
                    // attempt's `finally` does not close it twice.
                    if (null != is) {
                        try {
                            is.close();
                            is = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("GetAppTh close input stream err, " + e.toString());
                        }
                    }
                }
            }
            if (!got) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A zero-delay post on the list waits until the title rows from GET_APPS_OVER
                    // are laid out. Row 0 can still be missing, which the null check allows for.
                    mTitleListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Selects category 0 at page 0: it highlights its row, moves the
                            // selector over it and fills the grid.
                            mPosition = 0;
                            movieTitleItemV = mTitleListView.getChildAt(0);
                            LogDog.i("选中0");
                            ViewGroup child = (ViewGroup) mTitleListView.getChildAt(mPosition);
                            if (child != null) {
                                child.setBackgroundResource(R.mipmap.aok_title_fon);
                                listImgSel(child, R.color.tm);
                            }

                            MarketPage appPage = all.get(mPosition);
                            List<APPItem> spyToolList = appPage.apps;

                            LogDog.i("装机必备" + spyToolList.size());
                            pageIndex = 0;
                            loadOtherGridData(spyToolList, 0, true, false, false);
                        }
                    }, 0);
                }
            });
        }
    }

    private class UpdateApp extends Thread {
        @Override
        public void run() {
            // Runs upinfo off the main thread. The following `super.run()` does nothing, because
            // this Thread was created without a Runnable target.
            upinfo();
            super.run();
        }
    }

    /**
     * Bound to the main looper because it is created in onCreate, so every case runs on the UI
     * thread.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            final Bundle b = msg.getData();
            switch (msg.what) {
                case GET_APPS_OVER:
                    pageIndex = 0;
                    // `attrs` must already be set by GetAppTh. The title list is then built from
                    // it.
                    curAttr = attrs.get(0);
                    initTitleV();
                    LogDog.d("tmpListSize = " + all.get(0).apps.size());
                    break;
                case SHOW_APP_MSG:
                    if (b != null) {
                        String str = b.getString("content");
                        LogDog.i("str=" + str);
                        // Shows a long, centred toast using a custom layout whose text view holds
                        // the "content" string.
                        LayoutInflater inflater = LayoutInflater.from(ctx);
                        View v = inflater.inflate(R.layout.show_toast_layout, null);
                        TextView tv = (TextView) v.findViewById(R.id.msg_text_v);
                        tv.setText(str);
                        Toast toast = new Toast(HKE360MarketOneMainActivity.this);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(v);
                        toast.show();
                    }

                    break;
                case SHOW_UPDATE_MSG:
                    if (b != null) {
                        // Reads the new and old version strings from the bundle and shows them in
                        // a dialog styled as a menu.
                        String newVerStr = b.getString("newVerStr");
                        String oldVerStr = b.getString("oldVerStr");
                        String url = b.getString("update-url");
                        new UpdateMsgDialog(HKE360MarketOneMainActivity.this, R.style.MenuDialog, newVerStr, oldVerStr).show();
                    }
                    break;
                case SHOW_INSTALL_MSG:
                    if (b != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            InstallUtils.fileProviderURlInstallation("Apk.apk");
                            break;
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String memPath = ctx.getFilesDir().getAbsolutePath();
                        File f = new File(memPath, "Apk.apk");
                        i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                        startActivity(i);

                    }
                    break;
                case VERIFY_USER:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Listed keys get their own background, plus a logo for one of them,
                            // and hide the version, network icon and date. All other keys get the
                            // default background.
                            if (!strKey.equals("launcheraok") &&
                                    !"launcherwonderful".equals(strKey) &&
                                    !strKey.equals("glbshop") &&
                                    !strKey.equals("launcherallwinner360") &&
                                    !strKey.equals("launcherglobal") && !strKey.equals("launcherguavapro")
                                    && !"launcherroc".equals(strKey)) {
                                getWindow().getDecorView().setBackgroundResource(R.drawable.hke3601_ic_bj);
                            } else {
                                if ("launcherwonderful".equals(strKey)) {
                                    getWindow().getDecorView().setBackgroundResource(R.drawable.wonder_bg);
                                    shop_logo.setBackgroundResource(R.mipmap.a7_iv_logo_bg);
                                } else {
                                    getWindow().getDecorView().setBackgroundResource(R.mipmap.aok_bg_main2);
                                }
                                mVersionTextView.setVisibility(View.INVISIBLE);
                                mInternetImageView.setVisibility(View.INVISIBLE);
                                mDateTextView.setVisibility(View.INVISIBLE);

                            }
                        }
                    });

                    // Catalogue loading and the version/clock updater start only after
                    // verification passes.
                    new GetAppTh().start();
                    new UpdateApp().start();
                    break;

                case LAUNCH_DEF:
                    // Starts the default package if it has a launch intent. Otherwise it opens the
                    // fallback URL with a VIEW intent.
                    Intent mainIntent = pm.getLaunchIntentForPackage(defLaunchApp);
                    LogDog.d("intent= " + mainIntent);
                    if (mainIntent != null) {
                        startActivity(mainIntent);
                    } else {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri url = Uri.parse(defOpenUrl);
                        LogDog.i("加载Google");
                        i.setData(url);
                        startActivity(i);
                    }
                    // Ends the whole process once the other activity has been requested, so this
                    // market never shows without verification.
                    System.exit(0);

                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the title list and its listeners. A selection or click loads that category at
         * page 0, and the MENU hint is shown only for the last title.
         */
        private void initTitleV() {
            TitleAdapter adapter = new TitleAdapter(ctx, attrs);
            LogDog.i("attrs=" + attrs);
            mTitleListView.setAdapter(adapter);
            mTitleListView.setFocusable(true);
            mTitleListView.setFocusableInTouchMode(true);
            mTitleListView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    LogDog.d("titleIndex =" + titleIndex);
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // RIGHT moves focusability from the list to the grid and resets the
                        // highlighted row's background and selector. It returns false so the
                        // framework's focus search completes the move.
                        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                            mTitleListView.setFocusable(false);
                            mTitleListView.setFocusableInTouchMode(false);
                            mAppGridView.setFocusable(true);
                            mAppGridView.setFocusableInTouchMode(true);
                            LogDog.i("mTitleListView 有焦点 并按右了");

                            LogDog.i("mTitleListView 选中第" + mPosition + "个了");
                            visibleVPos = mTitleListView.indexOfChild(movieTitleItemV);
                            if (visibleVPos != -1) {
                                ViewGroup v1 = (ViewGroup) mTitleListView.getChildAt(visibleVPos);
                                v1.setBackgroundResource(R.mipmap.aok_title);
                                listImgSel(v1, R.color.tm);
                            }
                            int lastSelTitle = mPosition;


                        }

                    }

                    return false;
                }
            });
            mTitleListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {


                    // `getChildAt` takes a visible-child index, so this treats `mPosition` as one.
                    // The two match while the first title is the first visible child.
                    if (movieTitleItemV != null && mPosition != -1) {
                        ViewGroup child = (ViewGroup) mTitleListView.getChildAt(mPosition);
                        child.setBackgroundResource(R.drawable.aok_title_item_sele);
                    }
                    mPosition = position;
                    movieTitleItemV = arg1;
                    LogDog.i("选中" + position);

                    MarketPage appPage = all.get(position);
                    List<APPItem> spyToolList = appPage.apps;
                    LogDog.i("装机必备" + spyToolList.size());
                    pageIndex = 0;
                    loadOtherGridData(spyToolList, 0, true, false, false);

                    // Only the last title, the installed-apps page, shows the MENU (uninstall)
                    // hint. That visibility is what the grid listeners check to tell the
                    // management page apart.
                    if (position != mTitleListView.getAdapter().getCount() - 1) {
                        mMenuTextView.setVisibility(View.GONE);
                    } else {
                        mMenuTextView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            mTitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    if (movieTitleItemV != null && mPosition != -1) {
                        ViewGroup child = (ViewGroup) mTitleListView.getChildAt(mPosition);
                        child.setBackgroundResource(R.drawable.aok_title_item_sele);
                    }

                    mPosition = position;
                    movieTitleItemV = arg1;
                    LogDog.i("选中" + position);
                    // Unlike selection, a click also gives the row the focused background and
                    // moves the selector onto it.
                    if (mPosition != -1) {
                        ViewGroup child = (ViewGroup) mTitleListView.getChildAt(mPosition);
                        child.setBackgroundResource(R.mipmap.aok_title_fon);
                        listImgSel(child, R.color.tm);

                    }

                    MarketPage appPage = all.get(position);
                    List<APPItem> spyToolList = appPage.apps;
                    LogDog.i("装机必备" + spyToolList.size());
                    pageIndex = 0;
                    loadOtherGridData(spyToolList, 0, true, false, false);

                    if (position != mTitleListView.getAdapter().getCount() - 1) {
                        mMenuTextView.setVisibility(View.GONE);
                    } else {
                        mMenuTextView.setVisibility(View.VISIBLE);
                    }
                }
            });

            mTitleListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                }
            });
        }
    }

    /**
     * Copies the formatted sizes into every item on the installed-apps page. Items with no entry
     * in `appSizeMap` get null. It then posts GET_APPS_SIZE_OVER.
     */
    class ProgressAppSizeTh extends Thread {
        @Override
        public void run() {
            int index = attrNum - 1;
            final List<APPItem> appList = all.get(index).apps;
            int appListSize = appList.size();
            for (int n = 0; n < appListSize; n++) {
                APPItem app = appList.get(n);
                app.oldSize = appSizeMap.get(app.packageName);
            }
            mHandler.sendEmptyMessage(GET_APPS_SIZE_OVER);
        }
    }

    /**
     * Used for a single newly added package. Every callback reruns ProgressAppSizeTh over the
     * whole page, without any counting.
     */
    public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/SinglePkgSizeObserver";


        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Only `codeSize` is stored, so data and cache sizes are not part of the shown size.
            appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
            new ProgressAppSizeTh().start();
        }
    }

    /**
     * Callbacks arrive on binder threads, so the counter and the map update are guarded by the
     * activity's monitor. With 12 installed items, the 12th callback starts one ProgressAppSizeTh
     * and resets the count.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/PkgSizeObserver";

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (HKE360MarketOneMainActivity.this) {
                appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
                getAppSizeCount++;
                if (needGetSizeCount == getAppSizeCount) {
                    new ProgressAppSizeTh().start();
                    getAppSizeCount = 0;
                }
            }
        }
    }

    private String formateFileSize(long size) {
        // Turns a byte count into a short, human-readable size string using this activity's
        // context.
        return Formatter.formatFileSize(this, size);
    }


    /**
     * Runs on the main thread. An add only refreshes the adapter here. The rest runs on a new
     * thread that looks the package up: if it is not found, the item is treated as removed;
     * otherwise as added or changed. Matching statuses and visible cells are then updated.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            LogDog.d("appReceiver " + action);
            if (null == action) {
                return;
            }
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) ||
                    Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                    Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogDog.i("安装了新的App");
                            if (mMyAppAdapter != null) {
                                mMyAppAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                // The intent data is a `package:` URI, and its scheme-specific part is the package
                // name.
                String tempPkg = intent.getData().getSchemeSpecificPart();
                final String packageName = tempPkg;
                new Thread() {

                    @Override
                    public void run() {
                        // An item holding only the package name, used as the search key for
                        // indexOf. In the "added" path it becomes the new installed-apps entry.
                        APPItem temp = new APPItem(null, packageName, null, 0, 2, null, 0, 0, null, null, null, null, null, null);
                        boolean isExists = true;
                        String title = null;
                        Bitmap icon = null;
                        int ver = 0;
                        try {
                            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                            title = ai.loadLabel(pm).toString();
                            icon = Utils.drawableToBitmap(ai.loadIcon(pm));
                            ver = pm.getPackageInfo(packageName, 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            isExists = false;
                            LogDog.i("appReceiver err=" + e.getMessage());
                        }
                        if (isExists == false) {
                            LogDog.i("删除App");
                            // When the package is gone, every matching entry drops to status 0.
                            // Only the installed-apps page removes the entry, so catalogue pages
                            // still list it as installable.
                            for (int i = 0; i < attrNum; i++) {
                                final MarketPage appPage = all.get(i);
                                List<APPItem> tempList = appPage.apps;
                                int index = tempList.indexOf(temp);
                                LogDog.i("index=" + index);
                                if (index >= 0) {
                                    APPItem item = tempList.get(index);
                                    item.newStatus = 0;
                                    if (i == attrNum - 1) {
                                        tempList.remove(index);
                                    }

                                    LogDog.i("i = " + i + " mPosition = " + mPosition);
                                    if (i == mPosition) {
                                        switch (mPosition) {
                                            case 0:
                                                // List index to page and cell. Index 13 is page 1,
                                                // cell 4. Only a visible page gets its cell reset to
                                                // the "can install" look.
                                                int fpos = index / 9;
                                                if (pageIndex == fpos) {
                                                    final int appPos = index % 9;
                                                    // runOnUiThread runs at once when already on the UI
                                                    // thread, so the nested calls inside act
                                                    // immediately.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup child = (ViewGroup) mAppGridView.getChildAt(appPos);
                                                            if (child != null) {
                                                                TextView tv = null;
                                                                ProgressBar pb = null;
                                                                DownloadLoadingView downloadLoadingBar = null;
                                                                // The listed keys draw progress with
                                                                // DownloadLoadingView, and the other keys with a
                                                                // ProgressBar. Both are hidden here.
                                                                if (strKey.equals("launcheraok") || strKey.equals("glbshop") || strKey.equals("launcherallwinner360")
                                                                        || strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
                                                                    downloadLoadingBar = (DownloadLoadingView) child.findViewById(R.id.app_status_downloadloading_bar);
                                                                } else {
                                                                    pb = (ProgressBar) child.findViewById(R.id.app_status_progress_bar);
                                                                }
                                                                if (pb != null) {
                                                                    final ProgressBar finalPb = pb;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalPb.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                if (downloadLoadingBar != null) {
                                                                    final DownloadLoadingView finalDownloadLoadingBar = downloadLoadingBar;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalDownloadLoadingBar.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                tv = (TextView) child.findViewById(R.id.app_status_v);
                                                                if (tv != null) {
                                                                    final TextView finalTv = tv;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalTv.setBackgroundResource(R.drawable.hke3601_market_can_install_bg);
                                                                            finalTv.setText(ctx.getResources().getString(R.string.can_install));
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
                                                int fpos1 = index / 9;
                                                if (pageIndex == fpos1) {
                                                    final int appPos1 = index % 9;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup child1 = (ViewGroup) mAppGridView.getChildAt(appPos1);
                                                            if (child1 != null) {
                                                                TextView tv1 = null;
                                                                ProgressBar pb1 = null;
                                                                DownloadLoadingView downloadLoadingBar = null;
                                                                if (strKey.equals("launcheraok") || strKey.equals("glbshop") || strKey.equals("launcherallwinner360")
                                                                        || strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey) ) {
                                                                    downloadLoadingBar = (DownloadLoadingView) child1.findViewById(R.id.app_status_downloadloading_bar);
                                                                } else {
                                                                    pb1 = (ProgressBar) child1.findViewById(R.id.app_status_progress_bar);
                                                                }
                                                                if (pb1 != null) {
                                                                    final ProgressBar finalPb = pb1;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalPb.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                if (downloadLoadingBar != null) {
                                                                    final DownloadLoadingView finalDownloadLoadingBar = downloadLoadingBar;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalDownloadLoadingBar.setVisibility(View.GONE);
                                                                        }
                                                                    });

                                                                }
                                                                tv1 = (TextView) child1.findViewById(R.id.app_status_v);
                                                                if (tv1 != null) {
                                                                    final TextView finalTv = tv1;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            finalTv.setBackgroundResource(R.drawable.hke3601_market_can_install_bg);
                                                                            finalTv.setText(ctx.getResources().getString(R.string.can_install));

                                                                        }
                                                                    });
                                                                }


                                                            }


                                                        }
                                                    });

                                                }
                                                break;
                                            case 4:
                                                // On the management page the whole grid is redrawn
                                                // from the updated list. It takes focus only if the
                                                // grid already had it.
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
                                            default:
                                                break;
                                        }

                                    }

                                }
                            }
                        } else {
                            // The package exists. Every matching entry records the installed
                            // version, icon and title and moves to status 2.
                            for (int i = 0; i < attrNum; i++) {
                                final MarketPage appPage = all.get(i);
                                List<APPItem> tempList = appPage.apps;
                                int index = tempList.indexOf(temp);
                                if (index >= 0) {
                                    APPItem item = tempList.get(index);
                                    item.oldVer = ver;
                                    item.icon = icon;
                                    item.title = title;
                                    item.newStatus = 2;
                                } else {
                                    // A package missing from the installed-apps page is appended
                                    // to it with `netVer` 0, and its size is requested on its own.
                                    if (i == attrNum - 1) {
                                        temp.packageName = packageName;
                                        temp.oldVer = ver;
                                        temp.icon = icon;
                                        temp.title = title;
                                        temp.newStatus = 2;
                                        temp.netVer = 0;
                                        getAppSizeCount = 1;
                                        querySinglePackageSize(packageName);
                                        tempList.add(temp);
                                    }
                                }
                                if (i == mPosition) {
                                    switch (mPosition) {
                                        case 0:
                                            LogDog.i("显示推荐");
                                            // If the package is not in this category, `index` is
                                            // -1. Java division gives page 0 and cell -1, and
                                            // `getChildAt(-1)` returns null, so the null check
                                            // skips the update.
                                            int fpos = index / 9;
                                            if (pageIndex == fpos) {
                                                final int appPos = index % 9;

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup child = (ViewGroup) mAppGridView.getChildAt(appPos);
                                                        if (child != null) {
                                                            TextView tv = null;
                                                            ProgressBar pb = null;
                                                            DownloadLoadingView downloadLoadingBar = null;
                                                            if (strKey.equals("launcheraok") || strKey.equals("glbshop") || strKey.equals("launcherallwinner360")
                                                                    || strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
                                                                downloadLoadingBar = (DownloadLoadingView) child.findViewById(R.id.app_status_downloadloading_bar);
                                                            } else {
                                                                pb = (ProgressBar) child.findViewById(R.id.app_status_progress_bar);
                                                            }
                                                            if (pb != null) {
                                                                final ProgressBar finalPb = pb;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalPb.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }
                                                            if (downloadLoadingBar != null) {
                                                                final DownloadLoadingView finalDownloadLoadingBar = downloadLoadingBar;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalDownloadLoadingBar.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }
                                                            // On a visible page, the cell's progress view is
                                                            // hidden and its status text becomes "installed".
                                                            tv = (TextView) child.findViewById(R.id.app_status_v);
                                                            if (tv != null) {
                                                                final TextView finalTv = tv;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        LogDog.i("刷新TextView");
                                                                        finalTv.setText(ctx.getResources().getString(R.string.installed));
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

                                            int fpos1 = index / 9;
                                            if (pageIndex == fpos1) {
                                                final int appPos1 = index % 9;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup child = (ViewGroup) mAppGridView.getChildAt(appPos1);
                                                        if (child != null) {

                                                            TextView tv = null;
                                                            ProgressBar pb = null;
                                                            DownloadLoadingView downloadLoadingBar = null;
                                                            if (strKey.equals("launcheraok") || strKey.equals("glbshop") || strKey.equals("launcherallwinner360")
                                                                    || strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
                                                                downloadLoadingBar = (DownloadLoadingView) child.findViewById(R.id.app_status_downloadloading_bar);
                                                            } else {
                                                                pb = (ProgressBar) child.findViewById(R.id.app_status_progress_bar);
                                                            }
                                                            if (pb != null) {
                                                                final ProgressBar finalPb = pb;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalPb.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }
                                                            if (downloadLoadingBar != null) {
                                                                final DownloadLoadingView finalDownloadLoadingBar = downloadLoadingBar;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalDownloadLoadingBar.setVisibility(View.GONE);
                                                                    }
                                                                });

                                                            }
                                                            tv = (TextView) child.findViewById(R.id.app_status_v);
                                                            if (tv != null) {
                                                                final TextView finalTv1 = tv;
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        finalTv1.setText(ctx.getResources().getString(R.string.installed));

                                                                    }
                                                                });

                                                            }


                                                        }

                                                    }
                                                });
                                            }

                                            break;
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
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        // Recomputes the installed-apps page count after the removal or addition.
                        // 27 items gives 3 pages, and 28 gives 4.
                        if (all != null && all.size() > 0) {
                            MarketPage appPage = all.get(attrNum - 1);
                            appPage.total = appPage.apps.size();
                            int total = appPage.total;
                            appPage.page = total / 9;
                            int remain = total % 9;
                            if (remain > 0) {
                                appPage.page += 1;
                            }
                        }

                    }
                }.start();

            }

        }
    };

    /**
     * The same reflective size query as queryPackageSize. Its callback goes to
     * SinglePkgSizeObserver, which refreshes sizes without the batch counter.
     */
    public void querySinglePackageSize(String pkgName) {
        if (pkgName == null) {
            return;
        }
        try {
            PackageManager pm = this.pm;
            Class<?> pmClz = pm.getClass();
            Method getPackageSizeInfo = pmClz.getDeclaredMethod("getPackageSizeInfo", new Class[]{String.class, int.class, IPackageStatsObserver.class});
            int mUserHandleId = android.os.Process.myUid() / 100000;
            getPackageSizeInfo.invoke(pm, new Object[]{pkgName, mUserHandleId, new SinglePkgSizeObserver()});
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("queryPackageSize err, " + e.toString());
        }
    }

    /**
     * Downloads one APK on a pool thread and installs it. With a grid cell, progress and status
     * show in that cell. Without one, they show on the one-click button and its label. A failure
     * puts every matching entry back to its `oldStatus`.
     */
    class DownApkTh implements Runnable {
        private TextView misdownTextview;
        APPItem appItem = null;
        View view = null;
        private ProgressBar progressBar;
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


            // A one-slot array, because the anonymous Runnables can only capture final locals, and
            // the slot is filled later on the UI thread.
            final TextView[] mStatusTextView = {null};
            if (view != null) {
                LogDog.i("View 不等于null");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusTextView[0] = (TextView) view.findViewById(R.id.app_status_v);
                        mStatusTextView[0].setVisibility(View.GONE);
                        misdownTextview = (TextView) view.findViewById(R.id.app_start);
                        misdownTextview.setVisibility(View.VISIBLE);
                    }
                });
                // The progress views are looked up from this thread. Only the text views are
                // looked up in the posted runnable.
                progressBar = (ProgressBar) view.findViewById(R.id.app_status_progress_bar);
                downloadLoadingBar = (DownloadLoadingView) view.findViewById(R.id.app_status_downloadloading_bar);
            } else {
                LogDog.i("从装机必备中进来的下载");
            }

            LogDog.d("DownApkTh =" + appItem.title + "appitem" + appItem);

            if (appItem == null) {
                return;
            }
            List<Integer> posList = new ArrayList<Integer>();
            List<Integer> pageList = new ArrayList<Integer>();
            List<Integer> posList1 = new ArrayList<Integer>();
            // Marks every copy of the item: status 3 on the installed-apps page, 4 on catalogue
            // pages. For catalogue pages it also records the category, page and cell.
            for (int i = 0; i < attrNum; i++) {
                List<APPItem> list = all.get(i).apps;
                if (list != null) {
                    int pos = list.indexOf(appItem);
                    if (pos >= 0) {
                        if (i == attrNum - 1) {
                            final APPItem item = list.get(pos);
                            item.newStatus = 3;
                        } else {
                            posList.add(i);
                            posList1.add(pos % 9);
                            pageList.add(pos / 9);
                            final APPItem item = list.get(pos);
                            item.newStatus = 4;
                        }
                    }
                }
            }


            String apkUrl = appItem.url;
            // With no download URL the thread stops here, before any file is touched.
            if (apkUrl == null || apkUrl.equals("")) {
                LogDog.e("apkUrl err");
                return;
            }

            byte[] buf = new byte[1024];
            int ch = -1;
            FileOutputStream os = null;
            InputStream is = null;
            String apkPath, apkName = "APK.apk";
            apkUrl = (apkUrl.startsWith("http://") || apkUrl.startsWith("https://")) ? apkUrl : (apkUrl.endsWith(".apk") ? "https://" + apkUrl : apkUrl);
            LogDog.d("apkurl = " + apkUrl);

            boolean isInstalled = false;
            int cLen = apkUrl.lastIndexOf("/");
            if (cLen > 0) {
                apkName = apkUrl.substring(cLen);
            }

            apkPath = memPath + apkName;
            LogDog.i("apkName=" + apkName);
            File pFi = new File(apkPath);
            if (pFi.exists()) {
                pFi.delete();
            }
            try {
                URL url = new URL(apkUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                // The content length is -1 when unknown, and then progress stays at 0 for the
                // whole download.
                int n = conn.getContentLength();
                int progress = 0;
                long total = 0;
                LogDog.i("memPath=" + memPath);
                LogDog.i("PackageName=" + ctx.getPackageName());
                LogDog.i("apkPath=" + apkPath);

                // `memPath` is the private files directory, whose path contains the package name,
                // so this branch is taken. openFileOutput rejects path separators, hence the
                // dropped leading slash. Below API 24, MODE_WORLD_READABLE lets the installer read
                // the file. From 24 that mode is refused, so MODE_PRIVATE is used.
                if (memPath.contains(ctx.getPackageName())) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        os = openFileOutput(apkName.substring(1, apkName.length()), Context.MODE_PRIVATE);
                        LogDog.i("apkname=" + apkName.substring(1, apkName.length()));
                    } else {
                        os = mContext.openFileOutput(apkName.substring(1, apkName.length()), Context.MODE_WORLD_READABLE);
                        LogDog.i("apkname=" + apkName.substring(1, apkName.length()));
                    }
                } else {
                    LogDog.i("else");
                    os = new FileOutputStream(apkPath);
                }
                while ((ch = is.read(buf)) != -1) {
                    os.write(buf, 0, ch);
                    total += ch;
                    // The percentage is computed in long arithmetic to avoid overflow. 500,000 of
                    // 2,000,000 bytes gives 25. The UI is updated only when the whole percentage
                    // changes.
                    appItem.progress = n > 0 ? (int) ((total * 100) / n) : 0;
                    if (progress == appItem.progress) {
                        continue;
                    }
                    progress = appItem.progress;


                    int index = posList.indexOf(titleIndex);
                    int pPos = pageList.indexOf(pageIndex);
                    if (view != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!strKey.equals("launcheraok") && !strKey.equals("glbshop") && !strKey.equals("launcherallwinner360")
                                        && !"launcherwonderful".equals(strKey) && !strKey.equals("launcherglobal") && !strKey.equals("launcherguavapro")
                                        && !"launcherroc".equals(strKey)) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(appItem.progress);
                                } else {
                                    downloadLoadingBar.setVisibility(View.VISIBLE);
                                    downloadLoadingBar.setProgress(appItem.progress);
                                }

                                // At 100% the progress view and start label are hidden and the
                                // status text reads "installing...".
                                if (appItem.progress == 100) {
                                    if (!strKey.equals("launcheraok") && !strKey.equals("glbshop") && !strKey.equals("launcherallwinner360")
                                            && !"launcherwonderful".equals(strKey) && !strKey.equals("launcherglobal") && !strKey.equals("launcherguavapro") && !"launcherroc".equals(strKey)) {
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        downloadLoadingBar.setVisibility(View.GONE);
                                    }
                                    misdownTextview.setVisibility(View.GONE);
                                    mStatusTextView[0].setVisibility(View.VISIBLE);
                                    mStatusTextView[0].setText("正在安装...");

                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Without a cell, the one-click button shows progress and the
                                // label names the app. Both reset at 100%.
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
                    if (index >= 0 && index == pPos) {
                        if (titleIndex == attrNum - 1) {
                        }
                    }
                }
                os.flush();
                // API 26 and up uses clientInstall. API 24 and 25 pass the package name along.
                // Older versions use the plain installer. Only a true return counts as installed.
                if (Build.VERSION.SDK_INT >= 26) {
                    isInstalled = InstallUtils.clientInstall(apkPath);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    isInstalled = InstallUtils.installAPK(apkPath, getPackageName());
                } else {

                    isInstalled = InstallUtils.installAPK(apkPath);
                }


            } catch (Exception e) {
                String erro = String.valueOf(e.getMessage());
                LogDog.e("e=" + erro);
                e.printStackTrace();
                LogDog.e("DownApkTh " + apkPath + " err");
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

            // Failure puts each category's copy back to its `oldStatus` so it can be clicked
            // again, posts a "download failed" toast, and marks the cell "install failed" if it
            // has a status view.
            if (!isInstalled) {
                for (int i = 0; i < attrNum; i++) {
                    int pos = all.get(i).apps.indexOf(appItem);
                    if (pos >= 0) {
                        all.get(i).apps.get(pos).newStatus = all.get(i).apps.get(pos).oldStatus;
                    }
                }
                sendMsg(SHOW_APP_MSG, appItem.title + "  " + ctx.getResources().getString(R.string.download_fail));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mStatusTextView[0] != null) {
                            misdownTextview.setVisibility(View.GONE);
                            mStatusTextView[0].setVisibility(View.VISIBLE);
                            mStatusTextView[0].setText(getResources().getString(R.string.install_fail));
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the cell reads "installed" only if its status text is
                        // showing. The item statuses themselves change when the package broadcast
                        // arrives.
                        if (mStatusTextView[0] != null && mStatusTextView[0].getVisibility() == View.VISIBLE) {
                            mStatusTextView[0].setText(getResources().getString(R.string.installed));
                            mStatusTextView[0].setTextColor(getResources().getColor(R.color.color_white));
                        }


                    }
                });

            }
        }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock and network timer, and drops the package receiver registered in
        // onCreate.
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(appReceiver);
    }

    /**
     * Moves the selector overlay over the view's on-screen rectangle, grown by the given offsets.
     * A rect from (100,50) to (300,150), with width and height offsets of 20 and x and y offsets
     * of 10, gives translate(90, 40, 220, 120).
     */
    private void imgSel(View v, int resImgId, int offsetW, int offsetH, int offsetX, int offsetY) {

        if (v == null) {
            LogDog.e("imgSel v = null");
            return;
        }
        if (mImgImageSelecter == null) {
            LogDog.e("imgSelV = null");
            return;
        }

        if (mImgImageSelecter.getVisibility() != View.VISIBLE) {
            mImgImageSelecter.setVisibility(View.VISIBLE);
        }

        mImgImageSelecter.setImageResource(resImgId);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int width = right - left;
        int height = bottom - top;


        mImgImageSelecter.translate(left - offsetX, top - offsetY, width + offsetW, height + offsetH);
        mImgImageSelecter.bringToFront();
    }


    /**
     * Puts the selector exactly over the view's visible rectangle with the given background. It is
     * made visible only if it was GONE.
     */
    private void listImgSel(View v, int resImgId) {

        if (v == null) {
            return;
        }
        if (mImgImageSelecter == null) {
            return;
        }

        mImgImageSelecter.setBackgroundResource(resImgId);
        if (mImgImageSelecter.getVisibility() == View.GONE) {
            mImgImageSelecter.setVisibility(View.VISIBLE);
        }

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int width = right - left;
        int height = bottom - top;


        mImgImageSelecter.translate(left + 0, top + 0, width - 0, height - 0);

    }


    /**
     * Management-page version of loadOtherGridData. The adapter category is always 4, and there is
     * no install panel toggle and no column clamp. When `setSelection` is true, the first cell is
     * selected after layout and `curSelIndex` resets to 0.
     */
    public void loadGlGridData(List<APPItem> appList, int position, boolean clearContent, boolean setSelection, boolean isJustSelectHead) {


        LogDog.d("loadGlGridData");
        if (clearContent) {
            if (appList == null) {
                return;
            }
            int appListSize = appList.size();
            int start = pageIndex * 9;
            int end = pageIndex * 9 + 9;
            if (end <= appListSize) {
                appList = appList.subList(start, end);
            } else {
                appList = appList.subList(start, appListSize);
            }
            mAppGridView.setAdapter(new MyAppAdapter(ctx, appList, 4));
        }


        if (setSelection) {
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
                    mAppGridView.setSelection(curSelIndex);

                }

            });

        }

    }


    /**
     * Holds the version descriptor VerifyTh fetched on its background thread. It is null until
     * verification succeeds, or if the fetch failed.
     */
    public Version getVersion() {
        return mVersion;
    }

    public void setVersion(Version version) {
        this.mVersion = version;
    }
}
