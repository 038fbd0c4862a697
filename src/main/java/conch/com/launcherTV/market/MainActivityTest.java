/*
 * Test screen that copies the packaged EDGETV.apk asset to device storage when it starts, then
 * lets three buttons run package-manager shell commands. onCreate wires each button to start a
 * worker thread. Each thread runs one /system/bin/pm command, gathers its stdout and stderr into
 * cmdVal, and posts an empty message to MHandler, which shows cmdVal in the info text on the main
 * thread. CopyThread is started at the end of onCreate. It sets memPath and enables the install
 * button only after a complete copy, so install can run only once the file has been fully written.
 */
package conch.com.launcherTV.market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivityTest extends Activity{
    
	 private static final String TAG = "AppMarket/Main";
	
	private String[] titleArr = new String[]{"推荐","视频","音乐","工具","管理"};
	
	/**
	 * Stays null until CopyThread builds the target path. The install thread reads it, which is
	 * why the install button starts disabled.
	 */
	private String memPath = null;
	
	private Context ctx;
	private MHandler mHandler;
	private Button uninstallBtn;
	private Button installBtn;
	
	/**
	 * Shared result text. Worker threads write it and MHandler reads it on the main thread; if
	 * several commands finish close together, the last write is what gets shown.
	 */
	private String cmdVal;
	
	private Button postionBtn;
	private TextView infoTextV;
	
	private HorizontalScrollView titleFirstV;
	private LinearLayout titleSecondV;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eyue_market_main);
		
		 Log.d(TAG, "onCreate");
		
		ctx = getApplicationContext();
		// The no-argument Handler binds to the looper of the thread that creates it. Since
		// onCreate runs on the main thread, messages sent from worker threads are handled where
		// views may be touched.
		mHandler = new MHandler();
		
		postionBtn = (Button)findViewById(R.id.position);
		
		
		installBtn = (Button)findViewById(R.id.install);
		// Kept disabled until CopyThread reports a full copy, because memPath is null or points to
		// an unfinished file before then.
		installBtn.setEnabled(false);
		uninstallBtn = (Button)findViewById(R.id.uninstall);
		infoTextV = (TextView)findViewById(R.id.info);
		
		installBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// exec and waitFor block until pm exits, so they run off the main thread to keep
				// the screen responsive.
				new Thread(){
					@Override
					public void run() {
						// The -r flag tells pm to replace an existing install of the same package.
						String cmd = "pm install -r "+memPath;
						Process process = null;
						BufferedReader successResult = null;
						BufferedReader errorResult = null;
						StringBuilder successMsg =null;
						StringBuilder errorMsg = null;
						try {
							process = Runtime.getRuntime().exec("/system/bin/"+cmd);
							// Waits for pm to exit, then drains stdout and stderr. Lines are
							// appended without separators, so two output lines appear joined in
							// the text.
							process.waitFor();
							successMsg = new StringBuilder();
							errorMsg = new StringBuilder();
							successResult = new BufferedReader( new InputStreamReader(process.getInputStream()));
							errorResult = new BufferedReader(
									new InputStreamReader(process.getErrorStream()));
							String s;
							while ((s = successResult.readLine()) != null) {
								successMsg.append(s);
							}
							while ((s = errorResult.readLine()) != null) {
								errorMsg.append(s);
							}
						} catch (Exception e) {
							if (errorMsg == null) {
								errorMsg = new StringBuilder();
							}
							errorMsg.append(e);
							
						} finally {
							// Readers and the process are released whether or not the command
							// failed. A close error is ignored so that destroy still runs.
							try {
								if (successResult != null) {
									successResult.close();
								}
								if (errorResult != null) {
									errorResult.close();
								}
							} catch (IOException e) {
								
							}
							if (process != null) {
								process.destroy();
							}
						}
						// If exec or reading throws, the exception is added to ErrorMsg; successMsg
						// stays null if the builders were not made yet.
						cmdVal = "installSilent"+" successMsg:" + successMsg
								+ ", ErrorMsg:" + errorMsg;
						// The message carries no data and its what value is unused; the handler
						// just redisplays cmdVal.
						mHandler.sendEmptyMessage(0);
					};
				}.start();
			}
		});
		
		uninstallBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					@Override
					public void run() {
						// Uninstalls a fixed package name, so this button does not depend on the
						// copied file.
						String cmd = "pm uninstall com.edgetv";
						Process process = null;
						BufferedReader successResult = null;
						BufferedReader errorResult = null;
						StringBuilder successMsg =null;
						StringBuilder errorMsg = null;
						try {
							process = Runtime.getRuntime().exec("/system/bin/"+cmd);
							process.waitFor();
							successMsg = new StringBuilder();
							errorMsg = new StringBuilder();
							successResult = new BufferedReader( new InputStreamReader(process.getInputStream()));
							errorResult = new BufferedReader(
									new InputStreamReader(process.getErrorStream()));
							String s;
							while ((s = successResult.readLine()) != null) {
								successMsg.append(s);
							}
							while ((s = errorResult.readLine()) != null) {
								errorMsg.append(s);
							}
						} catch (Exception e) {
							if (errorMsg == null) {
								errorMsg = new StringBuilder();
							}
							errorMsg.append(e);
							
						} finally {
							try {
								if (successResult != null) {
									successResult.close();
								}
								if (errorResult != null) {
									errorResult.close();
								}
							} catch (IOException e) {
								
							}
							if (process != null) {
								process.destroy();
							}
						}
						cmdVal = "installSilent"+" successMsg:" + successMsg
								+ ", ErrorMsg:" + errorMsg;
						mHandler.sendEmptyMessage(0);
					};
				}.start();
			}
		});
		
		
		postionBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(){
					@Override
					public void run() {
						String cmd = "pm get-install-location";
						int result = 0;
						Process process = null;
						BufferedReader successResult = null;
						BufferedReader errorResult = null;
						StringBuilder successMsg =null;
						StringBuilder errorMsg = null;
						try {
							process = Runtime.getRuntime().exec("/system/bin/"+cmd);
							process.waitFor();
							successMsg = new StringBuilder();
							errorMsg = new StringBuilder();
							successResult = new BufferedReader( new InputStreamReader(process.getInputStream()));
							errorResult = new BufferedReader(
									new InputStreamReader(process.getErrorStream()));
							String s;
							while ((s = successResult.readLine()) != null) {
								successMsg.append(s);
							}
							while ((s = errorResult.readLine()) != null) {
								errorMsg.append(s);
							}
						} catch (Exception e) {
							if (errorMsg == null) {
								errorMsg = new StringBuilder();
							}
							errorMsg.append(e);
							
						} finally {
							try {
								if (successResult != null) {
									successResult.close();
								}
								if (errorResult != null) {
									errorResult.close();
								}
							} catch (IOException e) {
								
							}
							if (process != null) {
								process.destroy();
							}
						}
						cmdVal = "result:"+result+",installSilent"+" successMsg:" + successMsg
								+ ", ErrorMsg:" + errorMsg;
						mHandler.sendEmptyMessage(0);
					};
				}.start();
			}
		});
		
		new CopyThread().start();
		
	}
	
	/**
	 * Picks a storage root, streams the asset into a file there, and reports the outcome to the
	 * UI.
	 */
	class CopyThread extends Thread{
		@Override
		public void run() {
			StringBuffer certRoot = null;
			// External storage is used only when it is mounted. Otherwise the path falls back to
			// the app's own /data/data/<package>/ directory.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				certRoot = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath().trim());
				certRoot.append(File.separator);
				 memPath = certRoot.toString(); 
			} else {
				certRoot = new StringBuffer(ctx.getFilesDir().getPath());
				certRoot = new StringBuffer();
				certRoot.append("/data/data/");
				certRoot.append(ctx.getPackageName());
				certRoot.append(File.separator);
				 memPath = certRoot.toString(); 
			}
			// Adds the file name to the chosen root. For example, a root of "/sdcard/" gives
			// memPath "/sdcard/EDGETV.apk".
			certRoot.append("EDGETV.apk");
			memPath = certRoot.toString();
			InputStream inputStream = null;
			FileOutputStream fos = null;
			boolean copied = false;
			try {
				File memFile = new File(memPath);
				// Any older copy is deleted first, so the new file holds only this asset's bytes.
				if (memFile.exists()) {
					memFile.delete();
				}
				memFile.createNewFile();
				 inputStream = ctx.getAssets().open("EDGETV.apk");
				 fos = new FileOutputStream(memPath);
				 // Each read returns up to 1444 bytes, and only count bytes are written. A
				 // 3000-byte asset is written as 1444 + 1444 + 112.
				 byte[] buffer = new byte[1444];
				 int count = 0;
				// 开始复制
				 while ((count = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				 }
				 // 关闭资源
				 inputStream.close();
				 fos.close();
				 // Set only after every chunk is written and both streams have closed without
				 // throwing, so any failure leaves it false.
				 copied = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// These closes handle a failure partway through, when the explicit closes above
				// were skipped. Closing a stream that is already closed has no effect.
				closeQuietly(inputStream);
				closeQuietly(fos);
			}
			final boolean ok = copied;
			// The text and button are views, so they are updated on the main thread. The result is
			// copied into the final local ok so the Runnable can read it.
			MainActivityTest.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					infoTextV.setText(ok ? "copy ok!" : "copy failed!");
					installBtn.setEnabled(ok);
				}
			});
		}
	}
	
	/**
	 * Closes c if it is not null and swallows any IOException, so cleanup in finally blocks cannot
	 * throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Shows the latest cmdVal for every message, whatever its what value.
	 */
	class MHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			infoTextV.setText(cmdVal);
		}
	}
	
	 
	 
	 
	 /**
	  * The lifecycle overrides below only call super and log the event.
	  */
	 @Override
	protected void onResume() 
	{
		super.onResume();
		
		 Log.d(TAG, "onResume");
		 
	}
	 
	 
	
	@Override
	protected void onPause() {
		super.onPause();
		
		 Log.d(TAG, "onPause");
	}
	 
	@Override
	protected void onStop() {
		super.onStop();
		
		 Log.d(TAG, "onStop");
	}
	
	 
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 Log.d(TAG, "onDestroy");
	
	}
}
