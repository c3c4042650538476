/*
 * A frame layout that uses its width constraint for its height as well.
 */
package com.ixlarel.faceoff;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout as high as it is wide, so that the gallery grid shows square thumbnails.
 */
public class CustomSquareFrameLayout extends FrameLayout {

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice gives the height the same limit as the width, so the
        // frame and its children measure square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
