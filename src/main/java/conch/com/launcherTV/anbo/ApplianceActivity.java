/*
 * Lists the installed apps in a grid and launches the one the user clicks. onCreate reads the num
 * extra, sets up the views and the click listener, and then asks SysAppService for the apps.
 * getSysAppSuccess moves to the UI thread and installs a fresh AnBo_Add_Adapter. On onRestart the
 * list is queried again only when DMgr records a pending deleted or added package.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBo_Add_Adapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

/**
 * Description: 我的应用
 */
public class ApplianceActivity extends Activity implements OnAppCallback {
    private SysAppService service;
    private MGridView appGridV;
    private List<AddAPPItem> sysApps;
    private AnBo_Add_Adapter appAdapter;
    private int num;
    private RelativeLayout rl_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_appliance);

        Intent intent = getIntent();
        if (intent != null) {
            num = intent.getIntExtra("num", 1);
            LogDog.d("-=-==-=-=-=-=-=num：" + num);
        }
        initViews();
        initListeners();
        service = new SysAppService(this);
        service.getSysApp();
    }

    private void initViews() {
        String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        this.rl_grid = (RelativeLayout) findViewById(R.id.rl_grid);
        // Only the launcheraok flavour gets its own grid background; the others keep the layout's.
        if (strKey.equals("launcheraok")) {
            rl_grid.setBackgroundResource(R.mipmap.aok_bg_main2);
        }

        appGridV = (MGridView) this.findViewById(R.id.gv_classify);
    }

    private void initListeners() {

        appGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //我的应用
                AddAPPItem item = (AddAPPItem) appGridV.getAdapter().getItem(position);
                // Positions that have no backing item are ignored rather than launched.
                if (item == null) {
                    return;
                }
                String packageName = item.packageName;
                // Items without a package name are skipped as well.
                if (packageName != null) {
                    launchAppFromPackage(packageName);
                }
            }
        });
    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> sysApps, List<String> pks) {
        this.sysApps = sysApps;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shortcutList(ApplianceActivity.this.sysApps);
            }
        });
    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> appItems, List<String> names) {

    }

    @Override
    public void getSysAppFailure() {
    }

    private void shortcutList(List<AddAPPItem> appFragInfos) {
        LogDog.d("-----------shortcutList" + appFragInfos.size());
        // Each result builds a new adapter, which replaces the earlier one.
        appAdapter = new AnBo_Add_Adapter(appFragInfos);
        appGridV.setAdapter(appAdapter);
        // Posted so the first app is selected after the grid takes the new adapter.
        appGridV.post(new Runnable() {
            @Override
            public void run() {
                appGridV.setSelection(0);
            }
        });
    }

    public void launchAppFromPackage(String packageName) {
        try {
            // The platform returns the package's launcher entry point, or null when the package
            // has none.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);

        } catch (Exception e) {
            // Any failure to start is logged and reported to the user with a long toast, so the
            // launcher does not crash.
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A pending deleted package triggers a reload and stays set. A pending added package
        // triggers a reload and is cleared here, so a later restart with no changes makes no
        // query.
        if (DMgr.deleteAppPkg != null) {
            service.getSysApp();
        } else if (DMgr.addAppPkg != null) {
            DMgr.addAppPkg = null;
            service.getSysApp();
        }
    }
}
