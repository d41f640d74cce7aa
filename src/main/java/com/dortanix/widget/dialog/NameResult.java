/*
 * Callback interface that receives one name string through onNameChange.
 */
package com.dortanix.widget.dialog;

public interface NameResult {


    void onNameChange(String name);

}
