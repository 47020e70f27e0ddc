package com.elsalin.snow;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric gives an activity the application's context, which has no display; on a device the
 * activity's own context answers with the screen the activity shows on, the default one here.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowContextDisplay extends ShadowContextImpl {
    @RealObject
    private Object context;

    @Implementation
    protected Display getDisplay() {
        try {
            return reflector(Framework.class, context).getDisplay();
        } catch (UnsupportedOperationException noDisplay) {
            return ShadowDisplay.getDefaultDisplay();
        }
    }

    @ForType(className = "android.app.ContextImpl")
    interface Framework {
        @Direct
        Display getDisplay();
    }
}
