/*
 * Renders each non-hosted widget kind as one bitmap in a single ImageView: screenTurnOn picks the
 * drawing by item type, and updateTime and screenOnOff decide when it runs. Only the battery kind
 * listens to battery broadcasts; it stores the percentage in level and redraws from the receiver,
 * so its ticks skip the redraw. The photo kind keeps its place in the item's pos, which each tick
 * advances.
 */
package com.dortanix.widget.view.page.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetBattery;
import com.dortanix.widget.itemapp.widget.ItemWidgetCalendar;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetPhoto;
import com.dortanix.widget.widget.W_color_clock.utils.UtilsColorClock;

import java.util.Calendar;
import java.util.Locale;

/**
 * Widgets drawn as one bitmap: colour clock, calendar, battery (level from the battery broadcast)
 * and photo (the picked photos in turn, one more each time tick). The shown text is also the
 * image's content description.
 */
public class ViewWidgetBitmap extends ViewWidget {
    private final ImageView mIm;
    /**
     * -1 means no reading yet; the battery drawing then shows "--" and an empty bar.
     */
    private int level = -1;
    /**
     * Tracks registration so the receiver is registered and unregistered once each, since
     * unregistering a receiver that is not registered throws.
     */
    private boolean listening;
    private final BroadcastReceiver battery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the raw level to a percentage: level 45 of scale 50 gives 90. A missing level
            // gives -1 again, and Math.max keeps a zero scale from dividing by zero.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(1, scale);
            screenTurnOn();
        }
    };

    public ViewWidgetBitmap(Context context) {
        super(context);
        mIm = new ImageView(context);
        mIm.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addContent(mIm);
    }

    @Override
    public void screenOnOff(boolean on) {
        if (getApps() instanceof ItemWidgetBattery && on != listening) {
            listening = on;
            if (on) {
                // The battery broadcast is sticky, so registering returns the last one. It is fed
                // in at once so the level shows without waiting for a change.
                Intent sticky = getContext().getApplicationContext().registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (sticky != null) battery.onReceive(getContext(), sticky);
            } else {
                getContext().getApplicationContext().unregisterReceiver(battery);
            }
        }
        if (on) screenTurnOn();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A removed battery widget stops listening.
        if (listening) screenOnOff(false);
    }

    @Override
    public void updateTime() {
        if (getApps() instanceof ItemWidgetPhoto) {
            ItemWidgetPhoto photo = (ItemWidgetPhoto) getApps();
            // Steps to the next photo, wrapping to the first; an empty list leaves pos as it is.
            if (photo.arrPhoto.size() > 0) photo.pos = (photo.pos + 1) % photo.arrPhoto.size();
        }
        if (!(getApps() instanceof ItemWidgetBattery)) screenTurnOn();
    }

    @Override
    public void screenTurnOn() {
        ItemWidget item = (ItemWidget) getApps();
        if (item == null) return;
        // Size view 8 draws 1107 by 512 and any other size a 512 square; the colour clock draws
        // its own bitmap instead.
        int w = item.getSizeView() == 8 ? 1107 : 512, h = 512;
        Bitmap bm;
        String text = "";
        if (item instanceof ItemWidgetColorClock) {
            bm = UtilsColorClock.getBmClock(getContext(), item.getSizeView() == 8 ? 2 : 1, ((ItemWidgetColorClock) item).style, (ItemWidgetColorClock) item);
            text = String.join(" ", UtilsColorClock.textClock(((ItemWidgetColorClock) item).style, Calendar.getInstance()));
        } else {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Path clip = new Path();
            // Rounds the corners with radius h/8, 64 px, before the white fill, so everything
            // drawn after is clipped as well.
            clip.addRoundRect(new RectF(0, 0, w, h), h / 8f, h / 8f, Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            if (item instanceof ItemWidgetCalendar) {
                Calendar c = Calendar.getInstance();
                String day = String.format(Locale.getDefault(), "%tA", c);
                String month = String.format(Locale.getDefault(), "%tB", c);
                String date = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                paint.setColor(Color.RED);
                paint.setTextSize(h * 0.12f);
                canvas.drawText(day, w / 2f, h * 0.2f, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(h * 0.45f);
                canvas.drawText(date, w / 2f, h * 0.68f, paint);
                paint.setTextSize(h * 0.12f);
                canvas.drawText(month, w / 2f, h * 0.88f, paint);
                text = day + " " + date + " " + month;
            } else if (item instanceof ItemWidgetBattery) {
                text = level < 0 ? "--" : level + "%";
                // Red from 0 to 20 percent inclusive, the other colour otherwise, including the
                // unknown -1.
                paint.setColor(level >= 0 && level <= 20 ? Color.RED : 0xFF43A047);
                // The bar starts at 15% of the width and grows by up to 70% of it: at 50% on a 512
                // width it spans 76.8 to 256.
                canvas.drawRect(w * 0.15f, h * 0.62f, w * 0.15f + w * 0.7f * Math.max(level, 0) / 100, h * 0.78f, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(h * 0.3f);
                canvas.drawText(text, w / 2f, h * 0.48f, paint);
            } else if (item instanceof ItemWidgetPhoto && ((ItemWidgetPhoto) item).arrPhoto.size() > 0) {
                ItemWidgetPhoto photo = (ItemWidgetPhoto) item;
                // pos is taken modulo the size so a list shortened since the last tick still gives
                // a valid index; the path doubles as the description.
                text = photo.arrPhoto.get(photo.pos % photo.arrPhoto.size());
                Bitmap src = BitmapFactory.decodeFile(text);
                if (src != null) {
                    // Centre-crops: the larger ratio makes the photo cover the whole tile. A 1000
                    // by 500 photo in 512 by 512 scales by 1.024 to 1024 by 512 and shifts left by
                    // 256.
                    float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
                    canvas.translate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
                    canvas.scale(scale, scale);
                    canvas.drawBitmap(src, 0, 0, null);
                }
            }
        }
        mIm.setImageBitmap(bm);
        mIm.setContentDescription(text);
    }
}
