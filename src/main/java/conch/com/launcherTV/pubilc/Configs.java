package conch.com.launcherTV.pubilc;

public class Configs {

    public static final String HaWeiDownApk = "http://update.site-one.example/app/client/client.apk";
    public static final String HaWeiGetNetInfo = "http://api.site-one.example/static-resources/updatehuawei.xml";

    public static final String EyueGetNetInfo = "http://api.site-one.example/static-resources/update.xml";
    public static final String DownApk ="http://update.site-one.example/app/client/client.apk";
    public static final String rocDownApk ="http://app.site-two.example/lxjdf/data/sms/roc/desktop.xml";
    public static final String rocGetAppInfo ="http://app.site-two.example/lxjdf/data/sms/roc/app.xml";
    public static final String rocValidation ="https://store.site-two.example/v1/vexid.php";

    public static final String wonderfulDownApk ="http://site-three.example/lxjdf/data/sms/ca/desktop.xml";
    public static final String wonderfulGetAppInfo ="http://site-three.example/lxjdf/data/sms/ca/app.xml";
    public static final String wonderfulValidation="https://store.site-three.example/v1/vexid.php";

    public static final String guavaProDownApk ="http://site-four.example/lxjdf/data/sms/mg/desktop.xml";
    public static final String guavaProGetAppInfo ="http://site-four.example/lxjdf/data/sms/mg/app.xml";
    public static final String guavaProValidation ="https://store.site-four.example/v1/vexid.php";

    public static final String A360GetNetInfo ="http://site-five.example/lxjdf/data/sms/hk/desktop.xml";
    public static final String A360GetAppInfo ="http://site-five.example/lxjdf/data/sms/hk/app.xml";
    public static final String A360Validation ="https://store.site-five.example/v1/vexid.php";

    public static final String launcherallwinner360GetAppInfo ="http://site-five.example/lxjdf/data/sms/hk/app360box.xml";
    public static final String launcherallwinner360DownApk ="http://site-five.example/lxjdf/data/sms/hk/desktop360boxH6.xml";
    public static final String launcherallwinner360Validation ="https://store.site-five.example/v1/vexid.php";


    public static final String publicSmartvDownApk1 ="http://wwww.site-six.example/lxjdf/data/sms/g/update.xml";
    public static final String publicSmartvDownApk2 ="http://md.site-seven.example/fun/update3.xml";
    public static final String publicSmartvGetAppInfo ="http://wwww.site-six.example/lxjdf/data/sms/g/app.xml";
    public static final String publicSmartvValidation ="https://wstore.site-six.example/v1/vexid.php";


    public static final String smartvDownApk ="http://update.site-six.example/smart/desktop.xml";
    public static final String iboxDownApk ="http://app.site-two.example/lxjdf/data/sms/sa/desktop.xml";
    public static final String iboxGetAppInfo ="http://app.site-two.example/lxjdf/data/sms/sa/app.xml";
    public static final String iboxValidation ="https://store.site-two.example/v1/vexid.php";


    //ATV
    public static final String atvGetAppInfo ="http://site-eight.example:8880/appbox/data/app/app_atv.xml";
    public static final String atvDownApk ="http://site-eight.example:8880/appbox/data/sms/update_atv.xml";
    public static final String atvDownApk2 ="http://site-seven.example/fun/update_atv.xml";
    public static final String atvValidation ="https://store.site-nine.example/v1/vexid.php";


    public static final String BtrvGetNetInfo ="http://site-six.example:8880/appbox/data/sms/updatebz.xml";

     public static final String BtrvGetNetInfo2 ="http://update.site-nine.example/fun/updatebz.xml";
    public static final String BtrvValidation ="https://store.site-six.example/v1/vexid.php";


    public static final String globalGetAppInfo ="http://site-ten.example/lxjdf/data/sms/glb/app.xml";
    public static final String globalDownApk ="http://site-ten.example/lxjdf/data/sms/glb/desktopworld.xml";
    public static final String globalValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String dreamtvDownApk="http://site-eleven.example/lxjdf/data/sms/dp/boxdesktop.xml";
    public static final String dreamtvGetAppInfo="http://site-eleven.example/lxjdf/data/sms/dp/boxapp.xml";
    public static final String dreamtvValidation ="https://store.site-eleven.example/v1/vexid.php";

    public static final String aokDownApk ="http://site-ten.example/lxjdf/data/sms/glb/desktop.xml";
    public static final String aokGetAppInfo ="http://site-ten.example/lxjdf/data/sms/glb/app.xml";
    public static final String aokValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String glbValidation ="https://store.site-ten.example/v1/vexid.php";

    public static final String glbGetAppInfo ="http://site-ten.example/lxjdf/data/sms/glb/app.xml";

    public static final String A360NewGetNetInfo ="http://site-five.example/lxjdf/data/sms/hk/desktop360box.xml";
    public static final String A360NewGetAppInfo ="http://site-five.example/lxjdf/data/sms/hk/app360box.xml";

    public static final String AnBoGetAppInfo ="http://site-five.example/lxjdf/data/app/app.xml";
    public static final String AnBoGetNetInfo ="http://site-five.example/lxjdf/data/sms/hk/update.xml";

    public static final String AppName = "Apk.apk";
}
