/*
 * Single-button notice dialog that shows the given text as its message. The button switches its
 * text colour with focus, black when focused and white otherwise. Pressing the button only closes
 * the dialog. Only Back reports a result, false, to the optional OnResultListener set through
 * setOnResultListener.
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
 * 的一个需要取消，关闭   升级提示框
 */
public class MarqueeMsgDialog extends Dialog{
    private static final String TAG = "FunTVMain/TipsMsgDialog";
    private TextView tipsV;
    private Button updateBtn;

    private OnResultListener onResultListener;

    /**
     * The visionCode argument is the text displayed in the tips view.
     */
    public MarqueeMsgDialog(Context context,String visionCode) {
        super(context);
        init(context,visionCode);

    }


    public MarqueeMsgDialog(Context context, int themeResId,String visionCode) {
        super(context, themeResId);
        init(context,visionCode);
    }

    /**
     * The title argument becomes the displayed text, while cancelable and cancelListener go to
     * Dialog.
     */
    protected MarqueeMsgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String title, String visionName, String visionMessage) {
        super(context, cancelable, cancelListener);
        init(context,title);
    }

    public void init(final Context ctx,String  visionCode){
        setContentView(R.layout.eyue_marquee_layout);

        tipsV = (TextView) findViewById(R.id.update_tips);
        updateBtn = (Button) findViewById(R.id.update_btn);
        ctx.getResources();

        // The message gets two full-width spaces in front as a first-line indent.
        tipsV.setText("　　"+visionCode);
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

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling the listener.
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
        // super.onBackPressed cancels the dialog if it is cancelable. The listener then receives
        // false whether or not the dialog closed.
        super.onBackPressed();
        if (null != onResultListener){
            onResultListener.onResult(false);
        }
    }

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
