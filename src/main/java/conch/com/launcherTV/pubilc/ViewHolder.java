/*
 * Holds public references to the views of one item so a caller can look them up once and reuse
 * them. It has no behaviour, and each field stays null until assigned.
 */
package conch.com.launcherTV.pubilc;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import conch.com.launcherTV.pubilc.view.DownloadLoadingView;

public class ViewHolder {
	public ImageView firstImgV;
	public ImageView InfoSignImgV;

	public ProgressBar firstProgressBars;

	public DownloadLoadingView firstProgressBar;//进度条
	public TextView firstTextV;
	public TextView secondTextV;
	public TextView thirdTextV;
	public TextView fourthTextV;


	public RelativeLayout item_bg;
	public RelativeLayout rl_img_bg;
	public RelativeLayout fr_app;
	public FrameLayout frameFr_app;
}
