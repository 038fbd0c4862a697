/*
 * Runs a TV app market. On start it sends the wired interface's hardware address and the epoch
 * seconds to a verification endpoint. An HTTP 302 leads to downloading an XML catalog, which is
 * parsed into per-category pages in all; any other outcome opens a fallback app and ends the
 * process. The last category holds installed non-system apps, and each catalog item gets an
 * install or update status by being matched against it. Three grids page the categories at 10, 12
 * and 6 items, sharing titleIndex, pageIndex and curSelIndex with the key and focus listeners,
 * while worker threads fetch icons, sizes and APKs and a package receiver keeps statuses current.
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
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.Utils;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xmlpull.v1.XmlPullParser;

/**
 * Item status values, as this class assigns them: 0 not installed, 1 update available, 2
 * installed, 3 queued or downloading, 4 downloading as seen from a catalog category. The managed
 * grid also uses -1 as a temporary value while an updatable item is selected. Clicks act only on 0
 * and 1 (start a download) and on 2 (launch), so items in states 3 and 4 ignore clicks until the
 * download ends.
 */
public class BrtvMarketMainActivity extends Activity {
    public static final int REQUEST_STORAGE = 0;
    /**
     * Like the other message codes below, this one is handled by MHandler; it opens the system
     * installer on files/Apk.apk, the file UpdateAppTh writes.
     */
    public static final int SHOW_INSTALL_MSG = 7;
    /**
     * Static handler, created in onCreate before any worker thread starts; sendMsg and
     * sendBundleMsg post through it, so any thread can hand results to the main thread.
     */
    public static MHandler mHandler = null;
    public static final int UPDATE_VIEW_STATUS = 9;
    /**
     * Delay in milliseconds between repeated status-bar collapse attempts on mHand.
     */
    private static final long COLLAPSE_SB_PERIOD = 250L;
    /**
     * Handled by mHand, not MHandler. It reposts itself every COLLAPSE_SB_PERIOD, and only
     * onDestroy removes it.
     */
    private static final int COLLAPSE_STATUS_BAR = 1000;
    /**
     * Sent by GetAppTh as soon as category 0 has been merged, so the titles and first page appear
     * while the other categories are still being processed.
     */
    private static final int GET_APPS_OVER = 1;
    /**
     * Sent by ProgressAppSizeTh after it copies the collected sizes onto the managed list.
     */
    private static final int GET_APPS_SIZE_OVER = 3;
    /**
     * Sent when there is no wired address or verification fails; MHandler then opens defLaunchApp,
     * or defOpenUrl when that package has no launch intent, and ends the process.
     */
    private static final int LAUNCH_DEF = 8;
    /**
     * Shows the Bundle's "content" string in a centred long toast built from show_toast_layout.
     */
    private static final int SHOW_APP_MSG = 5;
    /**
     * Carries newVerStr and oldVerStr from UpdateAppTh to the update dialog.
     */
    private static final int SHOW_UPDATE_MSG = 6;
    private static final String TAG = "AppMarket/Main";
    /**
     * Sent by VerifyTh after a 302 reply; MHandler starts GetAppTh on it.
     */
    private static final int VERIFY_USER = 4;
    /**
     * One title view per category, built in initTitleV. Index i matches all.get(i) and the i-th
     * entry of each name list, and key handlers index it with titleIndex.
     */
    private static TextView kindTitleVArr[] = null;
    private Animation bigAnim;
    /**
     * Category display names, parallel to all. The language resource picks which list labels the
     * titles, and the focus listener must search that same list to map the text back to an index.
     */
    private List<String> cnnames;
    private Context ctx;
    /**
     * Trimmed text of the focused title, looked up in the active name list to find the category
     * index.
     */
    private String curAttr;
    private DBHelper dbHelper;
    private List<String> engnames;
    /**
     * tjGridV shows category 0 at 10 per page, spYyToolGridV is shared by the middle categories at
     * 12 per page, and glGridV shows the last (local apps) category at 6 per page.
     */
    private GridView glGridV, spYyToolGridV, tjGridV;
    /**
     * Floating focus frame that imgSel moves over whichever view is focused or selected.
     */
    private RelativeLayoutImageSelecter imgSelV;
    private LinearLayout titleSecondV;
    private ImageView tjImgV;
    private List<String> twnames;
    private boolean REQUEST_PERMISSION = true;
    /**
     * Download directory for DownApkTh: the external storage root with a trailing separator when
     * mounted, otherwise the app files dir without one.
     */
    private String memPath = null;
    /**
     * One MarketPage per category, assigned by GetAppTh and null until the catalog is parsed. The
     * last entry holds the locally installed apps, and every listener that indexes it depends on
     * that assignment.
     */
    private List<MarketPage> all;
    /**
     * Category list from the catalog; only its size is used, as attrNum.
     */
    private List<String> attrs;
    /**
     * Panels: 0 for category 0, 1 shared by every middle category, 2 for the last category. The
     * title focus listener keeps exactly one of them visible.
     */
    private RelativeLayout rootVArr[] = new RelativeLayout[3];
    /**
     * titleIndex is the category whose title or grid is active, attrNum the category count.
     * getAppSizeCount counts size callbacks against needGetSizeCount, the number of packages
     * queried in one batch.
     */
    private int titleIndex = 0, attrNum = 0, getAppSizeCount = 0, needGetSizeCount = 0;
    /**
     * curSelIndex is the cell within the current page, not within the whole list, and pageIndex is
     * the page shown in the visible grid. A list index is curSelIndex plus pageIndex times that
     * grid's page size: cell 3 on page 2 of category 0 is item 23.
     */
    private int curSelIndex = 0, pageIndex = 0;

    private ReadWriteLock rwl = new ReentrantReadWriteLock();
    /* *****变量的定义****** */
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /* ******都核心线程， 最大线程，空间超时时间，时间单位 */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.MINUTES,
            queue);
    /**
     * Package name mapped to a formatted code size. It is filled by the size observers under the
     * activity's lock and read by ProgressAppSizeTh.
     */
    private HashMap<String, String> appSizeMap;
    private PackageManager pm;
    /**
     * Copy of a managed item whose status 1 was swapped to -1 while it is selected. It keeps the
     * original status so that status can be put back when the selection moves or focus returns to
     * the title. null means nothing is swapped.
     */
    private APPItem changeStatusAppItem = null;
    /**
     * Initial adapters with no data; each load method replaces the grid's adapter with a new one
     * for the current page.
     */
    private GLAppAdapter glAdapter = null;
    private AppAdapter adapter = null;
    /**
     * Package started by LAUNCH_DEF; defOpenUrl is viewed instead when this package has no launch
     * intent.
     */
    private String defLaunchApp = "com.android.vending";
    private String defOpenUrl = "https://play.google.com";
    /**
     * Verification endpoint used unless the launcher key selects the secondary one in VerifyTh.
     */
    private String newUrl = "https://market-primary.example/v1/vexid.php";
    private boolean firstInto = false;
    /**
     * Set once FLAG_FULLSCREEN has been applied in onWindowFocusChanged, so later focus changes do
     * not reapply it.
     */
    private boolean fins = false;
    /**
     * Drives the collapse loop; once secondHide has started it, every message schedules the next
     * one.
     */
    private Handler mHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COLLAPSE_STATUS_BAR) {
                BrtvMarketMainActivity.collapse(BrtvMarketMainActivity.this, true);
                // 收起状态栏和导航。状态栏默认收不起来，就循环执行收起操作
                sendEmptyMessageDelayed(COLLAPSE_STATUS_BAR, COLLAPSE_SB_PERIOD);
            }
        }
    };
    /**
     * Keeps item status in step with package installs, removals and changes. For each broadcast it
     * starts a new thread that updates every category's copy of the item, adds or drops the entry
     * in the last category, refreshes the visible cell if the item is on the shown page, and
     * recomputes the last category's page count.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The data URI has the form package:<name>, so the scheme-specific part is the
                // bare package name. The filter registered in onCreate only matches this scheme.
                final String packageName = intent.getData().getSchemeSpecificPart();
                // Work runs on its own thread; views are touched only through runOnUiThread, while
                // all and the item fields are written directly from this thread.
                new Thread() {
                    public void run() {
                        // Probe item with only the package name set. indexOf finds matches through
                        // APPItem's equals, and this same object is appended to the last category
                        // when no entry matches there.
                        APPItem search = new APPItem(null, packageName, null, 0, 2, null, 0, 0,
                                null, null, null, null, null);

                        boolean bInstall;
                        try {
                            // A NameNotFoundException here means the package is gone; that is how
                            // a removal is told apart from an install or change.
                            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                            String appName = ai.loadLabel(pm).toString();
                            Bitmap srcBm = Utils.drawableToBitmap(ai.loadIcon(pm));
                            // Installed versionCode, written into oldVer of every matching item.
                            int ver = pm.getPackageInfo(packageName, 0).versionCode;

                            // Walks every category using all and attrNum, both set by GetAppTh.
                            for (int i = 0; i < attrNum; i++) {
                                final List<APPItem> apps = all.get(i).apps;
                                final int pos = apps.indexOf(search);
                                // Found in this category: refresh version, icon and label and mark
                                // it installed (2).
                                if (pos >= 0) {
                                    APPItem ai_ = apps.get(pos);
                                    ai_.oldVer = ver;
                                    ai_.icon = srcBm;
                                    ai_.title = appName;
                                    ai_.newStatus = 2;
                                } else {
                                    // Not found in the last category, which holds local apps: the
                                    // probe is filled in and appended as a new installed entry,
                                    // and its size is requested.
                                    if (i == attrNum - 1) {//如果没有就新增
                                        search.packageName = packageName;
                                        search.oldVer = ver;
                                        search.icon = srcBm;
                                        search.title = appName;
                                        search.newStatus = 2;
                                        search.netVer = 0;

                                        // Resets the shared batch counter. querySinglePackageSize
                                        // reports through SinglePkgSizeObserver, which starts
                                        // ProgressAppSizeTh by itself without consulting the
                                        // counter.
                                        getAppSizeCount = 1;
                                        querySinglePackageSize(packageName);
                                        apps.add(search);
                                    }
                                }
                                // Only the grid of the category now on screen is touched; other
                                // categories pick up the new status when their page is next
                                // loaded.
                                if (i == titleIndex) {
                                    switch (titleIndex) {
                                        case 0:
                                            // Category 0 shows 10 per page, so item 23 is cell 3
                                            // of page 2. When the item is not in this category pos
                                            // is -1, which gives page 0 and cell -1;
                                            // getChildAt(-1) returns null and the runnable exits.
                                            int tmpPag = pos / 10;
                                            if (pageIndex == tmpPag) {
                                                final int fixPos = pos % 10;
                                                // Expects each cell to hold a status FrameLayout at
                                                // child 1, with the progress bar at child 0 and the
                                                // label at child 1. It hides the bar and shows the
                                                // installed label and background.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup ll = (ViewGroup) tjGridV.getChildAt(fixPos);
                                                        if (ll == null) {
                                                            return;
                                                        }
                                                        FrameLayout statusV = (FrameLayout) ll.getChildAt(1);
                                                        if (statusV == null) {
                                                            return;
                                                        }
                                                        final ProgressBar progressBar = (ProgressBar) statusV.getChildAt(0);
                                                        if (progressBar != null) {
                                                            // This code already runs on the UI thread, and
                                                            // runOnUiThread then runs the action at once, so the
                                                            // nesting does not change the order of the updates.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }
                                                        final TextView textV = (TextView) statusV.getChildAt(1);
                                                        if (textV != null) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    textV.setBackgroundResource(R.drawable.brtv_market_installed_bg);
                                                                    textV.setText(ctx.getResources().getString(R.string.installed));
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            // Middle categories show 12 per page, so item 30 is
                                            // cell 6 of page 2.
                                            int tmpPag1 = pos / 12;
                                            if (pageIndex == tmpPag1) {
                                                final int fixPos = pos % 12;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup ll = (ViewGroup) spYyToolGridV.getChildAt(fixPos);
                                                        if (ll == null) {
                                                            return;
                                                        }
                                                        FrameLayout statusV = (FrameLayout) ll.getChildAt(1);
                                                        if (statusV == null) {
                                                            return;
                                                        }
                                                        final ProgressBar progressBar = (ProgressBar) statusV.getChildAt(0);
                                                        if (progressBar != null) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progressBar.setVisibility(View.GONE);
                                                                }
                                                            });
                                                        }
                                                        final TextView textV = (TextView) statusV.getChildAt(1);
                                                        if (textV != null) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    textV.setBackgroundResource(R.drawable.brtv_market_installed_bg);
                                                                    textV.setText(ctx.getResources().getString(R.string.installed));
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        // Case 4 matches the last category only when attrNum is 5.
                                        // That grid is rebuilt from the list rather than patched
                                        // per cell, and it requests focus again only if it already
                                        // had it.
                                        case 4:
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (glGridV.isFocused()) {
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
                            bInstall = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            Log.e(TAG, "appReceiver err");
                            bInstall = false;
                        }
                        // Package gone: mark it not installed (0) in every category, drop it from
                        // the last category, and relabel the visible cell as installable.
                        if (!bInstall) { //没安装
                            for (int i = 0; i < attrNum; i++) {
                                final List<APPItem> apps = all.get(i).apps;
                                final int pos = apps.indexOf(search);
                                if (pos >= 0) {
                                    APPItem ai_ = apps.get(pos);
                                    ai_.newStatus = 0;
                                    // The entry is removed after its status is written. pos keeps
                                    // the index it had before removal and is only used for the
                                    // cell lookup below.
                                    if (i == attrNum - 1) {
                                        apps.remove(pos);
                                    }
                                    if (i == titleIndex) {
                                        switch (titleIndex) {
                                            case 0:
                                                int tmpPag = pos / 10;
                                                if (pageIndex == tmpPag) {
                                                    final int fixPos = pos % 10;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup ll = (ViewGroup) tjGridV.getChildAt(fixPos);
                                                            if (ll == null) {
                                                                return;
                                                            }
                                                            FrameLayout statusV = (FrameLayout) ll.getChildAt(1);
                                                            if (statusV == null) {
                                                                return;
                                                            }
                                                            final ProgressBar progressBar = (ProgressBar) statusV.getChildAt(0);
                                                            if (progressBar != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                            final TextView textV = (TextView) statusV.getChildAt(1);
                                                            if (textV != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        textV.setBackgroundResource(R.drawable.brtv_market_can_install_bg);
                                                                        textV.setText(ctx.getResources().getString(R.string.can_install));
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                                break;
                                            case 1:
                                            case 2:
                                            case 3:
                                                int tmpPag1 = pos / 12;
                                                if (pageIndex == tmpPag1) {
                                                    final int fixPos = pos % 12;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup ll = (ViewGroup) spYyToolGridV.getChildAt(fixPos);
                                                            if (ll == null) {
                                                                return;
                                                            }
                                                            FrameLayout statusV = (FrameLayout) ll.getChildAt(1);
                                                            if (statusV == null) {
                                                                return;
                                                            }
                                                            final ProgressBar progressBar = (ProgressBar) statusV.getChildAt(0);
                                                            if (progressBar != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                            final TextView textV = (TextView) statusV.getChildAt(1);
                                                            if (textV != null) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        textV.setBackgroundResource(R.drawable.brtv_market_can_install_bg);
                                                                        textV.setText(ctx.getResources().getString(R.string.can_install));
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                                break;
                                            case 4:
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (glGridV.isFocused()) {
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
                        }
                        // Recomputes the last category's page count after an add or remove,
                        // rounding up at 6 per page: 13 items give 2 full pages plus 1, so 3
                        // pages.
                        if (all != null && all.size() > 0) {
                            List<APPItem> aisTmp = all.get(attrNum - 1).apps;
                            MarketPage mpTmp = all.get(attrNum - 1);
                            mpTmp.total = aisTmp.size();
                            int total = mpTmp.total;
                            mpTmp.page = total / 6;
                            if ((total % 6) > 0) {
                                mpTmp.page += 1;
                            }
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * Called with true every COLLAPSE_SB_PERIOD by mHand. It adds FLAG_LAYOUT_NO_LIMITS and sets
     * the fullscreen, hide-navigation and immersive system UI flags. With false it writes back the
     * window attributes and clears FLAG_LAYOUT_NO_LIMITS.
     */
    public static void collapse(Activity activity, boolean on) { //on true为收起，false为展开
        Window window = activity.getWindow();
        if (on) {// 收起 statusBar
            WindowManager.LayoutParams params = window.getAttributes();
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int flags = window.getDecorView().getSystemUiVisibility();
            // OR-ing keeps any system UI flags that are already set.
            window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else { //展开
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags &= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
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
        // Unregisters the receiver and stops the collapse loop. shutdown lets queued downloads
        // finish but refuses new ones; plain worker threads such as GetAppTh and the icon threads
        // keep running.
        super.onDestroy();
        unregisterReceiver(appReceiver);
        mHand.removeMessages(COLLAPSE_STATUS_BAR);
        executor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher key turns on immersive mode with its repeating collapse loop. Elsewhere it
        // selects the secondary endpoints, catalog file and background.
        if ("launcheratv".equals(DesktopMainApp.getStrKey())) {
            secondHide();
        }
        setContentView(R.layout.brtv_market_activity_main);

        // The application context is used for resources, files, package queries and the database,
        // including from worker threads.
        ctx = this.getApplicationContext();
        pm = ctx.getPackageManager();
        dbHelper = new DBHelper(ctx);
        mHandler = new MHandler();

        appSizeMap = new HashMap<String, String>();

        // The external path is given a trailing separator and the internal one is not. DownApkTh
        // joins either with a name that begins with a slash.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mPath = Environment.getExternalStorageDirectory();
            memPath = mPath.getAbsolutePath() + File.separator;
        } else {
            File mPath = ctx.getFilesDir();
            memPath = mPath.getAbsolutePath();
        }

        bigAnim = AnimationUtils.loadAnimation(ctx, R.anim.scale_big);
        bigAnim.setFillAfter(true);

        rootVArr[0] = (RelativeLayout) findViewById(R.id.tj_root);
        rootVArr[1] = (RelativeLayout) findViewById(R.id.other_root_v);
        rootVArr[2] = (RelativeLayout) findViewById(R.id.gl_root_v);

        imgSelV = (RelativeLayoutImageSelecter) findViewById(R.id.img_sel);
        tjImgV = (ImageView) findViewById(R.id.img_title);
        // Queues a download for every item in category 0 that is not installed (0) or has an
        // update (1), marking each 3. Only cells on the page now shown get the waiting label at
        // once; the rest show their status when their page is loaded.
        tjImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<APPItem> appItems = all.get(0).apps;
                int size = appItems.size();
                for (int i = 0; i < size; i++) {
                    APPItem appO = appItems.get(i);
                    //判断该app的状态
                    switch (appO.newStatus) {
                        case 0:
                        case 1:
                            appO.newStatus = 3;
                            // Index 14 maps to page 1, cell 4.
                            final int tmpIn = i / 10;
                            final int fixPos = i % 10;
                            if (titleIndex == 0 && pageIndex == tmpIn) {
                                ViewGroup ll = (ViewGroup) tjGridV.getChildAt(fixPos);
                                if (ll != null) {
                                    FrameLayout statusV = (FrameLayout) ll.getChildAt(1);
                                    if (statusV != null) {
                                        final ProgressBar progressBar = (ProgressBar) statusV.getChildAt(0);
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.VISIBLE);
                                        }
                                        final TextView textV = (TextView) statusV.getChildAt(1);
                                        if (textV != null) {
                                            textV.setBackgroundColor(0);
                                            textV.setText(ctx.getResources().getString(R.string.wait_install));
                                        }
                                    }
                                }
                            }
                            // The pool has three threads, so at most three downloads run at once
                            // and the rest wait in the unbounded queue. The Thread object serves
                            // only as a Runnable here, and its run method executes on a pool
                            // thread.
                            executor.execute(new Thread(new DownApkTh(appO)));
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Up returns focus to the current title. Right enters the grid at cell 0 without
        // rebuilding it (reload false) when category 0 has items, and places the frame on the
        // first child.
        tjImgV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {//向上
                    imgSelV.setImageResource(R.drawable.brtv_market_kind_title_focus);
                    kindTitleVArr[titleIndex].setFocusable(true);
                    kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
                    kindTitleVArr[titleIndex].requestFocus();
                } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {//向右
                    if (all.get(0).apps.size() > 0) {
                        loadTJGridData(all.get(0).apps, 0, false, true, false);
                        imgSel(tjGridV.getChildAt(0), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
                    }
                }
                return false;
            }
        });
        // While focused, the banner gets the larger frame (46 by 46 wider and taller); on losing
        // focus its animation is cleared.
        tjImgV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "tjImgV onFocusChange " + hasFocus);
                if (hasFocus) {
                    imgSel(tjImgV, R.drawable.brtv_market_tj_sel_img, 46, 46, 23, 23);
                } else {
                    tjImgV.clearAnimation();
                }
            }
        });

        tjGridV = (GridView) findViewById(R.id.app_gridView);
        spYyToolGridV = (GridView) findViewById(R.id.other_gridView);
        glGridV = (GridView) findViewById(R.id.gl_gridView);

        glAdapter = new GLAppAdapter(ctx, null);
        adapter = new AppAdapter(ctx, null);
        tjGridV.setAdapter(adapter);
        spYyToolGridV.setAdapter(adapter);
        glGridV.setAdapter(glAdapter);

        // Acts on key-down only and always returns false, so the grid still performs its own
        // movement after these checks.
        tjGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // At cell 4 or 9, or on a page holding a single item, right moves to the
                        // next page and wraps to page 0 after the last. From cell 9 the selection
                        // becomes 5, from 4 it becomes 0, and loadTJGridData then clamps it to the
                        // new page's size.
                        if (((curSelIndex + 1) % 5) == 0 || (1 == tjGridV.getAdapter().getCount())) {
                            MarketPage mp = all.get(0);
                            int targetPage = mp.page;
                            // Zero pages means category 0 has no items, so the key is left to the
                            // grid.
                            if (targetPage == 0) {
                                return false;
                            }
                            int tmpPage = pageIndex + 1;
                            if (tmpPage >= targetPage) {
                                tmpPage = 0;
                            }
                            // With one page the wrap lands on the same page, so nothing is
                            // reloaded.
                            if (tmpPage == pageIndex) {
                                return false;
                            }
                            pageIndex = tmpPage;

                            List<APPItem> tmpAis = mp.apps;
                            curSelIndex = curSelIndex - 4;
                            if (curSelIndex < 0) {
                                curSelIndex = 0;
                            }
                            loadTJGridData(tmpAis, curSelIndex, true, true, true);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left at cell 0 or 5 leaves the grid for the banner image;
                        // setSelection(-1) clears the grid's selection first.
                        if ((curSelIndex % 5) == 0) {
                            tjGridV.setSelection(-1);
                            tjImgV.setFocusable(true);
                            tjImgV.setFocusableInTouchMode(true);
                            tjImgV.requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from cells 0 to 4 returns to the title.
                        if ((curSelIndex >= 0) && (5) > curSelIndex) {
                            tjGridV.setSelection(-1);
                            kindTitleVArr[titleIndex].setFocusable(true);
                            kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
                            kindTitleVArr[titleIndex].requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        // Records the selected cell and moves the frame only while the grid has focus, so
        // selections made in code while it is unfocused leave curSelIndex unchanged.
        tjGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected " + position);
                if (!tjGridV.isFocused()) {
                    return;
                }
                curSelIndex = position;
                imgSel(view, R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tjGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is within the page; adding pageIndex * 10 gives the list index, so cell
                // 3 on page 2 is item 23. Indices past the end of the list are ignored.
                List<APPItem> appItems = all.get(0).apps;
                position += (pageIndex * 10);
                int size = appItems.size();
                if (position < size) {
                    APPItem appO = appItems.get(position);
                    //判断该app的状态
                    switch (appO.newStatus) {
                        // Not installed or updatable: the item is marked queued, and this cell's
                        // ViewHolder shows the waiting state before the download is queued.
                        // Installed items (2) are launched.
                        case 0:
                        case 1:
                            appO.newStatus = 3;
                            ViewHolder holder = (ViewHolder) view.getTag();
                            if (holder != null) {
                                holder.firstProgressBars.setVisibility(View.VISIBLE);
                                holder.secondTextV.setBackgroundColor(Color.parseColor("#00000000"));
                                holder.secondTextV.setText(ctx.getResources().getString(R.string.wait_install));
                            }
                            executor.execute(new Thread(new DownApkTh(appO)));
                            break;
                        case 2:
                            launchApp(appO);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
        spYyToolGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the category 0 click, with 12 per page and the list of the selected
                // middle category.
                List<APPItem> appItems = all.get(titleIndex).apps;
                position += (pageIndex * 12);
                int size = appItems.size();
                if (position < size) {
                    APPItem appO = appItems.get(position);
                    //判断该app的状态
                    switch (appO.newStatus) {
                        case 0:
                        case 1:
                            appO.newStatus = 3;
                            ViewHolder holder = (ViewHolder) view.getTag();
                            if (holder != null) {
                                holder.firstProgressBars.setVisibility(View.VISIBLE);
                                holder.secondTextV.setBackgroundColor(Color.parseColor("#00000000"));
                                holder.secondTextV.setText(ctx.getResources().getString(R.string.wait_install));
                            }
                            executor.execute(new Thread(new DownApkTh(appO)));
                            break;
                        case 2:
                            launchApp(appO);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Right at cell 5 or 11, or on a one-item page, moves to the next page. Left at cell 0 or
        // 6 moves to the previous one, wrapping from page 0 to the last. In both cases
        // loadOtherGridData then selects cell 0.
        spYyToolGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (((curSelIndex + 1) % 6) == 0 || (1 == spYyToolGridV.getAdapter().getCount())) {
                            MarketPage mp = all.get(titleIndex);
                            int targetPage = mp.page;
                            if (targetPage == 0) {
                                return false;
                            }
                            int tmpPage = pageIndex + 1;
                            if (tmpPage >= targetPage) {
                                tmpPage = 0;
                            }

                            if (tmpPage == pageIndex) {
                                return false;
                            }
                            pageIndex = tmpPage;
                            List<APPItem> appAdapter = all.get(titleIndex).apps;
                            if (appAdapter != null && appAdapter.size() > 0) {
                                loadOtherGridData(appAdapter, curSelIndex, true, true, true);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if ((curSelIndex % 6) == 0) {
                            MarketPage mp = all.get(titleIndex);
                            int targetPage = mp.page;
                            if (targetPage == 0) {
                                return false;
                            }
                            int tmpPage = pageIndex - 1;
                            if (tmpPage < 0) {
                                tmpPage = targetPage - 1;
                            }

                            if (tmpPage == pageIndex) {
                                return false;
                            }
                            pageIndex = tmpPage;
                            List<APPItem> appAdapter = all.get(titleIndex).apps;
                            if (appAdapter != null && appAdapter.size() > 0) {
                                loadOtherGridData(appAdapter, curSelIndex, true, true, true);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Up from cells 0 to 5 returns to the title.
                        if ((curSelIndex >= 0) && (6) > curSelIndex) {
                            spYyToolGridV.setSelection(-1);
                            kindTitleVArr[titleIndex].setFocusable(true);
                            kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
                            kindTitleVArr[titleIndex].requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        // Unlike the category 0 grid, this listener also runs while the grid lacks focus. It
        // places the frame on the child at the selected index.
        spYyToolGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "spYyToolGridV onItemSelected " + position);
                curSelIndex = position;
                imgSel(spYyToolGridV.getChildAt(curSelIndex), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The index into the last category is position + pageIndex * 6. Only updatable items start
        // a download: status 1, or -1 when the selection listener has already swapped it. Clearing
        // changeStatusAppItem first keeps a later restore from writing 1 back over the new 3.
        glGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position += (pageIndex * 6);
                int laStIn = attrNum - 1;
                List<APPItem> appItems = all.get(laStIn).apps;
                APPItem appO = appItems.get(position);
                int status = appO.newStatus;
                if ((status == -1) || (status == 1)) {
                    changeStatusAppItem = null;
                    //判断该app的状态
                    appO.newStatus = 3;
                    // Rebuilds the page so the queued status shows before the worker changes it
                    // again.
                    loadGlGridData(appItems, curSelIndex, true, true, false);
                    executor.execute(new Thread(new DownApkTh(appO)));
                }
            }
        });
        glGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                // The menu key opens the system uninstall screen for the selected app at index
                // curSelIndex + pageIndex * 6; items without a package name are skipped.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    List<APPItem> appItems = all.get(attrNum - 1).apps;
                    String packageName = appItems.get(curSelIndex + (pageIndex * 6)).packageName;
                    if (packageName == null || packageName.equals("")) {
                        return false;
                    }
                    Uri packageURI = Uri.fromParts("package", packageName, null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up from cell 0 or 1 puts back any swapped status and then focuses the last
                    // category's title. The post defers this until after the grid has handled the
                    // key.
                    if ((curSelIndex >= 0) && (2) > curSelIndex) {
                        final int lastAtIn = attrNum - 1;
                        glGridV.post(new Runnable() {
                            @Override
                            public void run() {
                                List<APPItem> apps = all.get(lastAtIn).apps;
                                if (changeStatusAppItem != null) {
                                    int iPos = apps.indexOf(changeStatusAppItem);
                                    if (iPos >= 0) {
                                        APPItem ai_ = apps.get(iPos);
                                        ai_.newStatus = changeStatusAppItem.newStatus;
                                        ((GLAppAdapter) glGridV.getAdapter()).storeShowUpdateView(2, ai_);
                                    }
                                    changeStatusAppItem = null;
                                }
                                kindTitleVArr[lastAtIn].setFocusable(true);
                                kindTitleVArr[lastAtIn].setFocusableInTouchMode(true);
                                kindTitleVArr[lastAtIn].requestFocus();
                            }
                        });
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Left from an even cell moves to the previous page, wrapping from 0 to the
                    // last. The incremented curSelIndex lasts only until loadGlGridData's posted
                    // runnable resets the selection to 0.
                    if ((curSelIndex % 2) == 0) {
                        MarketPage mp = all.get(attrNum - 1);
                        int targetPage = mp.page;
                        if (targetPage == 0) {
                            return false;
                        }
                        int tmpPage = pageIndex - 1;
                        if (tmpPage < 0) {
                            tmpPage = targetPage - 1;
                        }

                        if (tmpPage == pageIndex) {
                            return false;
                        }
                        pageIndex = tmpPage;
                        List<APPItem> appAdapter = all.get(attrNum - 1).apps;
                        curSelIndex += 1;
                        loadGlGridData(appAdapter, curSelIndex, true, true, true);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right from an odd cell, or on a one-item page, moves to the next page and
                    // wraps to 0. Otherwise, when the next cell would be past the end of the page,
                    // the grid keeps its data, regains focus, and its selection is reset to 0.
                    if (((curSelIndex + 1) % 2) == 0 || (1 == glGridV.getAdapter().getCount())) {
                        MarketPage mp = all.get(attrNum - 1);
                        int targetPage = mp.page;
                        if (targetPage == 0) {
                            return false;
                        }
                        int tmpPage = pageIndex + 1;
                        if (tmpPage >= targetPage) {
                            tmpPage = 0;
                        }
                        if (tmpPage == pageIndex) {
                            return false;
                        }
                        pageIndex = tmpPage;

                        List<APPItem> appAdapter = all.get(attrNum - 1).apps;
                        curSelIndex -= 1;
                        if (curSelIndex < 0) {
                            curSelIndex = 0;
                        }
                        loadGlGridData(appAdapter, curSelIndex, true, true, true);
                    } else {
                        if ((curSelIndex + 1) >= glGridV.getAdapter().getCount()) {
                            curSelIndex -= 1;
                            if (curSelIndex < 0) {
                                curSelIndex = 0;
                            }
                            loadGlGridData(null, curSelIndex, false, true, false);
                        }
                    }
                }
                return false;
            }
        });
        // Skipped while the last title has focus. When the selection leaves a swapped item, its
        // original status is put back; when it lands on an updatable item (1), a copy keeps the 1
        // and the item shows -1 until it is restored.
        glGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "glGridV onItemSelected " + position + " pageIndex = " + pageIndex);
                final int laStIn = attrNum - 1;
                if (kindTitleVArr[laStIn].isFocused()) {
                    return;
                }
                List<APPItem> adapterTmp = all.get(laStIn).apps;
                if ((curSelIndex != position) && changeStatusAppItem != null) {
                    int ipos = adapterTmp.indexOf(changeStatusAppItem);
                    if (ipos >= 0) {
                        APPItem ai_ = adapterTmp.get(ipos);
                        ai_.newStatus = changeStatusAppItem.newStatus;
                        ((GLAppAdapter) glGridV.getAdapter()).storeShowUpdateView(0, ai_);
                    }
                    changeStatusAppItem = null;
                }
                curSelIndex = position;
                // List index from cell and page: cell 4 on page 1 is item 10. Cells past the end
                // of the list are skipped.
                int appAdapterOwnIn = position + (pageIndex * 6);
                int adaSize = adapterTmp.size();
                if (appAdapterOwnIn < adaSize) {
                    APPItem appO = adapterTmp.get(appAdapterOwnIn);
                    if (appO.newStatus == 1) {
                        changeStatusAppItem = new APPItem(null, appO.packageName, null, 0, appO.newStatus, null, 0, 0, null, null, null, null, null);
                        appO.newStatus = -1;
                        ((GLAppAdapter) glGridV.getAdapter()).storeShowUpdateView(1, appO);
                    }
                }
                if (glGridV.isFocused()) {
                    imgSel(view, R.drawable.brtv_market_gl_app_item_focus, 20, 20, 10, 10);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Container that initTitleV fills with the category titles.
        titleSecondV = (LinearLayout) findViewById(R.id.linearlayout);

        // Package broadcasts carry a package: data URI, so the filter needs that scheme to match
        // them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        registerReceiver(appReceiver, intentFilter);

        // All data loading starts here: VerifyTh leads to GetAppTh, which fills all and sends
        // GET_APPS_OVER.
        new VerifyTh().start();
    }

    /**
     * Applies the immersive fullscreen flags at once and starts the collapse loop on mHand.
     */
    private void secondHide() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        mHand.sendEmptyMessageDelayed(COLLAPSE_STATUS_BAR, COLLAPSE_SB_PERIOD); // 隐藏状态栏
    }

    /**
     * Runs on the main thread from MHandler on GET_APPS_OVER, after GetAppTh has set attrNum and
     * the name lists. Each call appends one title per category to titleSecondV.
     */
    private void initTitleV() {
        //动态生成TextView，并且为TextView设置属性
        kindTitleVArr = new TextView[attrNum];
        for (int i = 0; i < attrNum; i++) {
            // The title style comes from this layout's XML. The parser is advanced to the first
            // start tag so that the AttributeSet exposes that element's attributes to both the
            // TextView and its LayoutParams.
            XmlPullParser parser = ctx.getResources().getXml(R.layout.brtv_market_kind_title);
            AttributeSet mAttributeSet = Xml.asAttributeSet(parser);
            try {
                while ((parser.next() != XmlPullParser.START_TAG)
                        && (parser.getEventType() != XmlPullParser.END_DOCUMENT))
                    // Empty loop
                    ;

                if (parser.getEventType() != XmlPullParser.START_TAG)
                    Log.e(TAG, "the xml file is error!\n");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
            kindTitleVArr[i] = new TextView(this, mAttributeSet);
            String va;
            // The language resource picks the label: "chinese" uses cnnames, "Fanti" uses twnames,
            // anything else engnames. The focus listener makes the same choice when it maps text
            // back to an index.
            if (getResources().getString(R.string.language).equals("chinese")) {
                va = cnnames.get(i);
            } else if (getResources().getString(R.string.language).equals("Fanti")) {
                va = twnames.get(i);
            } else {
                va = engnames.get(i);
            }
            LogDog.d("================language:" + va);
            kindTitleVArr[i].setText(va);
            kindTitleVArr[i].setFocusable(true);
            kindTitleVArr[i].setFocusableInTouchMode(true);
            // Acts on key-down only and returns false, so normal focus search still runs. Left and
            // right hide the current panel, and the focus listener of the next title shows its own
            // panel because it finds that panel hidden.
            kindTitleVArr[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d(TAG, "kindTitleVArr onKey " + event);
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) { //向左
                        switch (titleIndex) {
                            case 1:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            case 2:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            case 3:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            case 4:
                                rootVArr[2].setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) { //向下
                        // Down enters the current category at page 0, cell 0. The title gets the
                        // no-focus selected background, which the focus listener clears when the
                        // title is focused again. With zero pages, the title requests focus again
                        // after the key is handled, so focus stays on it.
                        v.setBackgroundResource(R.drawable.brtv_market_title_sel_nofocus);
                        switch (titleIndex) {
                            case 0:
                                curSelIndex = 0;
                                pageIndex = 0;
                                MarketPage marketPage = all.get(0);
                                if (marketPage.page == 0) {
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.requestFocus();
                                        }
                                    });
                                } else {
                                    // Category 0 is entered through the banner image, not through
                                    // its grid.
                                    tjImgV.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tjImgV.setFocusable(true);
                                            tjImgV.setFocusableInTouchMode(true);
                                            tjImgV.requestFocus();
                                        }
                                    });
                                }
                                break;
                            case 1:
                                curSelIndex = 0;
                                pageIndex = 0;
                                if (all.get(1).page == 0) {
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.requestFocus();
                                        }
                                    });
                                } else { // 如果存在内容
                                    // reload is false, so the page loaded when the title gained
                                    // focus is kept; the grid only takes focus and selects cell 0.
                                    loadOtherGridData(null, 0, false, true, false);
                                    imgSel(spYyToolGridV.getChildAt(0), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
                                }
                                break;
                            case 2:
                                curSelIndex = 0;
                                pageIndex = 0;
                                if (all.get(2).page == 0) {
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.requestFocus();
                                        }
                                    });
                                } else { // 如果存在内容
                                    loadOtherGridData(null, 0, false, true, false);
                                    imgSel(spYyToolGridV.getChildAt(0), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
                                }
                                break;
                            case 3:
                                curSelIndex = 0;
                                pageIndex = 0;
                                if (all.get(3).page == 0) {
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.requestFocus();
                                        }
                                    });
                                } else { // 如果存在内容
                                    loadOtherGridData(null, 0, false, true, false);
                                    imgSel(spYyToolGridV.getChildAt(0), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
                                }
                                break;
                            case 4:
                                curSelIndex = 0;
                                pageIndex = 0;
                                marketPage = all.get(attrNum - 1);
                                if (marketPage.page == 0) {
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.requestFocus();
                                        }
                                    });
                                } else { // 如果存在内容
                                    // If the first managed item is updatable, its status is
                                    // swapped to -1 just as the selection listener would do it,
                                    // and the page is rebuilt so the swap shows.
                                    List<APPItem> apps = marketPage.apps;
                                    APPItem ai = apps.get(0);
                                    if (1 == ai.newStatus) {
                                        changeStatusAppItem = new APPItem(null,
                                                ai.packageName, null, 0, ai.newStatus,
                                                null, 0, 0, null, null, null, null, null);
                                        ai.newStatus = -1;
                                        loadGlGridData(apps, 0, true, true, false);
                                    } else {
                                        loadGlGridData(null, 0, false, true, false);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) { //向右
                        switch (titleIndex) {
                            case 0:
                                rootVArr[0].setVisibility(View.GONE);
                                break;
                            case 1:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            case 2:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            case 3:
                                rootVArr[1].setVisibility(View.GONE);
                                break;
                            // Right on the last title posts a focus request back to itself, so
                            // focus stays on that title.
                            case 4:
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setFocusable(true);
                                        v.setFocusableInTouchMode(true);
                                        v.requestFocus();
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            // Finds the category by looking up the title text in the active name list, so two
            // equal names resolve to the first. It sets titleIndex, shows that category's panel
            // and hides the others. Page 0 is loaded only when the panel was hidden, so returning
            // from a grid keeps the page that was shown.
            kindTitleVArr[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, boolean hasFocus) {
                    Log.d(TAG, "kindTitleVArr onFocusChange " + hasFocus);
                    if (hasFocus) {
                        TextView tv = (TextView) v;
                        curAttr = tv.getText().toString().trim();

                        // The background turns transparent while the title is focused; the frame
                        // drawn by imgSel marks it instead.
                        v.setBackgroundColor(0);
                        imgSel(v, R.drawable.brtv_market_kind_title_focus, 20, 20, 10, 10);
                        int tmpInt; //指的是那一栏
                        if (getResources().getString(R.string.language).equals("chinese")) {
                            tmpInt = cnnames.indexOf(curAttr);
                        } else if (getResources().getString(R.string.language).equals("Fanti")) {
                            tmpInt = twnames.indexOf(curAttr);
                        } else {
                            tmpInt = engnames.indexOf(curAttr);
                        }
                        switch (tmpInt) {
                            case 0:
                                titleIndex = 0;
                                if (rootVArr[0].getVisibility() == View.GONE) {
                                    rootVArr[0].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;

                                    List<APPItem> tmpListApp = all.get(0).apps;
                                    loadTJGridData(tmpListApp, 0, true, false, false);
                                }
                                if (rootVArr[1].getVisibility() == View.VISIBLE) {
                                    rootVArr[1].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                titleIndex = 1;
                                // Posted so it runs after focus has settled. The grid stays
                                // unfocusable until the down key calls a load method with
                                // requestFo true.
                                spYyToolGridV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        spYyToolGridV.setSelection(-1);
                                        spYyToolGridV.setFocusable(false);
                                        spYyToolGridV.setFocusableInTouchMode(false);
                                    }
                                });
                                if (rootVArr[1].getVisibility() == View.GONE) {
                                    rootVArr[1].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    List<APPItem> tmpListApp = all.get(1).apps;
                                    loadOtherGridData(tmpListApp, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                titleIndex = 2;
                                spYyToolGridV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        spYyToolGridV.setSelection(-1);
                                        spYyToolGridV.setFocusable(false);
                                        spYyToolGridV.setFocusableInTouchMode(false);
                                    }
                                });
                                if (rootVArr[1].getVisibility() == View.GONE) {
                                    rootVArr[1].setVisibility(View.VISIBLE);
                                    List<APPItem> tmpListApp = all.get(2).apps;
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    loadOtherGridData(tmpListApp, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                titleIndex = 3;
                                spYyToolGridV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        spYyToolGridV.setSelection(-1);
                                        spYyToolGridV.setFocusable(false);
                                        spYyToolGridV.setFocusableInTouchMode(false);
                                    }
                                });
                                if (rootVArr[1].getVisibility() == View.GONE) {
                                    rootVArr[1].setVisibility(View.VISIBLE);
                                    List<APPItem> tmpListApp = all.get(3).apps;
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    loadOtherGridData(tmpListApp, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            case 4:
                                titleIndex = 4;
                                glGridV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        glGridV.setSelection(-1);
                                        glGridV.setFocusable(false);
                                        glGridV.setFocusableInTouchMode(false);
                                    }
                                });
                                if (rootVArr[2].getVisibility() == View.GONE) {
                                    rootVArr[2].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    List<APPItem> tmpListApp = all.get(attrNum - 1).apps;
                                    loadGlGridData(tmpListApp, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[1].getVisibility() == View.VISIBLE) {
                                    rootVArr[1].setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            kindTitleVArr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The layout params are built from the same attribute set as the view.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ctx, mAttributeSet);
            titleSecondV.addView(kindTitleVArr[i], layoutParams);
        }
        // The first title gets the initial focus, which runs its focus listener and sets
        // titleIndex to 0.
        titleSecondV.getChildAt(0).requestFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Under the launcher key, sets FLAG_FULLSCREEN the first time the window gains focus; fins
        // stops later focus changes from repeating it.
        if ("launcheratv".equals(DesktopMainApp.getStrKey())) {
            if (hasFocus) {
                if (!fins) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    fins = true;
                }
            }
        }
    }

    /**
     * 获得手机应用信息
     */
    public void getLocalAppTh() {
        // Runs on GetAppTh's thread. Launcher activities are sorted by label, and each non-system
        // one, except this app, is appended to the last category as installed with its
        // versionCode. A package with several launcher activities is added once per activity.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> mApps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pm));

        ApplicationInfo appInfo;

        ResolveInfo ri;
        ActivityInfo rai;
        PackageInfo packageInfo;

        int size = mApps.size();

        // Needs all and attrNum from the parsed catalog; the new entries are appended after any
        // entries the catalog put in the last category.
        List<APPItem> aPPties = all.get(attrNum - 1).apps;
        for (int i = 0; i < size; i++) {
            try {
                ri = mApps.get(i);
                rai = ri.activityInfo;
                appInfo = rai.applicationInfo;
                String pkgName = appInfo.packageName.toString().trim();
                packageInfo = pm.getPackageInfo(pkgName, 0);
                Log.d(TAG, "packageName = " + pkgName);
                //获取本地应用信息
                //判断应用是否是系统自带
                if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && (!pkgName.equals(getPackageName()))) {
                    Log.d(TAG, "after packageName = " + pkgName);

                    Bitmap icon = Utils.drawableToBitmap(rai.loadIcon(pm));

                    int versionCode = packageInfo.versionCode;

                    APPItem aTmp = new APPItem(ri.loadLabel(pm).toString(), pkgName, icon, 0, 2, null, versionCode, versionCode, null, null, null, null, null);
                    aPPties.add(aTmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "GetLocalAppTh err, " + e.toString());
            }
        }
        try {
            // A fixed launcher package is added by name even when it is a system app. If it is not
            // installed, the exception is logged and the list stays as it is.
            PackageInfo pkgInfo = pm.getPackageInfo("com.brtv.launcher", 0);
            int versionCode = pkgInfo.versionCode;
            ActivityInfo ai = pm.getActivityInfo(new ComponentName("com.brtv.launcher", "com.brtv.launcher.BrtvMarketMainActivity"), 0);
            Bitmap srcBm = Utils.drawableToBitmap(ai.loadIcon(pm));
            APPItem appO = new APPItem(ai.loadLabel(pm).toString(), "com.brtv.launcher",
                    srcBm, 0, 2, null, versionCode, versionCode, null, null, null, null, null);
            aPPties.add(appO);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "launcher not install");
        }

        // Each size callback increments getAppSizeCount, and when the count equals this total
        // PkgSizeObserver starts ProgressAppSizeTh. A reflective call that fails produces no
        // callback for its package.
        needGetSizeCount = aPPties.size();
        for (APPItem apkAi : aPPties) {
            String pkgName = apkAi.packageName;
            queryPackageSize(pkgName);
        }
    }

    public void queryPackageSize(String pkgName) {
        // Calls PackageManager's hidden getPackageSizeInfo(String, int, IPackageStatsObserver) by
        // reflection on the runtime class of pm; results arrive later in PkgSizeObserver. The user
        // id is the process uid divided by 100000, so uid 1010057 gives user 10. Failures are only
        // logged.
        if (pkgName == null)
            return;
        try {
            // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
                    "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkgName, android.os.Process.myUid() / 100000, new PkgSizeObserver());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "queryPackageSize err, " + ex.toString());
        }

    }

    public void querySinglePackageSize(String pkgName) {
        // Same reflective call, reporting through SinglePkgSizeObserver, which refreshes sizes
        // without counting callbacks.
        if (pkgName == null)
            return;
        try {
            // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
                    "getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, pkgName, android.os.Process.myUid() / 100000, new SinglePkgSizeObserver());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "queryPackageSize err, " + ex.toString());
        }

    }

    private String formateFileSize(long size) {
        // Formats a byte count as readable text in this activity's locale.
        return Formatter.formatFileSize(this, size);
    }

    public void sendMsg(int what, String content) {
        // Stores an optional string under "content" and posts it to the static mHandler; any
        // thread may call this.
        Message msg = new Message();
        msg.what = what;
        if (content != null) {
            Bundle bd = new Bundle();
            bd.putString("content", content);
            msg.setData(bd);
        }
        mHandler.sendMessage(msg);
    }

    public void sendBundleMsg(int what, Bundle bd) {
        Message msg = new Message();
        msg.what = what;
        if (bd != null)
            msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    public void launchApp(APPItem appO) {
        // Starts the package's launch intent. Without one, a toast shows the launch-failed string
        // formatted with the item's title.
        Intent intent = pm.getLaunchIntentForPackage(appO.packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            String content = String.format(ctx.getResources().getString(R.string.launch_app_fail), appO.title);
            sendMsg(SHOW_APP_MSG, content);
        }
    }

    public void loadTJGridData(List<APPItem> aPPties, final int targetIndex, boolean reload, boolean requestFo, boolean movePage) {
        // Shows page pageIndex of category 0, 10 items per page, so page 2 of 23 items holds items
        // 20 to 22. With reload, a new AppAdapter is built over a subList view of the list. With
        // requestFo, the grid takes focus and the selection is posted. movePage clamps the old
        // selection into the new page; otherwise targetIndex becomes the selection.
        int tmpCusTmp = curSelIndex;
        if (reload) {
            if (aPPties == null) {
                return;
            }
            int fromInt = pageIndex * 10;
            int toInt = fromInt + 10;
            int size = aPPties.size();
            if (toInt > size) {
                toInt = size;
            }
            // subList is a view, and fromInt must not exceed size, so pageIndex must be below the
            // page count for this list.
            List<APPItem> tmpDatas = aPPties.subList(fromInt, toInt);

            if (movePage) {
                int realNum = tmpDatas.size();
                // Moving from cell 7 onto a last page of 3 items sets the selection to 2.
                if (realNum <= tmpCusTmp) {
                    tmpCusTmp = realNum - 1;//避免越界
                }
            }
            tjGridV.setAdapter(new AppAdapter(ctx, tmpDatas));
        }
        if (requestFo) {
            if (!tjGridV.isFocused()) {
                tjGridV.setFocusable(true);
                tjGridV.setFocusableInTouchMode(true);
                tjGridV.requestFocus();
            }
            if (movePage) {
                curSelIndex = tmpCusTmp;
            } else {
                curSelIndex = targetIndex;
            }
            // Posted so that setSelection runs after the grid has handled the new adapter.
            tjGridV.post(new Runnable() {
                @Override
                public void run() {
                    tjGridV.setSelection(curSelIndex);
                }
            });
        }
    }

    public void loadOtherGridData(List<APPItem> aPPties, int targetIndex, boolean reload, boolean requestFo, boolean movePage) {
        // Shows page pageIndex of a middle category, 12 per page: page 1 of 20 items holds items
        // 12 to 19. Whatever selection the caller passes, the posted runnable sets curSelIndex to
        // 0, selects cell 0 and places the frame on the first child when one exists.
        Log.d(TAG, "loadOtherGridData");
        if (reload) {
            if (aPPties == null) {
                return;
            }
            int fromInt = pageIndex * 12;
            int toInt = fromInt + 12;
            List<APPItem> tmpDatas;
            int size = aPPties.size();
            if (toInt > size) {
                toInt = size;
            }
            tmpDatas = aPPties.subList(fromInt, toInt);
            LogDog.d("===============:" + tmpDatas.size());
            spYyToolGridV.setAdapter(new AppAdapter(ctx, tmpDatas));
        }
        if (requestFo) {
            if (!spYyToolGridV.isFocused()) {
                spYyToolGridV.setFocusable(true);
                spYyToolGridV.setFocusableInTouchMode(true);
                spYyToolGridV.requestFocus();
            }

            Log.d(TAG, "loadOtherGridData position = " + targetIndex);
            Log.d(TAG, "loadOtherGridData curSelIndex = " + curSelIndex);

            spYyToolGridV.post(new Runnable() {
                @Override
                public void run() {
                    curSelIndex = 0;
                    spYyToolGridV.setSelection(curSelIndex);
                    int childCount = spYyToolGridV.getChildCount();
                    Log.d(TAG, "spYyToolGridV current num " + childCount);
                    if (childCount > 0) {
                        imgSel(spYyToolGridV.getChildAt(0), R.drawable.brtv_market_app_item_focus, 40, 40, 20, 20);
                    }
                }
            });
        }
    }

    public void loadGlGridData(List<APPItem> aPPties, int targetIndex, boolean reload, boolean requestFo, boolean movePage) {
        // Shows page pageIndex of the last category, 6 per page: page 1 of 8 items holds items 6
        // and 7. The posted runnable always resets curSelIndex to 0 and frames the first child, so
        // any value a caller sets lasts only until it runs.
        Log.d(TAG, "loadGlGridData");
        if (reload) {
            if (aPPties == null) {
                return;
            }
            int fromInt = pageIndex * 6;
            int toInt = fromInt + 6;
            int size = aPPties.size();
            if (toInt > size) {
                toInt = size;
            }
            List<APPItem> tmpDatas = aPPties.subList(fromInt, toInt);
            glGridV.setAdapter(new GLAppAdapter(ctx, tmpDatas));
        }
        if (requestFo) {
            if (!glGridV.isFocused()) {
                glGridV.setFocusable(true);
                glGridV.setFocusableInTouchMode(true);
                glGridV.requestFocus();
            }
            glGridV.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "glGridV onGlobalLayout");
                    curSelIndex = 0;
                    glGridV.setSelection(curSelIndex);
                    if (glGridV.getChildCount() > 0) {
                        imgSel(glGridV.getChildAt(0), R.drawable.brtv_market_gl_app_item_focus, 20, 20, 10, 10);
                    }
                }
            });
        }
    }

    /**
     * 获取应用程序版本号
     */
    public int getAppVer() {
        // Returns this app's versionCode, or 0 when the lookup fails; in that case any positive
        // server version counts as newer in UpdateAppTh.
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取lan mac地址
     *
     */
    private String getLanMac(Context context) {
        // Reads eth0's hardware address from sysfs. All lines are joined and the result is
        // lowercased with an English locale so it does not depend on the device locale. Returns
        // null when the file is missing or reading fails; VerifyTh treats null and an empty string
        // as having no address.
        String mac = null;
        StringBuilder jsonBuffer = new StringBuilder();
        BufferedReader reader = null;
        String CMD_MAC_ADDRESS_PATH = "/sys/class/net/eth0/address";
        File mFile = new File(CMD_MAC_ADDRESS_PATH);
        if (mFile.exists() == false) {
            return null;
        }

        try {
            reader = new BufferedReader(new FileReader(mFile));
            //使用readLine方法，一次读一行
            String line = null;
            while (null != (line = reader.readLine())) {
                jsonBuffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonBuffer = null;
            Log.e(TAG, "getLanMac err");
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "getLanMac close reader err");
            }
        }
        if (jsonBuffer != null) {
            mac = jsonBuffer.toString().toLowerCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Moves the shared frame over v, using v's on-screen rectangle grown by i1 and i2 and shifted
     * left by i3 and up by i4. With 40, 40, 20, 20, a view at (100, 200) sized 200 by 150 gets a
     * frame at (80, 180) sized 240 by 190, centred on it. Null views and a missing frame are
     * logged and ignored.
     */
    private void imgSel(View v, int resId, int i1, int i2, int i3, int i4) {
        if (v == null) {
            Log.e(TAG, "imgSel v = null");
            return;
        }
        if (imgSelV == null) {
            Log.e(TAG, "imgSelV = null");
            return;
        }
        if (imgSelV.getVisibility() != View.VISIBLE) {
            imgSelV.setVisibility(View.VISIBLE);
        }
        imgSelV.setImageResource(resId);
        Rect outRect = new Rect();
        // The rectangle is only meaningful after v has been laid out, which is why callers post
        // their calls or wait for a layout pass.
        v.getGlobalVisibleRect(outRect);
        int left = outRect.left;
        int top = outRect.top;
        int right = outRect.right;
        int bottom = outRect.bottom;
        int tmpWith = right - left;
        int tmpHeight = bottom - top;
        imgSelV.translate(left - i3, top - i4, tmpWith + i1, tmpHeight + i2);
        imgSelV.bringToFront();
    }

    /**
     * Created in onCreate on the main thread, so it applies on that thread the results that worker
     * threads post through sendMsg.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            Bundle bd;
            switch (msg.what) {
                case GET_APPS_OVER:
                    // Sets up the titles and the first page once category 0 is ready; GetAppTh may
                    // still be merging the later categories.
                    pageIndex = 0;
                    if (getResources().getString(R.string.language).equals("chinese")) {
                        curAttr = cnnames.get(0);
                    } else if (getResources().getString(R.string.language).equals("Fanti")) {
                        curAttr = twnames.get(0);
                    } else {
                        curAttr = engnames.get(0);
                    }
                    initTitleV();

                    List<APPItem> tmpListApp = all.get(0).apps;
                    Log.d(TAG, "tmpListSize = " + tmpListApp.size());

                    loadTJGridData(tmpListApp, 0, true, false, false);

                    View v = titleSecondV.getChildAt(0);
                    v.setBackgroundResource(R.drawable.brtv_market_title_sel_nofocus);

                    tjImgV.setFocusable(true);
                    tjImgV.setFocusableInTouchMode(true);
                    tjImgV.requestFocus();

                    // One-shot layout listener. It removes itself at the first layout pass and
                    // then frames the banner if the banner still has focus, because the banner's
                    // position is known only after layout.
                    tjImgV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                            .OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.d(TAG, "tjImgV onGlobalLayout");
                            tjImgV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (tjImgV.isFocused()) {
                                imgSel(tjImgV, R.drawable.brtv_market_tj_sel_img, 46, 46, 23, 23);
                            }
                        }
                    });
                    break;
                case GET_APPS_SIZE_OVER:
                    // Sizes redraw the managed grid only if its panel is showing; otherwise the
                    // next load reads them from the items.
                    if (rootVArr[2].getVisibility() == View.VISIBLE) {
                        loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, true, false);
                    }
                    break;
                case VERIFY_USER:
                    new GetAppTh().start();
                    break;
                case SHOW_APP_MSG:
                    bd = msg.getData();
                    if (bd != null) {
                        String content = bd.getString("content");
                        View vg = LayoutInflater.from(ctx).inflate(R.layout.show_toast_layout, null);
                        TextView msgTextV = (TextView) vg.findViewById(R.id.msg_text_v);
                        msgTextV.setText(content);
                        Toast toast = new Toast(BrtvMarketMainActivity.this);
                        toast.setGravity(Gravity.CENTER,
                                0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(vg);
                        toast.show();
                    }
                    break;
                case SHOW_UPDATE_MSG:
                    bd = msg.getData();
                    if (bd != null) {
                        String newVerStr = bd.getString("newVerStr");
                        String oldVerStr = bd.getString("oldVerStr");
                        bd.getString("update-url");
                        new UpdateMsgDialog(BrtvMarketMainActivity.this, R.style.MenuDialog, newVerStr, oldVerStr).show();
                    }
                    break;

                case SHOW_INSTALL_MSG:
                    bd = msg.getData();
                    if (bd != null) {
                        // Needs only a non-null bundle; it opens the installer on the fixed
                        // files/Apk.apk path.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        String memPath7 = ctx.getFilesDir().getAbsolutePath();
                        i.setDataAndType(Uri.fromFile(new File(memPath7, "Apk.apk")), "application/vnd.android.package-archive");
                        startActivity(i);
                    }
                    break;
                case LAUNCH_DEF:
                    // Opens defLaunchApp, or views defOpenUrl when that package has no launch
                    // intent, and then ends the whole process with System.exit(0).
                    Intent intent = pm.getLaunchIntentForPackage(defLaunchApp);
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(defOpenUrl));
                        startActivity(intent2);
                    }
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks this device with the server before any catalog load. With no wired address it goes
     * straight to LAUNCH_DEF; only an HTTP 302 status leads to VERIFY_USER, and every other
     * result, including an exception, leads to LAUNCH_DEF.
     */
    class VerifyTh extends Thread {
        @Override
        public void run() {
            int resultCode = 0;
            int getDataResCode = 500;

            String mac = getLanMac(ctx);
            StringBuilder machian = new StringBuilder();

            // 没有有线网卡时mac为null
            String macNoColon = mac == null ? null : mac.replaceAll(":", "").toUpperCase().trim();

            // Epoch seconds, sent in the v1-n2 header.
            long v1n2 = System.currentTimeMillis() / 1000;

            String strTmp;

            if (mac == null || mac.equals("")) {
                sendMsg(LAUNCH_DEF, null);
                return;
            }
            try {
                URL u;
                // The launcher key switches to the secondary verification endpoint.
                if ("launcheratv".equals(DesktopMainApp.getStrKey())) {
                    u = new URL("https://market-secondary.example/v1/vexid.php");
                } else {
                    u = new URL(newUrl);
                }
                HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
                // The headers carry the address without colons, in upper case, and the timestamp.
                urlConnection.setRequestProperty("v1-n1", macNoColon);
                urlConnection.setRequestProperty("v1-n2", "" + v1n2);

                urlConnection.setDoInput(true);    //需要输入
                urlConnection.setDoOutput(true);  //需要输出
                urlConnection.setUseCaches(false);  //不允许缓存

                // The body is read before the status code. For an error status getInputStream
                // throws, which lands in the catch with resultCode still 0.
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader bufr = new BufferedReader(isr);
                String str = null;
                while ((str = bufr.readLine()) != null) {
                    machian.append(str);
                }
                resultCode = urlConnection.getResponseCode();
                Log.i(TAG, "responseCode=" + resultCode);
                final String tmpStr = machian.toString().trim();
                Log.d(TAG, "tmpStr = " + tmpStr);
                // Takes the single character that follows "result:" and one more character; for
                // "result: 1" that is "1". Without the label, indexOf gives -1 and the character
                // at 7 is taken. A body too short for the substring throws, which leaves strTmp
                // null. strTmp is only logged.
                int indFe = tmpStr.indexOf("result:");
                // 跳过 "result:" 及其后的一个字符
                indFe += "result:".length() + 1;
                strTmp = tmpStr.substring(indFe, indFe + 1);
            } catch (Exception e) {
                e.printStackTrace();
                strTmp = null;
                Log.e(TAG, "VerifyTh send req err");
            }
            Log.d(TAG, "tmpStr val = " + strTmp);
            // Status 302 alone counts as success; it also switches the window background on the
            // main thread.
            if (resultCode == 302) {
                getDataResCode = 200;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("launcheratv".equals(DesktopMainApp.getStrKey())) {
                            getWindow().getDecorView().setBackgroundResource(R.drawable.atv_market_main_bg);
                        } else {
                            getWindow().getDecorView().setBackgroundResource(R.drawable.brtv_market_main_bg);
                        }
                    }
                });
            }
            if (getDataResCode == 200) {
                sendMsg(VERIFY_USER, null);
            } else {
                sendMsg(LAUNCH_DEF, null);
            }
        }
    }

    /**
     * 更新app
     */
    class UpdateAppTh extends Thread {
        String serUrl = null;
        String newVerStr = null;

        public UpdateAppTh(String newVerStr, String serUrl) {
            this.newVerStr = newVerStr;
            this.serUrl = serUrl;
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Downloads the new build to files/Apk.apk only when newVerStr, read as an
                // integer, exceeds getAppVer(). A non-numeric string throws NumberFormatException,
                // which the catch logs. Afterwards SHOW_UPDATE_MSG carries both version strings.
                int tInt = Integer.valueOf(newVerStr).intValue();
                int appVer = getAppVer();
                if (tInt > appVer) {
                    String save_path = ctx.getFilesDir().getAbsolutePath() + File.separator + "Apk.apk";
                    File save_path_file = new File(save_path);
                    if (save_path_file.exists()) {
                        save_path_file.delete();
                    }
                    URL url = new URL(serUrl);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.connect();
                    is = conn.getInputStream();
                    // Opened world-readable so that the file URI used by SHOW_INSTALL_MSG can be
                    // read by the installer.
                    fos = ctx.openFileOutput("Apk.apk", Context.MODE_WORLD_READABLE);

                    byte[] buf = new byte[1024];
                    int downLen = 0;
                    int readLen = 0;
                    int total = conn.getContentLength();
                    // Reads until the declared Content-Length is reached; when the length is
                    // unknown (-1) the loop does not run.
                    while (downLen < total) {
                        readLen = is.read(buf);
                        fos.write(buf, 0, readLen);
                        downLen += readLen;
                        LogDog.d("==========downLen:" + downLen);
                    }
                    fos.flush();

                    Bundle bd = new Bundle();
                    bd.putString("newVerStr", newVerStr);
                    bd.putString("oldVerStr", String.valueOf(appVer));
                    sendBundleMsg(SHOW_UPDATE_MSG, bd);
                }
            } catch (Exception e) {
                Log.e(TAG, "update err");
                LogDog.d(e);
            } finally {
                serUrl = null;
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e(TAG, "close url err");
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.e(TAG, "close file err");
                    }
                }
            }
        }
    }

    //获取app图标
    class GetAppIconTh extends Thread {

        /**
         * tmpApps is one category's list, shared with the UI, and appOnTitleIndex is that
         * category's index.
         */
        List<APPItem> tmpApps = null;
        int appOnTitleIndex;

        public GetAppIconTh(List<APPItem> tmpApps, int appOnTitleIndex) {
            this.tmpApps = tmpApps;
            this.appOnTitleIndex = appOnTitleIndex;
        }

        @Override
        public void run() {
            // Fetches a logo, one at a time, for each item that has no icon yet and has a
            // non-empty logoUrl, and saves it to the database. Icons cached by earlier runs were
            // already copied in by GetAppTh, so those items are skipped.
            if (tmpApps == null || tmpApps.size() == 0) {
                return;
            }
            HttpURLConnection conn = null;
            int tmpSize = tmpApps.size();
            for (int i = 0; i < tmpSize; i++) {
                final APPItem ai = tmpApps.get(i);
                if (ai.icon != null) {
                    continue;
                }
                final String urlLogo = ai.logoUrl;
                if (urlLogo == null || urlLogo.equals("")) {
                    continue;
                }
                try {
                    URL url = new URL(urlLogo);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Only HTTP 200 is decoded. A stream that fails to decode skips the item, and
                    // the finally block still disconnects.
                    if (conn.getResponseCode() == 200) {
                        Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        if (bitmap == null) {
                            continue;
                        }
                        ai.icon = bitmap;

                        // Updates the visible cell's image only when this category and the item's
                        // page are on screen, at 10 per page for category 0 and 12 for the middle
                        // ones. Other categories, the last one included, show the icon stored on
                        // the item when their page is next loaded.
                        if (titleIndex == appOnTitleIndex) {
                            switch (appOnTitleIndex) {
                                case 0:
                                    int tmpPag = i / 10;
                                    if (pageIndex == tmpPag) {
                                        final int fixPos = i % 10;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                ViewGroup ll = (ViewGroup) tjGridV.getChildAt(fixPos);
                                                if (ll == null) {
                                                    return;
                                                }
                                                ImageView imageView = (ImageView) ll.getChildAt(0);
                                                if (imageView == null) {
                                                    return;
                                                }
                                                imageView.setImageBitmap(ai.icon);
                                            }
                                        });
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    int tmpPag1 = i / 12;
                                    if (pageIndex == tmpPag1) {
                                        final int fixPos = i % 12;
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                ViewGroup ll = (ViewGroup) spYyToolGridV.getChildAt(fixPos);
                                                if (ll == null) {
                                                    return;
                                                }
                                                ImageView imageView = (ImageView) ll.getChildAt(0);
                                                if (imageView == null) {
                                                    return;
                                                }
                                                imageView.setImageBitmap(ai.icon);
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        //保存icon
                        dbHelper.saveIconToTable(ai);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "GetAppIconTh " + urlLogo + " " + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    class ProgressAppSizeTh extends Thread {
        @Override
        public void run() {
            // Copies each managed item's formatted size from appSizeMap into oldSize, leaving null
            // where no size arrived, then asks MHandler to redraw the grid.
            List<APPItem> apps = all.get(attrNum - 1).apps;
            int appInfoNum = apps.size();
            for (int i = 0; i < appInfoNum; i++) {
                APPItem tmpApk = apps.get(i);
                tmpApk.oldSize = appSizeMap.get(tmpApk.packageName);
            }
            mHandler.sendEmptyMessage(GET_APPS_SIZE_OVER);
        }
    }

    /**
     * 下载并解析应用列表
     */
    class GetAppTh extends Thread {
        @Override
        public void run() {
            // The launcher key selects the secondary catalog file.
            String path = "launcheratv".equals(DesktopMainApp.getStrKey()) ? "https://catalog-secondary.example:8880/appbox/data/app/app_atv.xml" : "https://catalog-primary.example:8880/appbox/data/app/appbz.xml";
            SAXParserFactory factory = SAXParserFactory.newInstance();
            InputStream inputStream = null;
            // Up to three attempts: any exception starts over from the download, and break ends
            // the loop after the first full success. Each attempt reassigns all and runs
            // getLocalAppTh again.
            for (int i = 0; i < 3; i++) {
                try {
                    URL url = new URL(path);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    inputStream = conn.getInputStream();

                    XMLSaxTools handler = new XMLSaxTools(ctx, pm);

                    SAXParser parser = factory.newSAXParser();
                    parser.parse(inputStream, handler);
                    // The parser builds one MarketPage per category plus parallel name lists.
                    // attrNum must be set before getLocalAppTh runs, because that method writes
                    // into the last category.
                    all = handler.getVal();
                    attrs = handler.getAttrs();
                    cnnames = handler.getCnNames();
                    twnames = handler.getTwNames();
                    engnames = handler.getEngNames();

                    attrNum = attrs.size();

                    // Icons saved by earlier runs, read before clearTable below empties the table.
                    List<APPItem> localApps = dbHelper.queryAll();
                    getLocalAppTh();

                    //总体
                    for (int iAll = 0; iAll < attrNum; iAll++) {
                        // Page counts round up: 10 per page for category 0, 6 for the last, 12 for
                        // the others. For example, 25 items give 3 pages at 10 and 3 at 12.
                        MarketPage mp = all.get(iAll);
                        mp.total = mp.apps.size();
                        int total = mp.total;
                        if (iAll == 0) {
                            mp.page = total / 10;
                            if ((total % 10) > 0) {
                                mp.page += 1;
                            }
                        } else if (iAll == (attrNum - 1)) {
                            mp.page = total / 6;
                            if ((total % 6) > 0) {
                                mp.page += 1;
                            }
                        } else {
                            mp.page = total / 12;//因为12个应用
                            if ((total % 12) > 0) {
                                mp.page += 1;
                            }
                        }
                    }

                    // aps is the local list. Each catalog item in the other categories is matched
                    // against it through APPItem's equals to derive its status.
                    List<APPItem> aps = all.get(attrNum - 1).apps;
                    int sd = attrNum - 1;
                    // The table is rebuilt from the freshly merged categories, with one saveData
                    // call per category.
                    dbHelper.clearTable();
                    for (int j = 0; j < sd; j++) {
                        List<APPItem> aps_ = all.get(j).apps;
                        int size = aps_.size();
                        for (int k = 0; k < size; k++) {
                            APPItem apkAi = aps_.get(k);
                            // Found locally: the catalog item takes the installed version and the
                            // local item the catalog version. A higher catalog version sets status
                            // 1 on both and copies the download url onto the local item, so the
                            // managed grid can start the update; otherwise the item is installed
                            // (2). Not found: not installed (0).
                            int ipos = aps.indexOf(apkAi);//本地
                            if (ipos >= 0) {
                                APPItem apkAi_ = aps.get(ipos);
                                apkAi.oldVer = apkAi_.oldVer;
                                apkAi_.netVer = apkAi.netVer;
                                if (apkAi.oldVer < apkAi.netVer) {
                                    apkAi_.url = apkAi.url;
                                    apkAi.oldStatus = 1; //更新
                                    apkAi.newStatus = 1; //更新
                                    apkAi_.oldStatus = 1; //更新
                                    apkAi_.newStatus = 1; //更新
                                } else {
                                    apkAi.oldStatus = 2; //安装
                                    apkAi.newStatus = 2; //安装
                                }
                            } else {
                                apkAi.oldStatus = 0; //没安装
                                apkAi.newStatus = 0;
                            }
                            // Reuses a cached icon for the same item, which makes GetAppIconTh
                            // skip it.
                            int ipos1 = localApps.indexOf(apkAi);
                            if (ipos1 >= 0) {
                                APPItem tmpAi2 = localApps.get(ipos1);
                                apkAi.icon = tmpAi2.icon;
                            }
                        }
                        // After category 0 has been merged the UI may start, while later
                        // categories are still being merged on this thread.
                        if (j == 0) { //首页
                            mHandler.sendEmptyMessage(GET_APPS_OVER);
                        }
                        dbHelper.saveData(aps_);
                    }
                    localApps.clear();
                    //获取图标
                    for (int j = 0; j < attrNum; j++) {
                        List<APPItem> aps_ = all.get(j).apps;
                        // One icon thread per category, the last included; they all start together
                        // and run outside the download pool.
                        new GetAppIconTh(aps_, j).start();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "GetAppTh " + e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                            inputStream = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "GetAppTh close input stream err, " + e.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the results of queryPackageSize on a binder thread; the activity's lock guards
     * appSizeMap and the counter. When the count reaches needGetSizeCount, ProgressAppSizeTh
     * applies the sizes and the counter goes back to 0 for the next batch.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private static final String TAG = "AppMarket/PkgSizeObserver";

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            synchronized (BrtvMarketMainActivity.this) {
                appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
                getAppSizeCount++;
                if (needGetSizeCount == getAppSizeCount) {
                    new ProgressAppSizeTh().start();
                    getAppSizeCount = 0;
                }
            }
        }
    }

    /**
     * Used for one newly installed package: stores its size and then always starts
     * ProgressAppSizeTh, without touching the batch counter.
     */
    public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {

        private static final String TAG = "AppMarket/SinglePkgSizeObserver";

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            synchronized (BrtvMarketMainActivity.this) {
                appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
            }
            new ProgressAppSizeTh().start();
        }
    }

    private static Class<?>[] getParamTypes(Class<?> cls, String mName) {
        // Returns the parameter types of the last public method named mName that getMethods lists,
        // inherited ones included, or null when there is none. With overloads, the result depends
        // on getMethods order, which is not specified.
        Class<?>[] cArg = null;
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(mName)) {
                cArg = m.getParameterTypes();
            }
        }
        return cArg;
    }

    /**
     * Downloads one item's APK on a pool thread, draws progress into the visible cell, and passes
     * the file to InstallUtils. On failure, every category's copy of the item returns to its
     * previous status.
     */
    class DownApkTh implements Runnable {
        APPItem appI = null;

        public DownApkTh(APPItem appI) {
            this.appI = appI;
        }

        @Override
        public void run() {
            if (appI == null) {
                return;
            }
            // Parallel lists with one entry per catalog category that holds the item: category
            // index, page and cell, at 10 per page for category 0 and 12 otherwise. For example,
            // index 25 in category 2 gives page 2, cell 1.
            List<Integer> lstTmpMPRes = new ArrayList<>();
            List<Integer> lstTmpMPPagIndex = new ArrayList<>();
            List<Integer> lstTmpMPPos = new ArrayList<>();

            int aSize = attrNum;
            for (int i = 0; i < aSize; i++) {//找到他对应的首页、分类页、我的页。
                List<APPItem> apps = all.get(i).apps;
                if (apps != null) {
                    int id = apps.indexOf(appI);
                    if (id >= 0) {
                        // In the last category the item is marked 3 and no position is recorded,
                        // so its progress is not drawn per cell; in the other categories it is
                        // marked 4.
                        if (i == (aSize - 1)) {
                            APPItem appIAdapter = apps.get(id);
                            appIAdapter.newStatus = 3;
                        } else {
                            lstTmpMPRes.add(i);
                            if (i == 0) {
                                lstTmpMPPos.add(id % 10);
                                lstTmpMPPagIndex.add(id / 10);
                            } else {
                                lstTmpMPPos.add(id % 12);
                                lstTmpMPPagIndex.add(id / 12);
                            }
                            APPItem appIAdapter = apps.get(id);
                            appIAdapter.newStatus = 4;
                        }
                    }
                }
            }
            String apkUrl = appI.url;
            // Items without a download url stop here.
            if (apkUrl == null || apkUrl.equals("")) {
                Log.e(TAG, "apkUrl err");
                return;
            }
            InputStream is = null;
            FileOutputStream os = null;
            boolean flIs = false;
            byte[] buf = new byte[1024];
            if (!apkUrl.startsWith("http://") && !apkUrl.startsWith("https://")) {
                if (apkUrl.endsWith(".apk")) {
                    apkUrl = ("https://") + apkUrl;
                }
            }
            // apkName keeps the leading slash, so a url ending in /dir/app.apk gives /app.apk.
            // APK.apk is used when no slash follows index 0.
            int last = apkUrl.lastIndexOf("/");
            String apkName = "APK.apk";
            if (last > 0) {
                apkName = apkUrl.substring(last);
            }
            // memPath plus apkName: the external path then has two separators in a row, the
            // internal path exactly one.
            String realPath = memPath + apkName;
            File realPathFile = new File(realPath);
            if (realPathFile.exists()) {
                realPathFile.delete();
            }
            try {
                URL url = new URL(apkUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                long total = conn.getContentLength();
                long down = 0;//下载的字节数
                int backLen = 0;
                int lastProgress = 0;
                // When memPath is inside the app's files dir, the file is opened through
                // openFileOutput, which takes a bare name, so the slash is dropped; the result is
                // the same file as realPath. It is private from API 24 and world-readable before
                // that.
                if (memPath.contains(ctx.getPackageName())) {
                    os = ctx.openFileOutput(apkName.substring(1), Build.VERSION.SDK_INT >= 24 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE);
                } else {
                    os = new FileOutputStream(realPath);
                }
                while ((backLen = is.read(buf)) != -1) {
                    os.write(buf, 0, backLen);
                    down += backLen;
                    LogDog.d("========:" + down);
                    // Whole percent done: 3 MB of 12 MB gives 25. Content-Length is -1 when
                    // unknown, which keeps progress at 0.
                    appI.progress = total > 0 ? (int) (100 * down / total) : 0;
                    // Only a change of whole percent reaches the UI.
                    if (lastProgress != appI.progress) {
                        lastProgress = appI.progress;
                        // Both indexOf calls return the first match, so the cell is updated only
                        // when the first entry for the shown category is also the first entry for
                        // the shown page. Each continue only skips the UI update; reading goes on.
                        int ifI = lstTmpMPRes.indexOf(titleIndex);
                        int ifIn = lstTmpMPPagIndex.indexOf(pageIndex);
                        if (ifI >= 0 && ifI == ifIn) {
                            if (titleIndex == (attrNum - 1)) {//我的页面
                                continue;
                            }
                            final int fifIn = lstTmpMPPos.get(ifIn);
                            if (fifIn < 0) {//没有这个对象
                                continue;
                            }
                            ViewGroup viewV;
                            if (titleIndex == 0) {
                                viewV = (ViewGroup) tjGridV.getChildAt(fifIn);
                            } else {
                                viewV = (ViewGroup) spYyToolGridV.getChildAt(fifIn);
                            }
                            if (viewV == null) {
                                continue;
                            }
                            FrameLayout secondV = (FrameLayout) viewV.getChildAt(1);
                            if (secondV == null) {
                                continue;
                            }
                            final ProgressBar progressBar = (ProgressBar) secondV.getChildAt(0);
                            if (progressBar != null) {//更新进度条
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setProgress(appI.progress);
                                    }
                                });
                            }
                            final TextView textV = (TextView) secondV.getChildAt(1);
                            if (textV != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textV.setText(ctx.getResources().getString(R.string.installing));
                                    }
                                });
                            }
                        }
                    }
                }
                // Installer path by API level: from 26 clientInstall, from 24 to 25 installAPK
                // with this package name, older levels installAPK with the path alone. flIs
                // carries the result InstallUtils reports.
                if (Build.VERSION.SDK_INT >= 26) {
                    flIs = InstallUtils.clientInstall(realPath);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    flIs = InstallUtils.installAPK(realPath, getPackageName());
                } else {
                    flIs = InstallUtils.installAPK(realPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "DownApkTh " + realPath + " err");
                flIs = false;
            } finally {

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "DownApkTh close os err");
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "DownApkTh close is err");
                    }
                }
            }
            // On any failure, each category's copy goes back to the oldStatus set by the last
            // merge, a toast names the item, and the visible grid's adapter is told to redraw.
            if (!flIs) {
                for (int i = 0; i < attrNum; i++) {
                    int pos = all.get(i).apps.indexOf(appI);
                    if (pos >= 0) {
                        all.get(i).apps.get(pos).newStatus = all.get(i).apps.get(pos).oldStatus;
                    }
                }
                sendMsg(SHOW_APP_MSG, appI.title + "  " + ctx.getResources().getString(R.string.download_fail));
                // Picks the grid for titleIndex: the category 0 grid for 0, the managed grid for
                // the last index, and the shared middle grid otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//重新显示应用状态
                        ((BaseAdapter) (titleIndex == 0 ? tjGridV : titleIndex == (attrNum - 1) ? glGridV : spYyToolGridV).getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
