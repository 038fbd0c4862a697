package conch.com.launcherTV.market.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import conch.com.launcherTV.pubilc.utils.LogDog;

/**
 * Reads the desktop entry (zhuomian) of an update XML on the server.
 */
public class UpdateVersions {

    /** The Version read from url, or null when it cannot be fetched or read. */
    public Version checkVersions(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogDog.e("checkVersions " + url + " code=" + conn.getResponseCode());
                return null;
            }
            InputStream is = conn.getInputStream();
            return new SaxServer().ReadXML(is, "zhuomian");
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("checkVersions err " + url);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
