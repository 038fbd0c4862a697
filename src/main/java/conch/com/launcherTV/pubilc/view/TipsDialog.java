/*
 * Shows a dialog from tips_dialog_layout with a title, a message and two buttons whose clicks go
 * to the caller's listeners. Setters may run before or after show. Each stores its text and
 * updates the view only once onCreate has found it, and onCreate copies the stored fields into the
 * views. The buttons do not dismiss the dialog; the listeners must do that.
 */
package conch.com.launcherTV.pubilc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import conch.com.launcherTV.R;

/**
 * 带标题、内容和确定/返回按钮的提示对话框，按钮通过 onYesOnclickListener / onNoOnclickListener 回调。
 */
public class TipsDialog extends Dialog {
    private TextView titleTv;
    private TextView messageTv;
    private Button yesBtn;
    private Button noBtn;
    private String titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public TipsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this one, which fills
     * tips_title rather than the window title.
     */
    public void setTitle(String title) {
        titleStr = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setMessage(String message) {
        messageStr = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    /**
     * A null listener makes the button do nothing on click.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
        if (yesBtn != null) {
            yesBtn.setText(str);
        }
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
        if (noBtn != null) {
            noBtn.setText(str);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog_layout);
        // Touching outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        titleTv = (TextView) findViewById(R.id.tips_title);
        messageTv = (TextView) findViewById(R.id.tips_message);
        yesBtn = (Button) findViewById(R.id.tips_yes);
        noBtn = (Button) findViewById(R.id.tips_no);
        titleTv.setText(titleStr);
        messageTv.setText(messageStr);
        yesBtn.setText(yesStr);
        noBtn.setText(noStr);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so replacing it after show takes effect.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        // Gives the confirm button initial focus for remote navigation.
        yesBtn.requestFocus();
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
