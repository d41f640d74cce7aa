/*
 * Feeds the RecyclerView one flat list built from two sections. Position 0 is a title, followed by
 * the hidden apps, then a second title at hidden size + 1, then the shown apps. Both lists belong
 * to the caller, which changes them and sends the notifications; this adapter only maps positions
 * and forwards row taps to AppHideChange.
 */
package com.dortanix.widget.ui.hideapp.adapter;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.ui.custom.LayoutAppHide;
import com.dortanix.widget.ui.custom.LayoutTitle;

import java.util.ArrayList;

public class AdapterShowAllApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean hideApp;

    public final ArrayList<ItemApplication> arrHide;
    public final ArrayList<ItemApplication> arrShow;
    public final AppHideChange appHideChange;

    /**
     * Set while a toggle is in progress; taps are ignored until runnable clears it 210 ms later.
     */
    public boolean changing;

    public final Handler handler;
    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            changing = false;
        }
    };

    public AdapterShowAllApp(boolean hideApp, ArrayList<ItemApplication> arrHide, ArrayList<ItemApplication> arrShow, AppHideChange appHideChange) {
        this.hideApp = hideApp;
        this.arrHide = arrHide;
        this.arrShow = arrShow;
        this.appHideChange = appHideChange;

        // A Handler built with no argument binds to the current thread's Looper, so the adapter
        // must be created on a thread that has one.
        handler = new Handler();
    }


    @Override
    public int getItemCount() {
        // Both titles are always counted, so even with no apps there are 2 rows.
        return arrHide.size() + arrShow.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 hidden apps, positions 0 and 4 are titles, 1-3 are hidden apps and 5 onward are
        // shown apps.
        if (position == 0 || position == arrHide.size() + 1) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HolderTitle(new LayoutTitle(parent.getContext()));
        }
        return new HolderApp(new LayoutAppHide(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            HolderTitle holderTitle = (HolderTitle) holder;
            if (position == 0) {
                holderTitle.ll.setTitle(hideApp ? R.string.hidden_apps : R.string.lock_app);
            } else {
                holderTitle.ll.setTitle(R.string.show_apps);
            }
        } else {
            HolderApp holderApp = (HolderApp) holder;
            if (position < arrHide.size() + 1) {
                holderApp.llApp.setImAction(false);
                holderApp.llApp.setApp(arrHide.get(position - 1));
            } else {
                holderApp.llApp.setImAction(true);
                // Subtracts both titles and the hidden rows: with 3 hidden apps, position 5 maps
                // to arrShow index 0.
                holderApp.llApp.setApp(arrShow.get(position - (2 + arrHide.size())));
            }
        }
    }

    public class HolderApp extends RecyclerView.ViewHolder {

        public LayoutAppHide llApp;

        public HolderApp(LayoutAppHide llApp) {
            super(llApp);
            this.llApp = llApp;
            this.llApp.setLayoutClick(() -> toggleAppVisibility());
        }

        public void toggleAppVisibility( ) {
            if (!changing) {
                changing = true;
                handler.postDelayed(runnable, 210);
                // Position is read at tap time, so rows shifted by earlier moves still resolve
                // correctly; positions below hidden size + 1 are hidden apps to show, the rest are
                // shown apps to hide.
                int position = getLayoutPosition();
                if (position < arrHide.size() + 1) {
                    appHideChange.onShow(position, arrHide.get(position - 1));
                } else {
                    appHideChange.onHide(position, arrShow.get(position - (2 + arrHide.size())));
                }
            }
        }
    }

    public class HolderTitle extends RecyclerView.ViewHolder {

        public LayoutTitle ll;

        public HolderTitle(LayoutTitle ll) {
            super(ll);
            this.ll = ll;
        }
    }


    public interface AppHideChange {
        void onHide(int pos, ItemApplication app);

        void onShow(int pos, ItemApplication app);
    }
}
