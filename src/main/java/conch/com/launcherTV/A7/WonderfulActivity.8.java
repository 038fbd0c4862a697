package conch.com.launcherTV.A7;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.adapter.OnFocusChange;
import conch.com.launcherTV.market.APPItem;
import conch.com.launcherTV.market.AppAdapter;
import conch.com.launcherTV.market.DBHelper;
import conch.com.launcherTV.market.GLAppAdapter;
import conch.com.launcherTV.market.MarketPage;
import conch.com.launcherTV.pubilc.FrameLayoutImageSelecter;
import conch.com.launcherTV.pubilc.ViewHolder;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class WonderfulActivity extends Activity implements View.OnFocusChangeListener, OnFocusChange {
	private ImageView tjImgV;// 推荐
	private GridView tjGridV, spYyToolGridV, glGridV;
	private GLAppAdapter glAdapter;
	private AppAdapter adapter;
	private int curSelIndex;
	private int pageIndex;
	private FrameLayoutImageSelecter imgSelV;
	private Animation  bigAnim;
	private static TextView[] kindTitleVArr;
	private LinearLayout titleSecondV,leftItemV3;
	private HorizontalScrollView horizontalview;
	private Context ctx;
	private HashMap<String, String>appSizeMap;
	private ThreadPoolExecutor shopexecutor;
	private DBHelper dbHelper;
	private RelativeLayout[] rootVArr;
	private APPItem changeStatusAppItem;
	private String memPath;
	
	/**
	 * Builds the store page: loads storage paths and animations, then wires click, key, focus and
	 * selection handlers for the three grids. The recommended grid pages by 10 items (5 columns),
	 * the other-kinds grid by 12 (6 columns) and the gl grid by 6 (2 columns).
	 */
	private void shopCreate(){
		dbHelper= new DBHelper(ctx);
		appSizeMap= new HashMap<String, String>();
		// memPath points to the external storage root when it is mounted, otherwise to the app's
		// private files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			memPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator;
		} else {
			memPath = ctx.getFilesDir().getAbsolutePath();
		}
		bigAnim = AnimationUtils.loadAnimation(ctx,R.anim.scale_big);		
		// Keeps the scaled-up state after the animation ends instead of snapping back.
		bigAnim.setFillAfter(true);		
		horizontalview=(HorizontalScrollView)findViewById(R.id.horizontalview);
		rootVArr[0]= (RelativeLayout)findViewById(R.id.tj_root);
		rootVArr[1]= (RelativeLayout)findViewById(R.id.other_root_v);
		rootVArr[2]= (RelativeLayout)findViewById(R.id.gl_root_v);
		tjImgV = (ImageView)findViewById(R.id.img_title);
		tjImgV.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Queues every recommended app whose status is 0 or 1, marking it 3 so a second
				// press does not queue it again.
				int size= all.get(0).apps.size();
				for (int i = 0; i < size; i++) {
					APPItem apkBean= all.get(0).apps.get(i);
					switch (apkBean.newStatus) {							
					case 0:
					case 1:
						apkBean.newStatus = 3;
						// Maps the list position to a page of 10 and a cell in it, e.g. i=23 gives
						// page 2, cell 3. Only cells on the page now shown get the waiting look.
						int page=i/10;
						int index=i%10;
						if (titleIndex==0&&pageIndex==page) {
							ViewGroup itemV = (ViewGroup) tjGridV.getChildAt(index);
							if (itemV != null) {
								FrameLayout frameLayout = (FrameLayout) itemV
										.getChildAt(1);
								if (frameLayout != null) {
									ProgressBar progressBar = (ProgressBar) frameLayout.getChildAt(0);
									if (progressBar != null) {
										progressBar.setVisibility(View.VISIBLE);
									}
									TextView firstTextV = (TextView) frameLayout.getChildAt(1);
									if (firstTextV != null) {
										firstTextV.setBackgroundColor(Color.TRANSPARENT);
										firstTextV.setText(ctx.getResources().getString(
												R.string.wait_install));
									}
								}
							}
						}
						// The pool runs the task on one of its own workers; the Thread object only
						// serves as its Runnable.
						shopexecutor.execute(new Thread(new ShopDownApkTh(apkBean)));						
						break;
					}
				}					
			}
		});
		
		tjImgV.setOnKeyListener(new View.OnKeyListener() {				
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (KeyEvent.KEYCODE_DPAD_UP==keyCode) {
						imgSelV.setImageResource(R.mipmap.wonder_shop_title_sele);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
						// all is null until market data arrives, so moving right does nothing
						// before then.
						if (all == null) {
							return false;
						}
						if (all.get(0).apps.size() > 0) {
							loadTJGridData(all.get(0).apps, 0, false, true, false);
							imgSel(tjGridV.getChildAt(0), R.mipmap.wonder_app_select, 0, -10, 0, -5);
						}
					}else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
						View view = leftItemV3;
						noFocusV = view;
						view.setFocusableInTouchMode(true);
						view.setFocusable(true);
						view.requestFocus();
						imgSelV.setImageResource(R.mipmap.wonder_left_sel_img);
						leftImgSel(view);
					}
				}
				return false;
			}
		});
		
		tjImgV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("FunTv/Main","tjImgV onFocusChange "+hasFocus);
				if (hasFocus) {
					imgSel(tjImgV, R.color.tm, 46, 46, 23, 23);
					tjImgV.setImageResource(R.drawable.wonder_market_tj_img2);
				}else {
					tjImgV.clearAnimation();
					tjImgV.setImageResource(R.drawable.wonder_market_tj_img);
				}
			}			
		});
		tjGridV = (GridView) findViewById(R.id.app_gridView);
		spYyToolGridV = (GridView) findViewById(R.id.other_gridView);
		glGridV = (GridView) findViewById(R.id.gl_gridView);
		glAdapter = new GLAppAdapter(ctx,null);
		adapter = new AppAdapter(ctx, null);
		// Both grids share one adapter, so loading data for one changes what the other shows.
		tjGridV.setAdapter(adapter);
		spYyToolGridV.setAdapter(adapter);
		glGridV.setAdapter(glAdapter);
		tjGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down acts, so each press moves focus or turns the page once.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (curSelIndex >= 0 && 5 > curSelIndex) {
						tjGridV.setSelection(-1);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 当前选中项是第一排最后一个或者是最后一排最后一个，则换页
					if ((curSelIndex + 1) % 5 != 0&&1!=tjGridV.getAdapter().getCount()) {
						break;
					}
					MarketPage info = all.get(0);
					int pages = info.page;
					// With no pages, or one page where the wrap lands back on the current one,
					// returning false leaves the key to the grid.
					if (pages == 0) {
						return false;
					}
					int index= pageIndex+1;
					if (index>=pages) {
						index=0;
					}							
					if (index==pageIndex) {
						return false;
					}			
					pageIndex=index;				
					List<APPItem> apps = info.apps;
					int from = pageIndex * 10;
					int to = from + 10;
					// The last page may be short, e.g. pageIndex 2 with total 25 gives from 20 and
					// to 25.
					if (to >= info.total) {
						to = info.total;
					}
					List<APPItem> curApps = apps.subList(from, to);
					// Moves from the last column to the first column of the same row, e.g. 9
					// becomes 5 and 4 becomes 0.
					curSelIndex=curSelIndex-4;
					if (curSelIndex<0) {
						curSelIndex=0;
					}
					loadTJGridData(curApps, curSelIndex, true, true, true);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (curSelIndex % 5 == 0) {
						tjGridV.setSelection(-1);
						tjImgV.setFocusable(true);
						tjImgV.setFocusableInTouchMode(true);
						tjImgV.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		tjGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int curposition, long id) {
				Log.d("FunTv/Main","onItemSelected "+curposition);
				// Selection changes also happen while data loads without focus. Only a focused
				// grid should move the highlight.
				if (!tjGridV.isFocused()) {
					return;
				}
			    curSelIndex = curposition;
			    imgSel(view, R.mipmap.wonder_app_select, 0, -10, 0, -5);			   
			}
		});
		tjGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<APPItem> listData = all.get(0).apps;				
				// position is relative to the shown page of 10. The bounds check skips cells past
				// the end of the list.
				int dataIndex=position+pageIndex*10;
				if (dataIndex <= listData.size() - 1) {					
					APPItem app = listData.get(dataIndex);
					switch (app.newStatus) {					
					case 0:
					case 1:
						app.newStatus = 3;
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							holder.firstProgressBars
							.setVisibility(View.VISIBLE);
							holder.secondTextV
							.setBackgroundColor(Color.parseColor("#00000000"));
							holder.secondTextV.setText(ctx.getResources()
									.getString(R.string.wait_install));
						}							
						shopexecutor.execute(new Thread(new ShopDownApkTh(app)));
						break;
					case 2:
						launchApp(app);
						break;
					}
				}
			}
		});		
		spYyToolGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<APPItem> listData = all.get(titleIndex).apps;
				// This grid pages by 12, so the absolute index is position plus pageIndex times
				// 12.
				int dataIndex= position+pageIndex*12;	
				if (dataIndex <= listData.size() - 1) {					
					APPItem app = listData.get(dataIndex);
					switch (app.newStatus) {					
					case 0:
					case 1:
						app.newStatus = 3;
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							holder.firstProgressBars
							.setVisibility(View.VISIBLE);
							holder.secondTextV
							.setBackgroundColor(Color.parseColor("#00000000"));
							holder.secondTextV.setText(ctx.getResources()
									.getString(R.string.wait_install));
						}							
						shopexecutor.execute(new Thread(new ShopDownApkTh(app)));
						break;
					case 2:
						launchApp(app);
						break;
					}
				}
			}
		});
		spYyToolGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return false;
				}
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Index divisible by 6 means first column, so left goes to the previous page
					// and wraps to the last one.
					if (curSelIndex % 6 == 0) {
						MarketPage info = all.get(titleIndex);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex-1;
						if (indext<0) {
							indext=pages-1;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;			
						List<APPItem> appsAttr=info.apps;
						if (appsAttr==null||appsAttr.size()<=0) {
							break;
						}
						loadOtherGridData(appsAttr, curSelIndex, true,true, true);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// 当前选中项是第一排最后一个或者是最后一排最后一个，则换页
					if ((curSelIndex + 1) % 6 != 0&&1!=spYyToolGridV.getAdapter().getCount()) {
						break;
					}
					MarketPage info = all.get(titleIndex);
					int pages = info.page;
					if (pages == 0) {
						return false;
					}
					int index= pageIndex+1;
					if (index>=pages) {
						index=0;
					}							
					if (index==pageIndex) {
						return false;
					}			
					pageIndex=index;			
					List<APPItem> appsAttr=info.apps;
					if (appsAttr==null||appsAttr.size()<=0) {
						break;
					}
					loadOtherGridData(appsAttr, curSelIndex, true, true,true);
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (curSelIndex >= 0 && 6 > curSelIndex) {
						spYyToolGridV.setSelection(-1);
						kindTitleVArr[titleIndex].setFocusable(true);
						kindTitleVArr[titleIndex].setFocusableInTouchMode(true);
						kindTitleVArr[titleIndex].requestFocus();
					}
					break;
				}
				return false;
			}
		});
		spYyToolGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.d("FunTv/Main","spYyToolGridV onItemSelected "+position);
				curSelIndex = position;
				imgSel(spYyToolGridV.getChildAt(curSelIndex), R.mipmap.wonder_app_select, 0, -10, 0, -5);
			}
		});		
		glGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// attrNum is one-based here, so attrNum-1 selects the kind in all. Pages hold 6
				// items.
				int index = position+pageIndex*6;				
				int attrNumd=attrNum-1;
				List<APPItem> listData = all.get(attrNumd).apps;			
				final APPItem selAppItem = listData.get(index);
				// Status -1 is the temporary update look set on selection. Clearing
				// changeStatusAppItem first keeps the later restore from putting back the old
				// status.
				if (selAppItem.newStatus==-1||selAppItem.newStatus==1) {
					changeStatusAppItem = null;
					selAppItem.newStatus=3;
					loadGlGridData(listData, curSelIndex, true, true, false);					
					shopexecutor.execute(new Thread(new ShopDownApkTh(selAppItem)));
				}					
			}
		});
		glGridV.setOnKeyListener(new View.OnKeyListener() {						
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_UP) {
					return false;
				}
				// Menu opens the system uninstall screen for the selected app. A null or empty
				// package name is skipped.
				if (keyCode==KeyEvent.KEYCODE_MENU) {
					String packageName=all.get(attrNum-1).apps.get(curSelIndex+pageIndex*6).packageName;
					if (packageName==null||packageName.equals("")) {
						return false;
					}
					Uri packageURI =Uri.fromParts("package", packageName, null);  
					Intent uninstallIntent =new Intent(Intent.ACTION_DELETE,packageURI);  
					startActivity(uninstallIntent);
				}else if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					// Even index means left column of the 2-column grid. After paging back, +1
					// puts the selection on the right column of the same row.
					if (curSelIndex%2==0) {
						MarketPage info = all.get(attrNum-1);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex-1;
						if (indext<0) {
							indext=pages-1;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;
						List<APPItem> listData = info.apps;	
						curSelIndex=curSelIndex+1;
						loadGlGridData(listData, curSelIndex, true,true, true);
					}
				}else if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Odd index means right column. A single-item page also turns the page. The -1
					// lands on the left column of the same row.
					if ((curSelIndex+1)%2==0||1==glGridV.getAdapter().getCount()) {
						MarketPage info = all.get(attrNum-1);
						int pages = info.page;
						if (pages == 0) {
							return false;
						}
						int indext=pageIndex+1;
						if (indext>=pages) {
							indext=0;
						}							
						if (indext==pageIndex) {
							return false;
						}			
						pageIndex=indext;
						List<APPItem> listData = info.apps;	
						curSelIndex=curSelIndex-1;
						if (curSelIndex<0) {
							curSelIndex=0;
						}
						loadGlGridData(listData, curSelIndex, true,true, true);
					}else if (curSelIndex+1>=glGridV.getAdapter().getCount()) {
						curSelIndex=curSelIndex-1;
						if (curSelIndex<0) {
							curSelIndex=0;
						}
						loadGlGridData(null, curSelIndex, false,true, false);
					}						
				}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (curSelIndex >= 0 && 2 > curSelIndex) {
						final int titleAttrNum=attrNum-1;
						// Posted so focus moves to the title after the grid has finished handling
						// this key.
						glGridV.post(new Runnable() {							
							@Override
							public void run() {
								List<APPItem> listData = all.get(titleAttrNum).apps;
								// Puts back the status saved when the item was selected and
								// redraws it in mode 2 before focus leaves the grid.
								if (changeStatusAppItem!=null) {
									int index=listData.indexOf(changeStatusAppItem);
									if (index>=0) {
										APPItem appItem=listData.get(index);
										appItem.newStatus=changeStatusAppItem.newStatus;
										((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(2,appItem);
									}
									changeStatusAppItem=null;
								}
								kindTitleVArr[titleAttrNum].setFocusable(true);
								kindTitleVArr[titleAttrNum].setFocusableInTouchMode(true);
								kindTitleVArr[titleAttrNum].requestFocus();
							}
						});
					}
				}
				return false;
			}
		});
		glGridV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {						
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int curIndex,long id) {	
				Log.d("FunTv/Main","glGridV onItemSelected "+curIndex+" pageIndex = "+pageIndex);
				int titleAttrNum=attrNum-1;
				// Selection events caused while the title holds focus must not change curSelIndex
				// or the saved status.
				if (kindTitleVArr[titleAttrNum].isFocused()) {
					return;
				}				
				List<APPItem> listData = all.get(titleAttrNum).apps;				
				// Moving to another cell restores the previously selected item's real status
				// before a new one is saved.
				if (curSelIndex!=curIndex&&changeStatusAppItem!=null) {
					int index=listData.indexOf(changeStatusAppItem);
					if (index>=0) {
						APPItem appItem=listData.get(index);
						appItem.newStatus=changeStatusAppItem.newStatus;
						((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(0,appItem);
					}
					changeStatusAppItem=null;
				}
				curSelIndex = curIndex;												
				int index=curSelIndex+pageIndex*6;				
				if (index<listData.size()) {
					APPItem selectAppItem = listData.get(index);
					if (selectAppItem.newStatus==1) {
						// Saves the item's status (1) in a snapshot keyed by package name, then
						// shows the item as -1 until the selection moves away.
						changeStatusAppItem= new APPItem(null, selectAppItem.packageName, null, 0, selectAppItem.newStatus, null,
								0, 0, null, null, null, null, null);
						selectAppItem.newStatus=-1;
						((GLAppAdapter)glGridV.getAdapter()).storeShowUpdateView(1, selectAppItem);
					}
				}
				// The highlight frame is drawn only when the grid itself has focus.
				if (glGridV.isFocused()) {
					imgSel(view, R.mipmap.wonder_market_gl_app_item_focus, -20, -8, -15, -5);
				}										
			}
		});
		titleSecondV=(LinearLayout)findViewById(R.id.linearlayout);
	}
	public View noFocusV;
	private int titleIndex,attrNum;
	private List<MarketPage>all;

}
