/*
 * Reads a string resource that names the build variant, picks the matching home activity, starts
 * it and closes itself. It does this only once, from onCreate, and keeps no state between
 * launches.
 */
package conch.com.launcherTV;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import conch.com.launcherTV.A7.WonderfulActivity;
import conch.com.launcherTV.a360.A360MainActivity;
import conch.com.launcherTV.anbo.AnBoMainActivity;
import conch.com.launcherTV.aok.AokMainActivity;
import conch.com.launcherTV.aok.AokMainActivity2;
import conch.com.launcherTV.brtv.BrtvMainActivity;
import conch.com.launcherTV.dreamtv.DreamMainActivity;
import conch.com.launcherTV.eyue.MainActivity;
import conch.com.launcherTV.huawei.HuaWeiMainActivity;
import conch.com.launcherTV.ibox.IBoxMainActivity;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.smartv.SmartvMainActivity;
import conch.com.launcherTV.smartvPublic.SmartvPublicMainActivity;

public class InitialActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The key comes from the application's resources, so the screen chosen is fixed by the
        // build and not by anything in the launching intent.
        String version = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
        LogDog.d("============:" + version);
        Intent intent = null;
        // Matching is exact and case-sensitive, and the first branch that matches wins. Some
        // branches accept several keys for the same screen: for example, both "launcherbrtv" and
        // "launcheratv" lead to BrtvMainActivity.
        if (version.equals("launchereyue")) {
            intent = new Intent(this, MainActivity.class);
        } else if (version.equals("launcherbrtv") || "launcheratv".equals(version)) {
            intent = new Intent(this, BrtvMainActivity.class);
        } else if (version.equals("launcheranbo")) {
            intent = new Intent(this, AnBoMainActivity.class);
        } else if (version.equals("launcher360") || version.equals("launcherallwinner360")) {
            intent = new Intent(this, A360MainActivity.class);

        } else if (version.equals("launcherhuawei")) {
            intent = new Intent(this, HuaWeiMainActivity.class);
        } else if (version.equals("launcherglobal")||version.equals("launcherguavapro")||"launcherroc".equals(version)) {
            intent = new Intent(this, AokMainActivity.class);
        } else if (version.equals("launcheribox")) {
            intent = new Intent(this, IBoxMainActivity.class);
        }else if (version.equals("launchersmartv")){
        intent = new Intent(this, SmartvMainActivity.class);
    }else if (version.equals("launcherdreamtv")){
        intent = new Intent(this, DreamMainActivity.class);
    }else if (version.equals("launcherpublicsmartv")){
        intent = new Intent(this, SmartvPublicMainActivity.class);
    }else if (version.equals("launcherwonderful")){
            intent = new Intent(this, WonderfulActivity.class);
        }else if (version.equals("glbshop")){
            intent = new Intent(this, HKE360MarketOneMainActivity.class);
        }else if ("launcheraok".equals(version)){
            intent = new Intent(this, AokMainActivity2.class);
        }
        // A key that matches no branch leaves intent null, so nothing is started and only finish
        // runs.
        if (intent != null) {
            startActivity(intent);
        }
        // finish runs whether or not a screen was started, so this activity does not stay in the
        // back stack. Pressing back from the chosen home screen therefore never returns here.
        finish();
    }
}
