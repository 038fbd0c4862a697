/*
 * A TextView that takes the typeface held in DesktopMainApp.TypeFaceYaHei at construction; when
 * that is null, the default face stays, and later changes to the field do not reach existing
 * views.
 */
package conch.com.launcherTV.pubilc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import conch.com.launcherTV.pubilc.DesktopMainApp;

/**
 * 使用应用字体（DesktopMainApp.TypeFaceYaHei）的TextView。
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (DesktopMainApp.TypeFaceYaHei != null) {
            setTypeface(DesktopMainApp.TypeFaceYaHei);
        }
    }
}
