// Stand-in for com.elvaren.android.imageindicator.ImageIndicatorView (no registry serves it): callers use only the type.
package com.elvaren.android.imageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ImageIndicatorView extends View {
    public ImageIndicatorView(Context context) {
        super(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
