/*
 * Shows one stored package list (recommended, collected or entertainment apps, chosen by the "num"
 * extra) as a grid of launchable apps. The list is loaded by SysAppService.getCollectionApp, and
 * the loaded list is delivered to getCollectionAppSuccess and drawn by shortcutList. onRestart
 * reloads the list, so changes made elsewhere, such as in AddItemActivity, appear on return.
 * Selection moves a FocusBorder and records the index. Click launches the app or, on the trailing
 * add tile, opens AddItemActivity. The menu key offers to delete the selected app. DMgr.gridSelPos
 * is shared with other screens and restores the selected tile after each reload.
 */
package conch.com.launcherTV.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoCollectAdapter;
import conch.com.launcherTV.anbo.AddItemActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.focus.FocusBorder;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

public class HuaWeiCollectionActivity extends Activity implements OnAppCallback {
    private boolean isinfo = false;
    private String type;
    private MGridView appCollGrid;
    private List<AddAPPItem> addApps;
    SysAppService service;
    List<String> appPkgNames;
    List<AddAPPItem> tmpItems;
    private AnBoCollectAdapter collectAdapter;
    private FocusBorder mFocusBorder;
    private View oldView;
    private int positions = 0;
    private int num;
    private AlertDialog showDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_collection);
        // Starting at 0 selects the first tile on the first load; the click handler overwrites it,
        // so a reload after onRestart returns to the clicked tile.
        DMgr.gridSelPos = 0;
        Intent intent = getIntent();
        if (intent != null) {
            num = intent.getIntExtra("num", 1);
        }
        LogDog.d("--=-=====-=-==--=packageName:" + DMgr.deleteAppPkg);
        initViews();
        initListeners();
        // num 1, 2 and 3 map to the same keys used when saving deletions; any other value leaves
        // type null.
        if (num == 1) {
            type = "RecommendApp";
        } else if (num == 2) {
            type = "CollectionApp";
        } else if (num == 3) {
            type = "DisportApp";
        }
        service = new SysAppService(this);
        service.getCollectionApp(type);
    }

    private void initViews() {
        if (mFocusBorder == null) {
            // From Lollipop onward the border is thinner and has a wider shadow; older versions
            // use a thicker border and a different shadow colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(1, 2)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.username))
                        .shadowWidth(1, 18)
                        .build(this);
            } else {
                mFocusBorder = new FocusBorder.Builder()
                        .asColor()
                        .borderColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.white))
                        .borderWidth(1, 4)
                        .shadowColor(ContextCompat.getColor(DesktopMainApp.getAppCtx(), R.color.tm))
                        .shadowWidth(1, 16)
                        .build(this);
            }
        }
        appCollGrid = (MGridView) this.findViewById(R.id.gv_collection);
    }

    private void initListeners() {
        appCollGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position,
                                       long id) {
                // positions holds the last selected index, which the menu-key delete uses.
                onMoveFocusBorder(itemView, 1.1f, 0f);
                oldView = itemView;
                positions = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        appCollGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int location,
                                    long id) {
                DMgr.gridSelPos = location;
                // When the adapter reports getisbool, the last laid-out child is treated as the
                // add tile. It opens AddItemActivity for the same list number, and onRestart
                // reloads the list on return.
                if (appCollGrid.getChildCount() - 1 == location && collectAdapter.getisbool()) {
                    Intent intent = new Intent(HuaWeiCollectionActivity.this, AddItemActivity.class);
                    intent.putExtra("num", num);
                    startActivity(intent);
                } else if (location >= appCollGrid.getChildCount()) {
                    return;
                } else {
                    AddAPPItem item = (AddAPPItem) appCollGrid.getAdapter().getItem(location);
                    if (item == null) {
                        return;
                    }
                    String packagename = item.packageName;
                    if (packagename != null) {
                        launchAppFromPackage(packagename);
                    }
                }
            }
        });
    }

    public void BasehideDialog() {
        if (showDialog != null) {
            showDialog.dismiss();
            showDialog = null;
        }
    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> apps, List<String> list) {
        addApps = apps;
        appPkgNames = list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shortcutList(addApps, 2);
            }
        });
    }

    private void shortcutList(List<AddAPPItem> items, int kind) {
        // Either branch of the ternary yields items.size(), so the sublist spans the whole list (7
        // items give 0..7). As a subList view it shares storage with addApps.
        tmpItems = items.subList(0, items.size() == 10 ? 10 : items.size());
        collectAdapter = new AnBoCollectAdapter(tmpItems);
        appCollGrid.setAdapter(collectAdapter);
        isinfo = true;
        appCollGrid.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout so the child views exist. gridSelPos is used both as the
                // adapter position and as the child index.
                appCollGrid.setSelection(DMgr.gridSelPos);
                onMoveFocusBorder(appCollGrid.getChildAt(DMgr.gridSelPos), 1.1f, 0f);
                oldView = appCollGrid.getChildAt(DMgr.gridSelPos);
            }
        });
    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> mAIcons, List<String> appList) {
    }

    @Override
    public void getSysAppFailure() {

    }

    public void launchAppFromPackage(String pkgName) {
        try {
            // Any exception while getting the launch intent or starting it is caught, logged and
            // shown as a toast. A package without a launch intent ends up here too.
            startActivity(getPackageManager().getLaunchIntentForPackage(pkgName));
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(HuaWeiCollectionActivity.this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                LogDog.d("-=-==-==-=-=-==--=--==-:");
                // When the add tile is selected, the menu key is passed on unchanged and no delete
                // dialog appears.
                if (appCollGrid.getChildCount() - 1 == positions && collectAdapter.getisbool()) {
                    return super.onKeyDown(keyCode, event);
                }
                showDialog = new AlertDialog.Builder(HuaWeiCollectionActivity.this).setTitle(R.string.Prompt).setMessage(R.string.Confirm_cancel)
                        .setNegativeButton(R.string.undo, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddAPPItem item = (AddAPPItem) appCollGrid.getAdapter().getItem(positions);
                                String pkg = item.packageName;
                                // Removing from tmpItems also changes addApps, because tmpItems is
                                // a subList view of it.
                                if (item != null) {
                                    tmpItems.remove(item);
                                }
                                // A probe item is built that carries only the package name, and
                                // the adapter removes the entry matching it.
                                collectAdapter.remove(new AddAPPItem(null, pkg, null, 0));
                                appPkgNames.remove(pkg);
                                // The trimmed package list is saved under the same key it was
                                // loaded from. Each num value writes only its own list.
                                if (num == 1) {
                                    LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                                } else if (num == 2) {
                                    LocalShare.getInstance().saveAppObject("CollectionApp", appPkgNames);
                                } else if (num == 3) {
                                    LocalShare.getInstance().saveAppObject("DisportApp", appPkgNames);
                                }
                                BasehideDialog();
                            }
                        }).create();
                // Back and outside taps cannot close the dialog, so only the undo or confirm
                // buttons end it.
                showDialog.setCancelable(false);
                showDialog.show();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A new service instance reloads the list, so entries added while another activity was on
        // top are shown.
        service = new SysAppService(this);
        service.getCollectionApp(type);
    }

    /**
     * Both overloads do nothing until the focus border has been built in initViews.
     */
    protected void onMoveFocusBorder(View focusView, float scale) {
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale));
        }
    }

    protected void onMoveFocusBorder(View focusView, float scale, float roundRadius) {
        if (mFocusBorder != null) {
            mFocusBorder.onFocus(focusView, FocusBorder.OptionsFactory.get(scale, scale, roundRadius));
        }
    }
}
