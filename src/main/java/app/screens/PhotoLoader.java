/*
 * Downloads one picture at a time with Glide into a file and reports the result through callbacks.
 * requestPhoto starts the progress indicator and forwards to loadPhoto. loadPhoto cancels any
 * earlier request kept in the shared currentRequest field, picks a remembered link or the data
 * server path, and starts a disk-only download with a ten second timeout. The target then passes
 * the file on, reports cancellation, or bumps the picture's signature and reports an error.
 */
package app.screens;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import kotlin.Unit;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import valsaVio.server.ServerData;

public final class PhotoLoader {
    public static final PhotoLoader instance = new PhotoLoader();
    /**
     * Holds the single pending target; a new load clears it first, which fires its onLoadCleared.
     */
    private static CustomTarget<File> currentRequest = null;

    private PhotoLoader() {
    }

    private final void loadPhoto(final Context mC, final int picNo, final int mode, final Function1<File, Unit> onComplete, final Function0<Unit> onCancel, final Function0<Unit> onError) {
        if (currentRequest != null) {
            Glide.with(mC).clear(currentRequest);
            currentRequest = null;
        }

        final ServerData data = ServerData.INSTANCE;
        // A remembered link is reused, otherwise the picture is fetched from the data server
        final boolean cached = data.getLoadedPicLink().get(picNo) != null;
        // Example: with no remembered link for picture 7 the url is the data server base followed
        // by pics/7.
        final String url = cached ? data.getLoadedPicLink().get(picNo) : data.getDataUrl(mC) + "pics/" + picNo;
        currentRequest = new CustomTarget<File>() {
            public void storeAndDeliver(File resource, Transition<? super File> dataSource) {
                if (!cached) {
                    data.getLoadedPicLink().put(url, picNo);
                }

                onComplete.invoke(resource);
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> dataSource) {
                this.storeAndDeliver(resource, dataSource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Mode 3 suppresses the cancel callback, including when a newer loadPhoto call
                // clears this target.
                if (mode != 3) {
                    onCancel.invoke();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The signature value feeds the ObjectKey below, so a changed value keys the next
                // try of this picture apart from the failed one.
                data.getPicSignature().increment(picNo);
                if (cached) data.getLoadedPicLink().put(null, picNo);
                onError.invoke();
            }
        };
        // DATA caches the downloaded bytes on disk, while skipMemoryCache keeps them out of the
        // memory cache.
        Glide.with(mC).applyDefaultRequestOptions(new RequestOptions().timeout(10000)).downloadOnly().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).signature(new ObjectKey(data.getPicSignature().get(picNo))).skipMemoryCache(true).into(currentRequest);
    }

    public final void requestPhoto(Context mC, int picId, int mode, Boolean landscape, Function0<Unit> activateCircularBar, Function1<File, Unit> onComplete, Function0<Unit> onCancel, Function0<Unit> onError) {
        activateCircularBar.invoke();
        this.loadPhoto(mC, picId, mode, (file) -> {
            onComplete.invoke(file);
            return Unit.INSTANCE;
        }, () -> {
            onCancel.invoke();
            return Unit.INSTANCE;
        }, () -> {
            onError.invoke();
            return Unit.INSTANCE;
        });
    }
}
