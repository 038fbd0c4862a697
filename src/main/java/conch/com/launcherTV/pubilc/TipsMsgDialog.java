/*
 * Two-button confirmation dialog. The confirm button reports true and the cancel button reports
 * false to an optional OnResultListener, and each then closes the dialog. Pressing Back also
 * reports false. Both buttons switch their text colour on focus, black when focused and white
 * otherwise. The listener is read when a button is pressed, so it can be set after construction
 * but must be in place before the user acts.
 */
package conch.com.launcherTV.pubilc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import conch.com.launcherTV.R;

/**
 * 实现升级等提示功能的对话框，通过OnResultListener 监听确定按钮
 */
public class TipsMsgDialog extends Dialog{
    private static final String TAG = "FunTVMain/TipsMsgDialog";
    private TextView tipsV;
    private TextView tipsVV;
    private Button updateBtn;
    private Button undoBtn;

    private OnResultListener onResultListener;

    public TipsMsgDialog(Context context, String visionName, String visionCode, String visionMessage) {
        super(context);
        init(context,visionName);

    }


    public TipsMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context,null);
    }

    protected TipsMsgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String title, String visionName, String visionMessage) {
        super(context, cancelable, cancelListener);
        init(context,title);
    }

    /**
     * Called by each constructor. Calling it again re-inflates the layout and replaces the button
     * listeners.
     */
    public void init(final Context ctx,String  visionMessage){
        setContentView(R.layout.eyue_tips_layout);

        // findViewById returns null if the layout lacks these ids, and the listener setup below
        // would then throw NullPointerException.
        updateBtn = (Button) findViewById(R.id.update_btn);
        undoBtn = (Button) findViewById(R.id.update_undo);
        ctx.getResources();

        undoBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获取焦点
                    undoBtn.setTextColor(ctx.getResources().getColor(R.color.black));
                } else {
                    // 失去焦点
                    undoBtn.setTextColor(ctx.getResources().getColor(R.color.white));
                }
            }
        });
        updateBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获取焦点
                    updateBtn.setTextColor(ctx.getResources().getColor(R.color.black));
                } else {
                    // 失去焦点
                    updateBtn.setTextColor(ctx.getResources().getColor(R.color.white));
                }
            }
        });

        // The listener is notified before dismiss, so it runs while the dialog is still showing.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onResultListener != null){
                    onResultListener.onResult(true);
                }
                dismiss();
            }
        });
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onResultListener != null){
                    onResultListener.onResult(false);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog only if it is cancelable, but the listener hears
        // false either way.
        super.onBackPressed();
        if(null != onResultListener){
            onResultListener.onResult(false);
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns notification off.
     */
    public void setOnResultListener(OnResultListener onResultListener){
        this.onResultListener = onResultListener;
    }
    /**
     * 会影响其他地方调用的  一个需要保留  ，是否升级
     */
    public interface OnResultListener{
        public void onResult(boolean isConfirm);
    }

}
