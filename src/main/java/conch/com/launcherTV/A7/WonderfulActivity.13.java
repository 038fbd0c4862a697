package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 程序主界面类，主要功能有展示常用应用和系统应用列表。
 */
public class WonderfulActivity extends Activity implements OnFocusChange,
        View.OnFocusChangeListener {

    private List<AddAPPItem> mainApps;
    private List<AddAPPItem> sysApps;
    private VerticalViewPager verViewPager;

    private int homeAppMod = 0;

    private int sysAppMod = 0;

    private LinearLayout leftItemV1 = null;
    private LinearLayout leftItemV2 = null;

    public View noFocusV = null;
    public View focusV = null;
    public static MHandler mHandler = null;

    private Handler handler = null;

    /**
     * 更新APP列表线程
     */
    class UpdateAppList extends Thread {
        String packageName = null;

        /**
         * 更新已安装APPS异步操作构造函数
         *
         */
        public UpdateAppList(String packageName) {

            this.packageName = packageName;

        }

        public void run() {
            if (packageName == "com.google.android.gsf"
                    || "com.google.android.gsf".equals(packageName))
                return;
            if (packageName == "com.google.android.gms"
                    || "com.google.android.gms".equals(packageName))
                return;
            if (packageName == "com.conch.brbox"
                    || "com.conch.brbox".equals(packageName))
                return;
            if (packageName == null || packageName.equals(""))
                return;
            PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
            synchronized (handler) {
                AddAPPItem item = null;
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(
                            packageName, 0);// 由包名去报管理器里取出应用程序的Applicationinfo

                    String name = appInfo.loadLabel(pm).toString();// 取出应用程序的名字
                    Drawable icon = appInfo.loadIcon(pm);// 取出图标
                    boolean isSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    item = new AddAPPItem(name, packageName, icon, isSysApp
                            ? 1
                            : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FunTv/Main", "UpdateAppList packageName = "
                            + packageName + " " + e.toString());
                }

                List<String> mainlist = (List<String>) LocalShare
                        .getInstance().getAppObject();
                List<String> syslist = (List<String>) LocalShare
                        .getInstance().getSysObject();

                List<String> runningappslist = Arrays.asList(Utils.mainFrontApp);
                List<String> runningappslist_online = new ArrayList<>();


                List<String>[] ssw = new List[1];
                ssw[0] = (List<String>) LocalShare.getInstance().
                        getObject("networkID");
                if (ssw[0] != null) {
                    runningappslist_online = ssw[0];
                } else {
                    runningappslist_online = runningappslist;
                }

                int pos = runningappslist_online.indexOf(packageName);

                LinearLayout view = null;

                if (item == null) {

                    AddAPPItem ii = new AddAPPItem(null, packageName, null, 0);


                    int findex = mainApps.indexOf(ii);
                    if (findex >= 0) {
                        view = leftItemV1;
                        mainApps.remove(ii);
                        if (pos < 0)
                            mainlist.remove(packageName);
                    } else {
                        view = leftItemV2;
                        findex = sysApps.indexOf(ii);
                        if (findex >= 0) {
                            sysApps.remove(ii);
                            syslist.remove(packageName);
                        }

                    }

                } else {
                    ssw = new List[1];
                    ssw[0] = runningappslist_online;
                    List<String> ss = ssw[0];

                    for (int i = 0; i < syslist.size(); i++) {
                    }
                    if (syslist.contains(packageName)) {

                        view = leftItemV2;
                        sysApps.remove(item);
                        sysApps.add(item);
                        syslist.remove(packageName);
                        syslist.add(packageName);

                    } else {
                        view = leftItemV1;
                        int findex = mainApps.indexOf(item);
                        if (findex >= 0) {
                            mainApps.remove(item);
                            mainApps.add(findex, item);
                        } else {
                            if (pos >= 0) {
                                // 按预置顺序计算插入位置
                                int currentpos = 0;
                                for (int i = 0; i < pos; i++) {
                                    AddAPPItem ittt = new AddAPPItem(
                                            null,
                                            ss.get(i),
                                            null, 0);

                                    if (mainApps
                                            .contains(ittt)) {
                                        currentpos++;
                                    }
                                }
                                mainApps.add(currentpos, item);
                            } else {
                                mainApps.add(item);
                            }

                        }
                        if (pos < 0) {

                            mainlist.remove(packageName);
                            mainlist.add(packageName);
                        } else {
                            int mmsize = ss.size();
                            int sysCode = -1;

                            for (int i = 0; i < mmsize; i++) {
                                String pks = ss.get(i);
                                mainlist.remove(pks);
                                if (!syslist.contains(pks))
                                    if (sysCode >= 0) {
                                        mainlist.add(sysCode++, pks);
                                    } else {
                                        mainlist.add(i, pks);
                                    }
                                else {
                                    if (sysCode < 0)
                                        sysCode = i;
                                }
                            }

                        }
                    }
                }

                int _sys_len = sysApps.size();
                DMgr.sysAppsPageNum = _sys_len / sysAppMod;
                if (_sys_len % sysAppMod > 0)
                    DMgr.sysAppsPageNum++;

                _sys_len = mainApps.size();
                DMgr.mainAppsPageNum = _sys_len / homeAppMod;
                if (_sys_len % homeAppMod > 0)
                    DMgr.mainAppsPageNum++;

                if (verViewPager.isShown()) {
                    if ((noFocusV == leftItemV1 || focusV == leftItemV1)
                            && view == leftItemV1) {
                        if (DMgr.curPageIndex >= DMgr.mainAppsPageNum)
                            DMgr.curPageIndex = DMgr.mainAppsPageNum - 1;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mainApps == null || mainApps.size() <= 0) {
                                    leftItemV1.requestFocus();
                                    leftImgSel(leftItemV2);
                                    return;
                                }
                                LogDog.d("========================================");
                                getSysAppList(mainApps, 1);
                            }
                        });

                    } else if ((noFocusV == leftItemV2 || focusV == leftItemV2)
                            && view == leftItemV2) {
                        if (DMgr.curPageIndex >= DMgr.sysAppsPageNum)
                            DMgr.curPageIndex = DMgr.sysAppsPageNum - 1;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (sysApps == null || sysApps.size() <= 0) {
                                    leftItemV2.requestFocus();
                                    leftImgSel(leftItemV2);
                                    return;
                                }
                                LogDog.d("========================================");
                                getSysAppList(sysApps, 2);
                            }
                        });

                    }
                }

                LocalShare.getInstance().saveAppObject(mainlist);
                LocalShare.getInstance().saveSysObject(syslist);
            }
        }
    }

    class GetMacTh extends Thread {
        public void run() {
            String mac = ObtainMac.findMac();
            mac = mac.replace(":", "");
            mac = mac.replaceAll(":", "");
            String ver = null;
            try {
                ver = DesktopMainApp.getAppCtx().getPackageManager()
                        .getPackageInfo(
                                DesktopMainApp.getAppCtx().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FunTv/Main", "get verName err");
            }
            Bundle bundle = new Bundle();
            bundle.putString("lan-mac", mac);
            bundle.putString("vername", ver);
            Message msg = new Message();
            msg.what = 3;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    class DownApkTh implements Runnable {

        String serUrl = null;
        String newVerStr = null;
        String oldVerStr = null;
        String AppPack = null;
        String name = null;
        URL url = null;
        URLConnection urlConn = null;
        InputStream is = null;
        OutputStream os = null;

        byte[] buffer = new byte[1024];
        long readLen = 0;

        long totalLen = 0;
        long downLen = 0;

        boolean isUpdate = false;
        boolean isShowTX = true;

        public DownApkTh(String newVer, String oldVer, String url, String apps, String pack) {
            newVerStr = newVer;
            oldVerStr = oldVer;
            serUrl = url;
            AppPack = pack;
            name = apps;
        }

        public DownApkTh(String newVer, String oldVer, String url, String apps,
                         String pack, boolean isShowTX) {
            newVerStr = newVer;
            oldVerStr = oldVer;
            serUrl = url;
            AppPack = pack;
            name = apps;
            this.isShowTX = isShowTX;
        }

        @Override
        public void run() {

            String downUrl = serUrl;

            boolean res = true;
            String info = null;
            // 最近一次提示的下载进度
            String message = null;

            try {

                int newVer = Integer.valueOf(newVerStr);
                int oldVer = Integer.valueOf(oldVerStr);

                LogDog.d("----->oldVer >= newVer:" + oldVer + ">=" + newVer + ","
                        + (oldVer >= newVer));

                isUpdate = oldVer >= newVer ? true : false;

                if (isUpdate)
                    return;

                if (!downUrl.startsWith("http://") && downUrl.endsWith(".apk")) {
                    downUrl = "http://" + downUrl;
                }
                int idx = downUrl.lastIndexOf("/");
                String fname = "APK.apk";
                if (idx > 0) {
                    fname = downUrl.substring(idx);
                }

                String oldFile = DesktopMainApp.getAppCtx().getFilesDir()
                        .getAbsolutePath()
                        + fname;

                File ff = new File(oldFile);
                if (ff.exists())
                    ff.delete(); // 删除文件

                url = new URL(downUrl);
                urlConn = url.openConnection();
                urlConn.connect();
                is = urlConn.getInputStream();
                totalLen = urlConn.getContentLength();
                String saveFile = fname.substring(1, fname.length());
                LogDog.i("-------------------" + saveFile);

                if (Build.VERSION.SDK_INT >= 24) {
                    os = WonderfulActivity.this.openFileOutput(saveFile, Context.MODE_PRIVATE);
                } else {
                    os = WonderfulActivity.this.openFileOutput(saveFile, Context.MODE_WORLD_READABLE
                            + Context.MODE_WORLD_WRITEABLE);
                }

                int downLoadPro = -1;
                while ((readLen = is.read(buffer)) != -1) {
                    os.write(buffer, 0, (int) readLen);
                    downLen += readLen;
                    LogDog.d("==========:" + downLen);

                    int PP = (int) ((float) downLen / totalLen * 100f);
                    info = name + getResources().getString(R.string.updating) + PP + "%";

                    if (downLoadPro != PP) {
                        try {

                            if (isShowTX) {
                                Message msg = new Message();
                                msg.what = 17;
                                msg.obj = info;
                                WonderfulActivity.mHandler.sendMessage(msg);
                            }
                            downLoadPro = PP;
                            message = info;
                        } catch (Exception e) {
                            res = false;
                            message = info;
                            e.printStackTrace();
                            break;
                        }

                    }
                }
                if (res) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        res = InstallUtils.installAPK(oldFile, WonderfulActivity.this.getPackageName());
                    } else {
                        res = InstallUtils.installAPK(oldFile);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            } finally {
                url = null;
                urlConn = null;
                serUrl = null;
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException exx) {
                        exx.printStackTrace();
                    }
                }
                os = null;
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }

                if (isShowTX && !isUpdate) {
                    if (res) {
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = message;
                        WonderfulActivity.mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = message;
                        WonderfulActivity.mHandler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(18, 0);
            }
        }
    }


}
