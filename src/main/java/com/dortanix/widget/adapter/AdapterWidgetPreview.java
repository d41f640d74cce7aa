/*
 * Lists widget preview entries by app, with a header row and a footer row, and filters them by app
 * label. arr is the full list, where null entries stand for header rows; arrFilter is the list
 * actually shown, and one extra footer position follows it. Searching rebuilds arrFilter from arr,
 * and onStopSearch or updateData restore it in full. Taps on app rows send the ItemWidgetPreview
 * at that position to PreviewClickResult, and the header view gets the same callback.
 */
package com.dortanix.widget.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.LayoutApp;
import com.dortanix.widget.widget.view.search.ViewHeaderWidget;
import com.dortanix.widget.widget.view.setting.ItemWidgetPreview;
import com.dortanix.widget.widget.view.setting.PreviewClickResult;

import java.util.ArrayList;

public class AdapterWidgetPreview extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * What the RecyclerView shows; every method that changes arr must rebuild it.
     */
    public final ArrayList<ItemWidgetPreview> arrFilter;
    private final ArrayList<ItemWidgetPreview> arr;
    public final PreviewClickResult previewClickResult;

    public AdapterWidgetPreview(ArrayList<ItemWidgetPreview> arr, PreviewClickResult previewClickResult) {
        this.arr = arr;
        // Copied once here; later changes to arr reach the screen only through onStopSearch or
        // updateData.
        this.arrFilter = new ArrayList<>(arr);
        this.previewClickResult = previewClickResult;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0 is a header, 2 is the footer, and any other type is an app row.
        if(viewType == 0) {
            holder = new HolderTop(new ViewHeaderWidget(parent.getContext()));
        } else if(viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bot, parent, false);
            holder = new HolderBot(v);
        } else{
            holder = new Holder(new LayoutApp(parent.getContext()));

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The footer sits one past the last entry; for example, with 5 entries, position 5 is the
        // footer and the count is 6.
        if(position >= arrFilter.size()) {
            viewType = 2;
        }
        else if(arrFilter.get(position) == null) viewType = 0;
        else viewType = 1;

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only app rows take data; the header and footer have nothing to bind for their position.
        if(holder instanceof Holder) {
            ((Holder) holder).layoutApp.setApp(arrFilter.get(position).getApp());
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot for the footer means even an empty filter shows one row.
        return arrFilter.size()+1;
    }

    public void onSearch(String search) {
        arrFilter.clear();
        // An empty query leaves the list empty rather than showing everything. The match is a
        // case-insensitive substring test on the label.
        if(!search.isEmpty()) {
            for(ItemWidgetPreview itemWidget:arr) {
                // Null header markers are skipped, so search results never contain a header.
                if(itemWidget == null) continue;
                if(itemWidget.getApp().getLabel().toLowerCase().contains(search.toLowerCase())) {
                    arrFilter.add(itemWidget);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list so that only the footer shows until the first query.
     */
    public void onStartSearch() {
        arrFilter.clear();
        notifyDataSetChanged();
    }
    public void onStopSearch() {
        arrFilter.clear();
        arrFilter.addAll(arr);
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public final LayoutApp layoutApp;

        public Holder(@NonNull View itemView) {
            super(itemView);
            layoutApp = (LayoutApp) itemView;
            // The second color is an ARGB value with partial alpha.
            layoutApp.setTheme(Color.BLACK, Color.parseColor("#40333333"));
            layoutApp.setOnClickListener(this::onWidgetItemClick);
        }

        public void onWidgetItemClick(View view) {
            // The entry is looked up in arrFilter, so the click matches the filtered row that was
            // tapped.
            previewClickResult.onItemWidgetClick(arrFilter.get(getLayoutPosition()));
        }
    }

    /**
     * Does the same as onStopSearch; call it after arr itself has changed.
     */
    public void updateData() {
        arrFilter.clear();
        arrFilter.addAll(arr);
        notifyDataSetChanged();
    }

    public class HolderBot extends RecyclerView.ViewHolder {

        public HolderBot(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class HolderTop extends RecyclerView.ViewHolder {
        public final ViewHeaderWidget viewHeaderWidget;

        public HolderTop(@NonNull View itemView) {
            super(itemView);
            viewHeaderWidget = (ViewHeaderWidget) itemView;
            // The header row sends its clicks to the same callback as the app rows.
            viewHeaderWidget.setPreviewClickResult(previewClickResult);
        }
    }
}
