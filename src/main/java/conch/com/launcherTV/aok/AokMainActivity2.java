/*
 * Reuses AokMainActivity with its own layout and two more buttons. Its showApps fills two
 * fixed-size grids from stored app lists and ignores the installed list it is given. showSlots
 * trims or pads each list to its slot count. A click on an empty slot opens AddItemActivity with
 * that group's num, and a click on a filled slot launches the app. Clicks on any other button fall
 * through to the parent's onClick.
 */
package conch.com.launcherTV.aok;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.Aok_App_Adapter;
import conch.com.launcherTV.anbo.AddItemActivity;
import conch.com.launcherTV.anbo.ApplianceActivity;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of launcheraok: three chosen apps on top and eight below, each free slot an "add"
 * tile that opens the app picker; two more buttons open all apps and the uninstall list (both
 * screens wear this screen's background for launcheraok); otherwise as AokMainActivity.
 */
public class AokMainActivity2 extends AokMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate has already set the layout from the overridden getLayoutId, so
        // these ids are looked up in aok_activity_main2.
        findViewById(R.id.aok_applic).setOnClickListener(this);
        findViewById(R.id.aok_uninstall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aok_applic:
                startActivity(new Intent(this, ApplianceActivity.class));
                break;
            case R.id.aok_uninstall:
                startActivity(new Intent(this, UninstallActivity.class));
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aok_activity_main2;
    }

    @Override
    protected void showApps(List<AddAPPItem> apps) {
        showSlots((MGridView) findViewById(R.id.aok_top_grid), "RecommendApp", 3, 1, "top");
        showSlots((MGridView) findViewById(R.id.aok_bottom_grid), "CollectionApp", 8, 2, null);
    }

    private void showSlots(MGridView grid, String type, int slots, final int num, String place) {
        final List<AddAPPItem> items = new ArrayList<AddAPPItem>(SysAppService.getCollectionApp(type));
        // Removing at index slots over and over drops everything past the first slots entries; for
        // example, 10 stored apps with 8 slots keep the first 8.
        while (items.size() > slots) {
            items.remove(slots);
        }
        // Nulls fill the remaining slots, so 1 stored app with 3 slots gives [app, null, null].
        // The click handler treats each null as an add tile.
        while (items.size() < slots) {
            items.add(null);
        }
        grid.setAdapter(new Aok_App_Adapter(items, place));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAPPItem item = items.get(position);
                if (item == null) {
                    Intent intent = new Intent(AokMainActivity2.this, AddItemActivity.class);
                    // Passes the group's num to AddItemActivity: 1 for the top grid, 2 for the
                    // bottom one.
                    intent.putExtra("num", num);
                    startActivity(intent);
                } else {
                    launchAppFromPackage(item.packageName);
                }
            }
        });
    }
}
