/*
 * Builds the widget picker as a full-screen layer. requestWidget attaches it to a ViewOrg and
 * close detaches it, and meanwhile viewOrg.viewPickWidget points to it. Text typed in the search
 * field goes to the list adapter, and an empty field ends the search. A tap on a built-in entry
 * opens a ViewWidgetSetting for it. A tap on an app opens a two-column grid of that app's
 * providers, and picking one hands the provider to the ViewOrg's result and closes the picker.
 * Either detail view is stacked on top as mSub, which onBackPress removes before it closes the
 * picker.
 */
package com.dortanix.widget.widget.view;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.adapter.AdapterPreview;
import com.dortanix.widget.adapter.AdapterWidgetPreview;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.itemapp.ItemWidget;
import com.dortanix.widget.itemapp.widget.ItemWidgetBattery;
import com.dortanix.widget.itemapp.widget.ItemWidgetCalendar;
import com.dortanix.widget.itemapp.widget.ItemWidgetClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.itemapp.widget.ItemWidgetContact;
import com.dortanix.widget.itemapp.widget.ItemWidgetPhoto;
import com.dortanix.widget.itemapp.widget.ItemWidgetSystem;
import com.dortanix.widget.itemapp.widget.ItemWidgetWeather;
import com.dortanix.widget.view.ViewOrg;
import com.dortanix.widget.view.page.app.ViewWidget;
import com.dortanix.widget.view.page.app.ViewWidgetBitmap;
import com.dortanix.widget.view.page.app.ViewWidgetClock;
import com.dortanix.widget.view.page.app.ViewWidgetContact;
import com.dortanix.widget.view.page.app.ViewWidgetSystem;
import com.dortanix.widget.view.page.app.ViewWidgetWeather;
import com.dortanix.widget.widget.view.setting.ItemWidgetPreview;
import com.dortanix.widget.widget.view.setting.PreviewClickResult;
import com.dortanix.widget.widget.view.setting.ViewWidgetSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The widget picker laid over the home screen: a search field and a list of the built-in widgets
 * (header) and the apps offering system widgets. A built-in widget opens its settings, an app its
 * providers' previews. Back steps back, then closes it.
 */
public class ViewPickWidget extends RelativeLayout implements PreviewClickResult {
    /**
     * Index i is the name of makeItem's type i, and ViewHeaderWidget walks this array to build one
     * preview per type.
     */
    public static final int[] NAMES = {R.string.widget_clock, R.string.widget_color_clock, R.string.widget_calendar,
            R.string.widget_battery, R.string.widget_photo, R.string.widget_contact, R.string.widget_weather};
    private ViewOrg viewOrg;
    private final EditText mEdt;
    private final RecyclerView mRv;
    private AdapterWidgetPreview adapter;
    private View mSub;
    private ItemWidget itemEdit;
    public ViewWidgetSetting viewSetting;

    public ViewPickWidget(Context context) {
        super(context);
        int w = getResources().getDisplayMetrics().widthPixels;
        setBackgroundColor(0xFFF2F2F7);
        // A clickable root takes the touches that miss its children, so they do not reach the home
        // screen underneath.
        setClickable(true);
        mEdt = new EditText(context);
        // The generated id lets the list be placed BELOW the field through the RelativeLayout rule
        // further down.
        mEdt.setId(View.generateViewId());
        mEdt.setHint(R.string.search);
        mEdt.setSingleLine();
        mEdt.setTextColor(Color.BLACK);
        mEdt.setBackground(com.dortanix.widget.utils.OtherUtils.bgLayout(context, 0x20000000));
        mEdt.setPadding(w * 4 / 100, w * 2 / 100, w * 4 / 100, w * 2 / 100);
        LayoutParams pEdt = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pEdt.setMargins(w * 4 / 100, w * 12 / 100, w * 4 / 100, w * 2 / 100);
        addView(mEdt, pEdt);
        mEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter stays null until requestWidget builds the app list, and it is never
                // built in edit mode, so typing then has no effect.
                if (adapter == null) return;
                if (s.length() == 0) adapter.onStopSearch();
                else adapter.onSearch(s.toString());
            }
        });
        mRv = new RecyclerView(context);
        mRv.setLayoutManager(new LinearLayoutManager(context));
        LayoutParams pRv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pRv.addRule(BELOW, mEdt.getId());
        addView(mRv, pRv);
    }

    /** Built-in widget of picker type 0..6 (NAMES order) at this size code. */
    public static ItemWidget makeItem(int type, int size) {
        // The type fills the last decimal digit, so items of different types made in the same
        // millisecond get different ids. At time 1000 ms, type 3 gives 10003.
        long id = System.currentTimeMillis() * 10 + type;
        switch (type) {
            case 0:
                return new ItemWidgetClock(id, size);
            case 1:
                return new ItemWidgetColorClock(id, size);
            case 2:
                return new ItemWidgetCalendar(id, size);
            case 3:
                return new ItemWidgetBattery(id, size);
            case 4:
                return new ItemWidgetPhoto(id, size);
            case 5:
                return new ItemWidgetContact(id, size);
            // Type 6, and any value outside 0..5, gives the weather widget.
            default:
                return new ItemWidgetWeather(id, size);
        }
    }

    /** The view that shows this widget, as PageAppsView chooses it. */
    public static ViewWidget makeView(Context context, ItemWidget item) {
        ViewWidget view;
        // The first check that matches picks the view; an item matching none gets the bitmap view.
        if (item instanceof ItemWidgetClock) view = new ViewWidgetClock(context);
        else if (item instanceof ItemWidgetWeather) view = new ViewWidgetWeather(context);
        else if (item instanceof ItemWidgetContact) view = new ViewWidgetContact(context);
        else if (item instanceof ItemWidgetSystem) view = new ViewWidgetSystem(context);
        else view = new ViewWidgetBitmap(context);
        view.setApps(item);
        return view;
    }

    /** Opens the settings of a placed widget (Save instead of Add) when the picker shows. */
    public void setEdit(ItemWidget itemWidget) {
        itemEdit = itemWidget;
    }

    /**
     * Shows the picker over viewOrg with the apps of these providers, one row per app.
     */
    public void requestWidget(ViewOrg viewOrg, List<AppWidgetProviderInfo> providers) {
        this.viewOrg = viewOrg;
        viewOrg.viewPickWidget = this;
        viewOrg.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // In edit mode the settings of the placed widget open at once with status 1, and no app
        // list or adapter is built.
        if (itemEdit != null) {
            showSetting(itemEdit, 1);
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        TreeMap<String, ItemWidgetPreview> apps = new TreeMap<>();
        for (AppWidgetProviderInfo info : providers) {
            String pkg = info.provider.getPackageName();
            // Falls back to the package name when the package cannot be found.
            String label = pkg;
            try {
                label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // Keyed by label and package, so all providers of one app share one row and two apps
            // with the same label stay apart. The TreeMap also sorts the rows by label, for
            // example "Clock/..." before "Notes/...".
            ItemWidgetPreview preview = apps.get(label + "/" + pkg);
            if (preview == null) {
                ItemApplication app = new ItemApplication(label, pkg, "", 0);
                try {
                    app.setIcon(pm.getApplicationIcon(pkg));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                preview = new ItemWidgetPreview(app, null);
                apps.put(label + "/" + pkg, preview);
            }
            preview.arrInfo.add(info);
        }
        ArrayList<ItemWidgetPreview> arr = new ArrayList<>();
        // The null first entry keeps position 0 for the header of built-in widgets, ahead of the
        // sorted apps.
        arr.add(null);
        arr.addAll(apps.values());
        adapter = new AdapterWidgetPreview(arr, this);
        mRv.setAdapter(adapter);
    }

    @Override
    public void onItemWidgetClick(ItemWidgetPreview itemWidgetPreview) {
        // A preview that carries a widget comes from the header and opens new settings (status 0).
        // Otherwise it is an app row, and its providers are shown.
        if (itemWidgetPreview.itemWidget != null) {
            showSetting(itemWidgetPreview.itemWidget, 0);
        } else {
            ArrayList<AppWidgetProviderInfo> arrInfo = itemWidgetPreview.arrInfo;
            RecyclerView rv = new RecyclerView(getContext());
            rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rv.setAdapter(new AdapterPreview(arrInfo, pos -> {
                // A negative position is ignored. A valid one sends that provider to the ViewOrg's
                // result, then closes the whole picker.
                if (pos < 0) return;
                viewOrg.getOrgResult().onRequestWidgetSystem(arrInfo.get(pos));
                close();
            }));
            showSub(rv);
        }
    }

    private void showSetting(ItemWidget item, int status) {
        viewSetting = new ViewWidgetSetting(getContext(), this, item, status);
        showSub(viewSetting);
    }

    private void showSub(View view) {
        mSub = view;
        // The same opaque colour as the picker hides the list under the stacked view.
        view.setBackgroundColor(0xFFF2F2F7);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ViewOrg getViewOrg() {
        return viewOrg;
    }

    /** The widget whose settings show, or null. */
    public ItemWidget getItemWidget() {
        // Null when no settings are open, as after back or close.
        return viewSetting == null ? null : viewSetting.item;
    }

    public void photoResult(String path) {
        // Dropped if no settings view is open.
        if (viewSetting != null) viewSetting.photoResult(path);
    }

    /** Back: from a widget's settings or providers to the list, from the list out. */
    public void onBackPress() {
        // While a placed widget is being edited there is no list underneath, so back closes the
        // picker straight away.
        if (mSub != null && itemEdit == null) {
            if (mSub == viewSetting) {
                // Settings are released before they are dropped; a provider grid is only removed.
                viewSetting.release();
                viewSetting = null;
            }
            removeView(mSub);
            mSub = null;
        } else {
            close();
        }
    }

    public void close() {
        // Releases open settings first, then detaches from viewOrg and clears the back-reference,
        // unless requestWidget never ran.
        if (viewSetting != null) viewSetting.release();
        viewSetting = null;
        if (viewOrg != null) {
            viewOrg.removeView(this);
            viewOrg.viewPickWidget = null;
        }
    }
}
