/*
 * Draws the analog clock widget on a plain View whose onDraw calls drawClock with that view's own
 * size, so the face fits the content area. screenTurnOn is reached from both updateTime and
 * screenOnOff(true). It only refreshes the description and invalidates, and the next draw reads
 * the time.
 */
package com.dortanix.widget.view.page.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * The analog clock widget: a white face with 12 ticks and hands, redrawn on each time tick. The
 * time it shows (HH:mm) is its content description.
 */
public class ViewWidgetClock extends ViewWidget {
    /**
     * Shared by every draw, so drawClock sets style, colour and stroke width each time before use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View mFace;

    public ViewWidgetClock(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.ROUND);
        mFace = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawClock(canvas, getWidth(), getHeight());
            }
        };
        addContent(mFace);
    }

    private void drawClock(Canvas canvas, int w, int h) {
        float r = Math.min(w, h) / 2f, cx = w / 2f, cy = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(r / 30);
        // Twelve ticks 30 degrees apart, each running from 0.8 to 0.9 of the radius.
        for (int i = 0; i < 12; i++) {
            double a = Math.PI * i / 6;
            canvas.drawLine(cx + (float) Math.sin(a) * r * 0.8f, cy - (float) Math.cos(a) * r * 0.8f,
                    cx + (float) Math.sin(a) * r * 0.9f, cy - (float) Math.cos(a) * r * 0.9f, paint);
        }
        Calendar c = Calendar.getInstance();
        float minute = c.get(Calendar.MINUTE);
        // Each row is {fraction of a turn, length as a share of r, stroke width}. At 9:45 the hour
        // hand is at 9.75/12 = 0.8125 of a turn, which is 292.5 degrees.
        float[][] hands = {{(c.get(Calendar.HOUR) + minute / 60) / 12, 0.5f, r / 12}, {minute / 60, 0.72f, r / 18}};
        for (float[] hand : hands) {
            double a = 2 * Math.PI * hand[0];
            paint.setStrokeWidth(hand[2]);
            canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * r * hand[1], cy - (float) Math.cos(a) * r * hand[1], paint);
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r / 20, paint);
    }

    @Override
    public void screenTurnOn() {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives a 24-hour reading and Locale.US keeps the digits ASCII, so 9:05 pm
        // reads 21:05.
        mFace.setContentDescription(String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        mFace.invalidate();
    }

    @Override
    public void screenOnOff(boolean on) {
        if (on) screenTurnOn();
    }

    @Override
    public void updateTime() {
        screenTurnOn();
    }
}
