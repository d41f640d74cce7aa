/*
 * Shows a full-screen, non-cancelable promotional dialog from the dialog_moreapp layout and fills
 * its title, detail text and banner image in code. The discard button calls the listener's
 * discard() and then dismisses, while the cancel button only dismisses. The AlertDialog stays in a
 * field from onCreateDialog until onDismiss clears it, and onClick relies on it still being set.
 */
package com.dortanix.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.dortanix.widget.R;

import androidx.core.content.ContextCompat;

public class MoreApps2Dialog extends DialogFragment implements View.OnClickListener {
    public AlertDialog alertDialog;
    /**
     * The only callback; it is set through the one-argument constructor.
     */
    public OnClickListener m_clickListener;

    public ImageView mAppBanner;
    public TextView mTxTitle, mTxtDtl;
    public MaterialButton mMbtnDiscard, mMbtnCancel;

    /**
     * The system restores a shown dialog through this constructor, with no listener, which is
     * why onClick checks it before calling discard().
     */
    public MoreApps2Dialog() {
    }

    public MoreApps2Dialog(OnClickListener clickListener) {
        m_clickListener = clickListener;
    }

    public interface OnClickListener {
        void discard();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mMbtnDiscard) {
            if (m_clickListener != null) {
                m_clickListener.discard();
            }
            // Dismissal goes through the stored alertDialog, so it works only while the dialog
            // built in onCreateDialog is still held.
            alertDialog.dismiss();
        }
        if (v.getId() == R.id.mMbtnCancel) {
            alertDialog.dismiss();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.FullScreenDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_moreapp, null);
        builder.setView(dialogLayout);
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        // With cancel disabled, back press and outside taps do not close the dialog; only the two
        // buttons do.
        setCancelable(false);
        mTxTitle = dialogLayout.findViewById(R.id.mTxTitle);
        // The title and detail text are fixed strings set after inflation, so they replace
        // whatever the layout declares.
        mTxTitle.setText("iOS Launcher Pro");
        mMbtnDiscard = dialogLayout.findViewById(R.id.mMbtnDiscard);
        mMbtnCancel = dialogLayout.findViewById(R.id.mMbtnCancel);

        mAppBanner = dialogLayout.findViewById(R.id.mAppBanner);
        mTxtDtl = dialogLayout.findViewById(R.id.mTxtDtl);
        mTxtDtl.setText("Ads free premium iOS Launcher Pro Download Now");

        // The banner drawable is set as the view's background, not as its image content.
        mAppBanner.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.launcher_pro));
        mMbtnDiscard.setOnClickListener(this);
        mMbtnCancel.setOnClickListener(this);

        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the field makes the next onCreateDialog create a new AlertDialog instead of
        // reusing the dismissed one.
        alertDialog = null;
    }
}
