package conch.com.launcherTV.pubilc.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

import conch.com.launcherTV.pubilc.DesktopMainApp;

/**
 * The clock texts of the home screens, following the system's 12/24 hour setting.
 */
public class SysTime {

    private static boolean is24Hour() {
        return DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 11:34 */
    public static String getTime() {
        return format(is24Hour() ? "HH:mm" : "hh:mm");
    }

    /** 2018/05/21 */
    public static String getData() {
        return format("yyyy/MM/dd");
    }

    /** The day of the week in the device's language. */
    public static String getWeek() {
        return format("EEEE");
    }

    /** AM/PM label in the device's language; empty on a 24 hour clock. */
    public static String getTimeSlot() {
        return is24Hour() ? "" : format("a");
    }

    /** 2018-05-21 11:34 */
    public static String getSystemTime() {
        return format(is24Hour() ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd hh:mm a");
    }
}
