package com.dortanix.widget.view.folder;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewAppCalendar;
import com.dortanix.widget.view.page.app.ViewAppClock;

import java.util.ArrayList;

/**
 * One page of an open folder: up to 9 apps in a 3 x 3 grid, in list order, sliding with the
 * folder's pages like PageAppsView does on the home screen.
 */
public class PageAppFolder extends RelativeLayout {
    private final ArrayList<ViewApp> arrApps = new ArrayList<>();
    private ItemTouchResult itemTouchResult;
    private StatusView statusView;
    private int page, pageShow;
    // Page and slide width as in ViewFolder: 85.7% of the screen width, a third of it per column.
    private final float width;

    public PageAppFolder(Context context) {
        super(context);
        width = getResources().getDisplayMetrics().widthPixels * 85.7f / 100;
    }

    public void setItemTouchResult(ItemTouchResult itemTouchResult) {
        this.itemTouchResult = itemTouchResult;
    }

    public ArrayList<ViewApp> getArrApps() {
        return arrApps;
    }

    public boolean isEmpty() {
        return arrApps.isEmpty();
    }

    private ViewApp makeViewApp(ItemApplication item) {
        ViewApp view;
        if (item.getAppIconChange() == 1) view = new ViewAppClock(getContext());
        else if (item.getAppIconChange() == 2) view = new ViewAppCalendar(getContext());
        else view = new ViewApp(getContext());
        view.setItemTouchResult(itemTouchResult);
        view.setApps(item);
        // Labels read on the folder's light or dark background.
        view.changeLabelColor(MyShare.getTheme(getContext()) ? Color.BLACK : Color.WHITE);
        return view;
    }

    /** Adds the view at index in the list and the layout, with the status's animation. */
    private void putApp(int index, ViewApp view, StatusView status) {
        arrApps.add(index, view);
        if (view.getParent() == null) {
            // Same icon cell size as the home pages: 23% by 24.4% of the screen width.
            int sw = getResources().getDisplayMetrics().widthPixels;
            addView(view, sw * 23 / 100, (int) (sw * 24.4f / 100));
        }
        reorganize(false);
        if (status == StatusView.RING) view.onRing();
        else view.onCancelAnim();
    }

    /** Places every app at the cell of its list index. */
    private void reorganize(boolean animate) {
        int sw = getResources().getDisplayMetrics().widthPixels;
        float cell = width / 3;
        float w = sw * 23f / 100;
        float h = sw * 24.4f / 100;
        for (int i = 0; i < arrApps.size(); i++) {
            arrApps.get(i).setLocation((i % 3) * cell + (cell - w) / 2, (i / 3) * h + sw * 3f / 100, animate);
        }
    }

    public void addApp(ItemApplication item, StatusView status) {
        this.statusView = status;
        putApp(arrApps.size(), makeViewApp(item), status);
    }

    /**
     * An app pushed from the previous page goes first. Past 9 apps the last one moves on to the
     * next page through moveOver.
     */
    public void addOverApp(ItemApplication item, StatusView status, MoveOver moveOver) {
        putApp(0, makeViewApp(item), status);
        checkOver(moveOver);
    }

    /** The dragged view goes to the last cell; past 9 apps the one it displaced moves on. */
    public void addDragApp(ViewApp view, MoveOver moveOver) {
        if (view == null) return;
        putApp(Math.min(arrApps.size(), 8), view, statusView);
        checkOver(moveOver);
    }

    public ViewApp addDragApp(ItemApplication item, StatusView status, MoveOver moveOver) {
        ViewApp view = makeViewApp(item);
        putApp(Math.min(arrApps.size(), 8), view, status);
        checkOver(moveOver);
        return view;
    }

    private void checkOver(MoveOver moveOver) {
        if (arrApps.size() > 9) {
            ViewApp last = arrApps.remove(arrApps.size() - 1);
            removeView(last);
            moveOver.onMoveOver(page + 1, last);
        }
    }

    /** Moves the dragged view to cell idApp of this page; the others close up around it. */
    public void changeIcon(int idApp, ViewApp view) {
        if (view == null || !arrApps.remove(view)) return;
        arrApps.add(Math.max(0, Math.min(idApp, arrApps.size())), view);
        reorganize(true);
    }

    public void removeApp(ViewApp view) {
        if (view != null && arrApps.remove(view)) {
            removeView(view);
            reorganize(true);
        }
    }

    /** Removes the apps of the package that carry the label (ViewFolder passes the label). */
    public void removeApp(String pkg, String label) {
        for (int i = arrApps.size() - 1; i >= 0; i--) {
            ItemApplication item = (ItemApplication) arrApps.get(i).getApps();
            if (item.getPkg().equals(pkg) && item.getLabel().equals(label)) removeApp(arrApps.get(i));
        }
    }

    public void hideApp(String pkg, String className) {
        for (int i = arrApps.size() - 1; i >= 0; i--) {
            ItemApplication item = (ItemApplication) arrApps.get(i).getApps();
            if (item.getPkg().equals(pkg) && item.getClassName().equals(className)) removeApp(arrApps.get(i));
        }
    }

    public void changeStatusView(StatusView status) {
        this.statusView = status;
        for (ViewApp view : arrApps) {
            if (status == StatusView.RING) view.onRing();
            else view.onCancelAnim();
        }
    }

    /** Pages left of the shown one sit at minus their distance in widths, later ones to the right. */
    public void setPage(int page, int allPage, int pageShow) {
        this.page = page;
        this.pageShow = pageShow;
        setTranslationX((page - pageShow) * width);
    }

    public void onMovePage(float tran, int pageShow) {
        setTranslationX((page - pageShow) * width + tran);
    }

    public void action(int pageShow, int duration) {
        this.pageShow = pageShow;
        animate().translationX((page - pageShow) * width).setDuration(duration).start();
    }

    /** Hands an app that did not fit on to page down, the one after its page (ViewFolder.moveViewOver). */
    public interface MoveOver {
        void onMoveOver(int down, ViewApp viewApp);
    }
}
