/*
 * A plain View that serves as the focus frame. All of its placement and drawing come from the
 * RecyclerViewBridge that setEffectBridge binds to it, and with no bridge it draws nothing.
 */
package conch.com.launcherTV.pubilc.androidtvwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;

/**
 * 焦点框View：由EffectBridge移到获得焦点的View上方，并画出焦点框图片。
 */
public class MainUpView extends View {
    private RecyclerViewBridge mEffectBridge;

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so onDraw is called and the bridge can paint the frame.
        setWillNotDraw(false);
    }

    public void setEffectBridge(RecyclerViewBridge effectBridge) {
        mEffectBridge = effectBridge;
        if (mEffectBridge != null) {
            mEffectBridge.onInitBridge(this);
        }
        invalidate();
    }

    public RecyclerViewBridge getEffectBridge() {
        return mEffectBridge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mEffectBridge != null) {
            mEffectBridge.onDrawMainUpView(canvas);
        }
    }
}
