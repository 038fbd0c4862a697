package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.MarketPage;
import java.util.List;

/**
 * Market screen showing app pages in three grids: tjGridV for title 0, spYyToolGridV for titles 1
 * to 3, and glGridV for title 4.
 */
public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange
{
	private PackageManager pm;
	private Context ctx;

	private GridView tjGridV;
	private GridView spYyToolGridV;
	private GridView glGridV;

	/**
	 * The page at attrNum-1 also collects installed packages that it did not already list.
	 */
	private List<MarketPage> all;

	/**
	 * A change redraws a cell only when it falls on the visible title and page.
	 */
	private int pageIndex, titleIndex;
	private int curSelIndex;

	private int attrNum;
	private int getAppSizeCount;

	private void shopSppReceiver(Context context, Intent intent) {
		// For a package: data URI, the scheme-specific part is the bare package name.
		final String packageName = intent.getData().getSchemeSpecificPart();

		// PackageManager lookups and list edits run off the UI thread; every view change is posted
		// back through runOnUiThread.
		new Thread() {
			public void run() {
				boolean success = true;
				// This item is matched with List.indexOf, so every lookup goes through
				// APPItem.equals.
				APPItem item = new APPItem(null, packageName, null, 0, 2, null, 0, 0, null, null, null, null, null);
				String label = "";
				Bitmap icon = null;
				int  oldVer = 0;

				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
					label = appInfo.loadLabel(pm).toString();
					icon = ((BitmapDrawable) appInfo.loadIcon(pm)).getBitmap();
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
							// A newStatus of 2 is paired with the "installed" label below, and 0
							// with "can install".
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

						if (i == titleIndex) {
							final int appPos;
							switch (titleIndex) {
								case 0:
									// When the package was just appended, index is -1. Then -1/10
									// is 0 and -1%10 is -1, and getChildAt(-1) returns null, which
									// the check below absorbs.
									int page = index / 10;
									if (pageIndex == page) {
										// Title 0 shows 10 apps per page. Index 23 falls on page
										// 2, cell 3.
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
									// Titles 1 to 3 show 12 apps per page. Index 25 falls on page
									// 2, cell 1.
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
											if (glGridV.isFocused()) {

												// Title 4 is refreshed by reloading the whole last
												// page instead of patching one cell. The focus flag
												// is passed on so that focus is kept.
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
					e.printStackTrace();
					Log.e("FunTv/Main", "appReceiver err");
					success = false;
				}

				// The exception can only come from the lookups before the first loop, so that loop
				// never ran. This pass marks every listed copy as "can install" and drops the copy
				// in the last page.
				if (!success) {
					for (int i = 0; i < attrNum; i++) {
						List<APPItem> apps = all.get(i).apps;
						int index = apps.indexOf(item);
						if (index >= 0) {
							apps.get(index).newStatus = 0;

							if (i == attrNum-1) {
								// After removal, later entries in the last page shift down by one.
								// Title 4 reloads that whole list, so no single cell goes stale.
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
					page.total = page.apps.size();
					// For example, 13 apps give 13/6 = 2 full pages plus a remainder of 1, so page
					// becomes 3. Exactly 12 apps give 2 pages.
					int mod = page.total / 6;
					page.page = mod;
					mod = page.total % 6;
					if (mod > 0)
						page.page++;
				}
			}
		}.start();
	}

}
