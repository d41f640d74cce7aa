/*
 * Shows a folder's applications as horizontally paged grids of up to nine apps each, with a dot
 * pager whenever there is more than one page. setApps stores the list and builds the pages through
 * filToView. Swipe gestures arrive in pageTouch, which updates pageShow and an animation time;
 * onAction then moves every page to match. Touches on app views set viewAppTouch through
 * itemTouchResult, and the click, long-click and drag handlers read it to open, long-press or drag
 * that app. RING status appends an extra empty page at the right, and leaving RING removes empty
 * pages; setFolderResult must run before gestures that report to folderResult or touchResult.
 */
package com.dortanix.widget.view.folder;

import android.content.Context;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortanix.widget.custom.ViewDotPager;
import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewWidgetSystem;

import java.util.ArrayList;

public class ViewFolder extends RelativeLayout {
    /**
     * Horizontal offset for off-screen pages and the divisor for animation times; for example, a
     * 1080 px wide screen gives about 925.6 px.
     */
    public final float width;
    /**
     * Pages in left-to-right order; a page's list index is the page number passed to setPage.
     */
    public  final ArrayList<PageAppFolder> arrPage;
    private ViewDotPager viewDotPager;
    private TouchResult touchResult;
    /**
     * Set when an app dragged from outside enters the folder, so onExitFolder clears viewAppTouch
     * only in that case; a long-press drag started inside resets it to false.
     */
    public boolean moveAddToFolder;
    /**
     * Last horizontal drag offset from onMoveHorizontal, used to scale how long the settle
     * animation lasts.
     */
    public float xTran;
    /**
     * Index of the visible page; swipes keep it between 0 and arrPage.size() - 1, and filToView
     * clamps it after a rebuild.
     */
    public int pageShow;
    public int time;
    public StatusView statusView;
    /**
     * App view under the current touch; it is null when the touch began off an app or after a
     * horizontal move.
     */
    public ViewApp viewAppTouch;
    /**
     * Same list object given to setApps, reused by removeApp to rebuild the pages.
     */
    private ArrayList<ItemApplication>  arrApps;
    public FolderResult folderResult;
    public ViewFolder(Context context) {
        super(context);
        // pageTouch is a field initializer, so it is already assigned when the constructor body
        // runs.
        setOnTouchListener(new OnSwipeFolder(context, pageTouch));
        arrPage = new ArrayList<>();
        width = getResources().getDisplayMetrics().widthPixels*85.7f/100;
    }

    private final ItemTouchResult itemTouchResult = new ItemTouchResult() {

        @Override
        public void onDelApp(BaseView baseView, BaseItem itemApp) {
            if (itemApp != null) folderResult.onDelApp((ItemApplication) itemApp);
        }

        @Override
        public void onOpenFolder(ViewApp viewApp) {

        }

        @Override
        public void onTouchDown(BaseView view) {
            viewAppTouch = (ViewApp) view;
        }

        @Override
        public void onDelWidget(ItemWidget itemWidget) {

        }

        @Override
        public void onDrop(ViewApp viewApp) {

        }

        @Override
        public void onDragEnd() {

        }

        @Override
        public void onDragExit(ViewApp viewApp) {

        }

        @Override
        public void onDragEnter(ViewApp viewApp) {

        }

        @Override
        public void delWidgetSystemWithRemoveApp(int systemId) {

        }

        @Override
        public void updateWidgetSystem(ViewWidgetSystem viewWidgetSystem) {

        }

        @Override
        public void getBgFolder(ViewApp view) {

        }
    };
    /**
     * Rebuilds all pages from scratch, starting a new page at every ninth app; for example, 20
     * apps start pages at indices 0, 9 and 18, giving pages of 9, 9 and 2 apps.
     */
    private void filToView(ArrayList<ItemApplication> arrApps){
        if (viewDotPager != null && indexOfChild(viewDotPager) != -1) removeView(viewDotPager);
        if (arrPage.size() > 0){
            for (View view : arrPage) removeView(view);
            arrPage.clear();
        }
        for (int i = 0; i < arrApps.size(); i++) {
            // each page holds up to 9 apps
            if (i%9 == 0) {
                PageAppFolder view = new PageAppFolder(getContext());
                view.setItemTouchResult(itemTouchResult);
                addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                arrPage.add(view);
                // Pages to the right of pageShow wait off-screen at +width, pages to the left at
                // -width, and the shown page stays at 0.
                if (arrPage.size() - 1 > pageShow) view.setTranslationX(width);
                else if (arrPage.size() - 1 < pageShow) view.setTranslationX(-width);
            }
            final PageAppFolder pageAppFolder = arrPage.get(arrPage.size() - 1);
            ItemApplication itemApplication = arrApps.get(i);
            pageAppFolder.addApp(itemApplication, statusView);
        }

        // RING status gets one extra empty page after the last filled one.
        if (statusView == StatusView.RING){
            PageAppFolder view = new PageAppFolder(getContext());
            view.setItemTouchResult(itemTouchResult);
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            arrPage.add(view);
            view.setTranslationX(width);
        }

        // The dot pager is 10% of the screen width tall and is bottom-aligned; it is created only
        // for two or more pages.
        if (arrPage.size() > 1){
            viewDotPager = new ViewDotPager(getContext());
            LayoutParams args = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels*10/100);
            args.addRule(ALIGN_PARENT_BOTTOM);
            addView(viewDotPager, args);
            viewDotPager.setPageFolder(pageShow, arrPage.size());
        }else viewDotPager = null;


        // Keeps the shown page in range after a rebuild with fewer pages; for example, pageShow 2
        // with two pages becomes 1.
        if(pageShow >= arrPage.size()) {
            pageShow = arrPage.size() - 1;
            if (viewDotPager != null) {
                viewDotPager.setPageShowFolder(pageShow);
            }
        }

        for (int i = 0; i < arrPage.size(); i++) {
            PageAppFolder pageAppFolder = arrPage.get(i);
            pageAppFolder.setPage(i, arrPage.size(), pageShow);
        }
    }

    /**
     * Removes one page and renumbers the rest so each page's index, count and shown page stay
     * consistent.
     */
    private void checkPageEmpty(PageAppFolder pageAppFolder){
        // A page removed before the shown one moves the shown page's index down by one.
        if (arrPage.indexOf(pageAppFolder) < pageShow) pageShow--;
        arrPage.remove(pageAppFolder);
        removeView(pageAppFolder);
        for (int i = 0; i < arrPage.size(); i++) {
            arrPage.get(i).setPage(i, arrPage.size(), pageShow);
        }
        // If the removed page was the last one and was shown, pageShow now equals the size; for
        // example, with 3 pages showing index 2, removing it leaves pageShow 2, and onSwipeRight
        // steps back to 1 with animation.
        if (pageShow == arrPage.size()) pageTouch.onSwipeRight();
        if (arrPage.size() > 1){
            viewDotPager.setPageFolder(pageShow, arrPage.size());
        }else {
            if (indexOfChild(viewDotPager) != -1) removeView(viewDotPager);
            viewDotPager = null;
        }
    }

    /**
     * After one removal the list has changed, so the loop breaks and recursion rescans from the
     * start; this ends when no page is empty.
     */
    private  void removeAllPageEmpty() {
        for (PageAppFolder pageAppFolder : arrPage) {
            if (pageAppFolder.isEmpty()) {
                checkPageEmpty(pageAppFolder);
                removeAllPageEmpty();
                break;
            }
        }
    }

    /**
     * Entering RING appends one empty page on every call; any other status removes empty pages
     * instead. Every page then receives the new status.
     */
    public void changeStatus(StatusView statusView){
        this.statusView = statusView;
        if (statusView == StatusView.RING){
            PageAppFolder view = new PageAppFolder(getContext());
            view.setItemTouchResult(itemTouchResult);
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            arrPage.add(view);
            view.setTranslationX(width);

            for (int i = 0; i < arrPage.size(); i++) {
                PageAppFolder pageAppFolder = arrPage.get(i);
                pageAppFolder.setPage(i, arrPage.size(), pageShow);
            }

            // The added page can raise the count above one, so a missing dot pager is created
            // here.
            if (viewDotPager == null){
                viewDotPager = new ViewDotPager(getContext());
                LayoutParams args = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels*10/100);
                args.addRule(ALIGN_PARENT_BOTTOM);
                addView(viewDotPager, args);
            }
            viewDotPager.setPageFolder(pageShow, arrPage.size());
        }else {
            removeAllPageEmpty();
        }
        for (PageAppFolder pageAppFolder : arrPage) {
            pageAppFolder.changeStatusView(statusView);
        }
    }

    /**
     * Gesture callbacks from the OnSwipeFolder touch listener set in the constructor.
     */
    private final OnSwipeFolder.TouchResult pageTouch = new OnSwipeFolder.TouchResult() {
        @Override
        public void onCancel() {
            // Snaps back, with a time proportional to the distance dragged; a drag of half the
            // width takes DUR/2.
            time = (int) Math.abs(ViewOrg.DUR*xTran/width);
            onAction();
        }

        @Override
        public void onMoveHorizontal(float tran) {
            // A horizontal move drops the touched app, so releasing afterwards counts as no app
            // touch.
            if (viewAppTouch != null) viewAppTouch = null;
            xTran = tran;
            for (PageAppFolder pageAppFolder : arrPage) {
                pageAppFolder.onMovePage(tran, pageShow);
            }
        }

        @Override
        public void onTouchUp() {
            viewAppTouch = null;
        }

        @Override
        public void onSwipeLeft() {
            // The time covers only the remaining distance; after dragging 25% of the width it is
            // 75% of DUR. On the last page pageShow stays put, but onAction still settles the
            // pages.
            time = (int) Math.abs(ViewOrg.DUR*(width-Math.abs(xTran))/width);
            if (pageShow < arrPage.size()-1) pageShow++;
            onAction();
        }

        @Override
        public void onSwipeRight() {
            time = (int) Math.abs(ViewOrg.DUR*(width-Math.abs(xTran))/width);
            if (pageShow > 0) pageShow--;
            onAction();
        }

        @Override
        public void onClick() {
            // A click on an app opens it only in DEFAULT status; a click on empty space in RING
            // returns to DEFAULT.
            if (viewAppTouch != null){
                if (statusView == StatusView.DEFAULT){
                    folderResult.onOpenApp((ItemApplication) viewAppTouch.getApps());
                }
            }else {
                if (statusView == StatusView.RING){
                    changeStatusWithResult(StatusView.DEFAULT);
                }
            }
        }

        // A long press on empty space enters RING; on an app it reports the long press in DEFAULT
        // and otherwise starts a drag with haptic feedback.
        @Override
        public void onLongClick() {
            if (viewAppTouch == null) {
                if (statusView != StatusView.RING){
                    changeStatusWithResult(StatusView.RING);
                }
            }else {
                if (statusView == StatusView.DEFAULT){
                    folderResult.onLongApp(viewAppTouch);
                }else {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    folderResult.onStartDrag();
                    viewAppTouch.startDrag();
                    moveAddToFolder = false;
                }
            }
        }
    };

    public void changeStatusWithResult(StatusView statusView){
        // The owner is notified before the local change, so touchResult must already be set
        // through setFolderResult.
        touchResult.onChangeStatusView(statusView);
        changeStatus(statusView);
    }

    public void checkViewDragIsEmpty(ViewApp view) {
        for (PageAppFolder pageAppFolder : arrPage) {
            // Matches by package and label on every page, since the dragged app may sit on any
            // page.
            pageAppFolder.removeApp(((ItemApplication)view.getApps()).getPkg(), view.getApps().getLabel());
        }
    }

    public ArrayList<ItemApplication> getArrApp(){
        ArrayList<ItemApplication> arrItem = new ArrayList<>();
        // Collects the apps in page order, then in each page's own order.
        for (PageAppFolder pageAppFolder : arrPage) {
            for (ViewApp item: pageAppFolder.getArrApps()) {
                arrItem.add((ItemApplication) item.getApps());
            }
        }
        return arrItem;
    }

    public ViewApp getViewAppTouch() {
        return viewAppTouch;
    }

    /**
     * Steps back one page every 300 ms until page 0; for example, from page 2 this takes two
     * animated steps.
     */
    public void gotoStartPage() {
        if (pageShow >0){
            pageTouch.onSwipeRight();
            new Handler().postDelayed(this::gotoStartPage, 300);
        }
    }

    public void hideApp(String pkg, String name){
        for (PageAppFolder pageAppFolder : arrPage) {
            pageAppFolder.hideApp(pkg, name);
        }
        removeAllPageEmpty();
    }

    /**
     * Handles overflow: down names the page whose app spilled over; the shown page is skipped; and
     * passing this method as the callback lets the overflow cascade until it runs past the last
     * page.
     */
    public void moveViewOver(int down, ViewApp viewApp){
        if (down == pageShow) down ++;
        if (down < arrPage.size()) {
            PageAppFolder pageAppFolder = arrPage.get(down);
            pageAppFolder.addOverApp((ItemApplication) viewApp.getApps(), statusView, this::moveViewOver);
        }
    }

    //Page
    public void onAction() {
        // Sends the current pageShow and time to the dot pager and to every page, so set both
        // before calling.
        if (viewDotPager != null)viewDotPager.setPageShowFolder(pageShow);
        for (PageAppFolder pageAppFolder : arrPage) {
            pageAppFolder.action(pageShow, time);
        }
    }

    public void onChangeIcon(int idApp) {
       // Only the shown page is asked to change the icon.
       arrPage.get(pageShow).changeIcon(idApp, viewAppTouch);
    }

    /**
     * onSwipeRight has already decremented pageShow, so the dragged view is moved onto the newly
     * shown page; overflow from there goes through moveViewOver.
     */
    public void onDragSwipeLeft() {
        if (pageShow > 0){
            pageTouch.onSwipeRight();

            for (PageAppFolder pageAppFolder : arrPage) pageAppFolder.removeApp(viewAppTouch); // remove from all pages

            arrPage.get(pageShow).addDragApp(viewAppTouch, this::moveViewOver);// add the app to the current page
        }
    }

    public void onDragSwipeRight() {
        // Mirror of onDragSwipeLeft: it moves one page right and carries the dragged view along.
        if (pageShow < arrPage.size()-1){
            pageTouch.onSwipeLeft();
            for (PageAppFolder pageAppFolder : arrPage) pageAppFolder.removeApp(viewAppTouch);
            arrPage.get(pageShow).addDragApp(viewAppTouch, this::moveViewOver);
        }
    }

    public void onDropEnd(float x, float y){
        if (viewAppTouch != null) {
            // Centers the view on the drop point using its width on both axes, then animates it
            // over 300 ms back to its grid position.
            viewAppTouch.setTranslationX(x - viewAppTouch.getWidth() / 2);
            viewAppTouch.setTranslationY(y - viewAppTouch.getWidth() / 2);
            viewAppTouch.setVisibility(View.VISIBLE);
            viewAppTouch.animate().translationX(viewAppTouch.getTranX()).translationY(viewAppTouch.getTranY()).setDuration(300).start();
        }
    }

    public void onEnterFolder(ViewApp baseView) {
        if (baseView != null) {
            boolean isShow = true;
            moveAddToFolder = true;
            // An app with the same package and class name already in the folder blocks the add,
            // and in that case viewAppTouch is left unchanged.
            for (PageAppFolder pageAppFolder : arrPage) {
                ArrayList<ViewApp> arr = pageAppFolder.getArrApps();
                for (BaseView viewApp : arr) {
                    if (((ItemApplication) viewApp.getApps()).getPkg().equals(((ItemApplication) baseView.getApps()).getPkg())) {
                        if (((ItemApplication) viewApp.getApps()).getClassName().equals(((ItemApplication) baseView.getApps()).getClassName())) {
                            isShow = false;
                            break;
                        }
                    }
                }
                if (!isShow) {
                    break;
                }
            }

            if (isShow){
                viewAppTouch = arrPage.get(pageShow).addDragApp((ItemApplication) baseView.getApps(), statusView, this::moveViewOver);
            }
        }
    }

    public void onExitFolder() {
        // Only a drag that entered from outside loses its touched view; an inside drag keeps it.
        if (moveAddToFolder) viewAppTouch = null;
    }

    public void removeApp() {
        // With one app or none left, the owner hides the folder; otherwise the pages are rebuilt
        // from the list stored by setApps, so changes to that same list object appear here.
        if (arrApps.size() <= 1){
            touchResult.onHideView();
        }else {
            removeAllViews();
            filToView(arrApps);
            gotoStartPage();
        }
    }

    public void resetViewAppTouch() {
        viewAppTouch = null;
    }

    public void setApps(StatusView statusView, ArrayList<ItemApplication> arrApps) {
        // A new list always opens on the first page.
        pageShow = 0;
        this.arrApps = arrApps;
        this.statusView = statusView;
        filToView(arrApps);
    }

    public void setFolderResult(FolderResult folderResult, TouchResult touchResult) {
        this.folderResult = folderResult;
        this.touchResult = touchResult;
    }

    /**
     * Callbacks to the folder's owner for status changes and for hiding the folder.
     */
    public interface TouchResult{
        void onChangeStatusView(StatusView statusView);
        void onHideView();
    }
}
