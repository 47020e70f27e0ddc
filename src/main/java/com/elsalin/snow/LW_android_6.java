package com.elsalin.snow;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/** The old app's live wallpaper: its engine runs LW_Starter_6, which shows the Snow_6 screen. */
public class LW_android_6 extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        initialize(new LW_Starter_6(), new AndroidApplicationConfiguration());
    }
}
