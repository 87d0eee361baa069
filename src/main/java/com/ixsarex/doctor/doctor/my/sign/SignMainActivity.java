/*
 * Extends the framework Activity directly and only inflates its layout in onCreate; it keeps no
 * fields and overrides no other callbacks.
 */
package com.ixsarex.doctor.doctor.my.sign;

import android.app.Activity;
import android.os.Bundle;

import com.ixsarex.doctor.doctor.R;

/**
 * Shows the activity_sign layout only; no listeners or state are set up.
 */
public class SignMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

    }


}
