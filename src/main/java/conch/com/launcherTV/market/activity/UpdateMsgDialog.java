/*
 * Shows an update prompt with the new and current version strings and two buttons, update and
 * cancel. Each constructor hands its arguments to one of two init overloads, which inflate the
 * same layout, fill both text views from format resources and wire the buttons. The url-taking
 * constructors use the listener variant, where update reports true and cancel reports false before
 * dismissing. The theme constructor without a url uses the handler variant instead. The listener
 * is read only at click time, so setting it after construction still takes effect.
 */
package conch.com.launcherTV.market.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;

public class UpdateMsgDialog extends Dialog{

    /**
     * Resolved when each instance is built, so DesktopMainApp.getAppCtx() must already return a
     * context before any dialog is created.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private static final String TAG = "FunTVMain/UpdateMsgDialog";
    private TextView tipsV,tipsVV;
    private Button updateBtn,undoBtn;
    /**
     * Null until setOnResultListener is called; both listener-variant clicks check it, so a dialog
     * without one just dismisses.
     */
    private OnResultListener onResultListener;
    /**
     * The only constructor that selects the three-argument init, so its update click goes to a
     * market activity handler rather than the listener.
     */
    public UpdateMsgDialog(Context context, int themeResId,String newVersion,String cuVersion) {
        super(context, themeResId);

        init(context,newVersion,cuVersion);
    }

    public UpdateMsgDialog(Context context,int themeResId, String newVersion, String cuVersion,String url) {
        super(context, themeResId);
        init(context,newVersion,cuVersion,url);
    }
    public UpdateMsgDialog(Context context,String newVersion, String cuVersion,String url) {
        super(context);

        init(context,newVersion,cuVersion,url);
    }

    protected UpdateMsgDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener,String newVersion, String cuVersion,String url) {
        super(context, cancelable, cancelListener);
        init(context,newVersion,cuVersion,url);
    }


    /**
     * setContentView has to come first, because findViewById only finds views in the layout
     * already set on the dialog.
     */
    public void init(final Context context, String newVersion, String cuVersion, final String url) {
        setContentView(R.layout.eyue_market_update_layout);

        tipsV = (TextView) findViewById(R.id.update_tips);
        tipsVV = (TextView) findViewById(R.id.update_tips1);
        updateBtn = (Button) findViewById(R.id.update_btn);
        undoBtn = (Button) findViewById(R.id.update_undo);


        Resources resources = context.getResources();
        // The resource string is a format pattern: for a pattern "New version %s" and newVersion
        // "2.1", tips becomes "New version 2.1", and a null version prints as "null".
        String tips = String.format(resources.getString(R.string.update_tips), newVersion);
        String tipss = String.format(resources.getString(R.string.cur_ver_str), cuVersion);

        tipsV.setText(tips);
        tipsVV.setText(tipss);

        updateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The listener runs before dismiss, so it still sees the dialog showing; true
                // means the user chose to update.
                if(onResultListener != null){
                    onResultListener.onResult(true);
                }
                UpdateMsgDialog.this.dismiss();

            }
        });

        undoBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if(onResultListener != null){
                    onResultListener.onResult(false);
                }
                UpdateMsgDialog.this.dismiss();
            }
        });
    }
    /**
     * Unlike the other overload, this one never calls the listener. Update posts message 7
     * (SHOW_INSTALL_MSG) to the handler of the market screen that opened the dialog, and cancel
     * only dismisses.
     */
    public void init(final Context context, String newVersion, String cuVersion) {
        setContentView(R.layout.eyue_market_update_layout);

        tipsV = (TextView) findViewById(R.id.update_tips);
        tipsVV = (TextView) findViewById(R.id.update_tips1);
        updateBtn = (Button) findViewById(R.id.update_btn);
        undoBtn = (Button) findViewById(R.id.update_undo);


        Resources resources = context.getResources();
        String tips = String.format(resources.getString(R.string.update_tips), newVersion);
        String tipss = String.format(resources.getString(R.string.cur_ver_str), cuVersion);

        tipsV.setText(tips);
        tipsVV.setText(tipss);

        // The opening context is tested in the order HKE360, Smartv, Brtv, and any other context
        // falls back to EyueMarketMainActivity.mHandler; that handler is a static field and must
        // be set before the click, or sendEmptyMessage throws.
        updateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                (context instanceof HKE360MarketOneMainActivity ? HKE360MarketOneMainActivity.mHandler
                        : context instanceof SmartvPublicMarketMainActivity ? SmartvPublicMarketMainActivity.mHandler
                        : context instanceof BrtvMarketMainActivity ? BrtvMarketMainActivity.mHandler
                        : EyueMarketMainActivity.mHandler).sendEmptyMessage(7);
                UpdateMsgDialog.this.dismiss();

            }
        });

        undoBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                UpdateMsgDialog.this.dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; only dialogs built through the url-taking constructors ever
     * call it.
     */
    public void setOnResultListener(OnResultListener l){
        this.onResultListener = l;
    }

    /**
     * Gets true for the update button and false for cancel; closing with back dismisses without
     * calling it.
     */
    public interface OnResultListener{
        public void onResult(boolean result);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Only delegates to Dialog, which cancels and dismisses without reporting a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
