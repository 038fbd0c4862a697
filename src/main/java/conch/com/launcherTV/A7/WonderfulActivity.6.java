package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.BrtvAppAdapter;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.MenuAppSel;
import conch.com.launcherTV.pubilc.view.VerticalAdapter;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen with a four-item left menu and a vertical pager of app grids. The menu key on a grid
 * opens a dialog that moves the selected app between the first two categories or uninstalls it.
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,
        OnFocusChange {
    private LinearLayout activity_add_focus;
    /**
     * Apps per page when the list is built with flag 2. It must be above 0, or the division below
     * throws. It should be a multiple of 3 so every row is full.
     */
    private int sysNum;
    /*左侧菜单第一项*/
    private LinearLayout leftItemV1;
    /*左侧菜单第二项*/
    private LinearLayout leftItemV2;
    /*左侧菜单第三项*/
    private LinearLayout leftItemV3;
    /*左侧菜单第四项*/
    private LinearLayout leftItemV4;
    /*左侧菜单查找到焦点的时候移动蓝色源*/
    private FrameLayoutImageSelecter imgSelV;
    /*当前选中项的位置*/
    private int positions;
    /*页码的索引*/
    private int index;
    /*页码的总数*/
    private int PageCount;
    /*所有移动布局的接口*/
    private VerticalViewPager verViewPager;
    /*移动布局的适配器*/
    private VerticalAdapter verAdapter;
    /*GridView集合*/
    private List<MGridView> mLists;
    /*接收按键进行选择手动选择弹出的菜单*/
    private MenuAppSel menuAppSelDialog;
    /*APP适配器*/
    private BrtvAppAdapter appAdapter;
    /**
     * Left menu item that takes focus when the grid is left. The menu key compares it with the
     * first two items to pick the list to act on.
     */
    public View noFocusV;
    /**
     * Compared with the dialog's target item; if they are equal, the app is already in that
     * category and only the highlight is restored.
     */
    public View pNoFocusV;
    /*Menu应用程序*/
    private List<AddAPPItem> sysApps;
    /*添加应用*/
    private List<AddAPPItem> mainApps;// 默认的APP

    /**
     * Apps per page used to count DMgr.mainAppsPageNum after a move; it is kept apart from
     * homeNum.
     */
    private int homeAppMod;
    private int sysAppMod;

    /**
     * Apps per page when the list is built with flag 1; the same rules as sysNum apply.
     */
    private int homeNum;

    /**
     * One saved selection per page, all reset to 0 on each rebuild.
     */
    private List<Integer> pos;

    /**
     * Rebuilds every pager page from leftMeun1, using homeNum items per page for flag 1 and sysNum
     * for flag 2. Each call resets the page index to 0 and clears the saved selections.
     */
    public void getSysAppList(final List<AddAPPItem> leftMeun1, final int flag) {
        index = 0;
        if (pos == null)
            pos = new ArrayList<>();
        else
            pos.clear();
        // With a null list, curPageIndex is always reset to 0 and no pages are built, so the pager
        // keeps its old adapter.
        if (leftMeun1 == null) {
            List<String> apps = new ArrayList<>();
            if (apps.size() <= 0) {
                DMgr.curPageIndex = 0;
            }
            return;
        }
        // An empty list still gets one blank page so the pager has something to show. Focus goes
        // back to the left menu, and all four menu items are made focusable again.
        if (leftMeun1.size() <= 0) {
            DMgr.curPageIndex = 0;
            mLists = new ArrayList<>();
            MGridView gridView = new MGridView(this);
            gridView.setSelector(R.color.tm);
            List<AddAPPItem> mLists = new ArrayList<AddAPPItem>();
            appAdapter = new BrtvAppAdapter(mLists);
            this.mLists.add(gridView);
            try {
                verAdapter = new VerticalAdapter(this.mLists);
                verViewPager.setAdapter(verAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            noFocusV.setFocusableInTouchMode(true);
            noFocusV.setFocusable(true);
            noFocusV.requestFocus();
            imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
            leftImgSel(noFocusV);

            leftItemV1.setFocusable(true);
            leftItemV1.setFocusableInTouchMode(true);

            leftItemV2.setFocusable(true);
            leftItemV2.setFocusableInTouchMode(true);

            leftItemV3.setFocusable(true);
            leftItemV3.setFocusableInTouchMode(true);

            leftItemV4.setFocusable(true);
            leftItemV4.setFocusableInTouchMode(true);
            return;
        }

        int size = leftMeun1.size();

        // Rounds the page count up, so a partial last page still counts. For example, 14 apps at
        // 12 per page make 2 pages. Any other flag leaves PageCount unchanged and gives empty
        // pages.
        if (flag == 1) {
            PageCount = size / homeNum;
            if (size % homeNum != 0) {
                PageCount++;
            }
        } else if (flag == 2) {
            PageCount = size / sysNum;
            if (size % sysNum != 0) {
                PageCount++;
            }
        }

        mLists = new ArrayList<>();
        for (int i = 0; i < PageCount; i++) {
            pos.add(0);
            final MGridView gridView = new MGridView(this);
            gridView.setSelector(R.color.tm);
            int start = 0;
            int end = 0;

            if (flag == 1) {
                start = i * homeNum;
                end = start + homeNum;
            } else if (flag == 2) {
                start = i * sysNum;
                end = start + sysNum;
            }
            // Clamps the last page. With 14 apps at 12 per page, page 1 covers items 12 to 14, not
            // 12 to 24.
            if (end >= leftMeun1.size()) end = leftMeun1.size();
            // subList is a view backed by leftMeun1, not a copy. After the source list changes
            // structurally, these pages must be rebuilt, which is why every move below calls this
            // method again.
            List<AddAPPItem> item = leftMeun1.subList(start, end);
            LogDog.d("==================:" + item.size());
            appAdapter = new BrtvAppAdapter(item);

            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            gridView.setAdapter(appAdapter);
            gridView.setGravity(Gravity.CENTER);
            gridView.setClickable(true);
            gridView.setFocusable(true);
            gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.h11));
            //每行列数为每页数量的三分之一
            if (flag == 1) {
                // Three rows per page; for example, 12 apps per page give 4 columns. The left and
                // right edge checks below assume 4 or 6 columns, so they only line up when the
                // per-page counts give those numbers.
                gridView.setNumColumns(homeNum / 3);
            } else if (flag == 2) {
                gridView.setNumColumns(sysNum / 3);
            }
            appAdapter.notifyDataSetChanged();


            gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });

            gridView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is handled, and returning false lets the grid keep its own key
                    // handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    // This acts on the page at the current index, which is not always the grid
                    // that owns this listener.
                    final MGridView gv = WonderfulActivity.this.mLists.get(index);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MENU:
                            final MGridView gridView = WonderfulActivity.this.mLists.get(index);
                            List<AddAPPItem> meun = null;
                            if (noFocusV == leftItemV1) {
                                meun = mainApps;
                            } else if (noFocusV == leftItemV2) {
                                meun = sysApps;
                            }
                            // The menu only opens while the first or second left item is the
                            // active category.
                            if (meun == null) return false;
                            // positions must point at a visible child, or no dialog is shown.
                            if (positions >= gridView.getChildCount()) return false;
                            // Only one menu dialog exists at a time; an earlier one is closed
                            // first.
                            if (menuAppSelDialog != null) {
                                menuAppSelDialog.dismiss();
                                menuAppSelDialog = null;
                            }
                            menuAppSelDialog = new MenuAppSel(WonderfulActivity.this, R.style.MenuDialog);
                            menuAppSelDialog.setMenuAppSelListener(new MenuAppSel.MenuAppSelListener() {
                                @Override
                                public void onMenu(int sel, int keyCode) {
                                    // The dialog closes before any action, including the unknown
                                    // key codes that fall to default.
                                    menuAppSelDialog.dismiss();
                                    switch (keyCode) {
                                        /*移动到所选分类*/
                                        case 9:
                                            // sel 0 targets the first category and sel 1 the
                                            // second. Any other sel leaves item9 null, so neither
                                            // move branch runs.
                                            LinearLayout item9 = null;
                                            switch (sel) {
                                                case 0:
                                                    item9 = leftItemV1;
                                                    break;
                                                case 1:
                                                    item9 = leftItemV2;
                                                    break;
                                                default:
                                                    break;
                                            }

                                            if (pNoFocusV == item9) {
                                                // The highlight is hidden while the dialog closes
                                                // and redrawn 400 ms later on the current page.
                                                imgSelV.setVisibility(View.GONE);
                                                verViewPager.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MGridView gv = WonderfulActivity.this.mLists.get(index);
                                                        if (gv != null) {
                                                            gridImgSel(gv.getChildAt(positions));
                                                            gv.setSelection(positions);
                                                            imgSelV.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }, 400);
                                                break;
                                            } else {
                                                imgSelV.setVisibility(View.GONE);
                                                verViewPager.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MGridView gv = WonderfulActivity.this.mLists.get(index);
                                                        if (gv != null) {
                                                            positions = 0;
                                                            gridImgSel(gv.getChildAt(0));
                                                            gv.setSelection(0);
                                                            imgSelV.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }, 400);

                                                List<String> appObject = (List<String>) LocalShare.getInstance().getAppObject();
                                                LogDog.d("==================:" + appObject);
                                                List<String> sysObject = (List<String>) LocalShare.getInstance().getSysObject();
                                                // The default app order comes from
                                                // Utils.mainFrontApp, unless a list stored under
                                                // "networkID" exists, in which case that list
                                                // replaces it.
                                                List<String> sysApp = Arrays.asList(Utils.mainFrontApp);
                                                List<String> sysAt = new ArrayList<>();
                                                List<String> realss = (List<String>) LocalShare.getInstance().getObject("networkID");
                                                if (realss != null) sysApp = realss;
                                                // The item is read before any rebuild, from the
                                                // current page at the current selection.
                                                AddAPPItem item = (AddAPPItem) gv.getAdapter().getItem(positions);
                                                String packageName = item.packageName;
                                                if (item9 == leftItemV1) {
                                                    if (item != null) {
                                                        sysApps.remove(item);
                                                    }
                                                    sysObject.remove(packageName);
                                                    // A default app goes back into mainApps at its
                                                    // default slot: cnt counts the default apps ahead of
                                                    // it that are already in mainApps. With defaults
                                                    // [a,b,c,d] and a and c present, moving d gives cnt
                                                    // 2. The probe items carry only the package name, so
                                                    // this count works only if AddAPPItem equality
                                                    // matches on that field.
                                                    int appIndex = sysApp.indexOf(packageName);
                                                    if (appIndex >= 0) {
                                                        int cnt = 0;
                                                        for (int i = 0; i < appIndex; i++) {
                                                            AddAPPItem appItem = new AddAPPItem(null, sysApp.get(i), null, 0);
                                                            if (mainApps.contains(appItem)) {
                                                                cnt++;
                                                            }
                                                        }
                                                        if (mainApps.contains(item)) {
                                                            mainApps.remove(item);
                                                        }
                                                        mainApps.add(cnt, item);

                                                        // 按默认顺序重排，已移到分类中的应用之后的应用依次补到其空位上
                                                        int isNull = -1;
                                                        int size1 = sysApp.size();
                                                        for (int j = 0; j < size1; j++) {
                                                            String packageName1 = sysApp.get(j);
                                                            appObject.remove(packageName1);
                                                            if (!sysObject.contains(packageName1)) {
                                                                if (isNull < 0) {
                                                                    appObject.add(j, packageName1);
                                                                } else {
                                                                    appObject.add(isNull, packageName1);
                                                                    isNull++;
                                                                }
                                                            } else {
                                                                if (isNull < 0) {
                                                                    isNull = j;
                                                                }
                                                            }
                                                        }

                                                    } else {
                                                        // A non-default app goes to the end of both lists.
                                                        // It is removed first so it appears only once.
                                                        mainApps.add(item);
                                                        if (appObject.contains(packageName)) {
                                                            appObject.remove(packageName);
                                                        }
                                                        appObject.add(packageName);
                                                    }
                                                    // Page count rounds up; for example, 13 apps at 6
                                                    // per page give 3 pages. positions and curPageIndex
                                                    // are then clamped into range. With no apps left,
                                                    // both drop to -1.
                                                    int sysSize = sysApps.size();
                                                    DMgr.sysAppsPageNum = sysSize / sysAppMod;
                                                    if (sysSize % sysAppMod > 0) {
                                                        DMgr.sysAppsPageNum += 1;
                                                    }
                                                    if (positions >= sysSize) {
                                                        positions = sysSize - 1;
                                                    }
                                                    if (DMgr.curPageIndex >= DMgr.sysAppsPageNum) {
                                                        DMgr.curPageIndex = DMgr.sysAppsPageNum - 1;
                                                    }
                                                    int mainSize = mainApps.size();
                                                    DMgr.mainAppsPageNum = mainSize / homeAppMod;
                                                    if (mainSize % homeAppMod > 0) {
                                                        DMgr.mainAppsPageNum += 1;
                                                    }

                                                    // Both branches rebuild the pages. When the list is
                                                    // now empty, focus first returns to the left menu,
                                                    // because the rebuild gives a blank page.
                                                    if (sysApps.size() > 0) {
                                                        LogDog.d("========================================");
                                                        getSysAppList(sysApps, 2);
                                                    } else {
                                                        noFocusV.setFocusableInTouchMode(true);
                                                        noFocusV.setFocusable(true);
                                                        noFocusV.requestFocus();
                                                        imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                                        leftImgSel(noFocusV);
                                                        LogDog.d("========================================");
                                                        getSysAppList(sysApps, 2);
                                                    }
                                                } else if (item9 == leftItemV2) {
                                                    // A new app is added at the end, and its package is
                                                    // moved to the end of sysObject. An app already
                                                    // present only has its sysObject slot aligned with
                                                    // its index in sysApps.
                                                    if (!sysApps.contains(item)) {
                                                        sysApps.add(item);
                                                        if (sysObject.contains(packageName)) {
                                                            sysObject.remove(packageName);
                                                            sysObject.add(packageName);
                                                        } else {
                                                            sysObject.add(packageName);
                                                        }
                                                    } else {
                                                        int sysAppIndex = sysApps.indexOf(item);
                                                        int sysAt1 = sysObject.indexOf(packageName);
                                                        if (sysAppIndex != sysAt1) {
                                                            sysObject.remove(packageName);
                                                            sysObject.add(sysAppIndex, packageName);
                                                        }
                                                    }
                                                    appObject.remove(packageName);
                                                    int mainSize = mainApps.size();
                                                    if (item != null) {
                                                        mainApps.remove(item);
                                                    }

                                                    int sysSize = sysApps.size();
                                                    DMgr.sysAppsPageNum = sysSize / sysAppMod;
                                                    if (sysSize % sysAppMod > 0) {
                                                        DMgr.sysAppsPageNum += 1;
                                                    }

                                                    // Clamps the selection and page index against the
                                                    // reduced mainApps, rounding the page count up as
                                                    // above.
                                                    mainSize = mainApps.size();
                                                    if (positions >= mainSize) {
                                                        positions = mainSize - 1;
                                                    }
                                                    DMgr.mainAppsPageNum = mainSize / homeAppMod;
                                                    if (mainSize % homeAppMod > 0) {
                                                        DMgr.mainAppsPageNum += 1;
                                                    }
                                                    if (DMgr.curPageIndex >= DMgr.mainAppsPageNum) {
                                                        DMgr.curPageIndex = DMgr.mainAppsPageNum - 1;
                                                    }
                                                    if (mainApps.size() > 0) {
                                                        getSysAppList(mainApps, 1);
                                                    } else {
                                                        noFocusV.setFocusableInTouchMode(true);
                                                        noFocusV.setFocusable(true);
                                                        noFocusV.requestFocus();
                                                        imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                                        leftImgSel(noFocusV);
                                                        getSysAppList(mainApps, 1);
                                                    }
                                                }
                                                // If either stored list is now empty, focus goes
                                                // back to the left menu and all four items become
                                                // focusable.
                                                if (appObject.size() <= 0 || sysObject.size() <= 0) {
                                                    noFocusV.setFocusableInTouchMode(true);
                                                    noFocusV.setFocusable(true);
                                                    noFocusV.requestFocus();
                                                    imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                                    leftImgSel(noFocusV);
                                                    leftItemV1.setFocusable(true);
                                                    leftItemV1.setFocusableInTouchMode(true);

                                                    leftItemV2.setFocusable(true);
                                                    leftItemV2.setFocusableInTouchMode(true);

                                                    leftItemV3.setFocusable(true);
                                                    leftItemV3.setFocusableInTouchMode(true);

                                                    leftItemV4.setFocusable(true);
                                                    leftItemV4.setFocusableInTouchMode(true);
                                                }
                                                // Both stored orders are saved only after the move
                                                // is complete.
                                                LocalShare.getInstance().saveAppObject(appObject);
                                                LocalShare.getInstance().saveSysObject(sysObject);
                                            }
                                            break;
                                        /*删除*/
                                        case 8:
                                            try {
                                                String packageName;
                                                // A null item or adapter throws here and is caught
                                                // below, so the uninstall step is skipped.
                                                AddAPPItem item = (AddAPPItem) gridView.getAdapter().getItem(positions);
                                                packageName = item.packageName;
                                                if (packageName != null) {
                                                    // Opens the system uninstall screen for the package
                                                    // through a package: URI. The selection resets to
                                                    // the first item 400 ms later.
                                                    Uri uri = Uri.fromParts("package", packageName, null);
                                                    Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                                                    startActivity(intent);
                                                }
                                                imgSelV.setVisibility(View.GONE);
                                                verViewPager.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MGridView gv = WonderfulActivity.this.mLists.get(index);
                                                        if (gv != null) {
                                                            positions = 0;
                                                            gridImgSel(gv.getChildAt(0));
                                                            gv.setSelection(0);
                                                            imgSelV.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }, 400);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onKey(int sel, @NonNull KeyEvent keyCode) {
                                    LogDog.d("=============:" + leftItemV1.isFocusable());
                                    switch (keyCode.getKeyCode()) {
                                        // Back in the dialog leaves the lists unchanged and
                                        // redraws the highlight at the same position after 400 ms.
                                        case KeyEvent.KEYCODE_BACK:
                                            imgSelV.setVisibility(View.GONE);
                                            verViewPager.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MGridView gv = WonderfulActivity.this.mLists.get(index);
                                                    if (gv != null) {
                                                        gridImgSel(gv.getChildAt(positions));
                                                        gv.setSelection(positions);
                                                        imgSelV.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }, 400);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            menuAppSelDialog.show();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Consumes down when the page holds 4 items or fewer, so focus does
                            // not leave the grid.
                            if (gv.getAdapter().getCount() <= 4) {
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (activity_add_focus.isShown()) {
                                // At the last column or the last item, right moves focus out of
                                // the grid, so the highlight is hidden.
                                if ((positions + 1) % 4 == 0
                                        || positions == gv.getAdapter().getCount() - 1) {
                                    imgSelV.setVisibility(View.GONE);
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // At the first column (4 columns when activity_add_focus is shown, 6
                            // otherwise), left hands focus to the matching left menu item.
                            if ((positions % 4 == 0 && activity_add_focus.isShown())
                                    || (positions % 6 == 0 && !activity_add_focus.isShown())) {
                                if (activity_add_focus.isShown()) {
                                    noFocusV = leftItemV1;
                                } else {
                                    noFocusV = leftItemV2;
                                }
                                noFocusV.setFocusableInTouchMode(true);
                                noFocusV.setFocusable(true);
                                noFocusV.requestFocus();
                                imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                leftImgSel(noFocusV);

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
                        default:
                            break;
                    }
                    return false;
                }
            });

            gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Records the selection for this page and mirrors it into positions and
                    // DMgr.gridSelPos, which the menu, move and uninstall steps read.
                    pos.set(index, position);
                    WonderfulActivity.this.positions = position;
                    LogDog.d("========================:" + position);
                    DMgr.gridSelPos = position;
                    gridImgSel(view);
                    LogDog.d("========================:" + imgSelV.isShown());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName;
                    AddAPPItem item = (AddAPPItem) gridView.getAdapter().getItem(position);
                    // A null item or null package name launches nothing.
                    if (item == null) return;
                    packageName = item.packageName;
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }
                }
            });
            mLists.add(gridView);
        }

        // The adapter is set only after all pages are built; a failure is logged and the old
        // adapter stays in place.
        try {
            verAdapter = new VerticalAdapter(mLists);
            verViewPager.setAdapter(verAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
