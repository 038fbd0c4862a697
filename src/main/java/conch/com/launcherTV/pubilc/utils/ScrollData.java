package conch.com.launcherTV.pubilc.utils;

/**
 * The scrolling message of the desktop XML (its messagerdisk element).
 */
public class ScrollData {
    private String messContent;
    private String startTime;
    private String endTime;
    private String fontSize;
    private String fontColor;
    private String showTime;

    public ScrollData(String messContent, String startTime, String endTime, String fontSize, String fontColor, String showTime) {
        this.messContent = messContent;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.showTime = showTime;
    }

    public String getMessContent() {
        return messContent;
    }
}
