/*
 * Records the canvas's maximum bitmap width and height into TextureLimits. The constructors clear
 * the will-not-draw flag so that onDraw runs. onDraw sets the flag again after its first pass, so
 * at most one draw takes the measurement. That happens only when the first draw's canvas is
 * hardware accelerated on API 14 or later.
 */
package com.taltatec.theboyzlyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true);
    }
}
