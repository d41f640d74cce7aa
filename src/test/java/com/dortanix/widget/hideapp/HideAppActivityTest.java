/*
 * Exercises the hidden-apps screen under Robolectric by adding apps to the application's shared
 * list, building the activity, then reading and tapping its RecyclerView rows. rows() renders the
 * list as section titles and app rows, with each row's action read from the icon resource it
 * shows, so one string assertion checks ordering, grouping and marks together. After each tap the
 * tests check the hidden list saved in MyShare and the last setting_change broadcast. Finally they
 * check what LoadApps reports as hidden on a reload.
 */
package com.dortanix.widget.hideapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.hideapp.HideAppActivity;
import com.dortanix.widget.ui.hideapp.item.ItemHide;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideAppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HideAppActivity act;
    private RecyclerView rv;

    private void idle() {
        // Advances the paused main looper by 500 ms so that posted work and short animations run;
        // every interaction is followed by this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the screen as MainActivity does once the home screen has loaded these apps. */
    private void open(String... labels) throws Exception {
        // The apps go into the shared application list before the activity is built, matching the
        // state the screen is opened in.
        for (String l : labels) ((MyApplication) app).getArrApp().add(new ItemApplication(l, "com." + l, "com." + l + ".Main", 0));
        act = Robolectric.buildActivity(HideAppActivity.class).setup().get();
        // The list is reached as the first child of the first child of viewHideAppSetting, which
        // ties the test to that layout.
        rv = (RecyclerView) ((ViewGroup) act.viewHideAppSetting.getChildAt(0)).getChildAt(0);
        // The adapter appears later, so the loop alternates a real 10 ms sleep with looper idling,
        // for up to 100 rounds, letting both other threads and posted main-thread work progress.
        for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** The rows on screen: "#title" or "label:action", the action read from the row's mark. */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Title rows are plain TextViews; app rows are groups whose child 1 is the label and
            // whose child 2 is the mark icon.
            sb.append(v instanceof TextView ? "#" + ((TextView) v).getText()
                    : ((TextView) ((ViewGroup) v).getChildAt(1)).getText() + ":" + mark((ImageView) ((ViewGroup) v).getChildAt(2))).append('|');
        }
        return sb.toString();
    }

    private static String mark(ImageView im) {
        int id = shadowOf(im.getDrawable()).getCreatedFromResId();
        // An ic_remove mark means a tap would show the app and ic_add that a tap would hide it;
        // anything else prints "?" so that a wrong icon fails the comparison.
        return id == R.drawable.ic_remove ? "Show" : id == R.drawable.ic_add ? "Hide" : "?";
    }

    private String tapRow(int pos) {
        // Positions count the two title rows too, so in the first test position 3 is Alpha under
        // "Shown apps".
        rv.findViewHolderForLayoutPosition(pos).itemView.performClick();
        idle();
        return rows();
    }

    @Test
    public void tapsHideAndShowApps_savedAndSent_andBackCloses() throws Exception {
        ArrayList<ItemHide> hidden = new ArrayList<>();
        hidden.add(new ItemHide("com.Mid", "com.Mid.Main"));
        // Mid is saved as hidden before the screen opens, so it starts in the hidden section even
        // though it was added last.
        MyShare.putArrHideApp(app, hidden);
        open("Zed", "Alpha", "Mid");
        // The shown section is sorted by label whatever the insertion order: Zed and Alpha come
        // out as Alpha, Zed.
        assertEquals("#Hidden apps|Mid:Show|#Shown apps|Alpha:Hide|Zed:Hide|", rows());

        // Hiding Alpha appends it after Mid instead of sorting it in, saves two hidden entries and
        // broadcasts setting_change with id 0 and data_show_app false.
        assertEquals("#Hidden apps|Mid:Show|Alpha:Show|#Shown apps|Zed:Hide|", tapRow(3));
        assertEquals(2, MyShare.getArrHideApp(app).size());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent hide = sent.get(sent.size() - 1);
        assertEquals("com.dortanix.widget.setting_change", hide.getAction());
        assertEquals(0, hide.getIntExtra("data_id_notification", -1));
        assertEquals("com.Alpha.Main", hide.getStringExtra("data_class_name"));
        assertFalse(hide.getBooleanExtra("data_show_app", true));

        // Showing Mid puts it back into sorted place before Zed, and the broadcast carries its
        // package with data_show_app true.
        assertEquals("#Hidden apps|Alpha:Show|#Shown apps|Mid:Hide|Zed:Hide|", tapRow(1));
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.Mid", sent.get(sent.size() - 1).getStringExtra("data_pkg"));
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("data_show_app", false));

        // what the home screen reads on its next start
        List<ItemApplication> reloaded = new ArrayList<>();
        // realAllApps reports shown and hidden apps through a callback that arrives later, hence
        // the wait loop; only Alpha is hidden, so the taps are what a restart would see.
        LoadApps.realAllApps(app, ((MyApplication) app).getArrApp(), (show, hide2) -> reloaded.addAll(hide2));
        for (int i = 0; i < 100 && reloaded.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("Alpha", reloaded.get(0).getLabel());
        assertEquals(1, reloaded.size());

        ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The click just made went to the first child of the content root's first child, the
        // screen's back control, and it must finish the activity.
        assertTrue(act.isFinishing());
    }

    @Test
    public void rowPositionsFollowHidingAndShowing() throws Exception {
        open("B", "D", "A", "C");
        assertEquals("#Hidden apps|#Shown apps|A:Hide|B:Hide|C:Hide|D:Hide|", rows());
        // Row positions shift as rows move: once C is hidden A sits at 3, and once C is shown
        // again from 1 it returns to sorted order among the shown apps.
        assertEquals("#Hidden apps|C:Show|#Shown apps|A:Hide|B:Hide|D:Hide|", tapRow(4));
        assertEquals("#Hidden apps|C:Show|A:Show|#Shown apps|B:Hide|D:Hide|", tapRow(3));
        assertEquals("#Hidden apps|A:Show|#Shown apps|B:Hide|C:Hide|D:Hide|", tapRow(1));
        assertEquals("#Hidden apps|#Shown apps|A:Hide|B:Hide|C:Hide|D:Hide|", tapRow(1));
        // Two titles plus four apps fill positions 0 to 5, so no holder exists at 6 and no stray
        // row is left behind.
        assertNull(rv.findViewHolderForLayoutPosition(6));
    }
}
