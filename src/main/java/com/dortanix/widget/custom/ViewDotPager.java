/*
 * Callers set both counts with setPageFolder, or move just the current dot with setPageShowFolder.
 * Each call invalidates the view so that onDraw repaints.
 */
package com.dortanix.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of page dots, the shown page's dot opaque and the others faint.
 */
public class ViewDotPager extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int pageShow, pageCount;

    public ViewDotPager(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void setPageFolder(int pageShow, int pageCount) {
        this.pageShow = pageShow;
        this.pageCount = pageCount;
        invalidate();
    }

    public void setPageShowFolder(int pageShow) {
        this.pageShow = pageShow;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getResources().getDisplayMetrics().widthPixels * 0.8f / 100;
        float step = r * 4;
        // The dots are 4 radii apart and centred. At 1080 px, r = 8.64 and step = 34.56, so 3
        // pages start at centre − 34.56. A pageShow outside 0..pageCount−1 leaves every dot faint.
        float x = getWidth() / 2f - step * (pageCount - 1) / 2;
        for (int i = 0; i < pageCount; i++) {
            paint.setAlpha(i == pageShow ? 255 : 100);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
