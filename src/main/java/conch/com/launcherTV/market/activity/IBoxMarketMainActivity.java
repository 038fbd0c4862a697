/*
 * Runs an app market behind a check: VerifyTh posts the device MAC and a timestamp, and only a 302
 * reply loads the market. Any other result launches a default app or opens a default page, then
 * exits. GetAppTh parses the app list into pages, puts installed non-system apps on the last page,
 * and marks each listed app as not installed, updatable or installed by version. Selecting a title
 * shows one of three layouts, and clicking an app downloads and installs it or launches it.
 * Download threads and a package receiver update shared APPItem objects and redraw the grids.
 */
package conch.com.launcherTV.market.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.IBoxSpYYAppAdapter;
import conch.com.launcherTV.market.IBoxTJAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.market.adapter.MainImageAdapter;
import conch.com.launcherTV.pubilc.Configs;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.Utils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

/**
 * The launcheribox market: titles from the app list, the first page recommended apps, the last
 * page the local apps (manage), the others an app grid.
 */
public class IBoxMarketMainActivity extends Activity {
    /**
     * Message codes for MHandler; they only need to differ from one another.
     */
    private final static int GET_APPS_OVER = 1;
    private final static int VERIFY_USER = 4;
    private final static int SHOW_APP_MSG = 5;
    private final static int LAUNCH_DEF = 8;

    private Context ctx;
    private PackageManager pm;
    private DBHelper dbHelper;
    /**
     * Created on the main thread in onCreate, so every message it handles, including those from
     * sendMsg on background threads, runs on the UI thread.
     */
    public static MHandler mHandler;

    /**
     * Pages in title order, parallel to attrs. Index 0 is the recommended page and index attrNum -
     * 1 is the local apps page.
     */
    private List<MarketPage> all;
    private List<String> attrs;
    /**
     * Number of pages; it stays 0 until GetAppTh has parsed the list.
     */
    private int attrNum = 0;
    /**
     * Which slice of six apps on page 0 is shown; it is reset to 0 whenever a title is selected.
     */
    private int pageIndex = 0;
    private String memPath = null;

    private TvRecyclerView rv_recycler_view;
    /**
     * The three layouts: 0 for recommended, 1 for an ordinary app grid, 2 for the local apps.
     * showGridData keeps exactly one of them visible.
     */
    private RelativeLayout[] rootVArr = new RelativeLayout[3];
    private MGridView tjGridV;
    private MGridView spYyToolGridV;
    private MGridView glGridV;

    private String defLaunchApp = "com.android.vending";
    private String defOpenUrl = "https://play.google.com";
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Three fixed threads for downloads. Further DownApkTh tasks wait in the unbounded queue, and
     * the core threads do not time out by default.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.MINUTES, queue);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ibox_market_activity_main);
        ctx = getApplicationContext();
        pm = ctx.getPackageManager();
        dbHelper = new DBHelper(ctx);
        mHandler = new MHandler();
        // Downloaded files go into the app's private files directory.
        memPath = ctx.getFilesDir().getAbsolutePath();

        rootVArr[0] = (RelativeLayout) findViewById(R.id.tj_root);
        rootVArr[1] = (RelativeLayout) findViewById(R.id.other_root_v);
        rootVArr[2] = (RelativeLayout) findViewById(R.id.gl_root_v);
        tjGridV = (MGridView) findViewById(R.id.app_gridView);
        spYyToolGridV = (MGridView) findViewById(R.id.other_gridView);
        glGridV = (MGridView) findViewById(R.id.gl_gridView);
        rv_recycler_view = (TvRecyclerView) findViewById(R.id.rv_recycler_view);
        rv_recycler_view.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {
            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Every title change starts the recommended page again from its first slice.
                pageIndex = 0;
                showGridData(position);
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
            }
        });

        AdapterView.OnItemClickListener appClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the clicked grid's own adapter, so one listener serves all
                // three grids.
                APPItem appItem = (APPItem) parent.getAdapter().getItem(position);
                // Status codes as this class sets them: 0 not installed, 1 newer version
                // available, 2 installed and current, 3 queued, 4 downloading. Only 0 and 1 start
                // a download, so clicking a busy item does nothing.
                switch (appItem.newStatus) {
                    case 0:
                    case 1:
                        // The status is set before queuing so the redraw shows it at once and a
                        // repeat click falls to the default case.
                        appItem.newStatus = 3;
                        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                        executor.execute(new DownApkTh(appItem));
                        break;
                    case 2:
                        launchApp(appItem);
                        break;
                    default:
                        break;
                }
            }
        };
        tjGridV.setOnItemClickListener(appClick);
        // The recommended page shows 6 apps a page (IBoxTJAppAdapter shows at most 6): the remote
        // turns the page at the grid's left and right edges.
        tjGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int sel = tjGridV.getSelectedItemPosition();
                // Ceiling of the app count divided by 6: 13 apps give (13+5)/6 = 3 pages. With
                // fewer than 2 pages the keys move the selection normally.
                int pages = (all.get(0).apps.size() + 5) / 6;
                if (event.getAction() != KeyEvent.ACTION_DOWN || pages < 2) {
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (sel % 3 == 2 || sel == tjGridV.getCount() - 1)) {
                    pageIndex = (pageIndex + 1) % pages;
                    sel = sel - sel % 3;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && sel % 3 == 0) {
                    // Adding pages before subtracting 1 keeps the modulo non-negative, so page 0
                    // of 3 wraps to page 2. The selection moves to the last column of its row, so
                    // 3 becomes 5.
                    pageIndex = (pageIndex + pages - 1) % pages;
                    sel = sel + 2;
                } else {
                    return false;
                }
                showGridData(0);
                // Clamped because the new page may hold fewer tiles; sel 5 on a page of 4 tiles
                // selects 3.
                tjGridV.setSelection(Math.min(sel, tjGridV.getCount() - 1));
                return true;
            }
        });
        spYyToolGridV.setOnItemClickListener(appClick);
        glGridV.setOnItemClickListener(appClick);
        glGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                APPItem item = (APPItem) glGridV.getSelectedItem();
                // MENU on a local app opens the system uninstall screen; the receiver updates the
                // lists once the package is actually removed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU && item != null) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", item.packageName, null)));
                    return true;
                }
                return false;
            }
        });

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        // Registered before any list exists; onReceive returns early until GET_APPS_OVER has given
        // the title list its adapter.
        registerReceiver(appReceiver, intentFilter);
        // Verification runs first and decides whether the market is loaded at all.
        new VerifyTh().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appReceiver);
        // shutdown lets queued downloads finish but accepts no new tasks.
        executor.shutdown();
    }

    /** Follows installs and uninstalls: the apps' status, and the manage page's list. */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (rv_recycler_view.getAdapter() == null) {
                return; // no list shown yet: GetAppTh reads the installed apps itself
            }
            // local serves as the equals key against the listed items and, while the package still
            // exists, as its new entry on the manage page.
            String pn = intent.getData().getSchemeSpecificPart();
            APPItem local = new APPItem(null, pn, null, 0, 2, null, 0, 0, null, null, null, null, null);
            List<APPItem> landYToolList = all.get(attrNum - 1).apps;
            // Any old entry is removed first, so an update or change replaces the entry instead of
            // adding a second one.
            landYToolList.remove(local);
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pn, 0);
                local.title = appInfo.loadLabel(pm).toString();
                local.icon = Utils.drawableToBitmap(appInfo.loadIcon(pm));
                local.oldVer = pm.getPackageInfo(pn, 0).versionCode;
                // Appended at the end rather than in sorted position, so a newly installed app
                // shows last on the manage page.
                landYToolList.add(local);
            } catch (PackageManager.NameNotFoundException e) {
                // No such package means it was removed. Status 0 is copied to the market entries
                // below, and no manage entry is added.
                local.newStatus = 0;
            }
            // Only the pages before the last are market pages. Each copy of the app there takes
            // the local version and status, oldStatus included, so a later failed download falls
            // back to it.
            for (int i = 0; i < attrNum - 1; i++) {
                for (APPItem app : all.get(i).apps) {
                    if (app.equals(local)) {
                        app.oldVer = local.oldVer;
                        app.oldStatus = local.newStatus;
                        app.newStatus = local.newStatus;
                    }
                }
            }
            refreshGrids();
            // The manage page's grid gets a fresh adapter only while that layout is showing.
            if (rootVArr[2].getVisibility() == View.VISIBLE) {
                showGridData(attrNum - 1);
            }
        }
    };

    private void showGridData(int position) {
        List<APPItem> apps = all.get(position).apps;
        // Position 0 picks layout 0, the last position picks layout 2, and anything else picks
        // layout 1. With a single page, position 0 wins and it shows as the recommended page.
        int root = position == 0 ? 0 : (position == attrNum - 1 ? 2 : 1);
        for (int i = 0; i < rootVArr.length; i++) {
            rootVArr[i].setVisibility(i == root ? View.VISIBLE : View.GONE);
        }
        if (root == 0) {
            // The slice runs from pageIndex*6 up to min(size, pageIndex*6+6), so with 13 apps page
            // 2 shows only item 12.
            tjGridV.setAdapter(new IBoxTJAppAdapter(ctx, apps.subList(pageIndex * 6, Math.min(apps.size(), pageIndex * 6 + 6))));
        } else if (root == 1) {
            spYyToolGridV.setAdapter(new IBoxSpYYAppAdapter(ctx, apps, null));
        } else {
            glGridV.setAdapter(new IBoxSpYYAppAdapter(ctx, apps, "gl"));
        }
    }

    /** Shows changed statuses, progress and icons of the shared items. */
    private void refreshGrids() {
        // Each grid redraws from the shared APPItem objects, so a change in status, progress or
        // icon shows wherever the app appears.
        for (GridView grid : new GridView[]{tjGridV, spYyToolGridV, glGridV}) {
            // A grid that never got an adapter is skipped.
            if (grid.getAdapter() != null) {
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public void launchApp(APPItem appItem) {
        Intent mainIntent = pm.getLaunchIntentForPackage(appItem.packageName);
        if (mainIntent != null) {
            startActivity(mainIntent);
        } else {
            // The toast goes through sendMsg and MHandler, which shows it on the UI thread from
            // any caller.
            sendMsg(SHOW_APP_MSG, String.format(ctx.getResources().getString(R.string.launch_app_fail), appItem.title));
        }
    }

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

    /**
     * Runs on GetAppTh's thread and appends to the last page, so it needs all and attrNum set by
     * the parse first.
     */
    public void getLocalAppTh() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        // Sorted by display name, so the manage page lists apps alphabetically.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<APPItem> landYToolList = all.get(attrNum - 1).apps;
        for (ResolveInfo ri : apps) {
            try {
                ActivityInfo aInfo = ri.activityInfo;
                ApplicationInfo appInfo = aInfo.applicationInfo;
                String pn = appInfo.packageName.trim();
                // System apps and this app itself are left out.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || getPackageName().equals(pn)) {
                    continue;
                }
                PackageInfo pi = pm.getPackageInfo(pn, 0);
                Bitmap icon = Utils.drawableToBitmap(aInfo.loadIcon(pm));
                int ver = pi.versionCode;
                // Both version fields get the installed version, and the status is 2.
                landYToolList.add(new APPItem(ri.loadLabel(pm).toString(), pn, icon, 0,
                        2, null, ver, ver, null, null, null, null, null));
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("GetLocalAppTh err, " + e.toString());
            }
        }
    }

    class VerifyTh extends Thread {
        @Override
        public void run() {
            String mac = ObtainMac.findMac();
            // With no MAC the request is skipped and the default path is taken at once.
            if (mac == null || mac.equals("")) {
                sendMsg(LAUNCH_DEF, null);
                return;
            }
            // The MAC as upper-case hex without colons, with the current time in seconds, goes out
            // in the two request headers.
            String macStr = mac.replaceAll(":", "").toUpperCase().trim();
            long time = System.currentTimeMillis() / 1000;
            int responseCode = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(Configs.iboxValidation).openConnection();
                conn.setRequestProperty("v1-n1", macStr);
                conn.setRequestProperty("v1-n2", "" + time);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The body is read only for logging; the decision rests on the response code
                // alone.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                // A connection failure skips this line and leaves responseCode at 0.
                responseCode = conn.getResponseCode();
                LogDog.d("tmpStr = " + sb.toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("VerifyTh send req err");
            }
            LogDog.i("responseCode=" + responseCode);
            // Only a 302 code loads the market; any other code, or 0 after a failure, takes the
            // default path.
            if (responseCode == 302) {
                sendMsg(VERIFY_USER, null);
            } else {
                sendMsg(LAUNCH_DEF, null);
            }
        }
    }

    class GetAppTh extends Thread {
        @Override
        public void run() {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Up to three tries; a full success breaks out, and each failure is logged before the
            // next try.
            for (int i = 0; i < 3; i++) {
                InputStream is = null;
                try {
                    URLConnection urlConnection = new URL(Configs.iboxGetAppInfo).openConnection();
                    urlConnection.connect();
                    is = urlConnection.getInputStream();
                    XMLSaxTools mXmlSaxTools = new XMLSaxTools(ctx, pm);
                    spf.newSAXParser().parse(is, mXmlSaxTools);
                    all = mXmlSaxTools.getVal();
                    attrs = mXmlSaxTools.getAttrs();
                    attrNum = attrs.size();

                    // Icons saved by earlier runs, read before the table is cleared below.
                    List<APPItem> tempList = dbHelper.queryAll();
                    // Fills the last page with the installed apps, which the market pages are
                    // compared against below.
                    getLocalAppTh();
                    List<APPItem> yToolsList = all.get(attrNum - 1).apps;
                    dbHelper.clearTable();
                    for (int i1 = 0; i1 < attrNum - 1; i1++) {
                        List<APPItem> stemp = all.get(i1).apps;
                        for (APPItem app : stemp) {
                            int pos = yToolsList.indexOf(app);
                            if (pos >= 0) {
                                APPItem app1Temp = yToolsList.get(pos);
                                app.oldVer = app1Temp.oldVer;
                                app1Temp.netVer = app.netVer;
                                // An older install gives status 1 on both copies, and the manage
                                // entry gets the market URL, so clicking either one downloads the
                                // update. Installed 3 with market 5 gives 1; market 3 gives 2.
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
                                // Not installed: status 0, so a click downloads it.
                                app.oldStatus = 0;
                                app.newStatus = 0;
                            }
                            pos = tempList.indexOf(app);
                            if (pos >= 0) {
                                // Reuses the cached icon, so GetAppIconTh skips this item.
                                app.icon = tempList.get(pos).icon;
                            }
                        }
                        // The table was cleared above and is refilled from this load's market
                        // pages, one page at a time.
                        dbHelper.saveData(stemp);
                    }
                    // The UI is built before the icons arrive; GetAppIconTh fills them in and
                    // redraws as each one lands.
                    mHandler.sendEmptyMessage(GET_APPS_OVER);
                    new GetAppIconTh().start();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.e("GetAppTh " + e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** One thread for all pages: DBHelper closes its database after each write. */
    class GetAppIconTh extends Thread {
        public void run() {
            List<APPItem> items = new ArrayList<APPItem>();
            for (MarketPage page : all) {
                items.addAll(page.apps);
            }
            for (APPItem item : items) {
                // Skips items that already have an icon, cached or local, and items with no logo
                // URL.
                if (item.icon != null || item.logoUrl == null || item.logoUrl.equals("")) {
                    continue;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(item.logoUrl).openConnection();
                    conn.connect();
                    // Only a 200 reply is decoded, and a null Bitmap from undecodable data is
                    // skipped.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
                        if (bm != null) {
                            item.icon = bm;
                            // Stored so the next load can reuse the icon through queryAll.
                            dbHelper.saveIconToTable(item);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshGrids();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDog.e("GetAppIconTh " + item.logoUrl + " " + e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }
    }

    /**
     * A task for the executor, one per clicked app.
     */
    class DownApkTh implements Runnable {
        APPItem appItem;

        public DownApkTh(APPItem appItem) {
            this.appItem = appItem;
        }

        @Override
        public void run() {
            // Sets status 4 on the matching item on every page that lists it, the manage page
            // included.
            for (MarketPage page : all) {
                int pos = page.apps.indexOf(appItem);
                if (pos >= 0) {
                    page.apps.get(pos).newStatus = 4;
                }
            }
            boolean isInstalled = false;
            String apkUrl = appItem.url;
            String apkPath = null;
            FileOutputStream os = null;
            InputStream is = null;
            try {
                // The file name is the URL's last path segment with its slash, so ".../x/app.apk"
                // gives memPath + "/app.apk".
                apkPath = memPath + apkUrl.substring(apkUrl.lastIndexOf("/"));
                URLConnection conn = new URL(apkUrl).openConnection();
                conn.connect();
                is = conn.getInputStream();
                // getContentLength gives -1 when the server sends no length.
                int n = conn.getContentLength();
                os = new FileOutputStream(apkPath);
                byte[] buf = new byte[1024];
                long total = 0;
                int ch;
                while ((ch = is.read(buf)) != -1) {
                    os.write(buf, 0, ch);
                    total += ch;
                    // Percent of bytes received: 512 KB of 2048 KB gives 25. An unknown length
                    // keeps the progress at 0.
                    int progress = n > 0 ? (int) ((total * 100) / n) : 0;
                    // The grids are redrawn only when the whole percent changes, at most 101
                    // times, rather than once for every 1 KB block.
                    if (progress != appItem.progress) {
                        appItem.progress = progress;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshGrids();
                            }
                        });
                    }
                }
                os.flush();
                // The install call is chosen by API level: 26 and up, 24 and 25 with this app's
                // package name, and older levels by path alone.
                if (Build.VERSION.SDK_INT >= 26) {
                    isInstalled = InstallUtils.clientInstall(apkPath);
                } else if (Build.VERSION.SDK_INT >= 24) {
                    isInstalled = InstallUtils.installAPK(apkPath, getPackageName());
                } else {
                    isInstalled = InstallUtils.installAPK(apkPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("DownApkTh " + apkPath + " err");
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed download or install puts each copy back to oldStatus and shows
            // download_fail. On success the status stays 4 until the package receiver sets it from
            // the installed version.
            if (!isInstalled) {
                for (MarketPage page : all) {
                    int pos = page.apps.indexOf(appItem);
                    if (pos >= 0) {
                        page.apps.get(pos).newStatus = page.apps.get(pos).oldStatus;
                    }
                }
                sendMsg(SHOW_APP_MSG, appItem.title + "  " + ctx.getResources().getString(R.string.download_fail));
            }
            // Redrawn in both cases, so the restored or final status shows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshGrids();
                }
            });
        }
    }

    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case GET_APPS_OVER:
                    // The title list is built from attrs, and page 0 is shown right away rather
                    // than waiting for a selection event.
                    MainImageAdapter adapter = new MainImageAdapter(DesktopMainApp.getAppCtx());
                    adapter.setDatas(attrs);
                    rv_recycler_view.setAdapter(adapter);
                    rv_recycler_view.setSelectedItemAtCentered(true);
                    showGridData(0);
                    rv_recycler_view.setSelection(0);
                    break;
                case VERIFY_USER:
                    // The check passed, so the app list loads on a new thread.
                    new GetAppTh().start();
                    break;
                case SHOW_APP_MSG:
                    if (b != null) {
                        View v = LayoutInflater.from(ctx).inflate(R.layout.show_toast_layout, null);
                        ((TextView) v.findViewById(R.id.msg_text_v)).setText(b.getString("content"));
                        Toast toast = new Toast(IBoxMarketMainActivity.this);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(v);
                        toast.show();
                    }
                    break;
                case LAUNCH_DEF:
                    // Default path: launch the default package if it is installed, otherwise open
                    // the default URL with ACTION_VIEW, then end the whole process with
                    // System.exit(0).
                    Intent mainIntent = pm.getLaunchIntentForPackage(defLaunchApp);
                    if (mainIntent != null) {
                        startActivity(mainIntent);
                    } else {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        i.setData(Uri.parse(defOpenUrl));
                        startActivity(i);
                    }
                    System.exit(0);
                    break;
                default:
                    break;
            }
        }
    }
}
