/*
 * Shows a non-cancelable dialog from the dialog_reward layout that offers to watch a video ad,
 * with a close icon to back out. Tapping the watch row switches it to a loading look and passes
 * the live AlertDialog to OnWatch, leaving dismissal to the listener. The close icon calls
 * OnCancel and then dismisses. ISLauncher is set through a constructor before the dialog is shown
 * and only changes the title text.
 */
package com.dortanix.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dortanix.widget.R;

public class RewardDialog extends DialogFragment {
    public AlertDialog alertDialog;
    public OnClickListener m_clickListener;
    /**
     * Read once in onCreateDialog; when true the title is replaced, otherwise the layout's own
     * title stays.
     */
    public boolean ISLauncher = false;

    /**
     * Leaves the listener null, so a watch tap only shows the loading state and close only
     * dismisses.
     */
    public RewardDialog() {
    }

    public interface OnClickListener {
        void OnCancel();

        void OnWatch(AlertDialog alertDialogLoad);
    }

    public RewardDialog(OnClickListener clickListener) {
        m_clickListener = clickListener;
    }

    public RewardDialog(boolean ISLauncher, OnClickListener clickListener) {
        this.ISLauncher = ISLauncher;
        m_clickListener = clickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_reward, null);
        builder.setView(dialogLayout);
        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        // The window background is made transparent, so only what the inflated layout draws is
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        // setCancelable already stops back press; this line also keeps taps outside the dialog
        // from closing it.
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView mIvWatch = dialogLayout.findViewById(R.id.ivWatch);
        ProgressBar mIvProgress = dialogLayout.findViewById(R.id.ivProgress);
        TextView mTvWatch = dialogLayout.findViewById(R.id.tvWatch);
        ImageView mIvClose = dialogLayout.findViewById(R.id.ivClose);
        LinearLayout mLinWatch = dialogLayout.findViewById(R.id.linWatch);
        // The watch label is set to txt_watch on each creation, so a rebuilt dialog does not start
        // in the loading state.
        mTvWatch.setText(getString(R.string.txt_watch));
        TextView mTxTitle;
        mTxTitle = dialogLayout.findViewById(R.id.mTxTitle);
        if (ISLauncher) {
            mTxTitle.setText("Watch video ads to set this Launcher");
        }
        // This switches the row to a loading state and hands alertDialog to OnWatch without
        // dismissing it. The row stays clickable, so repeated taps call OnWatch again.
        mLinWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvWatch.setVisibility(View.GONE);
                mIvProgress.setVisibility(View.VISIBLE);
                mTvWatch.setText(getString(R.string.txt_loading_ads));
                if (m_clickListener != null) {
                    m_clickListener.OnWatch(alertDialog);
                }
            }
        });
        // OnCancel runs before dismiss, so the dialog is still showing while the listener handles
        // it.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_clickListener != null) {
                    m_clickListener.OnCancel();
                }
                alertDialog.dismiss();
            }
        });


        return alertDialog;
    }

    /**
     * Clearing alertDialog lets the next onCreateDialog build a new dialog. A reference already
     * passed to OnWatch still points at the old dialog.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        alertDialog = null;
    }
}
