package com.elsalin.snow;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own spinner shadow calls the item-selected listener at once with no view, which
 * Android never does (the listener runs after layout with the selected item's view, and
 * Preference_6's listener styles that view). This one leaves setSelection to the framework.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerAsOnDevice extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Framework.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Framework {
        @Direct
        void setSelection(int position);
    }
}
