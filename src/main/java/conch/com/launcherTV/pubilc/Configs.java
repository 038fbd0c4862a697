/*
 * Holds only public static final String constants: groups of remote addresses per launcher variant
 * prefix, usually a desktop or update XML, an app list XML and a vexid.php validation endpoint,
 * plus one file name. The class has no methods or state.
 */
package conch.com.launcherTV.pubilc;

public class Configs {

    /**
     * Points straight at an .apk file rather than an XML document; DownApk below holds the
     * identical address, so both must be edited together.
     */
    public static final String HaWeiDownApk = "https://update.site-one.example/app/client/client.apk";
    /**
     * The HaWei and Eyue entries differ only in the XML file name on the same path.
     */
    public static final String HaWeiGetNetInfo = "https://api.site-one.example/static-resources/updatehuawei.xml";

    public static final String EyueGetNetInfo = "https://api.site-one.example/static-resources/update.xml";
    public static final String DownApk ="https://update.site-one.example/app/client/client.apk";
    /**
     * The roc trio follows the usual pattern: desktop.xml, app.xml and a validation script on a
     * store host; rocValidation equals iboxValidation.
     */
    public static final String rocDownApk ="https://app.site-two.example/lxjdf/data/sms/roc/desktop.xml";
    public static final String rocGetAppInfo ="https://app.site-two.example/lxjdf/data/sms/roc/app.xml";
    public static final String rocValidation ="https://store.site-two.example/v1/vexid.php";

    public static final String wonderfulDownApk ="https://site-three.example/lxjdf/data/sms/ca/desktop.xml";
    public static final String wonderfulGetAppInfo ="https://site-three.example/lxjdf/data/sms/ca/app.xml";
    public static final String wonderfulValidation="https://store.site-three.example/v1/vexid.php";

    public static final String guavaProDownApk ="https://site-four.example/lxjdf/data/sms/mg/desktop.xml";
    public static final String guavaProGetAppInfo ="https://site-four.example/lxjdf/data/sms/mg/app.xml";
    public static final String guavaProValidation ="https://store.site-four.example/v1/vexid.php";

    /**
     * For A360 the desktop XML is named GetNetInfo rather than DownApk; its validation address is
     * shared with the allwinner360 group.
     */
    public static final String A360GetNetInfo ="https://site-five.example/lxjdf/data/sms/hk/desktop.xml";
    public static final String A360GetAppInfo ="https://site-five.example/lxjdf/data/sms/hk/app.xml";
    public static final String A360Validation ="https://store.site-five.example/v1/vexid.php";

    /**
     * Same value as A360NewGetAppInfo further down.
     */
    public static final String launcherallwinner360GetAppInfo ="https://site-five.example/lxjdf/data/sms/hk/app360box.xml";
    public static final String launcherallwinner360DownApk ="https://site-five.example/lxjdf/data/sms/hk/desktop360boxH6.xml";
    public static final String launcherallwinner360Validation ="https://store.site-five.example/v1/vexid.php";


    /**
     * Two alternative update XML addresses on different hosts for the same variant.
     */
    public static final String publicSmartvDownApk1 ="https://wwww.site-six.example/lxjdf/data/sms/g/update.xml";
    public static final String publicSmartvDownApk2 ="https://md.site-seven.example/fun/update3.xml";
    public static final String publicSmartvGetAppInfo ="https://wwww.site-six.example/lxjdf/data/sms/g/app.xml";
    public static final String publicSmartvValidation ="https://wstore.site-six.example/v1/vexid.php";


    /**
     * smartv has only this one address, with no app list or validation entry.
     */
    public static final String smartvDownApk ="https://update.site-six.example/smart/desktop.xml";
    public static final String iboxDownApk ="https://app.site-two.example/lxjdf/data/sms/sa/desktop.xml";
    public static final String iboxGetAppInfo ="https://app.site-two.example/lxjdf/data/sms/sa/app.xml";
    public static final String iboxValidation ="https://store.site-two.example/v1/vexid.php";


    //ATV
    public static final String atvGetAppInfo ="https://site-eight.example:8880/appbox/data/app/app_atv.xml";
    /**
     * The ATV addresses carry an explicit port, 8880, and there is a second update XML on another
     * host.
     */
    public static final String atvDownApk ="https://site-eight.example:8880/appbox/data/sms/update_atv.xml";
    public static final String atvDownApk2 ="https://site-seven.example/fun/update_atv.xml";
    public static final String atvValidation ="https://store.site-nine.example/v1/vexid.php";


    /**
     * Btrv has two update XML addresses on different hosts but no app list entry.
     */
    public static final String BtrvGetNetInfo ="https://site-six.example:8880/appbox/data/sms/updatebz.xml";

     public static final String BtrvGetNetInfo2 ="https://update.site-nine.example/fun/updatebz.xml";
    public static final String BtrvValidation ="https://store.site-six.example/v1/vexid.php";


    /**
     * globalGetAppInfo, aokGetAppInfo and glbGetAppInfo hold the same address, as do
     * globalValidation, aokValidation and glbValidation.
     */
    public static final String globalGetAppInfo ="https://site-ten.example/lxjdf/data/sms/glb/app.xml";
    public static final String globalDownApk ="https://site-ten.example/lxjdf/data/sms/glb/desktopworld.xml";
    public static final String globalValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String dreamtvDownApk="https://site-eleven.example/lxjdf/data/sms/dp/boxdesktop.xml";
    public static final String dreamtvGetAppInfo="https://site-eleven.example/lxjdf/data/sms/dp/boxapp.xml";
    public static final String dreamtvValidation ="https://store.site-eleven.example/v1/vexid.php";

    /**
     * aok differs from global only in its desktop XML, desktop.xml instead of desktopworld.xml.
     */
    public static final String aokDownApk ="https://site-ten.example/lxjdf/data/sms/glb/desktop.xml";
    public static final String aokGetAppInfo ="https://site-ten.example/lxjdf/data/sms/glb/app.xml";
    public static final String aokValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String glbValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String glbGetAppInfo ="https://site-ten.example/lxjdf/data/sms/glb/app.xml";

    /**
     * Newer A360 box pair; its app list address is the one launcherallwinner360GetAppInfo also
     * uses.
     */
    public static final String A360NewGetNetInfo ="https://site-five.example/lxjdf/data/sms/hk/desktop360box.xml";
    public static final String A360NewGetAppInfo ="https://site-five.example/lxjdf/data/sms/hk/app360box.xml";

    /**
     * AnBo keeps its app list under data/app instead of the per-variant data/sms path.
     */
    public static final String AnBoGetAppInfo ="https://site-five.example/lxjdf/data/app/app.xml";
    public static final String AnBoGetNetInfo ="https://site-five.example/lxjdf/data/sms/hk/update.xml";

    /**
     * A file name with an .apk extension, not an address.
     */
    public static final String AppName = "Apk.apk";
}
