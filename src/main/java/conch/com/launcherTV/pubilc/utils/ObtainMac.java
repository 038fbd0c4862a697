package conch.com.launcherTV.pubilc.utils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's MAC address as the kernel reports it: wired first, then wireless.
 */
public class ObtainMac {

    private static final String[] ADDRESS_FILES = {"/sys/class/net/eth0/address", "/sys/class/net/wlan0/address"};

    /** e.g. 00:11:22:aa:bb:cc; "" when no interface reports one. */
    public static String findMac() {
        for (String path : ADDRESS_FILES) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(path));
                String mac = reader.readLine();
                if (mac != null && mac.trim().length() > 0) {
                    return mac.trim();
                }
            } catch (Exception e) {
                LogDog.d("findMac no " + path);
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }
}
