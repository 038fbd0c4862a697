/*
 * Shows an ordered grid of the apps stored under the "RecommendApp" key. The background thread
 * GetCollApp reads a ';'-separated order string and the stored package list from LocalShare, and
 * moves the ordered packages to the front of that list. It then resolves each package through
 * PackageManager and saves the list. It passes the resulting items to shortcutList on the UI
 * thread, which fills the grid and restores focus at DMgr.gridSelPos. onCreate, onRestart and a
 * package-added receiver start that thread, the receiver only for packages found in the order
 * string. Clicks launch the app, and selection moves the focus highlight.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoAppAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarvellActivity extends Activity{

    private boolean isinfo=false;
    private AlertDialog showDialog=null;
    private MainUpView mainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    private View oldView;
    private MGridView appCollGrid;
    private AnBoAppAdapter collectAdapter;
    private List<AddAPPItem> addApps;
    private int positions=0;
    /**
     * Null when LocalShare holds no order string; then neither onCreate nor onRestart starts a
     * load.
     */
    String oldOrderPckStr;//;分割包名
    /**
     * Shared between GetCollApp runs and saved back under type at the end of each run.
     */
    List<String> appPkgNames;//排序后的应用包名集合
    private Context context;
    private int num;
    private String type="RecommendApp";
    /**
     * Keeps onResume from registering the receiver again each time the activity resumes.
     */
    private boolean appReceiverRegistered=false;

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The package name is the scheme-specific part of the package: data URI, which the
            // filter in onResume requires.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                try {
                    // contains tests for a substring of the joined order string rather than a list
                    // entry; any exception here is only printed.
                    if (oldOrderPckStr.contains(packageName)) {
                        new GetCollApp().start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_collection);

        // Start focus at the first cell; clicks update this shared index, and shortcutList
        // restores focus from it after every reload.
        DMgr.gridSelPos = 0;
        context=this;
        initViews();
        initListeners();
        //得到应用排序包名集合
        oldOrderPckStr = (String) LocalShare.getInstance().getAppObject(DMgr.order);
        LogDog.d("-=-==-=-=-=-=-=-=-=-=-=-=:"+oldOrderPckStr);
        // Without an order string no load starts, and only a toast is shown.
        if (oldOrderPckStr!=null) {
            new GetCollApp().start();
        }else {
            Toast.makeText(this, "\u6b63\u5728\u52a0\u8f7d\u3002\u3002\u3002\u3002\u3002", 1).show();
        }
    }

    private void initViews(){
        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = mainUpView.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_main_bg_focus);

        appCollGrid = (MGridView) findViewById(R.id.gv_collection);
    }

    private void initListeners(){
        //网格监听
        appCollGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mRecyclerViewBridge.setUnFocusView(oldView);
                mRecyclerViewBridge.setFocusView(view, 1.1f);
                oldView = view;
                positions = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        appCollGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Recorded so the next reload returns focus to the clicked cell.
                DMgr.gridSelPos = position;
                mRecyclerViewBridge.setFocusView(v, 1.1f);
                // Positions at or past the number of child views are ignored before the adapter
                // lookup.
                if (position >= appCollGrid.getChildCount()) {
                    return;
                }

                AddAPPItem appItem = (AddAPPItem) appCollGrid.getAdapter().getItem(position);
                if (appItem == null) {
                    return;
                }
                String packageName = appItem.packageName;
                LogDog.d("-=-=--=-==-=-=-=-=-=-=packageName:"+packageName);
                if (packageName != null) {
                    launchAppFromPackage(packageName);
                }
            }
        });
    }
    private void shortcutList(List<AddAPPItem> appItems,int num){
        // For any size this gives appItems.size(), e.g. 10 gives 10 and 14 gives 14, so the whole
        // list is shown through a subList view.
        final int rowCount = (appItems.size() != 10?appItems.size():10);
        tmpItems = appItems.subList(0, rowCount);

        collectAdapter=new AnBoAppAdapter(tmpItems);
        appCollGrid.setAdapter(collectAdapter);

        isinfo=true;
        // Posted so selection and highlight run after layout, when getChildAt can return the
        // cell's view.
        appCollGrid.post(new Runnable() {
            @Override
            public void run() {
                appCollGrid.setSelection(DMgr.gridSelPos);
                mRecyclerViewBridge.setFocusView(appCollGrid.getChildAt(DMgr.gridSelPos), 1.1f);
                oldView=appCollGrid.getChildAt(DMgr.gridSelPos);
            }
        });
    }
    List<AddAPPItem> tmpItems;
    /**
     * 根据包名启动另一APK
     * @param packageName
     */
    public void launchAppFromPackage(String packageName) {
        try {
            // Any exception from the lookup or the start is logged and reported with a long toast
            // instead of ending the activity.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(this, this.getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!appReceiverRegistered) {
            IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry package: URIs, so the filter needs this data scheme
            // to match any of them.
            appFilter.addDataScheme("package");
            registerReceiver(appReceiver,appFilter);
            appReceiverRegistered = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogDog.d("-==-=-=-==-=-=--==-=--=onRestart");
        // Reload on return so packages changed while the activity was hidden show up.
        if (oldOrderPckStr!=null) {
            new GetCollApp().start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appReceiver);
    }

    //按排序包名加载应用，排序中的包名排在最前
    class GetCollApp extends Thread{
        @Override
        public void run() {
            // Runs from onCreate, onRestart and the receiver can overlap; locking on the activity
            // lets each reload finish its reads and writes of appPkgNames and addApps before the
            // next starts.
            synchronized (MarvellActivity.this) {
            // Arrays.asList gives a fixed-size list over the split result; it is only read below.
            List<String> appPackageNames = Arrays.asList(oldOrderPckStr.split(";"));
            appPkgNames = (List<String>) LocalShare.getInstance().getAppObject(type);
            // A package named in DMgr.deleteAppPkg is removed from the stored list and saved, and
            // the field is cleared so the removal happens once.
            if (DMgr.deleteAppPkg!=null && appPkgNames!=null) {
                if (appPkgNames.contains(DMgr.deleteAppPkg)) {
                    appPkgNames.remove(DMgr.deleteAppPkg);
                    LocalShare.getInstance().saveAppObject(type, appPkgNames);
                    DMgr.deleteAppPkg=null;
                }
            }

            // With no stored list, the order string alone becomes the list.
            if (appPkgNames==null) {
                appPkgNames = new ArrayList<String>();
                appPkgNames.clear();
                appPkgNames.addAll(appPackageNames);
            }else {
                // Each ordered package is removed from the stored list, and all of them are
                // reinserted at the front in order-string order; e.g. stored [c, a, d] with order
                // a;b gives [a, b, c, d].
                List<String> tmpPkgNames = new ArrayList<String>();
                tmpPkgNames.clear();
                final int len = appPackageNames.size();
                for (int i = 0; i < len; i ++) {
                    String pkg = appPackageNames.get(i);
                    int idx = appPkgNames.indexOf(pkg);
                    if (idx >= 0) { // 若在已经存在，需要删除原有的应用包名
                        appPkgNames.remove(pkg);
                    }
                    tmpPkgNames.add(pkg);
                }
                appPkgNames.addAll(0, tmpPkgNames);
            }

            PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();

            addApps = new ArrayList<AddAPPItem>();//AppItem的应用集合
            addApps.clear();
            if(appPkgNames == null) {
                appPkgNames = new ArrayList<String>();
                appPkgNames.clear();
            }

            // The loop walks a copy so the catch can remove entries from appPkgNames without
            // shifting the loop index.
            List<String> tmpPckNames = new ArrayList<String>();
            tmpPckNames.addAll(appPkgNames);
            int size = tmpPckNames.size();
            if(size != 0) {
                for(int i = 0; i < size; i ++) {
                    String pkg = tmpPckNames.get(i);
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                        // FLAG_SYSTEM set gives 1 and otherwise 0, passed as the item's last
                        // argument.
                        boolean bSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        addApps.add(new AddAPPItem(appInfo.loadLabel(pm).toString(), pkg, appInfo.loadIcon(pm), bSysApp ? 1 : 0));
                    } catch (Exception e) {
                        e.printStackTrace();//应用未安装异常
                        LogDog.i("-------"+ e);
                        LogDog.e("GetAppTh " + pkg + " err");
                        // A failed lookup drops only packages that are not in the order string;
                        // ordered packages stay listed even when missing, so installing one later
                        // lets the receiver reload it.
                        if (!appPackageNames.contains(pkg)) {
                            appPkgNames.remove(pkg);
                        }
                    }
                }

                size = addApps.size();
            }
            tmpPckNames.clear();
            // Saving the merged list means the next run starts from this order.
            LocalShare.getInstance().saveAppObject(type, appPkgNames);//保存上次排序包名集合
            // Copied into a local so the UI runnable shows this run's items even if a later run
            // reassigns addApps first.
            final List<AddAPPItem> loadedApps = addApps;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shortcutList(loadedApps,2);
                }
            });
            }
        }
    }
}
