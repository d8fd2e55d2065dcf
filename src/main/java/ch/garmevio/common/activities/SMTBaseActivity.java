/*
 * Plain Activity base that forwards onCreate and onResume to SMTActivitiesHelper after the
 * framework's own work, so subclasses need not call the helper themselves.
 */
package ch.garmevio.common.activities;

import android.app.Activity;
import android.os.Bundle;

public class SMTBaseActivity extends Activity {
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
