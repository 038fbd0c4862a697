/*
 * Shows a grid of apps taken from one of three stored lists, chosen by the intent's "num" extra.
 * onCreate and onRestart ask SysAppService for the list under the matching type key. The result
 * comes back through getCollectionAppSuccess, which builds the adapter in shortcutList on the UI
 * thread and restores focus at DMgr.gridSelPos. The selection listener records the focused cell
 * and moves the focus highlight. A click either launches the app or, on the add cell, opens
 * AddItemActivity. MENU asks for confirmation, then removes the focused app and saves the
 * shortened package list under the same key.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBoCollectAdapter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

/**
 * Implements OnAppCallback so each SysAppService created here can return the loaded list; only the
 * collection callback does any work.
 */
public class CollectionActivity extends Activity implements OnAppCallback{
    private MGridView appCollGrid;
    private boolean isinfo=false;
    /**
     * List selector taken from the launching intent: 1, 2 or 3 picks the type key, and an intent
     * without the extra gives 1.
     */
    private int num;
    private String type;
    private AlertDialog showDialog=null;
    private MainUpView mainUpView;
    private RecyclerViewBridge mRecyclerViewBridge;
    private View oldView;

    private AnBoCollectAdapter collectAdapter;
    private List<AddAPPItem> addApps;
    /**
     * Index of the cell last reported by the selection listener; the MENU delete acts on this
     * index, not on the last click.
     */
    private int positions=0;
    List<String> appPkgNames;//应用包名
    SysAppService service;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_collection);

        // Reset the shared focus index so a fresh open starts at the first cell; clicks update it,
        // so a reload after onRestart puts focus back on the clicked cell.
        DMgr.gridSelPos = 0;

        Intent intent = getIntent();
        if(intent!=null){
            num = intent.getIntExtra("num", 1);
        }
        LogDog.d("--=-=====-=-==--=packageName:"+DMgr.deleteAppPkg);
        initViews();
        initListeners();
        // A num other than 1 to 3 leaves type null, and that null is what gets passed to
        // getCollectionApp.
        if (num==1) {
            type="RecommendApp";
        }else if (num==2) {
            type="CollectionApp";
        }else if (num==3) {
            type="DisportApp";
        }
        // The list is not returned here; it arrives later through getCollectionAppSuccess, which
        // is where the grid gets built.
        service=new SysAppService(this);
        service.getCollectionApp(type);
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
                // Shrink the previously focused cell and scale the new one to 1.1; oldView
                // remembers which view to shrink next time.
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
                DMgr.gridSelPos = position;
                mRecyclerViewBridge.setFocusView(v, 1.1f);
                // When the adapter's getisbool flag is set, the cell at index getChildCount()-1 is
                // the add entry and opens AddItemActivity with the same num instead of launching
                // an app.
                if (appCollGrid.getChildCount()-1 == position
                        && collectAdapter.getisbool()) {
                    Intent intent=new Intent(CollectionActivity.this, AddItemActivity.class);
                    intent.putExtra("num", num);
                    startActivity(intent);
                }else {
                    // Positions at or past the number of child views are ignored before the
                    // adapter is asked for an item.
                    if (position >= appCollGrid.getChildCount()) {
                        return;
                    }

                    AddAPPItem appItem = (AddAPPItem) appCollGrid.getAdapter().getItem(position);
                    if (appItem == null) {
                        return;
                    }
                    String packageName = appItem.packageName;
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }
                }
            }
        });
    }
    public void BasehideDialog() {
        if (showDialog != null) { this.showDialog.dismiss();	this.showDialog = null;}
    }

    @Override
    public void getCollectionAppSuccess(final List<AddAPPItem> addApps,final List<String> appPackageNames) {
        this.addApps=addApps;
        appPkgNames=appPackageNames;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shortcutList(addApps,2);
            }
        });
    }
    @Override
    public void getSysAppSuccess(List<AddAPPItem> list,
                                 List<String> appPackageNames) {
    }
    @Override
    public void getSysAppFailure() {
    }
    List<AddAPPItem> tmpItems;
    private void shortcutList(List<AddAPPItem> appItems,int num){
        // For any size the expression gives appItems.size(), e.g. 7 gives 7 and 12 gives 12, so
        // subList covers the whole list and is a view backed by it.
        final int rowCount = (appItems.size() != 10?appItems.size():10);
        tmpItems = appItems.subList(0, rowCount);
        collectAdapter=new AnBoCollectAdapter(tmpItems);
        appCollGrid.setAdapter(collectAdapter);

        isinfo=true;

        // Posted so selection and highlight run after the grid has laid out its children; before
        // layout getChildAt can return null.
        appCollGrid.post(new Runnable() {
            @Override
            public void run() {
                appCollGrid.setSelection(DMgr.gridSelPos);
                mRecyclerViewBridge.setFocusView(appCollGrid.getChildAt(DMgr.gridSelPos), 1.1f);
                oldView=appCollGrid.getChildAt(DMgr.gridSelPos);
            }
        });
    }
    /**
     * 根据包名启动另一APK
     * @param packageName
     */
    public void launchAppFromPackage(String packageName) {
        try {
            // Any exception from the lookup or the start is logged and shown as a long toast, so a
            // failed launch does not end the activity.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(this, this.getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                LogDog.d("-=-==-==-=-=-==--=--==-:");
                // MENU on the add cell does nothing; every other cell asks for confirmation before
                // deleting.
                if (appCollGrid.getChildCount()-1 == positions
                        && collectAdapter.getisbool()) {
                }else {
                    showDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.Prompt)
                            .setMessage(R.string.Confirm_cancel)
                            .setNegativeButton(R.string.undo, null)//设置取消按钮,null为默认取消事件
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AddAPPItem appItem = (AddAPPItem) appCollGrid.getAdapter().getItem(positions);
                                    String packageName = appItem.packageName;
                                    if (appItem!=null) {
                                        tmpItems.remove(appItem);
                                    }
                                    // The adapter gets a probe item holding only the package name,
                                    // while tmpItems drops the exact item read from the adapter.
                                    collectAdapter.remove(new AddAPPItem(null, packageName, null, 0));
                                    // The package list is saved under the key matching num, the
                                    // same key onCreate used to load it.
                                    appPkgNames.remove(packageName);
                                    if (num==1) {
                                        LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                                    }else if (num==2) {
                                        LocalShare.getInstance().saveAppObject("CollectionApp", appPkgNames);
                                    }else if (num==3) {
                                        LocalShare.getInstance().saveAppObject("DisportApp", appPkgNames);
                                    }

                                    BasehideDialog();
                                }
                            })
                            .create();
                    // Not cancelable, so the dialog closes only through its two buttons.
                    showDialog.setCancelable(false);
                    showDialog.show();
                }
                break;
        }
        // The key is always passed on, so MENU and BACK keep their default handling as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogDog.d("-==-=-=-==-=-=--==-=--=onRestart");
        // Reload when the activity comes back to the front, e.g. after AddItemActivity, so its
        // changes show; a new service is created for each load.
        service = new SysAppService(this);
        service.getCollectionApp(type);
    }

}
