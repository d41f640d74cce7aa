/*
 * Draws a calendar-leaf icon over the one ViewApp shows. setApps lets the parent fill the label,
 * icon and badge, then updateTime replaces the icon bitmap with a white rounded square. The square
 * carries today's short weekday in red above the day of the month in black, both in the default
 * locale.
 */
package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortanix.widget.itemapp.BaseItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App icon drawn as a calendar leaf: today's weekday above the day of the month.
 */
public class ViewAppCalendar extends ViewApp {

    public ViewAppCalendar(Context context) {
        super(context);
    }

    @Override
    public void setApps(BaseItem apps) {
        super.setApps(apps);
        updateTime();
    }

    @Override
    public void updateTime() {
        // The bitmap takes the icon's current layout width, so it follows whatever changeSizeIcon
        // last set, as ViewApp's constructor does.
        int size = imIcon.getLayoutParams().width;
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        c.drawRoundRect(0, 0, size, size, size / 5f, size / 5f, p);
        p.setTextAlign(Paint.Align.CENTER);
        Date now = new Date();
        p.setColor(Color.RED);
        p.setTextSize(size / 5f);
        c.drawText(new SimpleDateFormat("EEE", Locale.getDefault()).format(now), size / 2f, size * 0.3f, p);
        p.setColor(Color.BLACK);
        p.setTextSize(size / 2f);
        c.drawText(new SimpleDateFormat("d", Locale.getDefault()).format(now), size / 2f, size * 0.8f, p);
        imIcon.setImageBitmap(bm);
    }
}
