/*
 * Shows sub-category thumbnails from SubCatData in a grid and passes the tapped item itself to the
 * nested WallpaperResult, which takes a SubCatData rather than a path. The item list is held by
 * reference, so the caller's changes appear after a notify. Each bind sets a new click listener
 * that captures that position's item, so a recycled view reports the item it currently shows.
 */
package com.dortanix.widget.ui.wallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanix.widget.R;
import com.dortanix.widget.ui.wallpaper.model.SubCatData;

import java.util.ArrayList;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.Holder> {
    public final ArrayList<SubCatData> arr;
    public Context context;
    public ArrayList<Integer> mListInt = new ArrayList<>();
    public final WallpaperResult wallpaperResult;

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView mIView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.mIView = itemView.findViewById(R.id.mIView);
        }
    }

    public SubCatAdapter(Context context, ArrayList<SubCatData> item, ArrayList<Integer> mListInt, WallpaperResult wallpaperResult) {
        this.context = context;
        this.arr = item;
        this.wallpaperResult = wallpaperResult;
        this.mListInt=mListInt;
    }

    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallp, parent, false));
    }

    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SubCatData mData = this.arr.get(position);
        setPathImage(holder.mIView, mData.getThumb());
        holder.mIView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCatAdapter.this.wallpaperResult.onItemWallpaperClick(mData);
            }
        });
    }

    /**
     * getThumb must not return null here, since replace is called on it; Dropbox share links are
     * rewritten to the direct-content host.
     */
    public void setPathImage(@NonNull ImageView mIView, String path) {
        Glide.with(this.context).load(path.replace("www.dropbox", "dl.dropboxusercontent")).into(mIView);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    /**
     * This interface is separate from the package-level WallpaperResult because it hands back the
     * whole SubCatData, not a path string.
     */
    public interface WallpaperResult {
        void onItemWallpaperClick(SubCatData subCatData);
    }
}
