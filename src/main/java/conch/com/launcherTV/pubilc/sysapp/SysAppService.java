/*
 * Builds lists of launchable or installed apps from the Android PackageManager, wrapping each as
 * an AddAPPItem of label, package name, icon and a 0/1 system flag. Saved package-name lists and a
 * hidden-package list are read from LocalShare, and saved lists are written back after a full scan
 * or when a pending removal is found. Results go to the OnAppCallback held in a static field, or
 * back as return values; several static methods return a two-element list whose element 0 holds
 * the items and element 1 the package names. The static field is set only by the constructor, so
 * an instance must exist before getSysApp() or getCollectionApp, which call it without a null
 * check.
 */
package conch.com.launcherTV.pubilc.sysapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.AddAPPItem;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysAppService {
	/* 全部应用徽章 */
	public static final int FILTER_ALL_APP = 0;
	/* 系统应用徽章 */
	public static final int FILTER_SYSTEM_APP = 1;
	/* 第三方应用徽章 */
	public static final int FILTER_THIRD_APP = 2;
	/* SDCard应用徽章 */
	public static final int FILTER_SDCARD_APP = 3;

	/**
	 * Static, so each constructed instance replaces the callback used by all instances and by the
	 * static methods; the last one set receives every result.
	 */
	private static OnAppCallback callback;

	public SysAppService(OnAppCallback mCallback) {
		callback = mCallback;
	}

	/**
	 * Looks up one installed package and returns its label, icon and system flag, or null when the
	 * lookup throws, for example when the package is not installed.
	 */
	public static AddAPPItem getAppInfo(String pkgName) {
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		try {
			LogDog.d("================:" + pkgName);

			ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);

			int isSystem = 0;
			// isSystem becomes 1 only when the FLAG_SYSTEM bit is set in the application flags;
			// every other app gets 0.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				isSystem = 1;
			}

			AddAPPItem appinfo = new AddAPPItem(applicationInfo.loadLabel(pm).toString(), pkgName, applicationInfo.loadIcon(pm), isSystem);
			return appinfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @Title: getSysApp
	 * @Description: 获取手机系统中安装的程序对象..
	 * @return: void
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void getSysApp() {
		// Any exception during the scan sends getSysAppFailure instead of success, and nothing is
		// saved in that case.
		try {
			final List<String> tempPackageNameList = new ArrayList<String>();// 存放系统应用包名.
			final List<AddAPPItem> tempPackageList = new ArrayList<AddAPPItem>();// 存放系统应用程序对象.
			// The hidden-package list may be absent; null means nothing is hidden.
			List<String> hideList = (List<String>) LocalShare.getInstance().getObject("hideListID");
			PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
			AddAPPItem appSysApk;
			tempPackageList.clear();

			// Querying MAIN/LAUNCHER gives one ResolveInfo per launcher activity, so a package
			// with two launcher activities appears twice in both lists.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			// Sorting by display label before the loop fixes the order of both output lists.
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
			int count = apps.size();

			for (int i = 0; i < count; i++) {
				ResolveInfo resolveInfo = apps.get(i);
				String packageName = resolveInfo.activityInfo.packageName;

				// The launcher's own package is left out so it never lists itself.
				if (packageName.equals(DesktopMainApp.getAppCtx().getPackageName())) {
					continue;
				}

				// With hideList ["a.b"], a scan finding a.b and c.d yields only c.d in both the
				// item list and the name list.
				if ((hideList == null) || ((hideList != null) && (!hideList.contains(packageName)))) {
					int isSystem = 0;
					if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						isSystem = 1;
					}
					appSysApk = new AddAPPItem(resolveInfo.loadLabel(pm).toString(), packageName, resolveInfo.loadIcon(pm), isSystem);
					tempPackageList.add(appSysApk);
					tempPackageNameList.add(packageName);
				}
			}
			// 存入缓存.
			LocalShare.getInstance().saveAppObject("Allapp", tempPackageNameList);
			// The visible names were stored under "Allapp" just before this call, so that key
			// matches the last successful scan.
			callback.getSysAppSuccess(tempPackageList, tempPackageNameList);

		} catch (Exception e) {
			e.printStackTrace();
			callback.getSysAppFailure();
		}
	}

	/**
	 * 获取收藏夹中的程序对象
	 * 
	 * @param type
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<AddAPPItem> getCollectionApp(String type) {

		// The stored list for the given key may be null when nothing was saved; it is replaced
		// with an empty list further down.
		List<String> tempPackageNameList = (List<String>) LocalShare.getInstance().getAppObject(type);// 从缓存中取出之前存储的app包名信息.

		// DMgr.deleteAppPkg carries one package to drop; when it is in this list it is removed,
		// the shorter list is saved under the same key, and the marker is cleared. If the package
		// is not in this list the marker stays set for a later call with another key.
		if ((DMgr.deleteAppPkg != null) && (tempPackageNameList != null)) {
			if (tempPackageNameList.contains(DMgr.deleteAppPkg)) {
				tempPackageNameList.remove(DMgr.deleteAppPkg);
				LocalShare.getInstance().saveAppObject(type, tempPackageNameList);
				DMgr.deleteAppPkg = null;
			}
		}

		List<String> hideList = (List<String>) LocalShare.getInstance().getObject("hideListID");

		final List<AddAPPItem> tempPackageList = new ArrayList<AddAPPItem>();// 存储已安装app的信息对象.
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		AddAPPItem appMySelf;
		tempPackageList.clear();
		if (tempPackageNameList == null) {
			tempPackageNameList = new ArrayList<String>();
			tempPackageNameList.clear();
		}

		int myCount = 0;
		myCount = tempPackageNameList.size();
		if (myCount != 0) {
			for (int i = 0; i < myCount; i++) {
				int isSystem = 0;
				String pkgName = tempPackageNameList.get(i);
				// Hidden packages and packages whose lookup throws get no item, but the callback
				// and caller still receive the full name list, so the two lists can differ in
				// length.
				if ((hideList == null) || ((hideList != null) && (!hideList.contains(pkgName)))) {
					try {
						ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
						if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							isSystem = 1;
						}
						appMySelf = new AddAPPItem(applicationInfo.loadLabel(pm).toString(), pkgName, applicationInfo.loadIcon(pm), isSystem);
						tempPackageList.add(appMySelf);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		callback.getCollectionAppSuccess(tempPackageList, tempPackageNameList);
		return tempPackageList;
	}

	/**
	 * 获取固定列表中的程序对象
	 * 
	 * @param packeNameList
	 * @param hideList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<AddAPPItem> getFixedApp(List<String> packeNameList, List<String> hideList) {

		// Deduplication keeps the original length: repeated names become null placeholders, so
		// each index still matches its slot.
		List<String> tempPackageNameList = packeNameList;
		tempPackageNameList = (List<String>) removeDuplicateWithOrder(tempPackageNameList);

		final List<AddAPPItem> tempPackageList = new ArrayList<AddAPPItem>();// 存储已安装app的信息对象.
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		AddAPPItem appMySelf;
		tempPackageList.clear();

		if (tempPackageNameList == null) {
			tempPackageNameList = new ArrayList<String>();
			tempPackageNameList.clear();
		}

		int myCount = 0;
		myCount = tempPackageNameList.size();
		if (myCount != 0) {
			for (int i = 0; i < myCount; i++) {
				// A null name keeps its position by adding a null item.
				if (tempPackageNameList.get(i) == null) {
					tempPackageList.add(null);
					continue;
				}
				String pkgName = tempPackageNameList.get(i).trim();
				// The extra check against items already built only runs when hideList is non-null,
				// and its outcome depends on AddAPPItem.equals.
				if ((hideList == null) || ((hideList != null) && ((!hideList.contains(pkgName) && !tempPackageList.contains(new AddAPPItem(null, pkgName, null, 0)))))) {
					// "shop" is not looked up as a package; it gets an item built from the
					// APP_Store string and the aok_market_icon drawable, marked as system (1).
					if (!"shop".equals(pkgName)) {
						try {
							ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
							int isSystem = 0;
							if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
								isSystem = 1;
							}
							appMySelf = new AddAPPItem(applicationInfo.loadLabel(pm).toString(), pkgName, applicationInfo.loadIcon(pm), isSystem);
							tempPackageList.add(appMySelf);
						} catch (Exception e) {
							// A package that cannot be found adds no item, so later items sit one
							// index earlier than their names.
							e.printStackTrace();
						}
					} else {
						appMySelf = new AddAPPItem(DesktopMainApp.getAppRes().getString(R.string.APP_Store), "shop", DesktopMainApp.getAppCtx().getResources().getDrawable(R.mipmap.aok_market_icon), 1);
						tempPackageList.add(appMySelf);
					}
				}
			}
		}
		// Unlike getCollectionApp, this checks for a callback, so it can run before any instance
		// is created.
		if (callback != null) {
			callback.getCollectionAppSuccess(tempPackageList, tempPackageNameList);
		}
		return tempPackageList;
	}

	/**
	 * 
	 * @Title: getSysApp
	 * @Description: 获取手机系统中安装的程序对象集合..
	 * @return: List<Object> 程序对象列表与包名列表
	 */
	public static List<Object> getSysApp(List<String> hideList) {
		// Returns [items, names]. Names are added before the hide check, so the name list holds
		// every launchable package except the launcher itself, while the item list omits hidden
		// ones.
		List<Object> objectList = new ArrayList<Object>();
		List<AddAPPItem> packageList = null;
		List<String> packageNameList = new ArrayList<String>();
		try {
			PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
			AddAPPItem appSysApk;
			packageList = new ArrayList<AddAPPItem>();
			packageList.clear();

			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 通过getPackageManager()的queryIntentActivities方法遍历
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
			Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

			int count = apps.size();

			for (int i = 0; i < count; i++) {
				ResolveInfo resolveInfo = apps.get(i);
				String packageName = resolveInfo.activityInfo.packageName;

				if (packageName.equals(DesktopMainApp.getAppCtx().getPackageName())) {
					continue;
				}
				LogDog.d(packageName);
				packageNameList.add(packageName);
				// 判断隐藏列表
				if ((hideList == null) || ((hideList != null) && ((!hideList.contains(packageName))))) {
					int isSystem = 0;
					if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						isSystem = 1;
					}
					appSysApk = new AddAPPItem(resolveInfo.loadLabel(pm).toString(), packageName, resolveInfo.loadIcon(pm), isSystem);
					packageList.add(appSysApk);
				}

			}
		} catch (Exception e) {
			// On an exception the lists keep whatever was collected; element 0 is null if the
			// failure came before the item list was created.
			e.printStackTrace();
		}
		objectList.add(packageList);
		objectList.add(packageNameList);
		return objectList;
	}

	/**
	 * Lists launchable apps that are not hidden, not reported as system by isSystemApp, and whose
	 * package name does not contain the launcher's own package name, returning [items, names] in
	 * query order without sorting.
	 */
	@SuppressWarnings("all")
	public static List<Object> getThirdAppList(List<String> hideList) {
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
		List<Object> objectList = new ArrayList<Object>();
		List<AddAPPItem> packageList = new ArrayList<AddAPPItem>();
		List<String> packageNameList = new ArrayList<String>();
		StringBuffer sbPackage = new StringBuffer();
		for (int i = 0; i < resolveinfoList.size(); i++) {
			ActivityInfo homeInfo = resolveinfoList.get(i).activityInfo;
			String packageName = homeInfo.packageName;
			LogDog.d("==========================:" + packageName + "    " + isSystemApp(packageName));
			// 判断是否在隐藏列表中
			if (((hideList == null) || ((hideList != null) && (!hideList.contains(packageName)))) && // 不显示隐藏列表的应用程序.
					!isSystemApp(packageName) && // 不显示系统应用程序.
					!packageName.contains(DesktopMainApp.getAppCtx().getPackageName())) { // 不显示自己..
				// Items come from getAppInfo, so a package that fails lookup adds null while its
				// name is still added.
				packageList.add(getAppInfo(packageName));
				packageNameList.add(packageName);
				sbPackage.append(packageName);
			}
		}
		objectList.add(packageList);
		objectList.add(packageNameList);
		return objectList;
	}

	/**
	 * @Description: 判断指定包名应用程序是否是系统应用程序..
	 * @param pkgName
	 * @return: boolean
	 */
	public static boolean isThirdApp(String pkgName) {
		// Returns true when FLAG_SYSTEM is set and false otherwise, including when the package is
		// not found.
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		boolean flag = false;
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * Filters every installed package, sorted by label, by filterId; ids other than the four
	 * FILTER_ constants return null.
	 */
	public static List<AddAPPItem> queryFilterAppInfo(int filterId) {
		List<AddAPPItem> mAppInfo = new ArrayList<AddAPPItem>();
		PackageManager pm = DesktopMainApp.getAppCtx().getPackageManager();
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data.
		List<ApplicationInfo> mAllApps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(mAllApps, new ApplicationInfo.DisplayNameComparator(pm));
		switch (filterId) {
		case SysAppService.FILTER_ALL_APP:// 全部
			for (ApplicationInfo app : mAllApps) {
				mAppInfo.add(getAppInfo(app.packageName));
			}
			return mAppInfo;
		case SysAppService.FILTER_SYSTEM_APP:// 系统应用徽章
			for (ApplicationInfo app : mAllApps) {
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					mAppInfo.add(getAppInfo(app.packageName));

				}
			}
			return mAppInfo;
		case SysAppService.FILTER_THIRD_APP:// 第三方应用
			for (ApplicationInfo app : mAllApps) {
				if (app.packageName.equals(DesktopMainApp.getAppCtx().getPackageName())) {// 如果是自身程序
					continue;
				}
				// Apps without FLAG_SYSTEM count as third-party, as do system apps carrying
				// FLAG_UPDATED_SYSTEM_APP, meaning they were updated after shipping.
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					mAppInfo.add(getAppInfo(app.packageName));
				} else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					mAppInfo.add(getAppInfo(app.packageName));
				}
			}
			return mAppInfo;
		case SysAppService.FILTER_SDCARD_APP:// SDCard应用
			for (ApplicationInfo app : mAllApps) {
				// FLAG_EXTERNAL_STORAGE marks apps installed on external storage.
				if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					mAppInfo.add(getAppInfo(app.packageName));
				}
			}
			return mAppInfo;
		}
		return null;
	}

	/**
	 * Trims each name and keeps the first copy, writing null for later copies and for null
	 * entries, so output size equals input size. Example: [" a", "b", "a ", null] becomes ["a",
	 * "b", null, null]. A null argument yields an empty list.
	 */
	public static List removeDuplicateWithOrder(List<String> packageNameList) {
		if (packageNameList == null) {
			packageNameList = new ArrayList<String>();
		}
		List newList = new ArrayList<String>();
		if (packageNameList.size() > 0) {
			for (int i = 0; i < packageNameList.size(); i++) {
				if (packageNameList.get(i) == null) {
					newList.add(null);
					continue;
				}
				String str = packageNameList.get(i).trim();
				if (!newList.contains(str)) {
					newList.add(str);
				} else {
					newList.add(null);
				}
			}
		}
		return newList;
	}

	/**
	 * 某应用程序是否是系统应用程序
	 * 
	 * @param packagename
	 * @return
	 */
	public static boolean isSystemApp(String packagename) {

		boolean b1 = false;
		boolean b2 = false;
		PackageInfo packageinfo = null;

		try {
			// Any lookup failure is logged and leaves packageinfo null.
			packageinfo = DesktopMainApp.getAppCtx().getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
		} catch (Throwable e) {
			LogDog.d(e.getMessage() + e);
		}

		// A missing package returns false before any flags are read; b1 compares the masked value
		// with 1, which is FLAG_SYSTEM's own value, so it is true exactly when that bit is set.
		if (packageinfo == null) {
			return false;
		} else {
			// 是否是系统应用
			b1 = ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
			// 是否是系统更新应用
			b2 = ((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1);

			if (b1 || b2)
				return true;
			else
				return false;
		}
	}

}
