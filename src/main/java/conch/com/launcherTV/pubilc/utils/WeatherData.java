/*
 * Holds one forecast day as four strings, exactly as they were read: date, low and high
 * temperature, and weather type.
 */
package conch.com.launcherTV.pubilc.utils;

/**
 * One forecast day as WeatherXMLsaxTools reads it.
 */
public class WeatherData {
    private String date;
    private String low;
    private String high;
    private String type;

    public WeatherData(String date, String low, String high, String type) {
        this.date = date;
        this.low = low;
        this.high = high;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getType() {
        return type;
    }
}
