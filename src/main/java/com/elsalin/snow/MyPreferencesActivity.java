/*
 * Loads the prefs_6 preference resource, then at once starts Preference_6 and finishes. So it only
 * passes the user on to that screen.
 */
package com.elsalin.snow;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class MyPreferencesActivity  extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.layout.prefs_6);

        Intent intent2 = new Intent();
        intent2.setClass(this, Preference_6.class);
        startActivity(intent2);
        finish();



    }
}
