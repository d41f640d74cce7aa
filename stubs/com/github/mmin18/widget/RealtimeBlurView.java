package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for mmin18's RealtimeBlurView (com.github.mmin18:realtimeblurview), which is not
 * served: it does not blur, it paints its overlay colour; with setGradient(true) the colour fades
 * out from top to bottom.
 */
public class RealtimeBlurView extends View {
    private final Paint mPaint = new Paint();
    private int mOverlayColor = 0xAAFFFFFF;
    private boolean mGradient;

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidate();
    }

    public void setGradient(boolean gradient) {
        mGradient = gradient;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(mGradient ? new LinearGradient(0, 0, 0, getHeight(), mOverlayColor,
                mOverlayColor & 0x00FFFFFF, Shader.TileMode.CLAMP) : null);
        mPaint.setColor(mGradient ? Color.BLACK : mOverlayColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
