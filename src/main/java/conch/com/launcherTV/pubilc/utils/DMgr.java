/*
 * Keeps app-wide state in public static fields: the platform's connectivity-change and Wi-Fi
 * signal-change broadcast action strings, app page counts, the current page, ad lists, and
 * positions recorded while dragging a home-screen app.
 */
package conch.com.launcherTV.pubilc.utils;

import java.util.List;

public class DMgr {
    public static String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
    public static String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
    public static int mainAppsPageNum;
    public static int sysAppsPageNum;
    public static int curPageIndex = 0;
    public static boolean istab = false;  //用来判断有系统图标，非系统图标页面的跳转
    public static String order = "order";
    /**
     * Both ad lists start null.
     */
    public static List<String> adUrl;
    public static List<String> adImgUrl;
    public static String adTime;
    public static int gridSelPos = 0;//首页长按app拖动后的位置记录
    public static String deleteAppPkg;
    public static String addAppPkg;
    public static int pos = 0;   //记录首页长按app被拖动的位置
}
