/*
 * Plain holder of public view references (icons, texts, progress bar, loading view and title
 * views) that callers fill and read directly; it has no behavior.
 */
package conch.com.launcherTV.market.utils;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

public class MyViewHolder {//其中通过MyViewHolder 让ListView更探火，流畅。

	public ImageView iconImageView;
	public TextView itemTitle;
	public TextView itemVersions;
	public TextView itemState;
	public TextView itemStart;
	public ProgressBar firstProgressBar;
	public DownloadLoadingView loadingProgressBar;



	public ImageView TitleiconImageView;
	public TextView TitleTextView;
	

}
