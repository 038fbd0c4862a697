/*
 * Home screen for a TV launcher: six fixed tiles open screens or apps, and a grid below them shows
 * up to ten shortcut apps saved in LocalShare under "RecommendApp". A background GetCollApp thread
 * loads and resolves that list, then hands it to shortcutList on the UI thread, which rebuilds the
 * adapter and puts focus back on the tile or grid cell last clicked (Old, isgrid,
 * DMgr.gridSelPos). Receivers registered once in onResume refresh the clock, network icons and USB
 * icon, and prune saved lists when a package is removed. Once a network is up, GetNetInfoTh
 * fetches an XML config that drives a scrolling message, a self-update (UpdateAppTh) and a
 * companion-app download (DownApkTh); all three report back through the static MHandler.
 */
package conch.com.launcherTV.huawei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.HuaWeiQuickAdapter;
import conch.com.launcherTV.anbo.AddItemActivity;
import conch.com.launcherTV.anbo.ApplianceActivity;
import conch.com.launcherTV.market.activity.UpdateMsgDialog;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MarqueeText;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Acts as the shared focus and click listener for the six top tiles; one FocusBorder is moved to
 * whichever tile or grid cell gains focus.
 */
public class HuaWeiMainActivity extends Activity implements View.OnFocusChangeListener ,View.OnClickListener{

    /**
     * The six top tiles; onClick and onFocusChange tell them apart by view id, so each id must
     * stay unique in the layout.
     */
    private RelativeLayout online_video,recommend,setting,application,music,administration;
    private Intent intent;
    private FocusBorder mFocusBorder;
    private ImageView iv_online_video;
    private TextView tv_version;

    private String maindeleteAppPkg;
    private TextView timeV;
    private ImageView wifiV;
    private ImageView ethV;
    private ImageView uDiskV;
    private ImageView sdcardV;

    /**
     * Passed as the "num" extra to AddItemActivity when the trailing add cell is clicked; nothing
     * in this class changes it from 1.
     */
    private int num = 1;
   /**
    * LocalShare key for the shortcut list; GetCollApp sets it to "RecommendApp" before anything
    * here reads or saves with it.
    */
   private  String type;
    private List<AddAPPItem> addApps;

    /**
     * Message codes handled by MHandler: hide the marquee, show the marquee, offer the downloaded
     * update, and retry the config fetch.
     */
    public static final int HIDE_SCROLL_MSG    = 4;
    public static final int SHOW_SCROLL_MSG    = 5;
    public static final int SHOW_UPDATE_MSG    = 7;
    public static final int SHOW_OVERTIME      = 8;
    private CustomProgressBar customProgressBar;
    /**
     * Static so worker threads can post to it; initViews creates a new one for each activity
     * instance, replacing the previous reference.
     */
    public static MHandler mHandler;

    private StorageCheckDialog storageCheckDialog;
    private StorageDialog storageDialog;
    /**
     * Set true once the config has been fetched and handled; updateStatus checks it together with
     * netInfoThStart before starting a fetch.
     */
    private boolean netInfoThOver;
    /**
     * Number of config fetches that failed with an IOException; GetNetInfoTh retries only while it
     * stays at three or below.
     */
    private int overtime;
    /**
     * Set before the first fetch thread starts; nothing in this class clears it, so updateStatus
     * starts at most one fetch per instance.
     */
    private boolean netInfoThStart;
    private boolean isbool=true;
    private MarqueeText upmessageTextView;

    /**
     * Grid index last reported by onItemSelected; the MENU delete dialog and the DPAD_RIGHT edge
     * check both read it.
     */
    private int positions =0;
    private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    /**
     * Device names looked up as entries of STORAGE_PATH, for example "sdb" is matched against
     * "/mnt/sdb".
     */
    private final String USB1                = "sda";
    private final String USB2                 ="sdb";
    private final String USB3                 ="sdc";
    private final String STORAGE_PATH         ="/mnt";

    /**
     * Saved shortcut package names; edits from GetCollApp and from the delete dialog both lock on
     * the activity so they don't interleave.
     */
    List<String> appPkgNames;
    private HuaWeiQuickAdapter collectAdapter;
    private MGridView quick_app;
    private AlertDialog showDialog = null;
    private boolean is24hFormat = false;
    private TextView tv_progress;
    /**
     * At most the first ten entries of addApps, taken with List.subList, so it is a view backed by
     * addApps rather than a separate list.
     */
    List<AddAPPItem> tmpItems;
    /**
     * Tile clicked last; shortcutList returns focus to it after the grid is reloaded, unless a
     * grid cell was clicked more recently.
     */
    View Old = null;
    /**
     * Set by a grid click so the next reload focuses DMgr.gridSelPos instead of a tile;
     * shortcutList clears it once used.
     */
    private boolean isgrid =false;
    /**
     * onResume runs on every return to the screen, so this flag keeps each receiver from being
     * registered more than once.
     */
    private boolean receiversRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.huawei_activity_main);
        // init starts a thread whose result reaches the UI through runOnUiThread; since onCreate
        // is still running on the main thread, that runnable runs only after initViews has set
        // quick_app.
        init();
        initViews();
        initListeners();

    }

    /**
     * Reloads the shortcut grid in the background; called on create, on restart and after a
     * package removal.
     */
    public void init(){
        new GetCollApp().start();
    }



    /**
     * Builds the focus border once: Lollipop (API 21) and later get a 2dp border with an 18dp
     * shadow, older versions a 4dp border with a 16dp shadow.
     */
    private void initViews(){
        if (null == mFocusBorder) {

            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 2)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.username))
                        .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 18)
                        .build(HuaWeiMainActivity.this);
            }else{
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 4)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.tm))
                        .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 16)
                        .build(HuaWeiMainActivity.this);
            }

        }
        tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            // Shows "V" followed by versionName, for example "V1.2"; if the lookup fails the label
            // keeps its layout text.
            tv_version.setText("V"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        online_video =(RelativeLayout)findViewById(R.id.rl_online_video);
        recommend = (RelativeLayout)findViewById(R.id.rl_recommend);
        setting = (RelativeLayout)findViewById(R.id.rl_setting);
        application = (RelativeLayout)findViewById(R.id.rl_application);
        music = (RelativeLayout)findViewById(R.id.rl_music);
        administration = (RelativeLayout)findViewById(R.id.rl_administration);
        iv_online_video=(ImageView) findViewById(R.id.iv_online_video);

        timeV = (TextView) findViewById(R.id.main_page_left_time);
        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);
        sdcardV = (ImageView) findViewById(R.id.main_page_sdcard_v);
        upmessageTextView = (MarqueeText) findViewById(R.id.tv_upmessage);
        quick_app =(MGridView) findViewById(R.id.quick_app);
        tv_progress =(TextView)findViewById(R.id.tv_progress);
        customProgressBar =(CustomProgressBar) findViewById(R.id.cpb_progressbar);
        // Progress runs 0 to 100, the same percentage scale UpdateAppTh computes from bytes
        // received.
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#706e6b"));
        // Created on the main thread, so the no-argument Handler binds to the main looper and
        // every message is handled on the UI thread.
        mHandler = new MHandler();
    }

    private void initListeners(){

        online_video.setOnFocusChangeListener(this);
        recommend.setOnFocusChangeListener(this);
        setting.setOnFocusChangeListener(this);
        application.setOnFocusChangeListener(this);
        music.setOnFocusChangeListener(this);
        administration.setOnFocusChangeListener(this);

        online_video.setOnClickListener(this);
        recommend.setOnClickListener(this);
        setting.setOnClickListener(this);
        application.setOnClickListener(this);
        music.setOnClickListener(this);
        administration.setOnClickListener(this);

        // DPAD_DOWN on this tile moves focus to the first grid cell; posting defers the move until
        // the key event has been processed, and returning false leaves default handling in place.
        // ACTION_UP is skipped so one press acts once.
        administration.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    administration.post(new Runnable() {
                        @Override
                        public void run() {
                            quick_app.setSelection(0);
                            quick_app.getChildAt(0).requestFocus();
                            onMoveFocusBorder(quick_app.getChildAt(0), 1.1f, 0f);

                        }
                    });
                }
                return false;
            }
        });
        // Same DPAD_DOWN jump to the first grid cell as the administration tile.
        music.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    music.post(new Runnable() {
                        @Override
                        public void run() {
                            quick_app.setSelection(0);
                            quick_app.getChildAt(0).requestFocus();
                            onMoveFocusBorder(quick_app.getChildAt(0), 1.1f, 0f);

                        }
                    });
                }
                return false;
            }
        });

        // Same DPAD_DOWN jump to the first grid cell as the administration tile.
        application.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    application.post(new Runnable() {
                        @Override
                        public void run() {
                            quick_app.setSelection(0);
                            quick_app.getChildAt(0).requestFocus();
                            onMoveFocusBorder(quick_app.getChildAt(0), 1.1f, 0f);

                        }
                    });
                }
                return false;
            }
        });

        // MENU on a grid cell offers to remove that shortcut; the check skips the trailing add
        // cell. Example: three apps plus the add cell give four children, so with getisbool true
        // and positions 3 no dialog opens.
        quick_app.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() ==KeyEvent.ACTION_UP)  return false;
                    if (keyCode == KeyEvent.KEYCODE_MENU) {

                        LogDog.d("-=-==-==-=-=-==--=--==-:");
                        if ((quick_app.getChildCount()-1)!=positions || !collectAdapter.getisbool()) {
                            showDialog = new AlertDialog.Builder(HuaWeiMainActivity.this)
                                    .setTitle(R.string.Prompt)
                                    .setMessage(R.string.Confirm_cancel)
                                    .setNegativeButton(R.string.undo, null)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On confirm the item is removed from the displayed
                                            // sublist, from the adapter, and from the saved
                                            // package list, which is then persisted.
                                            AddAPPItem addAPPItem = (AddAPPItem) quick_app.getAdapter().getItem(positions);
                                            String app = addAPPItem.packageName;
                                            if (addAPPItem != null) {
                                                tmpItems.remove(addAPPItem);
                                            }

                                            // Removal goes through an item built with only the
                                            // package name set and the other fields empty or zero.
                                            collectAdapter.remove(new AddAPPItem(null, app, null, 0));
                                            // Shares the activity lock with GetCollApp so the
                                            // saved list is not edited while the loader reads or
                                            // rewrites it.
                                            synchronized (HuaWeiMainActivity.this) {
                                                appPkgNames.remove(app);
                                                LocalShare.getInstance().saveAppObject(type, appPkgNames);
                                            }

                                            // Dismisses and forgets the dialog so a later MENU
                                            // press builds a fresh one.
                                            BasehideDialog();
                                        }
                                    }).create();
                            showDialog.setCancelable(false);
                            showDialog.show();
                        }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && positions == (collectAdapter.getCount()-1)) {

                    // Consumes DPAD_RIGHT on the last cell so focus cannot leave the grid to the
                    // right.
                    return true;
                }
                return false;
            }
        });

        // Keeps the focus border and positions in step with the selected cell as the user moves
        // through the grid.
        quick_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 onMoveFocusBorder(view,1.1f,0f);
                 positions =position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        quick_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Remembers the clicked index and sets isgrid so that shortcutList restores
                    // focus to this cell when the screen reloads on return.
                    DMgr.gridSelPos = position;
                    isgrid =true;
                    onMoveFocusBorder(view,1.1f,0);
                    // The last child is the add cell when getisbool is true; clicking it opens
                    // AddItemActivity instead of launching an app.
                    if ((quick_app.getChildCount() - 1) == position && collectAdapter.getisbool()) {

                        Intent intent =  new Intent(DesktopMainApp.getAppCtx(),AddItemActivity.class);
                        intent.putExtra("num",num);
                        startActivity(intent);
                    } else {

                        // An index beyond the children currently attached to the grid launches
                        // nothing.
                        if (position >= quick_app.getChildCount()) {
                            return;
                        }
                        AddAPPItem item = (AddAPPItem) quick_app.getAdapter().getItem(position);
                        if (item == null) {
                            return;
                        }

                        String pkg = item.packageName;
                        if (pkg != null) {
                            launchAppFromPackage(pkg);
                        }
                    }
                }
        });

    }

    /**
     * Looks up the package's launch intent and starts it; any exception from the lookup or the
     * launch ends in a log line and a toast instead of propagating.
     */
    public void launchAppFromPackage(String pkg){

        try{
            Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Caps the grid at ten entries, so fourteen saved apps show the first ten. The focus restore
     * is posted so it runs after the grid has created its children and getChildAt can return them.
     */
    private void shortcutList(List<AddAPPItem> adds,int k) {

        int length = adds.size() > 10 ? 10 : adds.size();

        tmpItems = adds.subList(0, length);
        collectAdapter = new HuaWeiQuickAdapter(tmpItems);
        quick_app.setAdapter(collectAdapter);
        quick_app.post(new Runnable() {
            @Override
            public void run() {

               // A saved grid index with no child, for example index 4 after the list shrank to
               // three apps, falls back to tile focus.
               if (isgrid && quick_app.getChildAt(DMgr.gridSelPos) == null) {
                   isgrid = false;
               }
               // No tile clicked yet in this instance: focus the saved grid cell if one was
               // clicked, otherwise the first tile.
               if(Old ==null){
                   if(isgrid){
                       LogDog.d("==================:"+DMgr.gridSelPos);
                       quick_app.setSelection(DMgr.gridSelPos);
                       quick_app.getChildAt(DMgr.gridSelPos).requestFocus();
                       onMoveFocusBorder(quick_app.getChildAt(DMgr.gridSelPos),1.1f,0);
                       isgrid =false;
                   }else{
                       online_video.requestFocus();
                        onMoveFocusBorder(online_video, 1.1f, 0f);
                   }

               }else if (isgrid){
                   LogDog.d("-==--==-=-=-=-=--==-=-=--==-=-");
                   quick_app.setSelection(DMgr.gridSelPos);
                   quick_app.getChildAt(DMgr.gridSelPos).requestFocus();
                   onMoveFocusBorder(quick_app.getChildAt(DMgr.gridSelPos),1.1f,0);
                   isgrid =false;
               }else {
                   Old.requestFocus();
                   onMoveFocusBorder(Old,1.1f,0);
               }
            }
        });
    }

    /**
     * versionCode of this launcher, or 0 if the lookup fails; GetNetInfoTh compares it with the
     * server's code.
     */
    public int getAppVer() {
        int oldVer = 0;

        try {
            PackageManager manager = DesktopMainApp.getAppCtx().getPackageManager();
            PackageInfo info = manager.getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0);
            oldVer = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return oldVer;
    }
    /**
     * versionCode of the named package, or 0 when it isn't installed, so any positive server code
     * counts as newer.
     */
    public int getAppVer(String packageName) {
        int oldVer = 0;

        try {
            PackageManager manager = DesktopMainApp.getAppCtx().getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            oldVer = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return oldVer;
    }
    @Override
    protected void onRestart() {
        // Screens opened from here can change the saved shortcuts, so the grid is reloaded on
        // every return.
        super.onRestart();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!receiversRegistered) {
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(net_change_action);
            netFilter.addAction(wifi_signal_action);
            netFilter.addAction(Intent.ACTION_TIME_TICK);
            netFilter.addAction(Intent.ACTION_TIME_CHANGED);
            // One receiver handles both connectivity and RSSI changes as well as the minute tick
            // and clock changes.
            registerReceiver(netReceiver, netFilter);

            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry file: URIs; an IntentFilter with no data scheme doesn't match
            // intents that carry data, so the scheme is required.
            mediaFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, mediaFilter);

            IntentFilter appFilter = new IntentFilter();
            appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry package: URIs, so this scheme is required for the filter to
            // match them.
            appFilter.addDataScheme("package");
            registerReceiver(appReceiver, appFilter);
            receiversRegistered = true;
        }


        // Refreshes the USB icon and the clock each time the screen is shown.
        updateStorageStatus(false);

        updateTime();
    }



    @Override
    protected void onDestroy() {

        // Receivers are unregistered before super.onDestroy, and they are registered in onResume.
        unregisterReceiver(netReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(appReceiver);
        super.onDestroy();
        // The launcher brings itself back up whenever it is destroyed.
        Intent intent1 = new Intent();
        intent1.setClass(HuaWeiMainActivity.this, HuaWeiMainActivity.class);
        startActivity(intent1);

    }




    /**
     * Maps the Wi-Fi level 0..3 to icons 1..4 (level 2 gives case 3 and the wifi3 icon); -1 hides
     * it. Ethernet shows its icon; with neither link the second ethernet icon appears, and with
     * both only ethernet shows. The first time any link is seen it starts the config fetch.
     */
    public void updateStatus() {
        int level = getWifiLevel();
        int wifi = 0;
        int eth = 0;

        LogDog.d("wifi_level = " + level );
        if (-1 != level) {
            wifi = 1;

            switch (level + 1) {
                case 1: {
                    wifiV.setImageResource(R.mipmap.anbo_ic_wifi1);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                }
                break;

                case 2: {
                    wifiV.setImageResource(R.mipmap.anbo_ic_wifi2);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                }
                break;

                case 3: {
                    wifiV.setImageResource(R.mipmap.anbo_ic_wifi3);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                }
                break;

                case 4: {
                    wifiV.setImageResource(R.mipmap.anbo_ic_wifi4);
                    if (!wifiV.isShown()) {
                        wifiV.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        } else {
            wifiV.setVisibility(View.INVISIBLE);
        }

        if (isEthernetOn()) {
            eth = 1;
            ethV.setImageResource(R.mipmap.anbo_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
        } else {
            ethV.setVisibility(View.INVISIBLE);
        }

        if (!isEthernetOn() && -1 == level) {
            ethV.setImageResource(R.mipmap.anbo_eth_icon2);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
        }

        if (isEthernetOn() && -1 != level) {
            wifiV.setVisibility(View.INVISIBLE);
        }

        // wifi or eth is 1 only when a link is up, so the fetch waits for connectivity;
        // netInfoThStart then blocks further starts from here, and retries come through
        // SHOW_OVERTIME instead.
        if ((0 != wifi || 0 != eth)&&(!netInfoThOver) && !netInfoThStart) {
            netInfoThStart = true;
            new GetNetInfoTh().start();
        }
    }

    /**
     * Returns -1 unless Wi-Fi is connected; otherwise calculateSignalLevel buckets the RSSI into
     * 0..3.
     */
    private int getWifiLevel() {
        int level = -1;
        WifiManager wm = (WifiManager) DesktopMainApp.getAppCtx().getSystemService(WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != activeNetInfo && activeNetInfo.isConnected()) {
            WifiInfo wi = wm.getConnectionInfo();
            int rssi = wi.getRssi();
            level = WifiManager.calculateSignalLevel(rssi, 4);
        }
        return level;
    }

    /**
     * True only when the ethernet NetworkInfo exists and reports connected.
     */
    private boolean isEthernetOn() {
        boolean eth_is_actived = false;
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo eth_info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (null != eth_info && eth_info.isConnected()) {
            eth_is_actived = true;
        }

        return eth_is_actived;
    }

    public void updateTime() {
        timeV.setText(getTime());
    }

    /**
     * Always builds 24-hour HH:mm with zero padding: 9:05 gives "09:05" and 21:30 gives "21:30".
     */
    public String getTime() {
        String time_str = "";
        Calendar c = Calendar.getInstance();


        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());

        if (hour >= 10) {
            time_str += Integer.toString(hour);
        } else {
            time_str += "0" + Integer.toString(hour);
        }

        time_str += ":";

        if (minute >= 10) {
            time_str += Integer.toString(minute);
        } else {
            time_str += "0" + Integer.toString(minute);
        }

        return time_str;
    }

    /**
     * Shows the filled USB icon if any of /mnt/sda, /mnt/sdb or /mnt/sdc exists, and the
     * transparent icon otherwise.
     */
    public void updateStorageStatus(boolean pop) {

        boolean udisk1 = isExternelStorageExists(USB1);
        boolean udisk2 = isExternelStorageExists(USB2);
        boolean udisk3 = isExternelStorageExists(USB3);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb1Exists:" + udisk1);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb2Exists:" + udisk2);
        LogDog.d("-=-=-==-=-=-==-=--==--==--==-usb3Exists:" + udisk3);
        if (!udisk1 && !udisk2 && !udisk3) {
            uDiskV.setImageResource(R.mipmap.a360_transparent_udisk_icon);
        } else {
            uDiskV.setImageResource(R.mipmap.a360_udisk_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        }

    }

    @SuppressLint("NewApi")
    public boolean isExternelStorageExists(String path) {
        boolean isExist = false;
        File mntDirFile = new File(STORAGE_PATH);

        if ((mntDirFile.exists()) && (mntDirFile.isDirectory())) {
            File[] mntFiles = mntDirFile.listFiles();

            if ((null != mntFiles) && (mntFiles.length > 0)) {
                for (File file : mntFiles) {
                    if (file.getAbsolutePath().equals(STORAGE_PATH + "/" + path)) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Opens a check dialog only when sync is true and no check dialog is showing, so a second
     * mount while one is open is ignored. When the check reports its result, a StorageDialog
     * follows.
     */
    public void showStorageCheckDialog(boolean sync, String filePath) {
        if ((null == storageCheckDialog || !storageCheckDialog.isShowing()) && sync) {
                storageCheckDialog = null;
                storageCheckDialog = new StorageCheckDialog(this, R.style.MenuDialog, filePath);

            storageCheckDialog.setOnResultListener(new StorageCheckDialog.OnResultListener() {

                @Override
                public void onResult() {

                    storageDialog = new StorageDialog(HuaWeiMainActivity.this, R.style.MenuDialog);
                    storageDialog.show();
                }
            });

            storageCheckDialog.show();
        }
    }

    /**
     * Acts only on gaining focus: moves the border to the tile, makes it visible and brings the
     * tile to the front so the enlarged border draws over neighbours. Losing focus changes
     * nothing; the next focused view takes the border.
     */
    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.rl_online_video:
                if(hasFocus){
                    onMoveFocusBorder(online_video, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    online_video.bringToFront();
                }
                break;
            case R.id.rl_recommend:
                if(hasFocus){
                    onMoveFocusBorder(recommend, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    recommend.bringToFront();

                }
                break;
            case R.id.rl_setting:
                if(hasFocus){
                    onMoveFocusBorder(setting, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    setting.bringToFront();

                }
                break;
            case R.id.rl_application:
                if(hasFocus){
                    onMoveFocusBorder(application, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    application.bringToFront();

                }
                break;
            case R.id.rl_music:
                if(hasFocus){
                    onMoveFocusBorder(music, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    music.bringToFront();

                }
                break;

            case R.id.rl_administration:
                if(hasFocus){
                    onMoveFocusBorder(administration, 1.1f, 0f);
                    mFocusBorder.setVisible(hasFocus);
                    administration.bringToFront();

                }
                break;

            default:
                break;
        }

    }

    /**
     * Each branch sets Old before leaving the screen so that shortcutList can put focus back on
     * the same tile when the user returns.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The first tile launches a fixed package; if launching throws, its APK is downloaded
            // and installed by DownApkTh.
            case R.id.rl_online_video:
                Old = online_video;
                try{
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.conch.eyuebox");
                    startActivity(intent);
                } catch (Exception e) {
                e.printStackTrace();
                // Not installed yet: download and install it.
                new DownApkTh("https://update.launcher.example/app/eyue/eyuebox.apk").start();
                }

                break;
            // Recommend and music open the same collection screen, told apart by the "num" extra:
            // 2 or 3.
            case R.id.rl_recommend:
                Old = recommend;
                intent = new Intent(HuaWeiMainActivity.this,HuaWeiCollectionActivity.class);
                intent.putExtra("num",2);
                startActivity(intent);

                break;
            case R.id.rl_setting:
                Old = setting;
                // Opens the system settings screen.
                startActivity(new Intent(Settings.ACTION_SETTINGS));

                break;
            case R.id.rl_application:
                Old = application;
                intent = new Intent(HuaWeiMainActivity.this,ApplianceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_music:
                Old = music;
                intent = new Intent(HuaWeiMainActivity.this, HuaWeiCollectionActivity.class);
                intent.putExtra("num",3);
                startActivity(intent);

                break;

            case R.id.rl_administration:
                Old = administration;
                // Launches a fixed package; launchAppFromPackage handles the case where it cannot
                // be started.
                launchAppFromPackage("com.mele.MeleFileManager");
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The launcher swallows BACK so it can't be left.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the delete dialog, if any, and clears the reference.
     */
    public void BasehideDialog() {
        if (showDialog != null) {
            showDialog.dismiss();
            showDialog = null;
        }
    }



    /**
     * Expects "package/suffix" and builds the class name by concatenation: "com.a/.Main" starts
     * class "com.a.Main" in package "com.a". Input that doesn't split into exactly two parts does
     * nothing; launch failures end in a toast.
     */
    public void launchSysSettingV(String result) {
        try {
            String[] items = result.split("/");
            if (2 == items.length) {
                String pkg = items[0];
                String clz = pkg + items[1];

                LogDog.d("pkgName = " + items[0] + " Activity = " + clz);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(items[0], clz);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No-op until the border is built; the scale is applied to both axes, so 1.1 grows the view by
     * 10%.
     */
    protected void onMoveFocusBorder(View view, float scale) {
        if (null != mFocusBorder) {
            mFocusBorder.onFocus(view, FocusBorder.OptionsFactory.get(scale, scale));
        }
    }

    /**
     * Same as the two-argument form, adding a corner radius; callers here pass 0.
     */
    protected void onMoveFocusBorder(View view, float scale, float roundRadius) {
        if (null != mFocusBorder) {
            mFocusBorder.onFocus(view, FocusBorder.OptionsFactory.get(scale, scale, roundRadius));
        }
    }



    /**
     * TIME_TICK only updates the clock. TIME_CHANGED matches the first check and then falls into
     * the else, so it updates both the clock and the network icons; connectivity and RSSI changes
     * update the icons.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) return;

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
     * On removal the package is recorded in DMgr.deleteAppPkg for GetCollApp to drop from
     * "RecommendApp", removed here from the "CollectionApp" and "DisportApp" lists, and the grid
     * is reloaded. An added package is only recorded in DMgr.addAppPkg.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent.getAction()) return;

            Uri data = intent.getData();
            // For package: URIs the scheme-specific part is the package name itself.
            String packageName = data.getSchemeSpecificPart();
            LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

                DMgr.deleteAppPkg=packageName;
                maindeleteAppPkg=packageName;
                List<String> apppc = (List<String>) LocalShare.getInstance().getAppObject("CollectionApp");
                if (apppc == null) apppc = new ArrayList<>();
                if (apppc.contains(packageName)){
                    apppc.remove(packageName);
                    LocalShare.getInstance().saveAppObject("CollectionApp",apppc);
                }
                apppc.clear();
                apppc= (List<String>) LocalShare.getInstance().getAppObject("DisportApp");
                if (apppc == null) apppc = new ArrayList<>();
                if (apppc.contains(packageName)){
                    apppc.remove(packageName);
                    LocalShare.getInstance().saveAppObject("DisportApp",apppc);
                }

                init();

            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    DMgr.addAppPkg=packageName;
            }
        }
    };

    /**
     * Eject or unmount refreshes the USB icon; a mount refreshes it and opens the storage check
     * dialog with the path taken from the broadcast's file URI.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver");
            String action = intent.getAction();
            if (null == action) {
                return;
            }


            if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver \u62d4\u51fa");
                updateStorageStatus(false);
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LogDog.d("-==--=-=-==-=-=-=-=-=-=--=:mediaReceiver \u52a0\u8f7d");
                updateStorageStatus(true);
                showStorageCheckDialog(true, intent.getData().getPath());
            }
        }
    };


    /**
     * Fetches the config XML and parses it with XMLSaxTools. On success it starts the self-update
     * check, the companion-app check and the scrolling message, marks the fetch done and stops.
     */
    class GetNetInfoTh extends Thread {

        @Override
        public void run() {
            netInfoThStart = true;
            String url[] = new String[1];
            url[0]="https://api.launcher.example/static-resources/updatehuawei.xml" ;
            InputStream urlSte = null;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser paser = null;
            try {
                paser = factory.newSAXParser();
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("newSAXParser err");
            }
            int len = url.length;
            for (int i = 0; i < len; i++) {
                try {
                    LogDog.i("------------" + url[i]);

                    // The loop covers a one-element array, so there is a single attempt per
                    // thread; retries are new threads.
                    URL urlCon = new URL(url[i]);
                    URLConnection urlConS = null;
                    urlConS = urlCon.openConnection();
                    // Connect timeout is 10 s; a failure surfaces as an IOException handled below.
                    urlConS.setConnectTimeout(10000);
                    urlConS.connect();
                    urlSte = urlConS.getInputStream();
                    LogDog.i("------------" + urlSte);

                    XMLSaxTools saxTools = new XMLSaxTools();
                    paser.parse(urlSte, saxTools);

                    String verCodeStr = saxTools.getVerCodeStr();
                    String verUrlStr = saxTools.getVerUrl();
                    String scrollMsg = saxTools.getMsgStr();
                    String startStr = saxTools.getStartTimeStr();
                    String endStr = saxTools.getEndTimeStr();
                    String fontSize = saxTools.getFontSizeStr();
                    String fontColor = saxTools.getFontColorStr();
                    String scrollTime = saxTools.getShowTimeStr();

                    String EyueverUrl=saxTools.getEyueverUrl();
                    String EyueverCodeStr=saxTools.getEyueverCodeStr();
                    LogDog.d("EyueverUrl:"+EyueverUrl);
                    LogDog.d("EyueverCodeStr:"+EyueverCodeStr);
                    try {
                        LogDog.d("verUrlStr:" + verUrlStr);
                        LogDog.d("verCodeStr:" + verCodeStr);
                        // UpdateAppTh parses and compares the two version strings itself, so a
                        // non-numeric server value is handled inside that thread.
                        new UpdateAppTh(verCodeStr, String.valueOf(getAppVer()), verUrlStr).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("ver parse err");
                    }
                    try {
                        // The companion app's installed code is 0 when it isn't present, so any
                        // newer server code starts DownApkTh.
                        int newVer = Integer.valueOf(EyueverCodeStr);
                        int oldVer=Integer.valueOf(getAppVer("com.conch.eyuebox"));
                        LogDog.d("oldVer:"+oldVer+"  newVer:"+newVer);
                        if (oldVer<newVer){
                            new DownApkTh(EyueverUrl).start();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Window bounds are parsed as "yyyy-MM-dd HH:mm:ss" in GMT+8. A bound that
                    // fails to parse stays 0: a bad end time means the message never shows, while
                    // a bad start time leaves only the end as a limit.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    long startTimeL = 0;
                    try {
                        startTimeL = df.parse(startStr).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long endTimeL = 0;
                    try {
                        endTimeL = df.parse(endStr).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long curTimeL = System.currentTimeMillis();
                    Date asd = new Date(curTimeL);
                    curTimeL = asd.getTime();
                    LogDog.d("curTimeL = " + df.format(curTimeL));
                    LogDog.d("curDate = " + df.format(asd));

                    // The scrolling message is only shown inside its time window.
                    if (curTimeL <= endTimeL && curTimeL >= startTimeL) {
                        Message msg = new Message();
                        msg.what = SHOW_SCROLL_MSG;
                        Bundle bundle = new Bundle();
                        bundle.putString("scrollMsg", scrollMsg);
                        bundle.putString("color", fontColor);
                        try {
                            // Size and show time must be integers; a scrollTime of "30" becomes
                            // 30000 ms. A non-numeric value skips sending the message entirely.
                            bundle.putInt("size", Integer.valueOf(fontSize));
                            long showTimeL = Integer.valueOf(scrollTime) * 1000L;
                            bundle.putLong("time", showTimeL);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Marks the fetch as handled so updateStatus doesn't start another.
                    netInfoThOver = true;
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != urlSte) {
                        try {
                            urlSte.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogDog.e("is close first err");
                        }
                    }
                    // Failures 1 to 3 each post SHOW_OVERTIME, which starts a new fetch thread;
                    // the fourth failure stops, giving at most four attempts. SAX errors are not
                    // retried.
                    overtime ++;
                    if(overtime <=3){
                        mHandler.sendEmptyMessageDelayed(SHOW_OVERTIME,0);
                    }
                    netInfoThOver = false;
                } catch (SAXException e) {
                    e.printStackTrace();
                    if (null != urlSte) {
                        try {
                            urlSte.close();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            LogDog.e("is close first err");
                        }
                    }
                    netInfoThOver = false;
                } finally {
                    if (null != urlSte) {
                        try {
                            urlSte.close();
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
     * Downloads the launcher update into "Apk.apk" in the app's files directory only when the
     * server versionCode is higher, for example local 12 and server 13. It reports progress on the
     * bar and posts SHOW_UPDATE_MSG once the file is complete.
     */
    class UpdateAppTh extends Thread {

        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;

        public UpdateAppTh(String newVerStr, String oldVerStr, String url) {
            this.newVerStr = newVerStr;
            this.oldVerStr = oldVerStr;
            this.serUrl = url;
        }

        @Override
        public void run() {
            InputStream urlSte = null;
            FileOutputStream writeSte = null;
            String fileName = "Apk.apk";
            try {

                // Non-numeric version strings throw NumberFormatException, which the outer catch
                // logs; nothing is downloaded.
                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);
                LogDog.d("------------------>" + serUrl);
                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + "," + (oldVer >= newVer));


                if (oldVer >= newVer) {
                    return;
                }

                String updateFileStr = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                updateFileStr += File.separator + "Apk.apk";
                File tarF = new File(updateFileStr);
                if (tarF.exists()) {
                    tarF.delete();
                }
                URL urlCon = new URL(serUrl);
                URLConnection urlConS = urlCon.openConnection();
                urlConS.setConnectTimeout(10000);
                urlConS.connect();
                urlSte = urlConS.getInputStream();

                // MODE_WORLD_READABLE throws a SecurityException from API 24, so newer devices
                // write privately and install through InstallUtils instead of a file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    writeSte = openFileOutput(fileName, Context.MODE_PRIVATE);
                } else {
                    writeSte = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                }

                byte[] buffer = new byte[1024];
                int len = 0;
                // getContentLength returns -1 when the server sends no length.
                float total = urlConS.getContentLength();
                float count = 0;
                int temp = -1;
                String totalStr = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                totalStr = totalStr + " ";
                final StringBuilder sb = new StringBuilder(totalStr);
                final int strLen = sb.length();
                while ((len = urlSte.read(buffer)) != -1) {
                    writeSte.write(buffer, 0, len);
                    count = count + len;

                    LogDog.i("\u4e3b\u754c\u9762----------\u300b\uff1a" + count);

                    // Percentage from bytes received: 512 KB of 2048 KB gives 25.
                    final int progress = (int) (count / total * 100);
                    // The UI is updated only when the whole percentage changes, so a large file
                    // posts about a hundred updates instead of one per 1 KB read.
                    if (temp != progress) {


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!customProgressBar.isShown()) {
                                    customProgressBar.setVisibility(View.VISIBLE);
                                }
                                customProgressBar.setCurProgress(progress);
                            }
                        });
                        temp = progress;
                    }
                }
                // Rejects an empty or short download: with total 2,000,000 and count 1,500,000 it
                // throws, and no update dialog appears. With an unknown length (-1) any non-empty
                // body passes.
                if (count <= 0 || count < total) {
                    throw new IOException("incomplete download");
                }
                writeSte.flush();
                Bundle bundle = new Bundle();
                bundle.putString("newVerStr", newVerStr);
                bundle.putString("oldVerStr", oldVerStr);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = SHOW_UPDATE_MSG;
                // Carries both version strings to MHandler, which asks the user whether to
                // install.
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                LogDog.e("update err");
            } finally {

                serUrl = null;
                if (null != urlSte) {
                    try {
                        urlSte.close();
                    } catch (Exception e) {
                        LogDog.e("close url err");
                    }
                }
                if (null != writeSte) {
                    try {
                        writeSte.close();
                    } catch (Exception e) {
                        LogDog.e("close file err");
                    }
                }

            }
        }
    }

    /**
     * Handles every message on the main thread, so worker threads reach the views only through it
     * or through runOnUiThread.
     */
    class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {

                // Hides the marquee; posted by SHOW_SCROLL_MSG after the configured show time.
                case HIDE_SCROLL_MSG: {
                    LogDog.i("HIDE_SCROLL_MSG\u65b9\u6cd5\u6267\u884c");
                    upmessageTextView.setVisibility(View.INVISIBLE);
                    break;
                }

                // Shows the marquee only for a non-empty message. Color.parseColor needs a form
                // like "#ff0000"; an exception stops the remaining steps and is caught, and the
                // hide is scheduled last.
                case SHOW_SCROLL_MSG: {

                    if (null != bundle) {
                        try {
                            String scrollMsg = bundle.getString("scrollMsg");
                            LogDog.i("scrollMsg==" + scrollMsg);
                            if (!TextUtils.isEmpty(scrollMsg)) {
                                upmessageTextView.setVisibility(View.VISIBLE);
                                upmessageTextView.setText(scrollMsg);
                                LogDog.d("------------------>Color:" + bundle.getString("color"));
                                upmessageTextView.setTextColor(Color.parseColor(bundle.getString("color")));
                                upmessageTextView.setTextSize(bundle.getInt("size"));
                                upmessageTextView.setBackgroundColor(Color.parseColor("#a0000000"));
                                long showTimeL = bundle.getLong("time");
                                LogDog.i("time===" + showTimeL);
                                // Hides the marquee after the configured time, for example 30000
                                // ms for a scrollTime of "30".
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG, showTimeL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogDog.e("set scroll text err");
                        }
                    }
                    break;
                }


                // Shows the update dialog; on yes, API 24 and later install through InstallUtils
                // and older versions open the file with the package-archive MIME type. Either
                // answer hides the progress bar.
                case SHOW_UPDATE_MSG: {
                    if (null != bundle) {
                        String newVerStr = bundle.getString("newVerStr");
                        String oldVerStr = bundle.getString("oldVerStr");
                        String urlStr = bundle.getString("update-url");
                        LogDog.d("=-=-==----------=-=-=-=-====-");
                        UpdateMsgDialog updateMsgDialog = new UpdateMsgDialog(HuaWeiMainActivity.this, R.style.MenuDialog, newVerStr, oldVerStr, urlStr);
                        updateMsgDialog.setOnResultListener(new UpdateMsgDialog.OnResultListener() {
                            @Override
                            public void onResult(boolean isTrue) {
                                if(isTrue && Build.VERSION.SDK_INT >= 24){
                                    InstallUtils.fileProviderURlInstallation("Apk.apk");
                                } else if(isTrue){

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String updateFileStr = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                                    File updateFile = new File(updateFileStr, "Apk.apk");
                                    intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
                                    startActivity(intent);
                                }
                                customProgressBar.setVisibility(View.GONE);
                            }
                        });
                            updateMsgDialog.show();
                        }

                    break;
                }

                // Retries the config fetch on a fresh thread; GetNetInfoTh decides whether to post
                // this again.
                case SHOW_OVERTIME: {
                    new GetNetInfoTh().start();
                    break;
                }

            }
        }
    }
    /**
     * Downloads an APK to "eyue.apk" in the files directory, showing "title NN%" in tv_progress,
     * then installs it through InstallUtils and hides the text. It does no version check; callers
     * decide when to start it.
     */
    class DownApkTh extends Thread {

        String serUrl = null;

        public DownApkTh(String serUrl) {
            this.serUrl = serUrl;
        }

        @Override
        public void run() {
            InputStream urlSte = null;
            FileOutputStream writeSte = null;
            String fileName = "eyue.apk";
            try {

                LogDog.d("------------------>" + serUrl);

                String updateFileStr = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
                updateFileStr += File.separator + "eyue.apk";
                File tarF = new File(updateFileStr);
                if (tarF.exists()) {
                    tarF.delete();
                }
                URL urlCon = new URL(serUrl);
                URLConnection urlConS = urlCon.openConnection();
                urlConS.setConnectTimeout(10000);
                urlConS.connect();
                urlSte = urlConS.getInputStream();

                if (Build.VERSION.SDK_INT >= 24) {
                    writeSte = openFileOutput(fileName, Context.MODE_PRIVATE);
                } else {
                    writeSte = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                }

                byte[] buffer = new byte[1024];
                int len = 0;
                float total = urlConS.getContentLength();
                float count = 0;
                float progress = 0;
                int temp = -1;
                String totalStr = DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
                totalStr = totalStr + " ";
                final StringBuilder sb = new StringBuilder(totalStr);
                final int strLen = sb.length();
                while ((len = urlSte.read(buffer)) != -1) {

                    LogDog.d("===========:" +len);

                    writeSte.write(buffer, 0, len);

                    count = count + len;

                    LogDog.i("APP----------\u300b\uff1a" + count);

                    // Percentage from bytes received, for example 300 KB of 1200 KB gives 25.
                    progress = (int) (count / total * 100);
                    if (temp != (int) progress) {
                        // Replace the previous percentage after the title.
                        int curLen = sb.length();
                        if (curLen > strLen) {
                            sb.delete(strLen, curLen);
                        }
                        sb.append((int) progress);
                        sb.append("%");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!tv_progress.isShown()) {
                                    tv_progress.setVisibility(View.VISIBLE);
                                }
                                tv_progress.setText(sb.toString());
                            }
                        });
                        temp = (int) progress;
                    }
                }
                writeSte.flush();
                // Install starts right after the flush, on this worker thread.
                InstallUtils.fileProviderURlInstallation(fileName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       tv_progress.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogDog.e("update err");
            } finally {

                serUrl = null;
                if (null != urlSte) {
                    try {
                        urlSte.close();
                    } catch (Exception e) {
                        LogDog.e("close url err");
                    }
                }
                if (null != writeSte) {
                    try {
                        writeSte.close();
                    } catch (Exception e) {
                        LogDog.e("close file err");
                    }
                }

            }
        }
    }

    /**
     * Under the activity lock, applies a pending uninstall from DMgr.deleteAppPkg to the saved
     * list, reloads the list from LocalShare and resolves each package to its label, icon and
     * system flag, dropping names that no longer resolve. The result goes to shortcutList on the
     * UI thread.
     */
    class GetCollApp extends Thread {

        @Override
        public void run() {
            synchronized (HuaWeiMainActivity.this) {
            type = "RecommendApp";

            // Needs the list from an earlier load; on a fresh instance appPkgNames is still null,
            // and an uninstalled package then fails to resolve below and is left out of the grid.
            if(DMgr.deleteAppPkg!=null && appPkgNames!=null){
                if(appPkgNames.contains(DMgr.deleteAppPkg)) {
                    appPkgNames.remove(DMgr.deleteAppPkg);
                    LocalShare.getInstance().saveAppObject(type, appPkgNames);
                    // The pending deletion is cleared only once it has been found and saved.
                    DMgr.deleteAppPkg=null;
                }
            }

            // Replaces the in-memory list with the saved one; a null result becomes an empty list,
            // which leaves only whatever cells the adapter adds.
            appPkgNames = (List<String>) LocalShare.getInstance().getAppObject(type);
            PackageManager pkgMag = DesktopMainApp.getAppCtx().getPackageManager();
            addApps =new ArrayList<>();
            addApps.clear();

            if(appPkgNames == null){
                appPkgNames = new ArrayList<>();
                appPkgNames.clear();
            }
            int pkgLen = appPkgNames.size();

            if (pkgLen != 0) {
                for (int index = 0; index < pkgLen; index++) {
                    String pkgName = appPkgNames.get(index);
                    try {
                        ApplicationInfo info = pkgMag.getApplicationInfo(pkgName, 0);
                        // 1 for packages flagged FLAG_SYSTEM, 0 otherwise.
                        int isSysApp = info.flags & ApplicationInfo.FLAG_SYSTEM;
                        if (0 == isSysApp) {
                            isSysApp = 0;
                        } else {
                            isSysApp = 1;
                        }
                        addApps.add(new AddAPPItem(info.loadLabel(pkgMag).toString(), pkgName, info.loadIcon(pkgMag),isSysApp));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogDog.e("GetAppTh " + pkgName + " err");
                        // Unresolvable names are removed from the in-memory list only; this loop
                        // doesn't save the pruned list.
                        appPkgNames.remove(pkgName);
                        // The list shrank; stay on the same index.
                        index--;
                        pkgLen--;
                    }
                }
            }
            }
            // Posted after the lock is released; shortcutList replaces the adapter with the
            // freshly built addApps.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shortcutList(addApps,2);
                }
            });
        }
    }
}
