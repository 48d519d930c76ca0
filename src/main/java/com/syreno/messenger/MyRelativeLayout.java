/*
 * A RelativeLayout whose height is always measured from the width spec, so it stays square; the
 * attribute and style constructors let layouts inflate it.
 */
package com.syreno.messenger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * This superclass constructor exists only from API 21.
     */
    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the width spec for both dimensions so the layout stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
