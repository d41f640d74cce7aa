/*
 * Renders the colour clock widget into a fresh bitmap each time getBmClock is called. The
 * background is the decoded picture file scaled to cover the bitmap, or the item's three-colour
 * gradient. The clock on top is either text lines from textClock or, when that returns none, hands
 * drawn by drawAnalog and drawHand. Every style is reduced modulo 8, so any style value maps onto
 * the eight layouts. The time is read once per call, so the text and the hands show the same
 * moment.
 */
package com.dortanix.widget.widget.W_color_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dortanix.widget.item.ItemColorDefault;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws the colour clock: 8 styles (0 HH:mm, 1 HH:mm over the date, 2 analog, 3 analog with
 * ticks, 4 h:mm with AM/PM, 5 hours over minutes, 6 weekday over HH:mm, 7 analog in a ring) on the
 * widget's background, and lists the default gradient backgrounds.
 */
public class UtilsColorClock {

    /**
     * Each entry is a start, centre and end colour, which getBmClock later passes as cS, cC and cE
     * to build the gradient.
     */
    public static ArrayList<ItemColorDefault> getArrBg() {
        ArrayList<ItemColorDefault> arr = new ArrayList<>();
        arr.add(new ItemColorDefault(0xFF1E88E5, 0xFF8E24AA, 0xFFE53935));
        arr.add(new ItemColorDefault(0xFFFB8C00, 0xFFE53935, 0xFF8E24AA));
        arr.add(new ItemColorDefault(0xFF43A047, 0xFF00897B, 0xFF1E88E5));
        arr.add(new ItemColorDefault(0xFF212121, 0xFF424242, 0xFF616161));
        arr.add(new ItemColorDefault(0xFF3949AB, 0xFF5E35B1, 0xFF00ACC1));
        return arr;
    }

    /** The text lines a digital style shows for this time; analog styles (2, 3, 7) show none. */
    public static String[] textClock(int style, Calendar c) {
        String hm = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        switch (style % 8) {
            case 0:
                return new String[]{hm};
            case 1:
                return new String[]{hm, String.format(Locale.getDefault(), "%ta, %<td %<tb", c)};
            case 4:
                // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12. At 00:07 this gives
                // "12:07" and "AM", and at 13:05 it gives "1:05" and "PM".
                int h = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
                return new String[]{String.format(Locale.US, "%d:%02d", h, c.get(Calendar.MINUTE)), c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"};
            case 5:
                // The characters either side of the colon, so "09:41" becomes "09" over "41".
                return new String[]{hm.substring(0, 2), hm.substring(3)};
            case 6:
                return new String[]{String.format(Locale.getDefault(), "%tA", c), hm};
            default:
                return new String[0];
        }
    }

    /**
     * size 2 is the wide 4x2 clock (1107x512), any other value a square one (512x512).
     */
    public static Bitmap getBmClock(Context context, int size, int style, ItemWidgetColorClock item) {
        int w = size == 2 ? 1107 : 512, h = 512;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Path clip = new Path();
        // The corner radius is an eighth of the height (64 px). Everything drawn after this line
        // stays inside the rounded shape.
        clip.addRoundRect(new RectF(0, 0, w, h), h / 8f, h / 8f, Path.Direction.CW);
        canvas.clipPath(clip);
        // A missing path, or a file that does not decode, falls through to the gradient.
        Bitmap bg = item.pathBg == null ? null : BitmapFactory.decodeFile(item.pathBg);
        if (bg != null) {
            // Center-crop: the larger ratio makes the picture cover both sides. For a 1000x500
            // picture on 512x512, the scale is max(0.512, 1.024) = 1.024, which gives 1024x512
            // shifted left by 256.
            float scale = Math.max((float) w / bg.getWidth(), (float) h / bg.getHeight());
            canvas.translate((w - bg.getWidth() * scale) / 2, (h - bg.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bg, 0, 0, null);
            // Clears the translate and scale so the clock below is drawn in bitmap pixels. The
            // rounded clip stays in force.
            canvas.setMatrix(null);
        } else {
            ItemColorDefault c = item.bg;
            Drawable dr = OtherUtils.makeBgColor(c.cS, c.cC, c.cE);
            dr.setBounds(0, 0, w, h);
            dr.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (item.font != null) {
            try {
                // If the font fails to load, the paint keeps its default typeface.
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.font));
            } catch (Exception ignored) {
            }
        }
        Calendar cal = Calendar.getInstance();
        String[] lines = textClock(style, cal);
        if (lines.length == 0) {
            drawAnalog(canvas, paint, w / 2f, h / 2f, h * 0.4f, style % 8, cal);
        } else {
            // The first line is large, the second smaller below it.
            float big = lines.length == 1 ? h * 0.36f : h * 0.3f;
            paint.setTextSize(big);
            // A single line has its baseline a third of its size below the centre, which puts the
            // text near the middle: 256 + 61.44 at size 184.32. With two lines, the first sits on
            // the centre line at 256.
            float y = lines.length == 1 ? h / 2f + big / 3 : h / 2f;
            canvas.drawText(lines[0], w / 2f, y, paint);
            if (lines.length > 1) {
                // Style 5 draws the minutes as large as the hours. The other styles use 0.14h
                // (71.68 px). The second baseline then lies 1.1 sizes lower, at 334.85 or 424.96.
                paint.setTextSize(style % 8 == 5 ? big : h * 0.14f);
                canvas.drawText(lines[1], w / 2f, y + paint.getTextSize() * 1.1f, paint);
            }
        }
        return bm;
    }

    private static void drawAnalog(Canvas canvas, Paint paint, float cx, float cy, float r, int style, Calendar cal) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (style == 7) {
            paint.setStrokeWidth(r / 20);
            canvas.drawCircle(cx, cy, r, paint);
        }
        if (style == 3) {
            paint.setStrokeWidth(r / 30);
            for (int i = 0; i < 12; i++) {
                // Ticks step 30 degrees apart and run from 85% of the radius to the edge. Sine
                // gives x, and minus cosine gives y, so the first tick is at 12 o'clock and the
                // rest follow clockwise.
                double a = Math.PI * i / 6;
                canvas.drawLine(cx + (float) Math.sin(a) * r * 0.85f, cy - (float) Math.cos(a) * r * 0.85f,
                        cx + (float) Math.sin(a) * r, cy - (float) Math.cos(a) * r, paint);
            }
        }
        float minute = cal.get(Calendar.MINUTE);
        // The hour hand moves with the minutes. At 3:30 the hour is 3.5, a turn of 0.2917 (105
        // degrees).
        float hour = cal.get(Calendar.HOUR) + minute / 60;
        paint.setStrokeWidth(r / 10);
        drawHand(canvas, paint, cx, cy, r * 0.5f, hour / 12);
        paint.setStrokeWidth(r / 16);
        drawHand(canvas, paint, cx, cy, r * 0.75f, minute / 60);
        // Only the style is reset to FILL; the stroke width and cap stay as the hands set them.
        paint.setStyle(Paint.Style.FILL);
    }

    private static void drawHand(Canvas canvas, Paint paint, float cx, float cy, float len, float turn) {
        // The turn is a fraction of a full circle; 0 points straight up and 0.25 points to 3
        // o'clock, because canvas y grows downward.
        double a = 2 * Math.PI * turn;
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * len, cy - (float) Math.cos(a) * len, paint);
    }
}
