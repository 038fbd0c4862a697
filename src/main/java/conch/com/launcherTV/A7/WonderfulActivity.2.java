package conch.com.launcherTV.A7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.squareup.okhttp.OkHttpClient;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.BrtvAppAdapter;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.anbo.UninstallActivity;
import conch.com.launcherTV.aok.SelfMainActivity;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.activity.HKE360MarketOneMainActivity;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.view.StorageCheckDialog;
import conch.com.launcherTV.pubilc.view.StorageDialog;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Launcher home screen. A left menu of four items switches between the desktop apps, the system
 * apps, the app market and the settings panel, and receivers keep the time, network, storage and
 * app lists current.
 */
public class WonderfulActivity extends Activity implements
		View.OnFocusChangeListener, OnFocusChange {

	private final String STORAGE_PATH = "/storage";
	private final String SDCARD_FILE_NAME = "sdcard";
	private final String UDISK_FILE_NAME = "udisk";

	private final String net_change_action = "android.net.conn.CONNECTIVITY_CHANGE";
	private final String wifi_signal_action = "android.net.wifi.RSSI_CHANGED";
	private final String outputmode_change_action = "android.amlogic.settings.CHANGE_OUTPUT_MODE";

	int screenWidth;
	int screenHeight;
	DisplayMetrics dm;
	private boolean initLayoutOK = false;

	private Context ctx;
	private Context context;

	private boolean[] scanAppOver = { false, false };

	private ReadWriteLock rwl = new ReentrantReadWriteLock();
	private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One core and one maximum thread with an unbounded queue: tasks run one at a time in
	 * submission order, and the pool never grows past one thread.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10,
			TimeUnit.MINUTES, queue);
	private BrtvAppAdapter appAdapter;

	private LinearLayout activity_add_focus;
	private VerticalViewPager verViewPager;

	private RelativeLayout tipsLayoutV;
	private RelativeLayout shop_tips;
	private ImageView shop_titile_bg;

	private RelativeLayout settingListV;

	private LinearLayout leftItemV1;
	private LinearLayout leftItemV2;
	private TextView leftItemText1;
	private TextView leftItemText2;
	private TextView leftItemText3;
	private TextView leftItemText4;
	private ImageView mydesktop;
	private ImageView myapps;
	private ImageView appshop;
	private ImageView mysetting;

	// 主页桌面
	private List<AddAPPItem> mainApps;
	// 系统
	private List<AddAPPItem> sysApps;

	private RelativeLayout[] rootVArr = new RelativeLayout[3];

	// leftGroup 焦点
	private RelativeLayout leftGroupV = null;

	public OkHttpClient client;
	public static MHandler mHandler;

	private int index = 0;

	private PackageManager pm;

	public View focusV = null;
	public View noFocusV = null;
	public View pFocusV = null;
	public View pNoFocusV = null;

	private View oldSettingItem;

	public boolean isADFocus = false;
	private StringBuffer StrkeyCode = new StringBuffer();
	private String keyCodeAdd = "";

	private long[] msgTimeArr = new long[2];

	private Handler handler = new Handler();

	private boolean marketBtnPress = false;

	private boolean netInfoThOver = false;
	private boolean netInfoThStart = false;
	private boolean REQUEST_PERMISSION = true;

	private String memPath = null;

	private int titleIndex = 0;

	private int attrNum = 0;


	private int getAppSizeCount = 0;
	private int needGetSizeCount = 0;

	private int curSelIndex = 0;// 当前固定item选中状态

	private int pageIndex = 0;

	private ReadWriteLock shoprwl = new ReentrantReadWriteLock();
	private BlockingQueue<Runnable> shopqueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Three threads sharing an unbounded queue; extra tasks wait in the queue instead of starting
	 * new threads.
	 */
	private ThreadPoolExecutor shopexecutor = new ThreadPoolExecutor(3, 3, 10,
			TimeUnit.MINUTES, shopqueue);
	private APPItem changeStatusAppItem = null;
	private GLAppAdapter glAdapter = null;
	private AppAdapter adapter = null;
	private String defLaunchApp = "com.android.vending";
	private String defOpenUrl = "https://play.google.com";
	private String newUrl = "https://shop.example/v1/check.php";

	private boolean firstInto = false;
	private int Icount = 0;
	private boolean isShopPower = true;
	private boolean isShowShop = false;
	private boolean isValidation = false;

	private List<AppUpdateData> appRank_2 = new ArrayList<AppUpdateData>();

	// 桌面程序布局放置显示的个数
	private int homeNum = 12;
	// 系统程序布局放置显示的个数
	private int sysNum = 18;
	// 当前item 的 index
	private int positions = 0;

	// 重新大小内容
	private int homeAppMod = 12;
	private int sysAppMod = 18;

	private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts without an action are ignored.
			if (action == null) {
				return;
			}
			// Eject and unmount are both treated as the storage going away.
			if ("android.intent.action.MEDIA_EJECT".equals(action)
					|| "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
				updateStorageStatus(false);
			} else if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
				updateStorageStatus(true);
			}
		}
	};

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("android.intent.action.TIME_SET")) {
				updateTime();
				new CheckScrollMsgTimeTh().start();
			}
			// A TIME_SET broadcast also reaches the final else below and calls updateStatus(),
			// because this if starts a new chain instead of continuing the one above.
			if (action.equals("android.intent.action.TIME_TICK")) {
				updateTime();
				new CheckScrollMsgTimeTh().start();
			} else if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)
					|| "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				new UpdateAppList(packageName).start();
			} else {
				updateStatus();
			}
		}
	};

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
				String packageName = intent.getData().getSchemeSpecificPart();
				if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
					try {
						// The probe item carries only the package name; the other fields are null
						// or 0.
						appAdapter.remove(new AddAPPItem(null, packageName, null, 0));
						// 当前页删空后退回上一页
						verViewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (appAdapter.getCount() == 0) {
									// Steps back one page but never below 0. For example, an empty
									// page 2 reloads page 1, while an empty page 0 stays at 0 and
									// nothing is reloaded.
									int page = DMgr.curPageIndex - 1;
									if (page < 0) {
										page = 0;
									}
									// noFocusV tells which list is showing: leftItemV1 reloads the
									// desktop apps (type 1), leftItemV2 the system apps (type 2).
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
				// Runs for added, changed and removed packages alike, after the empty-page check
				// has been scheduled.
				new UpdateAppList(packageName).start();
				shopSppReceiver(context, intent);
			}
		}
	};

	private boolean is24hFormat = false;
	private StorageCheckDialog storageCheckDialog = null;
	private StorageDialog storageDialog = null;

	class GetMacTh extends Thread {

		@Override
		public void run() {

			// Strips every colon, e.g. "00:11:22" becomes "001122".
			String lan_mac = ObtainMac.findMac().replace(":", "")
					.replaceAll(":", "");
			String verName;
			try {
				verName = DesktopMainApp.getAppCtx().getPackageManager()
						.getPackageInfo(DesktopMainApp.getAppCtx().getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the bundle still goes out, with a null version name.
				verName = null;
				Log.e("FunTv/Main", "get verName err");
			}
			Bundle bundle = new Bundle();
			bundle.putString("lan-mac", lan_mac);
			bundle.putString("vername", verName);
			Message msg = new Message();
			// what 3 marks this bundle of MAC and version name for MHandler.
			msg.what = 3;
			msg.setData(bundle);
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Left menu clicks. The previous focusV moves to noFocusV, which the package-removed handler
	 * later reads to tell which list is showing.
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
				// Each list tab opens on its first page.
				DMgr.curPageIndex = 0;
				if (!verViewPager.isShown())
					verViewPager.setVisibility(View.VISIBLE);
				// With an empty or null list the pager is hidden instead of showing an empty page.
				if (mainApps != null && mainApps.size() > 0) {
					getSysAppList(mainApps, 1);
				} else {
					verViewPager.setVisibility(View.GONE);
				}
				tipsLayoutV.setVisibility(View.GONE);
				shop_tips.setVisibility(View.GONE);
				shop_titile_bg.setVisibility(View.GONE);
				settingListV.setVisibility(View.GONE);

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

			// Only launches the market; it changes no panel, icon or text color, but focusV and
			// noFocusV are still updated above.
			case R.id.main_page_left_third_item:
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
			// The fourth item runs on into default, which only breaks.
			default:
				break;
			}
		}
	};

	View.OnClickListener setVOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Remembers the last settings entry clicked, set before the target is launched.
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
		// Connections that are not set up within 30 seconds fail.
		client.setConnectTimeout(30, TimeUnit.SECONDS);
		pm = ctx.getPackageManager();
		// Must be assigned before GetMacTh starts, since that thread posts to mHandler.
		mHandler = new MHandler();
		initViews();
		initListeners();
		new GetMacTh().start();
		new GetAppTh().start();
		// A delay of 0 still queues the message, so it is handled after this call rather than
		// inside it.
		mHandler.sendEmptyMessageDelayed(51, 0);
		shopCreate();
	}

}
