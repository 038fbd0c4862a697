/*
 * Shows a two-entry pop-up menu and reports the choice through MenuAppSelListener. When an entry
 * takes focus, its surrounding frame gets a shadow background, which is cleared again when focus
 * leaves. Clicking the first entry reports TOPPING and the second reports UNINSTALL_APP, so
 * setMenuAppSelListener has to be called before the dialog can be clicked.
 */
package conch.com.launcherTV.pubilc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import conch.com.launcherTV.R;

public class IBoxMenuAppSel extends Dialog {
    private CustomFontTextView first;
    private CustomFontTextView second;
    private FrameLayout firstFrame,secondFrame;
    private Context context;
    private MenuAppSelListener listener;

    private Animation bigAnim,smallAnim;
    /**
     * These are the flags passed to onMenu. This dialog sends only TOPPING and UNINSTALL_APP;
     * MOVE2APP and MOVE2SYS reuse the same values 0 and 1.
     */
    public static final int TOPPING = 0;
    public static final int UNINSTALL_APP = 1;
    public static final int MOVE2APP = 0;
    public static final int MOVE2SYS = 1;

    public IBoxMenuAppSel(Context context) {
        super(context);

        init(context);
    }

    public IBoxMenuAppSel(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init(context);
    }

    protected IBoxMenuAppSel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void init(final Context ctx)
    {
        // The content view has to be set before the findViewById calls below, which search it. The
        // layout must contain img_first, img_second and their group frames.
        setContentView(R.layout.ibox_share_app_item_menu_layout_new);

        bigAnim = AnimationUtils.loadAnimation(ctx, R.anim.brtv_scale_big);
        // Fill-after keeps the enlarged scale once the animation ends instead of snapping back.
        bigAnim.setFillAfter(true);
        smallAnim = AnimationUtils.loadAnimation(ctx, R.anim.brtv_scale_small);

        firstFrame = (FrameLayout) findViewById(R.id.img_first_group);
        secondFrame = (FrameLayout) findViewById(R.id.img_second_group);

        first = (CustomFontTextView) findViewById(R.id.img_first);
        second = (CustomFontTextView) findViewById(R.id.img_second);

        first.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    firstFrame.setBackgroundResource(R.mipmap.ibox_share_shadow);
                }else {
                    // Colour 0 is fully transparent, which removes the shadow drawn on focus.
                    firstFrame.setBackgroundColor(0);
                }
            }
        });

        second.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    secondFrame.setBackgroundResource(R.mipmap.ibox_share_shadow);
                }else {
                    secondFrame.setBackgroundColor(0);
                }
            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends flag 0. The listener is called directly, so it must be non-null by this
                // point.
                listener.onMenu(TOPPING);
            }
        });

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenu(UNINSTALL_APP);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Replaces any earlier listener, so only one receives menu choices.
     */
    public void setMenuAppSelListener(MenuAppSelListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the flag of the clicked entry, TOPPING or UNINSTALL_APP.
     */
    public interface MenuAppSelListener {
        void onMenu(int flag);
    }
}
