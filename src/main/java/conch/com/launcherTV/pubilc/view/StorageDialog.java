/*
 * Offers four image buttons that each launch a fixed app package, with a selector view laid
 * exactly over the focused button. Clicking a button records it in nowV before launching. Whenever
 * the dialog's window focus changes, focus and the selector go back to that button, or to
 * installBtn if nothing has been clicked yet. As focus moves between buttons, the shared focus
 * listener moves the selector.
 */
package conch.com.launcherTV.pubilc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.RelativeLayoutImageSelecter;

public class StorageDialog extends Dialog{
    private static final String TAG = "FunTVMain/StorageDialog";
    /**
     * Indexed by button: 0 install, 1 video, 2 music, 3 picture. The order must match the click
     * handlers below.
     */
    private String pkgNames[] = {"com.droidlogic.appinstall","com.droidlogic.videoplayer","com.android.music","com.android.gallery3d"};

    private ImageView installBtn;
    private ImageView videoBtn;
    private ImageView musicBtn;
    private ImageView pictureBtn;

    private RelativeLayoutImageSelecter storageImgSelV;
    /**
     * Button that receives focus back on each window focus change. It is null until the first such
     * change picks installBtn.
     */
    private View nowV = null;

    public StorageDialog(Context context) {
        super(context);
        init(context);
    }

    public StorageDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected StorageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void init(final Context ctx) {
        // Set first so that the findViewById lookups below find the four buttons and the selector.
        setContentView(R.layout.shate_storage_dialog_layout);

        storageImgSelV = (RelativeLayoutImageSelecter) findViewById(R.id.storage_img_sel_v);

        installBtn = (ImageView) findViewById(R.id.sys_layout_install);
        videoBtn = (ImageView) findViewById(R.id.sys_layout_video);
        musicBtn = (ImageView) findViewById(R.id.sys_layout_music);
        pictureBtn = (ImageView) findViewById(R.id.sys_layout_picture);

        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before launching, so focus returns to this button even if the launch
                // fails.
                nowV = installBtn;
                try {
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity, and the launch then fails. That failure, like any other exception
                    // here, ends in the log and an error toast.
                    Intent mIntent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(pkgNames[0]);
                    ctx.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.launcher_app_err),Toast.LENGTH_LONG).show();
                }
            }
        });

        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowV = videoBtn;
                try {
                    Intent mIntent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(pkgNames[1]);
                    ctx.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.launcher_app_err),Toast.LENGTH_LONG).show();
                }
            }
        });

        musicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowV = musicBtn;
                try {
                    Intent mIntent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(pkgNames[2]);
                    ctx.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.launcher_app_err),Toast.LENGTH_LONG).show();
                }
            }
        });

        pictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowV = pictureBtn;
                try {
                    Intent mIntent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(pkgNames[3]);
                    ctx.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,e.toString());
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.launcher_app_err),Toast.LENGTH_LONG).show();
                }
            }
        });

        // All four buttons share one listener that moves the selector. It is a field initializer,
        // so it exists when the constructor calls init.
        installBtn.setOnFocusChangeListener(onFocusChangeListener);
        videoBtn.setOnFocusChangeListener(onFocusChangeListener);
        musicBtn.setOnFocusChangeListener(onFocusChangeListener);
        pictureBtn.setOnFocusChangeListener(onFocusChangeListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG,"onBackPressed");
    }

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.d(TAG,"onFocusChange " + hasFocus);
            // Only gaining focus moves the selector; the button losing focus is ignored because
            // the next focused button places it.
            if(hasFocus) {
                gridImgSel(v);
            }
        }
    };

    private void gridImgSel(View v) {
        View view = v;
        if(view == null) {
            return;
        }
        if(storageImgSelV == null) {
            return;
        }

        // Shown on first use and left visible afterwards.
        if(storageImgSelV.getVisibility() == View.GONE) {
            storageImgSelV.setVisibility(View.VISIBLE);
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int xPos = rect.left;
        int yPos = rect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;

        // No margin is added, so the selector takes the button's exact visible rectangle. For
        // example, a button at (40, 60) sized 200 by 120 gives translateRel(40, 60, 200, 120).
        storageImgSelV.translateRel(xPos, yPos, width , height);
        // Raised above its siblings in the parent so that it is drawn over the buttons.
        storageImgSelV.bringToFront();
        Log.d(TAG,"xPos = " + xPos + " yPos = " + yPos + " setWidth = " + width + " setHeight = " + height);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // hasFocus is not checked, so this runs on losing as well as gaining window focus. The
        // first call picks installBtn.
        if(nowV == null) {
            nowV = installBtn;
            // Being focusable in touch mode lets the request succeed in touch mode. gridImgSel is
            // then called directly because an already focused view gets no focus-change callback.
            installBtn.setFocusable(true);
            installBtn.setFocusableInTouchMode(true);
            installBtn.requestFocus();
            gridImgSel(installBtn);
        } else {
            nowV.setFocusable(true);
            nowV.setFocusableInTouchMode(true);
            nowV.requestFocus();
            gridImgSel(nowV);
        }
    }
}
