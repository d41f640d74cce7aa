/*
 * Shows a searchable list of applications in a RecyclerView, with one spacer row on top. The
 * constructor keeps the given list as the full source and copies it into arrFilter, which is what
 * the rows display. search rebuilds arrFilter from the source and redraws. Rows after the spacer
 * map to arrFilter at position minus one, and taps report the matching item through ItemAppClick.
 */
package com.dortanix.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.custom.LayoutApp;
import com.dortanix.widget.itemapp.ItemApplication;

import java.text.Normalizer;
import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Spacer height in pixels, read only when a HolderTop is built, so setLayoutTop must run
     * before the first layout to take effect.
     */
    public int size;
    public final ItemAppClick itemAppClick;
    public final ArrayList<ItemApplication> arrFilter;
    private final ArrayList<ItemApplication> arrApp;

    public AdapterApp(ArrayList<ItemApplication> arr, ItemAppClick itemAppClick) {
        this.arrApp = arr;
        this.arrFilter = new ArrayList<>(arr);
        this.itemAppClick = itemAppClick;
    }

    // the first row is the top spacer
    @Override
    public int getItemCount() {
        // With three filtered apps this returns four: the spacer plus three app rows.
        return arrFilter.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            ((Holder) holder).layoutApp.setApp(arrFilter.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HolderTop(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, parent, false));
        } else {
            return new Holder(new LayoutApp(parent.getContext()));
        }
    }

    public interface ItemAppClick {
        void onItemAppClick(ItemApplication itemApplication);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public final LayoutApp layoutApp;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.layoutApp = (LayoutApp) itemView;
            this.layoutApp.setOnClickListener(this::onAppClick);
        }

        public void onAppClick(View v) {
            // Layout position 1 is arrFilter index 0, so the spacer offset is removed here just as
            // in binding.
            itemAppClick.onItemAppClick(arrFilter.get(getLayoutPosition() - 1));
        }
    }

    public class HolderTop extends RecyclerView.ViewHolder {

        private View vTop;

        public HolderTop(@NonNull View itemView) {
            super(itemView);
            vTop = itemView.findViewById(R.id.v_Top);
            vTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
    }

    public void setLayoutTop(int top) {
        this.size = top;
    }

    /**
     * The key must not be null. The key is only lowercased, never stripped of marks, so typing
     * "cafe" matches a label "Café" through its stripped copy, while typing "café" matches the
     * original label.
     */
    public void search(String key) {
        arrFilter.clear();
        if (key.isEmpty()) {
            arrFilter.addAll(arrApp);
        } else {
            for (ItemApplication itemApplication : arrApp) {
                // labels with diacritics removed
                String plainLabel = Normalizer.normalize(itemApplication.getLabel(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                String plainLabelChange;
                if (itemApplication.getLabelChange() != null) {
                    plainLabelChange = Normalizer.normalize(itemApplication.getLabelChange(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                } else {
                    plainLabelChange = null;
                }

                // An item matches if the lowercased key occurs in the label, in the changed label
                // when present, or in either one with marks removed.
                if (itemApplication.getLabel().toLowerCase().contains(key.toLowerCase())
                        || (itemApplication.getLabelChange() != null && itemApplication.getLabelChange().toLowerCase().contains(key.toLowerCase()))
                        || plainLabel.toLowerCase().contains(key.toLowerCase())
                        || (plainLabelChange != null && plainLabelChange.toLowerCase().contains(key.toLowerCase()))) {
                    arrFilter.add(itemApplication);
                }
            }
        }
        // The whole list is redrawn because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }
}
