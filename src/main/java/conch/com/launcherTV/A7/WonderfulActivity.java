package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ymex.widget.banner.Banner;
import com.jude.rollviewpager.RollPagerView;
import com.squareup.okhttp.OkHttpClient;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.BrtvAppAdapter;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.adapter.a360_AdAdater;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.view.AutoScrollTextView;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MenuAppSel;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;
import conch.com.launcherTV.pubilc.view.VerticalAdapter;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Launcher home screen. It takes focus changes both as a plain View.OnFocusChangeListener and
 * through the adapter package's OnFocusChange callback, so a view may report focus to it either
 * way.
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,
        OnFocusChange {
    /**
     * Handler message codes. Values are not unique across this list. MOVE2APP and REQUEST_STORAGE
     * are both 0, MOVE2SYS and SCAN_APP_OK are both 1, and MOVE2SETTING and GET_MAC_OVER are both
     * 3. A switch on one of these values cannot tell such a pair apart.
     */
    public static final int MOVE2APP = 0;
    public static final int MOVE2SYS = 1;
    public static final int JUMP_SYS = 2;
    public static final int MOVE2SETTING = 3;
    public static final int HIDE_SCROLL_MSG = 4;
    public static final int SHOW_SCROLL_MSG = 5;
    public static final int DOWNLOAD_NEW_APP = 6;
    public static final int SHOW_UPDATE_MSG = 7;
    public static final int UNINSTALL_APP = 8;
    public static final int CHANGE_APP_ITEM_POS = 9;
    public static final int GET_MAC_OVER = 3;
    public  static final int KEYTIME =16 ;
    public  static final int  DOWNLOADNUM=17 ;
    public  static final int  HIDE_DOWS=18 ;

    public  static  final int  FIRST_START=20;


    public  static final  int  IS_Validation=21;

    public static final int SCAN_APP_OK = 1;
    public static final int LOAD_AD = 50;
    public static final int HOTKEY = 51;
    public static final int REQUEST_STORAGE = 0;


    /**
     * Codes 65 to 73 mix private and public constants. LAUNCH_DEF (72), declared further down,
     * also belongs to this run, so check it before reusing a number here.
     */
    private static final int GET_APPS_OVER = 65;
    private static final int SHOW_APP_MSG = 69;
    private static final int VERIFY_USER = 68;
    private static final int GET_APPS_SIZE_OVER = 67;



    public static final int SHOW_INSTALL_MSG = 71;
    public static final int UPDATE_VIEW_STATUS  = 73;

    private static final String TAG = "FunTv/Main";

    private Context ctx;
    private Context context;
    /**
     * These six are blank finals. Every constructor must assign each of them exactly once, or the
     * class does not compile.
     */
    private final String STORAGE_PATH;
    private final String SDCARD_FILE_NAME;
    private final String UDISK_FILE_NAME;
    private final String net_change_action;
    private final String wifi_signal_action;
    private final String outputmode_change_action;

    private PackageManager pm;
    private DBHelper dbHelper;
    private List<String> engnames;
    private List<String> cnnames;
    private List<String> twnames;
    private List<AddAPPItem> sysApps;
    private List<AddAPPItem> mainApps;
    private List<Integer> pos;
    private List<String> attrs;
    private RelativeLayout rl;
    private BrtvAppAdapter appAdapter;
    private GridView spYyToolGridV;
    private GridView tjGridV;  //APP  推荐应用
    private ImageView tjImgV;
    private LinearLayout titleSecondV;
    private TextView timeV;
    private TextView snV;
    private TextView downloadV;
    private TextView updateTextV;
    private TextView verTextV;
    private ImageView sdcardV;
    private ImageView uDiskV;
    private ImageView wifiV;
    private ImageView ethV;
    private RelativeLayout leftGroupV;
    private RelativeLayout tipsLayoutV;
    private LinearLayout activity_add_focus;
    private FrameLayout scrollTextRootV;
    private AutoScrollTextView scrollTextView;
    private RollPagerView mViewPager;
    private VerticalViewPager verViewPager;
    private RecyclerViewBridge mRecyclerViewBridge;
    private FrameLayoutImageSelecter imgSelV;
    private MainUpView mainUpView;
    public OkHttpClient client;
    private MenuAppSel menuAppSelDialog;

    private VerticalAdapter verAdapter;
    private a360_AdAdater adAdater;
    private GLAppAdapter glAdapter;
    private GridView glGridV;
    private HorizontalScrollView horizontalview;

    private RelativeLayout wallerBtnV;
    private RelativeLayout bluetoothBtnV;
    private RelativeLayout wifiBtnV;
    private RelativeLayout dateBtnV;
    private RelativeLayout disPlayBtnV;
    private RelativeLayout languageBtnv;
    private RelativeLayout uninstallBtnV;
    private RelativeLayout soundBtnV;
    private RelativeLayout settingBtnV;
    private RelativeLayout updateBtnV;

    private ImageView wallerBtnIm;
    private ImageView bluetoothBtnIm;
    private ImageView wifiBtnIm;
    private ImageView dateBtnIm;
    private ImageView disPlayBtnIm;
    private ImageView languageBtnIm;
    private ImageView uninstallBtnIm;
    private ImageView soundBtnIm;
    private ImageView settingBtnIm;
    private ImageView updateBtnIm;

    private TextView wallerBtnTv;
    private TextView bluetoothBtnTv;
    private TextView wifiBtnTv;
    private TextView dateBtnTv;
    private TextView disPlayBtnTv;
    private TextView languageBtnTv;
    private TextView uninstallBtnTv;
    private TextView soundBtnTv;
    private TextView settingBtnTv;
    private TextView updateBtnTv;

    private RelativeLayout settingListV;

    private RelativeLayout[] rootVArr;
    /**
     * Static, so one array is shared by every instance of this activity. It stays reachable after
     * the instance that filled it is destroyed.
     */
    private static TextView[] kindTitleVArr;

    private ImageView appshop;
    private ImageView mysetting;
    private ImageView mydesktop;
    private ImageView myapps;
    public View focusV;
    public View noFocusV;
    public  View pFocusV;
    public View pNoFocusV;

    private Banner banner;
    private Animation bigAnim;
    private AppAdapter adapter;
    public boolean isADFocus;
    private StringBuffer StrkeyCode;
    private String keyCodeAdd;
    private int Icount;
    private long[] msgTimeArr;
    private Handler handler;
    private View oldSettingItem;
    private CustomProgressBar customProgressBar;
    private TextView leftItemText1;
    private TextView leftItemText2;
    private TextView leftItemText3;
    private TextView leftItemText4;
    private LinearLayout leftItemV1;
    private LinearLayout leftItemV2;
    private LinearLayout leftItemV3;
    private LinearLayout leftItemV4;
    private boolean marketBtnPress;
    private ImageView imageView;

    private int titleIndex;
    private int homeAppMod;
    private int sysAppMod;
    private int PageCount;
    private int index;
    private ImageView shop_titile_bg;
    private RelativeLayout shop_tips;
    private TextView tv_time_interval;
    private TextView tv_shop_tips;

    /**
     * Static and public, so it holds whichever instance last assigned it. Other classes reach it
     * without a reference to this activity.
     */
    public static MHandler mHandler;
    private LinearLayout mLl_parent;
    private List<MGridView> mLists;
    private  List<MarketPage> all ;

    private  static  final  int  LAUNCH_DEF=72;

    private boolean initLayoutOK;
    private boolean[] scanAppOver;
    private ReadWriteLock rwl;
    private BlockingQueue<Runnable> queue;
    private ThreadPoolExecutor executor;

    private APPItem changeStatusAppItem;

    DisplayMetrics dm;
    int screenHeight;
    int screenWidth;
    private List<AppUpdateData> listAppUpdateData;

    private int getAppSizeCount;

    /**
     * A second lock, queue and executor, separate from rwl, queue and executor above. The two sets
     * are independent, so holding one lock does not exclude work guarded by the other.
     */
    private ReadWriteLock shoprwl;
    private BlockingQueue<Runnable> shopqueue;
    private ThreadPoolExecutor shopexecutor;

    private int needGetSizeCount;
    private HashMap<String, String> appSizeMap;
    private String curAttr;
    private int attrNum;
    public RelativeLayout rl_shop_pws;

    private List<AppUpdateData> appRank_2;

    List<String> verlist;
    List<String> Urllist;

   public  static  final  String GOSHOP="000000";
    public  static  final  String ISSHOPICON="333333";


     private  String  defLaunchApp;
    private  String  defOpenUrl;



    private String newUrl;

    private boolean isShopPower = false;

    private boolean firstInto=false;
    private  boolean isValidation=false;


    private boolean isShowShop=false;

    private int curSelIndex;
     private int sysNum;
     private int homeNum;

     private  int positions=0;


     public  TextView shop_pws;

    private int pageIndex;
    private boolean netInfoThOver;
    private boolean netInfoThStart;
    private boolean REQUEST_PERMISSION;
    private String memPath;

    private BroadcastReceiver mediaReceiver;
    private BroadcastReceiver netReceiver;
    private BroadcastReceiver appReceiver;
    private boolean is24hFormat;
    private  StorageDialog storageDialog;
    private StorageCheckDialog storageCheckDialog;

    View.OnClickListener setLifeFunctionOnClickListener;
    View.OnClickListener setVOnClickListener;
}
