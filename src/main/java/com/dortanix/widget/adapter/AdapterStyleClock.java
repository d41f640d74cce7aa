/*
 * Shows a fixed set of eight clock style previews for one color clock widget. Each bitmap is drawn
 * on bind by UtilsColorClock.getBmClock, with the adapter position as the style index. The size
 * value picks the item height: 2 gives a wide two-per-row image, and any other value gives a
 * square three-per-row one. Taps report the position to StyleResult.
 */
package com.dortanix.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.widget.ItemWidgetColorClock;
import com.dortanix.widget.widget.W_color_clock.utils.UtilsColorClock;

public class AdapterStyleClock extends RecyclerView.Adapter<AdapterStyleClock.Holder> {
    private final ItemWidgetColorClock itemWidget;
    /**
     * 2 selects the wide layout; every other value uses the square one.
     */
    public final int size;
    public final StyleResult styleResult;

    public AdapterStyleClock(ItemWidgetColorClock itemWidget, int size, StyleResult styleResult) {
        this.itemWidget = itemWidget;
        this.size = size;
        this.styleResult = styleResult;
    }

    public interface StyleResult {
        void onStyleClick(int pos);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_clock_style, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The bitmap is rendered again on every bind, using the position as the style index.
        holder.im.setImageBitmap(UtilsColorClock.getBmClock(holder.im.getContext(), size, position, itemWidget));
    }

    @Override
    public int getItemCount() {
        // The count is always 8, no matter what the data holds, so positions 0 to 7 are the only
        // style indexes requested.
        return 8;
    }


    public class Holder extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_clock_style);

            //=============size===================
            int sizeMargin = (int) itemView.getResources().getDimension(R.dimen._5sdp);
            // allMargin counts two margins per column; for example, with a 10 px margin and a 1080
            // px screen, size 2 gives (1080-40)/2*512/1107 = 240 and size 3 gives (1080-60)/3 =
            // 340.
            int allMargin;
            int imCountAll;
            int imSize;
            if(size == 2) {
                allMargin = sizeMargin*4;
                imCountAll = 2;
                // two per row, scaled to the 1107x512 clock aspect
                imSize = (itemView.getResources().getDisplayMetrics().widthPixels-allMargin)/imCountAll*512/1107;
            } else {
                allMargin = sizeMargin*6;
                imCountAll = 3;
                imSize = (itemView.getResources().getDisplayMetrics().widthPixels-allMargin)/imCountAll;
            }
            
            // Only the height is computed; the width fills the parent cell, and no bottom margin
            // is set.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imSize);
            rl.setMargins(sizeMargin, sizeMargin, sizeMargin, 0);
            im.setLayoutParams(rl);

            im.setOnClickListener(this::onStyleItemClick);
        }

        public void onStyleItemClick(View view) {
            styleResult.onStyleClick(getLayoutPosition());
        }
    }
}
