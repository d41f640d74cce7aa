/*
 * Builds PageAppsView pages of four columns and a given row count under Robolectric, fills them
 * through addItem, and checks placement by reading getMatrixApp. The tests expect each cell to
 * hold the size of the item covering it: 1 for an app, 4 for a 2x2 widget and 8 for a 4x2.
 * Removal, drag and update tests check how a page repacks or replaces items. The last test saves
 * two pages through MyDatabase and loads them back with a new instance.
 */
package com.dortanix.widget.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetClock;
import com.dortanix.widget.view.page.PageAppsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Grid rules of PageAppsView and the save/restore round trip of MyDatabase. */
@RunWith(RobolectricTestRunner.class)
public class PageAppsViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The row count must be set before items are added, since placement and checkEmptyBox depend
     * on it: page(5) has room for a 16 block, page(3) never does.
     */
    private PageAppsView page(int rows) {
        PageAppsView p = new PageAppsView(ctx);
        p.setRow(rows);
        p.setItemTouchResult(0, null);
        return p;
    }

    /**
     * Apps differ only by i, and the package is "p" plus i, which is the string removeApp matches,
     * so app(1) is removed by removeApp("p1").
     */
    private static ItemApplication app(int i) {
        return new ItemApplication("App" + i, "p" + i, "p" + i + ".Main", 0);
    }

    /**
     * Reads m[col][row], so the first index is the column; only four columns are read, while the
     * row count comes from m[0].length, e.g. a six-row page gives six groups of four numbers, each
     * ended by '|'.
     */
    private static String cells(PageAppsView p) {
        StringBuilder s = new StringBuilder();
        int[][] m = p.getMatrixApp();
        for (int row = 0; row < m[0].length; row++) {
            for (int col = 0; col < 4; col++) s.append(m[col][row]).append(' ');
            s.append('|');
        }
        return s.toString();
    }

    @Test
    public void appsAndWidgetsTakeFirstFreeBlock() {
        // Three apps take columns 0-2 of row 0. The 2x2 then skips row 1, though it is empty, and
        // starts at locY 2, so 2-row blocks start on even rows. app(3) fills the last cell of row
        // 0, and the 4x2 lands on rows 4-5 because rows 2-3 are half taken.
        PageAppsView p = page(6);
        for (int i = 0; i < 3; i++) p.addItem(app(i));
        ItemWidget w4 = new ItemWidgetClock(1, 4);
        p.addItem(w4);
        assertEquals(0, w4.getLocX());
        assertEquals(2, w4.getLocY());
        p.addItem(app(3));
        ItemWidget w8 = new ItemWidgetClock(2, 8);
        p.addItem(w8);
        assertEquals(4, w8.getLocY());
        assertEquals("1 1 1 1 |0 0 0 0 |4 4 0 0 |4 4 0 0 |8 8 8 8 |8 8 8 8 |", cells(p));
        // The next app takes the first free cell in reading order, column 0 of row 1, not a cell
        // beside the 2x2.
        p.addItem(app(4));
        assertEquals("1 1 1 1 |1 0 0 0 |4 4 0 0 |4 4 0 0 |8 8 8 8 |8 8 8 8 |", cells(p));
        // With widgets on rows 2-5 no 4x4 fits anywhere, while single cells are still free.
        assertFalse(p.checkEmptyBox(16));
        assertTrue(p.checkEmptyBox(1));
    }

    @Test
    public void checkEmptyBoxFollowsRowsAndFullPage() {
        // An empty five-row page fits a 4x4 at row 0; after it only row 4 is free, so a 2x2 no
        // longer fits but one cell does.
        PageAppsView p5 = page(5);
        assertTrue(p5.checkEmptyBox(16));
        ItemWidget w16 = new ItemWidgetClock(3, 16);
        p5.addItem(w16);
        assertEquals(0, w16.getLocY());
        assertFalse(p5.checkEmptyBox(4));
        assertTrue(p5.checkEmptyBox(1));
        assertFalse(page(3).checkEmptyBox(16));
        // Five rows with apps on three: rows 3-4 are free, but a 4x2 only starts on an even row.
        PageAppsView five = page(5);
        // Nine apps fill rows 0-1 and one cell of row 2; addWidget reports the failure by
        // returning false.
        for (int i = 0; i < 9; i++) five.addItem(app(i));
        assertFalse(five.addWidget(new ItemWidgetClock(7, 8)));
        PageAppsView full = page(5);
        // Twenty apps fill every cell of the 5x4 grid; a 21st addItem still returns a view, but
        // that view is not kept in getArrLauncher.
        for (int i = 0; i < 20; i++) full.addItem(app(i));
        assertFalse(full.checkEmptyBox(1));
        assertEquals(20, full.getArrLauncher().size());
        assertFalse(full.getArrLauncher().contains(full.addItem(app(99))));
    }

    @Test
    public void removalRepacksAppsAroundWidgets() {
        // Four apps fill row 0, the 2x2 starts at row 2, and apps 4-7 then fill row 1, nine items
        // in all.
        PageAppsView p = page(6);
        for (int i = 0; i < 4; i++) p.addItem(app(i));
        p.addItem(new ItemWidgetClock(1, 4));
        for (int i = 4; i < 8; i++) p.addItem(app(i));
        assertEquals("1 1 1 1 |1 1 1 1 |4 4 0 0 |4 4 0 0 |0 0 0 0 |0 0 0 0 |", cells(p));
        p.removeApp("p1");
        // The repack is checked only after the main looper has advanced a second, which lets
        // posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nine items less the removed one; the apps close up in list order, leaving three on row
        // 1.
        assertEquals(8, p.getArrLauncher().size());
        assertEquals("1 1 1 1 |1 1 1 0 |4 4 0 0 |4 4 0 0 |0 0 0 0 |0 0 0 0 |", cells(p));
        // p4 moved up from the second row to the end of the first
        assertEquals(p.getArrLauncher().get(0).getTranY(), p.getArrLauncher().get(4).getTranY(), 0.1);
    }

    @Test
    public void widgetDragRepacksDisplacedAppsOnEveryRow() {
        // Eight apps fill rows 0-1, so the new 4x2 first lands on rows 2-3. After its view goes to
        // addViewDrag and onChangeItem(0) runs, it is expected at row 0, with all eight apps
        // pushed to rows 2-3.
        PageAppsView p = page(6);
        for (int i = 0; i < 8; i++) p.addItem(app(i));
        ItemWidget w8 = new ItemWidgetClock(1, 8);
        p.addViewDrag(p.addItem(w8));
        p.onChangeItem(0);
        assertEquals(0, w8.getLocY());
        assertEquals("8 8 8 8 |8 8 8 8 |1 1 1 1 |1 1 1 1 |0 0 0 0 |0 0 0 0 |", cells(p));
    }

    @Test
    public void updateReplacesOnlyTheSameActivity() {
        // Both apps share package "p", so onUpdateApp must match on the activity name: only
        // p.Contacts is replaced and Phone keeps its label.
        PageAppsView p = page(6);
        p.addItem(new ItemApplication("Phone", "p", "p.Phone", 0));
        p.addItem(new ItemApplication("Contacts", "p", "p.Contacts", 0));
        p.onUpdateApp(new ItemApplication("People", "p", "p.Contacts", 0));
        assertEquals("Phone", p.getArrLauncher().get(0).getApps().getLabel());
        assertEquals("People", p.getArrLauncher().get(1).getApps().getLabel());
    }

    @Test
    public void saveRestoreRoundTrip() {
        // apps stands for the installed list the decoders look items up in; app(5) and app(9) are
        // not in it.
        ArrayList<ItemApplication> apps = new ArrayList<>(Arrays.asList(app(0), app(1), app(2)));
        ItemFolder folder = new ItemFolder(app(1), "F");
        folder.add(app(5));
        ItemWidgetClock widget = new ItemWidgetClock(7, 4);
        widget.setLoc(0, 2);
        // The two numbers after each item are its saved x and y, e.g. the widget's y of 8 is read
        // back below, along with its own locY of 2.
        ArrayList<ItemDataSave> page0 = new ArrayList<>(Arrays.asList(new ItemDataSave(app(0), 1, 2),
                new ItemDataSave(app(9), 3, 4), new ItemDataSave(folder, 5, 6), new ItemDataSave(widget, 7, 8)));
        // Two pages are saved, the second holding one app, and a new MyDatabase loads them, so
        // nothing is read from the saving instance.
        new MyDatabase(ctx).save(new ArrayList<>(Arrays.asList(page0, new ArrayList<>(Arrays.asList(new ItemDataSave(app(2), 0, 0))))));
        ArrayList<ArrayList<ItemDataSave>> back = new MyDatabase(ctx).load();
        assertEquals(2, back.size());
        assertEquals(4, back.get(0).size());
        assertEquals(8f, back.get(0).get(3).y, 0);
        assertEquals(2, back.get(0).get(3).itemWidgetClock.getLocY());
        // Decoding the folder keeps its label but only the contents found in apps, so app(5) is
        // dropped and app(1) remains.
        ItemFolder f = (ItemFolder) MyDatabase.decodeFolder(back.get(0).get(2).itemDataFolder, apps);
        assertEquals("F", f.getLabel());
        assertEquals(Arrays.asList(apps.get(1)), f.getContents());
        // decodeApp returns the very instance held in the list, and null for an app it cannot find
        // there.
        assertSame(apps.get(0), MyDatabase.decodeApp(back.get(0).get(0).itemDataApp, apps));
        assertNull(MyDatabase.decodeApp(back.get(0).get(1).itemDataApp, apps));
    }
}
