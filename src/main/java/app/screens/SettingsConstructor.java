/*
 * A one-argument function object that builds a WallpaperSettings from a Context.
 * WallpaperSettings.Companion hands it to SingletonHolder as the factory.
 */
package app.screens;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final /* synthetic */ class SettingsConstructor extends FunctionReferenceImpl implements Function1 {
    public static final SettingsConstructor instance = new SettingsConstructor();

    SettingsConstructor() {
        super(1, WallpaperSettings.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public Object invoke(Object p1) {
        // Casts the argument first, so a non-Context throws ClassCastException before anything is
        // built.
        return create((Context) p1);
    }

    public final WallpaperSettings create(Context p1) {
        Intrinsics.checkNotNullParameter(p1, "p0");
        return new WallpaperSettings(p1, null);
    }
}
