package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LogDog;
import java.util.List;

/**
 * Launcher home screen. A single selector frame (imgSelV) slides over whichever left-column item,
 * app grid cell or settings button has focus. Focus is saved while the window loses focus and
 * restored when it comes back.
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,OnFocusChange {

    private ImageView dateBtnIm;
    private TextView dateBtnTv;
    private ImageView uninstallBtnIm;
    private TextView uninstallBtnTv;
    private ImageView languageBtnIm;
    private TextView languageBtnTv;
    private ImageView updateBtnIm;
    private TextView updateBtnTv;
    private ImageView settingBtnIm;
    private TextView settingBtnTv;
    private ImageView wallerBtnIm;
    private TextView wallerBtnTv;
    private ImageView soundBtnIm;
    private TextView soundBtnTv;
    private ImageView disPlayBtnIm;
    private TextView disPlayBtnTv;
    private ImageView wifiBtnIm;
    private TextView wifiBtnTv;
    private ImageView bluetoothBtnIm;
    private TextView bluetoothBtnTv;
    private boolean initLayoutOK;
    private FrameLayoutImageSelecter imgSelV;
    private View oldSettingItem;
    private int index;
    private LinearLayout leftItemV1;
    private LinearLayout leftItemV2;
    private LinearLayout leftItemV3;
    private LinearLayout leftItemV4;
    private List<MGridView> mLists;
    /**
     * focusV and noFocusV track the live left-column focus. pFocusV and pNoFocusV hold copies of
     * them while the window is unfocused.
     */
    public View focusV;
    public View noFocusV;
    public View pFocusV;
    public View pNoFocusV;
    public boolean isADFocus;
    private int positions;
    private BroadcastReceiver mediaReceiver;
    private BroadcastReceiver netReceiver;
    private BroadcastReceiver appReceiver;

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to leftItemV1 or leftItemV2 puts focus back on the app grid at the remembered
        // position.
        if (focusV == leftItemV1 || focusV == leftItemV2) {
            // While isADFocus is set, the selector image is left unchanged.
            if ( !isADFocus)
                imgSelV.setImageResource(R.mipmap.wonder_app_select);

            final MGridView appGridV = mLists.get(index);
            // Delayed 200 ms so the grid has children to focus after the restart.
            appGridV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogDog.d("=================:" + appGridV.getAdapter().getCount());

                    // Clamps the remembered position to the last item. With 5 apps and positions
                    // 7, item 4 is selected.
                    if (positions > appGridV.getAdapter().getCount() - 1) {
                        appGridV.setSelection(appGridV.getAdapter().getCount() - 1);
                        appGridV.getChildAt(appGridV.getAdapter().getCount() - 1).requestFocus();
                        gridImgSel(appGridV.getChildAt(appGridV.getAdapter().getCount() - 1));
                    } else {
                        appGridV.setSelection(positions);
                        appGridV.getChildAt(positions).requestFocus();
                        gridImgSel(appGridV.getChildAt(positions));

                    }
                }
            }, 200);


        } else if (focusV == leftItemV4) {
            imgSelV.setImageResource(R.mipmap.wonder_app_select);

            // Delayed 300 ms before focusing the settings button that was last focused.
            oldSettingItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    oldSettingItem.requestFocus();
                    settingImgSel(oldSettingItem);
                }
            }, 300);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: data URI, so the filter must declare that scheme or it
        // matches nothing.
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);


        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        //时间改变
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(netReceiver, filter);

        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so the scheme is required for them to
        // match.
        packageFilter.addDataScheme("package");
        registerReceiver(appReceiver, packageFilter);

        // Runs after registration so the screen starts current, not waiting for the first
        // broadcast.
        updateTime();
        updateStatus();
        updateStorageStatus(false);
    }




    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Receivers are unregistered before super.onDestroy().
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(netReceiver);
        unregisterReceiver(appReceiver);
        super.onDestroy();

        // Starts a new instance whenever this one is destroyed, so the home screen reappears.
        Intent intent = new Intent();
        intent.setClass(this,WonderfulActivity.class);
        startActivity(intent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back is consumed, so it never closes the launcher.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean marketBtnPress;

    /**
     * Moves the selector onto the newly focused view, then swaps the icon and text colour of
     * settings buttons between focused and unfocused looks.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {

        // Focus events that arrive before the window has focus are ignored. This avoids placing
        // the selector with layout positions that are not final.
        if (!initLayoutOK) {
            return;
        }

        // Swallows exactly one focus event after the market button is pressed, then resumes normal
        // handling.
        if (marketBtnPress) {
            marketBtnPress = false;
            return;
        }

        // Settings buttons and left-column items use different selector images and offsets.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.setting_date_v:
                case R.id.setting_language_v:
                case R.id.setting_update_v:
                case R.id.setting_setting_v:
                case R.id.setting_waller_v:
                case R.id.setting_uninstall_v:
                case R.id.setting_sound_v:
                case R.id.setting_display_v:
                case R.id.setting_bluetooth_v:
                case R.id.setting_wifi_v:
                    imgSelV.setImageResource(R.mipmap.wonder_app_select);
                    settingImgSel(v);
                    break;

                case R.id.main_page_left_fourth_item:
                case R.id.main_page_left_first_item:
                case R.id.main_page_left_second_item:
                case R.id.main_page_left_third_item:

                    imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                    leftImgSel(v);
                    break;
            }
        }

        if (hasFocus) {
            switch (v.getId()) {

                case R.id.setting_date_v:
                    dateBtnIm.setBackgroundResource(R.mipmap.wonder_date2);
                    dateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));

                    break;
                case R.id.setting_language_v:

                    languageBtnIm.setBackgroundResource(R.mipmap.wonder_language2);
                    languageBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_update_v:
                    updateBtnIm.setBackgroundResource(R.mipmap.wonder_update2);
                    updateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_setting_v:
                    settingBtnIm.setBackgroundResource(R.mipmap.wonder_setting2);
                    settingBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_waller_v:
                    wallerBtnIm.setBackgroundResource(R.mipmap.wonder_filemanager2);
                    wallerBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_uninstall_v:
                    uninstallBtnIm.setBackgroundResource(R.mipmap.wonder_uninstall2);
                    uninstallBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_sound_v:
                    soundBtnIm.setBackgroundResource(R.mipmap.wonder_voice2);
                    soundBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_display_v:
                    disPlayBtnIm.setBackgroundResource(R.mipmap.wonder_show2);
                    disPlayBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_bluetooth_v:
                    bluetoothBtnIm.setBackgroundResource(R.mipmap.wonder_bluetooth2);
                    bluetoothBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_wifi_v:
                    wifiBtnIm.setBackgroundResource(R.mipmap.wonder_wifi2);
                    wifiBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
            }
        } else {
            // Losing focus only restores the normal icon and black text. The selector stays where
            // the next focused view puts it.
            LogDog.d();

            switch (v.getId()) {
                case R.id.setting_date_v:
                    dateBtnIm.setBackgroundResource(R.mipmap.wonder_date);
                    dateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));

                    break;
                case R.id.setting_language_v:

                    languageBtnIm.setBackgroundResource(R.mipmap.wonder_language);
                    languageBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_update_v:
                    updateBtnIm.setBackgroundResource(R.mipmap.wonder_update);
                    updateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_setting_v:
                    settingBtnIm.setBackgroundResource(R.mipmap.wonder_setting);
                    settingBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_waller_v:
                    wallerBtnIm.setBackgroundResource(R.mipmap.wonder_filemanager);
                    wallerBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_uninstall_v:
                    uninstallBtnIm.setBackgroundResource(R.mipmap.wonder_uninstall);
                    uninstallBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_sound_v:
                    soundBtnIm.setBackgroundResource(R.mipmap.wonder_voice);
                    soundBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_display_v:
                    disPlayBtnIm.setBackgroundResource(R.mipmap.wonder_show);
                    disPlayBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_bluetooth_v:
                    bluetoothBtnIm.setBackgroundResource(R.mipmap.wonder_bluetooth);
                    bluetoothBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_wifi_v:
                    wifiBtnIm.setBackgroundResource(R.mipmap.wonder_wifi);
                    wifiBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // onFocusChange acts only while this is true.
        initLayoutOK = hasFocus;

        // Regaining focus restores the saved left item. It falls back to leftItemV1 when nothing
        // was saved or leftItemV1 itself was saved.
        if (hasFocus) {
            if(pFocusV != null && pFocusV != leftItemV1){
                if(pFocusV == leftItemV2){
                    leftItemV2.requestFocus();
                    leftImgSel(leftItemV2);
                }else if(pFocusV == leftItemV3){
                    leftItemV3.requestFocus();
                    leftImgSel(leftItemV3);
                }else if(pFocusV == leftItemV4){
                    leftItemV4.requestFocus();
                    leftImgSel(leftItemV4);
                }
            }else{
                pFocusV = leftItemV1;
                leftItemV1.requestFocus();
                leftImgSel(leftItemV1);
            }
            focusV = pFocusV;

            noFocusV = pNoFocusV;
        }else{
            // Losing focus snapshots the current state so the next gain can restore it.
            pFocusV = focusV;
            pNoFocusV = noFocusV;

        }

    }

    /**
     * Places the selector exactly over v in screen coordinates. A rect of (100,50)-(300,130) gives
     * translate(100, 50, 200, 80).
     */
    private void leftImgSel(View v) {
        // A null view or a missing selector leaves the selector where it is.
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }

        Rect rect = new Rect();

        v.getGlobalVisibleRect(rect);
        int l = rect.left;
        int t = rect.top;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top;
        imgSelV.translate(l, t, w, h);
    }

    /**
     * Grid cells get a frame 10 px wider on each side, shifted 6 px down and 5 px taller. A rect
     * of (100,50)-(300,130) gives translate(90, 56, 220, 85).
     */
    private void gridImgSel(View v) {
        if (v == null) return;
        // Unlike the other placement methods, this one keeps the selector's current visibility.
        if (imgSelV == null) return;
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int l = rect.left;
        int t = rect.top;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top;

        imgSelV.translate(l-10, t+6, w+20, h+5);
    }

    /**
     * Same placement as leftImgSel, an exact overlay of v.
     */
    private void marketBtnImgSel(View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }
        Rect rect = new Rect();

        v.getGlobalVisibleRect(rect);
        int l = rect.left  ;
        int t = rect.top ;
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;

        imgSelV.translate(l, t, w, h);
    }
    /**
     * Settings buttons get a larger frame. The top is raised 10 px, the left is moved out 25 px,
     * and width and height each grow by 50. A rect of (200,100)-(360,260) gives translate(175, 90,
     * 210, 210).
     */
    private void settingImgSel(final View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int l = rect.left ;
        int t = rect.top -10;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top ;

        imgSelV.translate(l-25, t, w+50, h+50);
    }
}
