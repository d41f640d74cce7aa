/*
 * Offers background choices in a grid: a color picker tile, optionally an add-image tile, preset
 * backgrounds and plain colors from a resource array. Three lists are built up front, arrAll,
 * arrColor and the displayed arr, and showAll or showColor copies one of them into arr. A tap on
 * the picker opens a color dialog and reports the chosen color with type 0. Any other tap reports
 * its position and item through BackgroundResult.
 */
package com.dortanix.widget.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.dortanix.widget.R;
import com.dortanix.widget.item.ItemBackground;
import com.dortanix.widget.item.ItemColorDefault;
import com.dortanix.widget.utils.OtherUtils;
import com.dortanix.widget.widget.W_color_clock.utils.UtilsColorClock;

import java.util.ArrayList;

public class AdapterBackground extends RecyclerView.Adapter<AdapterBackground.Holder> {
    private final ArrayList<ItemBackground> arrAll;
    private final ArrayList<ItemBackground> arrColor;
    public final BackgroundResult backgroundResult;
    public final ArrayList<ItemBackground> arr;

    public AdapterBackground(Context context, boolean isWidget, BackgroundResult backgroundResult) {
        this.backgroundResult = backgroundResult;
        arrAll = new ArrayList<>();
        arrColor = new ArrayList<>();
        arr = new ArrayList<>();
        // The two leading nulls are the picker tile and the add-image tile; arrColor has only the
        // picker.
        arrAll.add(null);
        arrAll.add(null);
        arrColor.add(null);
        // arr starts with only the picker tile; outside widget mode the defaults follow it.
        arr.add(null);

        // Presets go only into arrAll and the initial arr. With D presets and N colors the lists
        // hold 2+D+N, 1+N and 1+D+N entries, and D is zero in widget mode.
        if (!isWidget) {
            for (ItemColorDefault itemColorDefault : UtilsColorClock.getArrBg()) {
                ItemBackground itemBackground = new ItemBackground(itemColorDefault, null);
                arrAll.add(itemBackground);
                arr.add(itemBackground);
            }
        }

        // Each list gets its own ItemBackground objects for the same color number.
        for (int number : context.getResources().getIntArray(R.array.colorNumberList)) {
            arrAll.add(new ItemBackground(new ItemColorDefault(number), null));
            arrColor.add(new ItemBackground(new ItemColorDefault(number), null));
            arr.add(new ItemBackground(new ItemColorDefault(number), null));
        }
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (position == 0) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_color);
        } else if (position == 1 && arr.get(position) == null) {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
            holder.im.setImageResource(R.drawable.ic_add_avatar);
        } else {
            ItemBackground itemBackground = arr.get(position);
            if (itemBackground.getImage() != null) {
                // The background is reset to transparent so that a solid color left on a recycled
                // holder does not show behind the image or drawable.
                holder.im.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(holder.im.getContext()).load(itemBackground.getImage()).into(holder.im);
            } else {
                if (itemBackground.getItemColorDefault().cC == -1 && itemBackground.getItemColorDefault().cE == -1) {
                    // Both secondary colors at -1 mean a single solid color. The image is cleared
                    // because a recycled holder may still show a previous picture or drawable.
                    holder.im.setImageResource(0);
                    holder.im.setBackgroundColor(itemBackground.getItemColorDefault().cS);
                } else {
                    holder.im.setBackgroundColor(Color.TRANSPARENT);
                    holder.im.setImageDrawable(OtherUtils.makeBgColor(itemBackground.getItemColorDefault().cS, itemBackground.getItemColorDefault().cC, itemBackground.getItemColorDefault().cE));
                }
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    public interface BackgroundResult {
        void onBackgroundResult(int type, ItemBackground itemBackground);
    }


    public class Holder extends RecyclerView.ViewHolder {
        public final ImageView im;

        public Holder(@NonNull View itemView) {
            super(itemView);
            int padding = (int) itemView.getResources().getDimension(R.dimen.pa_rv);
            int size = itemView.getResources().getDisplayMetrics().widthPixels / 5 - padding * 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMargins(padding, padding, padding, padding);
            itemView.findViewById(R.id.cv).setLayoutParams(layoutParams);

            im = itemView.findViewById(R.id.v_color);

            im.setOnClickListener(v -> onSwatchClick(itemView, v));
        }

        public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            // Zero, which is fully transparent black in ARGB, is not reported.
            if (selectedColor != 0) {
                backgroundResult.onBackgroundResult(0, new ItemBackground(new ItemColorDefault(selectedColor), null));
            }
        }

        public void onSwatchClick(View itemView, View v) {
            int pos = getLayoutPosition();
            if (pos == 0) {
                ColorPickerDialogBuilder
                        .with(im.getContext())
                        .setTitle(im.getContext().getString(R.string.choose_color))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(selectedColor -> {
                        })
                        .setPositiveButton(itemView.getContext().getString(R.string.ok_pre), this::onColorPicked)
                        .setNegativeButton(itemView.getContext().getString(R.string.cancel), (dialog, which) -> {

                        }).build().show();
            } else {
                // The type passed is the adapter position, so a tap on the add tile in the full
                // list arrives as type 1 with a null item.
                backgroundResult.onBackgroundResult(pos, arr.get(pos));
            }
        }

    }

    public void showAll() {
        // The size comparison is how the current contents are identified. If arr is already as
        // long as arrAll, nothing changes. In widget mode the starting arr is as long as arrColor,
        // so showColor leaves it alone.
        if (arr.size() != arrAll.size()) {
            arr.clear();
            arr.addAll(arrAll);
            notifyDataSetChanged();
        }
    }

    public void showColor() {
        if (arr.size() != arrColor.size()) {
            arr.clear();
            arr.addAll(arrColor);
            notifyDataSetChanged();
        }
    }
}
