/*
 * Holds one app's update entry as plain public strings: three localized names, package, download
 * URL, version code and name, and rank. The constructors differ only in which fields they fill,
 * and any field they skip stays null.
 */
package conch.com.launcherTV.pubilc.utils;

public class AppUpdateData {
		public String cnname; //应用名称中
		public String twname;
		public String engname;
		public String packageName;
		public String url;	// 应用更新下载地址
		public String versionCode;
		public String versionName;
		public String rank;

		/**
		 * Only constructor that sets rank; the argument order puts the version fields before the
		 * package name and URL.
		 */
		public AppUpdateData(String name_cn,String name_tw,String name_eng,String versionCode,String versionName,String packname,String url,String rank) {
			this.cnname = name_cn;
			this.twname = name_tw;
			this.engname = name_eng;
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.url = url;
			this.packageName = packname;
			this.rank = rank;
		}

	/**
	 * Same as the full form, but rank stays null.
	 */
	public AppUpdateData(String name_cn,String name_tw,String name_eng,String versionCode,String versionName,String packname,String url) {
		this.cnname = name_cn;
		this.twname = name_tw;
		this.engname = name_eng;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.url = url;
		this.packageName = packname;
	}

		/**
		 * Minimal form: twname, engname, versionName and rank stay null.
		 */
		public AppUpdateData(String cnname, String versionCode,
				String packageName, String url) {
			super();
			this.cnname = cnname;
			this.versionCode = versionCode;
			this.packageName = packageName;
			this.url = url;
		}

		@Override
		public String toString() {
			// Leaves out rank, and prints null for any field the chosen constructor skipped.
			return "cnname = " + cnname + " twname = " + twname + " engname = "+ engname
					+ " versionCode = " + versionCode
					+ " versionName = " + versionName + " packageName = " + packageName + " url = "+ url ;
		}

	}
