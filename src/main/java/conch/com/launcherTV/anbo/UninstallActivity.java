/*
 * Lists the device's third-party apps and lets the user uninstall one by sending the system delete
 * request for the chosen package. onCreate picks a layout by the build's strKey resource, wires
 * the list, registers a receiver for package removals and starts a background thread that loads
 * the apps and hands them to the UI thread. When a removal broadcast arrives, the matching item is
 * taken out of the adapter, and onRestart reloads the whole list. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoListAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载应用页面
 */
public class UninstallActivity extends Activity {

    /**
     * Read once per instance from the app-wide context; its value selects the layout, the
     * background and the list selector.
     */
    private final String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);//软件信息
    String packageName;
    AddAPPItem appItem;
    ListView app_uninstall;
    private RelativeLayout ll_uninstall;
    private AnBoListAdapter appAdapter;
    private List<AddAPPItem> sysApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// Only the 'launcherdreamtv' key gets its own layout; every other key shares the anbo layout.
if(strKey.equals("launcherdreamtv")){
        setContentView(R.layout.dream_activity_uninstall);
    }else{
        setContentView(R.layout.anbo_activity_uninstall);
    }
        initViews();
        initListeners();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        registerReceiver(appReceiver, filter);
        new GetSysAppTh().start();
    }

    private void initViews() {
        ll_uninstall = (RelativeLayout) findViewById(R.id.ll_uninstall);
        String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        // Only these two keys replace the background; other keys keep the one from the layout.
        if (strKey.equals("launcheraok")) {
            ll_uninstall.setBackgroundResource(R.mipmap.aok_bg_main2);
        } else if (strKey.equals("launcherwonderful")) {
            ll_uninstall.setBackgroundResource(R.drawable.wonder_bg);
        }
        app_uninstall = (ListView) findViewById(R.id.app_uninstall);
if(strKey.equals("launcherdreamtv")){
    app_uninstall.setSelector(R.mipmap.dream_self_item_sel);
}else{
    app_uninstall.setSelector(R.drawable.anbo_bg_list_item);
}
    }

    private void initListeners() {
        app_uninstall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // An item without a package name is ignored, and any exception here, such as
                    // an item of another type, is only printed.
                    appItem = (AddAPPItem) app_uninstall.getAdapter().getItem(position);
                    packageName = appItem.packageName;
                    if (packageName!= null) {
                        // Builds a 'package:<name>' URI; ACTION_DELETE with it asks the system to
                        // confirm the uninstall, and a completed removal comes back through
                        // appReceiver.
                        Uri uri = Uri.fromParts("package", packageName, null);
                        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shortcutList(List<AddAPPItem> list) {
        LogDog.d("-----------shortcutList" + list.size());
        appAdapter = new AnBoListAdapter(list);
        app_uninstall.setAdapter(appAdapter);
    }


    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is dropped before its data is read.
            if (intent.getAction() == null) {
                return;
            }
            // For a package URI, the scheme-specific part is the bare package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                // A probe item holding only the package name is passed to the adapter to find the
                // entry to remove.
                appAdapter.remove(new AddAPPItem(null, packageName, null, 0));
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        LogDog.d("-==-=-=-==-=-=--==-=--=onRestart");
        // Each return from the stopped state reloads the full list, and the loaded list replaces
        // the adapter.
        new GetSysAppTh().start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(appReceiver);
    }

    class GetSysAppTh extends Thread {
        @Override
        public void run() {
            DesktopMainApp.getAppCtx().getPackageManager();
            sysApps = new ArrayList<>();
            sysApps.clear();
            // Element 0 of the returned list is cast to the app item list; the loading runs on
            // this worker thread, not the UI thread.
            sysApps = (List<AddAPPItem>) SysAppService.getThirdAppList(null).get(0);
            // The adapter has to be set on the UI thread, so the result is posted there instead of
            // being applied here.
            UninstallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shortcutList(sysApps);
                }
            });
        }
    }
}
