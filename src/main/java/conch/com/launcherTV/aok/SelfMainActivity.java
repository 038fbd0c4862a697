/*
 * Shows the installed apps and lets the user mark at most one of them to start at boot, stored as
 * a single package name under the 'selfStarting' key in LocalShare. The saved choice is read when
 * the instance is built. SysAppService loads the apps and calls back getSysAppSuccess, which
 * stores them in sysApps and builds the adapter on the UI thread. Each item click compares the
 * clicked position with the position of the previous choice to decide whether to set, toggle or
 * move the mark, and it updates storage, the adapter and the visible labels together.
 */
package conch.com.launcherTV.aok;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AokListAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

/**
 * 应用列表，选择开机自启动应用
 */
public class SelfMainActivity extends Activity implements OnAppCallback {

    private AokListAdapter appAdapter;
    private RelativeLayout self_layout;
    private ListView gv_selfstarting;
    private SysAppService service;
    private List<AddAPPItem> sysApps;
    /**
     * The package currently marked for boot start, or null when none is marked; each item click
     * updates it before saving.
     */
    private String packageName = LocalShare.getInstance().getStr("selfStarting");
    String oldPack;
    private AddAPPItem appItem;
    private final String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);//软件信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aok_self_activity);

        initViews();
        initListeners();
        init();
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        self_layout = (RelativeLayout) findViewById(R.id.self_layout);
        gv_selfstarting = (ListView) findViewById(R.id.gv_selfstarting);
        // Each known build key sets its own background and selector; any other key leaves the
        // layout defaults.
        if(strKey.equals("launcheraok")){
            self_layout.setBackgroundResource(R.mipmap.aok_bg_main2);
            gv_selfstarting.setSelector(R.mipmap.aok_self_item_sel);
        }else if(strKey.equals("launcherdreamtv")){
            self_layout.setBackgroundResource(R.mipmap.dream_bg);
            gv_selfstarting.setSelector(R.mipmap.dream_self_item_sel);
        }else if(strKey.equals("launcherwonderful")){
            self_layout.setBackgroundResource(R.drawable.wonder_bg);
            gv_selfstarting.setSelector(R.mipmap.wonder_shop_title_bg);
        }
    }
    /**
     * 初始化监听事件
     */
    private void initListeners() {

        gv_selfstarting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appItem = (AddAPPItem) gv_selfstarting.getAdapter().getItem(position);
                //当前可见的第一个位置
                int first =gv_selfstarting.getFirstVisiblePosition();
                // The previous choice is kept so that its row can be found and its label cleared.
                oldPack = packageName;
                // Finds the previous choice's index in sysApps using an item that holds only its
                // package name; this gives -1 when there is no previous choice or it is not in the
                // list.
                int i =sysApps.indexOf(new AddAPPItem(null,oldPack,null,0));
                packageName = appItem.packageName;
                // The boot-start label is inside the clicked row view.
                TextView selfstarting =(TextView)  view.findViewById(R.id.tv_btn_selfname);
                // With no previous choice, the clicked app is marked and saved.
                if (oldPack == null) {//第一次点击
                    selfstarting .setVisibility(View.VISIBLE);
                    LocalShare.getInstance().saveStr("selfStarting",packageName);
                    appAdapter.putSelfStarting(packageName);
                    TextView oldSelfstar =(TextView)  view.findViewById(R.id.tv_btn_selfname);
                }else if(i==position){//点击的是同一个
                            if(selfstarting.isShown()){
                                selfstarting .setVisibility(View.GONE);
                                LocalShare.getInstance().saveStr("selfStarting",null);
                                appAdapter.putSelfStarting(null);
                            }else {
                                selfstarting .setVisibility(View.VISIBLE);
                                LocalShare.getInstance().saveStr("selfStarting",packageName);
                                appAdapter.putSelfStarting(packageName);
                            }
                }else {//用户点击的不是同一个
                    // A different app was clicked: save and mark it, then hide the old row's label
                    // if that row is on screen.
                    LocalShare.getInstance().saveStr("selfStarting",packageName);
                    appAdapter.putSelfStarting(packageName);
                    selfstarting .setVisibility(View.VISIBLE);
                    // Child views are counted from the first visible row, so the list index is
                    // offset by first; for example, an old choice at index 12 with row 10 first
                    // visible is child 2. An index outside the visible range, including -1, gives
                    // null and is skipped.
                    if(gv_selfstarting.getChildAt(i-first)!=null){
                        TextView oldSelfstar =(TextView)  gv_selfstarting.getChildAt(i-first).findViewById(R.id.tv_btn_selfname);
                        oldSelfstar .setVisibility(View.GONE);
                    }
                }

            }
        });

    }

    /**
     * 初始化数据
     */
    private void init() {
        // The service gets this activity as its callback, and the loaded apps come back through
        // getSysAppSuccess.
        service = new SysAppService(this);
        //获取系统应用
        service.getSysApp();
    }


    /**
     * 获取应用成功
     *
     * @param sysapps 系统APP
     * @param pkgs
     */
    @Override
    public void getSysAppSuccess(final List<AddAPPItem> sysapps, List<String> pkgs) {
        // Stored here because item clicks look up the previous choice's index in sysApps; creating
        // the adapter is posted to the UI thread.
        sysApps = sysapps;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shortcutList(sysapps);
            }
        });
    }

    /**
     * 获取收藏应用
     * @param collectionApp
     * @param collectionPkgs
     */
    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> collectionApp, List<String> collectionPkgs) {

    }

    @Override
    public void getSysAppFailure() {

    }


    /**
     * Each call replaces the adapter with a new one over the given list.
     */
    private void shortcutList(List<AddAPPItem> sysapps){
        LogDog.d("-----------shortcutList"+sysapps.size());
        appAdapter = new AokListAdapter(sysapps);
        gv_selfstarting.setAdapter(appAdapter);
    }
}
