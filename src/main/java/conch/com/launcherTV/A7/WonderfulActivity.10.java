package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.utils.LogDog;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,OnFocusChange {
    private int attrNum;//属性个数
    private LinearLayout titleSecondV;
    private ImageView tjImgV;//推荐
    private List<String> cnnames;//顶部属性  中文
    private List<String> engnames;//顶部属性  英文
    private List<String> twnames;//顶部属性  繁体
    private String curAttr;
    private int pageIndex;
    private static TextView[] kindTitleVArr;

    private int curSelIndex;//按键选择到第几个
    private int titleIndex;//顶部属性被选项



    private List<MarketPage> all;

    private Context ctx;
    private PackageManager pm;



    public View noFocusV;
    private FrameLayoutImageSelecter imgSelV;//移动图标
    private LinearLayout leftItemV3;



    private RelativeLayout[] rootVArr;
    private int needGetSizeCount;//还需获取大小的app个数
    private APPItem changeStatusAppItem;


    private GridView spYyToolGridV, glGridV;

    /**
     * 初始化顶部属性目录
     */
    private void initTitleV() {
        // One title view is built per attribute; attrNum must not exceed the size of cnnames,
        // twnames or engnames, since entry i is read from one of them.
        kindTitleVArr = new TextView[attrNum];
        for (int i = 0; i < attrNum; i++) {
            // The layout is reopened on every pass because each view needs its own parser; the
            // loop below moves it to the first START_TAG so the AttributeSet reads the root
            // element's attributes.
            XmlPullParser parser2 = ctx.getResources().getXml(R.layout.wonder_market_kind_title);
            AttributeSet attrSet2 = Xml.asAttributeSet(parser2);
            try {
                int type = 0;
                while ((type = parser2.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {}
                // A malformed layout is only logged; the TextView and its layout params are still
                // built from this parser.
                if (type != XmlPullParser.START_TAG) {
                    Log.e("FunTv/Main", "the xml file is error!\n");
                }
            }
            catch (Exception e1) {
                e1.printStackTrace();
                Log.e("FunTv/Main", e1.toString());
            }

            kindTitleVArr[i] = new TextView(this, attrSet2);
            String name;
            // R.string.language chooses the list: "chinese" uses cnnames, "Fanti" uses twnames,
            // and any other value uses engnames. The focus listener below must use the same rule.
            if(getResources().getString(R.string.language).equals("chinese")){
                name=cnnames.get(i);
            }else if(getResources().getString(R.string.language).equals("Fanti")){
                name=twnames.get(i);
            }else{
                name=engnames.get(i);
            }
            LogDog.d("================language:"+name);
            kindTitleVArr[i].setText(name);
            kindTitleVArr[i].setFocusable(true);
            kindTitleVArr[i].setFocusableInTouchMode(true);

            final int finalI = i;
            kindTitleVArr[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("FunTv/Main", "kindTitleVArr onKey " + event);
                    // Only ACTION_DOWN is handled, and the listener always returns false, so
                    // default D-pad focus movement still runs after this code.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                            // This is posted so it runs after focus has left and the focus
                            // listener has set black, which leaves the tab being left coloured
                            // white.
                            kindTitleVArr[finalI].post(new Runnable() {
                                public void run() {
                                    kindTitleVArr[finalI].setTextColor(getResources().getColor(R.color.white));
                                }
                            });

                            switch (titleIndex) {
                                case 0://推荐
                                    curSelIndex = 0;
                                    pageIndex = 0;
                                    // When the page count is 0 there is nothing to move into, so
                                    // the tab takes focus back once the default move has run.
                                    if (all.get(0).page==0) {
                                        v.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                v.requestFocus();
                                            }
                                        });
                                        return false;
                                    }
                                    // The image is made focusable only here, just before focus is
                                    // requested on it.
                                    tjImgV.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tjImgV.setFocusable(true);
                                            tjImgV.setFocusableInTouchMode(true);
                                            tjImgV.requestFocus();
                                        }
                                    });
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    curSelIndex = 0;
                                    pageIndex = 0;
                                    if (all.get(titleIndex).page==0) {
                                        v.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                v.requestFocus();
                                            }
                                        });
                                        return false;
                                    }
                                    loadOtherGridData(null, 0, false, true, false);
                                    imgSel(spYyToolGridV.getChildAt(0), R.mipmap.wonder_app_select, 0, -10, 0, -5);
                                    break;
                                case 4:
                                    curSelIndex = 0;
                                    pageIndex = 0;
                                    // Tab 4 always reads the last page, all.get(attrNum - 1),
                                    // which is the list getLocalAppTh fills.
                                    if (all.get(attrNum-1).page==0) {
                                        v.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                v.requestFocus();
                                            }
                                        });
                                        return false;
                                    }
                                    List<APPItem> apps = all.get(attrNum - 1).apps;
                                    APPItem info = apps.get(0);
                                    // For status 1, a copy holding only the package name and the
                                    // old status is kept in changeStatusAppItem. The item is set
                                    // to -1 before the grid is reloaded with the list.
                                    if (1 == info.newStatus) {
                                        changeStatusAppItem = new APPItem(null, info.packageName, null, 0, info.newStatus, null, 0, 0, null, null, null, null, null);
                                        info.newStatus = -1;
                                        loadGlGridData(apps, 0, true, true, false);
                                    } else {
                                        loadGlGridData(null, 0, false, true, false);
                                    }
                                    break;
                            }
                        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                            switch (titleIndex) {
                                case 0:
                                    // On the first tab, LEFT moves focus into the left column and
                                    // switches the selector image.
                                    noFocusV = leftItemV3;
                                    noFocusV.setFocusableInTouchMode(true);
                                    noFocusV.setFocusable(true);
                                    noFocusV.requestFocus();
                                    imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                    leftImgSel(noFocusV);
                                    break;
                                // Hiding the shared panel here makes the neighbour tab's focus
                                // listener find it GONE, so it reloads with that tab's apps.
                                // Otherwise tabs 1 to 3 would keep the previous tab's grid.
                                case 1:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                case 2:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                case 3:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                case 4:
                                    rootVArr[2].setVisibility(View.GONE);
                                    break;
                            }
                        }
                        else if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
                            switch (titleIndex) {
                                case 0:
                                    // RIGHT from the first tab hides its panel so tab 1's focus
                                    // handling shows and fills the shared panel.
                                    rootVArr[0].setVisibility(View.GONE);
                                    break;
                                case 1:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                case 2:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                case 3:
                                    rootVArr[1].setVisibility(View.GONE);
                                    break;
                                // The last tab has no right neighbour, so focus is requested back
                                // onto it.
                                case 4:
                                    v.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setFocusable(true);
                                            v.setFocusableInTouchMode(true);
                                            v.requestFocus();
                                        }
                                    });
                                    break;
                            }

                        }

                    }
                    return false;
                }
            });

            kindTitleVArr[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("FunTv/Main", "kindTitleVArr onFocusChange " + hasFocus);

                    if (hasFocus) {
                        // The tab is identified by its displayed text. If the trimmed text differs
                        // from the list entry, indexOf gives -1 and no case runs. With duplicate
                        // names, the first match wins.
                        curAttr = ((TextView) v).getText().toString().trim();
                        kindTitleVArr[finalI].setTextColor(getResources().getColor(R.color.white));
                        v.setBackgroundColor(Color.TRANSPARENT);
                        imgSel(v, R.mipmap.wonder_shop_title_sele, -20, -20, -10, -10);
                        int index = 0;
                        //判断当前获取焦点的属性
                        if(getResources().getString(R.string.language).equals("chinese")){
                            index=cnnames.indexOf(curAttr);
                        }else if(getResources().getString(R.string.language).equals("Fanti")){
                            index=twnames.indexOf(curAttr);
                        }else{
                            index=engnames.indexOf(curAttr);
                        }
                        switch (index) {
                            case 0://推荐
                                titleIndex = 0;
                                //TJ
                                if (rootVArr[0].getVisibility() == View.GONE) {
                                    rootVArr[0].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    List<APPItem> apps = all.get(0).apps;
                                    loadTJGridData(apps, 0, true, false, false);
                                }
                                if (rootVArr[1].getVisibility() == View.VISIBLE) {
                                    rootVArr[1].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            // Tabs 1 to 3 share rootVArr[1] and spYyToolGridV, so they differ only
                            // in the list they load.
                            case 1:
                            case 2:
                            case 3:
                                titleIndex = index;
                                // The grid is cleared and made unfocusable so it shows no
                                // highlight and takes no focus until DPAD_DOWN loads it for
                                // selection.
                                spYyToolGridV.post(new Runnable() {
                                    public void run() {
                                        spYyToolGridV.setSelection(-1);
                                        spYyToolGridV.setFocusable(false);
                                        spYyToolGridV.setFocusableInTouchMode(false);
                                    }
                                });

                                if (rootVArr[1].getVisibility() == View.GONE) {
                                    rootVArr[1].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    List<APPItem> apps = all.get(index).apps;
                                    loadOtherGridData(apps, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[2].getVisibility() == View.VISIBLE) {
                                    rootVArr[2].setVisibility(View.GONE);
                                }
                                break;
                            // Tab 4 uses rootVArr[2] and glGridV, loaded from the last page in
                            // all.
                            case 4:
                                titleIndex = 4;
                                glGridV.post(new Runnable() {
                                    public void run() {
                                        glGridV.setSelection(-1);
                                        glGridV.setFocusable(false);
                                        glGridV.setFocusableInTouchMode(false);
                                    }
                                });
                                if (rootVArr[2].getVisibility() == View.GONE) {
                                    rootVArr[2].setVisibility(View.VISIBLE);
                                    pageIndex = 0;
                                    curSelIndex = 0;
                                    List<APPItem> apps = all.get(attrNum - 1).apps;
                                    loadGlGridData(apps, curSelIndex, true, false, false);
                                }
                                if (rootVArr[0].getVisibility() == View.VISIBLE) {
                                    rootVArr[0].setVisibility(View.GONE);
                                }
                                if (rootVArr[1].getVisibility() == View.VISIBLE) {
                                    rootVArr[1].setVisibility(View.GONE);
                                }
                                break;
                        }
                    } else {
                        // Losing focus sets black. The posted white from DPAD_DOWN runs after
                        // this.
                        kindTitleVArr[finalI].setTextColor(getResources().getColor(R.color.black));
                    }

                }
            });

        kindTitleVArr[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

            // Layout params come from the same attribute set, so the layout's sizes and margins
            // apply to each tab.
            LinearLayout.LayoutParams titleTextVLP = new LinearLayout.LayoutParams(ctx, attrSet2);
            titleSecondV.addView(kindTitleVArr[i], titleTextVLP);
        }
    }

    /**
     * 获取所有应用
     */
    public void getLocalAppTh() {
        // This matches every activity that a launcher would show; a package with several such
        // activities is added once per activity.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(i, 0);
        // Sorting by display label fixes the order in which apps are added to the list.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        int size = apps.size();
        // Entries are appended to the last page's existing list, the same one tab 4 shows.
        List<APPItem> appItems = all.get(attrNum - 1).apps;
        for (int k = 0; k < size; k++) {
            try {
                ResolveInfo info = apps.get(k);
                String label = info.activityInfo.applicationInfo.packageName.toString().trim();
                PackageInfo packageInfo = pm.getPackageInfo(label, 0);
                Log.d("FunTv/Main", "packageName = " + label);
                // System apps and this launcher itself are left out.
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        label.equals(getPackageName())) {
                    continue;
                }

                Log.d("FunTv/Main", "after packageName = " + label);
                Bitmap icon = ((BitmapDrawable) info.activityInfo.loadIcon(pm)).getBitmap();
                int verCode = packageInfo.versionCode;
                String verName = packageInfo.versionName;
                appItems.add(new APPItem(info.loadLabel(pm).toString(), label, icon, 0, 2, null, verCode, verCode, null, null, null, null, null, verName));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FunTv/Main", "GetLocalAppTh err, " + e.toString());
            }
        }

        // The count is set from the finished list before any size query is issued, so it covers
        // every app queried below.
        needGetSizeCount = appItems.size();
        for (APPItem item : appItems) {
            queryPackageSize(item.packageName);
        }
    }


}
