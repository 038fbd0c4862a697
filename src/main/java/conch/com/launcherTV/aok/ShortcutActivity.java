/*
 * Lets the user bind installed apps to numbered hot keys. The bindings are stored under 'shortcut'
 * in LocalShare as a list of package names, one slot per key, with null for an unbound key. The
 * app list arrives through the SysAppService callback. Clicking an app remembers it and opens a
 * number grid; clicking a grid cell binds the app to that slot or, for the tenth cell, unbinds it.
 * Each change updates the slot list, the adapter, storage and the clicked row's label. The back
 * key closes an open grid before it can leave the page. The grid only opens after an app click has
 * run firstAddAppList, so by then the slot list exists both in memory and in storage.
 */
package conch.com.launcherTV.aok;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.adapter.AokListAdapter;
import conch.com.launcherTV.adapter.AokShortNumAdapter;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.sysapp.OnAppCallback;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;
import conch.com.launcherTV.pubilc.utils.LocalShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快捷键设置界面
 */
public class ShortcutActivity extends Activity implements OnAppCallback{
	private ListView gv_selfstarting;
	private MGridView gv_shortcut;
	private TextView self_title;

	private SysAppService service;

	private List<String> shortPkgNames;							//本地存储的数据
	private List<AddAPPItem> sysApps;		//系统应用集合
	private String packageName;
	private AokListAdapter appAdapter;
	private AddAPPItem appItem;

	/**
	 * Row view of the last clicked app; grid clicks write that app's key label into it.
	 */
	View OldSelfstarting;
	private RelativeLayout rl_shortcut;
    private RelativeLayout self_layout;

@Override
protected void onCreate(@Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.aok_self_activity);

	initViews();
	initListeners();
	init();
}

	private void initViews() {


        self_layout = (RelativeLayout) findViewById(R.id.self_layout);
        // Only the 'launcheraok' key changes the background on this page.
        if (DesktopMainApp.getStrKey().equals("launcheraok")) {
            self_layout.setBackgroundResource(R.mipmap.aok_bg_main2);
        }

		self_title = (TextView)findViewById(R.id.self_title);
		gv_selfstarting = (ListView)findViewById(R.id.gv_selfstarting);
		rl_shortcut = (RelativeLayout) findViewById(R.id.rl_shortcut);
		gv_shortcut = (MGridView) findViewById(R.id.gv_shortcut);
	}

	private void initListeners() {
		gv_selfstarting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				rl_shortcut.setVisibility(View.VISIBLE);
				OldSelfstarting = view;

				appItem= (AddAPPItem) gv_selfstarting.getAdapter().getItem(position);
				packageName= appItem.packageName;
				// Creates and saves the slot list the first time it is needed, and gives the grid
				// a fresh adapter over it.
				firstAddAppList(shortPkgNames);

				// Focus moves into the grid so that the remote's arrow keys choose a number.
				gv_shortcut.requestFocus();
			}
		});

		gv_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				rl_shortcut.setVisibility(View.GONE);
				if (position == 9) {// the tenth cell (remove_hot) takes the remembered app off its key
					// Every slot holding the app is set to null, so an app bound to several keys
					// loses all of them.
					Collections.replaceAll(shortPkgNames, packageName, null);
					appAdapter.putShortcut(shortPkgNames);
					LocalShare.getInstance().saveAppObject("shortcut", shortPkgNames);
					((TextView) OldSelfstarting.findViewById(R.id.tv_btn_selfname)).setText(DesktopMainApp.getAppCtx().getResources().getString(R.string.undefined));
					return;
				}
				// Read back from storage, which firstAddAppList has filled by the time the grid
				// can be clicked.
				List<String> shortcut = (List<String>) LocalShare.getInstance().getAppObject("shortcut");
				//当前可见的第一个位置
				int first =gv_selfstarting.getFirstVisiblePosition();
				// The package that held this slot before, whose row label must be reset before the
				// slot is overwritten.
				String oldPack =shortcut.get(position);
				if (oldPack != null) {//添加之前移除原来数组中对应位置的ui
					int i =sysApps.indexOf(new AddAPPItem(null,oldPack,null,0));
					if(i!=-1){
						// Children are counted from the first visible row: an old app at index 15
						// with row 10 first visible is child 5; a row off screen gives null and is
						// skipped.
						if(gv_selfstarting.getChildAt(i-first)!=null){
							TextView oldSelfstar =(TextView)  gv_selfstarting.getChildAt(i-first).findViewById(R.id.tv_btn_selfname);
							oldSelfstar .setText(DesktopMainApp.getAppCtx().getResources().getString(  R.string.undefined));
						}

					}
				}

				// Replaces the slot in place and keeps the list length, so position p stays bound
				// to key p+1.
				shortPkgNames.remove(position);
				shortPkgNames.add(position,packageName);
				appAdapter.putShortcut(shortPkgNames);
				LocalShare.getInstance().saveAppObject("shortcut", shortPkgNames);//收集到集合中

				TextView oldSelfstar =(TextView)  OldSelfstarting.findViewById(R.id.tv_btn_selfname);
				// Keys are shown counting from one: position 0 is labelled with the num_key text
				// followed by 1.
				oldSelfstar .setText(DesktopMainApp.getAppCtx().getResources().getString(  R.string.num_key)+ (position+1));

			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void init() {
		self_title.setText(getResources().getString(R.string.hot_key_setting));
		service = new SysAppService(this);
		service.getSysApp();			//获取系统应用
		shortPkgNames = (List<String>) LocalShare.getInstance().getAppObject("shortcut");	//获取本地存储的应用
	}

	/**
	 * 初始化快捷键列表，本地没有数据时创建空列表并保存
	 * @param shortcut
	 */
	public void firstAddAppList(List<String> shortcut) {
		if (shortcut == null) {
			shortcut = new ArrayList<String>();
			// i runs from 0 to 8, which gives nine empty slots, one for each numbered key.
			for (int i = 0; i <= 8; i++) {
				shortcut.add(null);
			}
			LocalShare.getInstance().saveAppObject("shortcut", shortcut);
		}
		// Without stored data, this is the newly saved list, so memory and storage start out the
		// same.
		shortPkgNames  = shortcut;//初始化集合里面的数据
		gv_shortcut.setAdapter(new AokShortNumAdapter(shortPkgNames));
	}

	/**
	 * 监听返回键
	 *
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// While the number grid is open, back only closes it.
			if (rl_shortcut.isShown()) {  //先判断弹框是否存在
				rl_shortcut.setVisibility(View.GONE);
				return true;  //一定要return，否则会退出页面
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getSysAppSuccess(final List<AddAPPItem> sysapps, List<String> pkgs) {
		// Kept for the grid's click handler, which looks up the old package's row by its index in
		// sysApps.
		sysApps = sysapps;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shortcutList(sysapps);
			}
		});
	}

	@Override
	public void getCollectionAppSuccess(List<AddAPPItem> sysapps, List<String> pkgs) {

	}

	@Override
	public void getSysAppFailure() {}

	private void shortcutList(List<AddAPPItem> sysapps){
		// Created with the 'hotkey' tag, unlike the adapter on the boot-start page.
		appAdapter = new AokListAdapter(sysapps,"hotkey");
		gv_selfstarting.setAdapter(appAdapter);
	}
}
