package com.elsalin.snow;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Begini6Test {

    @Test
    public void launcherShowsTheFourButtons() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elsalin.snow");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(Begini_6.class.getName(), found.get(0).activityInfo.name);

        Begini_6 home = Robolectric.buildActivity(Begini_6.class, launch).setup().get();
        assertEquals("Set", ((Button) home.findViewById(R.id.set_6)).getText().toString());
        assertEquals("Share", ((Button) home.findViewById(R.id.share_6)).getText().toString());
        assertEquals("More", ((Button) home.findViewById(R.id.more_6)).getText().toString());
        assertEquals("Settings", ((Button) home.findViewById(R.id.settings_6)).getText().toString());
    }
}
