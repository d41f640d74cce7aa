/*
 * Activity base that adds nothing beyond AppCompatActivity yet; its onCreate only forwards to the
 * superclass.
 */
package com.dortanix.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
