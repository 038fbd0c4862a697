package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LogDog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WonderfulActivity extends Activity 
      implements View.OnFocusChangeListener, OnFocusChange {
    private PackageManager pm;

    public static MHandler mHandler;
    private List<MarketPage> all = null;
    private List<String> attrs = null;
    private DBHelper dbHelper;

    private String memPath;

    private Context ctx;
    private int attrNum;

    // 应用在哪个页面
    private int titleIndex;
    // 应用在页面中的哪个页
    private int pageIndex;
    
    private List<String> cnnames;
    private List<String> twnames;
    private List<String> engnames;
    
    private GridView tjGridV;           // 推薦
    private GridView spYyToolGridV;
    
    /**
     * 下载APK 线程
     */        
    
    class ShopDownApkTh implements Runnable {
        APPItem appItem = null;
        
        public ShopDownApkTh(APPItem app) {
            this.appItem = app;
        }
        
        public void run() {
            
            if( appItem == null )
                return;
            
            int i = 0;
            List<Integer> titleIndexs = new ArrayList<>();
            List<Integer> pageIndexs = new ArrayList<>(); // 新应用在哪个页面
            List<Integer> appIndexs = new ArrayList<>(); // 新应用在页面上的哪个应用位置
            
            // search for the app.
            for( i=0; i<attrNum; i++ ){
                MarketPage marketPage = all.get(i);
                List<APPItem> items = marketPage.apps;

                if( items != null ) {
                    int index = items.indexOf(appItem);
                    if( index >= 0 ) {
                        if(i==attrNum-1) {
                            items.get(index).newStatus = 3;
                        }else{
                            titleIndexs.add(i);

                            if(i==0){
                                appIndexs.add(index%10); // 10格
                                pageIndexs.add(index/10); // 每页10格
                            }else{
                                appIndexs.add(index%12); // 12格
                                pageIndexs.add(index/12); // 每页12格
                            }
                            items.get(index).newStatus = 4;
                        }
                    }
                }
            }
            
            String apkUrl = appItem.url;
            
            if( apkUrl == null || apkUrl.equals("") ){
                Log.e("FunTv/Main", "apkUrl err");
                return;
            }
            
            OutputStream os = null;
            InputStream is = null;
            boolean installed = false;
            byte[] buf = new byte[1024];
            
            if( apkUrl.startsWith("http://") == false ) {
                if( apkUrl.endsWith(".apk") == true )
                    apkUrl = new String("http://" + apkUrl);
            }
            
            String pathN = "APK.apk";
            int index = apkUrl.lastIndexOf("/");
            
            if( index > 0 )
                pathN = apkUrl.substring(index);
            
            pathN = memPath + pathN;
            
            File f = new File(pathN);
                
            if( f.exists() == true ) {
                f.delete();
            }
            
            try {
                
                URL mUrl = new URL(apkUrl);
                URLConnection uc = mUrl.openConnection();
                uc.connect();
                is = uc.getInputStream();
                long total = uc.getContentLength();
                long down = 0;     // 下载总量
                long num = 0;      // 单次下载量
                int oldProgress = 0;
                
                if( memPath.contains(ctx.getPackageName()) ) {
                    os = ctx.openFileOutput(pathN, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
                }else{
                    os = new FileOutputStream(pathN);
                }
                
                while( ((num = is.read(buf)) != -1 ) ) {
                    os.write(buf, 0, (int)num);
                    
                    down += num;
                    LogDog.d("========:"+down);
                    appItem.progress = (int)((down * 100)/total);
                    
                    if( oldProgress != appItem.progress ) {
                        oldProgress = appItem.progress;
                        
                        int appOnTitle = titleIndexs.indexOf(titleIndex);
                        int appOnPage = pageIndexs.indexOf(pageIndex);
                        
                        if( appOnTitle >= 0 && appOnTitle == appOnPage &&
                                titleIndex!=attrNum-1) {
                            int appId = appIndexs.get(appOnPage);
                            ViewGroup gl =null;
                            
                            if( appId >= 0 ) {
                                // refresh.
                                if( titleIndex == 0 ){
                                    gl = (ViewGroup)tjGridV.getChildAt(appId);
                                }else{
                                    gl = (ViewGroup)spYyToolGridV.getChildAt(appId);
                                }
                                
                                if( gl == null )
                                    continue;
                                
                                FrameLayout fl = (FrameLayout)gl.getChildAt(1);
                                if( fl == null )
                                    continue;
                                
                                /* 更新进度条 */
                                ViewGroup vgProgress = fl;
                                
                                final ProgressBar progressBar = (ProgressBar)vgProgress.getChildAt(0);
                                if( progressBar != null ) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            progressBar.setProgress(appItem.progress);
                                        }
                                    });
                                }
                                  
                                // 更新文字
                                final TextView statusTxt = (TextView)vgProgress.getChildAt(1);
                                if( statusTxt != null ) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            statusTxt.setText(ctx.getResources().getString(R.string.installing));
                                        }
                                    });  
                                }
                            }
                        }
                    }
                }
                
                if( Build.VERSION.SDK_INT >= 26)
                installed = InstallUtils.clientInstall(pathN);
                
                else if(Build.VERSION.SDK_INT >= 24) {
                    installed = InstallUtils.installAPK(pathN, 
                            getPackageName() );
                }else{
                    installed = InstallUtils.installAPK(pathN);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e( "FunTv/Main", "DownApkTh "+pathN+" err");
            } finally {
                
                if( os != null ) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("FunTv/Main", "DownApkTh close os err");
                    }      
                }
                
                if( is != null ) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("FunTv/Main", "DownApkTh close is err");
                    }
                }
            }
            
            if( installed == false ) {
                sendMsg(69, appItem.title + 
                        "  " + ctx.getResources().getString(R.string.download_fail));
            }
        }
    }
    
    /**
     * GetAppIconTh 获取APPIcon线程
     */
    class GetAppIconTh extends Thread{
        List<APPItem> items;
        int appOnTitleIndex; // 应用在哪个页
        
        public GetAppIconTh( List<APPItem> item, int index ){
            items = item;
            appOnTitleIndex = index;
        }
        
        public void run() {
            HttpURLConnection urlConnection = null;
            
            if( items == null || items.size() == 0 )
                return;
            
            int num = items.size();
            int i;
            
            for( i=0; i<num; i++ ) {
                String iconUrl = null;
                
                final APPItem item = items.get(i);
                
                if( item.icon == null ) {
                    
                    iconUrl = item.logoUrl;                    
                    
                    if( iconUrl == null || iconUrl.equals("") )
                        continue;
                    
                    try {
                        URL url = new URL(iconUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.connect();
                        
                        if( urlConnection.getResponseCode() == 200 ) {
                            Bitmap b = BitmapFactory.decodeStream(urlConnection.getInputStream());
                            if( b != null ) {
                                item.icon = b;
                                
                                if( titleIndex == appOnTitleIndex ) {
                                    switch( appOnTitleIndex ) {
                                        case 0:
                                            if( pageIndex == i/10 ) {
                                                final int appPos = i % 10;
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        ViewGroup v = (ViewGroup)tjGridV.getChildAt(appPos);
                                                        if( v != null ) {
                                                            ImageView iv = (ImageView)v.getChildAt(0);
                                                            if( iv != null ) { 
                                                                iv.setImageBitmap(item.icon);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            if( pageIndex == i/12 ) {
                                                final int appPos = i % 12;
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        ViewGroup v = (ViewGroup)spYyToolGridV.getChildAt(appPos);
                                                        if( v != null ) {
                                                            ImageView iv = (ImageView)v.getChildAt(0);
                                                            if( iv != null ) { 
                                                                iv.setImageBitmap(item.icon);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            
                                            break;
                                    }
                                }
                                
                                dbHelper.saveIconToTable(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("FunTv/Main", "GetAppIconTh "+iconUrl +" "+e.toString());
                    } finally {
                        if( urlConnection != null ) {
                            urlConnection.disconnect();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * <p> 获取网络应用商店应用线程 </p>
     */
    class GetShopAppTh extends Thread {
        public void run() {
            String appUrl = "http://market.example/app.xml";
            LogDog.d("=======================appUrl:"+appUrl);
            InputStream is = null;
            SAXParserFactory spf = SAXParserFactory.newInstance();
            int readTime = 0;
            
            while( readTime < 3 ) {                
                try {
                    URL mUrl = new URL(appUrl);
                    URLConnection uc = mUrl.openConnection();
                    uc.connect();
                    is = uc.getInputStream();
                    XMLSaxTools xmlSax=new XMLSaxTools(ctx, pm);
                    SAXParser sp = spf.newSAXParser();
                    sp.parse(is, xmlSax);
                    all = xmlSax.getVal(); // 这个是所有的APP
                    attrs = xmlSax.getAttrs();
                    cnnames = xmlSax.getCnNames();
                    twnames = xmlSax.getTwNames();
                    engnames = xmlSax.getEngNames();
                    
                    attrNum = attrs.size();
                    
                    List<APPItem> items = dbHelper.queryAll(); // 这个是数据库里的App 
                    getLocalAppTh();

                    for( int i=0; i<attrNum; i++ )
                    {
                        /**----------- 计算分页总量 ---------------**/
                        MarketPage marketPage = all.get(i); // 获取marketPage
                        marketPage.total = marketPage.apps.size();
                        int t = marketPage.total;
                        
                        if( i == 0 ) {
                            marketPage.page = t / 10; // 10格
                            if( (t % 10) > 0 )
                                marketPage.page++;
                        }else if( i == attrNum-1 ) {
                            marketPage.page = t / 6; // 6格
                            if( (t % 6) > 0 )
                                marketPage.page++;
                        }else{
                            marketPage.page = t / 12; // 12格
                            if( (t % 12) > 0 )
                                marketPage.page++;
                        }
                    }
                    
                    List<APPItem> moreApps = all.get(attrNum-1).apps;
                    int moreAppNum = attrNum - 1;
                    dbHelper.clearTable();
                    
                    for (int i=0; i<moreAppNum; i++){

                        List<APPItem> items0 = all.get(i).apps;
                        int itemSize = items0.size();
                        
                        for (int j = 0; j < itemSize; j++) {
                            APPItem braceletItem = items0.get(j);
                            
                            int index = moreApps.indexOf(braceletItem); // 更多应用
                            
                            if (index >= 0) {
                                APPItem a = moreApps.get(index);
                                braceletItem.oldVer = a.oldVer;
                                a.netVer = braceletItem.netVer;
                                
                                if (braceletItem.oldVer < braceletItem.netVer) {
                                    a.url = braceletItem.url;
                                    braceletItem.oldStatus = 1;
                                    braceletItem.newStatus = 1;
                                    a.oldStatus = 1;
                                    a.newStatus = 1;
                                }else{
                                    braceletItem.oldStatus = 2;
                                    braceletItem.newStatus = 2;
                                }
                            }else{
                                braceletItem.oldStatus = 0;
                                braceletItem.newStatus = 0;
                            }
                            
                            
                            int exist = 0;
                            exist = items.indexOf(braceletItem);
                            
                            if( exist >= 0 ) {
                                
                                braceletItem.icon = items.get(exist).icon;
                            }
                        }
                        
                        // 推荐Tab可以显示了.
                        if( i == 0 ) {
                            mHandler.sendEmptyMessage(65);
                        }
                        
                        dbHelper.saveData(items0);
                        
                    }
                    
                    items.clear();
                    
                    for( int i=0; i<attrNum; i++ ) {
                        List<APPItem> items0 = all.get(i).apps;
                        
                        GetAppIconTh getAPPIconTh = new  GetAppIconTh(items0, i);
                        getAPPIconTh.start();
                    }
                    
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FunTv/Main", "GetAppTh "+e.toString());
                } finally {
                    if( is != null ) {
                        try {
                            is.close();
                            is = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("FunTv/Main", "GetAppTh close input stream err, "+e.toString());
                        }
                    }
                }
                
                readTime++;
            }
        }
    }
}
