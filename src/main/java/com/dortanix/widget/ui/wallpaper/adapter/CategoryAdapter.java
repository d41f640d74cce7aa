/*
 * Lists named categories, each with a banner drawable behind its name, and reports taps with the
 * name and position through OnSelectImage. The names are copied into the adapter's own list, but
 * the banners keep the caller's list. Both lists line up by index, so the banner list must be at
 * least as long as the names. A tap stores its position in mPos before the callback runs, and the
 * name is read back through that field.
 */
package com.dortanix.widget.ui.wallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ImageViewHolder> {
    public Context context;
    public int countAds = 1;
    public ArrayList<Drawable> mBannerData = new ArrayList();
    public ArrayList<String> mList = new ArrayList<>();
    public int mPos = 0;
    public OnSelectImage onSelectImage;

    public interface OnSelectImage {
        void onClick(String name, int pos);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvBanner;
        public TextView mTxtName;

        public CategoryAdapter getOuterAdapter() {
            return CategoryAdapter.this;
        }

        public ImageViewHolder(View view) {
            super(view);
            this.mTxtName = view.findViewById(R.id.mTxtName);
            this.mIvBanner = view.findViewById(R.id.mIvBanner);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPos keeps the last tapped position across taps; the name handed to the
                    // callback is looked up through it, so both values come from the same
                    // position.
                    ImageViewHolder.this.getOuterAdapter().mPos = ImageViewHolder.this.getAdapterPosition();
                    if (CategoryAdapter.this.onSelectImage != null) {
                        CategoryAdapter.this.onSelectImage.onClick(CategoryAdapter.this.mList.get(CategoryAdapter.this.mPos), ImageViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    public CategoryAdapter(Context context, ArrayList<Drawable> banners, ArrayList<String> mList, OnSelectImage onSelectImage) {
        this.context = context;
        this.onSelectImage = onSelectImage;
        this.mBannerData = banners;
        // The names are copied, so later changes to the caller's list do not reach this adapter
        // until it is rebuilt.
        this.mList.addAll(mList);
    }

    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(this.context).inflate( R.layout.item_photo, parent, false));
    }

    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String s = this.mList.get(position);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        holder.mTxtName.setText("" + s);
        // The banner is set as the view background rather than the image source, so it is
        // stretched to the view's bounds.
        holder.mIvBanner.setBackground(this.mBannerData.get(position));
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }
}
