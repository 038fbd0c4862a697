/*
 * Shows a panel of settings tiles on a TV launcher, moves a shared focus highlight onto whichever
 * tile changes focus, and opens a system screen or another app when a tile is clicked. onCreate
 * must inflate the layout before initViews looks up the tiles and binds the highlight bridge, and
 * initListeners depends on those fields being set. All clicks go through one shared listener that
 * maps each tile id to a 'package/.Class' component string for launchSysSettingV, a package name
 * for launchAppFromPackage, or the in-app uninstall page. Launch failures in both helpers are
 * caught, logged and reported in a long toast.
 */
package conch.com.launcherTV.anbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.androidtvwidget.bridge.RecyclerViewBridge;
import conch.com.launcherTV.pubilc.androidtvwidget.view.MainUpView;
import conch.com.launcherTV.pubilc.utils.LogDog;

/**
 * 系统设置界面
 */
public class SettingActivity extends Activity implements View.OnFocusChangeListener{

	/**
	 * Effect bridge obtained from mainUpView; onFocusChange moves its highlight rectangle to each
	 * tile whose focus changes.
	 */
	private RecyclerViewBridge mRecyclerViewBridge;
	private MainUpView mainUpView;
	private RelativeLayout wallerBtnV, wifiBtnV,uninstallV,bluetoothV;		//启动器、系统设置子控件(按钮)
	private RelativeLayout disPlayBtnV, soundBtnV, dateBtnV, languageBtnv;
	private RelativeLayout updateBtnV, settingBtnV;
	/**
	 * Used only by the uninstall tile's launch; the two launch helpers build their own local
	 * Intent instead.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anbo_setting_list);
		initViews();
		initListeners();
	}

	/**
	 * 初始化布局
	 */
	private void initViews(){
		mainUpView = (MainUpView) findViewById(R.id.mainUpView1);
		// The bridge has to be set on the view before getEffectBridge can return it, so these
		// steps must stay in this order.
		mainUpView.setEffectBridge(new RecyclerViewBridge());
		mRecyclerViewBridge = mainUpView.getEffectBridge();
		mRecyclerViewBridge.setUpRectResource(R.drawable.anbo_vod_setting_bg_focus);
		wallerBtnV = (RelativeLayout) this.findViewById(R.id.setting_waller_v);			//获取子控件
		wifiBtnV = (RelativeLayout) this.findViewById(R.id.setting_wifi_v);
		disPlayBtnV = (RelativeLayout) this.findViewById(R.id.setting_display_v);
		soundBtnV = (RelativeLayout) this.findViewById(R.id.setting_sound_v);
		dateBtnV = (RelativeLayout) this.findViewById(R.id.setting_date_v);
		languageBtnv = (RelativeLayout) this.findViewById(R.id.setting_language_v);
		updateBtnV = (RelativeLayout) this.findViewById(R.id.setting_update_v);
		settingBtnV = (RelativeLayout) this.findViewById(R.id.setting_setting_v);
		uninstallV = (RelativeLayout) this.findViewById(R.id.setting_uninstall_v);
		bluetoothV = (RelativeLayout) this.findViewById(R.id.setting_bluetooth_v);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListeners(){
		// The activity itself is the focus listener for all ten tiles, so every focus change on
		// them passes through onFocusChange.
		wallerBtnV.setOnFocusChangeListener(this);					//	获得焦点监听
		wifiBtnV.setOnFocusChangeListener(this);
		disPlayBtnV.setOnFocusChangeListener(this);
		soundBtnV.setOnFocusChangeListener(this);
		dateBtnV.setOnFocusChangeListener(this);
		languageBtnv.setOnFocusChangeListener(this);
		updateBtnV.setOnFocusChangeListener(this);
		settingBtnV.setOnFocusChangeListener(this);
		uninstallV.setOnFocusChangeListener(this);
		bluetoothV.setOnFocusChangeListener(this);

		wallerBtnV.setOnClickListener(setVOnClickListener);		//	点击监听
		wifiBtnV.setOnClickListener(setVOnClickListener);
		disPlayBtnV.setOnClickListener(setVOnClickListener);
		soundBtnV.setOnClickListener(setVOnClickListener);
		dateBtnV.setOnClickListener(setVOnClickListener);
		languageBtnv.setOnClickListener(setVOnClickListener);
		updateBtnV.setOnClickListener(setVOnClickListener);
		settingBtnV.setOnClickListener(setVOnClickListener);
		uninstallV.setOnClickListener(setVOnClickListener);
		bluetoothV.setOnClickListener(setVOnClickListener);
	}

	/**
	 * 焦点改变时的回调函数
	 * @param view 所在view
	 * @param hasFocus 是否获得焦点
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs when a tile gains focus and also when it loses it, with scale 1.0f so the highlight
		// frames the tile without enlarging it.
		mRecyclerViewBridge.setFocusView(view, 1.0f);
		switch (view.getId()){
			case R.id.setting_waller_v:
				break;
			case R.id.setting_date_v:
				break;
			case R.id.setting_display_v:
				break;
			case R.id.setting_language_v:
				break;
			case R.id.setting_setting_v:
				break;
			case R.id.setting_sound_v:
				break;
			case R.id.setting_update_v:
				break;
			case R.id.setting_wifi_v:
				break;
		}
	}


	/**
	 * One listener is shared by all ten tiles; an id that matches no case does nothing.
	 */
	View.OnClickListener setVOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.setting_waller_v:	//启动文件浏览器
					// Component strings use the 'package/.Class' form, which launchSysSettingV
					// splits on '/'.
					launchSysSettingV("com.droidlogic.FileBrower/.FileBrower");
					break;
				case R.id.setting_wifi_v:		//启动Wifi 界面
					launchSysSettingV("com.android.settings/.Settings$WifiSettingsActivity");
					break;
				case R.id.setting_date_v:		//启动系统日期界面
					launchSysSettingV("com.android.tv.settings/.system.DateTimeActivity");
					break;
				case R.id.setting_display_v:	//启动显示设置界面
					launchSysSettingV("com.android.tv.settings/.device.display.DisplayActivity");
					break;
				case R.id.setting_language_v:	//启动语言选择界面
					launchSysSettingV("com.android.tv.settings/.system.LanguageActivity");
					break;
				case R.id.setting_sound_v:		//启动声音设置界面
					launchSysSettingV("com.android.settings/.Settings$SoundSettingsActivity");
					break;
				case R.id.setting_update_v:		//启动系统升级界面
					launchSysSettingV("com.droidlogic.otaupgrade/.MainActivity");
					break;
				case R.id.setting_bluetooth_v:	//启动蓝牙设置界面
					launchSysSettingV("com.android.settings/.Settings$BluetoothSettingsActivity");
					break;
				case R.id.setting_setting_v:	//启动Android 系统设置界面
					// This tile uses the package's own launch intent instead of a named component.
					launchAppFromPackage("com.android.tv.settings");
					break;
				case R.id.setting_uninstall_v:
                    // Opens the uninstall list inside this app, outside any try block, so no error
                    // toast applies here.
                    intent = new Intent(SettingActivity.this, UninstallActivity.class);
                    startActivity(intent);
                    break;

			}
		}
	};

	/**
	 * 打开应用
	 * @param pkgName 包名
     */
	public void launchAppFromPackage(String pkgName){
		// Any exception from the lookup or the launch is caught, logged and shown to the user as a
		// long toast.
		try {
			Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			LogDog.e(e.toString());
			Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * 跳转到android系统设置界面
	 */
	public void launchSysSettingV(String componentName){
		try {
			String pkgName;
			String activity;
			// For 'com.android.settings/.Settings$WifiSettingsActivity' this yields the package
			// 'com.android.settings' and the class suffix '.Settings$WifiSettingsActivity'.
			String []Comp= componentName.split("/");
			// A string without exactly one '/' splits into some other number of parts and is
			// ignored, with no log and no toast.
			if(2==Comp.length) {
				pkgName = Comp[0];
				// The class name is rebuilt by joining the two parts, so the suffix must start
				// with '.': the example above becomes
				// 'com.android.settings.Settings$WifiSettingsActivity'.
				activity = Comp[0]+Comp[1];
				LogDog.d( "pkgName = " + pkgName + " Activity = " + activity);
				// This is an explicit ACTION_VIEW intent; if the component does not exist,
				// startActivity throws ActivityNotFoundException, which the catch below reports.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName(pkgName, activity);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogDog.e(e.toString());
			Toast.makeText(this, getResources().getString(R.string.launcher_app_err), Toast.LENGTH_LONG).show();
		}
	}
}
