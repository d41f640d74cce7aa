/*
 * Drives HomeActivity under Robolectric as a user would, dispatching MotionEvents through the
 * window's decor view and clicking views found by their shown text, to place, edit and delete
 * widgets on page 0. start() registers an app widget provider with the shadow AppWidgetManager,
 * then builds the activity and waits until its ViewOrg has a library page. openSetting() enters
 * edit mode and opens one widget's settings, and confirm() places or saves it. Results are checked
 * on page 0's launcher list and on what a new MyDatabase loads. waitFor sleeps in real time for
 * background threads while advancing the main looper.
 */
package com.dortanix.widget.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Color;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.*;
import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.*;
import com.dortanix.widget.utils.*;
import com.dortanix.widget.view.*;
import com.dortanix.widget.view.page.app.*;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Widgets from the home screen: picker, built-in widgets, system widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetHomeTest {
    /**
     * Set anew by each start(); a second start() builds a new activity over the same saved data.
     */
    private HomeActivity home;
    private ViewOrg org;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Up to 200 rounds of 20 ms real sleep plus 20 ms of looper time, about four seconds, then
        // a last check that fails the test.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(ok.getAsBoolean());
    }

    private void start(AppWidgetProviderInfo provider) throws InterruptedException {
        // The provider is registered before the activity exists, so it is already installed when
        // the home screen starts.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(provider);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        org = home.viewOrg;
        // pageLibrary is set after setup returns, so it is polled; half a second more lets posted
        // layout work run.
        waitFor(() -> org.pageLibrary != null);
        idle(500);
    }

    private static AppWidgetProviderInfo provider() {
        // A bare provider with only its component and an empty ApplicationInfo; its package name
        // is what the picker lists and searches and what removeApp is given.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.acme.notes", "com.acme.notes.W");
        info.providerInfo = new ActivityInfo();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        return info;
    }

    private static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        // Depth-first in child order, starting with v itself; only shown views are collected, so
        // views of hidden screens never match.
        if (c.isInstance(v) && v.isShown()) out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        }
        return out;
    }

    private TextView text(String s) {
        // Returns the first shown TextView under org with exactly that text, or fails the test.
        for (TextView tv : all(org, TextView.class)) if (tv.getText().toString().equals(s)) return tv;
        throw new AssertionError("no text " + s);
    }

    private void touch(int action, float x, float y, long down) {
        // One downTime serves the whole gesture, so its events read as one touch; sending through
        // the decor view lets every view on the way intercept it, as on a device.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(View v, long holdMs) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        long down = SystemClock.uptimeMillis();
        // Touches the view's centre in window coordinates; holding 1000 ms of looper time makes a
        // long press, 10 ms a tap.
        touch(MotionEvent.ACTION_DOWN, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, down);
        idle(holdMs);
        touch(MotionEvent.ACTION_UP, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f, down);
        idle(300);
    }

    private BaseView last() {
        // Page 0's items in list order; the newest placed item is last.
        ArrayList<BaseView> items = org.arrPage.get(0).getArrLauncher();
        return items.get(items.size() - 1);
    }

    /** Long-press on empty space (edit mode), "+ Widget", then a built-in widget of the header. */
    private void openSetting(String name) {
        // The dot pager is long-pressed only when the page is not already in RING, so repeated
        // calls don't press again.
        if (org.status != StatusView.RING) tap(org.viewDotPager, 1000);
        tap(text(home.getString(R.string.add_widget)), 10);
        ((View) text(name).getParent()).performClick();
        idle(300);
    }

    /** Add or Save, then the dialog's button, which reports its status to gotoPremium. */
    private void confirm() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) Thread.sleep(500);
        // Waits while the seconds are above 50, so the minute doesn't change between placing a
        // widget and the HH:MM checks. The button reads Add for an item not yet placed, with locX
        // -1, and Save otherwise.
        text(home.getString(org.viewPickWidget.viewSetting.item.getLocX() == -1 ? R.string.add : R.string.save)).performClick();
        ShadowDialog.getLatestDialog().findViewById(123).performClick();
        idle(500);
    }

    @Test
    public void pickerSearchAddEditDelete() throws Exception {
        start(provider());
        openSetting("Clock");
        // Back from the Clock settings leaves the picker list open.
        home.onBackPressed();
        RecyclerView rv = all(org.viewPickWidget, RecyclerView.class).get(0);
        // Three entries with no query; search ignores case, as NOTES shows, and zz leaves one.
        assertEquals(3, rv.getAdapter().getItemCount());
        EditText search = all(org.viewPickWidget, EditText.class).get(0);
        search.setText("NOTES");
        assertEquals(2, rv.getAdapter().getItemCount());
        search.setText("zz");
        assertEquals(1, rv.getAdapter().getItemCount());
        // A second back closes the picker itself.
        home.onBackPressed();
        assertNull(org.viewPickWidget);

        // A 4x2 clock takes the first free block, shows the time and is saved.
        openSetting("Clock");
        tap(text("4x2"), 10);
        confirm();
        assertNull(org.viewPickWidget);
        ItemWidget clock = (ItemWidget) last().getApps();
        // Size 8 is the 4x2 block; it starts at row 2 because rows 0-1 are not free.
        assertEquals(8, clock.getSizeView());
        assertEquals(2, clock.getLocY());
        // The view's content description is the shown time, as HH:MM.
        assertEquals(String.format("%tH:%<tM", Calendar.getInstance()), last().getChildAt(0).getContentDescription());
        ArrayList<ItemDataSave> saved = new MyDatabase(home).load().get(0);
        assertNotNull(saved.get(saved.size() - 1).itemWidgetClock);

        // A 4x2 colour clock in style 3; a second one finds no room.
        openSetting("Colour clock");
        tap(text("4x2"), 10);
        // Child 3 of the style list sets style 3 on the item being edited.
        all(org.viewPickWidget.viewSetting, RecyclerView.class).get(0).getChildAt(3).findViewById(R.id.im_clock_style).performClick();
        ItemWidgetColorClock cc = (ItemWidgetColorClock) org.viewPickWidget.viewSetting.item;
        assertEquals(3, cc.style);
        confirm();
        assertSame(cc, last().getApps());
        openSetting("Colour clock");
        tap(text("4x2"), 10);
        // A second 4x2 colour clock fits nowhere and a no-room toast is shown.
        confirm();
        assertEquals(home.getString(R.string.no_room_widget), ShadowToast.getTextOfLatestToast());
        // Two backs leave its settings and then the picker.
        home.onBackPressed();
        home.onBackPressed();

        // A tap in edit mode reopens its settings; Save (status 1) redraws it in place.
        BaseView colour = last();
        // In edit mode a tap opens settings on the same item object, so a change made to it is
        // what Save redraws.
        tap(colour, 10);
        assertSame(cc, org.viewPickWidget.viewSetting.item);
        cc.style = 5;
        confirm();
        assertNull(org.viewPickWidget);
        // Style 5 shows the time as HH MM, with a space, on the same view.
        assertEquals(String.format("%tH %<tM", Calendar.getInstance()), colour.getChildAt(0).getContentDescription());

        // Its remove badge deletes it from the page and the saved page.
        tap(all(colour, ImageView.class).get(1), 10);
        assertNotSame(colour, last());
        // Afterwards no saved entry of page 0 holds a colour clock.
        for (ItemDataSave d : new MyDatabase(home).load().get(0)) assertNull(d.itemWidgetColorClock);
    }

    /** Each calendar's block and place on page 0: "locX,locY@x,y", as shown or as saved. */
    private String calendars(boolean saved) {
        // E.g. "2,0@x,y" for a calendar at block (2, 0). Saved entries give the stored x and y,
        // shown ones the view's translation, so equal strings mean the saved places match the
        // screen.
        StringBuilder sb = new StringBuilder();
        if (saved) {
            for (ItemDataSave d : new MyDatabase(home).load().get(0)) {
                if (d.itemWidgetCalendar != null) sb.append(d.itemWidgetCalendar.getLocX()).append(',').append(d.itemWidgetCalendar.getLocY()).append('@').append(d.x).append(',').append(d.y).append(' ');
            }
        } else {
            for (BaseView v : org.arrPage.get(0).getArrLauncher()) {
                if (v.getApps() instanceof ItemWidgetCalendar) sb.append(((ItemWidget) v.getApps()).getLocX()).append(',').append(((ItemWidget) v.getApps()).getLocY()).append('@').append(v.getTranX()).append(',').append(v.getTranY()).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    public void calendarTakesAnyFreeBlock_andADeleteSavesTheRepackedPlaces() throws Exception {
        start(provider());
        // The app holds (0, 0): a 4x2 clock goes to row 2, the 2x2 calendars to (2, 0), (0, 4), (2, 4).
        for (String name : new String[]{"Clock", "Calendar", "Calendar", "Calendar"}) {
            openSetting(name);
            if (name.equals("Clock")) tap(text("4x2"), 10);
            confirm();
        }
        // x and y may be any number here; only the blocks are checked.
        assertTrue(calendars(false).matches("2,0@\\S+ 0,4@\\S+ 2,4@\\S+ "));
        // Index 0 is the app, so the clock is the second item.
        BaseView clock = org.arrPage.get(0).getArrLauncher().get(1);
        assertTrue(clock.getApps() instanceof ItemWidgetClock);
        // The badge described as Remove deletes the clock from rows 2-3.
        for (ImageView im : all(clock, ImageView.class)) if ("Remove".contentEquals(im.getContentDescription())) tap(im, 10);
        idle(500);
        String shown = calendars(false);
        // The two calendars below it move up two rows, while (2, 0) stays.
        assertTrue(shown, shown.matches("2,0@\\S+ 0,2@\\S+ 2,2@\\S+ "));
        // The repacked places are saved, and a home screen built again from them shows the same
        // string.
        assertEquals(shown, calendars(true));
        start(provider());
        assertEquals(shown, calendars(false));
    }

    @Test
    public void photoContactBatteryWeather() throws Exception {
        start(provider());
        openSetting("Photo");
        text(home.getString(R.string.add_photo)).performClick();
        // Add photo starts the gallery with request code 3; its result and then an empty crop
        // result are fed back by hand.
        assertEquals(3, shadowOf(home).getNextStartedActivityForResult().requestCode);
        home.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///p.jpg")));
        home.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        ItemWidgetPhoto photo = (ItemWidgetPhoto) org.viewPickWidget.viewSetting.item;
        // The first stored photo path lies in a Photo folder.
        assertTrue(photo.arrPhoto.get(0).contains("/Photo/"));
        home.onBackPressed();
        home.onBackPressed();

        openSetting("Contact");
        List<EditText> edits = all(org.viewPickWidget.viewSetting, EditText.class);
        edits.get(0).setText("Ann");
        edits.get(1).setText("555123");
        confirm();
        BaseView contact = last();
        // Out of edit mode, a tap on the contact starts a tel: intent carrying its number.
        org.changeStatus(StatusView.DEFAULT);
        tap(contact, 10);
        assertEquals("tel:555123", shadowOf(home).getNextStartedActivity().getDataString());
        // After the theme flag is set to false and the theme is applied again, the contact name is
        // drawn white.
        MyShare.putTheme(home, false);
        org.changeTheme();
        assertEquals(Color.WHITE, text("Ann").getCurrentTextColor());

        openSetting("Battery");
        confirm();
        // A sticky battery broadcast with level 42 of scale 100 is expected to show as 42%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(100);
        assertEquals("42%", last().getChildAt(0).getContentDescription());

        // Weather from a local server at the last known location; once it is gone: no data.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves one fixed current_weather reply; the widget is expected to show 21.4 as 21° and
        // code 3 as Cloudy.
        server.createContext("/v1/forecast", ex -> {
            byte[] b = "{\"current_weather\":{\"temperature\":21.4,\"weathercode\":3}}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        MyShare.putWeatherUrl(home, "http://127.0.0.1:" + server.getAddress().getPort());
        // Coarse location permission and a last known location are given so the widget can look up
        // the weather.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf((LocationManager) home.getSystemService(HomeActivity.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
        ViewWidgetWeather weather = new ViewWidgetWeather(home);
        weather.setApps(new ItemWidgetWeather(9, 4));
        // screenTurnOn starts a fetch; the texts are read from the widget's first child.
        weather.screenTurnOn();
        ViewGroup ll = (ViewGroup) weather.getChildAt(0);
        waitFor(() -> ((TextView) ll.getChildAt(1)).getText().toString().equals("21°"));
        assertEquals("Cloudy", ((TextView) ll.getChildAt(2)).getText().toString());
        server.stop(0);
        // With the server stopped, the next fetch fails and no data is shown.
        weather.screenTurnOn();
        waitFor(() -> ((TextView) ll.getChildAt(2)).getText().toString().equals(home.getString(R.string.no_data)));
        // Placing one asks for the condition images, which are not downloaded.
        openSetting("Weather");
        confirm();
        // Either the loading dialog is open or a no-internet toast is shown.
        assertTrue(ShadowDialog.getLatestDialog() == home.dialogLoad || home.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void pickSystem(int id) {
        // The shadow host hands out this id at the next allocation, so the test knows the widget's
        // id.
        shadowOf(home.appWidgetHost).setAppWidgetIdToAllocate(id);
        openSetting("Clock");
        home.onBackPressed();
        // Position 1 is scrolled into view so the provider's package entry is laid out and can be
        // tapped; the second list then holds its widget previews.
        all(org.viewPickWidget, RecyclerView.class).get(0).scrollToPosition(1);
        idle(300);
        tap(text("com.acme.notes"), 10);
        all(org.viewPickWidget, RecyclerView.class).get(1).getChildAt(0).findViewById(R.id.im_preview).performClick();
        // Picking a preview closes the picker before any bind or configure result arrives.
        assertNull(org.viewPickWidget);
    }

    @Test
    public void systemWidgetBindPlaceRemove() throws Exception {
        AppWidgetProviderInfo info = provider();
        start(info);
        ShadowAppWidgetManager swm = shadowOf(AppWidgetManager.getInstance(home));
        // Not allowed: the bind screen (50) is asked; once it has bound the id, the widget is placed.
        pickSystem(7);
        // Binding is not allowed yet, so ACTION_APPWIDGET_BIND is started with request code 50;
        // the test binds id 7 itself and returns that intent.
        Intent bind = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        swm.bindAppWidgetId(7, info.provider);
        home.onActivityResult(50, Activity.RESULT_OK, bind);
        ViewWidgetSystem view = (ViewWidgetSystem) last();
        assertEquals(7, ((ItemWidgetSystem) view.getApps()).getId());
        // The provider's view shows in it, sized to its block; a swipe on it moves the pages.
        assertSame(view, view.getAppWidgetHostView().getParent());
        // The widget's options carry the width of a 4-cell block from OtherUtils.getSizeWidget.
        assertEquals(OtherUtils.getSizeWidget(home, 4)[0], AppWidgetManager.getInstance(home).getAppWidgetOptions(7).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH));
        // Out of edit mode, a left drag of 60 px in 10 px steps that starts on the widget moves
        // page 0 with the finger.
        org.changeStatus(StatusView.DEFAULT);
        int[] p = new int[2];
        view.getAppWidgetHostView().getLocationInWindow(p);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, down);
        for (int x = p[0]; x > p[0] - 60; x -= 10) touch(MotionEvent.ACTION_MOVE, x, p[1] + 5, down);
        assertTrue(org.arrPage.get(0).getTranslationX() < 0);
        idle(1000);
        touch(MotionEvent.ACTION_UP, p[0] - 60, p[1] + 5, down);
        idle(500);

        // Allowed, with a configure screen (51): placed when it returns RESULT_OK, not on cancel.
        swm.setAllowedToBindAppWidgets(true);
        info.configure = new ComponentName("com.acme.notes", "com.acme.notes.Config");
        pickSystem(8);
        Intent configure = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled configure leaves page 0 as it was, so id 8 is never placed.
        home.onActivityResult(51, Activity.RESULT_CANCELED, configure);
        assertSame(view, last());
        pickSystem(9);
        home.onActivityResult(51, Activity.RESULT_OK, shadowOf(home).getNextStartedActivityForResult().intent);
        assertEquals(9, ((ItemWidget) last().getApps()).getId());

        // Uninstalling the app removes its widgets from the page and the saved page.
        org.removeApp("com.acme.notes");
        idle(500);
        for (BaseView v : org.arrPage.get(0).getArrLauncher()) assertFalse(v instanceof ViewWidgetSystem);
        for (ItemDataSave d : new MyDatabase(home).load().get(0)) assertNull(d.itemWidgetSystem);
    }
}
