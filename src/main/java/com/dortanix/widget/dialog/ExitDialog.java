/*
 * Shows a non-cancelable dialog from the dialog_exit layout with two buttons, each of which
 * reports to an optional listener and then dismisses. The discard button calls OnRate and the
 * cancel button calls OnCancel. The AlertDialog is kept in a field from onCreateDialog until
 * onDismiss clears it, so the next showing builds a fresh one.
 */
package com.dortanix.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.dortanix.widget.R;

public class ExitDialog extends DialogFragment implements View.OnClickListener {
    public AlertDialog alertDialog;
    /**
     * Null when the no-argument constructor is used, in which case taps only dismiss.
     */
    public OnClickListener m_clickListener;

    public MaterialButton mMbtnDiscard, mMbtnCancel;

    public ExitDialog() {
    }

    public ExitDialog(OnClickListener clickListener) {
        m_clickListener = clickListener;
    }

    public interface OnClickListener {
        void OnCancel();

        void OnRate();
    }

    @Override
    public void onClick(View v) {
        // The ids are checked in two separate ifs, so a view that matches neither is ignored.
        if (v.getId() == R.id.mMbtnDiscard) {
            if (m_clickListener != null) {
                m_clickListener.OnRate();
            }
            alertDialog.dismiss();
        }
        if (v.getId() == R.id.mMbtnCancel) {
            if (m_clickListener != null) {
                m_clickListener.OnCancel();
            }
            alertDialog.dismiss();
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_exit, null);
        builder.setView(dialogLayout);
        // Reuses a dialog left from an earlier call; onDismiss resets the field to null, so the
        // dialog is rebuilt after each dismissal.
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        // The window is transparent, so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Disables dismissal by back press and by touching outside, so only the two buttons close
        // the dialog.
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
