package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.MGridView;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.utils.ObtainMac;
import conch.com.launcherTV.pubilc.view.VerticalViewPager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange {

	public View focusV;


	private VerticalViewPager verViewPager;
	private FrameLayoutImageSelecter imgSelV;
	private PackageManager pm;
	private List<MGridView> mLists;
	private HashMap<String, String> appSizeMap;
	private TextView tv_shop_tips;
	private RelativeLayout tipsLayoutV;

	private Context ctx;
	private int attrNum;
	private boolean isShopPower;//商店权限
	private ImageView shop_titile_bg;


	private boolean isValidation = false;//联网验证
	//商店提示相关
	private RelativeLayout shop_tips;//缺省状态

	private boolean isShowShop = false;
	private LinearLayout leftItemV3;//推荐应用那一栏的item
	private RelativeLayout[] rootVArr;

	private boolean netInfoThStart;
	private String newUrl;

	class MyOnPageChanger implements VerticalViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {


		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			index=arg0;
			LogDog.i("devlog当前在第"+index+"页");

			// The 400 ms delay gives the new page time to lay out its children. The runnable reads
			// index when it fires, so it uses the latest selected page.
			verViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					MGridView grid = mLists.get(index);
					if (grid != null) {
						positions = 0;

						View view = grid.getChildAt(0);

						gridImgSel(view);
						grid.setSelection(0);
					}
				}
			},400);		
		}
	}

	private int index = 0;


	private GridView tjGridV;//推荐应用那一栏
	private GridView spYyToolGridV;//非推荐应用那一栏
	private GridView glGridV;//最右边的管理栏目

	private int pageIndex = 0;
	private int positions = 0;

	private List<MarketPage> all;

	private int curSelIndex;//当前选中position

	public static MHandler mHandler;

	// 联网验证商店权限，结束后开始获取网络信息
	class VerifyTh extends Thread {

		@Override
		public void run() {
			netInfoThStart = true;
			String mac = ObtainMac.findMac().replace(":", "");
			StringBuilder sb = new StringBuilder();

			String sn = mac;


			String macname = sn;
			macname = macname.replaceAll(":", "");
			macname = macname.toUpperCase().trim();

			// Seconds since the epoch, sent in the request header.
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
					// The status is read after the body. A status of 400 or above makes
					// getInputStream throw first, which leaves responseCode at 0 and counts as no
					// permission.
					responseCode = conn.getResponseCode();
					Log.i("FunTv/Main", "responseCode=" + responseCode);
					tmpStr = rep.toString().trim();
					Log.d("FunTv/Main", "tmpStr = " + tmpStr);
					int pos = tmpStr.indexOf("result:");
					// Takes the one character that follows "result:" and one more character, so
					// "result: 1" gives "1". The result only goes to the log below.
					tmpStr = tmpStr.substring(pos + 8, pos + 9);

				} catch (Exception e2) {
					e2.printStackTrace();
					Log.e("FunTv/Main", "VerifyTh send req err");
				}

				Log.d("FunTv/Main", "tmpStr val = " + tmpStr);

				// Only a 302 grants shop permission. Network info is fetched after either outcome.
				if (responseCode == 302) {
					isValidation = true;
					isShopPower = true;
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
				// With no MAC there is no request at all. Message 72 is sent and network info is
				// not fetched.
				sendMsg(72, null);
			}
		}
	}

	private int needGetSizeCount;
	private int getAppSizeCount;

	class ProgressAppSizeTh extends Thread {

		@Override
		public void run() {
			// attrNum is 1-based here, so page 1 is all.get(0).
			MarketPage page = all.get(attrNum - 1);
			List<APPItem> apps = page.apps;
			int aSize = apps.size();
			for (int j = 0; j < aSize; ++j) {
				APPItem app = apps.get(j);
				String pkgName = app.packageName;
				// A package with no reported size gets a null oldSize.
				app.oldSize = appSizeMap.get(pkgName);
			}

			mHandler.sendEmptyMessage(67);
		}
	}

	public void queryPackageSize(String packageName) {
		if (packageName == null) {
			return;
		}
		java.lang.reflect.Method method = null;
		try {
			// getPackageSizeInfo is looked up by reflection. Any failure is only logged, and no
			// size callback follows.
			method = pm.getClass().getDeclaredMethod("getPackageSizeInfo",
					new Class[] { String.class, int.class, IPackageStatsObserver.class });

			// Uids are split per user in blocks of 100000, so uid 1010123 gives user 10.
			int useId = android.os.Process.myUid() / 100000;
			method.invoke(pm, new Object[] { packageName, useId,
					new PkgSizeObserver() });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FunTv/Main", "queryPackageSize err, " + e.toString());
		}
	}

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

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		private static final String TAG = "AppMarket/PkgSizeObserver";

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			String size = formateFileSize(stats.codeSize);
			appSizeMap.put(stats.packageName, size);
			// Counts completed callbacks. The page's sizes are applied once the count reaches
			// needGetSizeCount, and then the count goes back to 0 for the next batch.
			getAppSizeCount++;
			if (needGetSizeCount == getAppSizeCount) {
				new ProgressAppSizeTh().start();
				getAppSizeCount = 0;
			}

		}
	}

	public class SinglePkgSizeObserver extends IPackageStatsObserver.Stub {
		private static final String TAG = "AppMarket/SinglePkgSizeObserver";

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			String size = formateFileSize(stats.codeSize);
			appSizeMap.put(stats.packageName, size);
			// Unlike the batch observer, every single result re-applies sizes to the whole current
			// page.
			new ProgressAppSizeTh().start();
		}
	}

	private String formateFileSize(long size) {
		return Formatter.formatFileSize(WonderfulActivity.this, size);
	}

	public void sendMsg(int w, String s) {
		Message msg = new Message();
		msg.what = w;
		// The text goes under the key "content", and only when it is non-null.
		if (s != null) {
			Bundle b = new Bundle();
			b.putString("content", s);
			msg.setData(b);
		}
		// mHandler is static, so it must already be assigned before any message is sent.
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

	public void launchApp(APPItem appObj) {
		String packageName = appObj.packageName;
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(intent);
		} else {
			String appName = appObj.title;
			// Used when the package has no launch intent. The failure text with the app title is
			// passed on as message 69.
			sendMsg(69,
					String.format(ctx.getResources().getString(
							R.string.launch_app_fail), appName));
		}
	}

	/**
	 * 加载推荐应用当前页（每页12个）
	 * @param ret 全部应用
	 * @param curSelIndex 不修正位置时要选中的位置
	 * @param raster 是否重新加载数据
	 * @param select 是否获取焦点并选中
	 * @param tempPosition 是否按本页数量修正当前选中位置
	 */
	public void loadTJGridData(List<APPItem> ret, int curSelIndex, boolean raster, boolean select, boolean tempPosition) {

		List<APPItem> vals = null;
		int count = 0, from = 0, to = 0;

		int selIdx = this.curSelIndex;

		boolean tmpFoc = false;

		if (raster) {

			if (ret == null) {

				return;
			}

			count = ret.size();

			// Pages hold 12 items. With pageIndex 1 and 20 apps, this shows items 12 to 19, which
			// is 8 entries.
			from = pageIndex * 12;
			to = from + 12;
			if (to > count)
				to = count;


			vals = ret.subList(from, to);
			if (tempPosition) {
				// Keeps the selection inside a shorter page. For example, index 10 on an 8-item
				// page becomes 7.
				if (vals.size() <= selIdx) {
					selIdx = vals.size() - 1;
				}
			}

			tjGridV.setAdapter(new AppAdapter(ctx, vals));

			rootVArr[0].setVisibility(View.VISIBLE);

			isShowShop = true;
			if (shop_tips.isShown()) {
				shop_tips.setVisibility(View.GONE);

			}

			// The tips only appear while the recommended-apps item holds focus.
			if (focusV == leftItemV3 && !tipsLayoutV.isShown()) {
				tipsLayoutV.setVisibility(View.VISIBLE);
				shop_titile_bg.setVisibility(View.VISIBLE);
			}

		}

		// With raster false, focus and selection apply to the adapter already set.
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

			// Posted so that setSelection runs after the new adapter has laid out.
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

			spYyToolGridV.post(new Runnable() {
				@Override
				public void run() {
					// This grid always restarts at its first item, and the frame is drawn only
					// once a child exists.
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

			// The management grid holds 6 items per page. With pageIndex 2 and 15 apps, it shows
			// items 12 to 14.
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

		// Negative offsets shift the frame right or down and shrink it. For a view at (100,50)
		// measuring 200x120 with offsets (-20,-8,-15,-5), the frame lands at (115,55) and measures
		// 180x112.
		this.imgSelV.translate(selLeft - leftOff, selTop - topOff, width + widthOff, height + heightOff);
	}


	@Override
	public void OnFocus(View v, boolean hasFocus, int orientation) {
	}
}
