/*
 * Immutable carrier for a debug flag, a form URL and a ConsentConfig, copied from a
 * DetailsBuilder's fields when build is called. The builder exposes only setDebugMode, so the URL
 * and config keep Java's default of null unless this class assigns them.
 */
package consent.ump;

public class ConsentDetails {
    private final ConsentConfig config;
    private final boolean debugMode;
    private final String formUrl;

    public static final class DetailsBuilder {
        private boolean debugMode;
        private String formUrl;
        private ConsentConfig config;
        public DetailsBuilder() {

        }

        public ConsentDetails build() {
            return new ConsentDetails(this);
        }

        public DetailsBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

    }

    ConsentDetails(DetailsBuilder builder) {
        this.debugMode = builder.debugMode;
        this.formUrl = builder.formUrl;

        this.config = builder.config;
    }

    public ConsentConfig getConfig() {
        return this.config;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public final String getFormUrl() {
        return this.formUrl;
    }
}
