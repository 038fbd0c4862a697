/*
 * Shows an app context menu whose layout depends on the strKey string resource, and reports each
 * choice to MenuAppSelListener as a (type, flag) pair. Focusing an entry draws a shadow on its
 * frame and plays the enlarge animation; losing focus clears the shadow and plays the shrink
 * animation. The first two entries send CHANGE_APP_ITEM_POS with type MOVE2APP or MOVE2SYS, and
 * the fourth sends UNINSTALL_APP. Every key press in the dialog is also passed to the listener, so
 * the listener must be set before the dialog receives any input.
 */
package conch.com.launcherTV.pubilc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;

public class MenuAppSel extends Dialog {
    private static final String TAG = "FunTVMain/MenuAppSel";
    private TextView first, second, third, four;
    private FrameLayout firstFrame, secondFrame, thirdFrame, fourFrame;
    private Context context;
    private MenuAppSelListener listener;
    /**
     * Initialised from the application context as a field initializer. That runs before the
     * constructor bodies call init, so init can already test it.
     */
    private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    private Animation bigAnim, smallAnim;
    public static final int MOVE2APP = 0;
    public static final int MOVE2SYS = 1;
    public static final int UNINSTALL_APP = 8;
    public static final int CHANGE_APP_ITEM_POS = 9;

    public MenuAppSel(Context context) {
        super(context);

        init(context);
    }

    public MenuAppSel(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init(context);
    }

    protected MenuAppSel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void init(final Context ctx) {
        // Only the exact value launcherwonderful selects the wonder layout; any other value uses
        // the share layout. Both layouts must define the view ids looked up below.
        if (strKey.equals("launcherwonderful")) {
            setContentView(R.layout.wonder_app_item_menu_layout_new);
        } else {
            setContentView(R.layout.share_app_item_menu_layout_new);
        }

        bigAnim = AnimationUtils.loadAnimation(ctx, R.anim.brtv_scale_big);
        // Fill-after keeps the focused entry enlarged until smallAnim is played on focus loss.
        bigAnim.setFillAfter(true);
        smallAnim = AnimationUtils.loadAnimation(ctx, R.anim.brtv_scale_small);

        firstFrame = (FrameLayout) findViewById(R.id.img_first_group);
        secondFrame = (FrameLayout) findViewById(R.id.img_second_group);
        fourFrame = (FrameLayout) findViewById(R.id.img_four_group);

        first = (TextView) findViewById(R.id.img_first);
        second = (TextView) findViewById(R.id.img_second);
        four = (TextView) findViewById(R.id.img_four);

        first.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstFrame.setBackgroundResource(R.mipmap.share_shadow);
                    first.startAnimation(bigAnim);
                } else {
                    // Colour 0 is transparent, which removes the focus shadow.
                    firstFrame.setBackgroundColor(0);
                    first.startAnimation(smallAnim);
                }
            }
        });

        second.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    secondFrame.setBackgroundResource(R.mipmap.share_shadow);
                    second.startAnimation(bigAnim);
                } else {
                    secondFrame.setBackgroundColor(0);
                    second.startAnimation(smallAnim);
                }
            }
        });
        four.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fourFrame.setBackgroundResource(R.mipmap.share_shadow);
                    four.startAnimation(bigAnim);
                } else {
                    fourFrame.setBackgroundColor(0);
                    four.startAnimation(smallAnim);
                }
            }
        });

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type MOVE2APP (0) with flag CHANGE_APP_ITEM_POS (9).
                listener.onMenu(MOVE2APP, CHANGE_APP_ITEM_POS);
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenu(MOVE2SYS, CHANGE_APP_ITEM_POS);
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type -1 lies outside MOVE2APP and MOVE2SYS, so the flag UNINSTALL_APP (8) alone
                // identifies the action.
                listener.onMenu(-1, UNINSTALL_APP);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The listener sees every key first but returns nothing. Super still decides whether the
        // event is consumed, so default handling such as back still runs.
        listener.onKey(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setMenuAppSelListener(MenuAppSelListener listener) {
        this.listener = listener;
    }

    /**
     * Receives menu choices and raw key presses. onMenu gets type MOVE2APP, MOVE2SYS or -1, and
     * flag CHANGE_APP_ITEM_POS or UNINSTALL_APP.
     */
    public interface MenuAppSelListener {
        void onMenu(int type, int flag);

        void onKey(int keyCode, @NonNull KeyEvent event);
    }
}
