/*
 * Guards the app-lock list behind a password that is created on first use. onCreate either builds
 * the two-field password form or goes straight to loading. Once the form passes checkNewPass, it
 * saves the password, clears the container and loads the list. Loading splits the shown apps into
 * locked and other by each app's saved flag, sorts the others by label and hands both lists to one
 * adapter. The adapter's onHide and onShow callbacks move an item between the two lists, send the
 * matching insert and remove notices, and store the flag.
 */
package com.dortanix.widget.ui.lockapp;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanix.widget.BaseActivity;
import com.dortanix.widget.R;
import com.dortanix.widget.itemapp.ItemApplication;
import com.dortanix.widget.rm.MyApplication;
import com.dortanix.widget.ui.hideapp.adapter.AdapterShowAllApp;
import com.dortanix.widget.utils.LoadApps;
import com.dortanix.widget.utils.MyShare;

import java.util.ArrayList;
import java.util.Collections;

/**
 * App lock: with no password saved the user first sets one (typed twice); then locked apps and
 * the others are listed, and a tap locks or unlocks an app, saved at once.
 */
public class ActivityLockApp extends BaseActivity implements AdapterShowAllApp.AppHideChange {

    public RelativeLayout rlMain;
    public EditText edtPass, edtPass2;
    /**
     * These lists are given to the adapter and edited in place by the callbacks; they are null
     * until the load callback has run.
     */
    public ArrayList<ItemApplication> arrLock, arrOther;
    public AdapterShowAllApp adapter;

    public void OnBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        ((TextView) findViewById(R.id.mTxtTitle)).setText(R.string.lock_app);
        rlMain = findViewById(R.id.mRLayout);
        // Only a null password, meaning none has been saved yet, leads to the setup form.
        if (MyShare.getPassword(this) == null) {
            showSetPass();
        } else {
            loadApps();
        }
    }

    /** Returns the error text for a new password typed twice, or 0 when it can be saved. */
    public static int checkNewPass(String pass, String pass2) {
        // The second field is only compared. So ("ab", "ab") gives 0, ("", "") gives
        // password_empty, and ("ab", "ac") gives password_not_match.
        if (pass.isEmpty()) {
            return R.string.password_empty;
        }
        return pass.equals(pass2) ? 0 : R.string.password_not_match;
    }

    private void showSetPass() {
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Side padding is 4% of the screen width; on a 1080 px wide screen that is 1080 * 4 / 100
        // = 43 px on each side.
        layout.setPadding(width * 4 / 100, 0, width * 4 / 100, 0);
        edtPass = makeEdt(R.string.set_password);
        edtPass2 = makeEdt(R.string.password_again);
        layout.addView(edtPass, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(edtPass2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btOk = new Button(this);
        btOk.setText(R.string.ok_pre);
        btOk.setOnClickListener(v -> {
            int error = checkNewPass(edtPass.getText().toString(), edtPass2.getText().toString());
            if (error != 0) {
                // Both errors show on the confirmation field, whichever check failed.
                edtPass2.setError(getString(error));
            } else {
                MyShare.putPassword(this, edtPass.getText().toString());
                // The form is removed before loadApps adds the list to the same container.
                rlMain.removeAllViews();
                loadApps();
            }
        });
        layout.addView(btOk, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlMain.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private EditText makeEdt(int hint) {
        EditText edt = new EditText(this);
        edt.setHint(hint);
        edt.setSingleLine();
        // The password variation masks the typed characters.
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return edt;
    }

    private void loadApps() {
        LoadApps.realAllApps(this, ((MyApplication) getApplication()).getArrApp(), (arrShow, arrHide) -> {
            arrLock = new ArrayList<>();
            arrOther = new ArrayList<>();
            for (ItemApplication app : arrShow) {
                (MyShare.isLockApp(this, app.getPkg(), app.getClassName()) ? arrLock : arrOther).add(app);
            }
            // compareTo is case-sensitive, so labels starting with a capital letter sort before
            // lowercase ones. Locked apps keep the order LoadApps gave them.
            Collections.sort(arrOther, (o1, o2) -> o1.getLabel().compareTo(o2.getLabel()));
            RecyclerView rv = new RecyclerView(this);
            rv.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AdapterShowAllApp(false, arrLock, arrOther, this);
            rv.setAdapter(adapter);
            rlMain.addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        });
    }

    /** Locks an app of the lower list; it joins the locked ones above the second title. */
    @Override
    public void onHide(int pos, ItemApplication app) {
        arrOther.remove(app);
        adapter.notifyItemRemoved(pos);
        arrLock.add(app);
        // After the add, the new row sits at adapter position arrLock.size(), which assumes a
        // title row at 0 and locked rows at 1 through size. With two locked apps before the tap,
        // the new row goes in at 3.
        adapter.notifyItemInserted(arrLock.size());
        MyShare.putLockApp(this, app.getPkg(), app.getClassName(), true);
    }

    /** Unlocks a locked app; it goes back to the lower list in label order. */
    @Override
    public void onShow(int pos, ItemApplication app) {
        arrOther.add(app);
        Collections.sort(arrOther, (o1, o2) -> o1.getLabel().compareTo(o2.getLabel()));
        // The index is computed while the app is still counted in arrLock: others index + 2 title
        // rows + locked count. For example, with 3 locked apps and the app sorting to others index
        // 1, it is inserted at 1 + 2 + 3 = 6. The removal at pos that follows then shifts it to 5,
        // so this order of steps matters.
        adapter.notifyItemInserted(arrOther.indexOf(app) + 2 + arrLock.size());
        arrLock.remove(app);
        adapter.notifyItemRemoved(pos);
        MyShare.putLockApp(this, app.getPkg(), app.getClassName(), false);
    }
}
