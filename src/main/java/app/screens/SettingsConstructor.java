package app.screens;

import android.content.Context;

import s9.l_2;

import t9.k_2;
import t9.m_2;

/**
 * Function object for the private constructor. invoke casts its argument to Context, so any other
 * type throws ClassCastException.
 */
final /* synthetic */ class SettingsConstructor extends k_2 implements l_2 {
    public static final SettingsConstructor instance = new SettingsConstructor();

    SettingsConstructor() {
        super(1, WallpaperSettings.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public Object invoke(Object p1) {
        return create((Context) p1);
    }

    public final WallpaperSettings create(Context p1) {
        m_2.e(p1, "p0");
        return new WallpaperSettings(p1, null);
    }
}
