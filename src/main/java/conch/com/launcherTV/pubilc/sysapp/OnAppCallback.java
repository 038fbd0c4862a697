package conch.com.launcherTV.pubilc.sysapp;

import conch.com.launcherTV.adapter.AddAPPItem;

import java.util.List;

/**
 * Receives SysAppService results on the calling thread. The name list from getFixedApp can hold
 * null placeholders where entries were null or duplicated.
 */
public interface OnAppCallback {
	/**
	 * 
	 * @Title: getSysAppSuccess
	 * @Description: 获取系统应用程序成功..
	 * @param appInfoList
	 * @param pkgList
	 * @return: void
	 */
	public void getSysAppSuccess(List<AddAPPItem> appInfoList, List<String> pkgList);

	/**
	 * 
	 * @Title: getSysAppFailure
	 * @Description: 获取系统应用程序失败..
	 * @return: void
	 */
	public void getSysAppFailure();

	/**
	 * 
	 * @Title: getCollectionAppSuccess
	 * @Description: 获取收藏夹程序成功..
	 * @param appInfoList
	 * @param pkgList
	 * @return: void
	 */
	public void getCollectionAppSuccess(List<AddAPPItem> appInfoList, List<String> pkgList);
}
