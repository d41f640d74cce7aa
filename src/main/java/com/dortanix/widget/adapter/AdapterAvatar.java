/*
 * Lists avatar images for picking: a leading add tile, a default entry, then every file in the
 * Avatar folder under the app's store directory. loadData fills arrAvatar once from the
 * constructor and creates the folder if it is missing; onAddImage appends later additions. Adapter
 * position p shows arrAvatar at p minus one, and a tap sends that path, or null for the add tile,
 * to AvatarResult.
 */
package com.dortanix.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortanix.widget.R;
import com.dortanix.widget.utils.OtherUtils;

import java.io.File;
import java.util.ArrayList;

public class AdapterAvatar extends RecyclerView.Adapter<AdapterAvatar.Holder> {

    public final ArrayList<String> arrAvatar = new ArrayList<>();
    public final AvatarResult avatarResult;

    public AdapterAvatar(Context context, AvatarResult avatarResult) {
        this.avatarResult = avatarResult;
        loadData(context);
    }

    private void loadData(Context context) {
        if (arrAvatar.size() > 0) {
            arrAvatar.clear();
        }
        File folder = new File(OtherUtils.getStore(context) + "/Avatar");
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    arrAvatar.add(file.getPath());
                }
            }
        }
        // The empty string at index 0 is the built-in phone image: onBindViewHolder draws it from
        // assets, and a tap on it reports an empty path.
        this.arrAvatar.add(0, "");
    }

    // position 0 is the add button
    @Override
    public int getItemCount() {
        return arrAvatar.size() + 1;
    }

    public void onAddImage(String path) {
        arrAvatar.add(path);
        // After the append the new path sits at index size minus one, which is adapter position
        // size; with three paths, adding one notifies position 4.
        notifyItemInserted(arrAvatar.size());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (position == 0) {
            holder.im.setImageResource(R.drawable.ic_add_avatar);
        } else {
            if(arrAvatar.get(position - 1).isEmpty()){
                holder.im.setImageBitmap(OtherUtils.getBitmapFromAsset(holder.im.getContext(), "image/im_phone.png"));
            } else {
                Glide.with(holder.im.getContext()).load(arrAvatar.get(position - 1)).into(holder.im);
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false));
    }


    public class Holder extends RecyclerView.ViewHolder {
        public ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            im = itemView.findViewById(R.id.im_avatar);

            int padding = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            // Each tile takes a fifth of the screen width minus its margins: at 1080 px with 10 px
            // padding the card is 196 px, and with 10 px margins on each side five tiles fill the
            // row.
            int size = itemView.getResources().getDisplayMetrics().widthPixels / 5 - padding * 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(padding, padding, padding, padding);
            CardView cv = itemView.findViewById(R.id.cv);
            cv.setLayoutParams(layoutParams);

            im.setOnClickListener(this::onAvatarClick);
        }

        public void onAvatarClick(View v) {
            int pos = getLayoutPosition();
            if (pos == 0) {
                avatarResult.onAvatar(null);
            } else {
                avatarResult.onAvatar(arrAvatar.get(pos - 1));
            }
        }
    }

    public interface AvatarResult {
        void onAvatar(String path);
    }
}
