/*
 * Lists apps in a vertical RecyclerView that fills this layout and filters the rows by search
 * text. The list stays empty until addData builds its adapter, and onSearch does nothing before
 * then. addViewSearch can run before or after addData: it stores the top in mTop, and addData
 * passes that value to each new adapter. A tap on a row goes through openApp to the
 * PageLibraryResult, and is dropped if none has been set.
 */
package com.dortanix.widget.view.page.library;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.adapter.AdapterApp;
import com.dortanix.widget.custom.LayoutApp;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;

/**
 * The App Library search screen: the list of apps under the search bar, filtered by the text.
 */
public class LayoutSearchApp extends RelativeLayout {
    private final RecyclerView mRvApp;
    private AdapterApp mAdapterApp;
    private PageLibraryResult mPageLibraryResult;
    private int mTop;

    public LayoutSearchApp(Context context) {
        super(context);
        mRvApp = new RecyclerView(context);
        mRvApp.setLayoutManager(new LinearLayoutManager(context));
        addView(mRvApp, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // rows take the home screen's label colour, as the icons' labels do
        mRvApp.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (view instanceof LayoutApp) ((LayoutApp) view).setTheme(MyShare.getColorLabel(context), 0x40FFFFFF);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public RecyclerView getRvApp() {
        return mRvApp;
    }

    public void onSearch(String s) {
        if (mAdapterApp != null) {
            mAdapterApp.search(s);
            // Jumps back to the first row after each change of text, so the filtered list is shown
            // from its start.
            mRvApp.scrollToPosition(0);
        }
    }

    public void setPageLibraryResult(PageLibraryResult pageLibraryResult) {
        mPageLibraryResult = pageLibraryResult;
    }

    /** The list starts under the search bar, which sits topOffset px lower than its default. */
    public void addViewSearch(int topOffset) {
        int w = getResources().getDisplayMetrics().widthPixels;
        // Adds three lengths taken from the screen width: 9.1% plus the offset (truncated
        // together), then 12.4% and 3%, each truncated by integer division. On a 1080 px screen
        // with offset 0 this gives 98 + 133 + 32 = 263.
        mTop = (int) (w * 9.1f / 100 + topOffset) + w * 124 / 1000 + w * 3 / 100;
        if (mAdapterApp != null) mAdapterApp.setLayoutTop(mTop);
    }

    public void addData(ArrayList<ItemApplication> arrApp) {
        // Each call replaces the adapter and its list, so the last list given is the one searched.
        // It also applies the mTop already computed, so the order of this call and addViewSearch
        // does not matter.
        mAdapterApp = new AdapterApp(arrApp, this::openApp);
        mAdapterApp.setLayoutTop(mTop);
        mRvApp.setAdapter(mAdapterApp);
    }

    public void openApp(ItemApplication app) {
        if (mPageLibraryResult != null) mPageLibraryResult.onOpenApp(app);
    }
}
