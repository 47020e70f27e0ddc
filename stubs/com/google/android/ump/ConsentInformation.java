// Stand-in for Google's User Messaging Platform consent SDK (not served by the registry): no
// consent is ever collected here, so there is no stored state for reset() to forget.
package com.google.android.ump;

public final class ConsentInformation {
    public void reset() {
    }
}
