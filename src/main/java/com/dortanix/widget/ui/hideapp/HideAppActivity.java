/*
 * Shows a full-screen list for choosing which apps are hidden. onCreate adds a transparent
 * ViewHideAppSetting to the root layout and starts loading apps. When LoadApps reports the shown
 * and hidden lists, the view fades in over 300 ms and only then receives both lists, which it
 * keeps and edits in place.
 */
package com.dortanix.widget.ui.hideapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.LoadAppsResult;

import com.dortanix.widget.BaseActivity;

import java.util.ArrayList;

public class HideAppActivity extends BaseActivity {

	public void OnBackClick(View view) {
		this.finish();
	}

	public RelativeLayout rlMain;
	public ViewHideAppSetting viewHideAppSetting;

	public ArrayList<ItemApplication> arrAllApp, arrAppHide;

	public void loadAllApp() {
		// The app list comes from the application object, so the application class must be
		// MyApplication or this cast throws ClassCastException.
		LoadApps.realAllApps(this, ((MyApplication) getApplication()).getArrApp(), new LoadAppsResult() {
			@Override
			public void onListenApps(ArrayList<ItemApplication> arrShow, ArrayList<ItemApplication> arrHide) {
				HideAppActivity.this.arrAllApp = arrShow;
				HideAppActivity.this.arrAppHide = arrHide;

				viewHideAppSetting.animate().alpha(1).setDuration(300).withEndAction(new Runnable() {
					public void run() {
						viewHideAppSetting.setArrAllApp(arrAllApp, arrAppHide);
					}
				}).start();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_app);

		rlMain = findViewById(R.id.mRLayout);
		if (viewHideAppSetting == null) {
			viewHideAppSetting = new ViewHideAppSetting(this);
			// Starts fully transparent so the list only appears through the fade in loadAllApp.
			viewHideAppSetting.setAlpha(0);
		}

		rlMain.addView(viewHideAppSetting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		if (arrAllApp == null) {
			loadAllApp();
		}
	}

}
