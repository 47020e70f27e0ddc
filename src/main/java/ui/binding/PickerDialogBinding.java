/*
 * Binds an already inflated photo-picker tree rooted in a RelativeLayout. It holds typed fields
 * for a background view, a CircularBar, a PhotoCanvas and two nested bindings for top and bottom
 * panels, with pickerLayout aliasing the root. Only bind is provided, so the caller supplies the
 * inflated root. bind looks children up in a fixed order and throws a NullPointerException naming
 * the first id it cannot find.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.CircularBar;
import valsaVio.customs.SpaceBarPickerPhotoBackground;
import valsaVio.simpleimagepick.PhotoCanvas;

public final class PickerDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SpaceBarPickerPhotoBackground background;

    @NonNull
    public final CircularBar circularBar;

    /**
     * Same object as rootView and getRoot, set by a cast in bind.
     */
    @NonNull
    public final RelativeLayout pickerLayout;

    @NonNull
    public final PhotoCanvas pickedPhoto;

    /**
     * Binding built from the sub-tree with id pickerBottom; the field name differs from the id.
     */
    @NonNull
    public final PickerBottomBinding bottomPanel;

    /**
     * Binding built from the sub-tree with id pickerTop.
     */
    @NonNull
    public final PickerTopBinding topPanel;

    private PickerDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull SpaceBarPickerPhotoBackground background, @NonNull CircularBar circularBar,
            @NonNull RelativeLayout pickerLayout, @NonNull PhotoCanvas pickedPhoto,
            @NonNull PickerBottomBinding bottomPanel, @NonNull PickerTopBinding topPanel) {
        this.rootView = rootView;
        this.background = background;
        this.circularBar = circularBar;
        this.pickerLayout = pickerLayout;
        this.pickedPhoto = pickedPhoto;
        this.bottomPanel = bottomPanel;
        this.topPanel = topPanel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickerDialogBinding bind(@NonNull View rootView) {
        // The order is dialogPickerBackground, iPickerCircularBar, pickedPhoto, pickerBottom,
        // pickerTop. id holds the one being tried, so a missing pickedPhoto is reported by that
        // name, and neither panel binding is built.
        int id;
        missingId: {
            // The field is background but the id is dialogPickerBackground. Likewise, circularBar
            // is found under iPickerCircularBar.
            id = R.id.dialogPickerBackground;
            SpaceBarPickerPhotoBackground background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.iPickerCircularBar;
            CircularBar circularBar = ViewBindings.findChildViewById(rootView, id);
            if (circularBar == null) {
                break missingId;
            }

            // The root cast sits between lookups; a root that is not a RelativeLayout throws
            // ClassCastException before pickedPhoto is searched.
            RelativeLayout pickerLayout = (RelativeLayout) rootView;

            id = R.id.pickedPhoto;
            PhotoCanvas pickedPhoto = ViewBindings.findChildViewById(rootView, id);
            if (pickedPhoto == null) {
                break missingId;
            }

            id = R.id.pickerBottom;
            // Fetched as a plain View because only PickerBottomBinding.bind needs its concrete
            // type.
            View pickerBottom = ViewBindings.findChildViewById(rootView, id);
            if (pickerBottom == null) {
                break missingId;
            }
            // Built before pickerTop is searched, so any exception raised here ends bind first.
            PickerBottomBinding bottomPanel = PickerBottomBinding.bind(pickerBottom);

            id = R.id.pickerTop;
            View pickerTop = ViewBindings.findChildViewById(rootView, id);
            if (pickerTop == null) {
                break missingId;
            }
            PickerTopBinding topPanel = PickerTopBinding.bind(pickerTop);

            // Casting the root again for rootView cannot fail after the cast above.
            return new PickerDialogBinding((RelativeLayout) rootView, background, circularBar,
                    pickerLayout, pickedPhoto, bottomPanel, topPanel);
        }
        // Only a break reaches this line. The kept id becomes its resource name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
