/*
 * Splits the installed apps into two grids. The home grid shows the packages in a stored list, in
 * that list's order, and the other grid shows the rest in the order SysAppService gave. MENU on a
 * selected tile opens MenuAppSel; a move rewrites the stored list and reloads the apps through the
 * same callback, while uninstall starts the system screen. A background GetNetInfoTh tries two
 * desktop XML URLs for the launcher key in turn, uses the first one that parses, shows its message
 * and downloads newer builds.
 */
package conch.com.launcherTV.brtv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.BrtvAppAdapter;
import conch.com.launcherTV.market.activity.BrtvMarketMainActivity;
import conch.com.launcherTV.pubilc.BrtvXMLSaxTools;
import conch.com.launcherTV.pubilc.Configs;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.MenuAppSel;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Main screen of launcherbrtv and launcheratv: the home apps over all other apps, the market, and
 * the menu that moves an app between the two or uninstalls it. The desktop XML of the key brings
 * app updates and a message.
 */
public class BrtvMainActivity extends Activity implements OnAppCallback {
    /**
     * Read at construction. launcheratv picks the atv URLs; every other key picks the Brtv ones.
     */
    private final String strKey = DesktopMainApp.getStrKey();
    private SysAppService service;
    private MGridView brtv_home_grid, brtv_app_grid;
    private TextView brtv_msg;
    /**
     * Rebuilt by getSysAppSuccess on every reload and handed to new adapters.
     */
    private List<AddAPPItem> homeApps, otherApps;
    private MenuAppSel menuAppSelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brtv_activity_main);
        brtv_home_grid = (MGridView) findViewById(R.id.brtv_home_grid);
        brtv_app_grid = (MGridView) findViewById(R.id.brtv_app_grid);
        brtv_msg = (TextView) findViewById(R.id.brtv_msg);
        findViewById(R.id.brtv_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BrtvMainActivity.this, BrtvMarketMainActivity.class));
            }
        });
        // Listeners are set only once, but the adapters are replaced on each reload. The handlers
        // read the grid's current adapter, so they always act on the latest lists.
        initGrid(brtv_home_grid);
        initGrid(brtv_app_grid);
        service = new SysAppService(this);
        service.getSysApp();
        new GetNetInfoTh().start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        service = new SysAppService(this);
        service.getSysApp();
    }

    private void initGrid(final MGridView grid) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item from the grid's current adapter keeps the click in step with
                // the most recent reload.
                launchAppFromPackage(((AddAPPItem) grid.getAdapter().getItem(position)).packageName);
            }
        });
        grid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a MENU key-down with an app selected opens the menu. A position below 0
                // means nothing is selected, and any other key is left to the grid.
                if (keyCode != KeyEvent.KEYCODE_MENU || event.getAction() != KeyEvent.ACTION_DOWN
                        || grid.getSelectedItemPosition() < 0) {
                    return false;
                }
                showMenu((AddAPPItem) grid.getSelectedItem());
                return true;
            }
        });
    }

    /**
     * MENU on an app: move it to the home apps, back to all apps, or uninstall it.
     */
    private void showMenu(final AddAPPItem item) {
        menuAppSelDialog = new MenuAppSel(this, R.style.MenuDialog);
        menuAppSelDialog.setMenuAppSelListener(new MenuAppSel.MenuAppSelListener() {
            @Override
            public void onMenu(int sel, int flag) {
                // The dialog is closed first, whatever the choice was.
                menuAppSelDialog.dismiss();
                if (flag == MenuAppSel.UNINSTALL_APP) {
                    // Uninstalling goes through the system ACTION_DELETE screen for "package:"
                    // plus the name. The grids refresh when the activity restarts, because
                    // onRestart reloads the apps.
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.packageName)));
                    return;
                }
                List<String> homePkgs = getHomePkgs();
                // Removing first and then maybe adding back means a package is never listed twice.
                // When sel is MOVE2APP the package goes to the end of the stored list, so [a, b]
                // plus c gives [a, b, c]; any other choice leaves it out of the list.
                homePkgs.remove(item.packageName);
                if (sel == MenuAppSel.MOVE2APP) {
                    homePkgs.add(item.packageName);
                }
                // Saved through the unkeyed saveAppObject, which getHomePkgs reads back with
                // getAppObject(), and then the apps are reloaded so both grids show the change.
                LocalShare.getInstance().saveAppObject(homePkgs);
                service.getSysApp();
            }

            @Override
            public void onKey(int keyCode, KeyEvent event) {
            }
        });
        menuAppSelDialog.show();
    }

    private List<String> getHomePkgs() {
        // A missing list reads as empty, so until something is saved every app sits in the lower
        // grid.
        List<String> homePkgs = (List<String>) LocalShare.getInstance().getAppObject();
        return homePkgs != null ? homePkgs : new ArrayList<String>();
    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> appInfoList, List<String> pkgList) {
        List<String> homePkgs = getHomePkgs();
        homeApps = new ArrayList<>();
        otherApps = new ArrayList<>();
        for (String pkg : homePkgs) {
            // Home apps follow the stored order and skip stored packages that are no longer
            // installed. This depends on pkgList and appInfoList being index-aligned.
            int i = pkgList.indexOf(pkg);
            if (i != -1) {
                homeApps.add(appInfoList.get(i));
            }
        }
        for (AddAPPItem item : appInfoList) {
            // Every app whose package is not stored goes here, so an installed app lands in the
            // home grid or in this one, never in both.
            if (!homePkgs.contains(item.packageName)) {
                otherApps.add(item);
            }
        }
        // The lists are built on the callback's thread and only handed to the grids on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                brtv_home_grid.setAdapter(new BrtvAppAdapter(homeApps));
                brtv_app_grid.setAdapter(new BrtvAppAdapter(otherApps));
            }
        });
    }

    @Override
    public void getSysAppFailure() {
    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> appInfoList, List<String> pkgList) {
    }

    public void launchAppFromPackage(String packageName) {
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            LogDog.e(e.toString());
            Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    class GetNetInfoTh extends Thread {
        @Override
        public void run() {
            // Two URLs per key; the second is tried only when the first fails to download or
            // parse.
            String[] urls = "launcheratv".equals(strKey)
                    ? new String[]{Configs.atvDownApk, Configs.atvDownApk2}
                    : new String[]{Configs.BtrvGetNetInfo, Configs.BtrvGetNetInfo2};
            for (String url : urls) {
                final BrtvXMLSaxTools xml = new BrtvXMLSaxTools();
                try (InputStream in = new URL(url).openStream()) {
                    SAXParserFactory.newInstance().newSAXParser().parse(in, xml);
                } catch (Exception e) {
                    LogDog.e(e.toString());
                    // A failure moves on to the next URL, and when both fail the thread ends with
                    // no message and no update.
                    continue;
                }
                if (xml.getScrollData() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xml.getScrollData().show(brtv_msg);
                        }
                    });
                }
                // The launcher's own update (zhuomian), then the apps. An entry whose versionCode
                // is no number is skipped.
                AppUpdateData self = xml.getappUpdateData();
                if (self != null) {
                    InstallUtils.downloadIfNewer(self.versionCode, getPackageName(), self.url, "Apk.apk");
                }
                for (AppUpdateData app : xml.getListAppData()) {
                    InstallUtils.downloadIfNewer(app.versionCode, app.packageName, app.url, app.packageName + ".apk");
                }
                // Once a URL has parsed and been handled, the remaining URL is not fetched.
                return;
            }
        }
    }
}
