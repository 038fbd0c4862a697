/*
 * Runs a TV launcher screen whose data comes from worker threads and reaches the views through
 * MHandler messages or runOnUiThread. At start, GetAppTh and GetSysAppTh rebuild the home and
 * system lists from the package orders saved in LocalShare. Their SCAN_APP_OK messages make
 * getSysAppList cut the chosen list into pages of GridViews inside the vertical pager. Once a
 * network link is seen, VerifyTh queries the check endpoint and then starts GetNetInfoTh, which
 * fetches banner, notice and update data and queues DownApkTh and UpdateAppTh on a one-worker
 * executor; a 302 answer also sends VERIFY_USER, which starts GetShopAppTh to fill the shop
 * titles. Broadcast receivers rerun the same paths on package, storage, network and clock changes,
 * and the key handlers share index, positions, titleIndex, pageIndex, curSelIndex, focusV and
 * noFocusV to know which page, cell and list they act on.
 */
package conch.com.launcherTV.A7;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ymex.widget.banner.Banner;
import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;
import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.squareup.okhttp.OkHttpClient;
import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.BrtvAppAdapter;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.adapter.a360_AdAdater;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.aok.SelfMainActivity;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.ViewHolder;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.utils.SysTime;
import conch.com.launcherTV.pubilc.utils.Utils;
import conch.com.launcherTV.pubilc.view.AutoScrollTextView;
import conch.com.launcherTV.pubilc.view.CustomProgressBar;
import conch.com.launcherTV.pubilc.view.MenuAppSel;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;
import conch.com.launcherTV.pubilc.view.VerticalAdapter;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import org.xmlpull.v1.XmlPullParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Launcher home screen. It takes focus changes both as a plain View.OnFocusChangeListener and
 * through the adapter package's OnFocusChange callback, so a view may report focus to it either
 * way.
 *
 * Launcher home screen. A left menu of four items switches between the desktop apps, the system
 * apps, the app market and the settings panel, and receivers keep the time, network, storage and
 * app lists current.
 *
 * TV launcher page driven by the D-pad. Focus moves between the banner, four left items, a paged
 * app grid and a column of right-side buttons. This is done mostly by switching each group's
 * focusability on and off, while imgSelV marks the focused item.
 *
 * Launcher home screen. A single selector frame (imgSelV) slides over whichever left-column item,
 * app grid cell or settings button has focus. Focus is saved while the window loses focus and
 * restored when it comes back.
 *
 * Screen with a four-item left menu and a vertical pager of app grids. The menu key on a grid
 * opens a dialog that moves the selected app between the first two categories or uninstalls it.
 *
 * Market screen showing app pages in three grids: tjGridV for title 0, spYyToolGridV for titles 1
 * to 3, and glGridV for title 4.
 *
 * 程序主界面类，主要功能有展示常用应用和系统应用列表。
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener,
        OnFocusChange {
    /**
     * The menu dialog listener below matches MenuAppSel's own constants rather than these. Of this
     * group, MHandler handles SHOW_SCROLL_MSG, HIDE_SCROLL_MSG and SHOW_UPDATE_MSG by name.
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
    /**
     * GET_MAC_OVER has the value 3, the same as MOVE2SETTING; MHandler reads a message with what 3
     * as the MAC and version bundle that GetMacTh sends.
     */
    public static final int GET_MAC_OVER = 3;
    /**
     * MHandler matches KEYTIME, FIRST_START and IS_Validation by their literal values 16, 20 and
     * 21, and matches DOWNLOADNUM and HIDE_DOWS by name.
     */
    public  static final int KEYTIME =16 ;
    public  static final int  DOWNLOADNUM=17 ;
    public  static final int  HIDE_DOWS=18 ;

    public  static  final int  FIRST_START=20;


    public  static final  int  IS_Validation=21;

    /**
     * GetAppTh and GetSysAppTh each send SCAN_APP_OK, so MHandler receives it twice per scan, once
     * for each finished list.
     */
    public static final int SCAN_APP_OK = 1;
    public static final int LOAD_AD = 50;
    /**
     * HOTKEY is posted once from onCreate. MHandler then launches the package saved under the
     * selfStarting key, when one is saved.
     */
    public static final int HOTKEY = 51;
    public static final int REQUEST_STORAGE = 0;


    /**
     * These private codes are sent and matched as bare numbers. 65 follows the processing of title
     * 0 in GetShopAppTh, 67 follows the copy of app sizes, 68 comes from sendMsg(VERIFY_USER), and
     * 69 carries toast text under the content key.
     */
    private static final int GET_APPS_OVER = 65;
    private static final int SHOW_APP_MSG = 69;
    private static final int VERIFY_USER = 68;
    private static final int GET_APPS_SIZE_OVER = 67;


    /**
     * Code 71 opens the installer on files/Apk.apk when the message carries a bundle.
     */
    public static final int SHOW_INSTALL_MSG = 71;
    public static final int UPDATE_VIEW_STATUS  = 73;

    private static final String TAG = "FunTv/Main";

    /**
     * ctx is the application context, used for resources, the package manager, the database helper
     * and shop file output. context holds the activity itself.
     */
    private Context ctx;
    private Context context;

    private PackageManager pm;
    private DBHelper dbHelper;
    /**
     * These name lists are filled by GetShopAppTh from the shop XML. initTitleV and MHandler code
     * 65 pick one of them by the R.string.language value, and the title focus listener finds a
     * title's index by looking its text up in the same list.
     */
    private List<String> engnames;//顶部属性  英文
    private List<String> cnnames;//顶部属性  中文
    private List<String> twnames;//顶部属性  繁体
    // 系统
    /*Menu应用程序*/
    private List<AddAPPItem> sysApps;
    // 主页桌面
    /*添加应用*/
    private List<AddAPPItem> mainApps;// 默认的APP
    /**
     * Selected cell per page of the current list, one entry per page. getSysAppList clears it and
     * adds a 0 for each page; onItemSelected writes the cell with pos.set(index, position).
     */
    private List<Integer> pos;
    private RelativeLayout rl;
    /*APP适配器*/
    private BrtvAppAdapter appAdapter;
    /**
     * Grid for shop titles 1 to 3. The key handlers treat it as six columns of two rows, twelve
     * apps per page.
     */
    private GridView spYyToolGridV;//非推荐应用那一栏
    //推荐应用那一栏
    // 推薦
    private GridView tjGridV;  //APP  推荐应用
    //推荐
    private ImageView tjImgV;// 推荐
    /**
     * Row that initTitleV fills with one TextView per shop title, in title order.
     */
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
    private RelativeLayout tipsLayoutV;//更新提示的容器
    /**
     * Banner panel. Its visibility also tells the grid key handlers which list is shown: the first
     * left item makes it visible with the home list, the second hides it with the system list, so
     * LEFT and RIGHT use four or six columns to match.
     */
    private LinearLayout activity_add_focus;
    private FrameLayout scrollTextRootV;
    /**
     * Scrolling notice; MHandler starts it on SHOW_SCROLL_MSG and stops it on HIDE_SCROLL_MSG
     * after the delay the notice carries.
     */
    private AutoScrollTextView scrollTextView;
    private RollPagerView mViewPager;
    //竖向viewpager
    /*所有移动布局的接口*/
    private VerticalViewPager verViewPager;
    /**
     * Effect bridge of mainUpView, given the wonder_app_select frame image in initViews.
     */
    private RecyclerViewBridge mRecyclerViewBridge;
    /*左侧菜单查找到焦点的时候移动蓝色源*/
    //移动图标
    private FrameLayoutImageSelecter imgSelV;//焦点移动框
    private MainUpView mainUpView;
    /**
     * OkHttp client with a 30-second connect timeout, built in onCreate; the network threads here
     * open URLConnection objects directly.
     */
    public OkHttpClient client;
    /*接收按键进行选择手动选择弹出的菜单*/
    private MenuAppSel menuAppSelDialog;

    /*移动布局的适配器*/
    private VerticalAdapter verAdapter;
    private a360_AdAdater adAdater;
    private GridView glGridV;//最右边的管理栏目
    private HorizontalScrollView horizontalview;

    /**
     * The ten setting buttons. initListeners wires each one to onFocusChange, which moves the
     * frame and swaps its look, and to setVOnClickListener, which opens its screen.
     */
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

    /**
     * Icon and label of each setting button; onFocusChange swaps the icon between its plain and
     * "2" image and the label between black and white.
     */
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

    /**
     * Panel holding the setting buttons. The fourth left item shows it and the first two left
     * items hide it.
     */
    private RelativeLayout settingListV;
    /**
     * Shop title views, built by initTitleV with attrNum entries. Handlers index it by titleIndex,
     * and by attrNum - 1 for the last title.
     */
    private static TextView[] kindTitleVArr;

    /**
     * Left item icons. A click sets the icon2 image on the clicked item and the icon1 image on the
     * others.
     */
    private ImageView appshop;
    private ImageView mysetting;
    private ImageView mydesktop;
    private ImageView myapps;

    private Banner banner;//banner控件
    private Animation bigAnim;
    /**
     * Setting button last clicked. onRestart puts focus and the frame back on it when the fourth
     * left item was the active one.
     */
    private View oldSettingItem;
    /**
     * Progress range 0 to 100, set in initViews along with its colour.
     */
    private CustomProgressBar customProgressBar;
    /**
     * Left item labels: the active item's label is white and the others are black.
     */
    private TextView leftItemText1;
    private TextView leftItemText2;
    private TextView leftItemText3;
    private TextView leftItemText4;
    /*左侧菜单第三项*/
    private LinearLayout leftItemV3;//推荐应用那一栏的item
    /*左侧菜单第四项*/
    private LinearLayout leftItemV4;
    private ImageView imageView;
    /*页码的总数*/
    private int PageCount;
    /**
     * Shop header background. loadTJGridData shows it together with tipsLayoutV when the third
     * left item is active, and the other left items hide it.
     */
    private ImageView shop_titile_bg;
    //商店提示相关
    private RelativeLayout shop_tips;//缺省状态
    /**
     * Shows SysTime.getTimeSlot() beside the clock; updateTime sets it.
     */
    private TextView tv_time_interval;
    /**
     * VerifyTh writes the no-permission notice here when the check does not answer with 302.
     */
    private TextView tv_shop_tips;
    private LinearLayout mLl_parent;
    /*GridView集合*/
    private List<MGridView> mLists;

    /**
     * Code 72 opens defLaunchApp, or defOpenUrl in a VIEW intent, when VerifyTh finds no MAC.
     */
    private  static  final  int  LAUNCH_DEF=72;

    /**
     * Display metrics and screen size, read once in onCreate and logged.
     */
    DisplayMetrics dm;
    int screenHeight;
    int screenWidth;
    private List<AppUpdateData> listAppUpdateData;
    /**
     * Maps package name to formatted code size. The size observers fill it on binder threads and
     * ProgressAppSizeTh reads it.
     */
    private HashMap<String, String> appSizeMap;
    /**
     * Text of the focused shop title, used to find the title's index in the names list of the
     * current language.
     */
    private String curAttr;
    /**
     * Password box. MHandler code 16 hides it and clears both shop_pws and the typed key buffer.
     */
    public RelativeLayout rl_shop_pws;//密码

    List<String> verlist;
    List<String> Urllist;

   public  static  final  String GOSHOP="000000";
    public  static  final  String ISSHOPICON="333333";


     //密码框
     public  TextView shop_pws;

	private final String STORAGE_PATH = "/storage";
	private final String SDCARD_FILE_NAME = "sdcard";
	private final String UDISK_FILE_NAME = "udisk";

	private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
	private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
	private final String outputmode_change_action = "android.amlogic.settings.CHANGE_OUTPUT_MODE";
	/**
	 * Follows window focus. onFocusChange ignores every event while it is false, so focus changes
	 * before the window first gains focus move no frame and change no colours.
	 */
	private boolean initLayoutOK = false;

	/**
	 * GetAppTh sets [0] and GetSysAppTh sets [1] once their lists are built. SCAN_APP_OK reads
	 * them when a left item holds focus.
	 */
	private boolean[] scanAppOver = { false, false };

	private ReadWriteLock rwl = new ReentrantReadWriteLock();
	/**
	 * One worker with an unbounded queue, so DownApkTh and UpdateAppTh tasks run one at a time in
	 * the order queued. Each task is wrapped in a Thread object, which the pool runs as a plain
	 * Runnable without starting it.
	 */
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10,
			TimeUnit.MINUTES, queue);

	/**
	 * Shop panels: [0] holds the title-0 grid, [1] the grid shared by titles 1 to 3, and [2] the
	 * last title's grid. A focused title shows its own panel and hides the others.
	 */
	private RelativeLayout[] rootVArr = new RelativeLayout[3];

	// leftGroup 焦点
	private RelativeLayout leftGroupV = null;

	/*页码的索引*/
	private int index = 0;

	/**
	 * focusV decides where RIGHT from a left item goes. noFocusV holds the left item that last
	 * received a key.
	 *
	 * focusV and noFocusV track the live left-column focus. pFocusV and pNoFocusV hold copies of
	 * them while the window is unfocused.
	 */
	public View focusV = null;
	public View noFocusV = null;
	public View pFocusV = null;
	public View pNoFocusV = null;

	/**
	 * True while the banner holds focus. onRestart then leaves the frame image as it is.
	 */
	public boolean isADFocus = false;
	private StringBuffer StrkeyCode = new StringBuffer();
	/**
	 * Digits typed into the password box; MHandler code 16 clears it.
	 */
	private String keyCodeAdd = "";

	/**
	 * CheckScrollMsgTimeTh reads entry 1 as the notice end time.
	 */
	private long[] msgTimeArr = new long[2];

	/**
	 * UpdateAppList threads synchronize on this object.
	 */
	private Handler handler = new Handler();

	/**
	 * When set, onFocusChange drops the next focus event and clears the flag.
	 */
	private boolean marketBtnPress = false;

	/**
	 * netInfoThStart turns true as soon as VerifyTh runs, and nothing here turns it back, so once
	 * a check has begun updateStatus starts no more. netInfoThOver records whether GetNetInfoTh
	 * parsed its XML through to the end.
	 */
	private boolean netInfoThOver = false;
	private boolean netInfoThStart = false;
	private boolean REQUEST_PERMISSION = true;

	/**
	 * Folder for shop APK downloads, set in shopCreate. It is the external storage root with a
	 * trailing separator when that storage is mounted, and otherwise the app files dir without
	 * one.
	 */
	private String memPath = null;

	// 应用在哪个页面
	private int titleIndex = 0;//顶部属性被选项

	/**
	 * Number of shop titles in the shop XML. Title 0 shows ten apps per page, titles in between
	 * show twelve, and the last title, attrNum - 1, is the local installed list with six per page.
	 */
	private int attrNum = 0;//属性个数


	/**
	 * Count of size replies so far. PkgSizeObserver starts ProgressAppSizeTh when it reaches
	 * needGetSizeCount and then resets it to zero.
	 */
	private int getAppSizeCount = 0;
	private int needGetSizeCount = 0;//还需获取大小的app个数

	//按键选择到第几个
	//当前选中position
	private int curSelIndex = 0;// 当前固定item选中状态

	/**
	 * A change redraws a cell only when it falls on the visible title and page.
	 */
	// 应用在页面中的哪个页
	private int pageIndex = 0;

	private ReadWriteLock shoprwl = new ReentrantReadWriteLock();
	/**
	 * Three workers share this unbounded queue, so up to three ShopDownApkTh downloads run at once
	 * and the rest wait their turn.
	 */
	private BlockingQueue<Runnable> shopqueue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor shopexecutor = new ThreadPoolExecutor(3, 3, 10,
			TimeUnit.MINUTES, shopqueue);
	/**
	 * Copy of the last-title app whose status 1 was switched to -1 while it was selected. It keeps
	 * the original status so that status can be put back when selection or focus leaves the cell.
	 */
	private APPItem changeStatusAppItem = null;
	private GLAppAdapter glAdapter = null;
	private AppAdapter adapter = null;
	/**
	 * Fallback package, opened when a launch fails or when VerifyTh finds no MAC. defOpenUrl is
	 * opened in a VIEW intent when this package has no launch intent.
	 */
	private String defLaunchApp = "com.android.vending";
	private String defOpenUrl = "https://play.google.com";
	/**
	 * Endpoint that VerifyTh queries with the MAC and time headers.
	 */
	private String newUrl = "https://shop.example/v1/check.php";

	private boolean firstInto = false;
	private int Icount = 0;
	private boolean isShopPower = true;//商店权限
	private boolean isShowShop = false;
	/**
	 * VerifyTh sets this on a 302 answer. The third left item opens the market activity only when
	 * it is true, and MHandler code 21 queues the held downloads only when it is true.
	 */
	private boolean isValidation = false;//联网验证

	/**
	 * Apps with rank 2 in the desktop XML, held here until code 21 queues their downloads.
	 */
	private List<AppUpdateData> appRank_2 = new ArrayList<AppUpdateData>();

	// 桌面程序布局放置显示的个数
	private int homeNum = 12;
	// 系统程序布局放置显示的个数
	private int sysNum = 18;
	// 当前item 的 index
	/*当前选中项的位置*/
	private int positions = 0;

	// 重新大小内容
	private int homeAppMod = 12;
	/**
	 * homeAppMod and sysAppMod set the page sizes for the DMgr page counts. They equal homeNum and
	 * sysNum, which cut the pages, so both counts agree. Example: 19 system apps give 19 / 18 = 1,
	 * plus 1 for the remainder, so two pages.
	 */
	private int sysAppMod = 18;

	/**
	 * Registered in onCreate with the file scheme, because media broadcasts carry a file Uri.
	 */
	private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			// updateStorageStatus rescans /storage whatever flag it is given, so eject, unmount
			// and mount all lead to a fresh check of the USB icon.
			if ("android.intent.action.MEDIA_EJECT".equals(action)
					|| "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
				updateStorageStatus(false);
			} else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
				updateStorageStatus(true);
			}
		}
	};

	/**
	 * Handles the clock, connectivity, wifi signal and external-apps broadcasts registered in
	 * onCreate.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			// TIME_SET is the action string of ACTION_TIME_CHANGED. It is tested in its own if, so
			// after updating the clock it also reaches the final else below and refreshes the
			// network icons.
			if (action.equals("android.intent.action.TIME_SET")) {
				updateTime();
				new CheckScrollMsgTimeTh().start();
			}
			if (action.equals("android.intent.action.TIME_TICK")) {
				updateTime();
				new CheckScrollMsgTimeTh().start();
			} else if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)
					|| "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
				// Each changed package gets its own UpdateAppList thread.
				String[] packageNames = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
				for (String packageName : packageNames) {
					new UpdateAppList(packageName).start();
				}
			} else {
				// Connectivity and RSSI broadcasts land here and redraw the wifi and ethernet
				// icons.
				updateStatus();
			}
		}
	};

	/**
	 * Handles package add, change and remove broadcasts for both the launcher lists and the shop
	 * lists.
	 */
	private BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if ("android.intent.action.PACKAGE_CHANGED".equals(action)
					|| "android.intent.action.PACKAGE_REMOVED".equals(action)
					|| "android.intent.action.PACKAGE_ADDED".equals(action)) {
				// Package broadcasts carry package:<name>, so the scheme-specific part is the
				// package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
					try {
						// appAdapter is the adapter of the last page that getSysAppList built. The
						// probe item carries only the package name.
						appAdapter.remove(new AddAPPItem(null, packageName, null, 0));
						// 当前页删空后退回上一页
						verViewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								// After a second, if that page has emptied, the list for the left
								// item in noFocusV is rebuilt with DMgr.curPageIndex one lower,
								// not below zero. Example: curPageIndex 2 becomes 1; at 0 it stays
								// 0, so no rebuild runs.
								if (appAdapter.getCount() == 0) {
									int page = DMgr.curPageIndex - 1;
									if (page < 0) {
										page = 0;
									}
									if (noFocusV == leftItemV1) {
										if (page != DMgr.curPageIndex) {
											DMgr.curPageIndex = page;
											LogDog.d("========================================");
											getSysAppList(mainApps, 1);
										}
									} else if (noFocusV == leftItemV2
											&& page != DMgr.curPageIndex) {
										DMgr.curPageIndex = page;
										LogDog.d("========================================");
										getSysAppList(sysApps, 2);
									}
								}
							}
						}, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs for add, change and remove alike: UpdateAppList updates the home and system
				// lists, and shopSppReceiver updates the shop lists.
				new UpdateAppList(packageName).start();
				shopSppReceiver(context, intent);
			}
		}
	};

	private boolean is24hFormat = false;
	private StorageCheckDialog storageCheckDialog = null;
	private StorageDialog storageDialog = null;

	/**
	 * Reads the MAC without colons and this app's version name off the UI thread, then hands both
	 * to MHandler to show in the corner labels. verName is null when the lookup fails.
	 */
	class GetMacTh extends Thread {

		@Override
		public void run() {

			String lan_mac = ObtainMac.findMac().replace(":", "")
					.replaceAll(":", "");
			String verName;
			try {
				verName = DesktopMainApp.getAppCtx().getPackageManager()
						.getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
				verName = null;
				Log.e("FunTv/Main", "get verName err");
			}
			Bundle bundle = new Bundle();
			bundle.putString("lan-mac", lan_mac);
			bundle.putString("vername", verName);
			Message msg = new Message();
			// GET_MAC_OVER marks this bundle of MAC and version name for MHandler.
			msg.what = GET_MAC_OVER;
			msg.setData(bundle);
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Click handler for the four left items. noFocusV takes the previous focusV and focusV takes
	 * the clicked item; focusV later decides where RIGHT goes from the left column. index resets
	 * to the first pager page.
	 */
	View.OnClickListener setLifeFunctionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View mView) {

			index = 0;
			noFocusV = focusV;
			focusV = mView;
			int id = mView.getId();
			switch (id) {
			case R.id.main_page_left_first_item:
				leftItemText1.setTextColor(getResources().getColor(
						R.color.white));
				// DMgr.curPageIndex restarts at page 0 each time the list is switched.
				DMgr.curPageIndex = 0;
				if (!verViewPager.isShown())
					verViewPager.setVisibility(View.VISIBLE);
				// An empty home list hides the pager instead of building pages for it.
				if (mainApps != null && mainApps.size() > 0) {
					getSysAppList(mainApps, 1);
				} else {
					verViewPager.setVisibility(View.GONE);
				}
				tipsLayoutV.setVisibility(View.GONE);
				shop_tips.setVisibility(View.GONE);
				shop_titile_bg.setVisibility(View.GONE);
				settingListV.setVisibility(View.GONE);

				// Each case sets the icon2 image and white label on its own item, and the icon1
				// image with black labels on the other items.
				mydesktop.setImageResource(R.mipmap.wonder_home_icon2);
				activity_add_focus.setVisibility(View.VISIBLE);
				myapps.setImageResource(R.mipmap.wonder_myapp_icon1);
				leftItemText2.setTextColor(getResources().getColor(
						R.color.black));
				appshop.setImageResource(R.mipmap.wonder_appshop_icon1);
				leftItemText3.setTextColor(getResources().getColor(
						R.color.black));
				mysetting.setImageResource(R.mipmap.wonder_setting_icon1);
				leftItemText4.setTextColor(getResources().getColor(
						R.color.black));
				break;
			case R.id.main_page_left_second_item:
				if (!verViewPager.isShown())
					verViewPager.setVisibility(View.VISIBLE);
				// The banner panel hides while the system list is shown; the grid key handlers
				// read that as the six-column layout.
				activity_add_focus.setVisibility(View.GONE);
				leftItemText2.setTextColor(getResources().getColor(
						R.color.white));
				DMgr.curPageIndex = 0;
				if ((sysApps != null && sysApps.size() > 0)) {
					LogDog.d("========================================");
					getSysAppList(sysApps, 2);
				} else {
					verViewPager.setVisibility(View.GONE);
				}
				tipsLayoutV.setVisibility(View.GONE);
				shop_tips.setVisibility(View.GONE);
				shop_titile_bg.setVisibility(View.GONE);
				settingListV.setVisibility(View.GONE);
				myapps.setImageResource(R.mipmap.wonder_myapp_icon2);
				mydesktop.setImageResource(R.mipmap.wonder_home_icon1);
				leftItemText1.setTextColor(getResources().getColor(
						R.color.black));
				appshop.setImageResource(R.mipmap.wonder_appshop_icon1);
				leftItemText3.setTextColor(getResources().getColor(
						R.color.black));

				mysetting.setImageResource(R.mipmap.wonder_setting_icon1);
				leftItemText4.setTextColor(getResources().getColor(
						R.color.black));
				break;

			case R.id.main_page_left_third_item:
				// The third item changes nothing on this screen. It opens the market activity when
				// VerifyTh granted access, and otherwise launches the fixed package given here.
				if (isValidation) {
					Intent intent = new Intent(WonderfulActivity.this,
							HKE360MarketOneMainActivity.class);
					startActivity(intent);
				} else {
					launchAppFromPackage("com.android.vending");
				}

				break;
			case R.id.main_page_left_fourth_item:
				DMgr.curPageIndex = 0;
				verViewPager.setVisibility(View.GONE);
				tipsLayoutV.setVisibility(View.GONE);
				shop_tips.setVisibility(View.GONE);
				shop_titile_bg.setVisibility(View.GONE);
				settingListV.setVisibility(View.VISIBLE);

				mysetting.setImageResource(R.mipmap.wonder_setting_icon2);
				activity_add_focus.setVisibility(View.GONE);

				leftItemText4.setTextColor(getResources().getColor(
						R.color.white));
				mydesktop.setImageResource(R.mipmap.wonder_home_icon1);
				leftItemText1.setTextColor(getResources().getColor(
						R.color.black));
				myapps.setImageResource(R.mipmap.wonder_myapp_icon1);
				leftItemText2.setTextColor(getResources().getColor(
						R.color.black));
				appshop.setImageResource(R.mipmap.wonder_appshop_icon1);
				leftItemText3.setTextColor(getResources().getColor(
						R.color.black));
			// The fourth case has no break and falls into default, which only breaks.
			default:
				break;
			}
		}
	};

	/**
	 * Click handler for the setting buttons. Most open a settings activity through
	 * launchSysSettingV's "package/.Class" string; sound opens SelfMainActivity, uninstall opens
	 * UninstallActivity, and update and waller launch fixed packages through launchAppFromPackage.
	 */
	View.OnClickListener setVOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Kept so onRestart can return focus to the button that opened another screen.
			oldSettingItem = v;
			switch (v.getId()) {
			case R.id.setting_wifi_v:
				launchSysSettingV("com.android.settings/.Settings$WifiSettingsActivity");
				break;
			case R.id.setting_bluetooth_v:
				launchSysSettingV("com.android.settings/.Settings$BluetoothSettingsActivity");
				break;
			case R.id.setting_display_v:
				launchSysSettingV("com.android.settings/.Settings$DisplaySettingsActivity");
				break;
			case R.id.setting_sound_v:
				Intent intent = new Intent(WonderfulActivity.this,
						SelfMainActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_date_v:
				launchSysSettingV("com.android.settings/.Settings$DateTimeSettingsActivity");
				break;
			case R.id.setting_language_v:
				launchSysSettingV("com.android.settings/.Settings$InputMethodAndLanguageSettingsActivity");
				break;
			case R.id.setting_setting_v:
				launchSysSettingV("com.android.settings/.Settings");
				break;
			case R.id.setting_uninstall_v:
				Intent in = new Intent(WonderfulActivity.this,
						UninstallActivity.class);
				startActivity(in);
				break;
			case R.id.setting_update_v:
				launchAppFromPackage("com.softwinner.update");
				break;
			case R.id.setting_waller_v:
				launchAppFromPackage("com.softwinner.TvdFileManager");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wonderful_activity_main);

		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LogDog.d("=====Width:" + screenWidth + "  Height:" + screenHeight);

		ctx = getApplicationContext();
		context = WonderfulActivity.this;
		client = new OkHttpClient();
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		pm = ctx.getPackageManager();
		// mHandler must exist before the threads below start, because they post to it. It is
		// static, so the instance created last owns it.
		mHandler = new MHandler();
		// Views are bound and wired before any thread or receiver can touch them.
		initViews();
		initListeners();
		// GetMacTh and GetAppTh start now; GetAppTh starts GetSysAppTh itself after pruning the
		// saved system order.
		new GetMacTh().start();
		new GetAppTh().start();
		// HOTKEY with no delay still goes through the message queue, so it runs after onCreate
		// returns.
		mHandler.sendEmptyMessageDelayed(HOTKEY, 0);
		// shopCreate binds the shop grids and their listeners now; their data comes later from
		// GetShopAppTh.
		shopCreate();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file Uri, so without this scheme the filter would match none of
		// them.
		intentFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, intentFilter);


		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		//时间改变
		filter.addAction(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_CHANGED arrives with the TIME_SET action, which netReceiver tests for.
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(netReceiver, filter);

		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts use the package scheme, which the filter must name in order to match
		// them.
		packageFilter.addDataScheme("package");
		registerReceiver(appReceiver, packageFilter);
	}

    /**
     * Keeps index in step with the pager, and moves selection and frame to the first cell of each
     * newly shown page.
     */
    class MyOnPageChanger implements VerticalViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            index = i;
            LogDog.i("tvdev当前在第" + index + "页");
            // The 400 ms delay gives the new page time to lay out. getChildAt(0) returns null
            // before the grid has children, and gridImgSel then returns without moving the frame.
            verViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MGridView view = mLists.get(index);
                    if (view != null) {
                        //设置选中第一个
                        positions = 0;
                        gridImgSel(view.getChildAt(0));
                        view.setSelection(0);
                    }
                }
            }, 400);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void initViews() {

        mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
        // The bridge draws its upRect image from wonder_app_select, the same image the grid frame
        // uses.
        mainUpView.setEffectBridge(new RecyclerViewBridge());
        mRecyclerViewBridge = mainUpView.getEffectBridge();
        mRecyclerViewBridge.setUpRectResource(R.mipmap.wonder_app_select);

        verViewPager = findViewById(R.id.myviewpager);
        verViewPager.setOnPageChangeListener(new MyOnPageChanger());
        verTextV = (TextView) findViewById(R.id.ver_text_v);

        activity_add_focus = (LinearLayout) findViewById(R.id.activity_add_focus);
        mViewPager = (RollPagerView) findViewById(R.id.follPagerView_add_img);
        //密码相关
        rl_shop_pws = (RelativeLayout) findViewById(R.id.rl_shop_pws);
        shop_pws = findViewById(R.id.shop_pws);


        leftGroupV = (RelativeLayout) findViewById(R.id.main_page_left_layout);
        mLl_parent = (LinearLayout) findViewById(R.id.rl_weel_r);
        rl = (RelativeLayout) findViewById(R.id.main_page_left_layout);
        updateTextV = (TextView) findViewById(R.id.update_text_v);
        customProgressBar = (CustomProgressBar) findViewById(R.id.cpb_progressbar);
        // Progress values run from 0 to 100.
        customProgressBar.setMaxProgress(100);
        customProgressBar.setProgressColor(Color.parseColor("#706e6b"));

        scrollTextRootV = (FrameLayout) findViewById(R.id.scroll_root_view);
        scrollTextView = (AutoScrollTextView) findViewById(R.id.scroll_text_view);

        settingListV = (RelativeLayout) findViewById(R.id.setting_list_v);
        leftItemV1 = (LinearLayout) findViewById(R.id.main_page_left_first_item);
        leftItemV2 = (LinearLayout) findViewById(R.id.main_page_left_second_item);
        leftItemV3 = (LinearLayout) findViewById(R.id.main_page_left_third_item);
        leftItemV4 = (LinearLayout) findViewById(R.id.main_page_left_fourth_item);
        // The screen opens on the first item's list, before any left item has had a key.
        noFocusV = pNoFocusV = leftItemV1;
        mydesktop = (ImageView) findViewById(R.id.main_page_left_first_item_img);
        myapps = (ImageView) findViewById(R.id.main_page_left_second_item_img);
        appshop = (ImageView) findViewById(R.id.main_page_left_third_item_img);
        mysetting = (ImageView) findViewById(R.id.main_page_left_fourth_item_img);


        leftItemText1 = (TextView) findViewById(R.id.main_page_left_first_item_text);
        leftItemText2 = (TextView) findViewById(R.id.main_page_left_second_item_text);
        leftItemText3 = (TextView) findViewById(R.id.main_page_left_third_item_text);
        leftItemText4 = (TextView) findViewById(R.id.main_page_left_fourth_item_text);

        tipsLayoutV = (RelativeLayout) findViewById(R.id.tips_layout);
        shop_tips = (RelativeLayout) findViewById(R.id.shop_tips);
        shop_titile_bg = (ImageView) findViewById(R.id.shop_titile_bg);


        wallerBtnV = (RelativeLayout) findViewById(R.id.setting_waller_v);
        wifiBtnV = (RelativeLayout) findViewById(R.id.setting_wifi_v);
        disPlayBtnV = (RelativeLayout) findViewById(R.id.setting_display_v);
        soundBtnV = (RelativeLayout) findViewById(R.id.setting_sound_v);
        dateBtnV = (RelativeLayout) findViewById(R.id.setting_date_v);
        languageBtnv = (RelativeLayout) findViewById(R.id.setting_language_v);
        updateBtnV = (RelativeLayout) findViewById(R.id.setting_update_v);
        settingBtnV = (RelativeLayout) findViewById(R.id.setting_setting_v);
        bluetoothBtnV = (RelativeLayout) findViewById(R.id.setting_bluetooth_v);
        uninstallBtnV = (RelativeLayout) findViewById(R.id.setting_uninstall_v);

        wallerBtnIm = (ImageView) findViewById(R.id.setting_waller_im);
        wifiBtnIm = (ImageView) findViewById(R.id.setting_wifi_im);
        disPlayBtnIm = (ImageView) findViewById(R.id.setting_display_im);
        soundBtnIm = (ImageView) findViewById(R.id.setting_sound_im);
        dateBtnIm = (ImageView) findViewById(R.id.setting_date_im);
        languageBtnIm = (ImageView) findViewById(R.id.setting_language_im);
        updateBtnIm = (ImageView) findViewById(R.id.setting_update_im);
        settingBtnIm = (ImageView) findViewById(R.id.setting_setting_im);
        bluetoothBtnIm = (ImageView) findViewById(R.id.setting_bluetooth_im);
        uninstallBtnIm = (ImageView) findViewById(R.id.setting_uninstall_im);

        wallerBtnTv = (TextView) findViewById(R.id.setting_waller_tv);
        wifiBtnTv = (TextView) findViewById(R.id.setting_wifi_tv);
        disPlayBtnTv = (TextView) findViewById(R.id.setting_display_tv);
        soundBtnTv = (TextView) findViewById(R.id.setting_sound_tv);
        dateBtnTv = (TextView) findViewById(R.id.setting_date_tv);
        languageBtnTv = (TextView) findViewById(R.id.setting_language_tv);
        updateBtnTv = (TextView) findViewById(R.id.setting_update_tv);
        settingBtnTv = (TextView) findViewById(R.id.setting_setting_tv);
        bluetoothBtnTv = (TextView) findViewById(R.id.setting_bluetooth_tv);
        uninstallBtnTv = (TextView) findViewById(R.id.setting_uninstall_tv);

        updateBtnIm = (ImageView) findViewById(R.id.setting_update_im);
        settingBtnIm = (ImageView) findViewById(R.id.setting_setting_im);
        bluetoothBtnIm = (ImageView) findViewById(R.id.setting_bluetooth_im);
        uninstallBtnIm = (ImageView) findViewById(R.id.setting_uninstall_im);
        timeV = (TextView) findViewById(R.id.main_page_left_time);
        tv_time_interval = (TextView) findViewById(R.id.tv_time_interval);
        snV = (TextView) findViewById(R.id.sn_text_v);


        downloadV = (TextView) findViewById(R.id.download_text);


        tv_shop_tips = (TextView) findViewById(R.id.tv_shop_tips);


        wifiV = (ImageView) findViewById(R.id.main_page_wifi_v);
        sdcardV = (ImageView) findViewById(R.id.main_page_sdcard_v);
        uDiskV = (ImageView) findViewById(R.id.main_page_udisk_v);
        ethV = (ImageView) findViewById(R.id.main_page_eth_v);
        imgSelV = (FrameLayoutImageSelecter) findViewById(R.id.img_sel_v);

        banner = (Banner) findViewById(R.id.banner);

    }

    private void initListeners() {
        // All four left items and the ten setting buttons report focus to onFocusChange, which
        // moves the frame and swaps the looks of the setting buttons.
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

        // Banner focus sets isADFocus and lights the banner panel background; losing focus clears
        // both.
        banner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d("======:", "=====================123" + hasFocus);
                if (hasFocus) {
                    isADFocus = true;
                    activity_add_focus.setBackgroundResource(R.mipmap.wonder_advert_bg2);
                } else {
                    isADFocus = false;
                    activity_add_focus.setBackgroundResource(R.color.tm);
                }
            }
        });

        banner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events act here; key-up returns false untouched.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                MGridView currentGrid = null;
                switch (keyCode) {
                    // LEFT from the banner goes into the current page's grid when it has apps.
                    // Otherwise it goes to the first left item and makes all four left items
                    // focusable again, since entering a grid turns them off.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        LogDog.d("==========================");
                        if (!imgSelV.isShown())
                            imgSelV.setVisibility(View.VISIBLE);
                        if (mLists != null) {
                            if (mLists.size() > 0) {
                                currentGrid = mLists.get(index);
                            }
                            if (currentGrid != null && currentGrid.getAdapter() != null && currentGrid.getAdapter().getCount() > 0) {
                                imgSelV.setImageResource(R.mipmap.wonder_app_select);
                                currentGrid.requestFocus();
                            } else {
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
                    // UP and DOWN are consumed, so focus cannot leave the banner vertically.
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

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adUrl is indexed by the banner's current page, so it needs at least as many
                // entries as the banner has pages, or get throws. A null entry means that page
                // opens nothing, as does any click before desktop.xml has brought the list.
                if (DMgr.adUrl != null && DMgr.adUrl.get(banner.getCurrentItem()) != null) {
                    imgSelV.setImageResource(R.color.tm);
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(DMgr.adUrl.get(banner.getCurrentItem()));
                        intent.setData(content_url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DesktopMainApp.getAppCtx().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The four left items share one pattern. noFocusV takes the item on every key event, down
        // or up, and RIGHT on key down enters the content of the item last clicked (focusV), not
        // the item holding focus. Example: after clicking the second item, RIGHT on the third item
        // opens the system grid.
        leftItemV1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                noFocusV = v;
                if (event.getAction() == KeyEvent.ACTION_UP)
                    return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    // The third item has no branch here, so RIGHT after clicking it gets no extra
                    // handling.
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

        // Same handling as the first left item; the logs print which item focusV matches.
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

        // Same handling as the first left item.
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

        // Same handling as the first left item.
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

        // LEFT from this button makes the other nine setting buttons unfocusable and focuses the
        // fourth left item, so default focus search from the left column cannot land on them. DOWN
        // or RIGHT makes them focusable again. wallerBtnV itself is left untouched here, which
        // lets onFocusLeftItemV4 reach it.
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

        // LEFT from the date button does the same, its own button included; wallerBtnV is again
        // left untouched.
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
     * Moves focus from the left column into the home grid page at index. The work is posted so it
     * runs after the current key event. Selection 0 is set first, and a second post places the
     * frame once that cell exists. All four left items then turn unfocusable, so default focus
     * search from the grid cannot land on them; the grid's LEFT handler turns them back on. With
     * no home apps, or no pages yet, focus goes to the banner and the frame hides.
     */
    public void onFocusLeftItemV1() {
        if (mainApps != null && mLists != null) {
            final MGridView finalAppGridV = mLists.get(index);
            if (mainApps.size() > 0) {
                finalAppGridV.post(new Runnable() {
                    @Override
                    public void run() {
                        positions = 0;
                        imgSelV.setImageResource(R.mipmap.wonder_app_select);
                        finalAppGridV.setFocusable(true);
                        finalAppGridV.setFocusableInTouchMode(true);
                        finalAppGridV.requestFocus();

                        finalAppGridV.setSelection(0);
                        finalAppGridV.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout icon = (FrameLayout) finalAppGridV.getChildAt(0);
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
     * Same as onFocusLeftItemV1 for the system grid. It acts only when that grid is shown and has
     * apps; otherwise it does nothing and has no banner fallback.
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
     * Enters the settings panel at its first button, which is made focusable first so requestFocus
     * can take it.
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

    /**
     * On return from another screen, puts focus back where it was. For the home or system list,
     * the saved cell is restored after 200 ms and clamped to the last cell of the page. For
     * settings, the last clicked button is restored after 300 ms. Example: positions 7 on a page
     * that now holds 5 apps selects cell 4.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (focusV == leftItemV1 || focusV == leftItemV2) {
            // While the banner had focus, the frame keeps its image.
            if ( !isADFocus)
                imgSelV.setImageResource(R.mipmap.wonder_app_select);

            final MGridView appGridV = mLists.get(index);
            appGridV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogDog.d("=================:" + appGridV.getAdapter().getCount());

                    if (positions > appGridV.getAdapter().getCount() - 1) {
                        appGridV.setSelection(appGridV.getAdapter().getCount() - 1);
                        appGridV.getChildAt(appGridV.getAdapter().getCount() - 1).requestFocus();
                        gridImgSel(appGridV.getChildAt(appGridV.getAdapter().getCount() - 1));
                    } else {
                        appGridV.setSelection(positions);
                        appGridV.getChildAt(positions).requestFocus();
                        gridImgSel(appGridV.getChildAt(positions));

                    }
                }
            }, 200);


        } else if (focusV == leftItemV4 && oldSettingItem != null) {
            imgSelV.setImageResource(R.mipmap.wonder_app_select);

            oldSettingItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    oldSettingItem.requestFocus();
                    settingImgSel(oldSettingItem);
                }
            }, 300);
        }
    }


    @Override
    protected void onResume() {
        // Refreshes the clock, the network icons and the USB storage icon each time the screen
        // comes to the front.
        super.onResume();

        updateTime();
        updateStatus();
        updateStorageStatus(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the three receivers registered in onCreate, then starts a new instance of this
     * activity, so the launcher screen comes back after it is destroyed.
     */
    @Override
    protected void onDestroy() {

        unregisterReceiver(mediaReceiver);
        unregisterReceiver(netReceiver);
        unregisterReceiver(appReceiver);
        super.onDestroy();

        Intent intent = new Intent();
        intent.setClass(this,WonderfulActivity.class);
        startActivity(intent);

    }

    /**
     * BACK is consumed, so it never closes the launcher screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles focus for the left items and setting buttons. It acts only after the window has
     * focus (initLayoutOK), and it skips one event when marketBtnPress is set. On gain it moves
     * the frame: setting buttons get the app frame through settingImgSel and left items get the
     * left image through leftImgSel. Gain and loss then swap each setting button's icon and label
     * between the "2" image with white text and the plain image with black.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {

        if (!initLayoutOK) {
            return;
        }

        if (marketBtnPress) {
            marketBtnPress = false;
            return;
        }

        if (hasFocus) {
            switch (v.getId()) {
                case R.id.setting_date_v:
                case R.id.setting_language_v:
                case R.id.setting_update_v:
                case R.id.setting_setting_v:
                case R.id.setting_waller_v:
                case R.id.setting_uninstall_v:
                case R.id.setting_sound_v:
                case R.id.setting_display_v:
                case R.id.setting_bluetooth_v:
                case R.id.setting_wifi_v:
                    imgSelV.setImageResource(R.mipmap.wonder_app_select);
                    settingImgSel(v);
                    break;

                case R.id.main_page_left_fourth_item:
                case R.id.main_page_left_first_item:
                case R.id.main_page_left_second_item:
                case R.id.main_page_left_third_item:

                    imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                    leftImgSel(v);
                    break;
            }
        }

        if (hasFocus) {
            switch (v.getId()) {

                case R.id.setting_date_v:
                    dateBtnIm.setBackgroundResource(R.mipmap.wonder_date2);
                    dateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));

                    break;
                case R.id.setting_language_v:

                    languageBtnIm.setBackgroundResource(R.mipmap.wonder_language2);
                    languageBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_update_v:
                    updateBtnIm.setBackgroundResource(R.mipmap.wonder_update2);
                    updateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_setting_v:
                    settingBtnIm.setBackgroundResource(R.mipmap.wonder_setting2);
                    settingBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_waller_v:
                    wallerBtnIm.setBackgroundResource(R.mipmap.wonder_filemanager2);
                    wallerBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_uninstall_v:
                    uninstallBtnIm.setBackgroundResource(R.mipmap.wonder_uninstall2);
                    uninstallBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_sound_v:
                    soundBtnIm.setBackgroundResource(R.mipmap.wonder_voice2);
                    soundBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_display_v:
                    disPlayBtnIm.setBackgroundResource(R.mipmap.wonder_show2);
                    disPlayBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_bluetooth_v:
                    bluetoothBtnIm.setBackgroundResource(R.mipmap.wonder_bluetooth2);
                    bluetoothBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
                case R.id.setting_wifi_v:
                    wifiBtnIm.setBackgroundResource(R.mipmap.wonder_wifi2);
                    wifiBtnTv.setTextColor(ContextCompat.getColor(this,R.color.white));
                    break;
            }
        } else {
            LogDog.d();

            switch (v.getId()) {
                case R.id.setting_date_v:
                    dateBtnIm.setBackgroundResource(R.mipmap.wonder_date);
                    dateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));

                    break;
                case R.id.setting_language_v:

                    languageBtnIm.setBackgroundResource(R.mipmap.wonder_language);
                    languageBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_update_v:
                    updateBtnIm.setBackgroundResource(R.mipmap.wonder_update);
                    updateBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_setting_v:
                    settingBtnIm.setBackgroundResource(R.mipmap.wonder_setting);
                    settingBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_waller_v:
                    wallerBtnIm.setBackgroundResource(R.mipmap.wonder_filemanager);
                    wallerBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_uninstall_v:
                    uninstallBtnIm.setBackgroundResource(R.mipmap.wonder_uninstall);
                    uninstallBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_sound_v:
                    soundBtnIm.setBackgroundResource(R.mipmap.wonder_voice);
                    soundBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_display_v:
                    disPlayBtnIm.setBackgroundResource(R.mipmap.wonder_show);
                    disPlayBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_bluetooth_v:
                    bluetoothBtnIm.setBackgroundResource(R.mipmap.wonder_bluetooth);
                    bluetoothBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
                case R.id.setting_wifi_v:
                    wifiBtnIm.setBackgroundResource(R.mipmap.wonder_wifi);
                    wifiBtnTv.setTextColor(ContextCompat.getColor(this,R.color.black));
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        initLayoutOK = hasFocus;

        // On gain, focus returns to the saved left item. Item 1 is used when nothing was saved or
        // item 1 was saved, and pFocusV then becomes item 1. focusV and noFocusV then take the
        // saved copies, replacing any values set while another window held focus. Focus goes back
        // to a left item even if a grid held it before.
        if (hasFocus) {
            if(pFocusV != null && pFocusV != leftItemV1){
                if(pFocusV == leftItemV2){
                    leftItemV2.requestFocus();
                    leftImgSel(leftItemV2);
                }else if(pFocusV == leftItemV3){
                    leftItemV3.requestFocus();
                    leftImgSel(leftItemV3);
                }else if(pFocusV == leftItemV4){
                    leftItemV4.requestFocus();
                    leftImgSel(leftItemV4);
                }
            }else{
                pFocusV = leftItemV1;
                leftItemV1.requestFocus();
                leftImgSel(leftItemV1);
            }
            focusV = pFocusV;

            noFocusV = pNoFocusV;
        }else{
            // On loss, the live values are copied out so the next gain can restore them.
            pFocusV = focusV;
            pNoFocusV = noFocusV;

        }

    }

    /**
     * Moves the selector frame onto the view's on-screen bounds, showing the frame first if it is
     * hidden. getGlobalVisibleRect gives only the visible part, so a view partly off screen gets a
     * smaller frame.
     */
    private void leftImgSel(View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }

        Rect rect = new Rect();

        v.getGlobalVisibleRect(rect);
        int l = rect.left;
        int t = rect.top;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top;
        imgSelV.translate(l, t, w, h);
    }

    /**
     * Frames a grid cell a little wider and lower than its bounds, without changing the frame's
     * visibility. Example: a cell at (100, 200) sized 200 by 150 gives translate(90, 206, 220,
     * 155).
     */
    private void gridImgSel(View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int l = rect.left;
        int t = rect.top;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top;

        imgSelV.translate(l-10, t+6, w+20, h+5);
    }

    /**
     * Same geometry as leftImgSel.
     */
    private void marketBtnImgSel(View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }
        Rect rect = new Rect();

        v.getGlobalVisibleRect(rect);
        int l = rect.left  ;
        int t = rect.top ;
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;

        imgSelV.translate(l, t, w, h);
    }
    /**
     * Frames a setting button 25 px out on each side, starting 10 px above its top. Example: a
     * button at (100, 200) sized 160 by 120 gives translate(75, 190, 210, 170).
     */
    private void settingImgSel(final View v) {
        if (v == null) return;
        if (imgSelV == null) return;
        if (!imgSelV.isShown()) {
            imgSelV.setVisibility(View.VISIBLE);
        }

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        int l = rect.left ;
        int t = rect.top -10;
        int w = rect.right - rect.left ;
        int h = rect.bottom - rect.top ;

        imgSelV.translate(l-25, t, w+50, h+50);
    }

    /**
     * Rebuilds the pager from a list. Flag 1 cuts home pages of homeNum (12) in four columns and
     * flag 2 cuts system pages of sysNum (18) in six columns, three rows each. index resets to the
     * first page. Each page gets its own BrtvAppAdapter over a subList view of the list, so after
     * any structural change to the list the pages have to be rebuilt through here, as the callers
     * do.
     */
    public void getSysAppList(final List<AddAPPItem> leftMeun1, final int flag) {
        index = 0;
        if (pos == null)
            pos = new ArrayList<>();
        else
            pos.clear();
        // A null list only resets DMgr.curPageIndex; the pager keeps whatever it showed before.
        if (leftMeun1 == null) {
            List<String> apps = new ArrayList<>();
            if (apps.size() <= 0) {
                DMgr.curPageIndex = 0;
            }
            return;
        }
        // An empty list still gets one empty page so the pager has an adapter. Focus goes back to
        // the left item in noFocusV, and all four left items become focusable.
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

        // The page count is the ceiling of size over page size. Example: 25 home apps give 25 / 12
        // = 2, remainder 1, so three pages, the last holding only item 24.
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
            // The last page ends at the list size.
            if (end >= leftMeun1.size()) end = leftMeun1.size();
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
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    // gv is the page at index, the one the pager shows. The keys act on it and on
                    // positions, the cell last reported by onItemSelected.
                    final MGridView gv = WonderfulActivity.this.mLists.get(index);
                    switch (keyCode) {
                        // MENU opens the move/uninstall dialog for the selected app. The category
                        // comes from noFocusV. Nothing opens when noFocusV names neither list, or
                        // when positions is past the laid-out cells. An older dialog is dismissed
                        // first, so only one is open.
                        case KeyEvent.KEYCODE_MENU:
                            final MGridView gridView = WonderfulActivity.this.mLists.get(index);
                            List<AddAPPItem> meun = null;
                            if (noFocusV == leftItemV1) {
                                meun = mainApps;
                            } else if (noFocusV == leftItemV2) {
                                meun = sysApps;
                            }
                            if (meun == null) return false;
                            if (positions >= gridView.getChildCount()) return false;
                            if (menuAppSelDialog != null) {
                                menuAppSelDialog.dismiss();
                                menuAppSelDialog = null;
                            }
                            menuAppSelDialog = new MenuAppSel(WonderfulActivity.this, R.style.MenuDialog);
                            menuAppSelDialog.setMenuAppSelListener(new MenuAppSel.MenuAppSelListener() {
                                @Override
                                public void onMenu(int sel, int flag) {
                                    // The dialog closes before any action, including the unknown
                                    // flags that fall to default.
                                    menuAppSelDialog.dismiss();
                                    switch (flag) {
                                        /*移动到所选分类*/
                                        case MenuAppSel.CHANGE_APP_ITEM_POS:
                                            // item9 is the target category; any other sel leaves
                                            // it null.
                                            LinearLayout item9 = null;
                                            switch (sel) {
                                                case MenuAppSel.MOVE2APP:
                                                    item9 = leftItemV1;
                                                    break;
                                                case MenuAppSel.MOVE2SYS:
                                                    item9 = leftItemV2;
                                                    break;
                                                default:
                                                    break;
                                            }

                                            // Moving an app to the list that is already shown
                                            // changes nothing. pNoFocusV, the copy of noFocusV
                                            // taken when the window last lost focus, names that
                                            // list. Only the frame is redrawn on the same cell
                                            // after 400 ms.
                                            if (pNoFocusV == item9) {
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
                                                // Otherwise the frame resets to the first cell of
                                                // the rebuilt page after 400 ms, and the saved
                                                // orders are edited. appObject and sysObject are the
                                                // saved package orders of the home and system lists,
                                                // and sysApp is the preset home order.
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
                                                List<String> sysApp = Arrays.asList(Utils.mainFrontApp);
                                                List<String> sysAt = new ArrayList<>();
                                                List<String> realss = (List<String>) LocalShare.getInstance().getObject("networkID");
                                                if (realss != null) sysApp = realss;
                                                // item is read from the page adapter, so positions
                                                // counts within the current page.
                                                AddAPPItem item = (AddAPPItem) gv.getAdapter().getItem(positions);
                                                String packageName = item.packageName;
                                                if (item9 == leftItemV1) {
                                                    if (item != null) {
                                                        sysApps.remove(item);
                                                    }
                                                    sysObject.remove(packageName);
                                                    // A preset app goes back to its preset slot. The
                                                    // insert index counts the preset apps before it that
                                                    // are already on the home list. Example: preset [a,
                                                    // b, c, d] with a and d on the home list, moving c,
                                                    // gives cnt 1 and a home list of [a, c, d].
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
                                                        // Each preset package is taken out of appObject and
                                                        // put back. Packages not in the system list keep
                                                        // their preset index until the first preset package
                                                        // that sits in the system list; after that they fill
                                                        // in from that index. Example: preset [a, b, c] with
                                                        // b in the system list puts a at 0 and c at 1.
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
                                                        // A package outside the preset is appended to the
                                                        // home list and moved to the end of appObject.
                                                        mainApps.add(item);
                                                        if (appObject.contains(packageName)) {
                                                            appObject.remove(packageName);
                                                        }
                                                        appObject.add(packageName);
                                                    }
                                                    // Page counts, positions and curPageIndex are
                                                    // clamped to the smaller system list before it is
                                                    // rebuilt. Example: 19 system apps less one leave
                                                    // 18, which is one page, so curPageIndex 1 drops to
                                                    // 0.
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

                                                    // positions and curPageIndex are clamped to the
                                                    // smaller home list before it is rebuilt.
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
                                                // With either saved order empty, focus returns to
                                                // the left column and all left items become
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
                                                // Both orders are saved after every move, so
                                                // GetAppTh and GetSysAppTh rebuild the same lists on
                                                // the next start.
                                                LocalShare.getInstance().saveAppObject(appObject);
                                                LocalShare.getInstance().saveSysObject(sysObject);
                                            }
                                            break;
                                        /*删除*/
                                        case MenuAppSel.UNINSTALL_APP:
                                            try {
                                                String packageName;
                                                // Here the uninstall dialog only opens. The lists
                                                // change when appReceiver gets PACKAGE_REMOVED.
                                                // Either way, the frame moves to the first cell
                                                // after 400 ms.
                                                AddAPPItem item = (AddAPPItem) gridView.getAdapter().getItem(positions);
                                                packageName = item.packageName;
                                                if (packageName != null) {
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
                                        // BACK in the dialog redraws the frame on the same cell
                                        // after 400 ms.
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
                        // A page of at most four apps is a single row in the four-column home
                        // grid, so DOWN is consumed there.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (gv.getAdapter().getCount() <= 4) {
                                return true;
                            }
                            break;
                        // On the home list, RIGHT from the last column or the last app hides the
                        // frame before focus moves on. Example: positions 3 gives (3 + 1) % 4 ==
                        // 0.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (activity_add_focus.isShown()) {
                                if ((positions + 1) % 4 == 0
                                        || positions == gv.getAdapter().getCount() - 1) {
                                    imgSelV.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // LEFT from the first column returns to the left item of the list shown.
                        // The column width is 4 when the banner panel is visible (home) and 6 when
                        // it is not (system). Example: positions 8 on home gives 8 % 4 == 0.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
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

            // Selection records the cell in pos, positions and DMgr.gridSelPos, and moves the
            // frame onto it.
            gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

            // A click launches the app through launchAppFromPackage, which falls back to the
            // default package on failure.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName;
                    AddAPPItem item = (AddAPPItem) gridView.getAdapter().getItem(position);
                    if (item == null) return;
                    packageName = item.packageName;
                    if (packageName != null) {
                        launchAppFromPackage(packageName);
                    }
                }
            });
            mLists.add(gridView);
        }

        // The new adapter shows the rebuilt pages; index was reset to 0 above to match.
        try {
            verAdapter = new VerticalAdapter(mLists);
            verViewPager.setAdapter(verAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OnFocusChange callback: lights the banner panel background while focused, as the banner's
     * own listener does.
     */
    @Override
    public void OnFocus(View v, boolean isFocus) {
        if (isFocus) {
            activity_add_focus.setBackgroundResource(R.mipmap.wonder_advert_bg2);
        } else {
            activity_add_focus.setBackgroundResource(R.color.tm);
        }
    }


    /**
     * OnFocusChange callback: any key reported this way shows the frame again.
     */
    @Override
    public void onKey(View v, int keyCode, KeyEvent event) {
        imgSelV.setVisibility(View.VISIBLE);
    }


    /**
     * Binds the banner to the image URLs. unit is parsed only as a check: a value that is not a
     * number throws before any binding, and GetNetInfoTh catches it. The binding runs on the UI
     * thread. Pages are made unfocusable, so the banner itself keeps D-pad focus and its key and
     * click listeners.
     */
    private void initsen(final List<String> imageStr, final List<String> link, final String unit) {
        Integer.parseInt(unit);
        new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.bindView(new BindViewCallBack<AppCompatImageView, String>() {
                            /**
                             * 给View设置数据
                             *
                             * @param t        View
                             * @param data     数据
                             * @param position 位置
                             */
                            @Override
                            public void bindView(AppCompatImageView t, String data, int position) {
                                // Glide loads each URL into its page view, and that view is kept
                                // out of focus.
                                Glide.with(t.getContext()).load(data).into(t);
                                t.setFocusable(false);
                            }
                        }).setOnClickBannerListener(new OnClickBannerListener<View, String>() {
                            @Override
                            public void onClickBanner(View view, String data, int position) {
                                Log.d("======:", "=====================140");
                            }
                        }).execute(imageStr);

                        banner.getPageView().setFocusable(false);
                    }
                });

            }
        }).start();
    }


    public void updateStorageStatus(boolean exist) {
        boolean isudiskMounted = isExternelStorageExists("udisk");
        sdcardV.setVisibility(View.GONE);
        if (isudiskMounted) {
            uDiskV.setImageResource(R.mipmap.eyue_eth_icon);
            if (!uDiskV.isShown()) {
                uDiskV.setVisibility(View.VISIBLE);
            }
        }else{
            uDiskV.setVisibility(View.GONE);
        }
    }


    //检查设备的网络状态并且显示相应的图标
    public void updateStatus() {
        boolean needVerify_wifi = false;
        boolean needVerify_eth = false;

        // getWifiLevel gives -1 when wifi is not connected and a level from 0 to 2 otherwise.
        // Every connected level, like a connected ethernet link, marks verification as needed.
        int level = getWifiLevel();
        Log.d("FunTv/Main", "wifi_level = " + level);
        switch (level) {
            case -1:
                wifiV.setVisibility(View.INVISIBLE);
                break;
            case 0:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi1);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            case 1:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi2);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            case 2:
                wifiV.setImageResource(R.mipmap.anbo_ic_wifi3);
                if (!wifiV.isShown()) {
                    wifiV.setVisibility(View.VISIBLE);
                }
                needVerify_wifi = true;
                break;
            default:
                needVerify_wifi = true;
                break;
        }
        boolean isEthOn = isEthernetOn();
        if (isEthOn) {
            ethV.setImageResource(R.mipmap.anbo_eth_icon);
            if (!ethV.isShown()) {
                ethV.setVisibility(View.VISIBLE);
            }
            needVerify_eth = true;
        } else {
            ethV.setVisibility(View.INVISIBLE);
        }
        // VerifyTh starts only while neither flag is set; once a check has begun, netInfoThStart
        // stays true.
        if (needVerify_eth || needVerify_wifi) {
            if (!netInfoThOver && !netInfoThStart) {
                new VerifyTh().start();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateTime() {

        String timeStr = SysTime.getTime();
        timeV.setText(timeStr);
        String timeSlot = SysTime.getTimeSlot();
        tv_time_interval.setText(timeSlot);

    }

    // 在 /storage 下查找已挂载的外部存储（跳过 self 和 emulated）
    @SuppressLint("NewApi")
    public boolean isExternelStorageExists(String artPath) {
        boolean result = false;
        File storDir = new File("/storage");
        // The result is true as soon as one entry under /storage, other than self and emulated,
        // reports MEDIA_MOUNTED. The do/while(false) lets each failed check break straight to the
        // return.
        do {
            if (!storDir.exists()) {
                break;
            }
            if (!storDir.isDirectory()) {
                break;
            }
            File[] files = storDir.listFiles();
            if (files == null || !(files.length > 0)) {
                break;
            }
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (path.startsWith("/storage/self") || path.startsWith("/storage/emulated")) {
                    continue;
                } else {

                    // getExternalStorageState(File) needs API 21, hence the NewApi lint
                    // suppression.
                    String state = Environment.getExternalStorageState(file);
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        //文件系统可读写
                        result = true;
                        break;
                    }

                }
            }

        } while (false);

        return result;
    }

    /**
     * calculateSignalLevel with 3 levels maps the RSSI onto 0 to 2. A disconnected or absent wifi
     * network gives -1.
     */
    private int getWifiLevel() {
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp
                .getAppCtx().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) DesktopMainApp
                    .getAppCtx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
        } else {
            return -1;
        }
    }

    /**
     * True only when an ethernet network exists and reports connected.
     */
    private boolean isEthernetOn() {
        ConnectivityManager cm = (ConnectivityManager) DesktopMainApp
                .getAppCtx().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns HH:mm with zero padding. In 12-hour mode hours past 12 drop by 12, so 15:07 gives
     * 03:07, while 12:30 stays 12:30 and 00:30 stays 00:30. It also refreshes is24hFormat.
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());
        if (!is24hFormat && hour > 12) {
            hour -= 12;
        }
        String time = "";
        if (hour >= 10) {
            time += Integer.toString(hour);
        } else {
            time += "0" + Integer.toString(hour);
        }
        time += ":";
        if (minute >= 10) {
            time += Integer.toString(minute);
        } else {
            time += "0" + Integer.toString(minute);
        }
        return time;
    }
    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so the week array is read at DAY_OF_WEEK - 1 and
     * needs seven entries starting with Sunday.
     */
    private String getWeet() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int weat = calendar.get(Calendar.DAY_OF_WEEK);
        int i = weat - 1;
        String[] week = DesktopMainApp.getAppRes()
                .getStringArray(R.array.week);
        String string = week[i];
        return string;
    }

    /**
     * Returns year-month-day without padding; Calendar's month is 0-based, so 1 is added. The
     * fifth of March gives year-3-5.
     */
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int weat = calendar.get(Calendar.DAY_OF_WEEK);
        int i = weat - 1;
        String[] week = DesktopMainApp.getAppRes()
                .getStringArray(R.array.week);
        String string = week[i];
        String timeString = year + "-" + month + "-" + dayOfMonth;
        return timeString;
    }

    /**
     * Builds yyyyMMdd followed by the hour and minute, two digits each, with the hour reduced as
     * in getTime; CheckScrollMsgTimeTh parses the result. Example: 15:07 in 12-hour mode ends in
     * 0307.
     */
    private String getAllTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month +=1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        String time = "";
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String mon="";
        String day="";
        if (month >= 10) {
            mon += Integer.toString(month);
        } else {
            mon += "0" + Integer.toString(month);
        }
        if (dayOfMonth >= 10) {
            day += Integer.toString(dayOfMonth);
        } else {
            day += "0" + Integer.toString(dayOfMonth);
        }
        is24hFormat = DateFormat.is24HourFormat(DesktopMainApp.getAppCtx());
        if (!is24hFormat && hour > 12) {
            hour -= 12;
        }
        if (hour >= 10) {
            time += Integer.toString(hour);
        } else {
            time += "0" + Integer.toString(hour);
        }
        if (minute >= 10) {
            time += Integer.toString(minute);
        } else {
            time += "0" + Integer.toString(minute);
        }
        String allTime = year+mon+day+time;
        return allTime;
    }

    /**
     * Only one check dialog is open at a time, and with showDialogBottom false nothing opens. The
     * dialog's result opens StorageDialog.
     */
    public void showStorageCheckDialog(boolean showDialogBottom, String dialogMsg) {
        if (storageCheckDialog != null && storageCheckDialog.isShowing()) {
            return;
        }
        if (showDialogBottom) {
            storageCheckDialog = null;
            storageCheckDialog = new StorageCheckDialog(WonderfulActivity.this, R.style.MenuDialog, dialogMsg);
            storageCheckDialog.setOnResultListener(new StorageCheckDialog.OnResultListener() {
                @Override
                public void onResult() {
                    storageDialog = new StorageDialog(WonderfulActivity.this, R.style.MenuDialog);
                    storageDialog.show();
                }
            });
            storageCheckDialog.show();
        }
    }

    /**
     * Dismisses whichever storage dialogs are showing and drops them.
     */
    public void hideStorageCheckDialog() {
        if (storageCheckDialog != null && storageCheckDialog.isShowing()) {
            storageCheckDialog.dismiss();
            storageCheckDialog = null;
        }
        if (storageDialog != null && storageDialog.isShowing()) {
            storageDialog.dismiss();
            storageDialog = null;
        }
    }


    /**
     * This app's versionCode, or 0 if the lookup fails. GetNetInfoTh compares it with the XML
     * version for the self-update.
     */
    public int getAppVer() {
        try {
            PackageInfo pinfo = DesktopMainApp
                    .getAppCtx().getPackageManager().getPackageInfo(
                            DesktopMainApp.getAppCtx().getPackageName(),
                            0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Also 0 for a package that is not installed.
     */
    public int getAppVer(String pkgName) {
        try {
            PackageInfo pinfo = DesktopMainApp
                    .getAppCtx().getPackageManager().getPackageInfo(pkgName, 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A package with no launcher activity yields a null intent, so addFlags throws and the catch
     * opens defLaunchApp, or defOpenUrl when that package cannot be launched either. A failed
     * startActivity lands in the same fallback.
     */
    public void launchAppFromPackage(String packageName) {
        LogDog.d("------------>packageName:" + packageName);
        Intent intent = null;
        try {
            intent = DesktopMainApp.getAppCtx().getPackageManager().getLaunchIntentForPackage(
                    packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e1) {
            // 如果启动失败，则启动默认的app，否则打开默认地址
            intent = pm.getLaunchIntentForPackage(defLaunchApp);
            if (intent != null) {
                startActivity(intent);
            } else {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(defOpenUrl));
                startActivity(intent);
            }
        }
    }

    /**
     * Takes "pkg/.Class" and joins both halves into the class name. Example:
     * com.android.settings/.Settings gives package com.android.settings and class
     * com.android.settings.Settings. A string without exactly one slash opens nothing, and a
     * missing activity shows the launcher_app_err toast.
     */
    public void launchSysSettingV(String SettingVName) {
        try {
            String[] one_level_temp = SettingVName.split("/");
            if (2 == one_level_temp.length) {
                String activityname = one_level_temp[0] + one_level_temp[1];

                Log.d("FunTv/Main", "pkgName = " + one_level_temp[0]
                        + " Activity = " + activityname);
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setClassName(one_level_temp[0], activityname);
                startActivity(in);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("FunTv/Main", ex.toString());
            Toast.makeText(DesktopMainApp.getAppCtx(), DesktopMainApp.getAppRes().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Free system memory in bytes, from ActivityManager.MemoryInfo.availMem.
     */
    private long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * Formats a byte count for display, for example 2097152 as about 2 MB.
     */
    private String formatFileSize(long size) {
        return Formatter.formatFileSize(
                this, size);// 将获取的内存大小规格化
    }
	
	/**
	 * Sets up the shop: the download folder, panels, grids and their listeners. Grid data is set
	 * later by the load*GridData methods, once GetShopAppTh has filled all.
	 */
	private void shopCreate(){
		dbHelper= new DBHelper(ctx);
		appSizeMap= new HashMap<String, String>();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			memPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator;
		} else {
			memPath = ctx.getFilesDir().getAbsolutePath();
		}
		// bigAnim keeps its end state through setFillAfter.
		bigAnim = AnimationUtils.loadAnimation(ctx,R.anim.scale_big);		
		bigAnim.setFillAfter(true);		
		horizontalview=(HorizontalScrollView)findViewById(R.id.horizontalview);
		rootVArr[0]= (RelativeLayout)findViewById(R.id.tj_root);
		rootVArr[1]= (RelativeLayout)findViewById(R.id.other_root_v);
		rootVArr[2]= (RelativeLayout)findViewById(R.id.gl_root_v);
		tjImgV = (ImageView)findViewById(R.id.img_title);
		// Clicking the recommend image queues every title-0 app whose status is 0 or 1. Each one
		// is set to 3 first, so a second click skips it. If it sits on the shown page, its cell
		// shows the progress bar and the waiting text. Example: app 13 is on page 1, cell 3.
		tjImgV.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				int size= all.get(0).apps.size();
				for (int i = 0; i < size; i++) {
					APPItem apkBean= all.get(0).apps.get(i);
					switch (apkBean.newStatus) {							
					case 0:
					case 1:
						apkBean.newStatus = 3;
						int page=i/10;
						int index=i%10;
						if (titleIndex==0&&pageIndex==page) {
							ViewGroup itemV = (ViewGroup) tjGridV.getChildAt(index);
							if (itemV != null) {
								FrameLayout frameLayout = (FrameLayout) itemV
										.getChildAt(1);
								if (frameLayout != null) {
									ProgressBar progressBar = (ProgressBar) frameLayout.getChildAt(0);
									if (progressBar != null) {
										progressBar.setVisibility(View.VISIBLE);
									}
									TextView firstTextV = (TextView) frameLayout.getChildAt(1);
									if (firstTextV != null) {
										firstTextV.setBackgroundColor(Color.TRANSPARENT);
										firstTextV.setText(ctx.getResources().getString(
												R.string.wait_install));
									}
								}
							}
						}
						// shopexecutor runs three downloads at a time; the rest wait in its queue.
						shopexecutor.execute(new Thread(new ShopDownApkTh(apkBean)));						
						break;
					}
				}					
			}
		});
		
		// UP goes to the current title, LEFT to the third left item, and RIGHT into the grid at
		// cell 0 when title 0 has apps.
		tjImgV.setOnKeyListener(new View.OnKeyListener() {				
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (KeyEvent.KEYCODE_DPAD_UP==keyCode) {
						imgSelV.setImageResource(R.mipmap.wonder_shop_title_sele);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
						if (all == null) {
							return false;
						}
						if (all.get(0).apps.size() > 0) {
							// With select true and tempPosition false, curSelIndex becomes the 0
							// passed here.
							loadTJGridData(all.get(0).apps, 0, false, true, false);
							imgSel(tjGridV.getChildAt(0), R.mipmap.wonder_app_select, 0, -10, 0, -5);
							// Consumed, or the window moves focus on from the grid.
							return true;
						}
					}else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
						View view = leftItemV3;
						noFocusV = view;
						view.setFocusableInTouchMode(true);
						view.setFocusable(true);
						view.requestFocus();
						imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
						leftImgSel(view);
					}
				}
				return false;
			}
		});
		
		// Focus frames the image 23 px out on every side with a transparent frame image and swaps
		// the image to its highlighted drawable. Example: an image at (100, 200) sized 300 by 200
		// gives translate(77, 177, 346, 246).
		tjImgV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("FunTv/Main","tjImgV onFocusChange "+hasFocus);
				if (hasFocus) {
					imgSel(tjImgV, R.color.tm, 46, 46, 23, 23);
					tjImgV.setImageResource(R.drawable.wonder_market_tj_img2);
				}else {
					tjImgV.clearAnimation();
					tjImgV.setImageResource(R.drawable.wonder_market_tj_img);
				}
			}			
		});
		tjGridV = (GridView) findViewById(R.id.app_gridView);
		spYyToolGridV = (GridView) findViewById(R.id.other_gridView);
		glGridV = (GridView) findViewById(R.id.gl_gridView);
		// The grids start with empty adapters; tjGridV and spYyToolGridV share one until their
		// first load.
		glAdapter = new GLAppAdapter(ctx,null);
		adapter = new AppAdapter(ctx, null);
		tjGridV.setAdapter(adapter);
		spYyToolGridV.setAdapter(adapter);
		glGridV.setAdapter(glAdapter);
		tjGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				switch (keyCode) {
				// UP from the first row (cells 0 to 4) clears the selection and returns to the
				// title.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (curSelIndex >= 0 && 5 > curSelIndex) {
						tjGridV.setSelection(-1);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 当前选中项是第一排最后一个或者是最后一排最后一个，则换页
					if ((curSelIndex + 1) % 5 != 0&&curSelIndex+1!=tjGridV.getAdapter().getCount()) {
						break;
					}
					// RIGHT from the last column, or from the last app, flips to the next page and
					// wraps from the last page to the first. With one page, the wrap lands on the
					// same page and nothing flips. Example: 3 pages at pageIndex 2 go to page 0.
					MarketPage info = all.get(0);
					int pages = info.page;
					if (pages == 0) {
						return false;
					}
					int index= pageIndex+1;
					if (index>=pages) {
						index=0;
					}							
					if (index==pageIndex) {
						return false;
					}			
					pageIndex=index;				
					List<APPItem> apps = info.apps;
					int from = pageIndex * 10;
					int to = from + 10;
					if (to >= info.total) {
						to = info.total;
					}
					List<APPItem> curApps = apps.subList(from, to);
					// Subtracting 4 keeps the row and moves to its first column: cell 4 becomes 0
					// and cell 9 becomes 5. tempPosition then clamps the cell to the size of the
					// new page.
					curSelIndex=curSelIndex-4;
					if (curSelIndex<0) {
						curSelIndex=0;
					}
					// loadTJGridData cuts the page from the whole list itself.
					loadTJGridData(apps, curSelIndex, true, true, true);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// LEFT from the first column goes back to the recommend image.
					if (curSelIndex % 5 == 0) {
						tjGridV.setSelection(-1);
						tjImgV.setFocusable(true);
						tjImgV.setFocusableInTouchMode(true);
						tjImgV.requestFocus();
						// Consumed, or the window moves focus on from the image.
						return true;
					}
					break;
				}
				return false;
			}
		});
		tjGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int curposition, long id) {
				Log.d("FunTv/Main","onItemSelected "+curposition);
				// Selection counts only while the grid has focus, so loads and unfocused changes
				// leave curSelIndex and the frame alone.
				if (!tjGridV.isFocused()) {
					return;
				}
			    curSelIndex = curposition;
			    imgSel(view, R.mipmap.wonder_app_select, 0, -10, 0, -5);			   
			}
		});
		tjGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<APPItem> listData = all.get(0).apps;				
				// The cell index plus ten per page gives the app's index in title 0. Example: cell
				// 3 on page 2 is app 23.
				int dataIndex=position+pageIndex*10;
				if (dataIndex <= listData.size() - 1) {					
					APPItem app = listData.get(dataIndex);
					// Status 0 or 1 shows the waiting look and queues a download. Status 2
					// launches the app. Other statuses, such as 3 while queued, ignore the click.
					switch (app.newStatus) {					
					case 0:
					case 1:
						app.newStatus = 3;
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							holder.firstProgressBars
							.setVisibility(View.VISIBLE);
							holder.secondTextV
							.setBackgroundColor(Color.parseColor("#00000000"));
							holder.secondTextV.setText(ctx.getResources()
									.getString(R.string.wait_install));
						}							
						shopexecutor.execute(new Thread(new ShopDownApkTh(app)));
						break;
					case 2:
						launchApp(app);
						break;
					}
				}
			}
		});		
		spYyToolGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<APPItem> listData = all.get(titleIndex).apps;
				// Titles 1 to 3 count twelve apps per page.
				int dataIndex= position+pageIndex*12;	
				if (dataIndex <= listData.size() - 1) {					
					APPItem app = listData.get(dataIndex);
					switch (app.newStatus) {					
					case 0:
					case 1:
						app.newStatus = 3;
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							holder.firstProgressBars
							.setVisibility(View.VISIBLE);
							holder.secondTextV
							.setBackgroundColor(Color.parseColor("#00000000"));
							holder.secondTextV.setText(ctx.getResources()
									.getString(R.string.wait_install));
						}							
						shopexecutor.execute(new Thread(new ShopDownApkTh(app)));
						break;
					case 2:
						launchApp(app);
						break;
					}
				}
			}
		});
		spYyToolGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				switch (keyCode) {
				// LEFT from the first column (every sixth cell) flips to the previous page and
				// wraps to the last. With one page nothing flips.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (curSelIndex % 6 == 0) {
						MarketPage info = all.get(titleIndex);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex-1;
						if (indext<0) {
							indext=pages-1;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;			
						List<APPItem> appsAttr=info.apps;
						if (appsAttr==null||appsAttr.size()<=0) {
							break;
						}
						loadOtherGridData(appsAttr, curSelIndex, true,true, true);
						// Consumed, or the window moves focus on from the grid.
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 当前选中项是第一排最后一个或者是最后一排最后一个，则换页
					if ((curSelIndex + 1) % 6 != 0&&curSelIndex+1!=spYyToolGridV.getAdapter().getCount()) {
						break;
					}
					// The next page wraps to the first, and the new page is selected at cell 0.
					MarketPage info = all.get(titleIndex);
					int pages = info.page;
					if (pages == 0) {
						return false;
					}
					int index= pageIndex+1;
					if (index>=pages) {
						index=0;
					}							
					if (index==pageIndex) {
						return false;
					}			
					pageIndex=index;			
					List<APPItem> appsAttr=info.apps;
					if (appsAttr==null||appsAttr.size()<=0) {
						break;
					}
					loadOtherGridData(appsAttr, curSelIndex, true, true,true);
					// Consumed, or the window moves focus on from the grid.
					return true;
				// UP from the first row (cells 0 to 5) returns to the title.
				case KeyEvent.KEYCODE_DPAD_UP:
					if (curSelIndex >= 0 && 6 > curSelIndex) {
						spYyToolGridV.setSelection(-1);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}
					break;
				}
				return false;
			}
		});
		spYyToolGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d("FunTv/Main","spYyToolGridV onItemSelected "+position);
				// The frame goes to the child at curSelIndex, a laid-out cell of this page.
				curSelIndex = position;
				imgSel(spYyToolGridV.getChildAt(curSelIndex), R.mipmap.wonder_app_select, 0, -10, 0, -5);
			}
		});		
		glGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Six apps per page. Only status -1 (the marker on a selected update) or 1 starts
				// a download: the held copy is dropped, the status becomes 3, and the page is
				// reloaded before the download is queued.
				int index = position+pageIndex*6;				
				int attrNumd=attrNum-1;
				List<APPItem> listData = all.get(attrNumd).apps;			
				final APPItem selAppItem = listData.get(index);
				if (selAppItem.newStatus==-1||selAppItem.newStatus==1) {
					changeStatusAppItem = null;
					selAppItem.newStatus=3;
					loadGlGridData(listData, curSelIndex, true, true, false);					
					shopexecutor.execute(new Thread(new ShopDownApkTh(selAppItem)));
				}					
			}
		});
		glGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_UP) {
					return false;
				}
				// MENU asks the system to uninstall the selected installed app; an empty package
				// name stops it.
				if (keyCode==KeyEvent.KEYCODE_MENU) {
					String packageName=all.get(attrNum-1).apps.get(curSelIndex+pageIndex*6).packageName;
					if (packageName==null||packageName.equals("")) {
						return false;
					}
					Uri packageURI =Uri.fromParts("package", packageName, null);  
					Intent uninstallIntent =new Intent(Intent.ACTION_DELETE,packageURI);  
					startActivity(uninstallIntent);
				}else if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					// LEFT from the left column (even cells) flips to the previous page and wraps
					// to the last.
					if (curSelIndex%2==0) {
						MarketPage info = all.get(attrNum-1);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex-1;
						if (indext<0) {
							indext=pages-1;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;
						List<APPItem> listData = info.apps;	
						curSelIndex=curSelIndex+1;
						loadGlGridData(listData, curSelIndex, true,true, true);
					}
				}else if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
					// RIGHT from the right column, or on a single-app page, flips to the next
					// page. From the left column of a last row with no right neighbour, it only
					// reselects cell 0.
					if ((curSelIndex+1)%2==0||1==glGridV.getAdapter().getCount()) {
						MarketPage info = all.get(attrNum-1);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex+1;
						if (indext>=pages) {
							indext=0;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;
						List<APPItem> listData = info.apps;	
						curSelIndex=curSelIndex-1;
						if (curSelIndex<0) {
							curSelIndex=0;
						}
						loadGlGridData(listData, curSelIndex, true,true, true);
					}else if (curSelIndex+1>=glGridV.getAdapter().getCount()) {
						curSelIndex=curSelIndex-1;
						if (curSelIndex<0) {
							curSelIndex=0;
						}
						loadGlGridData(null, curSelIndex, false,true, false);
					}						
				}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// UP from the top row restores a held update status, redraws that app in mode
					// 2 and focuses the last title. It is posted, so the restore runs after the
					// current key event.
					if (curSelIndex >= 0 && 2 > curSelIndex) {
						final int titleAttrNum=attrNum-1;
						glGridV.post(new Runnable() {							
							@Override
							public void run() {
								List<APPItem> listData = all.get(titleAttrNum).apps;
								if (changeStatusAppItem!=null) {
									int index=listData.indexOf(changeStatusAppItem);
									if (index>=0) {
										APPItem appItem=listData.get(index);
										appItem.newStatus=changeStatusAppItem.newStatus;
										((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(2,appItem);
									}
									changeStatusAppItem=null;
								}
								kindTitleVArr[titleAttrNum].setFocusable(true);
								kindTitleVArr[titleAttrNum].setFocusableInTouchMode(true);
								kindTitleVArr[titleAttrNum].requestFocus();
							}
						});
					}
				}
				return false;
			}
		});
		glGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int curIndex,long id) {	
				Log.d("FunTv/Main","glGridV onItemSelected "+curIndex+" pageIndex = "+pageIndex);
				int titleAttrNum=attrNum-1;
				// Selection changes are skipped while the title has focus.
				if (kindTitleVArr[titleAttrNum].isFocused()) {
					return;
				}				
				List<APPItem> listData = all.get(titleAttrNum).apps;				
				// Leaving a cell puts back the status of the held item and redraws it in mode 0.
				if (curSelIndex!=curIndex&&changeStatusAppItem!=null) {
					int index=listData.indexOf(changeStatusAppItem);
					if (index>=0) {
						APPItem appItem=listData.get(index);
						appItem.newStatus=changeStatusAppItem.newStatus;
						((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(0,appItem);
					}
					changeStatusAppItem=null;
				}
				curSelIndex = curIndex;												
				int index=curSelIndex+pageIndex*6;				
				if (index<listData.size()) {
					APPItem selectAppItem = listData.get(index);
					// Selecting an app with status 1 holds a copy with that status and switches
					// the live item to -1, drawn in mode 1. Only one item holds -1 at a time,
					// since the block above restores the previous one first.
					if (selectAppItem.newStatus==1) {
						changeStatusAppItem= new APPItem(null, selectAppItem.packageName, null, 0, selectAppItem.newStatus, null,
								0, 0, null, null, null, null, null);
						selectAppItem.newStatus=-1;
						((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(1, selectAppItem);
					}
				}
				// The frame moves only while the grid has focus.
				if (glGridV.isFocused()) {
					imgSel(view, R.mipmap.wonder_market_gl_app_item_focus, -20, -8, -15, -5);
				}										
			}
		});
		titleSecondV=(LinearLayout)findViewById(R.id.linearlayout);
	}

	/**
	 * Updates the shop lists after a package add, change or remove, off the UI thread. A probe
	 * item built from the package name is looked up in each title with indexOf. If the package is
	 * installed, its entries get status 2 with label, icon and version, and the last title gains
	 * an entry when it has none. If the lookup fails, the entries fall back to 0 and the last
	 * title drops the app.
	 */
	private void shopSppReceiver(Context context, Intent intent) {
		final String packageName = intent.getData().getSchemeSpecificPart();

		new Thread() {
			public void run() {
				boolean success = true;
				APPItem item = new APPItem(null, packageName, null, 0, 2, null, 0, 0, null, null, null, null, null);
				String label = "";
				Bitmap icon = null;
				int  oldVer = 0;

				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
					label = appInfo.loadLabel(pm).toString();
					icon = Utils.drawableToBitmap(appInfo.loadIcon(pm));
					PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
					oldVer = pInfo.versionCode;

					for (int i = 0; i < attrNum; i++) {
						List<APPItem> apps = all.get(i).apps;
						int index = apps.indexOf(item);
						if (index >= 0) {
							APPItem appItem = apps.get(index);

							appItem.oldVer = oldVer;
							appItem.icon = icon;
							appItem.title = label;
							appItem.newStatus = 2;
						} else if (i == attrNum-1) {
							item.packageName = packageName;
							item.oldVer = oldVer;
							item.icon = icon;
							item.title = label;
							item.newStatus = 2;
							item.netVer   = 0;

							getAppSizeCount = 1;	// 表示只有一个AppItem对象

							querySinglePackageSize(packageName);

							apps.add(item);
						}

						// Only the shown title is redrawn. Titles 0 to 3 redraw one cell when the
						// app is on the shown page (10 or 12 per page), and the last title reloads
						// its whole page. When the app is not in the title, index is -1, so page
						// is 0 and appPos is -1; getChildAt(-1) returns null and nothing changes.
						if (i == titleIndex) {
							final int appPos;
							switch (titleIndex) {
								case 0:
									int page = index / 10;
									if (pageIndex == page) {
										appPos = index % 10;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ViewGroup convertView = (ViewGroup) tjGridV.getChildAt(appPos);
												if (convertView != null) {	// 当及打开Market主页，然后立即安装应用时，convertView可能为空

													FrameLayout tv = (FrameLayout) convertView.getChildAt(1);	// 下载进度条、应用大小、 “可安装”‘已安装’的父布局
													if (tv != null) {	// 当及打开Market主页，然后立即安装应用时，tv可能为空

														final ProgressBar process = (ProgressBar) tv.getChildAt(0);	// 下载进度条
														if (process != null) {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	process.setVisibility(View.GONE);
																}
															});
														}

														final TextView appSizeTv = (TextView) tv.getChildAt(1);
														if (appSizeTv != null) {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	appSizeTv.setBackgroundResource(R.drawable.brtv_market_installed_bg);
																	appSizeTv.setText(ctx.getResources().getString(R.string.installed));
																}
															});
														}
													}
												}
											}
										});
									}
									break;

								case 1:
								case 2:
								case 3:
									page = index / 12;
									if (pageIndex == page) {
										appPos = index % 12;

										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												ViewGroup convertView = (ViewGroup) spYyToolGridV.getChildAt(appPos);
												if (convertView != null) {	// 当及打开Market主页，然后立即安装应用时，convertView可能为空

													FrameLayout tv = (FrameLayout) convertView.getChildAt(1);
													if (tv != null) {	// 当及打开Market主页，然后立即安装应用时，tv可能为空

														final ProgressBar process = (ProgressBar) tv.getChildAt(0);	// 下载进度条
														if (process != null) {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	process.setVisibility(View.GONE);
																}
															});
														}

														final TextView appSizeTv = (TextView) tv.getChildAt(1);
														if (appSizeTv != null) {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	appSizeTv.setBackgroundResource(R.drawable.brtv_market_installed_bg);
																	appSizeTv.setText(ctx.getResources().getString(R.string.installed));
																}
															});
														}
													}
												}
											}
										});
									}
									break;

								case 4:
									// 按glGridV当前的焦点状态刷新列表
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The reload focuses the grid only if the grid already
											// had focus.
											if (glGridV.isFocused()) {

												loadGlGridData(all.get(attrNum-1).apps, curSelIndex, true, true, false);

											} else {

												loadGlGridData(all.get(attrNum-1).apps, curSelIndex, true, false, false);
											}
										}
									});
									break;
							}
						}
					}

				} catch (PackageManager.NameNotFoundException e) {
					// A failed lookup means the package is no longer installed.
					e.printStackTrace();
					Log.e("FunTv/Main", "appReceiver err");
					success = false;
				}

				// The app returns to status 0, and its shown cells get the can-install look; the
				// last title removes it.
				if (!success) {
					for (int i = 0; i < attrNum; i++) {
						List<APPItem> apps = all.get(i).apps;
						int index = apps.indexOf(item);
						if (index >= 0) {
							apps.get(index).newStatus = 0;

							if (i == attrNum-1) {
								apps.remove(index);
							}

							if (i == titleIndex) {
								final int appPos;
								switch (titleIndex) {
									case 0:
										int page = index / 10;
										if (pageIndex == page) {
											appPos = index % 10;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ViewGroup convertView = (ViewGroup) tjGridV.getChildAt(appPos);
													if (convertView != null) {	// 当及打开Market主页，然后立即安装应用时，convertView可能为空

														FrameLayout tv = (FrameLayout) convertView.getChildAt(1);	// 下载进度条、应用大小、 “可安装”‘已安装’的父布局
														if (tv != null) {	// 当及打开Market主页，然后立即安装应用时，tv可能为空

															final ProgressBar process = (ProgressBar) tv.getChildAt(0);	// 下载进度条
															if (process != null) {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		process.setVisibility(View.GONE);
																	}
																});
															}

															final TextView appSizeTv = (TextView) tv.getChildAt(1);
															if (appSizeTv != null) {


																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		appSizeTv.setBackgroundResource(R.drawable.brtv_market_can_install_bg);
																		appSizeTv.setText(ctx.getResources().getString(R.string.can_install));
																	}
																});
															}
														}
													}
												}
											});
										}
										break;

									case 1:
									case 2:
									case 3:
										page = index / 12;
										if (pageIndex == page) {
											appPos = index % 12;

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ViewGroup convertView = (ViewGroup) spYyToolGridV.getChildAt(appPos);
													if (convertView != null) {	// 当及打开Market主页，然后立即安装应用时，convertView可能为空

														FrameLayout tv = (FrameLayout) convertView.getChildAt(1);	// 下载进度条、应用大小、 “可安装”‘已安装’的父布局
														if (tv != null) {	// 当及打开Market主页，然后立即安装应用时，tv可能为空

															final ProgressBar process = (ProgressBar) tv.getChildAt(0);	// 下载进度条
															if (process != null) {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		process.setVisibility(View.GONE);
																	}
																});
															}

															final TextView appSizeTv = (TextView) tv.getChildAt(1);
															if (appSizeTv != null) {


																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		appSizeTv.setBackgroundResource(R.drawable.brtv_market_can_install_bg);
																		appSizeTv.setText(ctx.getResources().getString(R.string.can_install));
																	}
																});
															}
														}
													}
												}
											});
										}
										break;

									case 4:
										// 按glGridV当前的焦点状态刷新列表
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (glGridV.isFocused()) {

													loadGlGridData(all.get(attrNum-1).apps, curSelIndex, true, true, false);

												} else {

													loadGlGridData(all.get(attrNum-1).apps, curSelIndex, true, false, false);
												}
											}
										});
										break;
								}
							}
						}
					}
				}

				if (all!= null && all.size() > 0) {
					// 按每页6个应用重新计算最后一页的总数和页数
					MarketPage page = all.get(attrNum-1);
					// Example: 13 installed apps give 13 / 6 = 2, remainder 1, so three pages.
					page.total = page.apps.size();
					int mod = page.total / 6;
					page.page = mod;
					mod = page.total % 6;
					if (mod > 0)
						page.page++;
				}
			}
		}.start();
	}

    /**
     * 初始化顶部属性目录
     */
    private void initTitleV() {
        kindTitleVArr = new TextView[attrNum];
        for (int i = 0; i < attrNum; i++) {
            // The parser is advanced to the layout's first start tag, so the AttributeSet carries
            // that element's attributes; it is used for both the TextView and its LayoutParams.
            XmlPullParser parser2 = ctx.getResources().getXml(R.layout.wonder_market_kind_title);
            AttributeSet attrSet2 = Xml.asAttributeSet(parser2);
            try {
                int type = 0;
                while ((type = parser2.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {}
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
            // The language resource picks the name list: chinese, Fanti, or the English list for
            // any other value.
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
                    // Only ACTION_DOWN is handled, and the listener returns false, so default
                    // D-pad focus movement still runs after this code, except after DOWN into a
                    // grid that this code has focused.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                            kindTitleVArr[finalI].post(new Runnable() {
                                public void run() {
                                    kindTitleVArr[finalI].setTextColor(getResources().getColor(R.color.white));
                                }
                            });

                            // DOWN enters the shown title's content from page 0. Title 0 focuses
                            // the recommend image. Titles 1 to 3 focus the grid at cell 0 and
                            // consume the key. The last title selects cell 0, marking that app
                            // first if its status is 1. A title with no pages posts focus back to
                            // itself.
                            switch (titleIndex) {
                                case 0://推荐
                                    curSelIndex = 0;
                                    pageIndex = 0;
                                    if (all.get(0).page==0) {
                                        v.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                v.requestFocus();
                                            }
                                        });
                                        return false;
                                    }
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
                                    // Consumed, or the window moves focus on from the grid.
                                    return true;
                                case 4:
                                    curSelIndex = 0;
                                    pageIndex = 0;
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
                                    // A first app with an update ready is held and set to -1, as
                                    // glGridV's selection listener does for other cells.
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
                            // LEFT on title 0 returns to the third left item. On the other titles
                            // it hides the shown panel, so when the next title takes focus its
                            // listener finds the panel gone and reloads it from page 0.
                            switch (titleIndex) {
                                case 0:
                                    noFocusV = leftItemV3;
                                    noFocusV.setFocusableInTouchMode(true);
                                    noFocusV.setFocusable(true);
                                    noFocusV.requestFocus();
                                    imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
                                    leftImgSel(noFocusV);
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
                                case 4:
                                    rootVArr[2].setVisibility(View.GONE);
                                    break;
                            }
                        }
                        else if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){
                            // RIGHT likewise hides the panel, except on the last title, which
                            // posts focus back to itself.
                            switch (titleIndex) {
                                case 0:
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

            // A focused title turns white, gets the title frame and shows its panel. The index
            // comes from the focused text's place in the current language's list. A panel that was
            // hidden is shown and loaded from page 0 without focus. Titles 1 to 3 share
            // rootVArr[1], which is why key moves between titles hide it first.
            kindTitleVArr[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.d("FunTv/Main", "kindTitleVArr onFocusChange " + hasFocus);

                    if (hasFocus) {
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
                            case 1:
                            case 2:
                            case 3:
                                titleIndex = index;
                                // The grid stays unfocusable until DOWN enters it, so default
                                // focus search from the titles cannot land in it.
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
                        kindTitleVArr[finalI].setTextColor(getResources().getColor(R.color.black));
                    }

                }
            });

        kindTitleVArr[i].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

            // The LayoutParams come from the same attribute set as the view.
            LinearLayout.LayoutParams titleTextVLP = new LinearLayout.LayoutParams(ctx, attrSet2);
            titleSecondV.addView(kindTitleVArr[i], titleTextVLP);
        }
    }

    /**
     * 获取所有应用
     */
    public void getLocalAppTh() {
        // Runs on GetShopAppTh's thread. Every launcher app that is neither a system app nor this
        // package is added to the last title, sorted by label, with status 2 and its versionCode
        // in both version fields. Each size is then queried; needGetSizeCount is set before the
        // queries so the observer can tell when all have answered.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(i, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        int size = apps.size();
        List<APPItem> appItems = all.get(attrNum - 1).apps;
        for (int k = 0; k < size; k++) {
            try {
                ResolveInfo info = apps.get(k);
                String label = info.activityInfo.applicationInfo.packageName.toString().trim();
                PackageInfo packageInfo = pm.getPackageInfo(label, 0);
                Log.d("FunTv/Main", "packageName = " + label);
                // A lookup failure only skips that app.
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        label.equals(getPackageName())) {
                    continue;
                }

                Log.d("FunTv/Main", "after packageName = " + label);
                Bitmap icon = Utils.drawableToBitmap(info.activityInfo.loadIcon(pm));
                int verCode = packageInfo.versionCode;
                String verName = packageInfo.versionName;
                appItems.add(new APPItem(info.loadLabel(pm).toString(), label, icon, 0, 2, null, verCode, verCode, null, null, null, null, null, verName));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FunTv/Main", "GetLocalAppTh err, " + e.toString());
            }
        }

        needGetSizeCount = appItems.size();
        for (APPItem item : appItems) {
            queryPackageSize(item.packageName);
        }
    }

	// 联网验证商店权限，结束后开始获取网络信息
	class VerifyTh extends Thread {

		@Override
		public void run() {
			// Marks the start at once, so updateStatus starts no second check.
			netInfoThStart = true;
			String mac = ObtainMac.findMac().replace(":", "");
			StringBuilder sb = new StringBuilder();

			String sn = mac;


			String macname = sn;
			macname = macname.replaceAll(":", "");
			macname = macname.toUpperCase().trim();

			// Seconds since the epoch; they are sent with the upper-case MAC as request headers.
			long l = System.currentTimeMillis() / 1000;

			String tmpStr = null;

			if (sn != null && !sn.equals("")) {
				int responseCode = 0;
				try {
					LogDog.d("=======================newUrl:"+newUrl);
					URL url = new URL(newUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestProperty("v1-n1", macname);
					conn.setRequestProperty("v1-n2", l + "");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);

					InputStream in = conn.getInputStream();

					InputStreamReader din = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(din);
					StringBuilder rep = new StringBuilder();
					String line = null;
					while ((line = br.readLine()) != null) {
						rep.append(line);
					}
					responseCode = conn.getResponseCode();
					Log.i("FunTv/Main", "responseCode=" + responseCode);
					tmpStr = rep.toString().trim();
					Log.d("FunTv/Main", "tmpStr = " + tmpStr);
					// tmpStr keeps the single character 8 places past the start of result:, and is
					// then logged.
					int pos = tmpStr.indexOf("result:");
					tmpStr = tmpStr.substring(pos + 8, pos + 9);

				} catch (Exception e2) {
					e2.printStackTrace();
					Log.e("FunTv/Main", "VerifyTh send req err");
				}

				Log.d("FunTv/Main", "tmpStr val = " + tmpStr);

				// Only a 302 grants shop permission, and starts the in-screen shop (VERIFY_USER).
				// Network info is fetched after either outcome.
				if (responseCode == 302) {
					isValidation = true;
					isShopPower = true;
					sendMsg(VERIFY_USER, null);
				} else {
					isShopPower = false;
					isValidation = false;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tv_shop_tips.setText("您没有权限访问商店，请联系客服!");
						}
					});
				}
				new GetNetInfoTh().start();

			} else {
				// Without a MAC, no check runs. Code 72 opens the default package instead, and no
				// network info is fetched.
				sendMsg(72, null);
			}
		}
	}

	/**
	 * Copies the formatted sizes from appSizeMap onto the last title's apps, then code 67 reloads
	 * the manage grid if its panel is shown.
	 */
	class ProgressAppSizeTh extends Thread {

		@Override
		public void run() {
			MarketPage page = all.get(attrNum - 1);
			List<APPItem> apps = page.apps;
			int aSize = apps.size();
			for (int j = 0; j < aSize; ++j) {
				APPItem app = apps.get(j);
				String pkgName = app.packageName;
				app.oldSize = appSizeMap.get(pkgName);
			}

			mHandler.sendEmptyMessage(67);
		}
	}

	/**
	 * Calls the hidden getPackageSizeInfo(String, int, IPackageStatsObserver) by reflection. The
	 * int is the user id: the uid divided by the per-user range of 100000. Replies come to
	 * PkgSizeObserver on a binder thread. A call that throws is logged and sends no reply, so the
	 * reply count then stays short of needGetSizeCount.
	 */
	public void queryPackageSize(String packageName) {
		if (packageName == null) {
			return;
		}
		java.lang.reflect.Method method = null;
		try {
			method = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
					new Class[] { String.class, int.class, IPackageStatsObserver.class });

			int useId = android.os.Process.myUid() / 100000;
			method.invoke(pm, new Object[] { packageName, useId,
					new PkgSizeObserver() });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FunTv/Main", "queryPackageSize err, " + e.toString());
		}
	}

	/**
	 * Same call with SinglePkgSizeObserver, which copies the sizes after each single reply.
	 */
	public void querySinglePackageSize(String packageName) {
		if (packageName == null) {
			return;
		}
		java.lang.reflect.Method method = null;
		try {
			method = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
					new Class[] { String.class, int.class, IPackageStatsObserver.class });

			int useId = android.os.Process.myUid() / 100000;
			method.invoke(pm, new Object[] { packageName, useId,
					new SinglePkgSizeObserver() });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FunTv/Main", "queryPackageSize err, " + e.toString());
		}
	}

	/**
	 * Counts replies, and when the count reaches needGetSizeCount it starts ProgressAppSizeTh and
	 * resets the count. Example: with 5 apps queried, the copy starts on the fifth reply.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		private static final String TAG = "AppMarket/PkgSizeObserver";

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			String size = formateFileSize(stats.codeSize);
			appSizeMap.put(stats.packageName, size);
			getAppSizeCount++;
			if (needGetSizeCount == getAppSizeCount) {
				new ProgressAppSizeTh().start();
				getAppSizeCount = 0;
			}

		}
	}

	/**
	 * Stores the one size and starts the copy at once, without counting.
	 */
	public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {
		private static final String TAG = "AppMarket/SinglePkgSizeObserver";

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			String size = formateFileSize(stats.codeSize);
			appSizeMap.put(stats.packageName, size);
			new ProgressAppSizeTh().start();
		}
	}

	private String formateFileSize(long size) {
		return Formatter.formatFileSize(WonderfulActivity.this, size);
	}

	/**
	 * The text travels under the content key, which code 69 reads.
	 */
	public void sendMsg(int w, String s) {
		Message msg = new Message();
		msg.what = w;
		if (s != null) {
			Bundle b = new Bundle();
			b.putString("content", s);
			msg.setData(b);
		}
		mHandler.sendMessage(msg);
	}

	public void sendBundleMsg(int w, Bundle b) {
		Message msg = new Message();
		msg.what = w;
		if (b != null) {
			msg.setData(b);
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * When the app has no launch intent, code 69 shows the launch_app_fail text with the app's
	 * title.
	 */
	public void launchApp(APPItem appObj) {
		String packageName = appObj.packageName;
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(intent);
		} else {
			String appName = appObj.title;
			sendMsg(69,
					String.format(ctx.getResources().getString(
							R.string.launch_app_fail), appName));
		}
	}

	/**
	 * 加载推荐应用当前页（每页10个）
	 * @param ret 全部应用
	 * @param curSelIndex 不修正位置时要选中的位置
	 * @param raster 是否重新加载数据
	 * @param select 是否获取焦点并选中
	 * @param tempPosition 是否按本页数量修正当前选中位置
	 */
	public void loadTJGridData(List<APPItem> ret, int curSelIndex, boolean raster, boolean select, boolean tempPosition) {

		List<APPItem> vals = null;
		int count = 0, from = 0, to = 0;

		// selIdx starts from the field, not from the parameter, and tempPosition clamps it to the
		// new page. Example: curSelIndex 9 with 8 apps on the page gives 7.
		int selIdx = this.curSelIndex;

		boolean tmpFoc = false;

		if (raster) {

			if (ret == null) {

				return;
			}

			count = ret.size();

			// Pages hold 10 items (5 columns), as the paging and clicks count them. With pageIndex
			// 1 and 18 apps, this shows items 10 to 17, which is 8 entries.
			from = pageIndex * 10;
			to = from + 10;
			if (to > count)
				to = count;


			vals = ret.subList(from, to);
			if (tempPosition) {
				if (vals.size() <= selIdx) {
					selIdx = vals.size() - 1;
				}
			}

			// Each page load sets a new adapter over that page's slice.
			tjGridV.setAdapter(new AppAdapter(ctx, vals));

			rootVArr[0].setVisibility(View.VISIBLE);

			// Once data is shown, isShowShop is set and the placeholder tips hide.
			isShowShop = true;
			if (shop_tips.isShown()) {
				shop_tips.setVisibility(View.GONE);

			}

			// While the third left item is the active one, the shop header and tips panel come up.
			if (focusV == leftItemV3 && !tipsLayoutV.isShown()) {
				tipsLayoutV.setVisibility(View.VISIBLE);
				shop_titile_bg.setVisibility(View.VISIBLE);
				// The Home panel goes, as for the settings panel, so keys stay in the shop.
				verViewPager.setVisibility(View.GONE);
				activity_add_focus.setVisibility(View.GONE);
			}

		}

		if (select) {
			tmpFoc = tjGridV.isFocused();
			if (!tmpFoc) {

				tjGridV.setFocusable(true);
				tjGridV.setFocusableInTouchMode(true);
				tjGridV.requestFocus();
			}
			if (tempPosition) {
				this.curSelIndex = selIdx;
			} else {
				this.curSelIndex = curSelIndex;
			}

			// Posted so the selection applies after the new adapter has laid out.
			tjGridV.post(new Runnable() {
				@Override
				public void run() {
					tjGridV.setSelection(WonderfulActivity.this.curSelIndex);
				}
			});

		}

	}

	/**
	 * 加载非推荐应用当前页（每页12个），选中第一个
	 * @param ret 全部应用
	 * @param position 仅用于日志
	 * @param raster 是否重新加载数据
	 * @param select 是否获取焦点并选中
	 * @param tempPosition 未使用
	 */
	public void loadOtherGridData(List<APPItem> ret, final int position, boolean raster, boolean select, boolean tempPosition) {
		// pageIndex picks the slice of twelve apps.
		Log.d("FunTv/Main", "loadOtherGridData");

		List<APPItem> vals = null;
		int count = 0, from = 0, to = 0;

		boolean tmpFoc = false;

		if (raster) {

			if (ret == null) {
				return;
			}

			count = ret.size();
			from = pageIndex * 12;
			to = from + 12;
			if (to > count)
				to = count;

			vals = ret.subList(from, to);
			LogDog.d("===============:" + vals.size());
			spYyToolGridV.setAdapter(new AppAdapter(ctx, vals));
		}

		if (select) {
			tmpFoc = spYyToolGridV.isFocused();
			if (!tmpFoc) {

				spYyToolGridV.setFocusable(true);
				spYyToolGridV.setFocusableInTouchMode(true);
				spYyToolGridV.requestFocus();
			}
			Log.d("FunTv/Main", "loadOtherGridData position = " + position);
			Log.d("FunTv/Main", "loadOtherGridData curSelIndex = " + curSelIndex);

			// After layout, curSelIndex resets to 0, cell 0 is selected, and the frame moves to it
			// if any cell exists.
			spYyToolGridV.post(new Runnable() {
				@Override
				public void run() {
					curSelIndex = 0;
					spYyToolGridV.setSelection(0);
					int count = spYyToolGridV.getChildCount();
					Log.d("FunTv/Main", "spYyToolGridV current num " + count);
					if (count > 0) {
						imgSel(spYyToolGridV.getChildAt(0), R.mipmap.wonder_app_select, 0, -10, 0, -5);
					}
				}
			});

		}
	}

	/**
	 * 加载最右边管理栏目当前页（每页6个），选中第一个
	 * @param ret 全部应用
	 * @param orientation 未使用
	 * @param select 是否重新加载数据
	 * @param isClick 是否获取焦点并选中
	 * @param tempPosition 未使用
	 */
	public void loadGlGridData(List<APPItem> ret, int orientation, boolean select, boolean isClick, boolean tempPosition) {
		Log.d("FunTv/Main", "loadGlGridData");

		List<APPItem> vals = null;
		int count = 0, from = 0, to = 0;

		boolean tmpFoc = false;

		if (select) {

			if (ret == null) {
				return;
			}

			count = ret.size();

			// Example: pageIndex 2 with 14 apps shows apps 12 and 13.
			from = pageIndex * 6;
			to = from + 6;
			if (to > count)
				to = count;

			vals = ret.subList(from, to);
			glGridV.setAdapter(new GLAppAdapter(ctx, vals));
		}

		if (isClick) {
			tmpFoc = glGridV.isFocused();
			if (!tmpFoc) {

				glGridV.setFocusable(true);
				glGridV.setFocusableInTouchMode(true);
				glGridV.requestFocus();
			}

			// After layout, cell 0 is selected and framed with the manage-grid frame.
			glGridV.post(new Runnable() {
				@Override
				public void run() {
					Log.d("FunTv/Main", "glGridV onGlobalLayout");
					curSelIndex = 0;
					glGridV.setSelection(curSelIndex);
					if (glGridV.getChildCount() > 0) {
						imgSel(glGridV.getChildAt(0), R.mipmap.wonder_market_gl_app_item_focus, -20, -8, -15, -5);
					}

				}
			});

		}

	}

	// ================================图片选框：移到view上，并按偏移调整位置和大小
	private void imgSel(View v, int res, int widthOff, int heightOff, int leftOff, int topOff) {
		if (v == null) {
			Log.e("FunTv/Main", "imgSel v = null");
			return;
		}
		FrameLayoutImageSelecter imgSelV = this.imgSelV;
		if (imgSelV == null) {
			Log.e("FunTv/Main", "imgSelV = null");
			return;
		}
		int visi = imgSelV.getVisibility();
		if (visi != View.VISIBLE) {
			this.imgSelV.setVisibility(View.VISIBLE);
		}

		this.imgSelV.setImageResource(res);

		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		int selLeft = rect.left;
		int selTop = rect.top;

		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;

		// Example: with offsets (0, -10, 0, -5), a cell at (100, 200) sized 200 by 150 gives
		// translate(100, 205, 200, 140).
		this.imgSelV.translate(selLeft - leftOff, selTop - topOff, width + widthOff, height + heightOff);
	}


	@Override
	public void OnFocus(View v, boolean hasFocus, int orientation) {
	}
    /**
     * Shop titles parsed by GetShopAppTh. Each MarketPage keeps apps, total and page; the last one
     * holds the local installed apps. attrs holds the title keys, whose count is attrNum.
     */
    private List<MarketPage> all = null;
    private List<String> attrs = null;
    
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
            
            // First each title's copy of the app is marked: 3 in the last title, 4 elsewhere. For
            // the other titles, the title, page and cell are recorded for progress redraws.
            // Example: index 23 in title 0 records page 2, cell 3; in title 1 it records page 1,
            // cell 11.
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
            
            // Without a URL, nothing downloads and no failure message is sent.
            if( apkUrl == null || apkUrl.equals("") ){
                Log.e("FunTv/Main", "apkUrl err");
                return;
            }
            
            OutputStream os = null;
            InputStream is = null;
            boolean installed = false;
            byte[] buf = new byte[1024];
            
            if( apkUrl.startsWith("http://") == false && apkUrl.startsWith("https://") == false ) {
                if( apkUrl.endsWith(".apk") == true )
                    apkUrl = new String("https://" + apkUrl);
            }
            
            // The file name is the part from the last slash, slash included, joined to memPath.
            // Example: a URL ending in /app.apk under the files dir gives files/app.apk.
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
                
                // When memPath is the files dir, the path contains the package name and the file
                // is opened through openFileOutput.
                if( memPath.contains(ctx.getPackageName()) ) {
                    // openFileOutput takes a name in the files dir (pathN is that file), and
                    // world-readable files were dropped in SDK 24, as DownApkTh allows for.
                    os = ctx.openFileOutput(f.getName(), Build.VERSION.SDK_INT >= 24 ? Context.MODE_PRIVATE
                            : Context.MODE_WORLD_READABLE);
                }else{
                    os = new FileOutputStream(pathN);
                }
                
                while( ((num = is.read(buf)) != -1 ) ) {
                    os.write(buf, 0, (int)num);
                    
                    down += num;
                    LogDog.d("========:"+down);
                    // Percent is bytes read over Content-Length. Example: 300 KB of 1200 KB gives
                    // 25.
                    appItem.progress = (int)((down * 100)/total);
                    
                    if( oldProgress != appItem.progress ) {
                        oldProgress = appItem.progress;
                        
                        // The shown cell is redrawn only when the shown title and the shown page
                        // are found at the same position in their lists. Example: with titles [0,
                        // 2] and pages [1, 0], title 2 page 0 matches at position 1, but title 0
                        // page 0 does not.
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
                                
                                // A cell that is not laid out skips to the next read.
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
                
                // Installs by SDK level: 26 and up through clientInstall, 24 and 25 with this
                // package name, and older versions with the path only.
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
            
            // Any failure, in download or install, shows the app title with the download_fail
            // text.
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
        
        /**
         * Fetches the missing icons of one title's apps in order, one connection each, and only an
         * HTTP 200 counts. An icon for the shown title and page also redraws its cell, and every
         * fetched icon is saved to the database.
         */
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
                                            // Title 0 uses ten cells per page and titles 1 to 3
                                            // use twelve; the last title gets no redraw here.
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
        /**
         * Fetches and parses the shop XML, retrying up to three times; a success breaks out of the
         * loop.
         */
        public void run() {
            String appUrl = "https://market.example/app.xml";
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
                    
                    // queryAll runs before clearTable below, so icons saved by an earlier run can
                    // still be copied onto the new items.
                    List<APPItem> items = dbHelper.queryAll(); // 这个是数据库里的App 
                    // The last title is filled with local apps before the page counts are made.
                    getLocalAppTh();

                    for( int i=0; i<attrNum; i++ )
                    {
                        /**----------- 计算分页总量 ---------------**/
                        MarketPage marketPage = all.get(i); // 获取marketPage
                        marketPage.total = marketPage.apps.size();
                        int t = marketPage.total;
                        
                        // Page sizes are 10 for title 0, 6 for the last title and 12 for the rest.
                        // Example: 25 apps in title 1 give three pages.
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
                            
                            // Each listed app is matched against the installed apps of the last
                            // title. Found and newer online gives status 1 on both copies and the
                            // download URL on the local one; found otherwise gives 2; not found
                            // gives 0.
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
                            // Code 65 builds the title row and shows title 0 as soon as title 0 is
                            // processed, while this loop goes on with the other titles.
                            mHandler.sendEmptyMessage(65);
                        }
                        
                        // Each processed title is saved after clearTable emptied the table.
                        dbHelper.saveData(items0);
                        
                    }
                    
                    items.clear();
                    
                    for( int i=0; i<attrNum; i++ ) {
                        List<APPItem> items0 = all.get(i).apps;
                        
                        // One icon thread is started per title.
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

    /*左侧菜单第一项*/
    private LinearLayout leftItemV1 = null;
    /*左侧菜单第二项*/
    private LinearLayout leftItemV2 = null;
    /**
     * Static and set in onCreate. The workers post to it, DownApkTh through the class name.
     */
    public static MHandler mHandler = null;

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
            // Three fixed packages and an empty name never reach the lists.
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
            // The lock covers only the package lookup and the post; the list edits run later on
            // the UI thread, in posting order.
            synchronized (handler) {
                AddAPPItem item = null;
                try {
                    // A failed lookup, as for a removed package, leaves item null.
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

                final AddAPPItem foundItem = item;
                runOnUiThread(new Runnable() {
                    public void run() {
                AddAPPItem item = foundItem;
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

                // pos is the package's place in the preset order, or -1 when it is not preset.
                int pos = runningappslist_online.indexOf(packageName);

                LinearLayout view = null;

                // A removed package leaves the home list, and its saved home entry only when it is
                // not preset, so a reinstalled preset app returns to its slot. Otherwise it leaves
                // the system list and its saved system entry.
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
                    // A package saved in the system list moves to the end of both system lists,
                    // with the fresh label and icon.
                    if (syslist.contains(packageName)) {

                        view = leftItemV2;
                        sysApps.remove(item);
                        sysApps.add(item);
                        syslist.remove(packageName);
                        syslist.add(packageName);

                    } else {
                        view = leftItemV1;
                        // A package already on the home list is replaced in place, keeping its
                        // slot with the fresh label and icon.
                        int findex = mainApps.indexOf(item);
                        if (findex >= 0) {
                            mainApps.remove(item);
                            mainApps.add(findex, item);
                        } else {
                            if (pos >= 0) {
                                // 按预置顺序计算插入位置
                                int currentpos = 0;
                                // The insert index counts the preset packages before it that are
                                // already on the home list. Example: preset [a, b, c] with a and c
                                // on the home list puts b at 1.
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
                        // A package outside the preset moves to the end of mainlist. A preset one
                        // reruns the same preset reordering as the menu move, filling in around
                        // preset packages that sit in the system list.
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

                // Page counts follow both list sizes. Example: 13 home apps give two pages.
                int _sys_len = sysApps.size();
                DMgr.sysAppsPageNum = _sys_len / sysAppMod;
                if (_sys_len % sysAppMod > 0)
                    DMgr.sysAppsPageNum++;

                _sys_len = mainApps.size();
                DMgr.mainAppsPageNum = _sys_len / homeAppMod;
                if (_sys_len % homeAppMod > 0)
                    DMgr.mainAppsPageNum++;

                // Only the list on screen is rebuilt, and only when the change touched it;
                // curPageIndex is clamped to the new page count first. A list left empty sends
                // focus to its left item instead.
                if (verViewPager.isShown()) {
                    if ((noFocusV == leftItemV1 || focusV == leftItemV1)
                            && view == leftItemV1) {
                        if (DMgr.curPageIndex >= DMgr.mainAppsPageNum)
                            DMgr.curPageIndex = DMgr.mainAppsPageNum - 1;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (mainApps == null || mainApps.size() <= 0) {
                                    leftItemV1.requestFocus();
                                    leftImgSel(leftItemV1);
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

                // Both orders are saved after each change.
                LocalShare.getInstance().saveAppObject(mainlist);
                LocalShare.getInstance().saveSysObject(syslist);
                    }
                });
            }
        }
    }

    /**
     * Downloads and installs one app listed in the desktop XML when the listed version is above
     * the installed one. Progress text goes out as DOWNLOADNUM unless isShowTX is false, and at
     * the end the text hides after a second.
     */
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

                // Versions that are not numbers throw into the catch, which ends as a failure.
                isUpdate = oldVer >= newVer ? true : false;

                if (isUpdate)
                    return;

                if (!downUrl.startsWith("http://") && !downUrl.startsWith("https://") && downUrl.endsWith(".apk")) {
                    downUrl = "https://" + downUrl;
                }
                int idx = downUrl.lastIndexOf("/");
                String fname = "APK.apk";
                if (idx > 0) {
                    fname = downUrl.substring(idx);
                }

                // oldFile joins the files dir with fname, which keeps its leading slash. saveFile
                // drops that slash for openFileOutput, so both name the same file in the files
                // dir. Example: a URL ending in /x.apk writes files/x.apk.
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
                    os = WonderfulActivity.this.openFileOutput(saveFile, Context.MODE_WORLD_READABLE);
                }

                int downLoadPro = -1;
                while ((readLen = is.read(buffer)) != -1) {
                    os.write(buffer, 0, (int) readLen);
                    downLen += readLen;
                    LogDog.d("==========:" + downLen);

                    // Example: 512 KB of 2048 KB gives 25. A message goes out only when the whole
                    // percent changes.
                    int PP = (int) ((float) downLen / totalLen * 100f);
                    info = name + getResources().getString(R.string.updating) + PP + "%";

                    if (downLoadPro != PP) {
                        try {

                            if (isShowTX) {
                                Message msg = new Message();
                                msg.what = DOWNLOADNUM;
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
                // Installs by SDK level, with this package name from 24 on.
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
                // This block also runs after the early return for an up-to-date app, so that case
                // too waits a second and sends HIDE_DOWS. With one pool worker, each queued app
                // holds it for at least that second.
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

                // The last progress text is posted again whether the install succeeded or not.
                if (isShowTX && !isUpdate) {
                    if (res) {
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = message;
                        WonderfulActivity.mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = DOWNLOADNUM;
                        msg.obj = message;
                        WonderfulActivity.mHandler.sendMessage(msg);
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(HIDE_DOWS, 0);
            }
        }
    }


	/**
	 * 获取网络所有信息
	 */
	class GetNetInfoTh extends Thread{
		@Override
		public void run() {
			String url[] = new String[]{
					"https://launcher.example/lxjdf/data/sms/ca/desktop.xml",
			};
			URL connurl = null;
			InputStream is = null;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = null;
			// If the parser cannot be built, parser stays null and the parse below throws into the
			// per-URL catch.
			try {
				parser = spf.newSAXParser();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("FunTv/Main", "newSAXParser err");
			}
			for(String curl:url) {//创建url
				try {
					connurl = new URL(curl);
					URLConnection   conn = connurl.openConnection();
					conn.setConnectTimeout(10000);
					conn.connect();
					is = conn.getInputStream();
					conch.com.launcherTV.pubilc.XMLSaxTools myXMLHandler = new conch.com.launcherTV.pubilc.XMLSaxTools();//解析数据
					parser.parse(is, myXMLHandler);
					// Banner timing, images and links go to DMgr, where the banner click listener
					// reads the links.
					DMgr.adTime = myXMLHandler.getAdtime();//ad time
					DMgr.adImgUrl = myXMLHandler.getAdImgUrl();//ad img
					DMgr.adUrl = myXMLHandler.getAdUrl();//ad url
					// initsen failures, such as a time that is not a number, are caught so the
					// rest still runs.
					try {
						initsen(DMgr.adImgUrl, DMgr.adUrl, DMgr.adTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String verCodeStr = myXMLHandler.getVerCodeStr();//版本号
					String verUrlStr = myXMLHandler.getVerUrl();//下载地址
					String scrollMsgStr = myXMLHandler.getMsgStr();//滚动通知
					String set_StartTime_Str = myXMLHandler.getStartTimeStr();//生效时间-开始
					String set_EndTime_Str = myXMLHandler.getEndTimeStr();//生效时间-结束
					String fontSize = myXMLHandler.getFontSizeStr();//字体大小
					String fontColor = myXMLHandler.getFontColorStr();//字体颜色

					String showTime = myXMLHandler.getShowTimeStr();//滚动时间
					//应用安装，更新
					List<String> appUpAppName = myXMLHandler.getAppUpAppName();//应用名称
					List<String> appUpPackName = myXMLHandler.getAppUpPackName();//包名
					List<String> appUpVersionC = myXMLHandler.getAppUpVersionC();//需要安装/升级版本号
					List<String> appUpVersionU = myXMLHandler.getAppUpVersionU();
					List<String> appUpRank = myXMLHandler.getAppUpRank();//应用状态
					//当前apk排序号集合
					List<String> orderPckList = null ;
					// The order list is split on semicolons.
					if (myXMLHandler.getOrderPckStr() != null) {
						String[] orderPckArrays = myXMLHandler.getOrderPckStr().split(";");
						orderPckList = new ArrayList<>(Arrays.asList(orderPckArrays));
					}
					List<String> localorderPack = new ArrayList<>();
					List<String> networkorderPack = (List<String>) LocalShare.getInstance().getObject("networkID");
					LogDog.d("=======================:" + (networkorderPack == null));
					//本地记录的应用排序
					if (networkorderPack == null) {
						// A first or changed order is saved under networkID and GetAppTh rescans,
						// so the home list follows it.
						LocalShare.getInstance().saveObject("networkID",orderPckList);
						new GetAppTh().start();
					} else {
						if (orderPckList != null && !orderPckList.equals(networkorderPack)) {
							LocalShare.getInstance().saveObject("networkID",orderPckList);
							new GetAppTh().start();
						}
					}
					try {
						LogDog.d("verUrlStr:" + verUrlStr);
						// The launcher update and the per-app tasks all queue on the one-worker
						// executor, in this order.
						executor.execute(new Thread(new UpdateAppTh(verCodeStr, String.valueOf(getAppVer()), verUrlStr)));
						// Rank 0 queues a download whether the app is installed or not, rank 1
						// only if it is installed, and rank 2 waits in appRank_2 for code 21.
						// DownApkTh itself skips apps already at or above the listed version.
						for (int i = 0; i < appUpPackName.size(); i++) {
							if ("0".equals(appUpRank.get(i))) {//先安装，后就升级
								//获取当前app的版本信息
								executor.execute(new Thread(new DownApkTh(appUpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(appUpPackName.get(i))), appUpVersionU.get(i), 
										appUpAppName.get(i), appUpPackName.get(i))));
							} else if("1".equals(appUpRank.get(i))){//已安装才更新
								if (InstallUtils.isAppInstalled(appUpPackName.get(i))) {
									executor.execute(new Thread(new DownApkTh(appUpVersionC.get(i), String.valueOf(InstallUtils.getAppVer(appUpPackName.get(i))), appUpVersionU.get(i), 
											appUpAppName.get(i), appUpPackName.get(i))));
								}
							} else if("2".equals(appUpRank.get(i))){
								AppUpdateData rank_2_data = new AppUpdateData(appUpAppName.get(i), appUpVersionC.get(i), 
										appUpPackName.get(i), appUpVersionU.get(i));
								appRank_2.add(rank_2_data);
							}
						}

						// An empty stored rank shows the disclaimer (code 20) with its text and
						// delay. A stored true runs code 21 at once; false does nothing.
						if (myXMLHandler.isIfIniStateField()) {
							String ifIniState = LocalShare.getRank();
							if ("".equals(ifIniState)) {
								Bundle bundle = new Bundle();
								Message iniStMsg = new Message();
								bundle.putString("start", myXMLHandler.getState());
								bundle.putString("delayStartTime", myXMLHandler.getDelayStartTime());
								iniStMsg.setData(bundle);
								iniStMsg.what = 20;
								mHandler.sendMessage(iniStMsg);
							} else {
								if ("true".equals(ifIniState)) {
									mHandler.sendEmptyMessage(21);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					long setStarTimeL = 0;
					long setEndTimeL = 0;
					long curTimeL = 0;

					// Start and end are read as GMT+8 wall times, and the notice shows only when
					// now lies between them, both ends included. A parse failure lands in the
					// catch, leaves netInfoThOver false and skips the notice, though the tasks
					// above are already queued.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
					Date date_1 = null;
					Date date_2 = null;
					Date date_3 = null;
					
					date_1 = sdf.parse(set_StartTime_Str);
					date_2 = sdf.parse(set_EndTime_Str);
					
					date_3 = new Date(System.currentTimeMillis());
					
					setStarTimeL = date_1.getTime();
					setEndTimeL = date_2.getTime();
					curTimeL = date_3.getTime();
					LogDog.d("curTimeL = "+sdf.format(curTimeL));
					LogDog.d("curDate = "+sdf.format(date_3));
					if (curTimeL <= setEndTimeL && curTimeL >= setStarTimeL) {
						Message curScrolMesg = new Message();
						curScrolMesg.what = SHOW_SCROLL_MSG;
						Bundle bundle = new Bundle();
						bundle.putString("scrollMsg", scrollMsgStr);
						bundle.putString("color", fontColor);
						bundle.putInt("size", Integer.valueOf(fontSize));
						// showTime is in seconds and is sent as milliseconds for the hide delay.
						bundle.putLong("time", Integer.valueOf(showTime)*1000L);
						curScrolMesg.setData(bundle);
						mHandler.sendMessage(curScrolMesg);
					}
					// Success ends the loop over URLs.
					netInfoThOver = true;
					return;
				} catch (Exception e) {
					e.printStackTrace();
					netInfoThOver = false;
				}finally{//关闭连接
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	/**
	 * Self-update for this launcher. When the XML version is higher, it downloads to files/Apk.apk
	 * with progress text, and SHOW_UPDATE_MSG then installs it.
	 */
	class UpdateAppTh extends Thread{
		String serUrl = null;
		String newVerStr = null;
		String oldVerStr = null;

		public UpdateAppTh(String newVerStr, String oldVerStr, String serUrl) {
			this.newVerStr = newVerStr;
			this.oldVerStr = oldVerStr;
			this.serUrl = serUrl;
		}

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream out = null;
			try {
				int newVer = Integer.valueOf(newVerStr);
				int oldVer = Integer.valueOf(oldVerStr);
				LogDog.d("------------------>" +serUrl);
				LogDog.d("----->oldVer >= newVer:" + oldVer +">="+ newVer +","+(oldVer >= newVer));
				if (oldVer >= newVer) {//不需要更新
					return ;
				} else {
					//需要更新
					String file_Name = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath()+File.separator+"Apk.apk";
					File file = new File(file_Name);
					if(file.exists())
						file.delete(); //删除已有文件
					URL url = new URL(serUrl);
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(10000);
					conn.connect();
					is = conn.getInputStream();
					if(Build.VERSION.SDK_INT >= 24) {
						out = openFileOutput("Apk.apk",MODE_PRIVATE);
					} else {
						out = openFileOutput("Apk.apk",MODE_WORLD_READABLE);
					}
					byte[] bytes = new byte[1024];
					int len;
					Message data = null;
					float count = conn.getContentLength();
					float loadCount = 0.0f;
					int loadPres = -1;
					int loadPresOld = loadPres;
					// The text keeps a fixed prefix, and each new percent replaces the old tail.
					// Example: the prefix with 37% becomes the prefix with 38%.
					String tip = "Launcher"+DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
					StringBuilder updatePres = new StringBuilder(tip);
					updatePres.append(" ");
					int updatedeletelen = updatePres.length();
					int per;
					while((len=is.read(bytes))!=-1){
						out.write(bytes, 0, len);
						loadCount += len;
						LogDog.i("主界面----------》："+loadCount);
						// Percent of Content-Length, computed as a float.
						per = (int)((loadCount/count)*100); //计算百分比。
						if (loadPresOld != per) {
							loadPresOld = per;
							int cuUplen = updatePres.length();
							if (cuUplen > updatedeletelen) {
								updatePres.delete(updatedeletelen,cuUplen);
							}
							updatePres.append(per);
							updatePres.append("%");
							data = new Message();
							data.what = DOWNLOADNUM;
							data.obj = updatePres.toString();
							mHandler.sendMessage(data);
						}
					}
					out.flush();
					Bundle bu1 = new Bundle();
					bu1.putString("newVerStr", newVerStr);
					bu1.putString("oldVerStr", oldVerStr);
					data = new Message();
					data.setData(bu1);
					data.what = SHOW_UPDATE_MSG;//更新launcher
					mHandler.sendMessage(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				serUrl = null;
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						Log.e("FunTv/Main", "close url err");
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (Exception e) {
						Log.e("FunTv/Main", "close file err");
					}
				}
			}
		}
	}


    /**
     * Rebuilds the home list off the UI thread from the saved order, then posts SCAN_APP_OK. The
     * preset order is Utils.mainFrontApp, or the networkID list once one is saved.
     */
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
            // Preset packages are removed from the saved system order, and that order is saved
            // before GetSysAppTh starts, so the system scan never claims them.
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
            // With no saved home order, the list starts from the preset. Otherwise the preset
            // packages move to the front in preset order. Example: saved [x, b] with preset [a, b]
            // becomes [a, b, x].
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

            // Hidden packages are dropped from the order.
            for(int i=0;Utils.hideApp.length>i;i++){
                apps.remove(Utils.hideApp[i]);
            }
            List<String> tmpItems = new ArrayList<String>();
            tmpItems.addAll(apps);
            int len_apps = tmpItems.size();
            // Packages that fail to load are skipped. They are dropped from the saved order unless
            // preset, so a missing preset app keeps its slot.
            for(int i =0 ;i<len_apps;i++ ) {//读取应用信息，未安装的跳过
                    String str = tmpItems.get(i);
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

            // Example: 25 home apps give three pages.
            int mainAppNum = mainApps.size();
            DMgr.mainAppsPageNum = mainAppNum / homeAppMod;
            if (mainAppNum % homeAppMod != 0)
                DMgr.mainAppsPageNum++;

            tmpItems.clear();
            // scanAppOver[0] is set before the order is saved and SCAN_APP_OK is sent.
            scanAppOver[0]=true;
            LocalShare.getInstance().saveAppObject(apps);
            mHandler.sendEmptyMessage(SCAN_APP_OK);
        }
    }

    /**
     * Rebuilds the system list from its saved order. With no saved order, every launcher app that
     * is not preset, not hidden and not already seen is added, sorted by label, and that becomes
     * the order.
     */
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
            // These packages and this app never appear in the system list.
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
            // The loop reads a copy, so removing a failed package from apps does not shift the
            // entries still to be read.
            List<String> tmpItems = new ArrayList<String>();
            tmpItems.addAll(apps);
            for(int i =0 ;i<len;i++ ) {//读取应用信息，未安装的移除
                String str = tmpItems.get(i);
                // A package listed twice in the saved order is added once.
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
            mHandler.sendEmptyMessage(SCAN_APP_OK);
        }
    }


    /**
     * Runs on the UI thread and receives every worker result.
     */
    class MHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Both scans send this. It rebuilds the list of the focused left item once that
                // list's scan has finished, and otherwise the list named by noFocusV.
                case SCAN_APP_OK: // 应用扫描完成，刷新列表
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
                case GET_MAC_OVER: // 显示MAC和版本号
                    if (bundle != null) {
                        snV.setText("MAC:" + bundle.getString("lan-mac"));
                        verTextV.setText("V" + bundle.getString("vername"));
                    }
                    break;
                // 68 is VERIFY_USER: shop access was granted, so the shop fetch starts.
                case 68:
                    new GetShopAppTh().start();
                    break;
                // Shows the progress text, making the label visible first.
                case DOWNLOADNUM: {
                    if (!downloadV.isShown()) {
                        downloadV.setVisibility(View.VISIBLE);
                    }
                    downloadV.setText(msg.obj + "");
                    break;
                }
                case HIDE_DOWS: {
                    downloadV.setVisibility(View.GONE);
                    break;
                }
                case SHOW_UPDATE_MSG: {
                    if (bundle != null) {
                        // InstallUtils installs the files/Apk.apk that UpdateAppTh wrote; the
                        // update text hides and the version label returns.
                        InstallUtils.fileProviderURlInstallation("Apk.apk");
                        updateTextV.setVisibility(View.GONE);
                        verTextV.setVisibility(View.VISIBLE);
                        downloadV.setVisibility(View.GONE);
                    }
                    break;
                }
                // Code 69 shows its content text in a centred long toast built from the
                // show_toast_layout view.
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
                // Code 16 clears the password entry and hides the box.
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
                    // The positive button takes focus when the dialog shows, so the D-pad starts
                    // on accept.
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

                // Code 21 queues the held rank-2 apps without progress text, and only when the
                // check granted access.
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
                // Launches the package saved under selfStarting, when one is saved.
                case HOTKEY:
                    String selfStarting = LocalShare.getInstance().getStr("selfStarting");
                    if(selfStarting!=null){
                        launchAppFromPackage(selfStarting);
                    }
                    break;
                // Text, colour and size come from the XML, and the notice hides after time
                // milliseconds. A bad colour string throws into the catch before the notice is
                // made visible, so it stays hidden.
                case SHOW_SCROLL_MSG: // 显示滚动字幕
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
                                mHandler.sendEmptyMessageDelayed(HIDE_SCROLL_MSG,time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case HIDE_SCROLL_MSG: // 停止滚动字幕
                    scrollTextView.setEllipsize(null);
                    scrollTextView.stopScroll();
                    scrollTextRootV.setVisibility(View.GONE);
                    break;

                // Code 67 reloads the manage page, with focus, only while its panel is shown.
                case 67 :
                    if (rootVArr[2].getVisibility() == View.VISIBLE) {
                        loadGlGridData(all.get(attrNum - 1).apps, curSelIndex, true, true, false);
                    }
                    break;
                // Code 71 opens the system installer on files/Apk.apk through a file Uri.
                case 71: { // 打开安装界面
                    if (bundle != null) {
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        installIntent.setDataAndType(Uri.fromFile(new File(ctx.getFilesDir().getAbsolutePath(), "Apk.apk")), "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    }
                    break;
                }
                // Code 65 arrives once title 0 is ready. It builds the title row and shows the
                // first page of title 0 without taking focus.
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
    /**
     * Runs on each clock tick. It formats the current time through getAllTime and parses it back
     * with a 24- or 12-hour pattern chosen by is24hFormat, which holds the value left by the last
     * getTime or getAllTime call. It then logs the time beside msgTimeArr[1].
     */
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
