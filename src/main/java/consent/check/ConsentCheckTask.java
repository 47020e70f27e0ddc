/*
 * Runs Installer.install off the main thread and reports the outcome to a listener on the main
 * thread. doInBackground maps success to 0 and maps each of the two caught exception types to the
 * code it carries. Any other exception is not caught and escapes. onPostExecute calls onInstalled
 * for 0. For any other code, it asks Installer's resolver for a resolution intent and passes the
 * code and the intent to onInstallFailed.
 */
package consent.check;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import h3.ResolvableException;
import h3.UnavailableException;

final class ConsentCheckTask extends AsyncTask<Void, Void, Integer> {

    final Context context;

    final Installer.Listener callback;

    ConsentCheckTask(final Context context, final Installer.Listener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final Integer doInBackground(final Void... params) {
        try {
            Installer.install(this.context);
            return 0;
        } catch (final ResolvableException exc) {
            return exc.getStatusCode();
        } catch (final UnavailableException exc) {
            return exc.errorCode;
        }
    }

    @Override
    protected final void onPostExecute(final Integer result) {
        // Every branch of doInBackground returns an int, so this unboxing receives a value rather
        // than null.
        final int rc = result;
        if (rc == 0) {
            this.callback.onInstalled();
        } else {
            final Intent errorIntent = Installer.getResolver().getResolutionIntent(this.context, rc, "pi");
            this.callback.onInstallFailed(rc, errorIntent);
        }
    }
}
