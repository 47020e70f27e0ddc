package app.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import f2.d_2;

import g9.x_2;

import java.io.File;

import s9.l_2;

import valsaVio.server.ServerData;

/**
 * Only one photo request is tracked at a time, in a static field shared by all callers.
 */
public final class PhotoLoader {
    public static final PhotoLoader instance = new PhotoLoader();
    private static d2.c_2 currentRequest = null;

    private PhotoLoader() {
    }

    private final void loadPhoto(final Context mC, final int picNo, final int mode, final l_2 onComplete, final s9.a_2 onCancel, final s9.a_2 onError) {
        // Starting a load clears the previous request first. For the old target, Glide reports
        // this through onLoadCleared, so its onCancel runs unless that load used mode 3.
        if (currentRequest != null) {
            Glide.with(mC).clear(currentRequest);
            currentRequest = null;
        }

        final ServerData data = ServerData.INSTANCE;
        // A remembered link is reused, otherwise the picture is fetched from the data server
        final boolean cached = data.getLoadedPicLink().get(picNo) != null;
        // For example, picture 42 with no remembered link loads from getDataUrl(mC) + "pics/42".
        final String url = cached ? data.getLoadedPicLink().get(picNo) : data.getDataUrl(mC) + "pics/" + picNo;
        currentRequest = new d2.c_2() {
            public void storeAndDeliver(File resource, e2.b_2 dataSource) {
                // Only a freshly fetched link is remembered. put takes the link first and the
                // picture number second.
                if (!cached) {
                    final ServerData.MemMultiS loadedPicLink = ServerData.INSTANCE.getLoadedPicLink();
                    final String phUrl = url;
                    loadedPicLink.put(phUrl, picNo);
                }

                onComplete.invoke(resource);
            }

            @Override
            public void onResourceReady(Object resource, e2.b_2 dataSource) {
                this.storeAndDeliver((File) resource, dataSource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                if (mode != 3) {
                    onCancel.invoke();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Bumping the signature changes the value the next request for this picture is
                // built with. Dropping the remembered link sends that retry back to the data
                // server.
                data.getPicSignature().increment(picNo);
                if (cached) data.getLoadedPicLink().put(null, picNo);
                onError.invoke();
            }
        };
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(mC).p((c2.h_2) (new c2.h_2()).j0(10000)).d().load(url)).l(n1.j_2.c)).f0(new d_2(data.getPicSignature().get(picNo)))).h0(true)).into(currentRequest);
    }

    public final void requestPhoto(Context mC, int picId, int mode, Boolean Iap, s9.a_2 activateCircularBar, l_2 onComplete, s9.a_2 onCancel, s9.a_2 onError) {
        // The bar is activated before the load starts, whatever the outcome.
        activateCircularBar.invoke();
        this.loadPhoto(mC, picId, mode, (file) -> {
            onComplete.invoke(file);
            return x_2.a;
        }, () -> {
            onCancel.invoke();
            return x_2.a;
        }, () -> {
            onError.invoke();
            return x_2.a;
        });
    }
}
