/*
 * Lets the user pick an installed app to fill one slot of the stored "RecommendApp" package list.
 * The slot index arrives as the "num" extra. onCreate asks SysAppService for the installed apps,
 * and the result comes back through getSysAppSuccess, which fills the grid on the UI thread. A
 * click either finishes straight away when the package is already in the list, or writes it into
 * slot num, saves the list and finishes.
 */
package conch.com.launcherTV.eyue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.EyueSysAdapter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.List;

public class EyueAddMainActivity extends Activity implements OnAppCallback {
    SysAppService service;
    private ImageView navigation_mark_top;
    private MGridView appGridV;
    private int appMod = 12;
    private int num;
    private EyueSysAdapter appAdapter;
    private List<AddAPPItem> sysApps;
    List<String> appPkgNames;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyue_add_activity_main);
        Intent intent = getIntent();
        // num is the index in the RecommendApp list that the chosen app replaces; without the
        // extra it is 1.
        num = intent.getIntExtra("num", 1);
        initViews();
        initListeners();
        service = new SysAppService(this);
        service.getSysApp();
    }

    private void initViews() {
        appGridV = (MGridView) findViewById(R.id.gv_classify);
        navigation_mark_top = (ImageView) findViewById(R.id.navigation_mark_top);
        navigation_mark_top.setVisibility(View.GONE);
    }

    private void initListeners() {
        appGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appPkgNames = (List<String>) LocalShare.getInstance().getAppObject("RecommendApp");
                String names = ((AddAPPItem) appGridV.getAdapter().getItem(position)).packageName;
                // A package already in the list, in any slot, is never added twice; the activity
                // just closes and the list stays unchanged.
                if (appPkgNames.indexOf(names) >= 0) {
                    EyueAddMainActivity.this.finish();
                } else {
                    // Removing and then inserting at the same index swaps the entry in place:
                    // num=2, [a,b,c,d] and pick x gives [a,b,x,d]. The list must hold more than
                    // num entries, or remove throws.
                    appPkgNames.remove(num);
                    appPkgNames.add(num, names);
                    // The home grid selects the filled slot when it reloads.
                    DMgr.gridSelPos = num;
                    LocalShare.getInstance().saveAppObject("RecommendApp", appPkgNames);
                    LogDog.d("--==-=-=-=-=-=-=RecommendApp:" + LocalShare.getInstance().getAppObject("RecommendApp"));
                    EyueAddMainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void getCollectionAppSuccess(List<AddAPPItem> apps, List<String> list) {

    }

    @Override
    public void getSysAppFailure() {

    }

    @Override
    public void getSysAppSuccess(List<AddAPPItem> apps, List<String> list) {
        sysApps = apps;
        // The adapter and grid may only be changed on the UI thread, so the list is handed over
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogDog.d("-----------runOnUiThread");
                shortcutList(sysApps);
            }
        });
    }

    private void shortcutList(List<AddAPPItem> apps) {
        LogDog.d("-----------shortcutList" + apps.size());
        appAdapter = new EyueSysAdapter(apps);
        appGridV.setAdapter(appAdapter);
        // Posting the selection makes it run after the grid has laid out the new adapter, so the
        // first tile ends up focused.
        appGridV.post(new Runnable() {
            @Override
            public void run() {
                appGridV.setSelection(0);
            }
        });
    }
}
