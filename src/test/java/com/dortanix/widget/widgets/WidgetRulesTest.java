/*
 * Checks under Robolectric two sets of rules: the text UtilsColorClock gives for each clock style
 * at a fixed time, together with its clock bitmaps and background colours, and how PageAppsView
 * places widgets of size codes 4, 8 and 16 on a page that already holds one app.
 * ItemWidgetSystem.getSize is checked last, turning a provider's minimum width and height into
 * those same codes.
 */
package com.dortanix.widget.widgets;

import static org.junit.Assert.*;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterBackground;
import com.dortanix.widget.item.ItemColorDefault;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.widget.*;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.widget.W_color_clock.utils.UtilsColorClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** Rules of the colour clock styles and backgrounds, and of widget placement by size. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * JUnit makes a new test instance for each test method, but both methods read the same
     * Robolectric application for resources and screen size.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void clockStylesAndBackgrounds() {
        Calendar c = Calendar.getInstance();
        // Fixing the hour and minute keeps the asserted strings stable; seconds keep the current
        // value and appear in no asserted text.
        c.set(2026, Calendar.MARCH, 2, 21, 5);
        assertArrayEquals(new String[]{"21:05"}, UtilsColorClock.textClock(0, c));
        assertEquals(2, UtilsColorClock.textClock(1, c).length);
        // Style 4 is a 12-hour clock with no leading zero: hour 21 becomes 9, and the PM marker is
        // a separate part.
        assertArrayEquals(new String[]{"9:05", "PM"}, UtilsColorClock.textClock(4, c));
        assertArrayEquals(new String[]{"21", "05"}, UtilsColorClock.textClock(5, c));
        // Style 6 + 8, that is 14, gives at least two parts, and the second is the 24-hour time.
        assertEquals("21:05", UtilsColorClock.textClock(6 + 8, c)[1]);
        // These styles return an empty array, so callers get no text to draw for them.
        for (int analog : new int[]{2, 3, 7}) assertEquals(0, UtilsColorClock.textClock(analog, c).length);
        c.set(Calendar.HOUR_OF_DAY, 0);
        // Midnight is the 12-hour edge case: hour 0 reads 12 with AM, not 0.
        assertArrayEquals(new String[]{"12:05", "AM"}, UtilsColorClock.textClock(4, c));

        ItemWidgetColorClock item = new ItemWidgetColorClock(1, 8);
        assertEquals(1107, UtilsColorClock.getBmClock(ctx, 2, 3, item).getWidth());
        // A background image that cannot be read falls back to the colours.
        item.pathBg = "/nope.png";
        // The call still returns a bitmap rather than failing, here one 512 pixels wide.
        assertEquals(512, UtilsColorClock.getBmClock(ctx, 1, 0, item).getWidth());
        // As makeBgColor below shows, -1 marks a missing colour, so every default background must
        // carry real values in both cC and cE.
        for (ItemColorDefault bg : UtilsColorClock.getArrBg()) assertTrue(bg.cC != -1 && bg.cE != -1);
        assertArrayEquals(new int[]{1, 2, 3}, ((GradientDrawable) OtherUtils.makeBgColor(1, 2, 3)).getColors());
        // With -1 for the second and third colours only the first is used, and it is repeated so
        // the gradient still has two stops.
        assertArrayEquals(new int[]{5, 5}, ((GradientDrawable) OtherUtils.makeBgColor(5, -1, -1)).getColors());
        // In widget mode too the picker tile comes first, then every colour.
        AdapterBackground colours = new AdapterBackground(ctx, true, (type, bg) -> { });
        assertNull(colours.arr.get(0));
        // The count is one entry per value in R.array.colorNumberList plus the null tile at index
        // 0.
        assertEquals(ctx.getResources().getIntArray(R.array.colorNumberList).length + 1, colours.getItemCount());
    }

    @Test
    public void widgetsTakeBlocksBySize() {
        PageAppsView p = new PageAppsView(ctx);
        p.setRow(6);
        p.setItemTouchResult(0, null);
        // The app is added before any widget, so it takes cell (0, 0) and is index 0 of
        // getArrLauncher.
        p.addItem(new ItemApplication("A", "a", "a.M", 0));
        ItemWidgetCalendar w4 = new ItemWidgetCalendar(1, 4);
        ItemWidgetPhoto w4b = new ItemWidgetPhoto(2, 4);
        ItemWidgetBattery w8 = new ItemWidgetBattery(3, 8);
        assertTrue(p.addWidget(w4) && p.addWidget(w4b) && p.addWidget(w8));
        // The app holds cell (0, 0): the first 2x2 goes beside it, the next below, the 4x2 under them.
        assertEquals(Arrays.asList(2, 0, 0, 2, 0, 4), Arrays.asList(w4.getLocX(), w4.getLocY(), w4b.getLocX(), w4b.getLocY(), w8.getLocX(), w8.getLocY()));
        // Index 3 is w8, the fourth item added (after the app, w4 and w4b), and its view width
        // must equal getSizeWidget's width for size 8.
        assertEquals(OtherUtils.getSizeWidget(ctx, 8)[0], p.getArrLauncher().get(3).getLayoutParams().width);
        // The last free 2x2 block, beside the second; then full: nothing is added.
        ItemWidgetCalendar w4c = new ItemWidgetCalendar(4, 4);
        assertTrue(p.addWidget(w4c));
        assertEquals(Arrays.asList(2, 2), Arrays.asList(w4c.getLocX(), w4c.getLocY()));
        // Any 2x2 block still free of widgets would cover the app's cell at (0, 0), so a fifth 2x2
        // widget is refused.
        assertFalse(p.addWidget(new ItemWidgetCalendar(6, 4)));
        // A size-16 widget needs a larger block still and is refused as well.
        assertFalse(p.addWidget(new ItemWidgetColorClock(5, 16)));
        // Refused widgets leave nothing behind: one app plus four widgets makes five entries.
        assertEquals(5, p.getArrLauncher().size());

        int w = ctx.getResources().getDisplayMetrics().widthPixels;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // A third of the screen width maps to size code 4; minHeight is still 0 here.
        info.minWidth = w / 3;
        assertEquals(4, ItemWidgetSystem.getSize(ctx, info));
        // Three quarters of the screen width maps to 8.
        info.minWidth = w * 3 / 4;
        assertEquals(8, ItemWidgetSystem.getSize(ctx, info));
        // The same info is changed in place, so this call has both width and height at three
        // quarters of the screen width, which maps to 16.
        info.minHeight = w * 3 / 4;
        assertEquals(16, ItemWidgetSystem.getSize(ctx, info));
    }
}
