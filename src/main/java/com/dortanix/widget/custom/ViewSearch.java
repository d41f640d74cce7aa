/*
 * Builds a rounded input box holding the text field and microphone, plus a Cancel label that
 * starts hidden, all sized from screen width. mSearching makes startSearch and stopSearch act once
 * per change of state, and each reports to the SearchResult given by setSearchResult. Every text
 * edit is forwarded as it happens. changeTheme reads the light or dark setting and the label
 * colour from MyShare, so it must be called again after either changes.
 */
package com.dortanix.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanix.widget.R;
import com.dortanix.widget.utils.MyShare;

/**
 * The App Library search bar: a tap starts the search, typing reports the text, the microphone
 * asks for voice input and cancel ends the search.
 */
public class ViewSearch extends LinearLayout {

    public interface SearchResult {
        void startSearch();

        void endSearch();

        void textSearch(String s);
    }

    private final LinearLayout mLlBox;
    private final EditText mEdt;
    private final ImageView mImVoice;
    private final TextView mTvCancel;
    private SearchResult mSearchResult;
    /**
     * True from startSearch until stopSearch; repeated calls in the same state do nothing.
     */
    private boolean mSearching;

    public ViewSearch(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        setGravity(Gravity.CENTER_VERTICAL);
        // At 1080 px this gives 54 px at the sides and 12 px (12.96 truncated) at the top and
        // bottom.
        setPadding(w * 5 / 100, w * 12 / 1000, w * 5 / 100, w * 12 / 1000);
        mLlBox = new LinearLayout(context);
        mLlBox.setGravity(Gravity.CENTER_VERTICAL);
        mLlBox.setPadding(w * 4 / 100, 0, w * 2 / 100, 0);
        // The box takes all width left beside Cancel, and its height is 10% of screen width.
        addView(mLlBox, new LayoutParams(0, w * 10 / 100, 1));
        mEdt = new EditText(context);
        mEdt.setBackground(null);
        mEdt.setSingleLine(true);
        mEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.2f / 100);
        mEdt.setPadding(0, 0, 0, 0);
        mLlBox.addView(mEdt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mImVoice = new ImageView(context);
        mImVoice.setImageResource(android.R.drawable.ic_btn_speak_now);
        mLlBox.addView(mImVoice, w * 8 / 100, w * 8 / 100);
        mTvCancel = new TextView(context);
        mTvCancel.setText(R.string.cancel);
        mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.2f / 100);
        mTvCancel.setPadding(w * 3 / 100, 0, 0, 0);
        mTvCancel.setVisibility(GONE);
        // Cancel also empties the text.
        mTvCancel.setOnClickListener(v -> stopSearch(true));
        addView(mTvCancel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Returning false lets the field still handle the touch (focus, cursor). The click
        // listener below starts the search when a click arrives by another path.
        mEdt.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) startSearch();
            return false;
        });
        mEdt.setOnClickListener(v -> startSearch());
        mEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for setText in stopSearch and setTextSearch, so the listener
                // sees those texts too.
                if (mSearchResult != null) mSearchResult.textSearch(s.toString());
            }
        });
        changeTheme();
    }

    public void setHindEdt(int stringRes) {
        mEdt.setHint(stringRes);
    }

    public void setSearchResult(SearchResult searchResult) {
        mSearchResult = searchResult;
    }

    /** The microphone's action (the home screen asks for voice input). */
    public void setVoiceClick(OnClickListener l) {
        mImVoice.setOnClickListener(l);
    }

    public void startSearch() {
        if (mSearching) return;
        mSearching = true;
        mTvCancel.setVisibility(VISIBLE);
        mEdt.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEdt, 0);
        if (mSearchResult != null) mSearchResult.startSearch();
    }

    /** Ends the search; clear empties the text, which shows every app again. */
    public void stopSearch(boolean clear) {
        if (!mSearching) return;
        mSearching = false;
        mTvCancel.setVisibility(GONE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        mEdt.clearFocus();
        // The text is cleared before endSearch, so the listener has already received "" when it is
        // told the search ended.
        if (clear) mEdt.setText("");
        if (mSearchResult != null) mSearchResult.endSearch();
    }

    /** Puts recognized speech into the field, starting the search if needed. */
    public void setTextSearch(String text) {
        // startSearch runs first so the listener hears startSearch before textSearch with the
        // spoken text. The cursor is then moved to the end.
        startSearch();
        mEdt.setText(text);
        mEdt.setSelection(text.length());
    }

    public void changeTheme() {
        boolean light = MyShare.getTheme(getContext());
        int textColor = light ? Color.BLACK : Color.WHITE;
        GradientDrawable bg = new GradientDrawable();
        // Translucent white in the light theme, translucent black in the dark one.
        bg.setColor(light ? 0xCCFFFFFF : 0x99000000);
        bg.setCornerRadius(getResources().getDisplayMetrics().widthPixels * 3f / 100);
        mLlBox.setBackground(bg);
        mEdt.setTextColor(textColor);
        // The mask keeps the RGB and lowers alpha to 0xAA, e.g. black 0xFF000000 becomes
        // 0xAA000000.
        mEdt.setHintTextColor(textColor & 0xAAFFFFFF);
        mTvCancel.setTextColor(MyShare.getColorLabel(getContext()));
    }
}
