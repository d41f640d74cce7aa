/*
 * Builds the settings screen for one built-in widget inside the widget picker. A vertical
 * LinearLayout holds, in order, a scaled live preview, the size buttons for new widgets only, the
 * controls picked by the widget's runtime type, and finally an Add or Save button. Every control
 * writes straight into the shared item's fields and then calls screenTurnOn on the current preview
 * so it redraws. Image picks go out through the picker's OrgResult, and mRequest records which
 * pick is pending. When the cropped path later arrives, photoResult uses mRequest to decide which
 * field to fill.
 */
package com.dortanix.widget.widget.view.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterAvatar;
import com.dortanix.widget.adapter.AdapterBackground;
import com.dortanix.widget.adapter.AdapterFonts;
import com.dortanix.widget.adapter.AdapterPhoto;
import com.dortanix.widget.adapter.AdapterStyleClock;
import com.dortanix.widget.dialog.DialogUpdateWidget;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetContact;
import com.dortanix.widget.itemapp.widget.ItemWidgetPhoto;
import com.dortanix.widget.itemapp.widget.ItemWidgetWeather;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.view.OrgResult;
import com.dortanix.widget.view.page.app.ViewWidget;
import com.dortanix.widget.widget.view.ViewPickWidget;

/**
 * Settings of a built-in widget: a live preview, its sizes (new widgets only), what the widget
 * type offers (clock styles, backgrounds and fonts; photos; name, number and avatar) and Add
 * (status 0) or Save (status 1), both through DialogUpdateWidget.
 */
public class ViewWidgetSetting extends NestedScrollView {
    /**
     * The widget being edited. All controls change its fields in place, and makePreview rebuilds
     * the preview from its current size.
     */
    public final ItemWidget item;
    /**
     * Only child of the scroll view. Sections are appended in construction order, and setStyles
     * puts a rebuilt style list back at its old index.
     */
    private final LinearLayout mLl;
    /**
     * Holds at most one preview at a time and stays the first child of mLl, so a size change swaps
     * the preview without moving the other sections.
     */
    private final FrameLayout mFlPreview;
    /**
     * Replaced on every size change, so listeners read this field instead of capturing a local
     * view.
     */
    private ViewWidget mPreview;
    /**
     * Stays null unless setStyles has run, which only happens for colour clocks. The size buttons
     * check it to decide whether to rebuild the styles.
     */
    private RecyclerView mRvStyle;
    private AdapterPhoto adapterPhoto;
    private AdapterAvatar adapterAvatar;
    /**
     * Request code of the last image pick asked for: 3 for a photo, 301 for a clock background,
     * 302 for an avatar. While it is still 0, photoResult only refreshes the preview.
     */
    private int mRequest;
    /**
     * Screen width in pixels. Paddings, text size and the preview limit are percentages of it.
     */
    private final int w;

    public ViewWidgetSetting(Context context, ViewPickWidget pick, ItemWidget item, int status) {
        super(context);
        this.item = item;
        // Must be set before button and makePreview run, because both read w.
        w = getResources().getDisplayMetrics().widthPixels;
        mLl = new LinearLayout(context);
        mLl.setOrientation(LinearLayout.VERTICAL);
        // Example on a 1080 px screen: side padding 43, top 129 (integer division of 12960 by
        // 100), bottom 108.
        mLl.setPadding(w * 4 / 100, w * 12 / 100, w * 4 / 100, w * 10 / 100);
        addView(mLl);
        mFlPreview = new FrameLayout(context);
        mLl.addView(mFlPreview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built before the size row, so the preview frame is the first child of mLl.
        makePreview();
        if (status == 0) {
            LinearLayout sizes = new LinearLayout(context);
            // Codes and labels are paired by index; for example, the "4x2" button passes 8 to
            // setSizeView.
            int[] codes = {4, 8, 16};
            String[] names = {"2x2", "4x2", "4x4"};
            for (int i = 0; i < 3; i++) {
                // Copied into a per-iteration local so each listener keeps its own code.
                int code = codes[i];
                TextView tv = button(names[i]);
                tv.setOnClickListener(v -> {
                    item.setSizeView(code);
                    makePreview();
                    // The style list is rebuilt because its column count and style layout depend
                    // on the size.
                    if (mRvStyle != null) setStyles();
                });
                // Zero width with weight 1 makes the three buttons share the row equally.
                sizes.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            mLl.addView(sizes);
        }
        // Fetched once; the pick, premium and save callbacks below all go through it.
        OrgResult orgResult = pick.getViewOrg().getOrgResult();
        if (item instanceof ItemWidgetColorClock) {
            ItemWidgetColorClock clock = (ItemWidgetColorClock) item;
            // Added before the backgrounds, so the style list sits right under the size row; later
            // rebuilds keep that slot.
            setStyles();
            AdapterBackground adapterBg = new AdapterBackground(context, false, (type, itemBackground) -> {
                // A null background marks the pick-an-image tile. The code is stored as 301, and
                // the picked path arrives in photoResult.
                if (itemBackground == null) {
                    mRequest = 301;
                    orgResult.onPickPhotoBg(301, item.getSizeView());
                } else {
                    clock.bg = itemBackground.getItemColorDefault();
                    clock.pathBg = itemBackground.getImage();
                    mPreview.screenTurnOn();
                }
            });
            // All tiles: the colour picker, a picked image, the default gradients and the colours.
            adapterBg.showAll();
            // Background tiles go in a five-column grid.
            list(adapterBg, 5);
            // Each font row shows the sample time "12:45", and the rows form one vertical list.
            list(new AdapterFonts(context, "12:45", font -> {
                clock.font = font;
                mPreview.screenTurnOn();
            }), 1);
        } else if (item instanceof ItemWidgetPhoto) {
            TextView add = button(context.getString(R.string.add_photo));
            add.setOnClickListener(v -> {
                // Set before asking, so that the returned path is appended to the photo list in
                // photoResult.
                mRequest = 3;
                orgResult.onPickPhoto(item.getSizeView());
            });
            mLl.addView(add);
            ItemWidgetPhoto photo = (ItemWidgetPhoto) item;
            // The adapter is given photo.arrPhoto. The removal here and the append in photoResult
            // change that list and then notify the adapter by position.
            adapterPhoto = new AdapterPhoto(photo.arrPhoto, new AdapterPhoto.RemovePhoto() {
                @Override
                public void onRemove(int pos) {
                    // Ignores positions outside the list, so a stale tap cannot throw.
                    if (pos < 0 || pos >= photo.arrPhoto.size()) return;
                    photo.arrPhoto.remove(pos);
                    // Shown index goes back to 0 so it cannot point past the end. For example,
                    // showing index 2 of three photos and removing one would leave 2 out of range.
                    photo.pos = 0;
                    adapterPhoto.notifyItemRemoved(pos);
                    mPreview.screenTurnOn();
                }

                @Override
                public void onShowPhoto(int pos) {
                    // Only negative positions are rejected here; there is no upper bound check.
                    if (pos < 0) return;
                    photo.pos = pos;
                    mPreview.screenTurnOn();
                }
            });
            // Span 0 makes the photos a single horizontal row.
            list(adapterPhoto, 0);
        } else if (item instanceof ItemWidgetContact) {
            ItemWidgetContact contact = (ItemWidgetContact) item;
            // Each keystroke writes the field through the lambda and then refreshes the preview.
            edit(R.string.contact_name, contact.name, InputType.TYPE_CLASS_TEXT, s -> contact.name = s);
            edit(R.string.contact_phone, contact.phone, InputType.TYPE_CLASS_PHONE, s -> contact.phone = s);
            adapterAvatar = new AdapterAvatar(context, path -> {
                // A null path marks the pick-an-image tile, which asks for an image under code
                // 302.
                if (path == null) {
                    mRequest = 302;
                    orgResult.onPickPhotoBg(302, item.getSizeView());
                } else {
                    contact.avatar = path;
                    mPreview.screenTurnOn();
                }
            });
            list(adapterAvatar, 5);
        } else if (item instanceof ItemWidgetWeather && context instanceof Activity
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Weather widgets get no extra controls. Coarse location is requested with code 4,
            // only when the context is an Activity and the permission is not already granted.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
        }
        // The button reads Add for status 0 and Save otherwise.
        TextView done = button(context.getString(status == 0 ? R.string.add : R.string.save));
        done.setTextColor(Color.WHITE);
        done.setBackground(OtherUtils.bgLayout(context, getResources().getColor(R.color.clrPrimary)));
        // The dialog's result is always passed to gotoPremium. Only a result of 1 also saves the
        // home layout and closes the picker.
        done.setOnClickListener(v -> new DialogUpdateWidget(context, status, s -> {
            orgResult.gotoPremium(s);
            if (s == 1) {
                pick.getViewOrg().saveData();
                pick.close();
            }
        }).show());
        mLl.addView(done);
    }

    /**
     * Text-only button in the primary colour, with text sized at 4.3% of the width (46.44 px on a
     * 1080 px screen). The done button adds its own background.
     */
    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.clrPrimary));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.3f / 100);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, w * 3 / 100, 0, w * 3 / 100);
        return tv;
    }

    /** Adds a list: span 0 a horizontal row, 1 a vertical list, else a grid of span columns. */
    private RecyclerView list(RecyclerView.Adapter<?> adapter, int span) {
        // Appends at the end of mLl.
        return list(adapter, span, mLl.getChildCount());
    }

    /**
     * The index lets setStyles put a rebuilt list into the slot of the one it removed.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter, int span, int index) {
        RecyclerView rv = new RecyclerView(getContext());
        // With nested scrolling off, drags over the list move the outer NestedScrollView.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(span == 0 ? new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
                : span == 1 ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), span));
        rv.setAdapter(adapter);
        mLl.addView(rv, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rv;
    }

    private interface TextResult {
        void onText(String text);
    }

    /**
     * The watcher is added after setText, so the initial text does not fire the callback or touch
     * mPreview.
     */
    private void edit(int hint, String text, int type, TextResult result) {
        EditText edt = new EditText(getContext());
        edt.setHint(hint);
        edt.setText(text);
        edt.setInputType(type);
        edt.setTextColor(Color.BLACK);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The model is updated before the redraw, so the preview shows the new text.
                result.onText(s.toString());
                mPreview.screenTurnOn();
            }
        });
        mLl.addView(edt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The 8 clock styles for the current size: two a row when wide, else three. A new list replaces
     * the old one.
     */
    private void setStyles() {
        // On the first call there is no old list, so the new one goes at the end.
        int index = mLl.getChildCount();
        if (mRvStyle != null) {
            // Remembers the old slot before removal, so the replacement lands where the old list
            // was.
            index = mLl.indexOfChild(mRvStyle);
            mLl.removeView(mRvStyle);
        }
        // Size code 8 is the "4x2" button. For that size the adapter gets 2 and the grid has two
        // columns; other sizes get 1 and three columns.
        boolean wide = item.getSizeView() == 8;
        mRvStyle = list(new AdapterStyleClock((ItemWidgetColorClock) item, wide ? 2 : 1, pos -> {
            ((ItemWidgetColorClock) item).style = pos;
            mPreview.screenTurnOn();
        }), wide ? 2 : 3, index);
    }

    /** The live preview at the widget's block size, scaled down to fit the width. */
    private void makePreview() {
        // Switches the old preview off before it is dropped. Does nothing on the first call.
        release();
        mFlPreview.removeAllViews();
        mPreview = ViewPickWidget.makeView(getContext(), item);
        // getSizeWidget gives the widget's block size in pixels, read here as width at index 0 and
        // height at index 1.
        int[] size = OtherUtils.getSizeWidget(getContext(), item.getSizeView());
        // Only shrinks, never enlarges. Example: with w 1080 and a width of 1200, the scale is
        // 972/1200 = 0.81, so both sides get 0.81 of their size.
        float scale = Math.min(1f, w * 0.9f / size[0]);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (size[0] * scale), (int) (size[1] * scale));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mFlPreview.addView(mPreview, params);
        // Turns the new preview on; release is the matching off call.
        mPreview.screenOnOff(true);
    }

    /** A photo picked (3), a background image (301) or an avatar (302) after its crop. */
    public void photoResult(String path) {
        // Both the pending code and the widget type must match. Otherwise nothing is stored and
        // the preview is just refreshed.
        if (mRequest == 3 && item instanceof ItemWidgetPhoto) {
            ((ItemWidgetPhoto) item).arrPhoto.add(path);
            // The new path is the list's last element, so its index is size minus one.
            adapterPhoto.notifyItemInserted(((ItemWidgetPhoto) item).arrPhoto.size() - 1);
        } else if (mRequest == 301 && item instanceof ItemWidgetColorClock) {
            ((ItemWidgetColorClock) item).pathBg = path;
        } else if (mRequest == 302 && item instanceof ItemWidgetContact) {
            // The avatar adapter gets the new image, and the contact then points at it.
            adapterAvatar.onAddImage(path);
            ((ItemWidgetContact) item).avatar = path;
        }
        // Runs in every case, including when no branch matched.
        mPreview.screenTurnOn();
    }

    /** Stops the preview's listening (battery). */
    public void release() {
        // Null before the first makePreview, hence the check.
        if (mPreview != null) mPreview.screenOnOff(false);
    }
}
