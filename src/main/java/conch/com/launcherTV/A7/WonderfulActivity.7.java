package conch.com.launcherTV.A7;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ymex.widget.banner.Banner;
import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

import com.bumptech.glide.Glide;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;
import java.io.File;
import java.util.Calendar;
import java.util.List;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange {


    private ImageView ethV, wifiV;
    private ImageView sdcardV, uDiskV;
    private TextView timeV;
    private TextView tv_time_interval;
    private FrameLayoutImageSelecter imgSelV;
    private StorageDialog storageDialog;
    private StorageCheckDialog storageCheckDialog;
    private boolean netInfoThOver;
    private boolean netInfoThStart;
    private boolean is24hFormat;
    private Banner banner;
    private LinearLayout activity_add_focus;


    private String defLaunchApp;
    private String defOpenUrl;

    private PackageManager pm;

    @Override
    public void OnFocus(View v, boolean isFocus) {
        if (isFocus) {
            activity_add_focus.setBackgroundResource(R.mipmap.wonder_advert_bg2);
        } else {
            activity_add_focus.setBackgroundResource(R.color.tm);
        }
    }


    @Override
    public void onKey(View v, int keyCode, KeyEvent event) {
        // Any key reported through this callback reveals the selector; hiding it is left to other
        // code.
        imgSelV.setVisibility(View.VISIBLE);
    }


    private void initsen(final List<String> imageStr, final List<String> link, final String unit) {
        // The parsed value is discarded, so the only effect is a NumberFormatException for a
        // non-numeric unit, thrown on the caller's thread before any banner work starts.
        Integer.parseInt(unit);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The worker thread only hands off to the UI thread, because the banner views may
                // only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.bindView(new BindViewCallBack<AppCompatImageView, String>() {
                            /**
                             * 给View设置数据
                             *
                             * @param t        View
                             * @param data     数据
                             * @param position 位置
                             */
                            @Override
                            public void bindView(AppCompatImageView t, String data, int position) {
                                Glide.with(t.getContext()).load(data).into(t);
                                // The banner images are made non-focusable so that remote-control
                                // focus skips the banner pages.
                                t.setFocusable(false);
                            }
                        }).setOnClickBannerListener(new OnClickBannerListener<View, String>() {
                            @Override
                            public void onClickBanner(View view, String data, int position) {
                                Log.d("======:", "=====================140");
                            }
                        }).execute(imageStr);

                        // The page view is also made non-focusable, after binding, for the same
                        // reason.
                        banner.getPageView().setFocusable(false);
                    }
                });

            }
        }).start();
    }


    public void updateStorageStatus(boolean exist) {
        // The outcome depends only on the /storage scan. The sdcard icon is always hidden here.
        boolean isudiskMounted = isExternelStorageExists("udisk");
        sdcardV.setVisibility(View.GONE);
        if (isudiskMounted) {
            uDiskV.setImageResource(R.mipmap.eyue_eth_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        }else{
            uDiskV.setVisibility(View.GONE);
        }
    }


    //检查设备的网络状态并且显示相应的图标
    public void updateStatus() {
        boolean needVerify_wifi = false;
        boolean needVerify_eth = false;

        int level = getWifiLevel();
        Log.d("FunTv/Main", "wifi_level = " + level);
        switch (level) {
            case -1:
                wifiV.setVisibility(View.INVISIBLE);
                break;
            case 0:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi1);
                // isShown is also false when an ancestor is hidden. In that case setVisibility is
                // still called on the icon itself.
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            case 1:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi2);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            case 2:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi3);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            default:
                needVerify_wifi = true;
                break;
        }
        boolean isEthOn = isEthernetOn();
        if (isEthOn) {
            ethV.setImageResource(R.mipmap.anbo_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
            needVerify_eth = true;
        } else {
            ethV.setVisibility(View.INVISIBLE);
        }
        if (needVerify_eth || needVerify_wifi) {
            // While either flag is set, no new VerifyTh is started, so repeated status refreshes
            // do not stack verification threads.
            if (!netInfoThOver && !netInfoThStart) {
                new VerifyTh().start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateTime() {

        String timeStr = SysTime.getTime();
        timeV.setText(timeStr);
        String timeSlot = SysTime.getTimeSlot();
        tv_time_interval.setText(timeSlot);

    }

    // 在 /storage 下查找已挂载的外部存储（跳过 self 和 emulated）
    @SuppressLint("NewApi")
    public boolean isExternelStorageExists(String artPath) {
        boolean result = false;
        File storDir = new File("/storage");
        // The do/while(false) acts as a block that each check can leave early with break.
        do {
            if (!storDir.exists()) {
                break;
            }
            if (!storDir.isDirectory()) {
                break;
            }
            File[] files = storDir.listFiles();
            // listFiles returns null on an I/O error, and that is treated the same as no entries.
            if (files == null || !(files.length > 0)) {
                break;
            }
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (path.startsWith("/storage/self") || path.startsWith("/storage/emulated")) {
                    continue;
                } else {

                    String state = Environment.getExternalStorageState(file);
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        //文件系统可读写
                        result = true;
                        break;
                    }

                }
            }

        } while (false);

        return result;
    }

    private int getWifiLevel() {
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp
                .getAppCtx().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) DesktopMainApp
                    .getAppCtx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // With 3 levels the result is 0 to 2, which matches the three icons in updateStatus.
            // When Wi-Fi is not connected, -1 is returned instead.
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
        } else {
            return -1;
        }
    }

    private boolean isEthernetOn() {
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp
                .getAppCtx().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());
        // This converts to 12-hour time with no AM/PM marker. 15:07 becomes "03:07", while hour 0
        // stays "00" and 12 stays "12".
        if (!is24hFormat && hour > 12) {
            hour -= 12;
        }
        String time = "";
        if (hour >= 10) {
            time += Integer.toString(hour);
        } else {
            time += "0" + Integer.toString(hour);
        }
        time += ":";
        if (minute >= 10) {
            time += Integer.toString(minute);
        } else {
            time += "0" + Integer.toString(minute);
        }
        return time;
    }
    private String getWeet() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int weat = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so R.array.week must hold seven entries starting
        // with Sunday.
        int i = weat - 1;
        String[] week = DesktopMainApp.getAppRes()
                .getStringArray(R.array.week);
        String string = week[i];
        return string;
    }

    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. Single-digit months and days are not
        // zero-padded in the result.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int weat = calendar.get(Calendar.DAY_OF_WEEK);
        int i = weat - 1;
        String[] week = DesktopMainApp.getAppRes()
                .getStringArray(R.array.week);
        String string = week[i];
        String timeString = year + "-" + month + "-" + dayOfMonth;
        return timeString;
    }

    private String getAllTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month +=1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        String time = "";
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String mon="";
        String day="";
        if (month >= 10) {
            mon += Integer.toString(month);
        } else {
            mon += "0" + Integer.toString(month);
        }
        if (dayOfMonth >= 10) {
            day += Integer.toString(dayOfMonth);
        } else {
            day += "0" + Integer.toString(dayOfMonth);
        }
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());
        if (!is24hFormat && hour > 12) {
            hour -= 12;
        }
        if (hour >= 10) {
            time += Integer.toString(hour);
        } else {
            time += "0" + Integer.toString(hour);
        }
        if (minute >= 10) {
            time += Integer.toString(minute);
        } else {
            time += "0" + Integer.toString(minute);
        }
        // The result is 12 digits with no separators: year, month, day, hour, minute. Hour 9 and
        // minute 5 end it with "0905".
        String allTime = year+mon+day+time;
        return allTime;
    }

    public void showStorageCheckDialog(boolean showDialogBottom, String dialogMsg) {
        // Only one check dialog is shown at a time. When showDialogBottom is false, nothing is
        // shown.
        if (storageCheckDialog != null && storageCheckDialog.isShowing()) {
            return;
        }
        if (showDialogBottom) {
            storageCheckDialog = null;
            storageCheckDialog = new StorageCheckDialog(WonderfulActivity.this, R.style.MenuDialog, dialogMsg);
            storageCheckDialog.setOnResultListener(new StorageCheckDialog.OnResultListener() {
                @Override
                public void onResult() {
                    // Each confirmation creates a new StorageDialog, which hideStorageCheckDialog
                    // later dismisses.
                    storageDialog = new StorageDialog(WonderfulActivity.this, R.style.MenuDialog);
                    storageDialog.show();
                }
            });
            storageCheckDialog.show();
        }
    }

    /**
     * Both references are cleared after dismissal, so the next showStorageCheckDialog builds fresh
     * dialogs.
     */
    public void hideStorageCheckDialog() {
        if (storageCheckDialog != null && storageCheckDialog.isShowing()) {
            storageCheckDialog.dismiss();
            storageCheckDialog = null;
        }
        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
            storageDialog = null;
        }
    }


    public int getAppVer() {
        try {
            PackageInfo pinfo = DesktopMainApp
                    .getAppCtx().getPackageManager().getPackageInfo(
                            DesktopMainApp.getAppCtx().getPackageName(),
                            0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package returns 0, which callers cannot tell apart from a real versionCode
            // of 0.
            return 0;
        }
    }

    public int getAppVer(String pkgName) {
        try {
            PackageInfo pinfo = DesktopMainApp
                    .getAppCtx().getPackageManager().getPackageInfo(pkgName, 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void launchAppFromPackage(String packageName) {
        LogDog.d("------------>packageName:" + packageName);
        Intent intent = null;
        try {
            // If the package has no launchable activity, this yields null and addFlags throws.
            // That throw sends control to the fallback below.
            intent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(
                    packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e1) {
            // 如果启动失败，则启动默认的app，否则打开默认地址
            intent = pm.getLaunchIntentForPackage(defLaunchApp);
            if (intent != null) {
                startActivity(intent);
            } else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(defOpenUrl));
                startActivity(intent);
            }
        }
    }

    public void launchSysSettingV(String SettingVName) {
        try {
            String[] one_level_temp = SettingVName.split("/");
            if (2 == one_level_temp.length) {
                // The class name is the package joined directly to the second part, so the input
                // must have exactly one slash and a second part starting with ".". For example,
                // "com.a/.Set" becomes class "com.a.Set". Any other shape is silently ignored.
                String activityname = one_level_temp[0] + one_level_temp[1];

                Log.d("FunTv/Main", "pkgName = " + one_level_temp[0]
                        + " Activity = " + activityname);
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setClassName(one_level_temp[0], activityname);
                startActivity(in);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("FunTv/Main", ex.toString());
            Toast.makeText(DesktopMainApp.getAppCtx(), DesktopMainApp.getAppRes().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * availMem is reported in bytes.
     */
    private long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * The units are chosen and localized using this activity's context.
     */
    private String formatFileSize(long size) {
        return Formatter.formatFileSize(
                this, size);// 将获取的内存大小规格化
    }
}
