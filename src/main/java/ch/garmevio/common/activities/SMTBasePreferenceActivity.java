package ch.garmevio.common.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * You should not overwrite onResume and onCreate in activities that extend this class.
 */
public class SMTBasePreferenceActivity extends PreferenceActivity {

    /**
     * Subclasses that override these methods must still call super or the shared hooks are
     * skipped.
     */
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
