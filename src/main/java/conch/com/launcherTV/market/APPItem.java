/*
 * Carries one market app's data in public fields: the grid rows read title, icon, status and
 * progress from it, and DBHelper writes the same fields to cache columns and reads them back.
 * Equality depends on packageName alone.
 */
package conch.com.launcherTV.market;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class APPItem implements Serializable {

    private static final long serialVersionUID = -4222982377628769383L;

    /**
     * 应用商城apk信息UI展示和入库实体
     */
    public String title;
    public String packageName;
    public Bitmap icon;     // logo缓存对象
    public Drawable dricon;
    public String imgStr;
    public int isSys;       // 0:普通应用，1:系统应用
    /**
     * AppAdapter uses newStatus as an index into its status texts and backgrounds, so only 0 to 4
     * change a row. Any other value leaves the status view as the recycled row had it.
     */
    public int newStatus;   // 3：等待安装，4：安装中，这两种状态显示进度
    public int oldStatus;   // 0：可安装;1：可更新;2：已安装;3：等待安装
    public String url;      // 网络apk文件下载地址
    public int netVer;      // 网络apk的versionCode
    public int oldVer;      // 本地缓存apk的versionCode
    public String logoUrl;
    public String des;
    public String kind;
    public String oldSize;
    public String netSize;
    public int progress;

    //附加标志位
    public String tmp;


    /**
     * Both constructors copy stateOld into oldStatus and newStatus and start progress at 0.
     * DBHelper.queryAll uses this form, so items read from the cache have a null tmp.
     */
    public APPItem(String title, String packageName, Bitmap icon, int isSys, int stateOld, String url, int netVer,
                   int oldVer, String logoUrl, String des, String kind, String resNewSize, String resOldSize) {

        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.isSys = isSys;
        this.oldStatus = stateOld;
        this.newStatus = stateOld;
        this.url = url;
        this.netVer = netVer;
        this.oldVer = oldVer;
        this.logoUrl = logoUrl;
        this.des = des;
        this.kind = kind;
        this.netSize = resNewSize;
        this.oldSize = resOldSize;
        this.progress = 0;
    }

    //带tmp标志位的构造方法
    public APPItem(String title, String packageName, Bitmap icon, int isSys, int stateOld, String url, int netVer,
                   int oldVer, String logoUrl, String des, String kind, String resNewSize, String resOldSize,
                   String tmp) {

        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.isSys = isSys;
        this.oldStatus = stateOld;
        this.newStatus = stateOld;
        this.url = url;
        this.netVer = netVer;
        this.oldVer = oldVer;
        this.logoUrl = logoUrl;
        this.des = des;
        this.kind = kind;
        this.netSize = resNewSize;
        this.oldSize = resOldSize;
        this.progress = 0;
        this.tmp = tmp;
    }


    /**
     * Two items are equal when their package names match, whatever the other fields hold. A null
     * packageName on the argument gives false, and so does a null on this item against a non-null
     * argument.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null) {

            return false;
        }

        String oPackage = ((APPItem) obj).packageName;

        if (oPackage == null) {

            return false;
        }

        return oPackage.equals(this.packageName);
    }

    /**
     * Prints only title, packageName and isSys.
     */
    @Override
    public String toString() {

        return "title = " + this.title + " package = " + this.packageName + " isSys = " + this.isSys;
    }

}
