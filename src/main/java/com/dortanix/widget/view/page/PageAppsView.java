/*
 * Lays out one launcher page of app icons, folders and widgets on a four-column grid and keeps
 * that layout consistent as items are added, dragged, swapped, replaced or removed. Shared state
 * is an int grid and an ordered list of item views. Each grid cell holds the size code of the item
 * covering it: 1 for one cell, 4 for a two-by-two block, 8 for four wide by two tall, 16 for four
 * by four, and 0 when empty. Placement goes through setLocationView, which marks cells and turns
 * grid indices into pixel offsets derived from the screen width. Removals and drags clear cells
 * and then repack the smaller items in list order through reorganizeApps or reorganizeWidget.
 * setItemTouchResult and setRow or setMatrixApp come before any placement, since placement reads
 * the grid, the callback and the top inset they set.
 */
package com.dortanix.widget.view.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.HapticFeedbackConstants;
import android.view.animation.LinearInterpolator;

import com.dortanix.widget.R;
import com.dortanix.widget.database.MyDatabase;
import com.dortanix.widget.database.item.ItemDataSave;
import com.dortanix.widget.itemapp.BaseItem;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemFolder;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetBattery;
import com.dortanix.widget.itemapp.widget.ItemWidgetCalendar;
import com.dortanix.widget.itemapp.widget.ItemWidgetClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetContact;
import com.dortanix.widget.itemapp.widget.ItemWidgetPhoto;
import com.dortanix.widget.itemapp.widget.ItemWidgetSystem;
import com.dortanix.widget.itemapp.widget.ItemWidgetWeather;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.StatusView;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.app.BaseView;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.app.ViewApp;
import com.dortanix.widget.view.page.app.ViewAppCalendar;
import com.dortanix.widget.view.page.app.ViewAppClock;
import com.dortanix.widget.view.page.app.ViewWidget;
import com.dortanix.widget.view.page.app.ViewWidgetBitmap;
import com.dortanix.widget.view.page.app.ViewWidgetClock;
import com.dortanix.widget.view.page.app.ViewWidgetContact;
import com.dortanix.widget.view.page.app.ViewWidgetSystem;
import com.dortanix.widget.view.page.app.ViewWidgetWeather;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends PageView, whose page, allPage, pageShow, status, screenOn and marTop fields are read
 * here. Cell geometry is recomputed in each method from the screen width: a cell is 23% of the
 * width wide and 24.4% of the width tall, with a left margin of 4% and a top margin of 6.4% plus
 * marTop.
 */
public class PageAppsView extends PageView {
    /**
     * Item views on this page in packing order. The repack methods place items in this order and
     * sortView rearranges it. onAnimEndView drops a view from it before that view's exit animation
     * ends.
     */
    private final ArrayList<BaseView> arrLauncher = new ArrayList<>();
    /**
     * Occupancy grid indexed [column][row], with four columns and as many rows as setRow was
     * given. Several methods call the first index row, but it is the horizontal one in every use
     * here.
     */
    private int[][] matrixApp;

    /**
     * View currently being dragged on this page, or null. onChangeItem does nothing without it,
     * and reorganizeWidget dereferences it.
     */
    private BaseView viewDrag;
    /**
     * Callback handed to every item view; it is also used to register and delete system widgets
     * and to fetch folder backgrounds.
     */
    private ItemTouchResult itemTouchResult;

    public PageAppsView(Context context) {
        super(context);
    }

    /**
     * Lists the view and gives it the first place it fits. A ViewWidget goes to the block found by
     * getLocEmptyWidget; any other view goes to the first empty cell in reading order for which
     * setLocationView succeeds. Callers are expected to confirm room with checkEmptyBox first,
     * because getLocEmptyWidget falls back to {0, 0} and setLocationView does not test whether the
     * cells are free.
     */
    private void addItem(BaseView item) {
        item.setItemTouchResult(itemTouchResult);
        arrLauncher.add(item);
        int[] loc = getLocEmptyWidget(item.getApps().getSizeView());
        boolean check = false;
        if (item instanceof ViewWidget) {
            setLocationView(loc[0], loc[1], item, true);
            check = true;
        } else {
            // Rows outer, columns inner, so cell (col, row) is tried at reading position row * 4 +
            // col. This is the same numbering onChangeItem receives as pos.
            for (int row = 0; row < matrixApp[0].length; row++) {
                for (int col = 0; col < 4; col++) {
                    if (matrixApp[col][row] == 0) {
                        if (setLocationView(col, row, item, true)) {
                            check = true;
                            break;
                        }
                    }
                }
                if (check) break;
            }
        }
    }

    /**
     * Rebuilds a saved item as a view and adds it as a sized child without marking the grid;
     * setupApp then positions it at its saved pixel coordinates. appIconChange picks the class: 1
     * gives a ViewAppClock, 2 a ViewAppCalendar, and anything else a plain ViewApp. A plain
     * ViewApp is also used for any item that is neither an ItemApplication nor an ItemWidget.
     */
    private BaseView addItemWithDatabase(BaseItem item) {
        BaseView view = null;
        if (item instanceof ItemApplication) {
            if (((ItemApplication) item).getAppIconChange() == 1) {
                view = new ViewAppClock(getContext());
            } else if (((ItemApplication) item).getAppIconChange() == 2) {
                view = new ViewAppCalendar(getContext());
            } else {
                view = new ViewApp(getContext());
            }
        } else if (item instanceof ItemWidget) {
            view = new ViewWidget(getContext());
        }
        if (view == null) {
            view = new ViewApp(getContext());
        }
        view.setApps(item);
        view.setItemTouchResult(itemTouchResult);
        arrLauncher.add(view);
        addViewWithDatabase(view);
        return view;
    }

    /**
     * Adds the view as a child sized in whole cells from its size code. The float cell size is
     * truncated before multiplying: on a 1080-pixel-wide screen w is 248.4, so a size-4 view is
     * 248 * 2 = 496 pixels wide. A size code other than 1, 4, 8 or 16 adds no child.
     */
    private void addViewWithDatabase(BaseView item) {
        float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        BaseItem itemApp = item.getApps();

        int wid;
        int hei;
        if (itemApp.getSizeView() == 1) {
            wid = (int) w;
            hei = (int) h;
        } else if (itemApp.getSizeView() == 4) {
            wid = (int) w * 2;
            hei = (int) h * 2;
        } else if (itemApp.getSizeView() == 8) {
            wid = (int) w * 4;
            hei = (int) h * 2;
        } else if (itemApp.getSizeView() == 16) {
            wid = (int) w * 4;
            hei = (int) h * 4;
        } else {
            return;
        }
        addView(item, wid, hei);
    }

    /**
     * Swaps the dragged widget with the widget whose stored location is (locx, locy): that widget
     * takes the dragged one's stored location and moves to its current translation. Only the first
     * match moves. The grid is not touched, because onChangeItem calls this only when the target
     * holds the same size code, so both blocks keep the same cell values.
     */
    private void changeLocWidget(int locx, int locy) {
        int locX = ((ItemWidget) viewDrag.getApps()).getLocX();
        int locY = ((ItemWidget) viewDrag.getApps()).getLocY();
        for (BaseView item : arrLauncher) {
            if (item.getApps() instanceof ItemWidget) {
                ItemWidget widget = (ItemWidget) item.getApps();
                if (widget.getLocX() == locx && widget.getLocY() == locy) {
                    widget.setLoc(locX, locY);
                    item.setLocation(viewDrag.getTranX(), viewDrag.getTranY(), true);
                    break;
                }
            }
        }
    }

    private void checkMatrix() {
        for (int row = 0; row < matrixApp[0].length; row++) {
            for (int col = 0; col < 4; col++) {
                int value = matrixApp[col][row];
            }
        }
    }

    /**
     * True when pos equals any of the given values, false when none match or none are given.
     */
    private boolean checkPos(int pos, int... posCheck) {
        for (int i : posCheck) {
            if (pos == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {column, row} for the top-left cell of the first fully empty block for a widget size
     * code, scanning even rows from the top. It returns {0, 0} when no block is found or an index
     * runs off the grid. Size 4 tries columns 0 and 2 on each row; sizes 8 and 16 always start in
     * column 0 because they span all four columns.
     */
    private int[] getLocEmptyWidget(int size) {
        int[] loc = new int[]{0, 0};
        try {
            if (size == 4) {
                // Example on a 4-row grid with an app at (1,0): column 0 of row 0 fails, so column
                // 2 checks (2,0), (3,0), (2,1) and (3,1) and returns {2, 0} if all four are empty.
                for (int row = 0; row < matrixApp[0].length - 1; row += 2) {
                    for (int col = 0; col < 2; col++) {
                        int wid = col * 2;
                        if (matrixApp[wid][row] == 0 && matrixApp[wid + 1][row] == 0) {
                            if (matrixApp[wid][row + 1] == 0 && matrixApp[wid + 1][row + 1] == 0) {
                                return new int[]{wid, row};
                            }
                        }
                    }
                }
            } else if (size == 8) {
                // The last start tried is height − 2, so the second row of the block exists; on a
                // 6-row grid the starts are rows 0, 2 and 4.
                for (int row = 0; row < matrixApp[0].length - 1; row += 2) {
                    int wid = 0;
                    if (matrixApp[wid][row] == 0 && matrixApp[wid + 1][row] == 0) {
                        if (matrixApp[wid + 2][row] == 0 && matrixApp[wid + 3][row] == 0) {

                            if (matrixApp[wid][row + 1] == 0 && matrixApp[wid + 1][row + 1] == 0) {
                                if (matrixApp[wid + 2][row + 1] == 0 && matrixApp[wid + 3][row + 1] == 0) {
                                    loc[0] = 0;
                                    loc[1] = row;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // Any other size code is treated as a four-wide widget starting at row 0 or row 2.
                // The number of free rows required follows the grid height: four on a 6-row grid,
                // three on a 5-row grid, and two otherwise. In that last case an index past the
                // last row is caught and that start is skipped.
                for (int row = 0; row < 3; row += 2) {
                    if (matrixApp[0].length == 6) {
                        int wid = 0;
                        if (matrixApp[wid][row] == 0 && matrixApp[wid + 1][row] == 0) {
                            if (matrixApp[wid + 2][row] == 0 && matrixApp[wid + 3][row] == 0) {

                                if (matrixApp[wid][row + 1] == 0 && matrixApp[wid + 1][row + 1] == 0) {
                                    if (matrixApp[wid + 2][row + 1] == 0 && matrixApp[wid + 3][row + 1] == 0) {
                                        if (matrixApp[wid][row + 2] == 0 && matrixApp[wid + 1][row + 2] == 0) {
                                            if (matrixApp[wid + 2][row + 2] == 0 && matrixApp[wid + 3][row + 2] == 0) {
                                                if (matrixApp[wid][row + 3] == 0 && matrixApp[wid + 1][row + 3] == 0) {
                                                    if (matrixApp[wid + 2][row + 3] == 0 && matrixApp[wid + 3][row + 3] == 0) {
                                                        loc[0] = wid;
                                                        loc[1] = row;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (matrixApp[0].length == 5) {
                        int wid = 0;
                        if (matrixApp[wid][row] == 0 && matrixApp[wid + 1][row] == 0) {
                            if (matrixApp[wid + 2][row] == 0 && matrixApp[wid + 3][row] == 0) {

                                if (matrixApp[wid][row + 1] == 0 && matrixApp[wid + 1][row + 1] == 0) {
                                    if (matrixApp[wid + 2][row + 1] == 0 && matrixApp[wid + 3][row + 1] == 0) {
                                        if (matrixApp[wid][row + 2] == 0 && matrixApp[wid + 1][row + 2] == 0) {
                                            if (matrixApp[wid + 2][row + 2] == 0 && matrixApp[wid + 3][row + 2] == 0) {
                                                loc[0] = wid;
                                                loc[1] = row;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        try {
                            int wid = 0;
                            if (matrixApp[wid][row] == 0 && matrixApp[wid + 1][row] == 0) {
                                if (matrixApp[wid + 2][row] == 0 && matrixApp[wid + 3][row] == 0) {

                                    if (matrixApp[wid][row + 1] == 0 && matrixApp[wid + 1][row + 1] == 0) {
                                        if (matrixApp[wid + 2][row + 1] == 0 && matrixApp[wid + 3][row + 1] == 0) {
                                            loc[0] = wid;
                                            loc[1] = row;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return loc;
    }

    /**
     * Builds the app view whose class matches appIconChange (1 clock, 2 calendar, otherwise plain)
     * and attaches the callback and the item. The view is neither listed nor added as a child
     * here.
     */
    private ViewApp makeViewApp(ItemApplication item) {
        ViewApp view;
        if (item.getAppIconChange() == 1) {
            view = new ViewAppClock(getContext());
        } else if (item.getAppIconChange() == 2) {
            view = new ViewAppCalendar(getContext());
        } else {
            view = new ViewApp(getContext());
        }
        view.setItemTouchResult(itemTouchResult);
        view.setApps(item);
        return view;
    }

    /**
     * Starts the exit of a view. It leaves arrLauncher at once, so later loops and repacks ignore
     * it, then it shrinks and fades over 300 ms before removeViewAfterAnim detaches it and repacks
     * the page. Callers that walk arrLauncher by index run from the end, so this removal does not
     * shift entries still to be visited.
     */
    private void onAnimEndView(BaseView view) {
        arrLauncher.remove(view);

        view.onCancelAnim();
        // The pivot is set to the centre, using integer halves of the size, so the view shrinks
        // toward its middle rather than its corner.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.animate()
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> removeViewAfterAnim(view)).start();
    }

    /**
     * Clears the block of the given size code whose top-left cell is (row, col), with row as the
     * horizontal index; block shapes match setInMatrix. A -1 in either index means no stored
     * location, and nothing is cleared. Index errors are swallowed, and any cells cleared before
     * the failing one stay cleared.
     */
    private void resetInMatrix(int row, int col, int num) {
        if (row == -1 || col == -1) return;
        try {
            matrixApp[row][col] = 0;
            if (num >= 4) {
                matrixApp[row + 1][col] = 0;
                matrixApp[row][col + 1] = 0;
                matrixApp[row + 1][col + 1] = 0;
            }
            if (num >= 8) {
                matrixApp[row + 2][col] = 0;
                matrixApp[row + 3][col] = 0;
                matrixApp[row + 2][col + 1] = 0;
                matrixApp[row + 3][col + 1] = 0;
            }
            if (num >= 16) {
                matrixApp[row][col + 2] = 0;
                matrixApp[row + 1][col + 2] = 0;
                matrixApp[row + 2][col + 2] = 0;
                matrixApp[row + 3][col + 2] = 0;
                matrixApp[row][col + 3] = 0;
                matrixApp[row + 1][col + 3] = 0;
                matrixApp[row + 2][col + 3] = 0;
                matrixApp[row + 3][col + 3] = 0;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the size code into each cell of its block, with row as the horizontal index: 1 marks
     * one cell, 4 a 2×2 block, 8 a block four wide and two tall, and 16 a 4×4 block. For example,
     * setInMatrix(0, 2, 8) writes 8 into columns 0–3 of rows 2 and 3. Existing values are
     * overwritten, and an index past the grid stops the writes at that point without an error.
     */
    private void setInMatrix(int row, int col, int num) {
        try {
            matrixApp[row][col] = num;
            if (num >= 4) {
                matrixApp[row + 1][col] = num;
                matrixApp[row][col + 1] = num;
                matrixApp[row + 1][col + 1] = num;
            }
            if (num >= 8) {
                matrixApp[row + 2][col] = num;
                matrixApp[row + 3][col] = num;
                matrixApp[row + 2][col + 1] = num;
                matrixApp[row + 3][col + 1] = num;
            }
            if (num >= 16) {
                matrixApp[row][col + 2] = num;
                matrixApp[row + 1][col + 2] = num;
                matrixApp[row + 2][col + 2] = num;
                matrixApp[row + 3][col + 2] = num;
                matrixApp[row][col + 3] = num;
                matrixApp[row + 1][col + 3] = num;
                matrixApp[row + 2][col + 3] = num;
                matrixApp[row + 3][col + 3] = num;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts a view at cell (row, col), where row is the column index and col the row index. It
     * marks the grid, optionally adds the view as a child of its block size, and moves it without
     * animation. On a 1080-pixel screen with marTop 0, cell (1, 2) lands at x = 248.4 + 43.2 =
     * 291.6 and y = 527.04 + 69.12 = 596.16. It returns false, changing nothing, when a widget's
     * alignment rule rejects the cell.
     */
    private boolean setLocationView(int row, int col, BaseView view, boolean addView) {
        float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        float x = row * w + (float) getResources().getDisplayMetrics().widthPixels * 4 / 100;
        float y = col * h + ((float) getResources().getDisplayMetrics().widthPixels * 6.4f / 100 + marTop);
        BaseItem itemApp = view.getApps();

        int wid, hei;
        // A single cell is placed with no occupancy or alignment check and stores no location in
        // its item.
        if (itemApp.getSizeView() == 1) {
            setInMatrix(row, col, itemApp.getSizeView());
            if (addView) addView(view, (int) w, (int) h);
            view.setLocation(x, y, false);
            return true;
        } else {
            if (itemApp.getSizeView() == 4) {
                // A 2×2 block needs both indices even and a row below it, so on a 6-row grid its
                // top can be row 0, 2 or 4.
                if (row % 2 != 0 || col % 2 != 0) return false;
                if (col >= matrixApp[0].length - 1) return false;
                setInMatrix(row, col, itemApp.getSizeView());
                if (addView) {
                    wid = (int) w * 2;
                    hei = (int) h * 2;
                    addView(view, wid, hei);
                }
            } else if (itemApp.getSizeView() == 8) {
                // A four-wide, two-tall block must start in column 0, on an even row that has a
                // row below it.
                if (row != 0 || col % 2 != 0) return false;
                if (col >= matrixApp[0].length - 1) return false;
                setInMatrix(row, col, itemApp.getSizeView());
                if (addView) {
                    wid = (int) w * 4;
                    hei = (int) h * 2;
                    addView(view, wid, hei);
                }
            } else if (itemApp.getSizeView() == 16) {
                // A 4×4 block must start in column 0, on an even row that has three rows below it.
                // That allows rows 0 or 2 on a 6-row grid, but only row 0 on a 4- or 5-row grid.
                if (row != 0 || col % 2 != 0) return false;
                if (col >= matrixApp[0].length - 3) return false;
                setInMatrix(row, col, itemApp.getSizeView());
                if (addView) {
                    wid = (int) w * 4;
                    hei = (int) h * 4;
                    addView(view, wid, hei);
                }
            } else {
                return false;
            }
        }
        // For any size above 1 the item is cast to ItemWidget, and the block's top-left is stored
        // in it so resetInMatrix and changeLocWidget can find the block later.
        view.setLocation(x, y, false);
        ((ItemWidget) view.getApps()).setLoc(row, col);
        return true;
    }

    /**
     * Orders arrLauncher by size code, largest first (16, 8, 4, then single cells), and equal
     * sizes by getLoc ascending. The repack methods place items in list order, so larger widgets
     * claim their blocks before smaller items fill the gaps.
     */
    private void sortView() {
        Collections.sort(arrLauncher,
                (o1, o2) -> {
                    if (o1.getApps().getSizeView() == o2.getApps().getSizeView()) {
                        return o1.getLoc() - o2.getLoc();
                    } else {
                        return (o2.getApps().getSizeView() - o1.getApps().getSizeView());
                    }
                }
        );
    }

    @Override
    public void action(int numActive, int duration) {
        // With allPage above 3, forwards to PageView and then, in ring status, rings every item if
        // this page is within one page of numActive and cancels their animation otherwise. With
        // allPage at 3 or less nothing happens, not even the super call.
        if (allPage > 3) {
            super.action(numActive, duration);
            if (status != StatusView.RING) return;
            if (Math.abs(numActive - page) < 2) {
                for (BaseView v : arrLauncher) {
                    v.onRing();
                }
            } else {
                for (BaseView v : arrLauncher) {
                    v.onCancelAnim();
                }
            }
        }
    }

    /**
     * Creates the view for an item, applies the label colour from preferences, and places it only
     * if the grid has room for its size code. The view is returned either way; when there is no
     * room it is neither listed nor added as a child.
     */
    public BaseView addItem(BaseItem item) {
        BaseView view = null;
        if (item instanceof ItemApplication) {
            if (((ItemApplication) item).getAppIconChange() == 1) {
                view = new ViewAppClock(getContext());
            } else if (((ItemApplication) item).getAppIconChange() == 2) {
                view = new ViewAppCalendar(getContext());
            } else {
                view = new ViewApp(getContext());
            }
        } else if (item instanceof ItemWidget) {
            view = new ViewWidget(getContext());
        }
        if (view == null) {
            view = new ViewApp(getContext());
        }
        view.setApps(item);
        view.changeLabelColor(MyShare.getColorLabel(getContext()));

        if (checkEmptyBox(item.getSizeView())) {
            addItem(view);
        }
        return view;
    }

    @Override
    public void addViewDrag(BaseView item) {
        // Records the view dragged onto this page and, if it is not already a child, places it as
        // a new item at the first spot that fits, with no room check.
        viewDrag = item;
        if (indexOfChild(item) == -1) {
            addItem(item);
        }
    }

    public boolean addWidget(ItemWidget widget) {
        // Returns false only when checkEmptyBox finds no room. A widget of none of the listed
        // types returns true with nothing added. After placing a view, this method gives
        // long-press haptic feedback and registers system widgets with the callback.
        if (!checkEmptyBox(widget.getSizeView())) return false;

        ViewWidget view = null;
        if (widget instanceof ItemWidgetCalendar
                || widget instanceof ItemWidgetBattery
                || widget instanceof ItemWidgetPhoto
                || widget instanceof ItemWidgetColorClock
        ) {
            view = new ViewWidgetBitmap(getContext());
        } else if (widget instanceof ItemWidgetClock) {
            view = new ViewWidgetClock(getContext());
        } else if (widget instanceof ItemWidgetWeather) {
            view = new ViewWidgetWeather(getContext());
        } else if (widget instanceof ItemWidgetSystem) {
            view = new ViewWidgetSystem(getContext());
        } else if (widget instanceof ItemWidgetContact) {
            view = new ViewWidgetContact(getContext());
        }

        if (view != null) {
            view.setApps(widget);
            view.screenOnOff(true);
            addItem(view);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (widget instanceof ItemWidgetSystem) {
                itemTouchResult.updateWidgetSystem((ViewWidgetSystem) view);
            }
        }
        return true;
    }

    /**
     * Restore path for a saved widget: the view is chosen as in addWidget, but it is listed and
     * sized without marking the grid or setting a position, which setupApp then takes from saved
     * coordinates. Returns null when there is no room or the type matches none of the listed ones.
     */
    public ViewWidget addWidgetWithDatabase(ItemWidget widget) {
        if (!checkEmptyBox(widget.getSizeView())) return null;

        ViewWidget view = null;
        if (widget instanceof ItemWidgetCalendar
                || widget instanceof ItemWidgetBattery
                || widget instanceof ItemWidgetPhoto
                || widget instanceof ItemWidgetColorClock
        ) {
            view = new ViewWidgetBitmap(getContext());
        } else if (widget instanceof ItemWidgetClock) {
            view = new ViewWidgetClock(getContext());
        } else if (widget instanceof ItemWidgetWeather) {
            view = new ViewWidgetWeather(getContext());
        } else if (widget instanceof ItemWidgetSystem) {
            view = new ViewWidgetSystem(getContext());
        } else if (widget instanceof ItemWidgetContact) {
            view = new ViewWidgetContact(getContext());
        }

        if (view != null) {
            view.setApps(widget);
            view.screenOnOff(true);
            view.setItemTouchResult(itemTouchResult);
            arrLauncher.add(view);
            addViewWithDatabase(view);
            if (widget instanceof ItemWidgetSystem) {
                itemTouchResult.updateWidgetSystem((ViewWidgetSystem) view);
            }
        }
        return view;
    }

    public void changeBgFolder(Bitmap bitmap, float mdpi, int numIcon) {
        // Folder backgrounds are redrawn only when this page is at most one page from the page
        // shown; each folder view receives this page's index and the page count.
        if (Math.abs(page - pageShow) < 2) {
            for (BaseView item : arrLauncher) {
                BaseItem base = item.getApps();
                if (item instanceof ViewApp && base instanceof ItemFolder) {
                    ((ViewApp) item).makeBgFolder(bitmap, page, allPage, mdpi, numIcon);
                }
            }
        }
    }

    /**
     * Applies an icon change to the first app view matching pkg and className, and to folders
     * holding that app. The matching app view is replaced by a new view from makeViewApp, because
     * appIconChange decides the view class; the new view keeps the old list index and translation.
     * The loop stops right after the replacement because arrLauncher has just been changed. Any
     * exception ends the scan silently.
     */
    public void changeIcon(int appIconChange, String pkg, String className, String pathIcon) {
        try {
            for (BaseView item : arrLauncher) {
                if (item.getApps() instanceof ItemApplication) {
                    ItemApplication itemApp = ((ItemApplication) item.getApps());
                    if (itemApp.getPkg().equals(pkg) && itemApp.getClassName().equals(className)) {
                        itemApp.setPathIcon(pathIcon);
                        itemApp.setAppIconChange(appIconChange);

                        // The index is read before removal, so the replacement keeps its packing
                        // position in the list.
                        int index = arrLauncher.indexOf(item);
                        arrLauncher.remove(item);
                        removeView(item);

                        ViewApp view = makeViewApp(itemApp);
                        arrLauncher.add(index, view);
                        view.setLocation(item.getTranX(), item.getTranY(), false);

                        // The replacement is sized as a single cell: 248 by 263 pixels on a
                        // 1080-pixel screen. The grid is left as it is because the same cell stays
                        // filled.
                        float percentWid = 23f;
                        float percentHei = (float) 24.4;
                        int wid = (int) ((float) getResources().getDisplayMetrics().widthPixels * percentWid / 100);
                        int hei = (int) ((float) getResources().getDisplayMetrics().widthPixels * percentHei / 100);
                        addView(view, wid, hei);
                        break;
                    }
                } else if (item.getApps() instanceof ItemFolder) {
                    ItemFolder itemFolder = ((ItemFolder) item.getApps());
                    if (itemFolder.changePathIcon(appIconChange, pkg, className, pathIcon)) {
                        ((ViewApp) item).makeIconFolder();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Every matching app and every folder on the page gets the change.
     */
    public void changeLabel(String pkg, String className, String value) {
        // Any exception ends the loop silently. The loop does not stop at a match, so every
        // matching app view on the page is updated.
        try {
            for (BaseView view : arrLauncher) {
                if (view.getApps() instanceof ItemApplication) {
                    ItemApplication itemApp = ((ItemApplication) view.getApps());
                    if (itemApp.getPkg().equals(pkg) && itemApp.getClassName().equals(className)) {
                        itemApp.setLabelChange(value);
                        view.updateLabel();
                    }
                } else if (view.getApps() instanceof ItemFolder) {
                    ((ItemFolder) view.getApps()).changeLabel(pkg, className, value);
                }
            }
        } catch (Exception ignored) {

        }
    }

    public void changeLabelColor() {
        // The colour is read once from preferences and then applied to every item view.
        int color = MyShare.getColorLabel(getContext());
        for (BaseView v : arrLauncher) {
            v.changeLabelColor(color);
        }
    }

    public void changeNotification(String pkg, int sizeNoti) {
        // Every ViewApp receives the count, and that includes folder views; matching the package
        // is left to each view.
        for (BaseView item : arrLauncher) {
            if (item instanceof ViewApp) {
                ((ViewApp) item).changeNotification(pkg, sizeNoti);
            }
        }
    }

    @Override
    public void changeTheme() {
        // Only folder views and contact widgets take the theme flag from preferences; other views
        // are left as they are, and any exception is ignored.
        try {
            boolean theme = MyShare.getTheme(getContext());
            for (BaseView v : arrLauncher) {
                if (v instanceof ViewApp && v.getApps() instanceof ItemFolder) {
                    ((ViewApp) v).changeTheme(theme);
                } else if (v instanceof ViewWidgetContact) {
                    ((ViewWidgetContact) v).changeTheme(theme);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Reports whether an item with this size code would fit. Size 1 needs any empty cell; the
     * other sizes need a fully empty block at one of the starts getLocEmptyWidget also tries. Any
     * exception, such as an index off the grid, leaves the result as it was found so far.
     */
    public boolean checkEmptyBox(int sizeView) {
        boolean check = false;
        try {
            if (sizeView == 1) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < matrixApp[i].length; j++) {
                        if ((matrixApp[i][j]) == 0) {
                            check = true;
                            break;
                        }
                    }
                    if (check) {
                        break;
                    }
                }
            } else if (sizeView == 4) {
                // The blocks getLocEmptyWidget can fill: even inner rows, outer pairs 0-1 and 2-3.
                for (int j = 0; j < matrixApp[0].length - 1; j += 2) {
                    for (int i = 0; i < 4; i += 2) {
                        if ((matrixApp[i][j]) == 0 && (matrixApp[i + 1][j]) == 0
                                && (matrixApp[i][j + 1]) == 0 && (matrixApp[i + 1][j + 1]) == 0) {
                            check = true;
                        }
                    }
                }
            } else if (sizeView == 8) {
                // Even inner rows only, the rows getLocEmptyWidget places a widget on.
                for (int j = 0; j < matrixApp[0].length - 1; j += 2) {
                    if ((matrixApp[0][j]) == 0 && (matrixApp[1][j]) == 0 && (matrixApp[2][j]) == 0 && (matrixApp[3][j]) == 0
                            && (matrixApp[0][j + 1]) == 0 && (matrixApp[1][j + 1]) == 0 && (matrixApp[2][j + 1]) == 0 && (matrixApp[3][j + 1]) == 0
                    ) {
                        check = true;
                        break;
                    }
                }
            } else {
                // For size 16 the starts tried are even rows below height − 3: row 0 on a 4- or
                // 5-row grid, rows 0 and 2 on a 6-row grid. The number of rows that must be free
                // follows the grid height as in getLocEmptyWidget: four, three or two.
                for (int j = 0; j < matrixApp[0].length - 3; j += 2) {
                    if (matrixApp[0].length == 6) {
                        if ((matrixApp[0][j]) == 0 && (matrixApp[1][j]) == 0 && (matrixApp[2][j]) == 0 && (matrixApp[3][j]) == 0
                                && (matrixApp[0][j + 1]) == 0 && (matrixApp[1][j + 1]) == 0 && (matrixApp[2][j + 1]) == 0 && (matrixApp[3][j + 1]) == 0
                                && (matrixApp[0][j + 2]) == 0 && (matrixApp[1][j + 2]) == 0 && (matrixApp[2][j + 2]) == 0 && (matrixApp[3][j + 2]) == 0
                                && (matrixApp[0][j + 3]) == 0 && (matrixApp[1][j + 3]) == 0 && (matrixApp[2][j + 3]) == 0 && (matrixApp[3][j + 3]) == 0
                        ) {
                            check = true;
                            break;
                        }
                    } else if (matrixApp[0].length == 5) {
                        if ((matrixApp[0][j]) == 0 && (matrixApp[1][j]) == 0 && (matrixApp[2][j]) == 0 && (matrixApp[3][j]) == 0
                                && (matrixApp[0][j + 1]) == 0 && (matrixApp[1][j + 1]) == 0 && (matrixApp[2][j + 1]) == 0 && (matrixApp[3][j + 1]) == 0
                                && (matrixApp[0][j + 2]) == 0 && (matrixApp[1][j + 2]) == 0 && (matrixApp[2][j + 2]) == 0 && (matrixApp[3][j + 2]) == 0
                        ) {
                            check = true;
                            break;
                        }
                    } else {
                        if ((matrixApp[0][j]) == 0 && (matrixApp[1][j]) == 0 && (matrixApp[2][j]) == 0 && (matrixApp[3][j]) == 0
                                && (matrixApp[0][j + 1]) == 0 && (matrixApp[1][j + 1]) == 0 && (matrixApp[2][j + 1]) == 0 && (matrixApp[3][j + 1]) == 0
                        ) {
                            check = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return check;
    }

    public void disTouchWidgetSystem() {
        for (BaseView view : arrLauncher) {
            if (view instanceof ViewWidgetSystem) {
                ((ViewWidgetSystem) view).getAppWidgetHostView().setScrollEna(true);
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the grid.
     */
    public ArrayList<BaseView> getArrLauncher() {
        return arrLauncher;
    }

    /**
     * Counts empty cells across the whole grid; one 2×2 widget on a 4-by-6 grid leaves 20.
     */
    public int getEmptyBox() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < matrixApp[i].length; j++) {
                if ((matrixApp[i][j]) == 0) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Returns the grid array itself, so writes by the caller change this page's occupancy.
     */
    public int[][] getMatrixApp() {
        return matrixApp;
    }

    @Override
    public void hideApp(String pkg, String className) {
        try {
            for (int i = arrLauncher.size() - 1; i >= 0; i--) {
                BaseItem item = arrLauncher.get(i).getApps();
                if (item instanceof ItemApplication) {
                    if (pkg.equals(((ItemApplication) item).getPkg())
                            && className.equals(((ItemApplication) item).getClassName())
                    ) {
                        onAnimEndView(arrLauncher.get(i));
                    }
                } else if (item instanceof ItemFolder) {
                    ((ViewApp) arrLauncher.get(i)).removeAppInFolder(pkg, className);
                } else if (item instanceof ItemWidgetSystem) {
                    ItemWidgetSystem itemWidgetSystem = (ItemWidgetSystem) item;
                    if (itemWidgetSystem.getPkg().equals(pkg)) {
                        // The widget id is a long and is narrowed to int for the callback.
                        itemTouchResult.delWidgetSystemWithRemoveApp((int) itemWidgetSystem.getId());
                        onAnimEndView(arrLauncher.get(i));
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    public boolean isEmpty() {
        return arrLauncher.size() == 0;
    }

    /**
     * Final step of an animated removal, run after onAnimEndView has already taken the view out of
     * arrLauncher. It detaches the view, frees grid cells and repacks the rest. When no items
     * remain, it stops after detaching, with no repack and no save.
     */
    public void removeViewAfterAnim(BaseView view) {
        removeView(view);
        if (arrLauncher.size() == 0) return;

        // For an app, resetMatrix clears every cell of that size or less, so all single cells are
        // repacked, not only the freed one. For a widget, its own block is cleared first, then
        // every cell of a smaller item. For example, removing a 2×2 widget clears its four cells
        // and all app cells, and the apps are then repacked around the remaining widgets.
        if (view instanceof ViewApp) {
            resetMatrix(view.getApps().getSizeView());
        } else {
            if (view.getApps() instanceof ItemWidget) {
                ItemWidget itemWidget = (ItemWidget) view.getApps();
                resetInMatrix(itemWidget.getLocX(), itemWidget.getLocY(), itemWidget.getSizeView());
                resetMatrixWithoutSize(view.getApps().getSizeView());
            }
        }
        reorganizeApps(view.getApps());
        // The places are saved once repacked: the removal itself was saved before the animation.
        if (getParent() instanceof ViewOrg) ((ViewOrg) getParent()).saveData();
    }

    @Override
    public void onChangeItem(int pos) {
        try {
            if (viewDrag == null) return;
            if (indexOfChild(viewDrag) == -1) return;

            // A single cell moves only onto an empty cell or another single cell. The first pass
            // pins the dragged app at the target and packs the other apps around it. After
            // sortView, all app cells are cleared again and every app, the dragged one included,
            // is repacked in the new list order.
            if (viewDrag.getApps().getSizeView() == 1) {
                int col = pos % 4;
                int row = pos / 4;
                int inRow = matrixApp[col][row];
                if (inRow <= 1) {
                    resetMatrix(1);
                    setLocationView(col, row, viewDrag, false);
                    reorganizeApps(viewDrag.getApps());
                    sortView();
                    resetMatrix(1);
                    reorganizeApps(null);
                }
                return;
            } else if (viewDrag.getApps().getSizeView() == 4) {
                // A 2×2 widget snaps to one of six aligned blocks, each reached from four
                // positions: {0,1,4,5} gives the block at (0,0), {2,3,6,7} the block at (2,0), and
                // so on down to {18,19,22,23} at (2,4). Since 2×2 blocks sit on even cells and
                // larger blocks span all columns, the block's top-left cell shows what covers it.
                // A value of 0 or 1 is free or apps, 4 is another 2×2 widget, and anything above 4
                // blocks the move.
                if (checkPos(pos, 0, 1, 4, 5)) {
                    if (matrixApp[0][0] <= 4) {
                        // Onto another 2×2 widget the two swap; otherwise the dragged widget's old
                        // block is freed. It is then placed at the target, app cells are cleared,
                        // and reorganizeWidget(4) repacks everything smaller than 4 except the
                        // dragged item.
                        if (matrixApp[0][0] == 4) {
                            changeLocWidget(0, 0);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        setLocationView(0, 0, viewDrag, false);
                        resetMatrixWithoutSize(4);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }
                if (checkPos(pos, 2, 3, 6, 7)) {
                    if (matrixApp[2][0] <= 4) {
                        if (matrixApp[2][0] == 4) {
                            changeLocWidget(2, 0);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        setLocationView(2, 0, viewDrag, false);
                        resetMatrixWithoutSize(4);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }

                if (checkPos(pos, 8, 9, 12, 13)) {
                    if (matrixApp[0][2] <= 4) {
                        if (matrixApp[0][2] == 4) {
                            changeLocWidget(0, 2);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        setLocationView(0, 2, viewDrag, false);
                        resetMatrixWithoutSize(4);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }
                if (checkPos(pos, 10, 11, 14, 15)) {
                    if (matrixApp[2][2] <= 4) {
                        if (matrixApp[2][2] == 4) {
                            changeLocWidget(2, 2);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        setLocationView(2, 2, viewDrag, false);
                        resetMatrixWithoutSize(4);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }

                if (checkPos(pos, 16, 17, 20, 21)) {
                    if (matrixApp[0][4] <= 4) {
                        if (matrixApp[0][4] == 4) {
                            changeLocWidget(0, 4);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        setLocationView(0, 4, viewDrag, false);
                        resetMatrixWithoutSize(4);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }
                // The last block uses early returns, so a position outside it, or a larger widget
                // there, ends the method without the final sortView.
                if (!checkPos(pos, 18, 19, 22, 23)) return;
                if (matrixApp[2][4] > 4) return;
                if (matrixApp[2][4] == 4) {
                    changeLocWidget(2, 4);
                } else {
                    resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                }
                setLocationView(2, 4, viewDrag, false);
                resetMatrixWithoutSize(4);
                reorganizeWidget(viewDrag.getApps().getSizeView());
            } else if (viewDrag.getApps().getSizeView() == 8) {
                // A four-wide widget takes its rows from pos alone: positions 0–7 give rows 0–1,
                // 8–15 give rows 2–3, and 16 and above give rows 4–5. If the target's column-0
                // cell is 8 or less the move goes ahead, swapping when it holds 8; a value of 16
                // blocks it.
                if (pos < 8) {
                    if (matrixApp[0][0] <= 8) {
                        if (matrixApp[0][0] == 8) {
                            changeLocWidget(0, 0);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        // Cells below 8 are cleared before placing, so apps and 2×2 widgets under
                        // the new spot give way and are repacked by reorganizeWidget(8).
                        resetMatrixWithoutSize(8);
                        setLocationView(0, 0, viewDrag, false);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                } else if (pos >= 8 && pos < 16) {
                    if (matrixApp[0][2] <= 8) {
                        if (matrixApp[0][2] == 8) {
                            changeLocWidget(0, 2);
                        } else {
                            resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                        }
                        resetMatrixWithoutSize(8);
                        setLocationView(0, 2, viewDrag, false);
                        reorganizeWidget(viewDrag.getApps().getSizeView());
                        sortView();
                        return;
                    }
                }
                if (pos < 16) return;
                if (matrixApp[0][4] > 8) return;
                if (matrixApp[0][4] == 8) {
                    changeLocWidget(0, 4);
                } else {
                    resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                }
                resetMatrixWithoutSize(8);
                setLocationView(0, 4, viewDrag, false);
                reorganizeWidget(viewDrag.getApps().getSizeView());
            } else if (viewDrag.getApps().getSizeView() == 16) {
                // A 4×4 widget always frees its old block and goes to row 0 for pos below 8, row 2
                // otherwise, without checking the target. Every smaller item's cells are cleared
                // and those items are repacked around it.
                resetInMatrix(((ItemWidget) viewDrag.getApps()).getLocX(), ((ItemWidget) viewDrag.getApps()).getLocY(), viewDrag.getApps().getSizeView());
                if (pos < 8) {
                    resetMatrixWithoutSize(16);
                    setLocationView(0, 0, viewDrag, false);
                    reorganizeWidget(viewDrag.getApps().getSizeView());
                    sortView();
                    return;
                }
                resetMatrixWithoutSize(16);
                setLocationView(0, 2, viewDrag, false);
                reorganizeWidget(viewDrag.getApps().getSizeView());
            } else {
                return;
            }
            sortView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMovePage(float move, int _pageShow) {
        // Page movement is forwarded to PageView only when allPage is above 3.
        if (allPage > 3) {
            super.onMovePage(move, _pageShow);
        }
    }

    /**
     * Puts the updated item into every app view with the same package and class, and lets each
     * folder view holding it update its copy once. The scan continues past a match, so duplicates
     * are all updated. Returns true when at least one view matched.
     */
    public boolean onUpdateApp(ItemApplication item) {
        boolean update = false;
        for (BaseView view : arrLauncher) {
            if (view instanceof ViewApp) {
                ViewApp viewApp = (ViewApp) view;
                if (viewApp.getApps() instanceof ItemApplication) {
                    if (item.getPkg().equals(((ItemApplication) viewApp.getApps()).getPkg())
                            && item.getClassName().equals(((ItemApplication) viewApp.getApps()).getClassName())) {
                        viewApp.setApps(item);
                        update = true;
                    }
                } else if (viewApp.getApps() instanceof ItemFolder) {
                    for (ItemApplication app : ((ItemFolder) viewApp.getApps()).getContents()) {
                        if (app.getPkg().equals(item.getPkg()) && app.getClassName().equals(item.getClassName())) {
                            viewApp.updateAppInFolder(item);
                            update = true;
                            break;
                        }
                    }
                }
            }
        }
        return update;
    }

    @Override
    public void pauseAndResume(boolean resume) {
        super.pauseAndResume(resume);
        // After PageView handles the change, every item view gets the same on or off flag.
        for (BaseView view : arrLauncher) {
            view.screenOnOff(resume);
        }
    }

    /**
     * Works like hideApp but matches on package alone. Every activity of the package leaves the
     * page, folders drop its apps, and its system widgets are deleted and animated out.
     */
    @Override
    public void removeApp(String pkg) {
        try {
            for (int i = arrLauncher.size() - 1; i >= 0; i--) {
                BaseItem item = arrLauncher.get(i).getApps();
                if (item instanceof ItemApplication) {
                    if (pkg.equals(((ItemApplication) item).getPkg())) {
                        onAnimEndView(arrLauncher.get(i));
                    }
                } else if (item instanceof ItemFolder) {
                    ((ViewApp) arrLauncher.get(i)).removeAppInFolder(pkg);
                } else if (item instanceof ItemWidgetSystem) {
                    ItemWidgetSystem itemWidgetSystem = (ItemWidgetSystem) item;
                    if (itemWidgetSystem.getPkg().equals(pkg)) {
                        itemTouchResult.delWidgetSystemWithRemoveApp((int) itemWidgetSystem.getId());
                        onAnimEndView(arrLauncher.get(i));
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Takes the app out of the first folder that holds it, rebuilds that folder's icon, and stops
     * searching.
     */
    public void removeAppInFolder(ItemApplication item) {
        for (BaseView base : arrLauncher) {
            if (base.getApps() instanceof ItemFolder) {
                if (((ItemFolder) base.getApps()).removeApp(item.getPkg(), item.getClassName())) {
                    ((ViewApp) base).makeIconFolder();
                    break;
                }
            }
        }
    }

    public void removeNotification() {
        for (BaseView view : arrLauncher) {
            if (view instanceof ViewApp) {
                ((ViewApp) view).removeNotification();
            }
        }
    }

    @Override
    public void removeViewDrag(BaseView item) {
        // The drag reference is cleared even when the view is not a child here. A child is removed
        // at once with no animation, and cells are freed and the page repacked as in
        // removeViewAfterAnim, but nothing is saved.
        viewDrag = null;
        if (indexOfChild(item) != -1) {
            removeView(item);
            arrLauncher.remove(item);
            if (item instanceof ViewApp) {
                resetMatrix(item.getApps().getSizeView());
            } else {
                if (item.getApps() instanceof ItemWidget) {
                    ItemWidget itemWidget = (ItemWidget) item.getApps();
                    resetInMatrix(itemWidget.getLocX(), itemWidget.getLocY(), itemWidget.getSizeView());
                    resetMatrixWithoutSize(item.getApps().getSizeView());
                }
            }
            reorganizeApps(item.getApps());
        }
    }

    /**
     * Animates out every widget whose id equals idWid, walking backwards because onAnimEndView
     * removes entries as it goes.
     */
    public void removeWidget(long idWid) {
        for (int i = arrLauncher.size() - 1; i >= 0; i--) {
            BaseItem item = arrLauncher.get(i).getApps();
            if (item instanceof ItemWidget) {
                if (idWid == ((ItemWidget) item).getId()) {
                    onAnimEndView(arrLauncher.get(i));
                }
            }
        }
    }

    /**
     * Places each item, in arrLauncher order, into the first free cell in reading order (a widget
     * into the first free block on an even row). Callers clear the relevant cells first; an item
     * finding no room keeps its current position.
     */
    public void reorganizeApps(BaseItem add) {
        float top = (float) getResources().getDisplayMetrics().widthPixels * 6.4f / 100 + marTop;
        float left = (float) getResources().getDisplayMetrics().widthPixels * 4 / 100;

        float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        for (BaseView v : arrLauncher) {
            BaseItem item = v.getApps();
            // Items whose cells were not cleared keep them: the pinned item, and widgets at least
            // as big as the removed one (every widget when add is an app or null).
            if (item == add || (item.getSizeView() > 1 && (add == null || item.getSizeView() >= add.getSizeView()))) continue;
            place:
            for (int row = 0; row < matrixApp[0].length; row++) {
                for (int i = 0; i < 4; i++) {
                    if (matrixApp[i][row] == 0) {
                        float x = i * w + left;
                        float y = row * h + top;
                        // For a single cell the scan position is the place: on a 4-by-6 grid with
                        // row 0 full and cell (0,1) free, the app goes to x = left, y = h + top.
                        if (item.getSizeView() == 1) {
                            setInMatrix(i, row, item.getSizeView());
                            v.setLocation(x, y, screenOn);
                            break place;
                        } else {
                            // A widget goes where addItem puts one: an even row, the whole block free.
                            if (!checkEmptyBox(item.getSizeView())) break place;
                            // The scan only shows that some cell is free; the block itself comes
                            // from getLocEmptyWidget wherever the scan stopped, and the
                            // checkEmptyBox guard keeps its {0, 0} fallback from being used.
                            int[] loc = getLocEmptyWidget(item.getSizeView());
                            setInMatrix(loc[0], loc[1], item.getSizeView());
                            v.setLocation(loc[0] * w + left, loc[1] * h + top, screenOn);
                            ((ItemWidget) item).setLoc(loc[0], loc[1]);
                            break place;
                        }
                    }
                }
            }
        }
    }

    /**
     * Repacks, in list order, every item whose size code is below sizeView except the dragged one,
     * by the same first-free rule as reorganizeApps. Callers clear those items' cells first, and
     * viewDrag must be non-null.
     */
    public void reorganizeWidget(int sizeView) {
        float top = (float) getResources().getDisplayMetrics().widthPixels * 6.4f / 100 + marTop;
        float left = (float) getResources().getDisplayMetrics().widthPixels * 4 / 100;

        float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
        float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
        for (BaseView v : arrLauncher) {
            BaseItem item = v.getApps();
            int size = item.getSizeView();
            if (size < sizeView) {
                if (item != viewDrag.getApps()) {
                    // As in reorganizeApps: the first free cell in reading order, a widget in the
                    // first free block on an even row.
                    place:
                    for (int row = 0; row < matrixApp[0].length; row++) {
                        for (int i = 0; i < 4; i++) {
                            if (matrixApp[i][row] == 0) {
                                float x = i * w + left;
                                float y = row * h + top;
                                if (item.getSizeView() == 1) {
                                    setInMatrix(i, row, item.getSizeView());
                                    v.setLocation(x, y, screenOn);
                                    break place;
                                } else {
                                    if (!checkEmptyBox(item.getSizeView())) break place;
                                    int[] loc = getLocEmptyWidget(item.getSizeView());
                                    setInMatrix(loc[0], loc[1], item.getSizeView());
                                    v.setLocation(loc[0] * w + left, loc[1] * h + top, screenOn);
                                    ((ItemWidget) item).setLoc(loc[0], loc[1]);
                                    break place;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns dropping one app onto another into a folder. The new folder view holds the target's
     * app, then the dropped app, and takes the target's list index and translation while the
     * target is removed. Nothing happens if the target is not a child here. Both views must hold
     * ItemApplication items. Neither the grid nor the dropped view is updated here.
     */
    public void replaceViewDrop(ViewApp viewTarget, ViewApp viewDrop) {
        if (indexOfChild(viewTarget) != -1) {
            ViewApp viewFolder = new ViewApp(getContext());
            viewFolder.setItemTouchResult(itemTouchResult);
            ItemFolder folder = new ItemFolder((ItemApplication) viewTarget.getApps(), getContext().getString(R.string.new_folder));
            folder.add((ItemApplication) viewDrop.getApps());
            viewFolder.setApps(folder);
            float w = (float) getResources().getDisplayMetrics().widthPixels * 23 / 100;
            float h = (float) getResources().getDisplayMetrics().widthPixels * 24.4f / 100;
            addView(viewFolder, (int) w, (int) h);
            viewFolder.setLocation(viewTarget.getTranslationX(), viewTarget.getTranslationY(), false);
            viewFolder.screenOnOff(screenOn);
            viewFolder.onRing();
            itemTouchResult.getBgFolder(viewFolder);

            int index = arrLauncher.indexOf(viewTarget);
            arrLauncher.remove(viewTarget);
            arrLauncher.add(index, viewFolder);
            removeView(viewTarget);
        }
    }

    /**
     * Clears every cell whose value is at most sizeView. resetMatrix(1) frees all app and folder
     * cells and keeps every widget cell, so apps can be repacked around fixed widgets.
     */
    public void resetMatrix(int sizeView) {
        try {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < matrixApp[row].length; col++) {
                    if (matrixApp[row][col] <= sizeView) {
                        matrixApp[row][col] = 0;
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Clears cells whose value is strictly below sizeView, keeping items of that size and larger.
     * resetMatrixWithoutSize(8) frees apps and 2×2 widgets but keeps four-wide and 4×4 ones;
     * resetMatrixWithoutSize(1) changes nothing.
     */
    public void resetMatrixWithoutSize(int sizeView) {
        try {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < matrixApp[row].length; col++) {
                    if (matrixApp[row][col] < sizeView) {
                        matrixApp[row][col] = 0;
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void screenTurnOn() {
        super.screenTurnOn();
        // After PageView handles it, only widget views are told the screen turned on.
        for (BaseView item : arrLauncher) {
            if (item instanceof ViewWidget) {
                ((ViewWidget) item).screenTurnOn();
            }
        }
    }

    /**
     * Sets the top inset that every pixel position adds, together with the callback. Views placed
     * before this call get the previous callback and inset.
     */
    public void setItemTouchResult(int _marTop, ItemTouchResult _itemTouchResult) {
        this.marTop = _marTop;
        this.itemTouchResult = _itemTouchResult;
    }

    /**
     * Adopts the given array as the grid, shared with the caller, then clears every app cell and
     * repacks all apps in list order around the widget cells the array already holds.
     */
    public void setMatrixApp(int[][] matrixApp) {
        this.matrixApp = matrixApp;
        resetMatrix(1);
        reorganizeApps(null);
    }

    public void setPageApps(int _page, int _allPage, int _pageShow) {
        // The top inset stays as it is; only the page numbers change.
        setPage(marTop, _page, _allPage, _pageShow);
    }

    public void setRow(int num) {
        // Starts a fresh, all-empty grid of four columns by num rows; items already on the page
        // are not re-marked.
        matrixApp = new int[4][num];
    }

    @Override
    public void setStatus(StatusView _status) {
        super.setStatus(_status);
        // DEFAULT stops every item's animation. RING starts it only when this page is within one
        // page of the page shown.
        if (_status == StatusView.DEFAULT) {
            for (BaseView v : arrLauncher) {
                v.onCancelAnim();
            }
        } else if (_status == StatusView.RING) {
            if (Math.abs(pageShow - page) < 2) {
                for (BaseView v : arrLauncher) {
                    v.onRing();
                }
            }
        }
    }

    /**
     * Restores the page from saved records. Each record is checked in fixed order for an app, a
     * folder, or one kind of widget, and the first non-null field wins. Apps and folders are
     * decoded against arr and skipped when decoding yields null; widgets are skipped when
     * addWidgetWithDatabase returns null. Each restored view is moved to its saved x and y without
     * animation, and none of this marks the grid.
     */
    public void setupApp(ArrayList<ItemDataSave> arrData, ArrayList<ItemApplication> arr) {
        if (arrData != null) {
            for (ItemDataSave itemDataSave : arrData) {
                BaseView view;
                BaseItem item = null;
                ItemWidget itemWidget = null;
                if (itemDataSave.itemDataApp != null) {
                    item = MyDatabase.decodeApp(itemDataSave.itemDataApp, arr);
                    if (item == null) continue;
                    view = addItemWithDatabase(item);
                } else if (itemDataSave.itemDataFolder != null) {
                    item = MyDatabase.decodeFolder(itemDataSave.itemDataFolder, arr);
                    if (item == null) continue;
                    view = addItemWithDatabase(item);
                } else {
                    if (itemDataSave.itemWidgetBattery != null) {
                        itemWidget = itemDataSave.itemWidgetBattery;
                    } else if (itemDataSave.itemWidgetCalendar != null) {
                        itemWidget = itemDataSave.itemWidgetCalendar;
                    } else if (itemDataSave.itemWidgetClock != null) {
                        itemWidget = itemDataSave.itemWidgetClock;
                    } else if (itemDataSave.itemWidgetColorClock != null) {
                        itemWidget = itemDataSave.itemWidgetColorClock;
                    } else if (itemDataSave.itemWidgetPhoto != null) {
                        itemWidget = itemDataSave.itemWidgetPhoto;
                    } else if (itemDataSave.itemWidgetWeather != null) {
                        itemWidget = itemDataSave.itemWidgetWeather;
                    } else if (itemDataSave.itemWidgetSystem != null) {
                        itemWidget = itemDataSave.itemWidgetSystem;
                    } else if (itemDataSave.itemWidgetContact != null) {
                        itemWidget = itemDataSave.itemWidgetContact;
                    }
                    if (itemWidget == null) continue;
                    view = addWidgetWithDatabase(itemWidget);
                    if (view == null) continue;
                }
                view.setLocation(itemDataSave.x, itemDataSave.y, false);
            }
        }
    }

    public void updateSizeApp(float percent) {
        try {
            for (BaseView view : arrLauncher) {
                // One value carries two settings: below 10 it is a label size for every view, and
                // from 10 up it is an icon size for ViewApp views only.
                if (percent < 10) {
                    view.changeLabelSize(percent);
                } else {
                    if (view instanceof ViewApp) {
                        ((ViewApp) view).changeSizeIcon(percent);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void updateTime() {
        super.updateTime();
        // Item clocks are refreshed only while the screen is on.
        if (screenOn) {
            for (BaseView item : arrLauncher) {
                item.updateTime();
            }
        }
    }

    @Override
    public void updateWeatherWidget() {
        super.updateWeatherWidget();
        // Each weather widget is refreshed through its screenTurnOn.
        for (BaseView item : arrLauncher) {
            if (item instanceof ViewWidgetWeather) {
                ((ViewWidgetWeather) item).screenTurnOn();
            }
        }
    }
}
