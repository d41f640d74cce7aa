package com.dortanix.widget.view;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.MyViewBlur;
import com.dortanix.widget.custom.ViewDotPager;
import com.dortanix.widget.custom.ViewSearch;
import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.dialog.DialogLoad;
import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetSystem;
import com.dortanix.widget.itemapp.widget.ItemWidgetWeather;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.utils.ActionUtils;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.view.folder.FolderResult;
import com.dortanix.widget.view.folder.ViewFolder;
import com.dortanix.widget.view.longapp.ViewLongApp;
import com.dortanix.widget.view.page.PageAppsView;
import com.dortanix.widget.view.page.PageLibraryView;
import com.dortanix.widget.view.page.PageView;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewWidget;
import com.dortanix.widget.view.page.app.ViewWidgetSystem;
import com.dortanix.widget.view.page.app.ViewWidgetWeather;
import com.dortanix.widget.widget.view.ViewPickWidget;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Root of the home screen over the device wallpaper: the pages of apps with the App Library as last
 * page, the page dots, and the swipe handling that slides the pages.
 */
public class ViewOrg extends RelativeLayout {
    public static int DUR = 300;
    public final ImageView imWallpaper;
    public final ArrayList<PageAppsView> arrPage = new ArrayList<>();
    public PageLibraryView pageLibrary;
    public final ViewDotPager viewDotPager;
    public final MyViewBlur viewBlur;
    public int pageShow, marTop;
    public float xMove;
    public StatusView status = StatusView.DEFAULT;
    public BaseView viewTouch;
    public ItemApplication mAppOpen;
    private OrgResult orgResult;
    private RelativeLayout rlAll;
    private final OnSwipeTouchListener onSwipeTouchListener;

    public ViewOrg(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        int idBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        marTop = idBar > 0 ? getResources().getDimensionPixelSize(idBar) : 0;
        imWallpaper = new ImageView(context);
        imWallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imWallpaper, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadWallpaper();
        viewBlur = new MyViewBlur(context);
        addView(viewBlur, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewDotPager = new ViewDotPager(context);
        LayoutParams pDot = new LayoutParams(LayoutParams.MATCH_PARENT, w * 6 / 100);
        pDot.addRule(ALIGN_PARENT_BOTTOM);
        pDot.bottomMargin = w * 4 / 100;
        addView(viewDotPager, pDot);
        onSwipeTouchListener = new OnSwipeTouchListener(context, touchResult);
        setOnTouchListener(onSwipeTouchListener);
    }

    private final ItemTouchResult itemTouchResult = new ItemTouchResult() {
        @Override
        public void onDelApp(BaseView baseView, BaseItem item) {
            if (baseView.getParent() instanceof PageAppsView) ((PageAppsView) baseView.getParent()).removeViewDrag(baseView);
        }

        @Override
        public void onOpenFolder(ViewApp viewApp) {
            openFolder(viewApp);
        }

        @Override
        public void onTouchDown(BaseView view) {
            viewTouch = view;
        }

        @Override
        public void onDelWidget(ItemWidget itemWidget) {
            for (PageAppsView page : arrPage) page.removeWidget(itemWidget.getId());
            if (itemWidget instanceof ItemWidgetSystem && orgResult != null) orgResult.removeWidgetSystem((int) itemWidget.getId());
            saveData();
        }

        @Override
        public void onDrop(ViewApp viewApp) {
            dropOnApp(viewApp);
        }

        @Override
        public void onDragEnd() {
            endDrag();
        }

        @Override
        public void onDragExit(ViewApp viewApp) {
            if (viewHover == viewApp) viewHover = null;
            viewApp.animate().scaleX(1).scaleY(1).setDuration(150).start();
        }

        @Override
        public void onDragEnter(ViewApp viewApp) {
            // The app a drop would make a folder with grows a little.
            viewHover = viewApp;
            viewApp.animate().scaleX(1.15f).scaleY(1.15f).setDuration(150).start();
        }

        @Override
        public void delWidgetSystemWithRemoveApp(int systemId) {
            if (orgResult != null) orgResult.removeWidgetSystem(systemId);
        }

        @Override
        public void updateWidgetSystem(ViewWidgetSystem viewWidgetSystem) {
            if (orgResult != null) orgResult.updateWidgetSystem(viewWidgetSystem);
        }

        @Override
        public void getBgFolder(ViewApp view) {
            // The wallpaper behind a new folder shows through its icon.
            if (imWallpaper.getDrawable() instanceof BitmapDrawable && getHeight() > 0 && view.getParent() instanceof PageView) {
                Bitmap bm = ((BitmapDrawable) imWallpaper.getDrawable()).getBitmap();
                PageView page = (PageView) view.getParent();
                view.makeBgFolder(bm, page.page, page.allPage, bm.getHeight() / (float) getHeight(), 3);
            }
        }
    };

    private final OnSwipeTouchListener.TouchResult touchResult = new OnSwipeTouchListener.TouchResult() {
        @Override
        public void onMoveHorizontal(float move) {
            int last = allPage() - 1;
            // Past the first or the last page the pages follow the finger at a third.
            if ((pageShow == 0 && move > 0) || (pageShow == last && move < 0)) move /= 3;
            xMove = move;
            float w = getResources().getDisplayMetrics().widthPixels;
            for (PageView p : pages()) {
                p.setTranslationX((p.page - pageShow) * w + move);
                p.onMovePage(move, pageShow);
            }
        }

        @Override
        public void onSwipeLeft() {
            float w = getResources().getDisplayMetrics().widthPixels;
            int time = (int) Math.abs(DUR * (w - Math.abs(xMove)) / w);
            if (pageShow < allPage() - 1) pageShow++;
            action(time);
        }

        @Override
        public void onSwipeRight() {
            float w = getResources().getDisplayMetrics().widthPixels;
            int time = (int) Math.abs(DUR * (w - Math.abs(xMove)) / w);
            if (pageShow > 0) pageShow--;
            action(time);
        }

        @Override
        public void onCancel() {
            float w = getResources().getDisplayMetrics().widthPixels;
            action((int) Math.abs(DUR * xMove / w));
        }

        @Override
        public void onClick() {
            if (viewTouch == null) {
                // A tap on empty space ends edit mode.
                if (status == StatusView.RING) changeStatus(StatusView.DEFAULT);
                return;
            }
            BaseItem item = viewTouch.getApps();
            if (item instanceof ItemApplication) {
                launchApp((ItemApplication) item);
            } else if (item instanceof ItemFolder) {
                itemTouchResult.onOpenFolder((ViewApp) viewTouch);
            } else if (viewTouch instanceof ViewWidget) {
                // In edit mode a tap reopens a built-in widget's settings.
                if (status == StatusView.RING && !(item instanceof ItemWidgetSystem)) openPickWidget((ItemWidget) item);
                else ((ViewWidget) viewTouch).onClickWidget();
            }
        }

        @Override
        public void onLongClick() {
            onLongClickOrg();
        }

        @Override
        public void onTouchUp() {
            viewTouch = null;
        }
    };

    private int allPage() {
        return arrPage.size() + (pageLibrary == null ? 0 : 1);
    }

    /**
     * The app pages, then the library page when there is one.
     */
    public ArrayList<PageView> pages() {
        ArrayList<PageView> list = new ArrayList<>(arrPage);
        if (pageLibrary != null) list.add(pageLibrary);
        return list;
    }

    /**
     * Slides every page to its place around pageShow in time ms.
     */
    public void action(int time) {
        float w = getResources().getDisplayMetrics().widthPixels;
        xMove = 0;
        for (PageView p : pages()) {
            p.pageShow = pageShow;
            p.animate().translationX((p.page - pageShow) * w).setDuration(time).start();
            p.action(pageShow, time);
        }
        viewDotPager.setPageShowFolder(pageShow);
    }

    public void setOrgResult(OrgResult orgResult) {
        this.orgResult = orgResult;
    }

    public void setRlAll(RelativeLayout rlAll) {
        this.rlAll = rlAll;
    }

    public OnSwipeTouchListener getOnSwipeTouchListener() {
        return onSwipeTouchListener;
    }

    /**
     * Shows the dialog, reads the apps and the saved arrangement off the main thread, then builds
     * the pages and calls onLoadAppComplete.
     */
    public void loadApps(DialogLoad dialogLoad) {
        dialogLoad.show();
        Context context = getContext();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ItemApplication> apps = LoadApps.loadApps(context, null);
            ArrayList<ArrayList<ItemDataSave>> saved = new MyDatabase(context).load();
            HashSet<String> hidden = LoadApps.getHidden(context);
            handler.post(() -> {
                ArrayList<ItemApplication> arrApp = ((MyApplication) context.getApplicationContext()).getArrApp();
                arrApp.clear();
                arrApp.addAll(apps);
                ArrayList<ItemApplication> shown = new ArrayList<>();
                for (ItemApplication app : apps) {
                    if (!hidden.contains(app.getPkg() + "/" + app.getClassName())) shown.add(app);
                }
                buildPages(saved, shown);
                if (orgResult != null) orgResult.onLoadAppComplete();
                // Asks the notification listener for the badge counts of the icons just built.
                if (orgResult != null) orgResult.updateNotification();
            });
        }).start();
    }

    /** Reads the apps off the main thread into the application's list again; the pages stay. */
    public void reloadAppList() {
        Context context = getContext();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<ItemApplication> apps = LoadApps.loadApps(context, null);
            handler.post(() -> {
                ArrayList<ItemApplication> arrApp = ((MyApplication) context.getApplicationContext()).getArrApp();
                arrApp.clear();
                arrApp.addAll(apps);
            });
        }).start();
    }

    /**
     * Restores the saved pages (apps that are gone or hidden are skipped), places the shown apps
     * that no page holds yet, adds the App Library as last page and saves.
     */
    public void buildPages(ArrayList<ArrayList<ItemDataSave>> saved, ArrayList<ItemApplication> shown) {
        for (ArrayList<ItemDataSave> items : saved) {
            PageAppsView page = addPage();
            page.setupApp(items, shown);
            markMatrix(page);
            if (page.isEmpty()) removePage(page);
        }
        HashSet<BaseItem> placed = new HashSet<>();
        for (PageAppsView page : arrPage) {
            for (BaseView v : page.getArrLauncher()) {
                placed.add(v.getApps());
                if (v.getApps() instanceof ItemFolder) placed.addAll(((ItemFolder) v.getApps()).getContents());
            }
        }
        for (ItemApplication app : shown) {
            if (!placed.contains(app)) placeItem(app);
        }
        if (arrPage.isEmpty()) addPage();
        pageLibrary = new PageLibraryView(getContext());
        pageLibrary.onSwipeTouchListener = onSwipeTouchListener;
        pageLibrary.setViewBlur(viewBlur);
        addView(pageLibrary, indexOfChild(viewDotPager), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageLibrary.setPage(marTop, arrPage.size(), allPage(), pageShow);
        pageLibrary.setAllApp(itemTouchResult, shown);
        pageLibrary.setPageLibraryResult(this::launchApp);
        getViewSearch().setVoiceClick(v -> {
            if (orgResult != null) orgResult.onRequestVoice();
        });
        layoutPages();
        saveData();
    }

    /**
     * A new empty app page after the others (before the library).
     */
    public PageAppsView addPage() {
        PageAppsView page = new PageAppsView(getContext());
        page.setRow(MyShare.getRow(getContext()));
        page.setItemTouchResult(marTop, itemTouchResult);
        addView(page, indexOfChild(pageLibrary != null ? pageLibrary : viewDotPager), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        arrPage.add(page);
        if (pageLibrary != null) pageLibrary.upPage();
        layoutPages();
        return page;
    }

    private void removePage(PageAppsView page) {
        arrPage.remove(page);
        removeView(page);
    }

    /**
     * Puts the item in the first free place of the first page with room, on a new page if none.
     */
    public BaseView placeItem(BaseItem item) {
        for (PageAppsView page : arrPage) {
            if (page.checkEmptyBox(item.getSizeView())) return page.addItem(item);
        }
        return addPage().addItem(item);
    }

    /**
     * Tells each page its index, the page count and the shown page, and the dots the count.
     */
    public void layoutPages() {
        int all = allPage();
        if (pageShow >= all) pageShow = all - 1;
        for (int i = 0; i < arrPage.size(); i++) arrPage.get(i).setPageApps(i, all, pageShow);
        if (pageLibrary != null) {
            pageLibrary.allPage = all;
            pageLibrary.setTranslationX((pageLibrary.page - pageShow) * getResources().getDisplayMetrics().widthPixels);
        }
        viewDotPager.setPageFolder(pageShow, all);
    }

    /**
     * setupApp places the saved views but leaves the grid empty: give it the widgets' blocks and
     * let setMatrixApp pack the apps around them in their saved order.
     */
    private void markMatrix(PageAppsView page) {
        int[][] matrix = new int[4][page.getMatrixApp()[0].length];
        for (BaseView v : page.getArrLauncher()) {
            if (!(v.getApps() instanceof ItemWidget)) continue;
            ItemWidget widget = (ItemWidget) v.getApps();
            int size = widget.getSizeView(), cols = size == 4 ? 2 : 4, rows = size == 16 ? 4 : 2;
            for (int i = widget.getLocX(); i < widget.getLocX() + cols && i >= 0 && i < 4; i++) {
                for (int j = widget.getLocY(); j < widget.getLocY() + rows && j >= 0 && j < matrix[i].length; j++) matrix[i][j] = size;
            }
        }
        page.setMatrixApp(matrix);
    }

    /**
     * Saves every item of every app page, one row each.
     */
    public void saveData() {
        ArrayList<ArrayList<ItemDataSave>> data = new ArrayList<>();
        for (PageAppsView page : arrPage) {
            ArrayList<ItemDataSave> items = new ArrayList<>();
            for (BaseView v : page.getArrLauncher()) items.add(new ItemDataSave(v.getApps(), v.getTranX(), v.getTranY()));
            data.add(items);
        }
        new MyDatabase(getContext()).save(data);
    }

    /**
     * Opens the app; openApp starts mAppOpen again after the password check.
     */
    public void launchApp(ItemApplication app) {
        mAppOpen = app;
        if (pageLibrary != null) pageLibrary.updateSuggestApp(app);
        // A locked app opens only when ActivityRequestPass returns the right password (openApp).
        if (MyShare.isLockApp(getContext(), app.getPkg(), app.getClassName()) && orgResult != null) {
            orgResult.requestPassApp();
            return;
        }
        openApp();
    }

    public void openApp() {
        if (mAppOpen == null) return;
        if (mAppOpen.getIntentShortcut() != null) {
            openShortcut(mAppOpen);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(mAppOpen.getPkg(), mAppOpen.getClassName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public void changeStatus(StatusView status) {
        this.status = status;
        showAddWidget(status == StatusView.RING);
        for (PageView p : pages()) p.setStatus(status);
    }

    /**
     * Home while home is shown: ends the search and edit mode and goes back to the first page.
     */
    public void homePress() {
        if (viewPickWidget != null) viewPickWidget.close();
        closeMenu();
        closeFolder(true, true);
        if (pageLibrary != null) pageLibrary.backPress();
        if (status != StatusView.DEFAULT) changeStatus(StatusView.DEFAULT);
        if (pageShow != 0) {
            pageShow = 0;
            action(DUR);
        }
    }

    /**
     * Back closes what is open (the search, edit mode), else does nothing.
     */
    public void onBackPress() {
        if (closeOpen()) return;
        if (viewPickWidget != null) {
            viewPickWidget.onBackPress();
            return;
        }
        if (pageLibrary != null && pageLibrary.backPress()) return;
        if (status != StatusView.DEFAULT) changeStatus(StatusView.DEFAULT);
    }

    private ItemApplication findApp(String pkg, String className) {
        for (ItemApplication app : ((MyApplication) getContext().getApplicationContext()).getArrApp()) {
            if (app.getPkg().equals(pkg) && app.getClassName().equals(className)) return app;
        }
        return null;
    }

    private void showApp(ItemApplication app) {
        placeItem(app);
        if (pageLibrary != null) pageLibrary.addApp(app);
    }

    /**
     * A newly installed package: its launcher activities join the list and, unless hidden, the pages.
     */
    public void addApp(String pkg) {
        HashSet<String> hidden = LoadApps.getHidden(getContext());
        for (ItemApplication app : LoadApps.loadApps(getContext(), pkg)) {
            if (findApp(pkg, app.getClassName()) != null) continue;
            ((MyApplication) getContext().getApplicationContext()).getArrApp().add(app);
            if (!hidden.contains(pkg + "/" + app.getClassName())) showApp(app);
        }
        saveData();
    }

    /**
     * An app taken off the hidden list comes back on the pages.
     */
    public void addApp(String pkg, String className) {
        ItemApplication app = findApp(pkg, className);
        if (app == null) return;
        for (PageAppsView page : arrPage) {
            for (BaseView v : page.getArrLauncher()) if (v.getApps() == app) return;
        }
        showApp(app);
        saveData();
    }

    public void hideApp(String pkg, String className) {
        for (PageView p : pages()) p.hideApp(pkg, className);
        saveData();
    }

    public void removeApp(String pkg) {
        ArrayList<ItemApplication> arrApp = ((MyApplication) getContext().getApplicationContext()).getArrApp();
        for (int i = arrApp.size() - 1; i >= 0; i--) {
            if (arrApp.get(i).getPkg().equals(pkg)) arrApp.remove(i);
        }
        for (PageView p : pages()) p.removeApp(pkg);
        saveData();
    }

    /**
     * A replaced package: its apps get the new label and icon, keeping the user's changes.
     */
    public void updateApp(String pkg) {
        ArrayList<ItemApplication> arrApp = ((MyApplication) getContext().getApplicationContext()).getArrApp();
        for (ItemApplication app : LoadApps.loadApps(getContext(), pkg)) {
            ItemApplication old = findApp(pkg, app.getClassName());
            if (old == null) continue;
            arrApp.set(arrApp.indexOf(old), app);
            for (PageAppsView page : arrPage) page.onUpdateApp(app);
            if (pageLibrary != null) pageLibrary.updateApp(app);
        }
        saveData();
    }

    public void screenTurnOn() {
        for (PageView p : pages()) p.screenTurnOn();
    }

    public void screenTurnOff() {
        for (PageView p : pages()) p.pauseAndResume(false);
    }

    public void updateTime() {
        for (PageView p : pages()) p.updateTime();
    }

    /**
     * resume is true when home comes to the front, false a moment after it left; the arrangement
     * is saved then.
     */
    public void pauseAndResume(boolean resume) {
        for (PageView p : pages()) p.pauseAndResume(resume);
        if (!resume && !arrPage.isEmpty()) saveData();
    }

    /**
     * The device wallpaper behind the pages: the window is see-through and the system draws the
     * wallpaper under it. Where the app may read the wallpaper, imWallpaper also holds it.
     */
    public void loadWallpaper() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            ((Activity) getContext()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Drawable drawable = null;
        try {
            drawable = WallpaperManager.getInstance(getContext()).getDrawable();
        } catch (Exception ignored) {
        }
        imWallpaper.setImageDrawable(drawable);
    }

    public void changeNotification(String pkg, int count) {
        for (PageAppsView page : arrPage) page.changeNotification(pkg, count);
    }

    public void removeAllNotification() {
        for (PageAppsView page : arrPage) page.removeNotification();
    }

    public void changeSizeApp(float size) {
        for (PageAppsView page : arrPage) page.updateSizeApp(size);
    }

    public void changeTheme() {
        for (PageView p : pages()) p.changeTheme();
    }

    public void changeLabelColor() {
        for (PageAppsView page : arrPage) page.changeLabelColor();
        if (pageLibrary != null) pageLibrary.changeLabelColor();
    }

    public void changeNavigationBar() {
        ActionUtils.hideNavigation((Activity) getContext());
    }

    /**
     * The rows of apps changed (MyShare.getRow): every item is placed again, in order, on pages
     * with the new grid.
     */
    public void changePhone8() {
        ArrayList<BaseItem> items = new ArrayList<>();
        for (PageAppsView page : arrPage) {
            for (BaseView v : page.getArrLauncher()) items.add(v.getApps());
        }
        for (PageAppsView page : new ArrayList<>(arrPage)) removePage(page);
        for (BaseItem item : items) {
            if (item instanceof ItemWidget) {
                PageAppsView room = null;
                for (PageAppsView page : arrPage) {
                    if (room == null && page.checkEmptyBox(item.getSizeView())) room = page;
                }
                (room == null ? addPage() : room).addWidget((ItemWidget) item);
            } else {
                placeItem(item);
            }
        }
        if (arrPage.isEmpty()) addPage();
        if (pageLibrary != null) pageLibrary.page = arrPage.size();
        layoutPages();
        saveData();
    }

    public void changeLabel(String pkg, String className, String label) {
        ItemApplication app = findApp(pkg, className);
        if (app != null) app.setLabelChange(label);
        for (PageAppsView page : arrPage) page.changeLabel(pkg, className, label);
        if (pageLibrary != null) pageLibrary.changeLabel(pkg, className, label);
    }

    public void changeIcon(int status, String pkg, String className, String nameIcon) {
        for (PageAppsView page : arrPage) page.changeIcon(status, pkg, className, nameIcon);
        if (pageLibrary != null) pageLibrary.changeIcon(status, pkg, className, nameIcon);
    }

    public void changeLibrary(String pkg, String className, int status) {
        ItemApplication app = findApp(pkg, className);
        if (app == null || pageLibrary == null) return;
        app.setCategory(status);
        pageLibrary.changeCategory(app);
    }

    // App Library parts.

    /** The library's search bar (PageLibraryView gives it id 222); null before the pages are built. */
    public ViewSearch getViewSearch() {
        return pageLibrary == null ? null : pageLibrary.findViewById(222);
    }

    // Widget parts: built-in and system widgets.

    public ViewPickWidget viewPickWidget;
    private TextView mTvAddWidget;

    public OrgResult getOrgResult() {
        return orgResult;
    }

    private PageAppsView pageCurrent() {
        return arrPage.get(Math.min(pageShow, arrPage.size() - 1));
    }

    /**
     * Places the widget set up in the picker in the first free block of the shown page; without
     * room the page stays as it was and a message says so.
     */
    public void addWidget() {
        ItemWidget item = viewPickWidget == null ? null : viewPickWidget.getItemWidget();
        if (item == null || arrPage.isEmpty()) return;
        if (pageCurrent().addWidget(item)) {
            viewPickWidget.close();
            // The new widget rings with the others while the page is in edit mode.
            pageCurrent().setStatus(status);
            // The weather widget draws its condition images from the downloaded pack.
            if (item instanceof ItemWidgetWeather && !ViewWidgetWeather.hasAnim(getContext()) && orgResult != null) {
                orgResult.onDownloadAnim();
            }
            saveData();
        } else {
            Toast.makeText(getContext(), R.string.no_room_widget, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places a bound system widget on the shown page at its provider's size; without room (or
     * without a provider) its id is freed.
     */
    public void widgetSystemAdd(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(appWidgetId);
        if (info != null && !arrPage.isEmpty() && pageCurrent().addWidget(new ItemWidgetSystem(appWidgetId,
                info.provider.getPackageName(), ItemWidgetSystem.getSize(getContext(), info)))) {
            pageCurrent().setStatus(status);
            showAddWidget(status == StatusView.RING);
            saveData();
        } else {
            Toast.makeText(getContext(), R.string.no_room_widget, Toast.LENGTH_SHORT).show();
            if (orgResult != null) orgResult.removeWidgetSystem(appWidgetId);
        }
    }

    public void photoResult(String path) {
        if (viewPickWidget != null) viewPickWidget.photoResult(path);
    }

    /** The widget picker, or with edit set the settings of that placed widget. */
    public void openPickWidget(ItemWidget edit) {
        ViewPickWidget pick = new ViewPickWidget(getContext());
        pick.setEdit(edit);
        if (orgResult != null) orgResult.requestWidget(pick);
    }

    /**
     * Edit mode shows the add-widget button and lets touches on system widgets through to the
     * page (to drag them).
     */
    private void showAddWidget(boolean show) {
        if (mTvAddWidget == null) {
            int w = getResources().getDisplayMetrics().widthPixels;
            mTvAddWidget = new TextView(getContext());
            mTvAddWidget.setText(R.string.add_widget);
            mTvAddWidget.setTextColor(Color.BLACK);
            mTvAddWidget.setPadding(w * 4 / 100, w * 2 / 100, w * 4 / 100, w * 2 / 100);
            mTvAddWidget.setBackground(OtherUtils.bgLayout(getContext(), 0xEAFFFFFF));
            mTvAddWidget.setOnClickListener(v -> openPickWidget(null));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_END);
            params.setMargins(0, marTop + w * 2 / 100, w * 4 / 100, 0);
            addView(mTvAddWidget, params);
        }
        mTvAddWidget.setVisibility(show ? VISIBLE : GONE);
        for (PageAppsView page : arrPage) {
            for (BaseView v : page.getArrLauncher()) {
                if (v instanceof ViewWidgetSystem && ((ViewWidgetSystem) v).getAppWidgetHostView() != null) {
                    ((ViewWidgetSystem) v).getAppWidgetHostView().setScrollEna(show);
                }
            }
        }
    }

    // Edit mode, drag and drop, folders, app menu, shortcuts.

    public ViewFolder viewFolder;
    private ViewApp viewAppFolder;
    private RelativeLayout rlFolder;
    private ViewLongApp viewLongApp;
    private BaseView viewDrag;
    private ViewApp viewHover;
    private boolean inFolder;
    private int edgeDir, lastPos = -1;

    /**
     * Long press: in edit mode it lifts the touched item of an app page for a drag; otherwise an
     * app shows its menu, and anything else on an app page starts edit mode.
     */
    private void onLongClickOrg() {
        BaseView view = viewTouch;
        if (status == StatusView.RING) {
            if (view != null && view.getParent() instanceof PageAppsView) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                startDragOrg(view);
            }
        } else if (view != null && view.getApps() instanceof ItemApplication) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            showMenu(view, (ItemApplication) view.getApps());
        } else if (pageShow < arrPage.size()) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            changeStatus(StatusView.RING);
        }
    }

    private void startDragOrg(BaseView view) {
        viewDrag = view;
        lastPos = -1;
        ((PageAppsView) view.getParent()).addViewDrag(view);
        if (view instanceof ViewApp) {
            ((ViewApp) view).startDrag();
        } else {
            view.startDragAndDrop(null, new DragShadowBuilder(view), view, 0);
            view.setVisibility(INVISIBLE);
        }
    }

    /** The system's drag events of a drag started here, in this view's coordinates. */
    @Override
    public boolean onDragEvent(DragEvent event) {
        if (viewDrag == null) return false;
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) dragMove(event.getX(), event.getY());
        else if (event.getAction() == DragEvent.ACTION_DROP) dragDrop(event.getX(), event.getY());
        else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) itemTouchResult.onDragEnd();
        return true;
    }

    /**
     * Over an open folder the drag moves the app among the folder's cells, or out of the folder.
     * On a page, a stop near another app's centre marks it for a folder; elsewhere the item takes
     * the cell under it (PageAppsView.onChangeItem). Held at the screen or folder edge, the drag
     * turns the page every 600 ms.
     */
    private void dragMove(float x, float y) {
        int sw = getResources().getDisplayMetrics().widthPixels;
        float w = sw * 23f / 100, h = sw * 24.4f / 100;
        if (rlFolder != null) {
            boolean in = x >= viewFolder.getLeft() && x <= viewFolder.getRight() && y >= viewFolder.getTop() && y <= viewFolder.getBottom();
            if (in != inFolder) {
                inFolder = in;
                if (in) {
                    viewFolder.onEnterFolder((ViewApp) viewDrag);
                } else {
                    viewFolder.onExitFolder();
                    viewFolder.checkViewDragIsEmpty((ViewApp) viewDrag);
                }
            }
            float fx = x - viewFolder.getLeft();
            setEdge(!in ? 0 : fx < viewFolder.width * 8 / 100 ? -1 : fx > viewFolder.width * 92 / 100 ? 1 : 0);
            if (!in || edgeDir != 0) return;
            int col = Math.min(2, (int) (fx / (viewFolder.width / 3)));
            int row = Math.max(0, Math.min(2, (int) ((y - viewFolder.getTop() - sw * 3f / 100) / h)));
            viewFolder.onChangeIcon(row * 3 + col);
            return;
        }
        setEdge(x < sw * 5f / 100 ? -1 : x > sw * 95f / 100 ? 1 : 0);
        if (edgeDir != 0) return;
        PageAppsView page = (PageAppsView) viewDrag.getParent();
        ViewApp target = null;
        if (viewDrag instanceof ViewApp && viewDrag.getApps() instanceof ItemApplication) {
            for (BaseView v : page.getArrLauncher()) {
                if (v != viewDrag && v instanceof ViewApp && Math.abs(x - v.getTranX() - w / 2) < w / 4 && Math.abs(y - v.getTranY() - h / 2) < h / 4) {
                    target = (ViewApp) v;
                }
            }
        }
        if (target != viewHover) {
            if (viewHover != null) itemTouchResult.onDragExit(viewHover);
            if (target != null) itemTouchResult.onDragEnter(target);
        }
        if (target != null) return;
        int col = Math.max(0, Math.min(3, (int) ((x - sw * 4f / 100) / w)));
        int row = Math.max(0, Math.min(page.getMatrixApp()[0].length - 1, (int) ((y - sw * 6.4f / 100 - marTop) / h)));
        if (row * 4 + col != lastPos) {
            lastPos = row * 4 + col;
            page.onChangeItem(lastPos);
        }
    }

    private void setEdge(int dir) {
        if (dir == edgeDir) return;
        removeCallbacks(rEdge);
        edgeDir = dir;
        if (dir != 0) postDelayed(rEdge, 600);
    }

    private final Runnable rEdge = new Runnable() {
        @Override
        public void run() {
            if (viewDrag == null || edgeDir == 0) return;
            if (rlFolder != null) {
                if (edgeDir < 0) viewFolder.onDragSwipeLeft();
                else viewFolder.onDragSwipeRight();
            } else {
                moveDragPage(edgeDir);
            }
            postDelayed(this, 600);
        }
    };

    /**
     * Takes the dragged item to the next or previous app page where it fits; past the last page
     * a new page is made, unless the item is alone on its page.
     */
    private void moveDragPage(int dir) {
        PageAppsView from = (PageAppsView) viewDrag.getParent();
        int to = arrPage.indexOf(from) + dir;
        if (to < 0 || (to == arrPage.size() && from.getArrLauncher().size() <= 1)) return;
        if (to == arrPage.size()) addPage().setStatus(status);
        PageAppsView page = arrPage.get(to);
        if (!page.checkEmptyBox(viewDrag.getApps().getSizeView())) return;
        from.removeViewDrag(viewDrag);
        page.addViewDrag(viewDrag);
        pageShow = to;
        lastPos = -1;
        action(DUR);
    }

    private void dragDrop(float x, float y) {
        setEdge(0);
        if (rlFolder != null) {
            if (inFolder) {
                viewFolder.onDropEnd(x - viewFolder.getLeft(), y - viewFolder.getTop());
                viewFolder.resetViewAppTouch();
                closeFolder(true, false);
            } else {
                // Dropped outside the folder: the app leaves it for the shown page.
                closeFolder(true, true);
                ItemApplication app = (ItemApplication) viewDrag.getApps();
                PageAppsView page = arrPage.get(Math.min(pageShow, arrPage.size() - 1));
                if (page.checkEmptyBox(1)) page.addItem(app).onRing();
                else placeItem(app).onRing();
            }
        } else if (viewHover != null) {
            itemTouchResult.onDrop(viewHover);
        }
    }

    /** An app dropped on an app makes a folder of the two; dropped on a folder it joins it. */
    private void dropOnApp(ViewApp target) {
        itemTouchResult.onDragExit(target);
        PageAppsView page = (PageAppsView) target.getParent();
        if (target.getApps() instanceof ItemFolder) {
            ((ItemFolder) target.getApps()).add((ItemApplication) viewDrag.getApps());
            target.makeIconFolder();
        } else {
            page.replaceViewDrop(target, (ViewApp) viewDrag);
        }
        ((PageAppsView) viewDrag.getParent()).removeViewDrag(viewDrag);
    }

    private void endDrag() {
        setEdge(0);
        if (viewHover != null) itemTouchResult.onDragExit(viewHover);
        if (viewDrag != null) viewDrag.setVisibility(VISIBLE);
        if (viewFolder != null) viewFolder.resetViewAppTouch();
        viewDrag = null;
        lastPos = -1;
        // Pages left empty by the drag go, keeping one.
        for (int i = arrPage.size() - 1; i >= 0 && arrPage.size() > 1; i--) {
            if (arrPage.get(i).isEmpty()) removePage(arrPage.get(i));
        }
        if (pageLibrary != null) pageLibrary.page = arrPage.size();
        layoutPages();
        action(0);
        saveData();
    }

    /** Opens the folder over the pages, with its name above it; a tap outside closes it. */
    private void openFolder(ViewApp view) {
        closeMenu();
        viewAppFolder = view;
        int sw = getResources().getDisplayMetrics().widthPixels;
        rlFolder = new RelativeLayout(getContext());
        rlFolder.setBackgroundColor(Color.parseColor("#66000000"));
        rlFolder.setOnClickListener(v -> closeFolder(true, true));
        viewFolder = new ViewFolder(getContext());
        viewFolder.setId(generateViewId());
        viewFolder.setFolderResult(folderResult, folderTouch);
        viewFolder.setApps(status, ((ItemFolder) view.getApps()).getContents());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(MyShare.getTheme(getContext()) ? Color.parseColor("#E6F2F2F2") : Color.parseColor("#E6333333"));
        bg.setCornerRadius(sw * 6f / 100);
        viewFolder.setBackground(bg);
        // Three rows of icons, a top padding and the dots.
        LayoutParams params = new LayoutParams((int) viewFolder.width, (int) (sw * 24.4f / 100 * 3 + sw * 13f / 100));
        params.addRule(CENTER_IN_PARENT);
        rlFolder.addView(viewFolder, params);
        TextView tvName = new TextView(getContext());
        tvName.setText(view.getApps().getLabel());
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sw * 7f / 100);
        LayoutParams pName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pName.addRule(ABOVE, viewFolder.getId());
        pName.addRule(CENTER_HORIZONTAL);
        pName.bottomMargin = sw * 5 / 100;
        rlFolder.addView(tvName, pName);
        addView(rlFolder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * sync takes the folder's order from its pages; close takes the folder off the screen. A
     * folder left with one app turns into it, an empty one goes.
     */
    private void closeFolder(boolean sync, boolean close) {
        if (rlFolder == null) return;
        ItemFolder folder = (ItemFolder) viewAppFolder.getApps();
        if (sync) {
            ArrayList<ItemApplication> apps = viewFolder.getArrApp();
            folder.getContents().clear();
            folder.getContents().addAll(apps);
        }
        if (close) {
            removeView(rlFolder);
            rlFolder = null;
            viewFolder = null;
            inFolder = false;
        }
        if (folder.getContents().size() == 1) viewAppFolder.setApps(folder.getContents().get(0));
        else if (folder.getContents().isEmpty()) itemTouchResult.onDelApp(viewAppFolder, folder);
        else viewAppFolder.makeIconFolder();
        saveData();
    }

    private final FolderResult folderResult = new FolderResult() {
        @Override
        public void onDelApp(ItemApplication itemApplication) {
            ((ItemFolder) viewAppFolder.getApps()).getContents().remove(itemApplication);
            viewFolder.removeApp();
            if (viewFolder != null) closeFolder(false, false);
        }

        @Override
        public void onOpenApp(ItemApplication itemApplication) {
            launchApp(itemApplication);
        }

        @Override
        public void onLongApp(ViewApp viewApp) {
            showMenu(viewApp, (ItemApplication) viewApp.getApps());
            viewFolder.resetViewAppTouch();
        }

        @Override
        public void onStartDrag() {
            viewDrag = viewFolder.getViewAppTouch();
            inFolder = true;
        }
    };

    private final ViewFolder.TouchResult folderTouch = new ViewFolder.TouchResult() {
        @Override
        public void onChangeStatusView(StatusView statusView) {
            changeStatus(statusView);
        }

        @Override
        public void onHideView() {
            closeFolder(false, true);
        }
    };

    private void showMenu(BaseView anchor, ItemApplication app) {
        closeMenu();
        viewLongApp = new ViewLongApp(getContext(), app, anchor, this);
        addView(viewLongApp, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private boolean closeMenu() {
        boolean open = viewLongApp != null && viewLongApp.getParent() != null;
        if (open) viewLongApp.close();
        viewLongApp = null;
        return open;
    }

    /** Closes the app menu, else the folder; false when neither was open. */
    private boolean closeOpen() {
        if (closeMenu()) return true;
        if (rlFolder == null) return false;
        closeFolder(true, true);
        return true;
    }

    /** A shortcut from InstallShortcutReceiver goes in the first free cell. */
    public void addShortcut(ItemApplication app) {
        placeItem(app);
        saveData();
    }

    /** Takes off the pages every shortcut with this launch intent (Intent.toUri). */
    public void removeShortcut(String uri) {
        for (PageAppsView page : arrPage) {
            for (BaseView v : new ArrayList<>(page.getArrLauncher())) {
                if (v.getApps() instanceof ItemApplication && uri.equals(((ItemApplication) v.getApps()).getIntentShortcut())) {
                    page.removeViewDrag(v);
                }
            }
        }
        saveData();
    }

    private void openShortcut(ItemApplication app) {
        try {
            getContext().startActivity(Intent.parseUri(app.getIntentShortcut(), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (URISyntaxException | ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
