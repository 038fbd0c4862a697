package conch.com.launcherTV.A7;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.XMLSaxTools;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.AppUpdateData;
import conch.com.launcherTV.pubilc.utils.DMgr;
import conch.com.launcherTV.pubilc.utils.InstallUtils;
import conch.com.launcherTV.pubilc.utils.LocalShare;
import conch.com.launcherTV.pubilc.utils.LogDog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WonderfulActivity extends Activity
		implements View.OnFocusChangeListener, OnFocusChange{
	private ThreadPoolExecutor executor;
	public static MHandler mHandler;


	private boolean netInfoThOver;
	private List<AppUpdateData> appRank_2;


	/**
	 * 获取网络所有信息
	 */
	class GetNetInfoTh extends Thread{
		@Override
		public void run() {
			String url[] = new String[]{
					"http://launcher.example/lxjdf/data/sms/ca/desktop.xml",
			};
			URL connurl = null;
			InputStream is = null;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = null;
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
					DMgr.adTime = myXMLHandler.getAdtime();//ad time
					DMgr.adImgUrl = myXMLHandler.getAdImgUrl();//ad img
					DMgr.adUrl = myXMLHandler.getAdUrl();//ad url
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
					if (myXMLHandler.getOrderPckStr() != null) {
						String[] orderPckArrays = myXMLHandler.getOrderPckStr().split(";");
						orderPckList = new ArrayList<>(Arrays.asList(orderPckArrays));
					}
					List<String> localorderPack = new ArrayList<>();
					List<String> networkorderPack = (List<String>) LocalShare.getInstance().getObject("networkID");
					LogDog.d("=======================:" + (networkorderPack == null));
					//本地记录的应用排序
					if (networkorderPack == null) {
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
						executor.execute(new Thread(new UpdateAppTh(verCodeStr, String.valueOf(getAppVer()), verUrlStr)));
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
						curScrolMesg.what = 5;
						Bundle bundle = new Bundle();
						bundle.putString("scrollMsg", scrollMsgStr);
						bundle.putString("color", fontColor);
						bundle.putInt("size", Integer.valueOf(fontSize));
						bundle.putLong("time", Integer.valueOf(showTime)*1000L);
						curScrolMesg.setData(bundle);
						mHandler.sendMessage(curScrolMesg);
					}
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
						out = openFileOutput("Apk.apk",MODE_WORLD_READABLE | MODE_WORLD_WRITEABLE);
					}
					byte[] bytes = new byte[1024];
					int len;
					Message data = null;
					float count = conn.getContentLength();
					float loadCount = 0.0f;
					int loadPres = -1;
					int loadPresOld = loadPres;
					String tip = "Launcher"+DesktopMainApp.getAppRes().getString(R.string.update_bottom_title);
					StringBuilder updatePres = new StringBuilder(tip);
					updatePres.append(" ");
					int updatedeletelen = updatePres.length();
					int per;
					while((len=is.read(bytes))!=-1){
						out.write(bytes, 0, len);
						loadCount += len;
						LogDog.i("主界面----------》："+loadCount);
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
							data.what = 17;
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
					data.what = 7;//更新launcher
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
}
