/*
 * Builds the app library page: a vertical scroll of category tiles laid out two per row, with a
 * search bar above it and a full-page search results overlay. The constructor creates the scroll
 * and the hidden overlay. setPage then positions the search bar and puts a gradient blur behind
 * it, and setAllApp fills the tiles from the stored categories. Pulling the scroll down past its
 * top, or starting a search from the bar, swaps the scroll for the overlay with a 300 ms
 * animation, and backPress reverses this. The remaining methods forward app, icon, label, theme
 * and colour changes to the tiles held in arrLibraryView.
 */
package com.dortanix.widget.view.page;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dortanix.widget.R;
import com.dortanix.widget.custom.ScrollOverRv;
import com.dortanix.widget.custom.ViewSearch;
import com.dortanix.widget.item.ItemCategory;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.utils.MyShare;
import com.dortanix.widget.view.page.app.ItemTouchResult;
import com.dortanix.widget.view.page.library.LayoutSearchApp;
import com.dortanix.widget.view.page.library.PageLibraryResult;
import com.dortanix.widget.view.page.library.ViewLibrary;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;

import java.util.ArrayList;

public class PageLibraryView extends PageBeltView {

    /**
     * The tile for category -2, which gets no category app list. It stays null until setAllApp
     * meets that category.
     */
    private ViewLibrary vSuggest;
    public final ScrollView scApp;
    private final ViewSearch viewSearch;
    public final LayoutSearchApp layoutSearchApp;
    /**
     * Each category tile built by setAllApp, in creation order. The fan-out methods below walk
     * this list.
     */
    private final ArrayList<ViewLibrary> arrLibraryView = new ArrayList<>();
    private final LinearLayout rlApps;

    public PageLibraryView(Context context) {
        super(context);
        RelativeLayout rlMain = new RelativeLayout(context);
        addView(rlMain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scApp = new ScrollView(context);
        scApp.setVerticalScrollBarEnabled(false);
        rlMain.addView(scApp, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlApps = new LinearLayout(context);
        rlApps.setOrientation(LinearLayout.VERTICAL);
        scApp.addView(rlApps, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The overlay starts gone and fully transparent, so the first startSearch fades it in from
        // 0.
        layoutSearchApp = new LayoutSearchApp(context);
        new ScrollOverRv(layoutSearchApp.getRvApp(), this);

        layoutSearchApp.setVisibility(GONE);
        layoutSearchApp.setAlpha(0);
        rlMain.addView(layoutSearchApp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        viewSearch = new ViewSearch(context);
        viewSearch.setId(222);
        viewSearch.setHindEdt(R.string.app_library);
        viewSearch.setSearchResult(new ViewSearch.SearchResult() {
            @Override
            public void startSearch() {
                layoutSearchApp.setVisibility(VISIBLE);
                layoutSearchApp.animate().alpha(1f).setDuration(300).start();
                // The scroll shrinks to 90% while fading out. It is made GONE only when the
                // animation ends, so it stays drawn during the transition.
                scApp.animate().scaleX(0.9f).scaleY(0.9f).alpha(0).setDuration(300).withEndAction(() -> {
                    hideAppScrollView();
                }).start();
            }

            @Override
            public void endSearch() {
                // The scroll must be visible again before its grow-and-fade-in animation starts,
                // or the animation would run on a gone view.
                scApp.setVisibility(VISIBLE);
                // The overlay is made GONE only after its fade-out completes.
                layoutSearchApp.animate().alpha(0).setDuration(300).withEndAction(() -> finishSearchHide()).start();
                scApp.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start();
            }

            @Override
            public void textSearch(String s) {
                layoutSearchApp.onSearch(s);
            }
        });
        addView(viewSearch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        OverScrollDecoratorHelper.setUpOverScroll(scApp).setOverScrollStateListener((IOverScrollDecor decor, int oldState, int newState) -> {
            handleOverScroll(decor, oldState, newState);
        });
    }

    public void handleOverScroll(IOverScrollDecor decor, int oldState, int newState) {
        // Search opens only on a release from a pull at the top of the scroll, that is, a drag
        // from the start side followed by bounce back. It also requires translationX to be below
        // 10 px, so a page shifted right by 10 px or more does not trigger it.
        if (oldState == IOverScrollState.STATE_DRAG_START_SIDE && newState == IOverScrollState.STATE_BOUNCE_BACK && getTranslationX() < 10) {
            viewSearch.startSearch();
        }
    }

    public void finishSearchHide() {
        layoutSearchApp.setVisibility(GONE);
    }

    public void hideAppScrollView() {
        scApp.setVisibility(GONE);
    }

    public void setPageLibraryResult(PageLibraryResult pageLibraryResult) {
        this.layoutSearchApp.setPageLibraryResult(pageLibraryResult);
    }

    public boolean checkSearchShow() {
        return layoutSearchApp.getVisibility() == VISIBLE;
    }


    @Override
    public void setPage(int marTop, int page, int allPage, int pageShow) {
        super.setPage(marTop, page, allPage, pageShow);
        layoutSearchApp.addViewSearch(marTop);
        float sWith = getResources().getDisplayMetrics().widthPixels;

        // The cast requires viewSearch's layout params to be RelativeLayout.LayoutParams, which
        // depends on the params this page gave it in addView.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewSearch.getLayoutParams();
        // At width 1080 and marTop 0 this is 98 px.
        int topMargin = (int) (sWith * 9.1f / 100 + marTop);

        // The bottom margin is 3% of the width, 32 px at 1080.
        params.setMargins(0, topMargin, 0, getResources().getDisplayMetrics().widthPixels * 3 / 100);
        vBlurTop = (RealtimeBlurView) LayoutInflater.from(getContext()).inflate(R.layout.layout_blur, null);
        vBlurTop.setGradient(true);
        vBlurTop.setOverlayColor(Color.TRANSPARENT);
        // Inserting at viewSearch's index places the blur before the search bar in child order, so
        // the bar is drawn over it. Its height is 28% of the width plus marTop, 302 px at 1080
        // with marTop 0. Each call inflates and adds a new blur view.
        addView(vBlurTop, indexOfChild(viewSearch), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (sWith * 28f / 100 + marTop)));
    }

    public void setAllApp(ItemTouchResult itemTouchResult, ArrayList<ItemApplication> arrApplications) {
        // The search overlay receives the full app list before any tile is built.
        layoutSearchApp.addData(arrApplications);

        int sWith = getResources().getDisplayMetrics().widthPixels;
        float sWithF = sWith;
        int topMargin = (int) (sWithF * 9.1f / 100 + marTop);
        ArrayList<ItemCategory> arrCategory = MyShare.getCategory(getContext());
        View bottomView = new ViewLibrary(getContext());
        bottomView.setId(4440);
        // The first child is a zero-width ViewLibrary that acts as a spacer below the search bar.
        // At width 1080 and marTop 0 it is 98 + 133 + 43 = 274 px tall, and it is not added to
        // arrLibraryView.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(0, topMargin + (int) (sWithF * 12.4f / 100) + (sWith * 4 / 100));
        rlApps.addView(bottomView, p1);
        int colorLabel = MyShare.getColorLabel(getContext());
        // Categories are taken in pairs, one row per pair, and arrCategory.get(i + 1) requires an
        // even count: an odd count throws IndexOutOfBoundsException on the last row. An empty list
        // builds no rows.
        for (int i = 0; i < arrCategory.size(); i += 2) {
            LinearLayout topView = new LinearLayout(getContext());
            topView.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows are spaced by a fortieth of the width, 27 px at 1080.
            p.setMargins(0, sWith / 40, 0, 0);
            topView.setGravity(Gravity.CENTER);
            topView.setLayoutParams(p);


            ViewLibrary viewLibrary = new ViewLibrary(getContext());
            viewLibrary.changeColorLabel(colorLabel);
            arrLibraryView.add(viewLibrary);
            // Ids are 4441 + i and 4441 + i + 1, so the pairs get consecutive ids: 4441 and 4442,
            // then 4443 and 4444.
            viewLibrary.setId(4441 + i);
            viewLibrary.setGravity(Gravity.CENTER);
            // Category -2 becomes the suggestion tile and gets no app list. If several categories
            // are -2, vSuggest holds the last one.
            if (arrCategory.get(i).getCategory() == -2) {
                vSuggest = viewLibrary;
                viewLibrary.setData(itemTouchResult);
            } else {
                viewLibrary.setData(itemTouchResult, arrCategory.get(i), arrApplications);
            }
            // Each tile is two fifths of the width by 47% of it, 432 by 507 px at 1080. It is
            // centred inside a wrapper with weight 1, so the two wrappers share the row equally.
            p = new LinearLayout.LayoutParams(2 * sWith / 5, 47 * sWith / 100);

            p.setMarginStart(10);
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.addView(viewLibrary, p);
            topView.addView(linearLayout);

            viewLibrary = new ViewLibrary(getContext());
            viewLibrary.changeColorLabel(colorLabel);
            arrLibraryView.add(viewLibrary);
            viewLibrary.setId(4441 + i + 1);
            if (arrCategory.get(i + 1).getCategory() == -2) {
                viewLibrary.setData(itemTouchResult);
                vSuggest = viewLibrary;
            } else {
                viewLibrary.setData(itemTouchResult, arrCategory.get(i + 1), arrApplications);
            }

            linearLayout = new LinearLayout(getContext());
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(layoutParams);
            p = new LinearLayout.LayoutParams(2 * sWith / 5, 47 * sWith / 100);

            p.setMarginEnd(10);

            linearLayout.addView(viewLibrary, p);
            topView.addView(linearLayout);
            rlApps.addView(topView);


            // bottomView ends as the second tile of the last row, or stays the spacer when there
            // are no categories.
            if (i + 1 == arrCategory.size() - 1) {
                bottomView = viewLibrary;
            }
        }


        View paddingTop = new View(getContext());
        // A blank view a quarter of the width tall, 270 px at 1080, ends the column and leaves
        // empty space after the last row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sWith / 4);
        params.addRule(RelativeLayout.BELOW, bottomView.getId());
        rlApps.addView(paddingTop, params);


    }


    public ArrayList<ViewLibrary> getArrLibraryView() {
        return arrLibraryView;
    }

    @Override
    public void hideApp(String pkg, String cName) {
        // Each tile is asked to hide the app, not only the tile of the app's category.
        for (ViewLibrary app : arrLibraryView) {
            app.hideApp(pkg, cName);
        }
    }

    @Override
    public void removeApp(String pkg) {
        for (ViewLibrary app : arrLibraryView) {
            app.removeApp(pkg);
        }
    }

    @Override
    public void changeTheme() {
        viewSearch.changeTheme();
        for (ViewLibrary v : arrLibraryView) v.changeTheme();
    }

    @Override
    public void screenTurnOn() {
        super.screenTurnOn();
        // The inherited screen-on handling runs first, then each tile's screenOn.
        for (ViewLibrary v : arrLibraryView) v.screenOn();
    }

    public void updateApp(ItemApplication itemApplication) {
        // The suggestion tile is updated first. After that only the first tile whose category
        // matches the app is updated; tiles with a null category are skipped.
        if (vSuggest != null)
            vSuggest.updateApplication(itemApplication);
        for (ViewLibrary viewLibrary : arrLibraryView) {
            if (viewLibrary.getItemCategory() != null) {
                if (itemApplication.getCategory() == viewLibrary.getItemCategory().getCategory()) {
                    viewLibrary.updateApplication(itemApplication);
                    return;
                }
            }
        }
    }

    public void updateSuggestApp(ItemApplication itemApplication) {
        // Requires a suggestion tile: without a category -2, vSuggest is null and this throws
        // NullPointerException.
        vSuggest.updateAppSave(itemApplication);
    }

    public void changeIcon(int type, String pkg, String cName, String path) {
        for (ViewLibrary viewLibrary : arrLibraryView) {
            viewLibrary.changeIcon(type, pkg, cName, path);
        }
    }

    public void changeCategory(ItemApplication application) {
        // Unlike addApp, this visits every tile. Tiles of other categories hide the app, and each
        // tile of its current category adds it.
        for (ViewLibrary viewLibrary : arrLibraryView) {
            if (viewLibrary.getItemCategory() != null) {
                if (viewLibrary.getItemCategory().getCategory() != application.getCategory()) {
                    viewLibrary.hideApp(application.getPkg(), application.getClassName());
                } else {
                    viewLibrary.addApp(application);
                }
            }

        }
    }

    public void addApp(ItemApplication application) {
        // Adds the app to the first tile of its category only, then stops.
        for (ViewLibrary viewLibrary : arrLibraryView) {
            if (viewLibrary.getItemCategory() != null) {
                if (application.getCategory() == viewLibrary.getItemCategory().getCategory()) {
                    viewLibrary.addApp(application);
                    return;
                }
            }
        }
    }

    public void changeLabelColor() {
        // The colour is read again from MyShare, so the tiles pick up the stored setting.
        int color = MyShare.getColorLabel(getContext());
        for (ViewLibrary viewLibrary : arrLibraryView) {
            viewLibrary.changeColorLabel(color);
        }
    }

    public boolean backPress() {
        // Returns true when the search overlay was visible and a stop was requested, which tells
        // the caller the back press was used. Otherwise nothing changes.
        boolean stopSearching = checkSearchShow();

        if (stopSearching) {
            viewSearch.stopSearch(stopSearching);
        }
        return stopSearching;
    }

    public void goneLayoutSearch() {
        // Hides the overlay at once, without the fade that endSearch runs.
        layoutSearchApp.setVisibility(GONE);
    }

    public void upPage() {
        // Increments the inherited page index, which onMovePage compares with the moving page's
        // index.
        page += 1;
    }

    public void changeLabel(String pkg, String cName, String label) {
        for (ViewLibrary viewLibrary : arrLibraryView) {
            viewLibrary.changeLabel(pkg, cName, label);
        }
    }
}
