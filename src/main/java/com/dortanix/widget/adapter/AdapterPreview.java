/*
 * Shows the preview image of each AppWidgetProviderInfo in an inflated item layout. On bind, the
 * provider's preview drawable is loaded for the screen density and handed to Glide, which only
 * displays it. A tap reports the holder's layout position to PreviewItemClick, and the caller
 * looks up the provider itself.
 */
package com.dortanix.widget.adapter;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanix.widget.R;

import java.util.ArrayList;

public class AdapterPreview extends RecyclerView.Adapter<AdapterPreview.Holder> {
    private final ArrayList<AppWidgetProviderInfo> arr;
    public final PreviewItemClick previewItemClick;

    public interface PreviewItemClick {
        void onItemPreviewClick(int pos);
    }

    public AdapterPreview(ArrayList<AppWidgetProviderInfo> arr, PreviewItemClick previewItemClick) {
        this.arr = arr;
        this.previewItemClick = previewItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_widget, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Context context = holder.im.getContext();
        //screen density
        int density = context.getResources().getDisplayMetrics().densityDpi;
        // The drawable is loaded right here on each bind; Glide receives an object that is already
        // loaded, not a path.
        Drawable dr = arr.get(position).loadPreviewImage(context, density);
        Glide.with(holder.im)
                .load(dr)
                .into(holder.im);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);

            im = itemView.findViewById(R.id.im_preview);
            im.setOnClickListener(this::onPreviewClick);
        }

        public void onPreviewClick(View view) {
            // This is the current layout position, which indexes the same list the caller passed
            // in.
            previewItemClick.onItemPreviewClick(getLayoutPosition());
        }
    }
}
