package conch.com.launcherTV.A7;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ymex.widget.banner.Banner;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LogDog;
import java.util.List;

/**
 * TV launcher page driven by the D-pad. Focus moves between the banner, four left items, a paged
 * app grid and a column of right-side buttons. This is done mostly by switching each group's
 * focusability on and off, while imgSelV marks the focused item.
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,
        OnFocusChange {

    private Banner banner;//banner控件
    private FrameLayoutImageSelecter imgSelV;//焦点移动框
    private LinearLayout activity_add_focus;
    private LinearLayout leftItemV1;
    private LinearLayout leftItemV2;
    private LinearLayout leftItemV3;
    private LinearLayout leftItemV4;
    private RelativeLayout wallerBtnV;
    private RelativeLayout wifiBtnV;
    private RelativeLayout disPlayBtnV;
    private RelativeLayout soundBtnV;
    private RelativeLayout dateBtnV;
    private RelativeLayout languageBtnv;
    private RelativeLayout updateBtnV;
    private RelativeLayout settingBtnV;
    private RelativeLayout bluetoothBtnV;
    private RelativeLayout uninstallBtnV;
    /**
     * One grid per page. index selects the page the navigation code works on.
     */
    private List<MGridView> mLists;
    private List<AddAPPItem> mainApps;
    /**
     * focusV decides where RIGHT from a left item goes. noFocusV holds the left item that last
     * received a key.
     */
    public View focusV, noFocusV;

    private int index;

    /**
     * Reset to 0 whenever focus enters the grid at its first cell.
     */
    private int positions;

    public boolean isADFocus;

    View.OnClickListener setLifeFunctionOnClickListener;
    View.OnClickListener setVOnClickListener;

    /**
     * The two click listener fields are read when this runs. If they are assigned later, the views
     * keep a null listener and clicks do nothing.
     */
    private void initListeners() {
        leftItemV1.setOnFocusChangeListener(this);
        leftItemV2.setOnFocusChangeListener(this);
        leftItemV3.setOnFocusChangeListener(this);
        leftItemV4.setOnFocusChangeListener(this);
        wallerBtnV.setOnFocusChangeListener(this);
        wifiBtnV.setOnFocusChangeListener(this);
        disPlayBtnV.setOnFocusChangeListener(this);
        soundBtnV.setOnFocusChangeListener(this);
        dateBtnV.setOnFocusChangeListener(this);
        languageBtnv.setOnFocusChangeListener(this);
        updateBtnV.setOnFocusChangeListener(this);
        settingBtnV.setOnFocusChangeListener(this);
        bluetoothBtnV.setOnFocusChangeListener(this);
        uninstallBtnV.setOnFocusChangeListener(this);

        leftItemV1.setOnClickListener(setLifeFunctionOnClickListener);
        leftItemV2.setOnClickListener(setLifeFunctionOnClickListener);
        leftItemV3.setOnClickListener(setLifeFunctionOnClickListener);
        leftItemV4.setOnClickListener(setLifeFunctionOnClickListener);

        wallerBtnV.setOnClickListener(setVOnClickListener);
        wifiBtnV.setOnClickListener(setVOnClickListener);
        disPlayBtnV.setOnClickListener(setVOnClickListener);
        soundBtnV.setOnClickListener(setVOnClickListener);
        dateBtnV.setOnClickListener(setVOnClickListener);
        languageBtnv.setOnClickListener(setVOnClickListener);
        updateBtnV.setOnClickListener(setVOnClickListener);
        settingBtnV.setOnClickListener(setVOnClickListener);
        bluetoothBtnV.setOnClickListener(setVOnClickListener);
        uninstallBtnV.setOnClickListener(setVOnClickListener);

        // While the banner has focus, activity_add_focus shows the advert background. On losing
        // focus it switches to R.color.tm.
        banner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("======:", "=====================123" + hasFocus);
                if (hasFocus) {
                    isADFocus = true;
                    activity_add_focus.setBackgroundResource(R.mipmap.wonder_advert_bg2);
                } else {
                    isADFocus = true;
                    activity_add_focus.setBackgroundResource(R.color.tm);
                }
            }
        });

        banner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Key listeners see both the down and the up event. Returning false on ACTION_UP
                // lets only ACTION_DOWN run the navigation logic, and the up event still reaches
                // default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                MGridView currentGrid = null;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        LogDog.d("==========================");
                        if (!imgSelV.isShown())
                            imgSelV.setVisibility(View.VISIBLE);
                        if (mLists != null) {
                            if (mLists.size() > 0) {
                                // Only emptiness is checked. index must still be a valid position
                                // in mLists, or get throws IndexOutOfBoundsException.
                                currentGrid = mLists.get(index);
                            }
                            // The grid takes focus only when it has an adapter with at least one
                            // item. Otherwise focus falls back to leftItemV1.
                            if (currentGrid != null && currentGrid.getAdapter() != null && currentGrid.getAdapter().getCount() > 0) {
                                imgSelV.setImageResource(R.mipmap.wonder_app_select);
                                currentGrid.requestFocus();
                            } else {
                                // The left items may have been made non-focusable when focus
                                // entered the grid. Focusability is restored before requestFocus,
                                // because requestFocus on a non-focusable view does nothing.
                                View v = leftItemV1;
                                v.setFocusableInTouchMode(true);
                                v.setFocusable(true);
                                v.requestFocus();
                                imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                leftImgSel(v);
                                leftItemV1.setFocusable(true);
                                leftItemV1.setFocusableInTouchMode(true);

                                leftItemV2.setFocusable(true);
                                leftItemV2.setFocusableInTouchMode(true);

                                leftItemV3.setFocusable(true);
                                leftItemV3.setFocusableInTouchMode(true);

                                leftItemV4.setFocusable(true);
                                leftItemV4.setFocusableInTouchMode(true);
                            }
                        } else {
                            // Same fallback as the empty-grid case when mLists is null.
                            View v = leftItemV1;
                            v.setFocusableInTouchMode(true);
                            v.setFocusable(true);
                            v.requestFocus();
                            imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                            leftImgSel(v);
                            leftItemV1.setFocusable(true);
                            leftItemV1.setFocusableInTouchMode(true);

                            leftItemV2.setFocusable(true);
                            leftItemV2.setFocusableInTouchMode(true);

                            leftItemV3.setFocusable(true);
                            leftItemV3.setFocusableInTouchMode(true);

                            leftItemV4.setFocusable(true);
                            leftItemV4.setFocusableInTouchMode(true);
                        }
                        break;
                    // UP and DOWN are consumed here, so focus can never leave the banner
                    // vertically. Only LEFT moves it out.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // Clicking the banner clears the highlight image and opens the current page's link with an
        // ACTION_VIEW intent.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adUrl is indexed by the banner's current page, so it needs at least as many
                // entries as the banner has pages, or get throws. A null entry means that page
                // opens nothing.
                if (DMgr.adUrl.get(banner.getCurrentItem()) != null) {
                    imgSelV.setImageResource(R.color.tm);
                    // Failures such as a malformed URI or no app able to view it are printed and
                    // swallowed. The click then just has no effect.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(DMgr.adUrl.get(banner.getCurrentItem()));
                        intent.setData(content_url);
                        // The activity is started from the application context rather than this
                        // Activity. Starting it from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DesktopMainApp.getAppCtx().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        leftItemV1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Recorded before the ACTION_UP check, so noFocusV follows both down and up events
                // on this item.
                noFocusV = v;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // The target is chosen from focusV, not from the view that got the key.
                        // When focusV is leftItemV3, null or anything else, RIGHT does nothing
                        // here.
                        if (focusV == leftItemV1) {
                            onFocusLeftItemV1();
                        } else if (focusV == leftItemV2) {
                            onFocusLeftItemV2();
                        } else if (focusV == leftItemV4) {
                            onFocusLeftItemV4();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        leftItemV2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                noFocusV = v;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        LogDog.d("====================:" + (focusV == leftItemV1));
                        LogDog.d("====================:" + (focusV == leftItemV2));
                        LogDog.d("====================:" + (focusV == leftItemV4));
                        if (focusV == leftItemV1) {
                            onFocusLeftItemV1();
                        } else if (focusV == leftItemV2) {
                            onFocusLeftItemV2();
                        } else if (focusV == leftItemV4) {
                            onFocusLeftItemV4();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        leftItemV3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                noFocusV = v;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (focusV == leftItemV1) {
                            onFocusLeftItemV1();
                        } else if (focusV == leftItemV2) {
                            onFocusLeftItemV2();
                        } else if (focusV == leftItemV4) {
                            onFocusLeftItemV4();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        leftItemV4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                noFocusV = v;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (focusV == leftItemV1) {
                            onFocusLeftItemV1();
                        } else if (focusV == leftItemV2) {
                            onFocusLeftItemV2();
                        } else if (focusV == leftItemV4) {
                            onFocusLeftItemV4();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // LEFT turns off every other right-side button before moving focus to leftItemV4. This
        // stops a later focus search from landing on one of them. DOWN and RIGHT turn them back on
        // so the button grid can be walked again.
        wallerBtnV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        wifiBtnV.setFocusable(false);
                        wifiBtnV.setFocusableInTouchMode(false);

                        disPlayBtnV.setFocusable(false);
                        disPlayBtnV.setFocusableInTouchMode(false);

                        soundBtnV.setFocusable(false);
                        soundBtnV.setFocusableInTouchMode(false);

                        dateBtnV.setFocusable(false);
                        dateBtnV.setFocusableInTouchMode(false);

                        languageBtnv.setFocusable(false);
                        languageBtnv.setFocusableInTouchMode(false);

                        updateBtnV.setFocusable(false);
                        updateBtnV.setFocusableInTouchMode(false);

                        settingBtnV.setFocusable(false);
                        settingBtnV.setFocusableInTouchMode(false);

                        bluetoothBtnV.setFocusable(false);
                        bluetoothBtnV.setFocusableInTouchMode(false);

                        uninstallBtnV.setFocusable(false);
                        uninstallBtnV.setFocusableInTouchMode(false);

                        // Focus is requested after the buttons are disabled so that leftItemV4
                        // ends up holding it.
                        leftItemV4.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        wifiBtnV.setFocusable(true);
                        wifiBtnV.setFocusableInTouchMode(true);

                        disPlayBtnV.setFocusable(true);
                        disPlayBtnV.setFocusableInTouchMode(true);

                        soundBtnV.setFocusable(true);
                        soundBtnV.setFocusableInTouchMode(true);

                        dateBtnV.setFocusable(true);
                        dateBtnV.setFocusableInTouchMode(true);

                        languageBtnv.setFocusable(true);
                        languageBtnv.setFocusableInTouchMode(true);

                        updateBtnV.setFocusable(true);
                        updateBtnV.setFocusableInTouchMode(true);

                        settingBtnV.setFocusable(true);
                        settingBtnV.setFocusableInTouchMode(true);

                        bluetoothBtnV.setFocusable(true);
                        bluetoothBtnV.setFocusableInTouchMode(true);

                        uninstallBtnV.setFocusable(true);
                        uninstallBtnV.setFocusableInTouchMode(true);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    default:
                        break;
                }
                return false;
            }
        });

        // Same LEFT handling as wallerBtnV, except dateBtnV also disables itself. It is the
        // focused view, so clearing its focusability drops its focus, and the requestFocus that
        // follows is what places it on leftItemV4.
        dateBtnV.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        wifiBtnV.setFocusable(false);
                        wifiBtnV.setFocusableInTouchMode(false);

                        disPlayBtnV.setFocusable(false);
                        disPlayBtnV.setFocusableInTouchMode(false);

                        soundBtnV.setFocusable(false);
                        soundBtnV.setFocusableInTouchMode(false);

                        dateBtnV.setFocusable(false);
                        dateBtnV.setFocusableInTouchMode(false);

                        languageBtnv.setFocusable(false);
                        languageBtnv.setFocusableInTouchMode(false);

                        updateBtnV.setFocusable(false);
                        updateBtnV.setFocusableInTouchMode(false);

                        settingBtnV.setFocusable(false);
                        settingBtnV.setFocusableInTouchMode(false);

                        bluetoothBtnV.setFocusable(false);
                        bluetoothBtnV.setFocusableInTouchMode(false);

                        uninstallBtnV.setFocusable(false);
                        uninstallBtnV.setFocusableInTouchMode(false);

                        leftItemV4.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Moves focus into the current page's grid and selects the first cell. When mainApps is empty,
     * or either list is null, the highlight is hidden and focus goes to the banner instead.
     */
    public void onFocusLeftItemV1() {
        if (mainApps != null && mLists != null) {
            // The grid is fetched before mainApps is checked for items, so index must be valid
            // even when there are no apps.
            final MGridView finalAppGridV = mLists.get(index);
            if (mainApps.size() > 0) {
                // The work is posted to the grid's queue so it runs after any pending layout of
                // the grid.
                finalAppGridV.post(new Runnable() {
                    @Override
                    public void run() {
                        positions = 0;
                        imgSelV.setImageResource(R.mipmap.wonder_app_select);
                        finalAppGridV.setFocusable(true);
                        finalAppGridV.setFocusableInTouchMode(true);
                        finalAppGridV.requestFocus();

                        finalAppGridV.setSelection(0);
                        // A second post is needed because setSelection(0) only takes effect on the
                        // next layout. Until then getChildAt(0) may not be the first cell, or may
                        // be null.
                        finalAppGridV.post(new Runnable() {
                            @Override
                            public void run() {
                                // getChildAt returns the first visible child, which is position 0
                                // once the selection has scrolled it into view.
                                FrameLayout icon = (FrameLayout) finalAppGridV.getChildAt(0);
                                if (icon != null) {
                                    gridImgSel(icon);
                                }
                            }
                        });
                        // The left column is made non-focusable so a later focus search from the
                        // grid cannot jump back into it.
                        leftItemV1.setFocusable(false);
                        leftItemV1.setFocusableInTouchMode(false);
                        leftItemV2.setFocusable(false);
                        leftItemV2.setFocusableInTouchMode(false);
                        leftItemV3.setFocusable(false);
                        leftItemV3.setFocusableInTouchMode(false);
                        leftItemV4.setFocusable(false);
                        leftItemV4.setFocusableInTouchMode(false);
                    }
                });
            } else {
                imgSelV.setVisibility(View.GONE);
                banner.requestFocus();
            }
        } else {
            banner.requestFocus();
            imgSelV.setVisibility(View.GONE);
        }
    }

    /**
     * Like onFocusLeftItemV1, but the check is the grid's own adapter count, not mainApps. The
     * method does nothing when mLists is null, the grid is not shown or it has no items. A shown
     * grid is expected to have an adapter, since it is not null-checked.
     */
    public void onFocusLeftItemV2() {
        if (mLists == null) {
            return;
        }
        final MGridView appGridV = mLists.get(index);
        if (appGridV == null) {
            return;
        }
        if (appGridV.isShown()) {
            if (appGridV.getAdapter().getCount() > 0) {
                appGridV.post(new Runnable() {
                    @Override
                    public void run() {
                        positions = 0;
                        imgSelV.setImageResource(R.mipmap.wonder_app_select);
                        appGridV.setFocusable(true);
                        appGridV.setFocusableInTouchMode(true);
                        appGridV.requestFocus();
                        appGridV.setSelection(0);
                        appGridV.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout icon = (FrameLayout) appGridV.getChildAt(0);
                                if (icon != null) {
                                    gridImgSel(icon);
                                }
                            }
                        });
                        leftItemV1.setFocusable(false);
                        leftItemV1.setFocusableInTouchMode(false);
                        leftItemV2.setFocusable(false);
                        leftItemV2.setFocusableInTouchMode(false);
                        leftItemV3.setFocusable(false);
                        leftItemV3.setFocusableInTouchMode(false);
                        leftItemV4.setFocusable(false);
                        leftItemV4.setFocusableInTouchMode(false);

                    }
                });
            }
        }
    }

    /**
     * wallerBtnV may have been made non-focusable elsewhere, and requestFocus fails on a
     * non-focusable view. So it is enabled first.
     */
    public void onFocusLeftItemV4() {
        wallerBtnV.setFocusable(true);
        wallerBtnV.setFocusableInTouchMode(true);
        wallerBtnV.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
