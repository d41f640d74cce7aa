/*
 * All the work happens in the constructor, which attaches a vertical bounce decorator and a scroll
 * listener to the list. The object keeps no state of its own.
 */
package com.dortanix.widget.custom;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Gives the search list its bounce, and hides the keyboard of the page's window once the list is
 * dragged.
 */
public class ScrollOverRv {

    public ScrollOverRv(RecyclerView rv, View page) {
        OverScrollDecoratorHelper.setUpOverScroll(rv, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a finger drag closes the keyboard; flings and settling do not.
                // The page's window token closes it whichever view in that window has focus.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((InputMethodManager) page.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(page.getWindowToken(), 0);
                }
            }
        });
    }
}
