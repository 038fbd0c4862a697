/*
 * Asks the user to confirm an action described by the tips text, using an open button and an undo
 * button that both dismiss the dialog. Only open calls the optional OnResultListener, and it does
 * so before dismissing. A selector view is moved to frame whichever button has focus. Each time
 * the window gains focus, the saved button, openBtn, is focused again and framed.
 */
package conch.com.launcherTV.pubilc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;

public class StorageCheckDialog extends Dialog {
    private static final String TAG = "FunTV/StorageCheck";
    /**
     * Highlight frame that leftImgSel moves over the focused button.
     */
    private RelativeLayoutImageSelecter imgSelV;
    private TextView tipsV;
    private Button openBtn;
    private Button undoBtn;
    private OnResultListener onResultListener;
    /**
     * Button restored on window focus. Only onWindowFocusChanged assigns it, and always to
     * openBtn.
     */
    private View nowV = null;

    public StorageCheckDialog(Context context, int theme,String tips) {
        super(context, theme);
        init(context,tips);
    }

    public StorageCheckDialog(Context context,String tips) {
        super(context);
        init(context,tips);
    }

    protected StorageCheckDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,String tips) {
        super(context, cancelable, cancelListener);
        init(context,tips);
    }

    public void init(Context ctx, String tips) {
        setContentView(R.layout.share_check_storage_layout);
        imgSelV = (RelativeLayoutImageSelecter) findViewById(R.id.check_storage_sel_v);
        tipsV = (TextView) findViewById(R.id.check_storage_tips);
        Log.d(TAG,"tips = " + tips);
        tipsV.setText(tips);
        openBtn = (Button) findViewById(R.id.check_storage_open);
        undoBtn = (Button) findViewById(R.id.check_storage_undo);

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, open just dismisses.
                if(onResultListener != null) {
                    onResultListener.onResult();
                }
                StorageCheckDialog.this.dismiss();
            }
        });

        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageCheckDialog.this.dismiss();
            }
        });

        // The shared listener is a field initializer, so it is already assigned when the
        // constructor runs init.
        openBtn.setOnFocusChangeListener(onFocusChangeListener);
        undoBtn.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Positioning is done here rather than in init, because in init the views have not yet
        // been laid out.
        if (hasFocus) {
            if (nowV == null) {
                nowV = openBtn;
                openBtn.setFocusable(true);
                // Being focusable in touch mode lets requestFocus succeed even when the device is
                // in touch mode.
                openBtn.setFocusableInTouchMode(true);
                openBtn.requestFocus();
                // Called directly because requestFocus on an already focused button fires no focus
                // change.
                leftImgSel(openBtn);
            } else {
                nowV.setFocusable(true);
                nowV.setFocusableInTouchMode(true);
                nowV.requestFocus();
                leftImgSel(nowV);
            }
        }
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                leftImgSel(v);
            }
        }
    };

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener {
        void onResult();
    }

    private void leftImgSel(View v) {
        View view = v;
        if (view == null) {
            return;
        }
        if (imgSelV == null) {
            return;
        }

        // The selector is shown on first use and left visible afterwards.
        if (imgSelV.getVisibility() == View.GONE) {
            imgSelV.setVisibility(View.VISIBLE);
        }
        Rect rect = new Rect();
        // Uses the on-screen visible rectangle, so a partly clipped button gets a smaller frame.
        view.getGlobalVisibleRect(rect);
        int xPos = rect.left;
        int yPos = rect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        // selector frame surrounds the focused view with an 11px margin on each side
        int setWidth = width + 20 + 2;
        int setHeight = height + 20 + 2;
        // For example, a button at left 100, top 200, sized 300 by 80, gives translateRel(89, 189,
        // 322, 102).
        xPos = xPos - 11;
        yPos = yPos - 11;

        imgSelV.translateRel(xPos, yPos, setWidth, setHeight);
        Log.d(TAG, "xPos = " + xPos + " yPos = " + yPos + " setWidth = " + setWidth + " setHeight = " + setHeight);

    }
}
