/*
 * Builds the settings page of the a360 launcher. It shows a grid of tiles, and each tile opens a
 * system screen or another app when clicked and changes its background as focus moves.
 * onCreateView inflates the layout, then initViews looks up the tiles, then setListener attaches
 * one shared focus listener (the fragment itself) and one shared click listener. This order
 * matters because setListener dereferences the fields that initViews fills. For most tiles the
 * click listener picks a target by comparing strKey with "launcherallwinner360", and most targets
 * go through launchSysSettingV, which turns a "package/.Activity" string into an explicit intent.
 */
package conch.com.launcherTV.a360.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;

public class SettingFragment extends BaseFragment implements View.OnFocusChangeListener {

    private View view;
    /**
     * Tile containers are filled by initViews. setting_list_v is looked up but gets no listener
     * here.
     */
    private RelativeLayout setting_list_v, wallerBtnV, wifiBtnV, disPlayBtnV, bluetoothV, soundBtnV, dateBtnV, languageBtnv, updateBtnV, uninstallV, settingBtnV;
    /**
     * Build-variant key, read from resources when the fragment object is constructed, so
     * DesktopMainApp's application context must already exist by then. The click handler compares
     * it with "launcherallwinner360" to choose between the com.android.settings targets and the
     * other set.
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    /**
     * Only the uninstall tile uses this field; launchSysSettingV builds its own local intent.
     */
    private Intent intent;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.a360_setting_list, container, false);
        initViews();
        setListener();
        return view;
    }

    private void initViews() {
        setting_list_v = view.findViewById(R.id.setting_list_v);
        wallerBtnV = view.findViewById(R.id.setting_waller_v);
        wifiBtnV = view.findViewById(R.id.setting_wifi_v);
        disPlayBtnV = view.findViewById(R.id.setting_display_v);
        soundBtnV = view.findViewById(R.id.setting_sound_v);
        dateBtnV = view.findViewById(R.id.setting_date_v);
        languageBtnv = view.findViewById(R.id.setting_language_v);
        updateBtnV = view.findViewById(R.id.setting_update_v);
        settingBtnV = view.findViewById(R.id.setting_setting_v);
        uninstallV = view.findViewById(R.id.setting_uninstall_v);
        bluetoothV = view.findViewById(R.id.setting_bluetooth_v);
    }

    /**
     * Must run after initViews, because every tile field touched here is null until then.
     */
    private void setListener() {
        wallerBtnV.setOnFocusChangeListener(this);
        wifiBtnV.setOnFocusChangeListener(this);
        disPlayBtnV.setOnFocusChangeListener(this);
        soundBtnV.setOnFocusChangeListener(this);
        dateBtnV.setOnFocusChangeListener(this);
        languageBtnv.setOnFocusChangeListener(this);
        updateBtnV.setOnFocusChangeListener(this);
        settingBtnV.setOnFocusChangeListener(this);
        uninstallV.setOnFocusChangeListener(this);
        bluetoothV.setOnFocusChangeListener(this);

        wallerBtnV.setOnClickListener(setVOnClickListener);
        wifiBtnV.setOnClickListener(setVOnClickListener);
        disPlayBtnV.setOnClickListener(setVOnClickListener);
        soundBtnV.setOnClickListener(setVOnClickListener);
        dateBtnV.setOnClickListener(setVOnClickListener);
        languageBtnv.setOnClickListener(setVOnClickListener);
        updateBtnV.setOnClickListener(setVOnClickListener);
        settingBtnV.setOnClickListener(setVOnClickListener);
        uninstallV.setOnClickListener(setVOnClickListener);
        bluetoothV.setOnClickListener(setVOnClickListener);
    }

    /**
     * One listener shared by all ten tiles, dispatching on the clicked view's id. An id with no
     * matching case falls to default and does nothing.
     */
    View.OnClickListener setVOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_bluetooth_v:
                    // Started directly rather than through launchSysSettingV. A missing
                    // activity shows the same toast as the other tiles.
                    try {
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        LogDog.e(e.toString());
                        Toast.makeText(getActivity(), getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.setting_date_v://系统设置 - 时间
                    // Allwinner builds use the classic Settings date activity, and every other key
                    // opens the TV settings app's date screen.
                    if ("launcherallwinner360".equals(strKey)) {
                        launchSysSettingV("com.android.settings/.Settings$DateTimeSettingsActivity");
                    } else {
                        launchSysSettingV("com.android.tv.settings/.system.DateTimeActivity");
                    }
                    break;
                case R.id.setting_display_v://系统设置 - 显示
                    if ("launcherallwinner360".equals(strKey)) {
                        launchSysSettingV("com.android.settings/.Settings$DisplaySettingsActivity");
                    } else {
                        // Non-Allwinner builds start the display screen by its public action
                        // instead of an explicit class, with the same log-and-toast fallback.
                        try {
                            startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            LogDog.e(e.toString());
                            Toast.makeText(getActivity(), getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.setting_language_v://系统设置 - 语言
                    if ("launcherallwinner360".equals(strKey)) {
                        launchSysSettingV("com.android.settings/.Settings$InputMethodAndLanguageSettingsActivity");
                    } else {
                        launchSysSettingV("com.android.tv.settings/.system.LanguageActivity");
                    }
                    break;
                // Opens the top-level screen of whichever settings app the key selects.
                case R.id.setting_setting_v:
                    if (strKey.equals("launcherallwinner360")) {
                        launchSysSettingV("com.android.settings/.Settings");
                    } else {
                        launchSysSettingV("com.android.tv.settings/.MainSettings");
                    }
                    break;
                case R.id.setting_sound_v://系统设置 - 声音
                    // Sound and Wi-Fi use the same com.android.settings target for every strKey
                    // value.
                    launchSysSettingV("com.android.settings/.Settings$SoundSettingsActivity");
                    break;
                case R.id.setting_uninstall_v:
                    // Explicit intent to this app's UninstallActivity. It is started without the
                    // try/catch used for the system targets.
                    intent = new Intent(getActivity(), UninstallActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_update_v://系统升级
                    // System update goes to the Google update activity on Allwinner builds and to
                    // the droidlogic OTA app otherwise.
                    if (strKey.equals("launcherallwinner360")) {
                        launchSysSettingV("com.google.android.gms/.update.SystemUpdateActivity");
                    } else {
                        launchSysSettingV("com.droidlogic.otaupgrade/.MainActivity");
                    }
                    break;
                case R.id.setting_waller_v://文件管理
                    // This tile opens a file manager package chosen by strKey. If that package is
                    // absent, launchSysSettingV shows the error toast.
                    if (strKey.equals("launcherallwinner360")) {
                        launchSysSettingV("com.softwinner.TvdFileManager/.MainUI");
                    } else {
                        launchSysSettingV("com.droidlogic.FileBrower/.FileBrower");
                    }
                    break;
                case R.id.setting_wifi_v://wifi
                    launchSysSettingV("com.android.settings/.Settings$WifiSettingsActivity");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 通过 "包名/Activity" 启动对应的界面
     */
    public void launchSysSettingV(String pkg) {
        // Example: "com.android.settings/.Settings$WifiSettingsActivity" splits into
        // "com.android.settings" and ".Settings$WifiSettingsActivity", which join into the class
        // com.android.settings.Settings$WifiSettingsActivity. A string without exactly one slash
        // is skipped with no log and no toast. Any exception from the start, such as
        // ActivityNotFoundException when the device lacks that package, is logged and shown as the
        // launcher_app_err toast.
        try {
            String[] appNameArray = pkg.split("/");
            if (2 == appNameArray.length) {
                String pkgName = appNameArray[0];
                // The join gives a full class name because the second part starts with a dot, as
                // it does in every call in this class.
                String activity = appNameArray[0] + appNameArray[1];
                LogDog.d("pkgName = " + pkgName + " Activity = " + activity);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(pkgName, activity);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e(e.toString());
            Toast.makeText(getActivity(), getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused tile gets the a360_item_sele background, and it returns to a360_item_sele_2
        // when focus leaves.
        if (hasFocus) {
            v.setBackgroundResource(R.mipmap.a360_item_sele);
        } else {
            v.setBackgroundResource(R.mipmap.a360_item_sele_2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a360_setting_list;
    }
}
