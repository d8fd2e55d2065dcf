/*
 * AppCompatActivity base that forwards onCreate and onResume to SMTActivitiesHelper after the
 * framework's own work, matching the other SMT base activities.
 */
package ch.garmevio.common.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SMTBaseAppCompatActivity extends AppCompatActivity {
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
