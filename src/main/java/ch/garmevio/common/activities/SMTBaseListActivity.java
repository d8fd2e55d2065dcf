package ch.garmevio.common.activities;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * You should not overwrite onResume and onCreate in activities that extend this class.
 */
public class SMTBaseListActivity extends ListActivity {
    /**
     * Overrides that skip super lose the shared usage count and init.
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
