/*
 * A ProgressBar subclass with no behaviour of its own. Its three constructors pass their arguments
 * straight to the matching ProgressBar constructors, so it can be created in code or inflated from
 * layout XML.
 */
package conch.com.launcherTV.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MProgressBar extends ProgressBar
{
	private static final String TAG = "AppMarket/MProgressBar";

    public MProgressBar(Context context)
    {
    	super(context);
    }
    public MProgressBar(Context context, AttributeSet attrs)
    {
    	super(context, attrs);
    }
    public MProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
    }
}
