package com.dortanix.widget;

import android.os.Bundle;

import e.g_2;

/**
 * Adds nothing of its own; onCreate only defers to the parent.
 */
public class BaseActivity extends g_2 {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
