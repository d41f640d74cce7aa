/*
 * Shows the dialog_moreapp layout as a full-screen, non-cancelable dialog and leaves the content
 * defined in the layout unchanged. Discard calls the listener's discard() and then dismisses,
 * while cancel only dismisses. The AlertDialog is cached until onDismiss clears it, so each new
 * showing builds it again.
 */
package com.dortanix.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.dortanix.widget.R;

public class MoreAppsDialog extends DialogFragment implements View.OnClickListener {
    public AlertDialog alertDialog;
    /**
     * Null when the no-argument constructor is used, in which case discard only dismisses.
     */
    public OnClickListener m_clickListener;

    public MaterialButton mMbtnDiscard, mMbtnCancel;

    /**
     * The system restores a shown dialog through this constructor, with no listener, which is
     * why onClick checks it before calling discard().
     */
    public MoreAppsDialog() {
    }

    public MoreAppsDialog(OnClickListener clickListener) {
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
            alertDialog.dismiss();
        }
        // Cancel reports nothing to the listener; it only closes the dialog.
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
        // The dialog is built only when none is cached, which is the state onDismiss leaves after
        // each dismissal.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        // Turns off dismissal by back press and by touching outside.
        setCancelable(false);

        mMbtnDiscard = dialogLayout.findViewById(R.id.mMbtnDiscard);
        mMbtnCancel = dialogLayout.findViewById(R.id.mMbtnCancel);
        mMbtnDiscard.setOnClickListener(this);
        mMbtnCancel.setOnClickListener(this);
        return alertDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        alertDialog = null;
    }
}
