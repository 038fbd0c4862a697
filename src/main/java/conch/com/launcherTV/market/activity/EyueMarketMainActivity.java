/*
 * Runs a TV app market screen that loads only after a background check reads the wired MAC address
 * and posts it with a timestamp. A temporary-redirect reply lets the market load, and any other
 * outcome starts a default package or URL and ends the process. Once the market may load, one
 * thread parses the catalogue XML into category pages, appends the locally installed user apps as
 * the last page, works out each app's install or update status and fills three grids through the
 * main-thread handler, while another thread checks for a newer build of this app. D-pad focus
 * moves between a title row, a featured image and paged grids, and all grids share pageIndex and
 * curSelIndex. Downloads run on a three-thread pool, and a package broadcast receiver keeps
 * statuses and cells in step with installs and removals.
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
import android.support.annotation.RequiresApi;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.owen.tvrecyclerview.widget.TvRecyclerView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.market.XMLSaxUpdateTools;
import conch.com.launcherTV.market.adapter.MainImageAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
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

/**
 * Most fields are shared between the UI thread and the worker threads started here; the lists in
 * all are filled by GetAppTh and then read and changed by listeners, the package receiver and
 * download tasks alike.
 */
public class EyueMarketMainActivity extends Activity{
    private static final String TAG="AppMarket/Main";
    private Context ctx;
    /**
     * Message codes handled by MHandler; GET_APPS_OVER is sent once the first category is merged
     * and GET_APPS_SIZE_OVER once package sizes have been copied into the installed-apps page.
     */
    private static final int GET_APPS_SIZE_OVER=3;
    private static final int GET_APPS_OVER=1;
    private static final int VERIFY_USER=4;
    private static final int SHOW_APP_MSG=5;
    private static final int SHOW_UPDATE_MSG=6;
    /**
     * Handled by MHandler by installing the Apk.apk that UpdateAppTh writes into the internal
     * files directory.
     */
    public static final int SHOW_INSTALL_MSG=7;
    private static final int LAUNCH_DEF=8;
    public static final int UPDATE_VIEW_STATUS=9;
    private DBHelper dbHelper;
    private LinearLayout titleSecondV;
    private RelativeLayout tjImgV;
    private boolean REQUEST_PERMISSION=true;
    public static final int REQUEST_STORAGE=0;
    /**
     * Download directory chosen in onCreate: the external storage root with a trailing separator,
     * or the internal files directory without one; DownApkTh appends a name that starts with a
     * slash, and checks whether this path contains the package name to choose how it writes.
     */
    private String memPath=null;
    private GridView tjGridV;
    private GridView spYyToolGridV;
    private GridView glGridV;
    /**
     * Category pages parsed from the catalogue; index 0 is the featured page shown 10 apps per
     * page, the last index (attrNum - 1) holds installed user apps shown 6 per page, and the ones
     * in between are shown 12 per page.
     */
    private List<MarketPage> all;
    /**
     * Containers of the three grid layouts: featured, the shared 12-per-page category grid, and
     * the installed-apps grid; showGridData makes the one for the chosen title visible and hides
     * the others.
     */
    private RelativeLayout []rootVArr=new RelativeLayout[3];
    /**
     * Position of the selected title, which is also the index into all for the grid being shown.
     */
    private int titleIndex=0;
    /**
     * Number of categories, set from attrs.size() in GetAppTh; attrNum - 1 addresses the
     * installed-apps page everywhere in this class.
     */
    private int attrNum=0;
    private List<String> attrs;
    private String curAttr;
    private PackageManager pm;
    /**
     * Maps a package name to its formatted code size; the size observers write it from binder
     * callbacks and ProgressAppSizeTh reads it, and each access locks on the map itself.
     */
    private HashMap<String,String> appSizeMap;
    /**
     * Counts size callbacks; when it equals needGetSizeCount, which getLocalAppTh sets to the
     * number of installed apps, PkgSizeObserver starts the copy thread and resets the count to 0.
     */
    private int getAppSizeCount=0;
    private int needGetSizeCount=0;
    /**
     * Selected cell within the current grid page, not an index into the whole list; the full index
     * is curSelIndex plus pageIndex times the page size of 10, 12 or 6.
     */
    private int curSelIndex=0;
    /**
     * Zero-based page shown in the active grid; showGridData resets it to 0 when it switches
     * category.
     */
    private int pageIndex=0;
    /**
     * Static and created in onCreate on the main thread, so its messages are handled on that
     * thread; worker threads report results through sendMsg and sendBundleMsg.
     */
    public static MHandler mHandler;
    private ReadWriteLock rwl=new ReentrantReadWriteLock();
    private BlockingQueue<Runnable> queue=new LinkedBlockingQueue<Runnable>();
    /**
     * Fixed pool of three threads with an unbounded queue, so at most three downloads run at once
     * and later ones wait their turn in order.
     */
    private ThreadPoolExecutor executor=new ThreadPoolExecutor(3,3,10, TimeUnit.MINUTES,queue);
    //change status app
    private APPItem changeStatusAppItem=null;
    private GLAppAdapter glAdapter=null;
    private AppAdapter adapter=null;
    /**
     * Single focus frame that imgSel moves over whichever view is selected; it belongs to no grid.
     */
    private RelativeLayoutImageSelecter imgSelV;
    private TvRecyclerView rv_recycler_view;
    /**
     * Package started by LAUNCH_DEF, or the URL below opened when that package has no launch
     * intent.
     */
    private String defLaunchApp="com.android.vending";
    private String defOpenUrl="https://play.google.com";
    private TextView verTextV;
    private Animation bigAnim;
    /**
     * Sets up views, adapters and every key, focus, click and selection listener, then registers
     * the package receiver and starts VerifyTh. The listeners read all, which is only filled after
     * verification posts VERIFY_USER and GetAppTh has parsed the catalogue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyue_market_activity_main);
        ctx=getApplicationContext();
        pm = ctx.getPackageManager();
        dbHelper = new DBHelper(this.ctx);
        mHandler = new MHandler();
        appSizeMap = new HashMap<String, String>();

        // External storage is used only when mounted; otherwise downloads go to internal storage,
        // whose path contains the package name, and that switches DownApkTh to openFileOutput.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            memPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            memPath = ctx.getFilesDir().getAbsolutePath();
        }
        bigAnim= AnimationUtils.loadAnimation(ctx,R.anim.scale_big);
        bigAnim.setFillAfter(true);
        rootVArr[0] = (RelativeLayout)findViewById(R.id.tj_root);
        rootVArr[1] = (RelativeLayout)findViewById(R.id.other_root_v);
        rootVArr[2] = (RelativeLayout)findViewById(R.id.gl_root_v);
        imgSelV = (RelativeLayoutImageSelecter)findViewById(R.id.img_sel);
        tjImgV=(RelativeLayout) findViewById(R.id.rl_img_title);
        rv_recycler_view = (TvRecyclerView)findViewById(R.id.rv_recycler_view);
        rv_recycler_view.setOnItemListener(new TvRecyclerView.OnItemListener() {
            @Override
            public void onItemPreSelected(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void onItemSelected(TvRecyclerView parent, View itemView, int position) {
                // Selecting a title switches the visible grid at once, so moving along the title
                // row previews each category.
                titleIndex = position;
                imgSel(itemView,R.drawable.eyue_kind_title_focus,20,-20,10,-10);
                showGridData(position);
                final int finalPosition = position;
                // A new key listener is attached on every selection and captures this position;
                // DPAD_DOWN makes only the grid for that position focusable, so focus can leave
                // the title row into it.
                itemView.setOnKeyListener(new View.OnKeyListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                                // Position 0 maps to the featured grid, 1 to 3 to the shared
                                // 12-per-page grid and 4 to the installed-apps grid; other
                                // positions make no grid focusable.
                                switch (finalPosition) {
                                    case 0:
                                        tjGridV.setFocusable(true);
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        spYyToolGridV.setFocusable(true);
                                        spYyToolGridV.setSelection(0);
                                        break;
                                    case 4:
                                        glGridV.setFocusable(true);
                                        glGridV.setSelection(0);
                                        break;
                                }
                                // The title keeps a selected-but-unfocused background while focus
                                // is in the grid; the grids set the tm colour back when focus
                                // returns up.
                                rv_recycler_view.getChildAt(finalPosition).findViewById(R.id.kind_title_item).setBackground(getResources().getDrawable(R.drawable.eyue_title_sel_nofocus));
                            }else if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && finalPosition==4){
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                LogDog.d("==============onItemClick:"+position);
            }
        });

        // Clicking the featured image queues every recommended app that is not installed or needs an update
        tjImgV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                List<APPItem> tmpList;
                tmpList = all.get(0).apps;
                int listSize = tmpList.size();
                // Walks the whole featured list, not just the visible page; items with status 0 or
                // 1 become 3 and are queued, and any other status is left as it is.
                for (int i = 0; i < listSize; i++) {
                    APPItem app = all.get(0).apps.get(i);
                    switch (app.newStatus) {
                        case 0:
                        case 1:
                            app.newStatus = 3;
                            // The featured grid shows 10 per page, so item 13 sits on page 1, cell
                            // 3; only a cell on the page being shown is updated on screen.
                            int tmpPageIndex = i / 10;
                            int tmpGridPos = i % 10;
                            if (titleIndex == 0 && pageIndex == tmpPageIndex) {
                                View zeroAnimV = tjGridV.getChildAt(tmpGridPos);
                                if (zeroAnimV != null) {
                                    DownloadLoadingView progressBar = (DownloadLoadingView) zeroAnimV.findViewById(R.id.app_status_progress_bar);
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                    TextView statusV = (TextView) zeroAnimV.findViewById(R.id.app_status_v);
                                    if (statusV != null) {
                                        statusV.setBackgroundColor(Color.TRANSPARENT);
                                        statusV.setText(ctx.getResources().getString(R.string.wait_install));
                                    }
                                }
                            }
                            // The Thread only serves as a Runnable here; the pool thread calls its
                            // run, which in turn runs DownApkTh.
                            DownApkTh downApkTh = new DownApkTh(app);
                            Thread th = new Thread(downApkTh);
                            executor.execute(th);
                            break;
                    }
                }
            }
        });

        // Key 19 is DPAD_UP and 22 is DPAD_RIGHT; returning false leaves the normal focus search
        // to move focus after this bookkeeping.
        tjImgV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Going up returns focus to the title, makes the featured grid non-focusable
                    // so it cannot take focus back, and sets the title background to the tm
                    // colour.
                    if (19 == keyCode) {
                        rv_recycler_view.setSelection(titleIndex);
                        tjGridV.setFocusable(false);
                        rv_recycler_view.getChildAt(titleIndex).findViewById(R.id.kind_title_item).setBackgroundColor(getResources().getColor(R.color.tm));
                    }else if(22==keyCode && all.get(0).apps.size()>0){
                        loadTJGridData(all.get(0).apps,0,false,true,false);
                        imgSel(tjGridV.getChildAt(0),R.drawable.eyue_app_item_focus,40,40,20,20);
                    }
                }
                return false;
            }
        });

        // The frame follows the image while it has focus; when focus is lost only its animation is
        // cleared, and the next imgSel call moves the frame.
        tjImgV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG,"tjImgV onFocusChange "+hasFocus);
                if(hasFocus){
                    imgSel(tjImgV,R.drawable.eyue_tj_sel_img,46,46,23,23);
                }else{
                    tjImgV.clearAnimation();
                }
            }
        });
        tjGridV= (GridView) findViewById(R.id.app_gridView);
        spYyToolGridV= (GridView) findViewById(R.id.other_gridView);
        glGridV=(GridView)findViewById(R.id.gl_gridView);
        glAdapter=new GLAppAdapter(ctx,null);
        adapter=new AppAdapter(ctx,null);

        // The featured and category grids start with the same empty adapter; the load methods
        // later replace each with an adapter for one page.
        tjGridV.setAdapter(adapter);
        spYyToolGridV.setAdapter(adapter);
        glGridV.setAdapter(glAdapter);
        // Only key-down events act, and every branch returns false so the grid still performs its
        // own focus movement.
        tjGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_UP){
                    return false;
                }
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Cells 0 to 4 form the top row of the five-column grid, so up from there
                        // goes back to the title row.
                        if(curSelIndex>=0 && 5>curSelIndex) {
                            rv_recycler_view.setSelection(titleIndex);
                            tjGridV.setFocusable(false);
                            rv_recycler_view.getChildAt(titleIndex).findViewById(R.id.kind_title_item).setBackgroundColor(getResources().getColor(R.color.tm));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // On column 0 (cells 0 and 5), left hands focus to the featured image;
                        // setSelection(-1) clears the grid's selection first.
                        if(curSelIndex%5==0){
                            tjGridV.setSelection(-1);
                            tjImgV.setFocusable(true);
                            tjImgV.setFocusableInTouchMode(true);
                            tjImgV.requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right on the last column (cells 4 and 9) or in a single-cell grid flips
                        // to the next page, wrapping from the last page back to 0.
                        if((curSelIndex+1)%5==0 || 1==tjGridV.getAdapter().getCount()){
                            MarketPage marketPage=all.get(0);
                            int tmpPage=marketPage.page;
                            // A page count of 0 means an empty list, and a wrapped page equal to
                            // the current one means there is a single page; in both cases nothing
                            // reloads and the grid handles the key itself.
                            if(0==tmpPage){
                                return false;
                            }
                            int tmpPageIndex=pageIndex+1;
                            if(tmpPageIndex>=tmpPage){
                                tmpPageIndex=0;
                            }
                            if(tmpPageIndex==pageIndex){
                                return false;
                            }
                            pageIndex=tmpPageIndex;
                            List<APPItem> listItem=marketPage.apps;
                            // Subtracting 4 moves to the first column of the same row, so 9
                            // becomes 5 and 4 becomes 0; loadTJGridData then clamps the index to
                            // the size of the new page.
                            curSelIndex=curSelIndex-4;
                            if(curSelIndex<0){
                                curSelIndex=0;
                            }
                            loadTJGridData(listItem,curSelIndex,true,true,true);
                        }
                        break;
                }

                return false;
            }
        });

        // Selection events also arrive for programmatic setSelection calls; only a focused grid
        // updates curSelIndex and the frame.
        tjGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"onItemSelected "+position);
                if(!tjGridV.isFocused()){
                    return;
                }
                curSelIndex=position;
                imgSel(view,R.drawable.eyue_app_item_focus,40,40,20,20);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tjGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<APPItem> listItem = all.get(0).apps;
                // The page-local position becomes a list index at 10 per page, so cell 3 on page 2
                // is item 23; positions past the end of the list are ignored.
                int index=position+pageIndex*10;
                if (index < listItem.size()) {
                    APPItem appItem = listItem.get(index);
                    // Status 0 or 1 starts a download and marks the cell as waiting at once,
                    // status 2 launches the app, and any other status, such as a download already
                    // under way, is ignored.
                    switch (appItem.newStatus) {
                        case 0:
                        case 1:
                            appItem.newStatus=3;
                            ViewHolder vh = (ViewHolder) view.getTag();
                            if (vh != null) {
                                vh.firstProgressBar.setVisibility(View.VISIBLE);
                                vh.secondTextV.setBackgroundResource(R.drawable.eyue_can_update_bg);
                                vh.secondTextV.setText(ctx.getResources().getString(R.string.wait_install));
                            }
                            DownApkTh downApkTh = new DownApkTh(appItem);
                            Thread th = new Thread(downApkTh);
                            executor.execute(th);
                            break;
                        case 2:
                            launchApp(appItem);
                            break;
                    }
                }
            }
        });
        spYyToolGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<APPItem> listItem = all.get(titleIndex).apps;
                // Works like the featured grid, but over the category at titleIndex with 12 per
                // page, so cell 5 on page 1 is item 17.
                int index=position+pageIndex*12;
                if (index < listItem.size()) {
                    APPItem appItem = listItem.get(index);
                    switch (appItem.newStatus) {
                        case 0:
                        case 1:
                            appItem.newStatus=3;
                            ViewHolder vh = (ViewHolder) view.getTag();
                            if (vh != null) {
                                vh.firstProgressBar.setVisibility(View.VISIBLE);
                                vh.secondTextV.setBackgroundResource(R.drawable.eyue_can_update_bg);
                                vh.secondTextV.setText(ctx.getResources().getString(R.string.wait_install));
                            }
                            DownApkTh downApkTh = new DownApkTh(appItem);
                            Thread th = new Thread(downApkTh);
                            executor.execute(th);
                            break;
                        case 2:
                            launchApp(appItem);
                            break;
                    }
                }
            }
        });
        spYyToolGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()==KeyEvent.ACTION_UP){
                    return false;
                }
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // This grid has six columns, so cells 0 to 5 form the top row.
                        if(curSelIndex>=0 && 6>curSelIndex) {
                            spYyToolGridV.setFocusable(false);
                            rv_recycler_view.setSelection(titleIndex);
                            rv_recycler_view.getChildAt(titleIndex).findViewById(R.id.kind_title_item).setBackgroundColor(getResources().getColor(R.color.tm));
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left on column 0 pages backwards, wrapping from page 0 to the last page;
                        // with 3 pages, page 0 goes to page 2.
                        if(curSelIndex%6==0){
                            List<APPItem> listItem = null;
                            MarketPage marketPage;
                            marketPage= all.get(titleIndex);
                            int tmpPage=marketPage.page;
                            if(0==tmpPage){
                                return false;
                            }
                            int tmpPageIndex=pageIndex-1;
                            if(tmpPageIndex<0){
                                tmpPageIndex=tmpPage-1;
                            }
                            if(tmpPageIndex==pageIndex){
                                return false;
                            }
                            pageIndex=tmpPageIndex;
                            listItem = marketPage.apps;
                            if(listItem!=null && listItem.size()>0){
                                // The posted step of loadOtherGridData resets curSelIndex to 0
                                // after the reload, so the index passed here does not carry over.
                                loadOtherGridData(listItem,curSelIndex,true,true,true);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right on column 5 or 11, or in a one-cell grid, pages forward with
                        // wrap-around.
                        if((curSelIndex+1)%6==0 || 1==spYyToolGridV.getAdapter().getCount()){
                            List<APPItem> listItem = null;
                            MarketPage marketPage;
                            marketPage= all.get(titleIndex);
                            int tmpPage=marketPage.page;
                            if(0==tmpPage){
                                return false;
                            }
                            int tmpPageIndex=pageIndex+1;
                            if(tmpPageIndex>=tmpPage){
                                tmpPageIndex=0;
                            }
                            if(tmpPageIndex==pageIndex){
                                return false;
                            }
                            pageIndex=tmpPageIndex;
                            listItem = marketPage.apps;
                            if(listItem!=null && listItem.size()>0){
                                loadOtherGridData(listItem,curSelIndex,true,true,true);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Unlike the featured grid, this listener updates curSelIndex and the frame whether or not
        // the grid has focus, and finds the cell through getChildAt rather than the passed view.
        spYyToolGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"spYyToolGridV onItemSelected "+position);
                curSelIndex=position;
                imgSel(spYyToolGridV.getChildAt(curSelIndex),R.drawable.eyue_app_item_focus,40,40,20,20);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        glGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index uses 6 per page, so cell 1 on page 2 is item 13; only an item offering
                // an update (status 1, or -1 while it is selected) starts a download.
                int index = position+pageIndex*6;
                int lastIndex = attrNum - 1;
                List<APPItem> appItems = all.get(lastIndex).apps;
                APPItem appItem = appItems.get(index);
                if (appItem.newStatus == -1 || appItem.newStatus == 1) {
                    // The saved pre-selection status is dropped because the item is now 3, and it
                    // must not be restored when the selection moves.
                    changeStatusAppItem = null;
                    appItem.newStatus = 3;
                    // The grid is reloaded and its first cell reselected so the adapter redraws
                    // the item with status 3.
                    loadGlGridData(appItems, curSelIndex, true, true, false);
                    DownApkTh downApkTh = new DownApkTh(appItem);
                    Thread th = new Thread(downApkTh);
                    executor.execute(th);
                }
            }
        });
        glGridV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction()== KeyEvent.ACTION_UP){
                    return false;
                }
                // Menu opens the system uninstall screen for the selected installed app through
                // ACTION_DELETE with a package URI; an empty package name is skipped.
                if(keyCode==KeyEvent.KEYCODE_MENU){
                    int index = curSelIndex+pageIndex*6;
                    int lastIndex = attrNum - 1;
                    List<APPItem> appItems = all.get(lastIndex).apps;
                    APPItem item = appItems.get(index);
                    String pkg = item.packageName;
                    if(pkg!=null && !pkg.equals("")) {
                        Uri packageUri = Uri.fromParts("package", pkg, null);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                        startActivity(uninstallIntent);
                    }
                }else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
                    // With two columns, cells 0 and 1 form the top row; the work is posted so the
                    // grid finishes handling this key first.
                    if(curSelIndex>=0 && 2>curSelIndex){
                        final int lastIndex = attrNum - 1;
                        glGridV.post(new Runnable() {
                            @Override
                            public void run() {
                                List<APPItem> appItems = all.get(lastIndex).apps;
                                // Before focus leaves, the item switched to -1 on selection gets
                                // its saved status back, and the adapter is told with mode 2.
                                if(changeStatusAppItem!=null){
                                    int index = appItems.indexOf(changeStatusAppItem);
                                    if(index>=0){
                                        APPItem appItem = appItems.get(index);
                                        appItem.newStatus=changeStatusAppItem.newStatus;
                                        GLAppAdapter adapter=(GLAppAdapter)glGridV.getAdapter();
                                        adapter.storeShowUpdateView(2,appItem);
                                    }
                                    changeStatusAppItem=null;
                                }
                                glGridV.setFocusable(false);
                                rv_recycler_view.setSelection(titleIndex);
                                rv_recycler_view.getChildAt(titleIndex).findViewById(R.id.kind_title_item).setBackgroundColor(getResources().getColor(R.color.tm));
                            }
                        });
                    }
                }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                    // Left on column 0 pages backwards with wrap-around; curSelIndex + 1 aims at
                    // the right column, but the posted step of loadGlGridData resets it to 0.
                    if(curSelIndex%2==0){
                        List<APPItem> listItem = null;
                        MarketPage marketPage;
                        marketPage= all.get(attrNum-1);
                        int tmpPage=marketPage.page;
                        if(0==tmpPage){
                            return false;
                        }
                        int tmpPageIndex=pageIndex-1;
                        if(tmpPageIndex<0){
                            tmpPageIndex=tmpPage-1;
                        }
                        if(tmpPageIndex==pageIndex){
                            return false;
                        }
                        pageIndex=tmpPageIndex;
                        listItem = marketPage.apps;
                        curSelIndex=curSelIndex+1;
                        loadGlGridData(listItem,curSelIndex,true,true,true);
                    }
                }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    // Right on column 1 or in a one-cell grid pages forward with wrap-around.
                    if((curSelIndex+1)%2==0 || 1==glGridV.getAdapter().getCount()){
                        List<APPItem> listItem = null;
                        MarketPage marketPage;
                        marketPage= all.get(attrNum-1);
                        int tmpPage=marketPage.page;
                        if(0==tmpPage){
                            return false;
                        }
                        int tmpPageIndex=pageIndex+1;
                        if(tmpPageIndex>=tmpPage){
                            tmpPageIndex=0;
                        }
                        if(tmpPageIndex==pageIndex){
                            return false;
                        }
                        pageIndex=tmpPageIndex;
                        listItem = marketPage.apps;
                        curSelIndex=curSelIndex-1;
                        if(curSelIndex<0){
                            curSelIndex=0;
                        }
                        loadGlGridData(listItem,curSelIndex,true,true,true);
                    }else{
                        // Right from column 0 with no cell beside it, as for an odd last item on a
                        // page, reselects cell 0 without reloading, because a null list with
                        // reSetAdapter false runs only the selection step.
                        if(curSelIndex+1>=glGridV.getAdapter().getCount()){
                            curSelIndex=curSelIndex-1;
                            if(curSelIndex<0){
                                curSelIndex=0;
                            }
                            loadGlGridData(null,curSelIndex,false,true,false);
                        }
                    }
                }

                return false;
            }
        });
        glGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG,"glGridV onItemSelected "+position+" pageIndex = "+pageIndex);
                int lastIndex = attrNum - 1;
                List<APPItem> appItems = all.get(lastIndex).apps;
                // When the selection moves to another cell, the item changed for the previous cell
                // gets its status back and the adapter is told with mode 0.
                if (curSelIndex != position) {
                    if(changeStatusAppItem!=null){
                        int index = appItems.indexOf(changeStatusAppItem);
                        if(index>=0){
                            APPItem appItem = appItems.get(index);
                            appItem.newStatus=changeStatusAppItem.newStatus;
                            GLAppAdapter adapter=(GLAppAdapter)glGridV.getAdapter();
                            adapter.storeShowUpdateView(0,appItem);
                        }
                        changeStatusAppItem=null;
                    }
                }
                curSelIndex=position;
                // The index uses 6 per page. A selected item with status 1 is switched to -1 while
                // selected, and a copy holding only its package name and old status is kept in
                // changeStatusAppItem for the later restore.
                int index = curSelIndex+pageIndex*6;
                if (index < appItems.size()) {
                    APPItem item=appItems.get(index);
                    if(item.newStatus==1){
                        changeStatusAppItem=new APPItem(null,item.packageName,null,0,item.newStatus,null,0,0,null,null,null,null,null);
                        item.newStatus=-1;
                        GLAppAdapter tmpAdapter=(GLAppAdapter)glGridV.getAdapter();
                        tmpAdapter.storeShowUpdateView(1,item);
                    }
                }
                // The frame moves only while the grid has focus, because programmatic selections
                // also arrive here.
                if(glGridV.isFocused())
                    imgSel(view,R.drawable.eyue_gl_app_item_focus,20,20,10,10);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Shows this app's versionName; if the lookup fails the text view is left unchanged.
        verTextV=(TextView)findViewById(R.id.ver_text_v);
        try {
            PackageManager pm=getPackageManager();
            PackageInfo pi=pm.getPackageInfo(getPackageName(), 0);
            String verStr=pi.versionName;
            verTextV.setText(verStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Package added, removed and changed broadcasts carry a package URI, so the filter needs
        // the package data scheme to match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        registerReceiver(appReceiver, intentFilter);
        // Everything else waits on VerifyTh, which posts VERIFY_USER to load the market or
        // LAUNCH_DEF to leave it.
        new VerifyTh().start();
    }

    /**
     * Shows the root view for the chosen title, hides the others, and loads the first page of that
     * category without moving focus, since selectedTitle and selectedFirstItem are false. Titles 1
     * to 3 share one grid and root; title 1 resets pageIndex and curSelIndex only when that root
     * was hidden, while titles 2 and 3 always reset them.
     */
    private void showGridData(int switchIndex){
        List<APPItem> appItems=all.get(switchIndex).apps;
        switch (switchIndex){
            case 0:
                if(rootVArr[0].getVisibility()==View.GONE){
                    rootVArr[0].setVisibility(View.VISIBLE);
                }
                pageIndex=0;
                curSelIndex=0;
                loadTJGridData(appItems,0,true,false,false);
                if(rootVArr[1].getVisibility()==View.VISIBLE){
                    rootVArr[1].setVisibility(View.GONE);
                }
                break;
            case 1:
                if(rootVArr[1].getVisibility()==View.GONE){
                    rootVArr[1].setVisibility(View.VISIBLE);
                    pageIndex=0;
                    curSelIndex=0;
                }
                loadOtherGridData(appItems,curSelIndex,true,false,false);
                if(rootVArr[0].getVisibility()==View.VISIBLE){
                    rootVArr[0].setVisibility(View.GONE);
                }
                if(rootVArr[2].getVisibility()==View.VISIBLE){
                    rootVArr[2].setVisibility(View.GONE);
                }
                break;
            case 2:
                if(rootVArr[1].getVisibility()==View.GONE){
                    rootVArr[1].setVisibility(View.VISIBLE);
                }
                pageIndex=0;
                curSelIndex=0;
                loadOtherGridData(appItems,curSelIndex,true,false,false);
                if(rootVArr[0].getVisibility()==View.VISIBLE){
                    rootVArr[0].setVisibility(View.GONE);
                }
                if(rootVArr[2].getVisibility()==View.VISIBLE){
                    rootVArr[2].setVisibility(View.GONE);
                }
                break;
            case 3:
                if(rootVArr[1].getVisibility()==View.GONE){
                    rootVArr[1].setVisibility(View.VISIBLE);
                }
                pageIndex=0;
                curSelIndex=0;
                loadOtherGridData(appItems,curSelIndex,true,false,false);
                if(rootVArr[0].getVisibility()==View.VISIBLE){
                    rootVArr[0].setVisibility(View.GONE);
                }
                if(rootVArr[2].getVisibility()==View.VISIBLE){
                    rootVArr[2].setVisibility(View.GONE);
                }
                break;
            case 4:
                if(rootVArr[2].getVisibility()==View.GONE){
                    rootVArr[2].setVisibility(View.VISIBLE);
                }
                pageIndex=0;
                curSelIndex=0;
                loadGlGridData(appItems,curSelIndex,true,false,false);
                if(rootVArr[0].getVisibility()==View.VISIBLE){
                    rootVArr[0].setVisibility(View.GONE);
                }
                if(rootVArr[1].getVisibility()==View.VISIBLE){
                    rootVArr[1].setVisibility(View.GONE);
                }
                break;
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

    /**
     * The receiver is unregistered because onCreate registered it; shutdown lets running and
     * queued downloads finish but accepts no new ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appReceiver);
        executor.shutdown();
    }

    // Keeps the app status in sync when packages are installed, removed or changed
    private  BroadcastReceiver appReceiver = new BroadcastReceiver() {
        // Handles the three package actions on a worker thread, since it loads labels and icons
        // through the package manager. A probe APPItem holding only the package name finds the app
        // in every category through indexOf. If the package still resolves, matches become
        // installed (2) with the current version, label and icon, and a package with no match is
        // appended to the installed-apps page. If it no longer resolves, matches drop to 0 and the
        // installed-apps copy is removed.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // The scheme-specific part of a package URI is the bare package name.
                final String packageName = intent.getData().getSchemeSpecificPart();
                new Thread() {
                    public void run() {
                        APPItem tmpAppItem=new APPItem(null,packageName,null,0,2,null,0,0,null,null,null,null,null);
                        boolean found=true;
                        try{
                            // getApplicationInfo throws NameNotFoundException for a package that
                            // is gone, which sets found to false and selects the removal branch
                            // below.
                            ApplicationInfo info = pm.getApplicationInfo(packageName,0);
                            String title=info.loadLabel(pm).toString();
                            Bitmap icon=Utils.drawableToBitmap(info.loadIcon(pm));
                            PackageInfo packageInfo = pm.getPackageInfo(packageName,0);
                            int curVer=packageInfo.versionCode;
                            for(int i=0;i<attrNum;i++){
                                List<APPItem> appItems = all.get(i).apps;
                                int index=appItems.indexOf(tmpAppItem);
                                if(index>=0){
                                    APPItem appItem = appItems.get(index);
                                    appItem.oldVer=curVer;
                                    appItem.icon=icon;
                                    appItem.title=title;
                                    appItem.newStatus=2;
                                }else{
                                    // Only the installed-apps page gains new entries; the probe
                                    // object itself is filled in and added.
                                    if(i==attrNum-1){
                                        tmpAppItem.packageName=packageName;
                                        tmpAppItem.oldVer=curVer;
                                        tmpAppItem.icon=icon;
                                        tmpAppItem.title=title;
                                        tmpAppItem.newStatus=2;
                                        tmpAppItem.netVer=0;
                                        // SinglePkgSizeObserver does not read this counter; it
                                        // starts ProgressAppSizeTh on its own after storing the
                                        // size.
                                        getAppSizeCount=1;
                                        querySinglePackageSize(packageName);
                                        appItems.add(tmpAppItem);
                                    }
                                }
                                // Only the category being shown has its visible cell refreshed;
                                // other categories pick up the new status the next time their grid
                                // is loaded.
                                if(i==titleIndex){
                                    switch (titleIndex){
                                        case 0:
                                            // A featured cell sits on page index / 10 at cell
                                            // index % 10, so index 27 is page 2, cell 7; view
                                            // lookups are moved to the UI thread through
                                            // runOnUiThread.
                                            int tmpPageIndex=index/10;
                                            if(pageIndex==tmpPageIndex){
                                                final int tmpGridPos=index%10;
                                                runOnUiThread( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        View zeroAnimV=tjGridV.getChildAt(tmpGridPos);
                                                        if(zeroAnimV!=null){
                                                            final DownloadLoadingView progressBar=(DownloadLoadingView)zeroAnimV.findViewById(R.id.app_status_progress_bar);
                                                            if(progressBar!=null){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                            final TextView appStatusV=(TextView)zeroAnimV.findViewById(R.id.app_status_v);
                                                            if(appStatusV!=null){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        appStatusV.setBackgroundResource(R.drawable.eyue_installed_bg);
                                                                        appStatusV.setText(ctx.getResources().getString(R.string.installed));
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
                                            // Categories 1 to 3 use 12 per page, so index 27 is
                                            // page 2, cell 3.
                                            tmpPageIndex=index/12;
                                            if(pageIndex==tmpPageIndex){
                                                final int tmpGridPos=index%12;
                                                runOnUiThread( new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ViewGroup animV=(ViewGroup) spYyToolGridV.getChildAt(tmpGridPos);
                                                        if(animV!=null){
                                                            final DownloadLoadingView progressBar=(DownloadLoadingView)animV.findViewById(R.id.app_status_progress_bar);
                                                            if(progressBar!=null){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        progressBar.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            }
                                                            final TextView appStatusV=(TextView)animV.findViewById(R.id.app_status_v);
                                                            if(appStatusV!=null){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        appStatusV.setBackgroundResource(R.drawable.eyue_installed_bg);
                                                                        appStatusV.setText(ctx.getResources().getString(R.string.installed));
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case 4:
                                            // The installed-apps grid is reloaded whole because a
                                            // package may have been added; its first cell is
                                            // reselected only when the grid has focus.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(glGridV.isFocused()){
                                                        loadGlGridData(all.get(attrNum-1).apps,curSelIndex,true,true,false);
                                                    }else{
                                                        loadGlGridData(all.get(attrNum-1).apps,curSelIndex,true,false,false);
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }
                            }
                        }catch(PackageManager.NameNotFoundException e){
                            e.printStackTrace();
                            Log.e(TAG,"appReceiver err");
                            found=false;
                        }
                        if(!found){
                            for(int i=0;i<attrNum;i++){
                                List<APPItem> appItems = all.get(i).apps;
                                int index=appItems.indexOf(tmpAppItem);
                                if(index>=0){
                                    APPItem appItem = appItems.get(index);
                                    appItem.newStatus=0;
                                    // A removal also takes the app off the installed-apps page, so
                                    // the entries after it move up by one.
                                    if(i==attrNum-1){
                                        appItems.remove(index);
                                    }
                                    if(i==titleIndex){
                                        switch (titleIndex){
                                            case 0:
                                                int tmpPageIndex=index/10;
                                                if(pageIndex==tmpPageIndex){
                                                    final int tmpGridPos=index%10;
                                                    runOnUiThread( new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup animV=(ViewGroup) tjGridV.getChildAt(tmpGridPos);
                                                            if(animV!=null){
                                                                final DownloadLoadingView progressBar=(DownloadLoadingView)animV.findViewById(R.id.app_status_progress_bar);
                                                                if(progressBar!=null){
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progressBar.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                                final TextView appStatusV=(TextView)animV.findViewById(R.id.app_status_v);
                                                                if(appStatusV!=null){
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The cell shows the can-install label because the
                                                                            // catalogue still lists the app but it is no longer
                                                                            // on the device.
                                                                            appStatusV.setBackgroundResource(R.drawable.eyue_can_install_bg);
                                                                            appStatusV.setText(ctx.getResources().getString(R.string.can_install));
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
                                                tmpPageIndex=index/12;
                                                if(pageIndex==tmpPageIndex){
                                                    final int tmpGridPos=index%12;
                                                    runOnUiThread( new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ViewGroup animV=(ViewGroup) spYyToolGridV.getChildAt(tmpGridPos);
                                                            if(animV!=null){
                                                                final DownloadLoadingView progressBar=(DownloadLoadingView)animV.findViewById(R.id.app_status_progress_bar);
                                                                if(progressBar!=null){
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progressBar.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                                final TextView appStatusV=(TextView)animV.findViewById(R.id.app_status_v);
                                                                if(appStatusV!=null){
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            appStatusV.setBackgroundResource(R.drawable.eyue_can_install_bg);
                                                                            appStatusV.setText(ctx.getResources().getString(R.string.can_install));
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
                                                        if(glGridV.isFocused()){
                                                            loadGlGridData(all.get(attrNum-1).apps,curSelIndex,true,true,false);
                                                        }else{
                                                            loadGlGridData(all.get(attrNum-1).apps,curSelIndex,true,false,false);
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // The installed page count is a ceiling division by 6, so 13 apps give 2 +
                        // 1 = 3 pages; it is recomputed after every add or remove so the paging
                        // keys wrap at the right place.
                        if(all!=null && all.size()>0){
                            MarketPage marketPage=all.get(attrNum-1);
                            marketPage.total=marketPage.apps.size();
                            int tmpTotal=marketPage.total;
                            marketPage.page=tmpTotal/6;
                            if(tmpTotal%6>0){
                                marketPage.page=marketPage.page+1;
                            }
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * Binds the category names to the title row. After one second it selects the first title and
     * makes all three grids non-focusable, so focus reaches a grid only through the DPAD_DOWN
     * handler on a title.
     */
    private void initTitleV() {
        MainImageAdapter adapter = new MainImageAdapter(DesktopMainApp.getAppCtx());
        adapter.setDatas(attrs);
        rv_recycler_view.setAdapter(adapter);
        rv_recycler_view.setSelectedItemAtCentered(true);
        rv_recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                rv_recycler_view.setSelection(0);
                tjGridV.setFocusable(false);
                spYyToolGridV.setFocusable(false);
                glGridV.setFocusable(false);
            }
        },1000);
    }

    /**
     * Runs on the GetAppTh thread and appends to the installed-apps page every launcher activity
     * sorted by label, with status 2 and both versions set to the installed versionCode. It then
     * adds an entry for one fixed extra package when that package is installed, and starts one
     * size query per entry.
     */
    public void getLocalAppTh(){
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过查询，获得所有ResolveInfo对象.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        // 调用系统排序 ， 根据name排序
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        int size=resolveInfos.size();
        List<APPItem> appItems=all.get(attrNum-1).apps;
        for(int i=0;i<size;i++){
            // A failure for one app is logged and the loop continues with the next.
            try{
                ResolveInfo ri=resolveInfos.get(i);
                ActivityInfo info = ri.activityInfo;
                ApplicationInfo info2 = info.applicationInfo;
                String packageName=info2.packageName.toString().trim();
                PackageInfo packageInfo=pm.getPackageInfo(packageName,0);
                Log.d(TAG,"packageName = "+packageName);
                // Only apps without FLAG_SYSTEM and other than this market are listed, so
                // preinstalled apps never appear on the installed page.
                if ((info2.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageName.equals(getPackageName())){
                    Log.d(TAG,"after packageName = "+packageName);
                    Bitmap  icon=Utils.drawableToBitmap(info.loadIcon(pm));
                    int curVer=packageInfo.versionCode;
                    APPItem appItem=new APPItem(ri.loadLabel(pm).toString(),packageName,icon,0,2,null,curVer,curVer,null,null,null,null,null);
                    appItems.add(appItem);
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"GetLocalAppTh err, "+e.toString());
            }
        }
        // If the fixed package is not installed, this only logs and the page keeps just the user
        // apps.
        try {
            PackageInfo tmpPackageInfo = pm.getPackageInfo("com.funtvmain", 0);
            int curVer = tmpPackageInfo.versionCode;
            ActivityInfo tmpActivityInfo = pm.getActivityInfo(new ComponentName("com.funtvmain","com.funtvmain.EyueMarketMainActivity"), 0);
            Bitmap tmpLauncherIcon = Utils.drawableToBitmap(tmpActivityInfo.loadIcon(pm));
            appItems.add(new APPItem(tmpActivityInfo.loadLabel(pm).toString(),"com.funtvmain",tmpLauncherIcon,0,2,null,curVer,curVer,null,null,null,null,null));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG,"launcher not install");
        }
        // needGetSizeCount is set before any query is issued because observers may answer on
        // binder threads while this loop is still running.
        needGetSizeCount=appItems.size();
        for(APPItem appItem:appItems){
            queryPackageSize(appItem.packageName);
        }
    }
    /**
     * Calls the hidden PackageManager.getPackageSizeInfo through reflection, passing the user id
     * derived from the uid; Android uids are user id times 100000 plus app id, so uid 10057 gives
     * user 0. The answer arrives later on a binder thread in PkgSizeObserver, and a reflection
     * failure is only logged, with no callback.
     */
    public void queryPackageSize(String packageName){
        if(packageName==null) {
            return;
        }
        try {
            // 使用反射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            Method mGetSize = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);//通过反射获得该隐藏方法
            mGetSize.invoke(pm, packageName,  android.os.Process.myUid()/100000, new PkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"queryPackageSize err, "+e.toString());
        }
    }
    /**
     * Same query for a single package added at run time; its observer starts a refresh on its own
     * answer instead of using the shared counter.
     */
    public void querySinglePackageSize(String packageName){
        if(packageName==null) {
            return;
        }
        try {
            // 使用反射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            Method mGetSize = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);//通过反射获得该隐藏方法
            mGetSize.invoke(pm, packageName,  android.os.Process.myUid()/100000, new SinglePkgSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"queryPackageSize err, "+e.toString());
        }
    }
    /**
     * Stores the formatted code size and counts answers; when the count reaches needGetSizeCount
     * it starts one copy pass and resets the count. The succeeded flag is not checked.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/PkgSizeObserver";
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Observers answer on binder threads, so the map write and the counter update share
            // the map's lock.
            synchronized (appSizeMap) {
                appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
                getAppSizeCount++;
                if(needGetSizeCount==getAppSizeCount){
                    new ProgressAppSizeTh().start();
                    getAppSizeCount=0;
                }
            }
        }
    }
    public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {
        private static final String TAG = "AppMarket/SinglePkgSizeObserver";
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (appSizeMap) {
                appSizeMap.put(pStats.packageName, formateFileSize(pStats.codeSize));
            }
            // Every single-package answer starts a full copy pass over the installed page.
            new ProgressAppSizeTh().start();
        }
    }
    /**
     * Copies each installed app's size string from appSizeMap into oldSize, leaving null for a
     * package that has not answered yet, then asks the handler to redraw the installed grid.
     */
    class ProgressAppSizeTh extends Thread{
        public ProgressAppSizeTh(){}
        @Override
        public void run() {
            int lastIndex=attrNum-1;
            List<APPItem> appItems=all.get(lastIndex).apps;
            int size= appItems.size();
            for(int i=0;i<size;i++){
                APPItem appItem=appItems.get(i);
                synchronized (appSizeMap) {
                    appItem.oldSize=appSizeMap.get(appItem.packageName);
                }
            }
            mHandler.sendEmptyMessage(GET_APPS_SIZE_OVER);
        }
    }
    /**
     * Turns a byte count into a short human-readable size in the activity's locale, with units
     * such as kB or MB.
     */
    private String formateFileSize(long filelength){
        return Formatter.formatFileSize(this,filelength);
    }
    /**
     * Starts the package's launch intent; for a package without one, a toast built from the
     * launch_app_fail format and the app title is sent through the handler.
     */
    public void launchApp(APPItem appItem) {
        Intent intent = pm.getLaunchIntentForPackage(appItem.packageName);
        if (intent != null) {
            startActivity(intent);
        } else {
            sendMsg(SHOW_APP_MSG, String.format(ctx.getResources().getString(R.string.launch_app_fail), appItem.title));
        }
    }

    /**
     * Shows featured page pageIndex. With reSetAdapter it builds an AppAdapter on a 10-item
     * subList, so 23 apps on page 2 give items 20 to 22. With selectedTitle it sets curSelIndex
     * from selIndex, or with selectCurrentIndex from the current index clamped to the page (9
     * becomes 2 on a three-item page). It posts setSelection so it runs after the new adapter is
     * laid out.
     */
    public void loadTJGridData(List<APPItem> appItemList,int selIndex, boolean reSetAdapter, boolean selectedTitle,boolean selectCurrentIndex){
        int loadCurSelIndex=curSelIndex;
        if(reSetAdapter){
            if(appItemList==null){
                return;
            }
            int size = appItemList.size();
            int start=pageIndex*10;
            int end=start+10;
            if(end>size){
                end=size;
            }
            // subList is a view backed by the catalogue list rather than a copy, so the adapter
            // holds the items themselves and sees their status changes.
            List<APPItem> tmpList=appItemList.subList(start,end);
            if(selectCurrentIndex){
                int tmpListSize=tmpList.size();
                if(tmpListSize<=loadCurSelIndex){
                    loadCurSelIndex=tmpListSize-1;
                }
            }
            tjGridV.setAdapter(new AppAdapter(ctx,tmpList));
        }
        if(selectedTitle){
            if(selectCurrentIndex){
                curSelIndex=loadCurSelIndex;
            }else{
                curSelIndex=selIndex;
            }
            tjGridV.post(new Runnable() {
                @Override
                public void run() {
                    tjGridV.setSelection(curSelIndex);
                }
            });
        }
    }
    /**
     * Uses the same paging for categories 1 to 3 with 12 per page, so page 1 of 30 items shows
     * items 12 to 23. selIndex and selectCurrentIndex are not read: the posted step always selects
     * cell 0, sets curSelIndex to 0 and moves the frame over the first child if there is one.
     */
    public void loadOtherGridData(List<APPItem> appItemList,int selIndex, boolean reSetAdapter, boolean selectedFirstItem,boolean selectCurrentIndex){
        Log.d(TAG,"loadOtherGridData");
        if(reSetAdapter){
            if(appItemList==null){
                return;
            }
            int size = appItemList.size();
            int start=pageIndex*12;
            int end=start+12;
            if(end>size){
                end=size;
            }
            List<APPItem> tmpList=appItemList.subList(start,end);
            spYyToolGridV.setAdapter(new AppAdapter(ctx,tmpList));
        }
        if(selectedFirstItem){
            Log.d(TAG,"loadOtherGridData position = "+selIndex);
            Log.d(TAG,"loadOtherGridData curSelIndex = "+curSelIndex);
            spYyToolGridV.post(new Runnable() {
                @Override
                public void run() {
                    curSelIndex=0;
                    spYyToolGridV.setSelection(curSelIndex);
                    int childNum=spYyToolGridV.getChildCount();
                    Log.d(TAG,"spYyToolGridV current num "+childNum);
                    if(childNum>0){
                        imgSel(spYyToolGridV.getChildAt(0),R.drawable.eyue_app_item_focus,40,40,20,20);
                    }
                }
            });
        }
    }
    /**
     * Pages the installed list 6 at a time. If a removal left pageIndex past the end, it moves
     * back to the last page: 12 apps on page 2 give (12 - 1) / 6 = 1, so start becomes 6. An empty
     * list on a later page gives (0 - 1) / 6 = 0 through Java's truncating division, so the
     * adapter gets an empty page. The selection step matches loadOtherGridData.
     */
    public void loadGlGridData(List<APPItem> appItemList,int selIndex, boolean reSetAdapter, boolean selectedFirstItem,boolean selectCurrentIndex){
        Log.d(TAG,"loadGlGridData");
        if(reSetAdapter){
            if(appItemList==null){
                return;
            }
            int size = appItemList.size();
            int start=pageIndex*6;
            if(start>=size && pageIndex>0){
                pageIndex=(size-1)/6;
                start=pageIndex*6;
            }
            int end=start+6;
            if(end>size){
                end=size;
            }
            LogDog.d("================:"+size);
            LogDog.d("================:"+pageIndex);
            List<APPItem> tmpList=appItemList.subList(start,end);
            glGridV.setAdapter(new GLAppAdapter(ctx,tmpList));
        }
        if(selectedFirstItem){
            glGridV.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG,"glGridV onGlobalLayout");
                    curSelIndex=0;
                    glGridV.setSelection(curSelIndex);
                    int childNum=glGridV.getChildCount();
                    if(childNum>0){
                        imgSel(glGridV.getChildAt(0),R.drawable.eyue_gl_app_item_focus,20,20,10,10);
                    }
                }
            });
        }
    }
    /**
     * Downloads one app's APK, shows progress on its visible cell and hands the file to
     * InstallUtils. It first marks every occurrence of the item across categories, 3 on the
     * installed-apps page and 4 elsewhere, and records the page and cell for each other category.
     * If the install call returns false or any step throws, each occurrence gets its oldStatus
     * back, the three grids redraw and a download-failed toast is posted.
     */
    class DownApkTh implements Runnable{
        APPItem appItem=null;
        public DownApkTh(APPItem updateAPPItem){
            this.appItem=updateAPPItem;
        }
        @Override
        public void run() {
            if(this.appItem==null){
                return;
            }
            List<Integer> titleIndexList=new ArrayList<Integer>();
            List<Integer> viewIndexList=new ArrayList<Integer>();
            List<Integer> pageIndexList=new ArrayList<Integer>();
            // Featured positions use 10 per page and the others 12, so index 15 is page 1, cell 5
            // in the featured list and page 1, cell 3 in a category.
            for(int i=0;i<attrNum;i++){
                List<APPItem> appItems=all.get(i).apps;
                if(appItems!=null){
                    int tmpIndex=appItems.indexOf(appItem);
                    if(tmpIndex>=0){
                        if(i==attrNum-1){
                            APPItem updateAppItem=appItems.get(tmpIndex);
                            updateAppItem.newStatus=3;
                        }else{
                            titleIndexList.add(i);
                            if(i==0){
                                viewIndexList.add(tmpIndex%10);
                                pageIndexList.add(tmpIndex/10);
                            }else{
                                viewIndexList.add(tmpIndex%12);
                                pageIndexList.add(tmpIndex/12);
                            }
                            APPItem updateAppItem=appItems.get(tmpIndex);
                            updateAppItem.newStatus=4;
                        }
                    }
                }
            }
            String url=appItem.url;
            // An item without a URL has nothing to fetch, so the task ends here.
            if(url==null || url.equals("")) {
                Log.e(TAG, "apkUrl err");
                return;
            }
            int progressVal=0;
            boolean installed;
            byte []bs=new byte[1024];
            int readed=-1;
            long totalRead=0;
            // A value that has no http or https scheme but ends in .apk gets the https scheme put
            // in front of it.
            if(!url.startsWith("http://") && !url.startsWith("https://") && url.endsWith(".apk")){
                url="https://"+url;
            }
            String fileName;
            // fileName keeps its leading slash, so a path ending in /dir/app.apk gives /app.apk;
            // that is joined to memPath, and for openFileOutput it is cut to app.apk because that
            // call takes a bare name. With no slash, or only one at index 0, the name falls back
            // to APK.apk.
            int index=url.lastIndexOf("/");
            if(index>0){
                fileName=url.substring(index);
            }else{
                fileName="APK.apk";
            }
            String filePath=memPath+fileName;
            File apkFile=new File(filePath);
            // Any file left by an earlier download with the same name is removed first.
            if(apkFile.exists()){
                apkFile.delete();
            }
            InputStream is=null;
            OutputStream os=null;
            try{
                URL downUrl=new URL(url);
                URLConnection conn=downUrl.openConnection();
                conn.connect();
                is=conn.getInputStream();
                long fileSize= conn.getContentLength();
                // Internal storage is written through openFileOutput; world-readable mode is used
                // only below API 24, where the platform still accepts it.
                if(memPath.contains(ctx.getPackageName())){
                    os=ctx.openFileOutput(fileName.substring(1),Build.VERSION.SDK_INT>=24?MODE_PRIVATE:MODE_WORLD_READABLE);
                }else{
                    os=new FileOutputStream(filePath);
                }
                while((readed=is.read(bs))!=-1){
                    os.write(bs,0,readed);
                    totalRead=totalRead+readed;
                    LogDog.d("========:"+totalRead);
                    // Progress is a whole percent, so 512000 of 2048000 bytes gives 25; an unknown
                    // content length (-1) keeps it at 0, and the cell is updated only when the
                    // percent changes.
                    appItem.progress = fileSize>0?(int) (totalRead * 100 / fileSize):0;
                    if(progressVal!=appItem.progress){
                        progressVal=appItem.progress;
                        final int index0=titleIndexList.indexOf(titleIndex);
                        // The cell is drawn only when the shown title contains this item, its page
                        // is the one on screen, and the title is not the installed-apps page.
                        if(index0>=0 && pageIndexList.get(index0)==pageIndex && titleIndex!=attrNum-1){
                            int index4=viewIndexList.get(index0);
                            if(index4>=0){
                                final int tmpGridPos=index4;
                                View zeroAnimV=null;
                                if(titleIndex==0){
                                    zeroAnimV=tjGridV.getChildAt(tmpGridPos);
                                }else{
                                    zeroAnimV=spYyToolGridV.getChildAt(tmpGridPos);
                                }
                                if(zeroAnimV!=null){
                                    final DownloadLoadingView progressBar=(DownloadLoadingView)zeroAnimV.findViewById(R.id.app_status_progress_bar);
                                    if(progressBar!=null){
                                        runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                progressBar.setProgress(appItem.progress);
                                            }
                                        });
                                    }
                                    final TextView appStatusV=(TextView)zeroAnimV.findViewById(R.id.app_status_v);
                                    final TextView app_status_v=(TextView)zeroAnimV.findViewById(R.id.app_status_v);
                                    if(appStatusV!=null ){
                                        runOnUiThread( new Runnable() {
                                            @Override
                                            public void run() {
                                                appStatusV.setText(ctx.getResources().getString(R.string.installing));
                                                app_status_v.setTextColor(getResources().getColor(R.color.white));
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    }
                }
                //install
                installed = InstallUtils.luancherURlInstallation(filePath,EyueMarketMainActivity.this);
                LogDog.d("=============progressVal:"+installed);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"DownApkTh "+filePath+" err");
                installed=false;
            }finally {
                if(os!=null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG,"DownApkTh close os err");
                    }
                }
                if(is!=null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG,"DownApkTh close is err");
                    }
                }
            }
            // Each occurrence goes back to its oldStatus, which GetAppTh sets from the version
            // comparison, and the adapters redraw from that.
            if(!installed){
                for(int i=0;i<attrNum;i++){
                    int pos=all.get(i).apps.indexOf(appItem);
                    if(pos>=0){
                        all.get(i).apps.get(pos).newStatus=all.get(i).apps.get(pos).oldStatus;
                    }
                }
                // The adapters are refreshed on the UI thread; the casts expect each grid to still
                // hold its own adapter type.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AppAdapter)tjGridV.getAdapter()).notifyDataNotify();
                        ((AppAdapter)spYyToolGridV.getAdapter()).notifyDataNotify();
                        ((GLAppAdapter)glGridV.getAdapter()).notifyDataNotify();
                    }
                });
                sendMsg(SHOW_APP_MSG, appItem.title+"  "+ctx.getResources().getString(R.string.download_fail));
            }
        }
    }

    /**
     * Puts the text under the key content, which SHOW_APP_MSG reads; worker threads can call it
     * because the message is handled on the main thread.
     */
    public void sendMsg(int msgIndex,String msgStr){
        Message msg =new Message();
        msg.what=msgIndex;
        if(msgStr!=null){
            Bundle bundle=new Bundle();
            bundle.putString("content",msgStr);
            msg.setData(bundle);
        }
        mHandler.sendMessage(msg);
    }
    public void sendBundleMsg(int msgIndex,Bundle data){
        Message msg =new Message();
        msg.what=msgIndex;
        if(data!=null){
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }
    /**
     * Returns this app's versionCode, or 0 when the lookup fails; the return inside finally makes
     * 0 the result whenever an exception occurs.
     */
    public int getAppVer(){
        int appVer=0;
        try {
            PackageManager pm=ctx.getPackageManager();
            PackageInfo pi=pm.getPackageInfo(ctx.getPackageName(), 0);
            appVer=pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }finally {
            return appVer;
        }
    }
    /**
     * Downloads the self-update file when the advertised version number is greater than the
     * installed versionCode, such as 42 against 41. The file always goes to Apk.apk in the
     * internal files directory, the name SHOW_INSTALL_MSG uses. Once the file is written,
     * SHOW_UPDATE_MSG carries both version strings. A non-numeric version or any network failure
     * is only logged and nothing is shown.
     */
    class UpdateAppTh extends Thread{
        String newVerStr=null;
        String serUrl=null;
        public UpdateAppTh(String newVerStr,String serUrl){
            this.newVerStr=newVerStr;
            this.serUrl=serUrl;
        }
        @Override
        public void run() {
            InputStream is=null;
            FileOutputStream fos=null;
            try{
                int newVer=Integer.valueOf(newVerStr);
                int appVer=getAppVer();
                if(newVer>appVer){
                    String path=ctx.getFilesDir().getAbsolutePath()+File.separator+"Apk.apk";
                    File file=new File(path);
                    if(file.exists()){
                        file.delete();
                    }
                    URL url=new URL(serUrl);
                    URLConnection conn =url.openConnection();
                    // The connect timeout is 10 seconds; no read timeout is set here.
                    conn.setConnectTimeout(10*1000);
                    conn.connect();
                    is=conn.getInputStream();
                    fos=ctx.openFileOutput("Apk.apk",Build.VERSION.SDK_INT>=24?MODE_PRIVATE:Context.MODE_WORLD_READABLE);
                    int read =-1;
                    byte []b=new byte[1024];
                    int downLen=0;
                    int fileLen=conn.getContentLength();
                    while ((read =is.read(b))!=-1){
                        fos.write(b,0, read);
                        downLen+=read;
                        LogDog.d("==========downLen:"+downLen);
                    }
                    fos.flush();
                    Bundle data =new Bundle();
                    data.putString("newVerStr",newVerStr);
                    data.putString("oldVerStr",String.valueOf(appVer));
                    sendBundleMsg(SHOW_UPDATE_MSG,data);
                }
            }catch (Exception e){
                Log.e(TAG,"update err");
                LogDog.d(e);
            }finally {
                serUrl=null;
                if(is!=null){
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e(TAG,"close url err");
                    }
                }
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.e(TAG,"close file err");
                    }
                }
            }
        }
    }
    /**
     * Asks two update sources in order and stops at the first that parses, handing its version and
     * download URL to UpdateAppTh; a failure moves on to the next source, and when both fail no
     * update follows.
     */
    class GetNetInfoTh extends Thread{
        @Override
        public void run() {
            String[] updateXmlUrls=new String[2];
            updateXmlUrls[0]="https://market.example:8880/appbox/data/sms/update3.xml";
            updateXmlUrls[1]="https://update.market.example/store/update3.xml";
            SAXParserFactory factory = SAXParserFactory.newInstance();
            InputStream urlStream=null;
            SAXParser parser;
            try {
                // One parser is created and reused for each source.
                parser = factory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"newSAXParser err");
                parser=null;
            }
            // Try each update source until one is parsed successfully
            for(int i=0;i<updateXmlUrls.length;i++){
                try {
                    URLConnection con=new URL(updateXmlUrls[i]).openConnection();
                    con.setConnectTimeout(10*1000);
                    con.connect();
                    urlStream=con.getInputStream();
                    XMLSaxUpdateTools updateTools=new XMLSaxUpdateTools();
                    parser.parse(urlStream, updateTools);
                    String updateUrl=updateTools.getUpdateUrl();
                    String newVer=updateTools.getNewVer();
                    LogDog.d("===========:"+newVer);
                    LogDog.d("===========:"+updateUrl);
                    new UpdateAppTh(newVer,updateUrl).start();
                    break;
                }catch (Exception e){
                    Log.e(TAG,"GetTipsTh "+e);
                    LogDog.i("------------"+e);
                }finally {
                    if(urlStream!=null){
                        try {
                            urlStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,"is close first err");
                        }
                    }
                }
            }
        }
    }
    /**
     * Loads the catalogue, trying up to three times and stopping after the first attempt that
     * completes without an exception. It fills all and attrs, adds the installed apps, sets each
     * page count, gives every catalogue app a status against the installed list, saves each
     * category through dbHelper and starts the icon fetches.
     */
    class GetAppTh extends Thread{
        public GetAppTh(){}
        @Override
        public void run() {
            String appXmlUrl="https://market.example:8880/appbox/data/app/app3.xml";
            InputStream urlStream=null;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            for(int i=0;i<3;i++){
                try {
                    URL u=new URL(appXmlUrl);
                    URLConnection con=u.openConnection();
                    con.connect();
                    urlStream=con.getInputStream();
                    XMLSaxTools xmlSaxTools = new XMLSaxTools(ctx,pm);
                    factory.newSAXParser().parse(urlStream, xmlSaxTools);
                    all = xmlSaxTools.getVal();
                    attrs = xmlSaxTools.getAttrs();
                    attrNum = attrs.size();
                    // Apps saved by an earlier run are read before clearTable runs below, and only
                    // their icons are reused.
                    List<APPItem> localApps=dbHelper.queryAll();
                    getLocalAppTh();
                    // Page counts are ceiling divisions by the grid size: 23 featured apps make 2
                    // full pages plus 1, so 3; 24 category apps make exactly 2; 13 installed apps
                    // make 3.
                    for(int j=0;j<attrNum;j++){
                        MarketPage marketPage = all.get(j);
                        marketPage.total = marketPage.apps.size();
                        int tmpTotal = marketPage.total;
                        if (j == 0) {
                            marketPage.page = tmpTotal / 10;
                            if (tmpTotal % 10 > 0) {
                                marketPage.page = marketPage.page + 1;
                            }
                        } else if (j == attrNum - 1) {
                            marketPage.page = tmpTotal / 6;
                            if (tmpTotal % 6 > 0) {
                                marketPage.page = marketPage.page + 1;
                            }
                        } else {
                            marketPage.page = tmpTotal / 12;
                            if (tmpTotal % 12 > 0) {
                                marketPage.page = marketPage.page + 1;
                            }
                        }
                    }
                    List<APPItem> fourItems = all.get(attrNum-1).apps;
                    int appAttrNum=attrNum-1;
                    dbHelper.clearTable();
                    // Each category except the last is matched against the installed page. A match
                    // takes the installed version; an installed version older than the catalogue's
                    // marks both copies as status 1 and gives the installed copy the download URL.
                    // An equal or newer version gives status 2, and no match gives status 0.
                    for(int z=0;z<appAttrNum;z++){
                        List<APPItem> appItems=all.get(z).apps;
                        int size=appItems.size();
                        for(int y=0;y<size;y++){
                            APPItem appItem=appItems.get(y);
                            int index=fourItems.indexOf(appItem);
                            if(index>=0){
                                APPItem appItem_=fourItems.get(index);
                                appItem.oldVer=appItem_.oldVer;
                                appItem_.netVer=appItem.netVer;
                                if(appItem.oldVer<appItem.netVer){
                                    appItem_.url=appItem.url;
                                    appItem.oldStatus=1;
                                    appItem.newStatus=1;
                                    appItem_.oldStatus=1;
                                    appItem_.newStatus=1;
                                }else{
                                    appItem.oldStatus=2;
                                    appItem.newStatus=2;
                                }
                            }else{
                                appItem.oldStatus=0;
                                appItem.newStatus=0;
                            }
                            // Cached icons are copied per match, so an app listed in several
                            // categories gets its icon in each one.
                            int localappIndex=localApps.indexOf(appItem);
                            if(localappIndex>=0){
                                APPItem localappItem=localApps.get(localappIndex);
                                appItem.icon=localappItem.icon;
                            }
                        }
                        //show ui
                        if(z==0){
                            // Posted right after category 0 is merged, so the featured grid
                            // appears while the other categories are still being processed.
                            mHandler.sendEmptyMessage(GET_APPS_OVER);
                        }
                        dbHelper.saveData(appItems);
                    }
                    localApps.clear();
                    // Icons are fetched with one thread per category, including the installed
                    // page, where apps already carry an icon and are skipped.
                    for(int z=0;z<attrNum;z++){
                        List<APPItem> appItems=all.get(z).apps;
                        GetAppIconTh appIconTh=new GetAppIconTh(appItems,z);
                        appIconTh.start();
                    }
                    break;
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"GetAppTh "+e.toString());
                }finally {
                    // urlStream is set back to null after closing, so a later attempt that fails
                    // before opening a stream does not close it a second time.
                    if(urlStream!=null){
                        try {
                            urlStream.close();
                            urlStream=null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,"GetAppTh close input stream err, "+e.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the logo of each app in one category that has no icon yet, skipping empty logo URLs.
     * An HTTP 200 reply that decodes to a bitmap is stored on the item, drawn into the visible
     * cell when that category and page are on screen, and saved through dbHelper. A failure for
     * one logo is logged and the loop continues.
     */
    class GetAppIconTh extends Thread{
        List<APPItem> items=null;
        int appOnTitleIndex=0;
        public GetAppIconTh(List<APPItem> items,int appOnTitleIndex){
            this.items=items;
            this.appOnTitleIndex=appOnTitleIndex;
        }
        @Override
        public void run() {
            if(items==null || items.size()==0){
                return;
            }
            HttpURLConnection httpCon=null;
            URL url=null;
            int size=items.size();
            for(int i=0;i<size;i++){
                APPItem item=items.get(i);
                if(item.icon!=null){
                    continue;
                }
                String logoUrl=null;
                logoUrl=item.logoUrl;
                if(logoUrl==null || logoUrl.equals("")){
                    continue;
                }
                try {
                    url=new URL(logoUrl);
                    httpCon= (HttpURLConnection) url.openConnection();
                    httpCon.connect();
                    if(httpCon.getResponseCode()==200){
                        Bitmap bitmap= BitmapFactory.decodeStream(httpCon.getInputStream());
                        if(bitmap!=null){
                            item.icon=bitmap;
                            // Only the category being shown draws the icon at once; page and cell
                            // come from i with 10 per page for featured and 12 otherwise, and the
                            // installed page has no case here.
                            if(titleIndex==appOnTitleIndex){
                                switch (appOnTitleIndex){
                                    case 0:
                                        int tmpPageIndex=i/10;
                                        if(pageIndex==tmpPageIndex){
                                            final int tmpGridPos=i%10;
                                            runOnUiThread( new Runnable() {
                                                @Override
                                                public void run() {
                                                    View zeroAnimV=tjGridV.getChildAt(tmpGridPos);
                                                    if(zeroAnimV!=null){
                                                        // The cell's first child is cast to ImageView and
                                                        // given the bitmap.
                                                        View imgView=((ViewGroup)zeroAnimV).getChildAt(0);
                                                        if(imgView!=null){
                                                            ((ImageView) imgView).setImageBitmap(item.icon);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        tmpPageIndex=i/12;
                                        if(pageIndex==tmpPageIndex){
                                            final int tmpGridPos=i%12;
                                            runOnUiThread( new Runnable() {
                                                @Override
                                                public void run() {
                                                    View zeroAnimV=spYyToolGridV.getChildAt(tmpGridPos);
                                                    if(zeroAnimV!=null){
                                                        View imgView=((ViewGroup)zeroAnimV).getChildAt(0);
                                                        if(imgView!=null){
                                                            ((ImageView) imgView).setImageBitmap(item.icon);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                }
                            }
                            dbHelper.saveIconToTable(item);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"GetAppIconTh "+logoUrl+" "+e.toString());
                }finally {
                    if(httpCon!=null){
                        httpCon.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Reads the eth0 hardware address from sysfs and returns it in lower case, or null when the
     * file is missing or cannot be read; the ctx parameter is not used.
     */
    private String getLanMac(Context ctx) {

        BufferedReader reader = null;
        File file = null;
        StringBuilder res = null;
        String macStr = null;
        try{
            res = new StringBuilder();
            file = new File("/sys/class/net/eth0/address");
            if(!file.exists()){
                return null;
            }
            reader = new BufferedReader(new java.io.FileReader(file));
                String lineStr;
                while ((lineStr = reader.readLine()) != null){
                    res.append(lineStr);
                }
        }catch(Exception e){
            Log.e(TAG,"getLanMac err");
            e.printStackTrace();
            res = null;
        }finally {
            if(reader != null){
                try{
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG,"getLanMac close reader err");
                    e.printStackTrace();
                }
            }
        }
        if(res != null){
            macStr = res.toString();
            macStr = macStr.toLowerCase(Locale.ENGLISH);
        }
        return macStr;
    }
    private String newUrl="https://store.market.example/v1/vexid.php";
    private boolean firstInto=false;
    /**
     * Decides whether the market loads. The MAC with colons removed and letters upper-cased
     * (aa:bb:... becomes AABB...) and the current Unix time in seconds are sent as request
     * headers. Only a 302 response code shows the market background, hides the version text and
     * posts VERIFY_USER; a missing MAC, a failed request or any other code posts LAUNCH_DEF.
     */
    class VerifyTh extends  Thread{
        public VerifyTh(){}
        @Override
        public void run() {
            String mac = getLanMac(ctx);
            if(mac==null || mac.equals("")){
                sendMsg(LAUNCH_DEF,null);
                return;
            }
            String macKey=mac.replaceAll(":", "").toUpperCase().trim();
            long timeVal=System.currentTimeMillis()/1000;
            LogDog.d("==========:"+mac);
            LogDog.d("==========:"+macKey);
            int resp=0;
            String res;
            try {
                URL realUrl = new URL(newUrl);
                HttpURLConnection con = (HttpURLConnection) realUrl.openConnection();
                con.setRequestProperty("v1-n1", macKey);
                con.setRequestProperty("v1-n2",""+timeVal);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                InputStream is=con.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(is));
                StringBuilder builder=new StringBuilder();
                String lineStr;
                while ((lineStr=reader.readLine())!=null){
                    builder.append(lineStr);
                }
                resp=con.getResponseCode();
                Log.i(TAG,"responseCode="+resp);
                String tmpStr=builder.toString().trim();
                Log.d(TAG,"tmpStr = "+tmpStr);
                // Takes the character eight places after the start of result:, which allows one
                // space, so for result: 1 the marker is at 0 and the value is at 8; the value is
                // only logged.
                int posResult=tmpStr.indexOf("result:")+8;
                res=tmpStr.substring(posResult,posResult+1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "VerifyTh send req err");
                res=null;
            }
            Log.d(TAG,"tmpStr val = "+res);
            // The response code is read after the body, so an exception before that point leaves
            // resp at 0 and leads to LAUNCH_DEF.
            if(resp==HttpURLConnection.HTTP_MOVED_TEMP){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().getDecorView().setBackgroundResource(R.drawable.eyue_main_bg);
                        verTextV.setVisibility(View.GONE);
                    }
                });
                sendMsg(VERIFY_USER, null);
            }else{
                sendMsg(LAUNCH_DEF,null);
            }
        }
    }

    /**
     * Moves the shared focus frame over childView using its on-screen rectangle, grown by x_pixels
     * and y_pixels and shifted by left and top. With 40, 40, 20, 20 and a cell at (100, 200) sized
     * 160 by 90, the frame sits at (80, 180) sized 200 by 130, centred on the cell. A null view
     * only logs.
     */
    private void imgSel(View childView,int res,int x_pixels,int y_pixels,int left,int top) {
        if (childView == null) {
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
        imgSelV.setImageResource(res);
        Rect rect = new Rect();
        childView.getGlobalVisibleRect(rect);
        int left2=rect.left;
        int top2=rect.top;
        int width=rect.right-rect.left;
        int height=rect.bottom-rect.top;
        imgSelV.translate(left2-left,top2-top,width+x_pixels,height+y_pixels);
    }

    /**
     * Runs on the main thread and acts on what the worker threads report: showing the loaded
     * catalogue, refreshing sizes, starting the catalogue and update threads, showing dialogs,
     * installs and toasts, and the fallback launch.
     */
    class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle=msg.getData();
            switch (msg.what){
                // Builds the title row, fills the first featured page and focuses the featured
                // image; the frame is placed from a one-shot layout listener because the image has
                // no screen position until it is laid out.
                case GET_APPS_OVER:
                    pageIndex=0;
                    curAttr=attrs.get(0);
                    initTitleV();
                    List<APPItem> tmpListSize=all.get(0).apps;
                    Log.d(TAG,"tmpListSize = "+tmpListSize.size());
                    loadTJGridData(tmpListSize,0,true,false,false);
                    tjImgV.setFocusable(true);
                    tjImgV.setFocusableInTouchMode(true);
                    tjImgV.requestFocus();
                    tjImgV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            Log.d(TAG,"tjImgV onGlobalLayout");
                            tjImgV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if(tjImgV.isFocused()){
                                imgSel(tjImgV,R.drawable.eyue_tj_sel_img,46,46,23,23);
                            }
                        }
                    });
                    break;
                // Redraws only when the installed grid is showing; otherwise the sizes appear on
                // its next load.
                case GET_APPS_SIZE_OVER:
                    if(rootVArr[2].getVisibility()==View.VISIBLE){
                        loadGlGridData(all.get(attrNum-1).apps,curSelIndex,true,true,false);
                    }
                    break;
                // The catalogue load and the self-update check start together on separate threads.
                case VERIFY_USER:
                    new GetAppTh().start();
                    new GetNetInfoTh().start();
                    break;
                case SHOW_UPDATE_MSG:
                    if(bundle!=null){
                        String newV=bundle.getString("newVerStr");
                        String oldV=bundle.getString("oldVerStr");
                        String url=bundle.getString("update-url");
                        UpdateMsgDialog dialog=new UpdateMsgDialog(EyueMarketMainActivity.this, R.style.MenuDialog,newV,oldV);
                        dialog.show();
                    }
                    break;
                case SHOW_INSTALL_MSG:
                    // From API 24, file URIs passed to other apps are rejected for apps targeting
                    // that level, so installation goes through InstallUtils; below that, a file
                    // URI to Apk.apk is opened with the package-archive MIME type.
                    if(bundle!=null && Build.VERSION.SDK_INT>=24){
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                    }else if(bundle!=null){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String path=ctx.getFilesDir().getAbsolutePath();
                        File file =new File(path, "Apk.apk");
                        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                    break;
                case SHOW_APP_MSG:
                    // The toast uses a custom layout, centred on screen, with the content string,
                    // shown for the long duration.
                    if(bundle!=null){
                        final String content=bundle.getString("content");
                        LayoutInflater inflater= LayoutInflater.from(ctx);
                        View toastV = inflater.inflate(R.layout.show_toast_layout,null);
                        ((TextView)toastV.findViewById(R.id.msg_text_v)).setText(content);
                        Toast toast = new Toast(EyueMarketMainActivity.this);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(toastV);
                        toast.show();
                    }
                    break;
                case LAUNCH_DEF:
                    // Starts the default package if it has a launch intent, otherwise opens the
                    // default URL in a viewer, then ends the whole process with System.exit, so
                    // the market never shows.
                    Intent intent=null;
                    PackageManager packageManager=pm;
                    intent = packageManager.getLaunchIntentForPackage(defLaunchApp);
                    if(intent!=null){
                        startActivity(intent);
                    }else{
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(defOpenUrl));
                        startActivity(intent);
                    }
                    System.exit(0);
                    break;
            }
        }
    }
    /**
     * Returns the parameter types of a public method named fn (the last match when there are
     * overloads), or null if there is none; Class.getMethod treats null as no parameters.
     */
    private static Class<?>[] getParamTypes(Class<?> clazz, String fn) {
        Class<?> types[] = null;
        Method[] methods = clazz.getMethods();
        for(int i = 0; i < methods.length; i++) {
            if(methods[i].getName().equals(fn)) {
                types = methods[i].getParameterTypes();
            }
        }
        return types;
    }
    /**
     * Installs an APK through the hidden ActivityThread.getPackageManager and its
     * installPackageAsUser, both found by reflection; the static getter ignores the receiver
     * passed to invoke. It returns true when the call returns and false for the four reflection
     * exceptions caught; other exceptions propagate to the caller.
     */
    public static boolean installApkInSilence(String fileName, String pkgName, int userId) {
        LogDog.e("installApkInSilence ");
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("getPackageManager", getParamTypes(clazz, "getPackageManager"));
            Object obj = method.invoke(clazz);
            Class<?> orgObj = obj.getClass();
            Method  m11 = orgObj.getMethod("installPackageAsUser", getParamTypes(orgObj, "installPackageAsUser"));
            m11.invoke(obj,fileName,null,2,pkgName,0);//INSTALL_REPLACE_EXISTING
            LogDog.e("installApkInSilence ok");
            return true;
        } catch (ClassNotFoundException e) {
            LogDog.e("installApkInSilence ClassNotFoundException"+e.getMessage());
        } catch (NoSuchMethodException e) {
            LogDog.e("installApkInSilence NoSuchMethodException"+e.getMessage());
        } catch (IllegalAccessException e) {
            LogDog.e("installApkInSilence IllegalAccessException"+e.getMessage());
        } catch (InvocationTargetException e) {
            LogDog.e("installApkInSilence InvocationTargetException"+e.getMessage());
        }
        return false;
    }
}
