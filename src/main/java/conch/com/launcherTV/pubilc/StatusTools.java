/*
 * Static checks of device status: whether Ethernet is connected, the Wi-Fi signal level, and
 * whether a volume under /storage other than emulated storage is mounted. The network checks get
 * system services through the context returned by DesktopMainApp.getAppCtx().
 */
package conch.com.launcherTV.pubilc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;

import java.io.File;

/**
 * 系统工具类
 */

public class StatusTools {
    public static final String STORAGE_PATH = "/storage";
    public static final String SDCARD_FILE_NAME = "sdcard";

    /**
     * 判断以太网是否已连接
     * @return
     */
    public static boolean isEthernetOn() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService (Context.CONNECTIVITY_SERVICE);
        // When the device reports no Ethernet network info, the result is false rather than an
        // error.
        NetworkInfo info = connManager.getNetworkInfo (ConnectivityManager.TYPE_ETHERNET);
        boolean connect = info != null && info.isConnected();
        return connect;
    }

    /**
     * Returns -1 when Wi-Fi is absent or not connected. Otherwise it returns the current RSSI
     * mapped into 4 levels, from 0 (weakest) to 3 (strongest).
     */
    public static int getWifiLevel() {
        ConnectivityManager connManager = (ConnectivityManager) DesktopMainApp.getAppCtx().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo (ConnectivityManager.TYPE_WIFI);
        boolean connect = info != null && info.isConnected();
        int signalLevel = -1;
        if (connect) {
            signalLevel =  WifiManager.calculateSignalLevel (((WifiManager) DesktopMainApp.getAppCtx().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi(), 4);
        }
        return signalLevel;
    }


    /**
     * Environment.getExternalStorageState(File) exists only from API 21, which the annotation
     * records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean isExternelStorageExists (String storageName) {
        File storageFilePath = new File(STORAGE_PATH);
        if (!storageFilePath.exists() || !storageFilePath.isDirectory()) {
            return false;
        }

        // listFiles returns null when /storage cannot be read, and that case, like an empty
        // directory, yields false.
        File[] files = storageFilePath.listFiles();

        if (files != null && files.length > 0) {
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                // Entries for emulated internal storage are skipped, so only other volumes count.
                if (filePath.startsWith("/storage/self") || filePath.startsWith("/storage/emulated")) {
                    continue;
                }

                String state = Environment.getExternalStorageState(file);

                // The loop stops at the first mounted volume. A read-only mount reports a
                // different state and does not count.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    //mounted
                    return true;
                }
            }
        }

        return false;
    }

}
