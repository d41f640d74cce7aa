/*
 * Draws a clock-face icon in place of the app's own. setApps lets ViewApp fill the cell, then
 * updateTime paints a white disc with hour and minute hands for the current time into an
 * icon-sized bitmap.
 */
package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortanix.widget.itemapp.BaseItem;

import java.util.Calendar;

/**
 * App icon drawn as a clock face showing the current time.
 */
public class ViewAppClock extends ViewApp {

    public ViewAppClock(Context context) {
        super(context);
    }

    @Override
    public void setApps(BaseItem apps) {
        super.setApps(apps);
        updateTime();
    }

    @Override
    public void updateTime() {
        int size = imIcon.getLayoutParams().width;
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        p.setColor(Color.WHITE);
        c.drawCircle(r, r, r, p);
        p.setColor(Color.BLACK);
        p.setStrokeCap(Paint.Cap.ROUND);
        Calendar now = Calendar.getInstance();
        float minute = now.get(Calendar.MINUTE);
        // HOUR runs 0 to 11 and the minutes add a fraction, so at 3:30 the hour hand gets 3.5 × 30
        // = 105 degrees and the minute hand 30 × 6 = 180.
        float hour = now.get(Calendar.HOUR) + minute / 60;
        p.setStrokeWidth(size / 14f);
        hand(c, p, r, hour * 30, r * 0.5f);
        p.setStrokeWidth(size / 22f);
        hand(c, p, r, minute * 6, r * 0.75f);
        imIcon.setImageBitmap(bm);
    }

    private void hand(Canvas c, Paint p, float r, float degrees, float len) {
        double a = Math.toRadians(degrees);
        // Sine for x and minus cosine for y put 0 degrees straight up and turn clockwise, since
        // canvas y grows downward.
        c.drawLine(r, r, r + (float) (Math.sin(a) * len), r - (float) (Math.cos(a) * len), p);
    }
}
