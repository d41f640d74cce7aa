/*
 * Lists every file in the fonts asset folder, each row showing the sample text in that font, and
 * reports the tapped font's file name through FontsResult.
 */
package com.dortanix.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.R;

import java.io.IOException;

public class AdapterFonts extends RecyclerView.Adapter<AdapterFonts.Holder> {

    public final FontsResult fontsResult;
    public final String sample;
    public String[] fonts;

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The typeface is loaded from assets on each bind, using the name relative to the fonts
        // folder.
        holder.tv.setTypeface(Typeface.createFromAsset(holder.tv.getContext().getAssets(), "fonts/" + fonts[position]));
    }

    public AdapterFonts(Context context, String sample, FontsResult fontsResult) {
        this.fontsResult = fontsResult;
        this.sample = sample;
        try {
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            // If the folder cannot be listed, the adapter shows no rows.
            fonts = new String[]{};
        }
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fonts, parent, false));
    }


    public interface FontsResult {
        void onFont(String path);
    }


    public class Holder extends RecyclerView.ViewHolder {
        public TextView tv;

        public Holder(@NonNull View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.tv_font);
            // The sample text is set once per holder since it is the same for every row; binding
            // only changes the typeface.
            tv.setText(sample);
            tv.setOnClickListener(this::onFontClick);
        }

        public void onFontClick(View v) {
            // The reported value is the bare file name, without the fonts/ prefix used when
            // loading.
            fontsResult.onFont(fonts[getLayoutPosition()]);
        }
    }

}
