/*
 * Shows wallpaper paths as a grid of Glide-loaded thumbnails and reports a tap to a
 * WallpaperResult with that item's path. The adapter keeps the caller's list rather than a copy,
 * so items the caller adds later appear once a notify runs. On construction, a background thread
 * sends a message to the handler, and the handler's callback refreshes the whole list.
 */
package com.dortanix.widget.ui.wallpaper.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dortanix.widget.R;

import java.util.ArrayList;

public class AdapterWallpaper extends RecyclerView.Adapter<AdapterWallpaper.Holder> {
    public final ArrayList<String> arr;
    public Context context;
    /**
     * The handler binds to the looper of the thread that constructs the adapter, so refreshes
     * requested from other threads run there; the message's what value is ignored.
     */
    private final Handler h = new Handler(msg -> handleRefreshMessage(msg));
    public final WallpaperResult wallpaperResult;

    public class Holder extends RecyclerView.ViewHolder {
        public ImageView mIView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            this.mIView = itemView.findViewById(R.id.mIView);
            this.mIView.setOnClickListener(v -> onItemClick(v));
        }

        public void onItemClick(View v) {
            // The layout position indexes the shared list, so the path passed on is whatever the
            // list holds at that row, including null.
            AdapterWallpaper.this.wallpaperResult.onItemWallpaperClick((AdapterWallpaper.this.arr.get(getLayoutPosition())));
        }
    }

    public AdapterWallpaper(Context context, ArrayList<String> item, WallpaperResult wallpaperResult) {
        this.context = context;
        this.arr= item;
        this.wallpaperResult = wallpaperResult;
        // Goes through the handler instead of calling notifyDataSetChanged directly, because that
        // call has to run on the handler's thread rather than on this new one.
        new Thread(() -> requestRefresh()).start();
    }

    public boolean handleRefreshMessage(Message msg) {
        notifyDataSetChanged();
        return true;
    }

    public void requestRefresh() {
        this.h.sendEmptyMessage(2);
    }

    @NonNull
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
    }

    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = this.arr.get(position);

        setPathImage(holder.mIView, path);
    }

    /**
     * A null path shows the add-wallpaper drawable without the size options; any other path has a
     * Dropbox share host rewritten to the direct-content host before loading.
     */
    public void setPathImage(@NonNull ImageView mIView, String path) {
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        // The thumbnail is 30% of screen width at a 1080:1920 portrait ratio, then center-cropped;
        // for example, a 1080 px wide screen gives 324 x 576.
        float mWPercent = (((float) width) * 30.0f) / 100.0f;
        int delat = width / 25;
        RequestOptions rq = new RequestOptions().override((int) mWPercent, (int) ((1920.0f * mWPercent) / 1080.0f)).transform(new CenterCrop());
        (path == null ? Glide.with(mIView).load(R.drawable.im_add_wallpaper) : Glide.with(this.context).load(path.replace("www.dropbox", "dl.dropboxusercontent")).apply(rq)).into(mIView);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }
}
