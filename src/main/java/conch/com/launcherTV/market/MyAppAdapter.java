/*
 * Adapter that shows a private copy of a list of APPItem rows, using a view holder kept in each
 * row's tag. getCount returns the cached appItemNum, which changes only in the constructor and in
 * notifyDataNotify. storeShowUpdateView copies a new status into a stored item and redraws.
 * destroyItems and destroyAdapter drop references, after which the adapter can no longer serve
 * rows.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import conch.com.launcherTV.R;
import conch.com.launcherTV.market.utils.MyViewHolder;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.utils.LogDog;
import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MyAppAdapter extends BaseAdapter {
	
	private Context ctx;
	private LayoutInflater inflater ; //布局填充器
	/**
	 * getCount returns this cached value, so changes to appItems stay invisible to the list until
	 * notifyDataNotify resyncs it.
	 */
	private int appItemNum; //选项卡中应用个数
	private List<APPItem> appItems ;
	/**
	 * getView indexes this array directly: index 1 is the installed text and index 2 is the
	 * wait-install text.
	 */
	private int[] strRes = {R.string.can_update,R.string.installed,R.string.wait_install,R.string.installing};
	private int[] bgRes = {R.drawable.hke3601_market_can_install_bg,R.drawable.hke3601_market_can_update_bg,
	                            R.drawable.hke3601_market_installed_bg,R.drawable.hke3601_market_wait_install_bg};
	/**
	 * Equals 4. It sizes strArr and serves as the exclusive upper bound on the status values
	 * getView accepts.
	 */
	private int bgResNum = bgRes.length;
	private String [] strArr;
	private Resources resObj;
	/**
	 * The tab position given by the caller. getView shows the version text only when it is 4.
	 */
	private int mpos;
	/**
	 * Taken from the first inflated status view, so recycled rows can get their original colour
	 * back after a white "installed" row.
	 */
	private ColorStateList defaultStateColors;
	/**
	 * Read from the application's resources when the adapter is built. Its value decides which
	 * progress-bar view getView looks up.
	 */
	String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
	/**
	 * Copies mList so later changes to the caller's list do not affect this adapter. A null list
	 * gives an empty adapter with a count of 0.
	 */
	public MyAppAdapter(Context context ,List<APPItem> mList,int position) {
		this.ctx = context;
		mpos = position;
		inflater = LayoutInflater.from(ctx);
		appItems = new ArrayList<APPItem>();
		
		if (mList != null) {
			appItems.addAll(mList);
			appItemNum = appItems.size();
		} else {
			appItemNum = 0;
		}
		strArr = new String[bgResNum];
		for(int k = 0 ; k < bgResNum ; k++){
			strArr[k] = ctx.getResources().getString(strRes[k]);
		}
		resObj = ctx.getResources();
		LogDog.i("appItemNum = " + appItemNum);
	}
	
	// 仅记录列表大小，不移除任何条目
	public void remove(APPItem item) {
		LogDog.i("appitems="+appItems.size());
		LogDog.i("appitems="+appItems.size());
	}
	
	@Override
	public int getCount() {
		return appItemNum ;
	}

	@Override
	public APPItem getItem(int position) {
		// position must be below appItemNum, and appItems must not have been released by
		// destroyItems.
		return appItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder myViewHolder ;
		// A new row is inflated and its child views are looked up only once; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			myViewHolder = new MyViewHolder();
			//获取布局对象
			convertView = inflater.inflate(R.layout.hke3601_myapp_item, null);
			//icon
			myViewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.app_img_v);
			//title
			myViewHolder.itemTitle = (TextView) convertView.findViewById(R.id.app_title_v);
			//versions
			myViewHolder.itemVersions = (TextView) convertView.findViewById(R.id.app_versions);
			//downloadbar
			if(strKey.equals("launcheraok") || strKey.equals("glbshop") ||strKey.equals("launcherglobal") || strKey.equals("launcherguavapro") || "launcherroc".equals(strKey)) {
				myViewHolder.loadingProgressBar = (DownloadLoadingView) convertView.findViewById(R.id.app_status_downloadloading_bar);
			}else {
				myViewHolder.firstProgressBar = (ProgressBar) convertView.findViewById(R.id.app_status_progress_bar);
			}
			//status
			myViewHolder.itemState =  (TextView) convertView.findViewById(R.id.app_status_v);
			if (defaultStateColors == null) {
				defaultStateColors = myViewHolder.itemState.getTextColors();
			}
			//start
			myViewHolder.itemStart = (TextView) convertView.findViewById(R.id.app_start);
			convertView.setTag(myViewHolder);
		}else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		
		APPItem item = appItems.get(position);
		if (item != null) {
			// A null title is shown as an empty string.
			String s = "";
			if (item != null) {
				s = item.title;
			}
			if (s == null) {
				s = "";
			}
			Bitmap b = item.icon;
			myViewHolder.itemTitle.setText(s);
			
			// Only status 0 and 2 set text, passed as resource ids. Status 2 shows "installed" in
			// white and 0 shows "wait install"; other statuses show no text. Text and colour are
			// reset first so a recycled view does not keep its earlier state.
			int n = item.newStatus;
			myViewHolder.itemState.setText("");
			if (defaultStateColors != null) {
				myViewHolder.itemState.setTextColor(defaultStateColors);
			}
			// Only statuses from 0 to 3 are considered. For example, a status of 5 leaves the row
			// with empty text in the default colour.
			if(n >= 0 && bgResNum > n){
				if(2 == n){
					myViewHolder.itemState.setText(strRes[1]);
					myViewHolder.itemState.setTextColor(ctx.getResources().getColor(R.color.color_white));
				}else if(0 == n){
					myViewHolder.itemState.setText(strRes[2]);
				}
			}
			
			// With no bitmap in memory, Glide loads logoUrl, center-cropped and sized to 1000 by
			// 1000, with a cross-fade.
			if(b == null){
				Glide.with(ctx).load(item.logoUrl).centerCrop().crossFade().override(1000, 1000).into(myViewHolder.iconImageView);
			}else{
				
				myViewHolder.iconImageView.setImageBitmap(b);
			}
			if (mpos == 4) {
				myViewHolder.itemVersions.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	
	// 按条目刷新状态
		public void storeShowUpdateView(int whoId, APPItem appItem) {
			LogDog.d("storeShowUpdateView whoId = " + whoId);
			if (appItem == null) {
				return;
			}
			
			// indexOf matches by equals, so the status is copied onto the stored item equal to
			// appItem. Every pass does the same lookup, so the result matches a single pass, and
			// with appItemNum 0 nothing is copied.
			for( int k = 0 ; k < appItemNum ; k ++){
				int indexOf = appItems.indexOf(appItem);
				if(indexOf >= 0){
					LogDog.d("storeShowUpdateView appItem newStatus = " + appItem.newStatus);
					appItems.get(indexOf).newStatus = appItem.newStatus;
					
				}
			}
			
			notifyDataSetChanged();
			
		}
	
	
		/**
		 * Resyncs the cached count with the list before asking the view to redraw.
		 */
		public void notifyDataNotify() {
			if (appItems != null) {
				appItemNum = appItems.size();
			} else {
				appItemNum = 0;
			}
			LogDog.i("appItemNum = " + appItemNum);
			notifyDataSetChanged();		
		}
		
		/**
		 * Clears and releases the list. Afterwards getItem and getView fail, so call it only once
		 * the adapter is no longer shown.
		 */
		public void destroyItems() {			
			if (appItems != null) {
				appItems.clear();
				appItems = null;
			}			
		}
		
		/**
		 * Also drops the context, inflater and resource arrays, leaving the adapter unusable.
		 */
		public void destroyAdapter() {
			destroyItems();
			ctx = null;
			inflater = null;
			bgRes = null;
			strRes = null;
			strArr = null;
		}
}
