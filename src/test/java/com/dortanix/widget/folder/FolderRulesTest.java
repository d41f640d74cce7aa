/*
 * Checks folder paging and drag repacking under Robolectric by building real ViewFolder and
 * PageAppsView instances from generated apps and reading back page sizes, labels and cell indices.
 * Helpers turn a count into apps A0, A1… and build a folder in a given status. sizes() prints each
 * page's app count as a space-separated string such as "9 1". Each test changes the view directly,
 * by switching status, hiding an app, setting pageShow and the touched view, or calling the drag
 * callbacks, and then compares the resulting layout.
 */
package com.dortanix.widget.folder;

import static org.junit.Assert.*;

import android.content.Context;

import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.folder.PageAppFolder;
import com.dortanix.widget.view.folder.ViewFolder;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ViewApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Folder paging (pages of 9, the edit-mode page, overflow) and the repacking of a drag. */
@RunWith(RobolectricTestRunner.class)
public class FolderRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static ArrayList<ItemApplication> apps(int n) {
        ArrayList<ItemApplication> list = new ArrayList<>();
        // Label, package and class all come from the index (app 9 is A9, p9, p9.M), so a test can
        // hide or find an app from its index alone.
        for (int i = 0; i < n; i++) list.add(new ItemApplication("A" + i, "p" + i, "p" + i + ".M", 0));
        return list;
    }

    private ViewFolder folder(StatusView status, ArrayList<ItemApplication> apps) {
        ViewFolder f = new ViewFolder(ctx);
        f.setApps(status, apps);
        return f;
    }

    private static String sizes(ViewFolder f) {
        StringBuilder s = new StringBuilder();
        // An empty trailing page prints 0, which is how the edit-mode page shows up in "9 1 0".
        for (PageAppFolder p : f.arrPage) s.append(p.getArrApps().size()).append(' ');
        return s.toString().trim();
    }

    private static String label(ViewApp v) {
        return v.getApps().getLabel();
    }

    @Test
    public void pagesOfNineWithEditPageAddedAndDropped() {
        ViewFolder f = folder(StatusView.DEFAULT, apps(10));
        assertEquals("9 1", sizes(f));
        assertEquals(0f, f.arrPage.get(0).getTranslationX(), 0.1);
        // Pages sit side by side, so the second page is offset by exactly one folder width while
        // page 0 is shown.
        assertEquals(f.width, f.arrPage.get(1).getTranslationX(), 0.1);
        // RING appends an empty page and DEFAULT removes it again, so both directions of the
        // switch are checked.
        f.changeStatus(StatusView.RING);
        assertEquals("9 1 0", sizes(f));
        f.changeStatus(StatusView.DEFAULT);
        assertEquals("9 1", sizes(f));
        // Hiding the only app of page 2 drops the page; apps keep their order.
        f.hideApp("p9", "p9.M");
        assertEquals("9", sizes(f));
        assertEquals("A8", label(f.arrPage.get(0).getArrApps().get(8)));
    }

    @Test
    public void dragToPreviousPageOverflowsIntoTheNext() {
        // Eighteen apps in RING status give two full pages plus the empty edit page.
        ViewFolder f = folder(StatusView.RING, apps(18));
        assertEquals("9 9 0", sizes(f));
        // pageShow and viewAppTouch are set by hand to stand for a drag of page 1's fifth app, A13
        // (index 9 + 4), with no touch events.
        f.pageShow = 1;
        f.viewAppTouch = f.arrPage.get(1).getArrApps().get(4);
        // Page 0 is full, so A13 claims its last cell and pushes A8 onto the front of page 1,
        // leaving both pages at nine.
        f.onDragSwipeLeft();
        assertEquals(0, f.pageShow);
        assertEquals("9 9 0", sizes(f));
        // The dragged app takes the last cell of page 0; the app it displaced leads page 1.
        assertEquals("A13", label(f.arrPage.get(0).getArrApps().get(8)));
        assertEquals("A8", label(f.arrPage.get(1).getArrApps().get(0)));
        // Dropping on cell 0 puts A13 first on page 0, and getArrApp then lists all 18 apps in
        // page order with A13 first.
        f.onChangeIcon(0);
        assertEquals("A13", label(f.arrPage.get(0).getArrApps().get(0)));
        assertEquals(18, f.getArrApp().size());
        assertEquals("A13", f.getArrApp().get(0).getLabel());
    }

    @Test
    public void dragOntoACellRepacksThePage() {
        PageAppsView p = new PageAppsView(ctx);
        p.setRow(6);
        p.setItemTouchResult(0, null);
        ArrayList<BaseView> views = new ArrayList<>();
        for (ItemApplication a : apps(6)) views.add(p.addItem(a));
        // addViewDrag marks A0 as the dragged view, and onChangeItem(5) then moves it into cell 5.
        p.addViewDrag(views.get(0));
        p.onChangeItem(5);
        // Label and cell (reading order, rows of 4): A0 takes cell 5, the others close up before it.
        StringBuilder order = new StringBuilder();
        // Each entry joins the label and the cell index, so "A10" is A1 in cell 0 and "A05" is A0
        // in cell 5.
        for (BaseView v : p.getArrLauncher()) order.append(v.getApps().getLabel()).append(v.getLoc()).append(' ');
        assertEquals("A10 A21 A32 A43 A54 A05", order.toString().trim());
    }
}
