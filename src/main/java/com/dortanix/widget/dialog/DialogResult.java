package com.dortanix.widget.dialog;

/**
 * Which button of a dialog was pressed.
 */
public interface DialogResult {
    void onCancel();

    void onAction();
}
