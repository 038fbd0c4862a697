/*
 * Shows the installed apps in a grid and lets the user pick one to add to a stored list of package
 * names, then closes. The num extra from the starting intent, default 1, selects the list: 1
 * writes RecommendApp, 2 writes CollectionApp and 3 writes DisportApp, all through LocalShare.
 * onCreate builds the views and listeners first and then asks SysAppService for the apps; the
 * success callback switches to the UI thread to install the adapter. Appending to an existing list
 * also sets DMgr.gridSelPos to the new index, and the app list is requested again on onRestart.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AnBo_Add_Adapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 安博模板中 只有一个入口 添加应用商品，添加应用收藏，添加应用分类 公用的一个 Activity
 */
public class AddItemActivity extends Activity implements OnAppCallback {
    private MGridView appGridV; // app list
    private List<AddAPPItem> sysApps;
    private AnBo_Add_Adapter appAdapter;
    /**
     * Build flavour key; here it only selects the grid background.
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private int num; //1 推荐App  ，2 应用收藏，3 应用分类
    private SysAppService service ;
    private RelativeLayout rl_grid;
    /**
     * Reassigned from LocalShare at the start of each click when num is 1 to 3.
     */
    List<String> appPkgNames; //(本地存储) 对应的item 包名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anbo_activity_appliance);

        Intent intent = getIntent();
        if(intent != null){
            // A missing extra falls back to 1, the recommended-apps list. Any value other than 1
            // to 3 makes clicks do nothing.
            num = intent.getIntExtra("num", 1);
            LogDog.d("-=-==-=-=-=-=-=num：" + num);
        }
        initViews();
        initListeners();
        // appGridV must already be found at this point, since the success callback sets its
        // adapter.
        service = new SysAppService(this);
        service.getSysApp();
    }

    private void initViews() {
        this.rl_grid = (RelativeLayout) findViewById(R.id.rl_grid);
        this.appGridV = (MGridView) this.findViewById(R.id.gv_classify);
        if(strKey.equals("launcheranbo")){
            appGridV.setBackgroundResource(R.mipmap.anbo_bg_deputy);
        }else if(strKey.equals("launcherhuawei")){
            appGridV.setBackgroundResource(R.mipmap.huawei_ic_main_bg2);
        }
    }

    private void initListeners() {

        appGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //应用商品
                if(num == 1){
                    // The stored value is cast to a list of package names, and the grid item at
                    // the clicked position supplies the package to add.
                    appPkgNames= (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                    AddAPPItem item = (AddAPPItem) appGridV.getAdapter().getItem(position);
                    String selPkgName = item.packageName;
                    LogDog.d("======================:"+appPkgNames);
                    // Nothing is stored yet, so a one-element list holding the chosen package is
                    // saved. DMgr.gridSelPos is not touched on this path.
                    if(appPkgNames == null || "".equals(appPkgNames)) {//无数据
                        appPkgNames = new ArrayList<>();
                        appPkgNames.add(selPkgName);
                        LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                        LogDog.d("--==-=-=-=-=-=-=RecommendApp:" + LocalShare.getInstance().getAppObject("RecommendApp"));
                        finish();
                    }else{//有数据
                        // indexOf keeps the list free of duplicates: picking a package that is
                        // already present just closes the screen without saving.
                        int i = appPkgNames.indexOf(selPkgName);
                        if(i < 0){
                            appPkgNames.add(selPkgName);
                            // Point the selection at the new last entry. For example, stored [a,
                            // b] plus a pick of c saves [a, b, c] and sets gridSelPos to 2.
                            DMgr.gridSelPos = appPkgNames.size()-1;
                            LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                            LogDog.d("--==-=-=-=-=-=-=RecommendApp:" + LocalShare.getInstance().getAppObject("RecommendApp"));
                            finish();
                        }else{
                            finish();
                        }

                    }
                    //应用收藏
                }else if(num == 2 ){
                    // Same flow as the recommended branch, but against the CollectionApp key.
                    appPkgNames= (List<String>) LocalShare.getInstance().getAppObject("CollectionApp");
                    AddAPPItem item = (AddAPPItem) appGridV.getAdapter().getItem(position);
                    String selPkgName = item.packageName;
                    if(appPkgNames == null || "".equals(appPkgNames)) {//无数据
                        appPkgNames = new ArrayList<>();
                        appPkgNames.add(selPkgName);
                        LocalShare.getInstance().saveAppObject("CollectionApp", appPkgNames);
                        LogDog.d("--==-=-=-=-=-=-=CollectionApp:" + LocalShare.getInstance().getAppObject("CollectionApp"));
                        finish();
                    }else{//有数据
                        int i = appPkgNames.indexOf(selPkgName);
                        if(i < 0){
                            appPkgNames.add(selPkgName);
                            DMgr.gridSelPos = appPkgNames.size()-1;
                            LocalShare.getInstance().saveAppObject("CollectionApp", appPkgNames);
                            LogDog.d("--==-=-=-=-=-=-=CollectionApp:" + LocalShare.getInstance().getAppObject("CollectionApp"));
                            finish();
                        }else{
                            finish();
                        }

                    }


                    //应用分类
                }else if(num == 3 ){
                    // Same flow again, for the DisportApp key.
                    appPkgNames= (List<String>) LocalShare.getInstance().getAppObject("DisportApp");
                    AddAPPItem item = (AddAPPItem) appGridV.getAdapter().getItem(position);
                    String selPkgName = item.packageName;
                    if(appPkgNames == null || "".equals(appPkgNames)) {//无数据
                        appPkgNames = new ArrayList<>();
                        appPkgNames.add(selPkgName);
                        LocalShare.getInstance().saveAppObject("DisportApp", appPkgNames);
                        LogDog.d("--==-=-=-=-=-=-=DisportApp:" + LocalShare.getInstance().getAppObject("DisportApp"));
                        finish();
                    }else{//有数据
                        int i = appPkgNames.indexOf(selPkgName);
                        if(i < 0){
                            appPkgNames.add(selPkgName);
                            DMgr.gridSelPos = appPkgNames.size()-1;
                            LocalShare.getInstance().saveAppObject("DisportApp", appPkgNames);
                            LogDog.d("--==-=-=-=-=-=-=DisportApp:" + LocalShare.getInstance().getAppObject("DisportApp"));
                            finish();
                        }else{
                            finish();
                        }

                    }


                }

            }
        });
    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> sysApps, List<String> pks) {
        // The result is stored in the field before posting, and the Runnable reads it through
        // AddItemActivity.this. The adapter work goes through runOnUiThread because views may only
        // be touched on the UI thread.
        this.sysApps = sysApps;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDog.d("-----------runOnUiThread");
                shortcutList(AddItemActivity.this.sysApps);
            }
        });
    }

    /**
     * A failed query leaves the grid as it was.
     */
    @Override
    public void getSysAppFailure() {

    }

    /**
     * This screen does not use collection results.
     */
    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> appPkgs, List<String> pks) {

    }

    private void shortcutList(List<AddAPPItem> appFragInfos) {
        LogDog.d("-----------shortcutList"+appFragInfos.size());
        // A new adapter is built for each result and replaces the previous one.
        appAdapter = new AnBo_Add_Adapter(appFragInfos);
        appGridV.setAdapter(appAdapter);
        // Posted so the selection is applied after the grid handles the new adapter, which places
        // the selection on the first app.
        appGridV.post(new Runnable() {
            @Override
            public void run() {
                appGridV.setSelection(0);
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        LogDog.d("-==-=-=-==-=-=--==-=--=onRestart");
        // Re-queries on every return, so the grid is rebuilt from a fresh result each time the
        // screen comes back.
        service.getSysApp();

    }
}
