/*
 * FragmentActivity base, extended by SMTBaseAdsActivity, that forwards onCreate and onResume to
 * SMTActivitiesHelper after the framework's own work.
 */
package ch.garmevio.common.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class SMTBaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        SMTActivitiesHelper.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMTActivitiesHelper.onCreate(this, savedInstanceState);
    }
}
