/*
 * Shows a list of photo strings as square thumbnails, each built in code as a rounded, elevated
 * card with a delete badge in its top end corner. onBindViewHolder has Glide load each string into
 * the card's ImageView, center-cropped and rounded. Taps on the badge or on the image are passed
 * as the holder's layout position to the RemovePhoto callback. The adapter never changes the list
 * itself, so the caller must edit it and notify the adapter.
 */
package com.dortanix.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dortanix.widget.R;

import java.util.ArrayList;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.Holder> {
    /**
     * Kept by reference, so edits the caller makes are shown only after a notify call.
     */
    private final ArrayList<String> arrPhoto;
    /**
     * Receives both the delete taps and the image taps from every holder.
     */
    public final RemovePhoto removePhoto;

    public interface RemovePhoto {
        void onRemove(int pos);

        void onShowPhoto(int pos);
    }

    public AdapterPhoto(ArrayList<String> arr, RemovePhoto removePhoto) {
        this.arrPhoto = arr;
        this.removePhoto = removePhoto;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root is an empty RelativeLayout; Holder sets its size and builds all of its
        // children.
        return new Holder(new RelativeLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The array order sets the order of the transforms: CenterCrop fills the square first,
        // then RoundedCorners rounds that cropped result by 35 px.
        Transformation<Bitmap>[] arrTransf = new Transformation[]{new CenterCrop(), new RoundedCorners(35)};
        // The decoded size is fixed at 150x150, whatever size the card is drawn at.
        Glide.with(holder.im)
                .load(arrPhoto.get(position))
                .apply(new RequestOptions()
                        .override(150, 150)
                        .transform(arrTransf))
                .into(holder.im);
    }

    @Override
    public int getItemCount() {
        return arrPhoto.size();
    }

    public class Holder  extends RecyclerView.ViewHolder {
        public final ImageView im;

        public Holder(@NonNull RelativeLayout itemView) {
            super(itemView);
            // Every size comes from the screen width; for example, w=1080 gives margin 43, imSize
            // 172 and a square item of 258 px.
            int w = itemView.getResources().getDisplayMetrics().widthPixels;
            int margin = w/25;
            int imSize = w*4/25;
            int totalSize = imSize+2*margin;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(totalSize, totalSize));

            RelativeLayout layoutIm = new RelativeLayout(itemView.getContext());
            itemView.addView(layoutIm, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //Card view
            CardView cardView = new CardView(itemView.getContext());
            cardView.setCardElevation(w/100);
            // The radius scales as 42 px per 180 px of image; for imSize 172 that is about 40.1
            // px.
            cardView.setRadius(42f*(float) imSize/180f);

            RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(imSize, imSize);
            _param.setMargins(margin, margin, margin, margin);
            layoutIm.addView(cardView, _param);

            im = new ImageView(itemView.getContext());
            cardView.addView(im, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // The badge is added to itemView after layoutIm, so it is drawn above the card, and it
            // sits in the margin area rather than inside the card.
            ImageView imDel = new ImageView(itemView.getContext());
            imDel.setImageResource(R.drawable.ic_del_photo);
            imDel.setBackgroundResource(R.drawable.ic_bg_tv_notification);

            // For margin 43 this gives a 64 px badge, inset by 14 px from the top and end edges.
            int imDelSise = margin*3/2;
            _param = new RelativeLayout.LayoutParams(imDelSise, imDelSise);
            _param.setMargins(margin/3, margin/3, margin/3, margin/3);
            _param.addRule(RelativeLayout.ALIGN_PARENT_END);

            itemView.addView(imDel, _param);
            imDel.setOnClickListener(this::onRemoveClick);
            im.setOnClickListener(this::onShowPhotoClick);
        }

        public void onRemoveClick(View view) {
            // The position is read at click time, so it follows the current layout rather than the
            // position at bind time.
            removePhoto.onRemove(getLayoutPosition());
        }
        public void onShowPhotoClick(View view) {
            removePhoto.onShowPhoto(getLayoutPosition());
        }
    }
}
