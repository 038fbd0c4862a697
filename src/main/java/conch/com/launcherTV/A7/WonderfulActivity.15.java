package conch.com.launcherTV.A7;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.AutoScrollTextView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange{

    public   static  MHandler mHandler;
    private  String keyCodeAdd ;
    private int Icount=0;
    private List<MarketPage> all ;

    private  PackageManager pm ;
    private static TextView [] kindTitleVArr;
    public  View noFocusV;
    public  RelativeLayout rl_shop_pws ;
    public  TextView shop_pws ;
    private  FrameLayout scrollTextRootV;
    private RelativeLayout[]  rootVArr;
    private  boolean [] scanAppOver;
    private  List<AddAPPItem>  mainApps,sysApps;
    private  int sysAppMod,homeAppMod,curSelIndex;
    private  int pageIndex;
    private ImageView tjImgV;
    private   AutoScrollTextView scrollTextView;
    private   LinearLayout leftItemV1,leftItemV2;
    private  TextView updateTextV,downloadV , snV ,verTextV;


    private long [] msgTimeArr;

    private  boolean is24hFormat ;
    private  int attrNum;

    private  List<String> cnnames ,engnames,twnames;
    private  String curAttr;
    private ThreadPoolExecutor executor ;

    private List<AppUpdateData> appRank_2;

    private  boolean  isValidation;

    private Context ctx ;

    private  String defLaunchApp ,defOpenUrl;


    class GetAppTh extends  Thread{
        @Override
        public void run() {
            LogDog.d("==========:"+ Arrays.toString(Utils.hideApp));
            List Apps = Arrays.asList(Utils.mainFrontApp);
            List network = new ArrayList();
            List<String> fstrItems =  (List<String>) LocalShare.getInstance().getObject("networkID");
            if(fstrItems!=null){
                Apps = fstrItems;
            }
            PackageManager pm;
            pm = DesktopMainApp.getAppCtx().getPackageManager();
            List<String> apps  = (List<String>) LocalShare.getInstance().getAppObject();
            List<String> sysApps = (List<String>) LocalShare.getInstance().getSysObject();
            mainApps= new ArrayList<>();
            mainApps.clear();
            if(sysApps!=null && sysApps.size()>0){
               int len = Apps.size();
                for (int i=0;i<len;i++){
                    String str = (String) Apps.get(i);
                    sysApps.remove(str);
                }
                LocalShare.getInstance().saveSysObject(sysApps);

            }
            GetSysAppTh getSysAppTh = new GetSysAppTh();
            getSysAppTh.start();
            if(apps==null){
                apps = new ArrayList<String>();
                apps.clear();
                apps.addAll(Apps);
            }else{
                network.clear();
                int len = Apps.size();
                for (int i=0;i<len;i++){
                    String str = (String) Apps.get(i);
                    if(sysApps ==null ||  !sysApps.contains(str)  ) {
                        if (apps.indexOf(str) >= 0){
                            apps.remove(str);
                        }
                        network.add(str);
                    }
                }
                apps.addAll(0,network);
            }

            for(int i=0;Utils.hideApp.length>i;i++){
                apps.remove(Utils.hideApp[i]);
            }
            List<String> tmpItems = new ArrayList<String>();
            tmpItems.addAll(apps);
            int len_apps = tmpItems.size();
            for(int i =0 ;i<len_apps;i++ ) {//读取应用信息，未安装的跳过
                    String str = (String) tmpItems.get(i);
                    try {
                        ApplicationInfo ainfo = pm.getApplicationInfo(str, 0);
                        mainApps.add(new AddAPPItem(ainfo.loadLabel(pm).toString() , str, ainfo.loadIcon(pm),(ainfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0 ? 1 : 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("FunTv/Main","GetAppTh "+str+" err");
                        if(!Apps.contains(str))
                            apps.remove(str);
                        continue;
                    }
             }

            int mainAppNum = mainApps.size();
            DMgr.mainAppsPageNum = mainAppNum / homeAppMod;
            if (mainAppNum % homeAppMod != 0)
                DMgr.mainAppsPageNum++;

            tmpItems.clear();
            scanAppOver[0]=true;
            LocalShare.getInstance().saveAppObject(apps);
            mHandler.sendEmptyMessage(1);
        }
    }

    class GetSysAppTh extends  Thread{
        @Override
        public void run() {
            List Apps = Arrays.asList(Utils.mainFrontApp);
            List Appsy = Arrays.asList(Utils.hideApp);
            int len = 0;
            List<String> fstrItems =  (List<String>) LocalShare.getInstance().getObject("networkID");
            if(fstrItems!=null){
                Apps = fstrItems;
            }
            PackageManager pm;
            pm = DesktopMainApp.getAppCtx().getPackageManager();
            List<String> apps  = (List<String>) LocalShare.getInstance().getSysObject();
            sysApps = new ArrayList<>();
            sysApps.clear();
            if(apps==null){
                apps = new ArrayList<String>();
                apps.clear();
            }
            apps.remove("com.droidlogic.FileBrower");
            apps.remove("com.mbx.settingsmbox");
            apps.remove("com.android.tv.settings");
            apps.remove(getPackageName());
            len = apps.size();
            if(len==0 ){
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo>  resApps = pm.queryIntentActivities(mainIntent,0);
                Collections.sort(resApps,new ResolveInfo.DisplayNameComparator(pm));
                len = resApps.size();
                for(int i =0 ;i<len;i++ ) {
                    ResolveInfo resInfo = resApps.get(i);
                    String str = resInfo.activityInfo.packageName;
                    if(Apps.contains(str) || Appsy.contains(str) ||apps.contains(str)) continue;
                    int isSystemApp = (resInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
                    sysApps.add(new AddAPPItem( resInfo.loadLabel(pm).toString() , str, resInfo.loadIcon(pm),isSystemApp));
                    apps.add(str);
                }
                // 刚扫描到的应用已加入，不再逐个读取
                len = 0;
            }
            List<String> tmpItems = new ArrayList<String>();
            tmpItems.addAll(apps);
            for(int i =0 ;i<len;i++ ) {//读取应用信息，未安装的移除
                String str = (String) tmpItems.get(i);
                if(sysApps.contains( new AddAPPItem(null, str,null,0)))continue;
                try {
                    ApplicationInfo ainfo = pm.getApplicationInfo(str, 0);
                    sysApps.add(new AddAPPItem(ainfo.loadLabel(pm).toString() , str, ainfo.loadIcon(pm),(ainfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0 ? 1 : 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FunTv/Main","GetAppTh "+str+" err");
                    apps.remove(str);
                    continue;
                }
            }
            int sysAppsNum = sysApps.size();
            DMgr.sysAppsPageNum = sysAppsNum / sysAppMod;
            if (sysAppsNum % sysAppMod != 0)
                DMgr.sysAppsPageNum++;
            LocalShare.getInstance().saveSysObject(apps);
            scanAppOver[1]=true;
            mHandler.sendEmptyMessage(1);
        }
    }


    class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1: // 应用扫描完成，刷新列表
                    if (leftItemV1.isFocused() && scanAppOver[0]) {
                        LogDog.d("========================================");
                        getSysAppList(mainApps, 1);
                    } else if (leftItemV2.isFocused() && scanAppOver[1]) {
                        LogDog.d("========================================");
                        getSysAppList(sysApps, 2);
                    } else if (noFocusV == leftItemV1) {
                        LogDog.d("========================================");
                        getSysAppList(mainApps, 1);
                    } else if (noFocusV == leftItemV2) {
                        LogDog.d("========================================");
                        getSysAppList(sysApps, 2);
                    }
                    break;
                case 3: // 显示MAC和版本号
                    if (bundle != null) {
                        snV.setText("MAC:" + bundle.getString("lan-mac"));
                        verTextV.setText("V" + bundle.getString("vername"));
                    }
                    break;
                case 68:
                    new GetShopAppTh().start();
                    break;
                case 17: {
                    if (!downloadV.isShown()) {
                        downloadV.setVisibility(View.VISIBLE);
                    }
                    downloadV.setText(msg.obj + "");
                    break;
                }
                case 18: {
                    downloadV.setVisibility(View.GONE);
                    break;
                }
                case 7: {
                    if (bundle != null) {
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        updateTextV.setVisibility(View.GONE);
                        verTextV.setVisibility(View.VISIBLE);
                        downloadV.setVisibility(View.GONE);
                    }
                    break;
                }
                case 69:
                    if (bundle != null) {
                        String appName = bundle.getString("content");
                        LayoutInflater inflater = LayoutInflater.from(ctx);
                        View layout = inflater.inflate(R.layout.show_toast_layout,null);
                        TextView textView = (TextView) layout.findViewById(R.id.msg_text_v);
                        textView.setText(appName);
                        Toast toast = new Toast(WonderfulActivity.this);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                    break;
                case 16 :
                    Icount=0;
                    keyCodeAdd = "";
                    rl_shop_pws.setVisibility(View.GONE);
                    shop_pws.setText(keyCodeAdd);
                    break;
                case 20: {
                    /**
                     *  弹出重要声明对话框，接受后延时下载推荐应用
                     */
                    AlertDialog  dialog = new AlertDialog.Builder(WonderfulActivity.this).setTitle("重要声明")
                            .setMessage(bundle.getString("start"))
                            .setPositiveButton("我接受", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocalShare.saveRank("true");
                                    long delayStartTime = Long.parseLong(bundle.getString("delayStartTime"));
                                    mHandler.sendEmptyMessageDelayed(21, delayStartTime * 1000);
                                }
                            }).setNegativeButton("我不接受", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LocalShare.saveRank("false");

                                }
                            }).setCancelable(false)
                            .create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setFocusable(true);
                            btn.setFocusableInTouchMode(true);
                            btn.requestFocus();
                        }
                    });
                    TextView tv = new TextView(WonderfulActivity.this);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(getResources().getDimension(R.dimen.w50));
                    tv.setText("重要声明");
                    dialog.setCustomTitle(tv);
                    dialog.show();
                    break;
                }

                case 21:
                    if(isValidation){
                        for(int i =0; i<appRank_2.size();i++) {
                            AppUpdateData mAppItem = appRank_2.get(i);
                            String cnname = mAppItem.cnname;
                            String dUrl = mAppItem.url;
                            String apkname = mAppItem.packageName;
                            executor.execute(new Thread(new DownApkTh(mAppItem.versionCode,String.valueOf(InstallUtils.getAppVer(apkname)),dUrl,cnname,apkname,false)));
                        }
                    }
                    break;
                case 72: {
                    Intent launchIntent = pm.getLaunchIntentForPackage(defLaunchApp);
                    if(launchIntent!=null){
                        startActivity(launchIntent);
                    }else{
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(defOpenUrl));
                        startActivity(intent);
                    }
                    break;
                }
                case 51:
                    String selfStarting = LocalShare.getInstance().getStr("selfStarting");
                    if(selfStarting!=null){
                        launchAppFromPackage(selfStarting);
                    }
                    break;
                case 5: // 显示滚动字幕
                    if(bundle!=null) {
                        try {
                            String scrollMsg = bundle.getString("scrollMsg");
                            Log.i("FunTv/Main","scrollMsg=="+scrollMsg);
                            if(!TextUtils.isEmpty(scrollMsg)){
                                scrollTextView.setText(scrollMsg);
                                scrollTextView.seTxtColor(Color.parseColor(bundle.getString("color")));
                                scrollTextView.setTextSize(bundle.getInt("size"));
                                scrollTextRootV.setVisibility(View.VISIBLE);
                                scrollTextView.init(getWindowManager());
                                scrollTextView.startScroll();
                                long time = bundle.getLong("time");
                                mHandler.sendEmptyMessageDelayed(4,time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case 4: // 停止滚动字幕
                    scrollTextView.setEllipsize(null);
                    scrollTextView.stopScroll();
                    scrollTextRootV.setVisibility(View.GONE);
                    break;

                case 67 :
                    if (rootVArr[2].getVisibility() == View.VISIBLE) {
                        loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, true, false);
                    }
                    break;
                case 71: { // 打开安装界面
                    if (bundle != null) {
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        installIntent.setDataAndType(Uri.fromFile(new File(ctx.getFilesDir().getAbsolutePath(), "Apk.apk")), "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    }
                    break;
                }
                case 65:
                    pageIndex = 0;
                    if(getResources().getString(R.string.language).equals("chinese")){
                        curAttr = cnnames.get(0);
                    }else if(getResources().getString(R.string.language).equals("Fanti")){
                        curAttr = twnames.get(0);
                    }
                    else{
                        curAttr = engnames.get(0);
                    }
                    initTitleV();
                    List tmpListSize = all.get(0).apps;
                    Log.d("FunTv/Main", "tmpListSize = " + tmpListSize.size());
                    loadTJGridData(tmpListSize, 0, true, false, false);
                    kindTitleVArr[0].setTextColor(getResources().getColor(R.color.white));
                    tjImgV.setFocusable(true);
                    tjImgV.setFocusableInTouchMode(true);
                    break;
                default:
                    break;
            }
        }
    }
    class CheckScrollMsgTimeTh extends  Thread{
        @Override
        public void run() {
            try {
               String timeStr ="";
                SimpleDateFormat format = null;
                if (is24hFormat) {
                    format = new SimpleDateFormat("yyyyMMddHHmm");
                } else {
                    format = new SimpleDateFormat("yyyyMMddhhmm");
                }
                timeStr = getAllTime();
                Date date = format.parse(timeStr);
                timeStr =  format.format(date);
                long curTimeL = format.parse(timeStr).getTime();
                Log.i("FunTv/Main","curTimeL==="+curTimeL);
                Log.i("FunTv/Main","curTimeL==="+format.format(curTimeL));
                Log.i("FunTv/Main","msgTimeArr[1] ==="+msgTimeArr[1]);
                Log.i("FunTv/Main","curTimeL==="+format.format(msgTimeArr[1]));
                long endTimeL = msgTimeArr[1];
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FunTv/Main", "CheckScrollMsgTimeTh "+e.toString());
            }

        }
    }

}
