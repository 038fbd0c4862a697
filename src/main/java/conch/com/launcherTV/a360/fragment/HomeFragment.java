/*
 * Runs the home page of a TV launcher: a rolling ad banner above a grid of collected apps.
 * onCreateView inflates the layout, wires the grid listeners, creates the main-thread handler and
 * the SysAppService, and registers the network and boot receivers. SysAppService reports the
 * collected apps through getCollectionAppSuccess, which posts SHOW_APP so the handler rebuilds the
 * grid adapter. Network broadcasts lead to updateStatus, which starts one GetNetInfoTh to download
 * the ad XML into DMgr and hand it to initsen. The static fields are shared with the static
 * helpers, so those helpers need onCreateView, and for collectAdapter a first SHOW_APP, to have
 * run.
 */
package conch.com.launcherTV.a360.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jude.rollviewpager.RollPagerView;
import com.elvaren.android.imageindicator.ImageIndicatorView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.a360.A360MainActivity;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.a360_AdAdater;
import conch.com.launcherTV.adapter.a360_CollectAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.XMLSaxTools;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class HomeFragment extends BaseFragment implements OnAppCallback{

	/**
	 * Static so imgBg1 and imgBg2 can reach it without an instance; it is only set in initViews.
	 */
	private static LinearLayout activity_add_focus;

	/**
	 * Static because isFrag and the static refresh path use it; every listener on it is installed
	 * in initListeners.
	 */
	private static MGridView quick_app;// 快捷app
	private RollPagerView mViewPager; // 广告栏
	private List<AddAPPItem> addApps;
	/**
	 * Replaced with a new adapter on every shortcutList call and null before the first one, so
	 * notifyData and REFRESH_KEEP_APPLAST need a SHOW_APP to have been handled.
	 */
	private static a360_CollectAdapter collectAdapter;
	private int num = 1;
	private boolean isgrid = false;

	private View view;
	private int isframe;
	List<String> appPkgNames;

	public static final int REFRESH_APP = 1;
	public static final int SHOW_APP = 2;
	public static final int REFRESH_KEEP_APPLAST = 3;
	/**
	 * Created in onCreateView on the UI thread, so the no-argument Handler binds to the main
	 * looper and its messages run there.
	 */
	public static MHandler mHandler;

	SysAppService service;

	private String type;
	private View oldView;
	private List<String> collectPkgNames;
    /**
     * Last index reported by onItemSelected; the menu-key check and the removal dialog both read
     * it.
     */
    private int positions = 0;

	private AlertDialog showDialog = null;

	private a360_AdAdater adAdater;

	/**
	 * The list the grid adapter shows; shortcutList makes it a subList view of addApps.
	 */
	List<AddAPPItem> tmpItems;
	/**
	 * Together with netInfoThStart this gates the ad download: Start is set before the thread
	 * begins, Over is set on success, and Start is cleared again when every address fails so a
	 * later broadcast can retry.
	 */
	private boolean netInfoThOver = false;
	private boolean netInfoThStart = false;

	
	private ImageIndicatorView indicatorView;
	private RelativeLayout rl_ad;


	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reuses an ad configuration already fetched into DMgr, so a recreated view shows the
		// banner without downloading again; adTime must be non-null here because isEmpty is called
		// on it.
		if (DMgr.adImgUrl != null && DMgr.adUrl != null && !DMgr.adTime.isEmpty()) {
		initsen(DMgr.adImgUrl,DMgr.adUrl,DMgr.adTime);
		}
		isframe = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.a360_activity_add, container, false);
		// Key under which SysAppService and LocalShare store and load the collected package names.
		type = "RecommendApp";
		initViews();
		initListeners();
		mHandler = new MHandler();
		// The fragment is passed as the OnAppCallback, so the results come back through
		// getCollectionAppSuccess.
		service = new SysAppService(this);

		IntentFilter net_intentFilter = new IntentFilter();
		net_intentFilter.addAction(DMgr.net_change_action);
		net_intentFilter.addAction(DMgr.wifi_signal_action);
		net_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		net_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// Unregistered in onDestroy together with bootUpReceiver.
		getActivity().registerReceiver(netReceiver, net_intentFilter);

		IntentFilter bootuper_intentFilter = new IntentFilter();
		bootuper_intentFilter.addAction("android.intent.action.BOOT_COMPLETED");

		getActivity().registerReceiver(bootUpReceiver, bootuper_intentFilter);

		return view;
	}


	private void initsen(final List<String> adImgUrl, final List<String> adUrl, String Time) {
		// The ad time is a count of seconds as text, e.g. "5" becomes a 5000 ms play delay; a
		// non-numeric value makes parseInt throw NumberFormatException on the calling thread.
		final int time = Integer.parseInt(Time) * 1000;
		new Thread(new Runnable() {
			@Override
			public void run() {
			// The fragment may already be detached when the thread runs; then no adapter is built.
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			adAdater = new a360_AdAdater(activity, adImgUrl, adUrl);
				// The adapter is built on the worker thread, but the pager can only be changed on
				// the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				mViewPager.setPlayDelay(time);
				mViewPager.setAdapter(adAdater);
					}
				});
			}
		}).start();
	}


	private void initViews() {
		quick_app = (MGridView) view
				.findViewById(R.id.gv_classify);

		mViewPager = (RollPagerView) view
				.findViewById(R.id.follPagerView_add_img);

		activity_add_focus = (LinearLayout) view
				.findViewById(R.id.activity_add_focus);

	}

	/**
	 * Swaps the grid container's background; it works only after initViews has set
	 * activity_add_focus.
	 */
	public static void imgBg2() {
		activity_add_focus.setBackgroundDrawable(DesktopMainApp.getAppCtx()
				.getResources().getDrawable(R.mipmap.a360_ro_bg2));
	}

	public static void imgBg1() {
		activity_add_focus.setBackgroundDrawable(DesktopMainApp.getAppCtx()
				.getResources().getDrawable(R.mipmap.a360_ro_bg));

	}

	/**
	 * Appends to whichever adapter shortcutList created last.
	 */
	public static void notifyData(AddAPPItem addAPPItem) {
		collectAdapter.add(addAPPItem);
	}

	@Override
	int getLayoutId() {
		return R.layout.a360_activity_add;
	}

	
	// 监听广播：网络变化 、wifi强度信号变化
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			// The per-minute tick is filtered out; every other registered action re-checks the
			// network.
			if (!action.equals(Intent.ACTION_TIME_TICK)) {
				updateStatus();
			}
		}
	};

	public void updateStatus() {
		int wifi_level = getWifiLevel();
		LogDog.d("wifi_level = " + wifi_level);
		// getWifiLevel returns -1 exactly when no Wi-Fi network is connected.
		boolean isWifiActive = (wifi_level != -1);
		boolean isEthernetActive = isEthernetOn();
		// once a network is up, fetch the ad configuration a single time
		if ((isWifiActive || isEthernetActive)
				&& netInfoThOver == false
				&& netInfoThStart == false
				&& (DMgr.adImgUrl == null || DMgr.adUrl == null || !DMgr.adTime
						.isEmpty())) {
			// Set before the thread starts so that broadcasts arriving during the download do not
			// start a second thread.
			netInfoThStart = true;
			GetNetInfoTh getNetInfoTh = new GetNetInfoTh();
			getNetInfoTh.start();
		}
	}

	class GetNetInfoTh extends Thread {
		@Override
		public void run() {
			InputStream inStream = null;
			String urls[] ;
			// The strKey resource value chooses which of two configuration addresses is
			// downloaded.
			if(strKey.equals("launcherallwinner360")){
				urls  = new String[] { "http://ads.example/data/desktop360boxH6.xml"};
			}else{
				urls  = new String[] { "http://ads.example/data/desktop360box.xml"};
			}

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keep the parser from resolving external entities in the downloaded XML
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// If parser creation fails, parser stays null; parse then throws inside the loop, the
			// catch clears netInfoThOver, and the start flag is reset for a retry.
			SAXParser parser = null;
			try {
				parser = factory.newSAXParser();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// Addresses are tried in order and the first one that parses stops the loop.
			for (String urlstr : urls) {
				try {
					LogDog.i("------------" + urlstr);
					URL url = new URL(urlstr);
					URLConnection connection = url.openConnection();
					// Only the connect step is limited, to 10 seconds.
					connection.setConnectTimeout(10000);
					connection.connect();
					inStream = connection.getInputStream();
					LogDog.i("------------" + inStream);

					XMLSaxTools mySaxTools = new XMLSaxTools();
					parser.parse(inStream, mySaxTools);
					// Stored in DMgr statics so onViewCreated can reuse them for later views of
					// the fragment.
					DMgr.adTime = mySaxTools.getAdtime();
					DMgr.adImgUrl = mySaxTools.getAdImgUrl();
					DMgr.adUrl = mySaxTools.getAdUrl();

					// Called from this worker thread; initsen then hops to the UI thread for the
					// pager itself.
					initsen(DMgr.adImgUrl, DMgr.adUrl, DMgr.adTime);
					netInfoThOver = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					netInfoThOver = false;
				} finally {
					if (inStream != null) {
						try {
							inStream.close();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			// Clearing the start flag after a failure lets the next network broadcast start a new
			// attempt.
			if (!netInfoThOver) {
				netInfoThStart = false;
			}
		}
	}

	private boolean isEthernetOn() {
		boolean bResult = false;
		ConnectivityManager mCM = (ConnectivityManager) DesktopMainApp
				.getAppCtx().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = mCM
				.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (network != null && network.isConnected()) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Returns the Wi-Fi RSSI bucketed by calculateSignalLevel into 0 to 3, or -1 when Wi-Fi is not
	 * connected; a strong signal gives 3, a very weak one 0.
	 */
	private int getWifiLevel() {
		int iRet = -1;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) DesktopMainApp
				.getAppCtx().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) this
					.getActivity().getSystemService(Context.WIFI_SERVICE);
			int wifi = wifiManager.getConnectionInfo().getRssi();
			iRet = WifiManager.calculateSignalLevel(wifi, 4);
		}
		return iRet;
	}
	
	// 监听广播：开机启动
	private BroadcastReceiver bootUpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("android.intent.action.BOOT_COMPLETED")) {

				// Apps already loaded means nothing more is needed after boot.
				if (addApps.size() > 0)
					return;
				service.getCollectionApp(type);
				service.getSysApp();
			}
		}
	};

	// 监听广播：程序增删改
	private BroadcastReceiver appReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null)
				return;
			Uri data = intent.getData();
			// The data URI has the form package:name, so its scheme-specific part is the package
			// name.
			String packageName = data.getSchemeSpecificPart();
			LogDog.d("=-===-=-=-=-=-=packageName:" + packageName);
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				collectPkgNames = (List<String>) LocalShare.getInstance()
						.getAppObject(type);
				if (collectPkgNames != null) {
					if (collectPkgNames.contains(packageName)) {
						Bundle bundle = new Bundle();
						bundle.putString("packageName", packageName);
						Message message = new Message();
						message.setData(bundle);
						message.what = REFRESH_KEEP_APPLAST;
						// The removal is delayed by 500 ms because an app update also sends
						// ACTION_PACKAGE_REMOVED, followed by ACTION_PACKAGE_REPLACED, and the
						// REPLACED branch cancels this pending message.
						mHandler.sendMessageDelayed(message, 500);
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// Only recorded in DMgr; the grid is not changed here.
				DMgr.addAppPkg = packageName;
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				mHandler.removeMessages(REFRESH_KEEP_APPLAST);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		// Registered here and unregistered in onStop, so package events are handled only while the
		// fragment is started.
		getActivity().registerReceiver(appReceiver, intentFilter);
		// Reloads the collection each time the fragment starts, which leads to a fresh SHOW_APP.
		service.getCollectionApp(type);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(appReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(netReceiver);
		getActivity().unregisterReceiver(bootUpReceiver);

	}

	@Override
	public void getCollectionAppSuccess(List<AddAPPItem> collectApps,
			List<String> AppPkgNames) {
		// Stores the lists and posts SHOW_APP so the grid adapter is built on the handler's
		// main-thread looper.
		this.addApps = collectApps;
		this.appPkgNames = AppPkgNames;
		mHandler.sendEmptyMessage(SHOW_APP);
	}

	@Override
	public void getSysAppSuccess(List<AddAPPItem> sysApps,
			List<String> sysAppPkgName) {
	}

	@Override
	public void getSysAppFailure() {
	}

	class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case REFRESH_APP:
				service.getCollectionApp(type);
				break;
			case SHOW_APP:
				shortcutList(addApps, SHOW_APP);
				break;
			case REFRESH_KEEP_APPLAST:
				// Uses collectPkgNames as appReceiver loaded it, saves the shortened list back to
				// LocalShare and removes the matching grid item, found through AddAPPItem equality
				// with a probe that carries only the package name.
				String packageName = bundle.getString("packageName");
				collectPkgNames.remove(packageName);
				LocalShare.getInstance()
						.saveAppObject(type, collectPkgNames);
				collectAdapter.remove(new AddAPPItem(null, packageName, null, 0));
				break;
			}
		}
	}

	private void initListeners() {

		quick_app.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (quick_app.hasFocus() && !hasFocus) {
					return;
				}
			}
		});
		quick_app.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events act; returning false on every path leaves normal grid
				// navigation working.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				// the menu key on a collected app (not the "+" entry) asks to remove it
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& (!(quick_app.getChildCount() - 1 == positions) ||
							!collectAdapter.getisbool()
								)) {
					// On confirm, the item at positions leaves tmpItems, the adapter and the saved
					// package list, and the dialog closes; Undo only dismisses it.
					showDialog = new AlertDialog.Builder(getActivity())
							.setTitle(R.string.Prompt).setMessage(R.string.Confirm_cancel)
							.setNegativeButton(R.string.undo, null)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									AddAPPItem addAPPItem = (AddAPPItem) quick_app
											.getAdapter().getItem(positions);
									String packageName = addAPPItem.packageName;
									if(addAPPItem!=null){
										tmpItems.remove(addAPPItem);
									}
									collectAdapter.remove(new AddAPPItem(null,packageName,null, 0));
									// Re-reads the saved list, so the removal applies to the
									// stored state rather than the field set by the service
									// callback.
									appPkgNames = (List<String>) LocalShare.getInstance().getAppObject(type);
									appPkgNames.remove(packageName);
									LocalShare.getInstance().saveAppObject(
											type, appPkgNames);
									BasehideDialog();
								}
							}).create();
					showDialog.setCancelable(false);
					showDialog.show();
				}

				return false;
			}
		});
		quick_app.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				// The selected index goes both to positions and to DMgr.pos, and the focus border
				// moves onto the item at 1.1 scale.
				oldView = view;
                positions = position;
				DMgr.pos = position;
				onMoveFocusBorder(view,1.1f, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		quick_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				DMgr.gridSelPos = position;

				// When getisbool is true, the last child is the add entry, and clicking it opens
				// the add flow instead of launching an app.
				if (quick_app.getChildCount() - 1 == position
                        && collectAdapter.getisbool()) {
					A360MainActivity.addclick();
				} else {
					if (position >= quick_app.getChildCount()) {
						return;
					}
					AddAPPItem addAPPItem = (AddAPPItem) quick_app.getAdapter()
							.getItem(position);
					if (addAPPItem == null) {
						return;
					}
					String packageName = addAPPItem.packageName;
					if (packageName != null) {
						launchAppFromPackage(packageName);
					}
				}
			}
		});
	}

	public void BasehideDialog() {
		if (showDialog != null) {
			showDialog.dismiss();
			showDialog = null;
		}
	}

	/**
	 * Any exception from the launch-intent lookup or the start is logged and turned into a long
	 * toast, so the launcher keeps running.
	 */
	public void launchAppFromPackage(String packageName) {
		try {
			Intent intent = DesktopMainApp.getAppCtx().getPackageManager()
					.getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			LogDog.e(e.toString());
			Toast.makeText(
					DesktopMainApp.getAppCtx(),
					getResources().getString(R.string.launcher_app_err),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * In both branches tmpItems spans the whole list, e.g. 7 apps give subList(0, 7) and 10 apps
	 * give subList(0, 10); a subList is backed by daList, so removing from tmpItems also removes
	 * from addApps.
	 */
	private void shortcutList(List<AddAPPItem> daList, int type) {
		if(daList.size() != 10){
			tmpItems= daList.subList(0, daList.size());
		}else{
			tmpItems = daList.subList(0, 10);
		}
		collectAdapter = new a360_CollectAdapter(tmpItems);
		quick_app.setAdapter(collectAdapter);
	}

	/**
	 * Needs onCreateView to have created mHandler; REFRESH_APP asks the service to reload, which
	 * ends in SHOW_APP.
	 */
	public static void refreshApp() {
		mHandler.sendEmptyMessage(REFRESH_APP);
	}

	/**
	 * Posting, even with no delay, queues the focus and selection behind pending UI work such as a
	 * new adapter's layout.
	 */
	public static void isFrag(final int pos) {
		quick_app.postDelayed(new Runnable() {
			@Override
			public void run() {
				quick_app.requestFocus();
				quick_app.setSelection(pos);
			}
		}, 0);
	}

	/**
	 * Resolved once, when the fragment is constructed, through the application context;
	 * GetNetInfoTh reads it to choose the address.
	 */
	private String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
}
