package conch.com.launcherTV.pubilc.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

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

    /**
     * Shows the message in view as the other homes show theirs: only between startTime and
     * endTime (GMT+8), in fontColor and fontSize (sp), hidden after showTime seconds. A message
     * whose fields can't be read is not shown.
     */
    public void show(final TextView view) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long now = System.currentTimeMillis();
            if (now < sdf.parse(startTime).getTime() || now > sdf.parse(endTime).getTime()) {
                return;
            }
            int color = Color.parseColor(fontColor.trim());
            int size = Integer.parseInt(fontSize.trim());
            long time = Integer.parseInt(showTime.trim()) * 1000L;
            view.setText(messContent);
            view.setTextColor(color);
            view.setTextSize(size);
            view.setVisibility(View.VISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, time);
        } catch (Exception e) {
            LogDog.e("scroll message err " + e);
        }
    }
}
