/*
 * Holds whether consent is needed, plus a counter; both are fixed when the object is built.
 * Builder.build sets the flag to true when DeviceInfo reports a test environment, when the device
 * id appears in testDeviceIds, or when debugEnabled is set. build then passes the builder to the
 * package-private constructor, which copies the counter. The builder keeps the application context
 * instead of the context it was given.
 */
package consent.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import w3.DeviceInfo;

public class ConsentConfig {
    private final int counter;
    private final boolean consentNeeded;

    public static class Builder {
        private final Context context;
        private int counter;
        private final List testDeviceIds;
        private boolean debugEnabled;
        public Builder(Context context) {
            testDeviceIds = new ArrayList();
            counter = 0;

            this.context = context.getApplicationContext();
        }

        public ConsentConfig build() {
            boolean consentNeeded = DeviceInfo.isTestEnvironment() || this.testDeviceIds.contains(DeviceInfo.getDeviceId(this.context)) || this.debugEnabled;
            return new ConsentConfig(consentNeeded, this);
        }
    }

    ConsentConfig(boolean consentNeeded, Builder builder) {
        this.consentNeeded = consentNeeded;
        this.counter = builder.counter;
    }

    public boolean isConsentNeeded() {
        return this.consentNeeded;
    }

    public int getCounter() {
        return this.counter;
    }
}
