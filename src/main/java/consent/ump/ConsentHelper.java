/*
 * Static entry points to the consent state kept by ConsentComponent. When the manager reports
 * completion, requestConsent calls the listener with null straight away. Otherwise it loads a form
 * through the component's FormLoader, shows it through ShowFormCallback, and sends the loader's
 * other result to listener.onCompleted.
 */
package consent.ump;

import android.app.Activity;
import android.content.Context;

import w3.Assertions;
import w3.ConsentComponent;
import w3.FormLoader;
import w3.ShowFormCallback;

public abstract class ConsentHelper {
    public static ConsentManager getConsentManager(Context context) {
        return ConsentComponent.get(context).getConsentManager();
    }

    public static void requestConsent(Activity activity, final ConsentForm.CompletionListener listener) {
        if (ConsentComponent.get(activity).getConsentManager().isComplete()) {
            listener.onCompleted(null);
        } else {
            FormLoader loader = ConsentComponent.get(activity).getFormLoader();
            Assertions.check();
            loader.load(new ShowFormCallback(activity, listener), listener::onCompleted);
        }
    }

    public interface FormResultListener {
        void onFormResult(ConsentForm form);
    }

    public interface ConsentResultListener {
        void onResult(ConsentError error);
    }
}
