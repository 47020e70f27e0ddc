/*
 * Lays out views in proportion to screen height. Each crView overload takes a view already in a
 * layout and writes its layout params. Width and height are used as given pixels, while margins,
 * and text size where given, are scaled through rel_6. start() must be called first, since
 * screenHeight is 0 until then. getScaledBitmap loads an asset image synchronously through the
 * global Universal Image Loader instance and reconfigures that instance on every call.
 */
package com.elsalin.snow;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class Buttons_6 extends ContextWrapper {
    private int screenHeight;
    private DisplayMetrics metrics = new DisplayMetrics();

    public Buttons_6(Context base) {
        super(base);
    }

    /**
     * Caches the current display height in pixels. Every rel_6 result depends on this call having
     * been made.
     */
    public void start() {
        screenHeight=getResources().getDisplayMetrics().heightPixels;
    }




    /**
     * Text and styling go on first, then the params. The cast to RelativeLayout.LayoutParams needs
     * the view's parent to be a RelativeLayout, or it throws ClassCastException. Casting sizes to
     * int truncates, so 107.1 becomes 107. visible=false makes the view INVISIBLE, which keeps its
     * space, while true leaves the current visibility alone.
     */
    public void crView(Button b, String text, float textsize, int color,
                       int gravity, float sizex, float sizey, float mrgletft, float mrgtop,
                       float mrgright, float mrgbottom, boolean visible) {
        setText_6(b, rel_6(textsize), color, text, gravity);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }

    /**
     * Same layout handling for a Button with no text change. The parent must be a RelativeLayout.
     */
    public void crView(Button b, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }

    /**
     * Generic form for any View whose parent is a RelativeLayout.
     */
    public void crView(View b, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }


    /**
     * Like the Button text form, but the gravity is always centered.
     */
    public void crView(TextView b, String text, float textsize, int color,
                       float sizex, float sizey, float mrgletft, float mrgtop, float mrgright,
                       float mrgbottom, boolean visible) {
        setText_6(b, rel_6(textsize), color, text, Gravity.CENTER);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the layout params before the text, and takes the gravity from the caller.
     */
    public void crView(TextView b, String text, float textsize, int color,
                       int gravity, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
        setText_6(b, rel_6(textsize), color, text, gravity);
    }

    public void crView(TextView b, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }

    public void crView(ImageView b, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }

    /**
     * Decodes the asset at its initial size, then enlarges or shrinks the view with scale factors.
     * For example, initSizex 100 with scaletox 250 gives scaleX 2.5. Translations are applied as
     * raw pixels without rel_6. An initial size of 0 gives an infinite or NaN scale.
     */
    public void crView(ImageView img, String png, float initSizex, float initSizey,
                       float scaletox, float scaletoy, float tx, float ty, boolean visible) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img
                .getLayoutParams();
        lp.width = (int) initSizex;
        lp.height = (int) initSizey;
        img.setLayoutParams(lp);
        img.setImageBitmap(getScaledBitmap(png, initSizex, initSizey, false));
        img.setScaleX(scaletox / initSizex);
        img.setScaleY(scaletoy / initSizey);
        img.setTranslationX(tx);
        img.setTranslationY(ty);
        if (!visible)
            img.setVisibility(View.INVISIBLE);
    }


    /**
     * Same as the RelativeLayout forms, but the view's parent must be a LinearLayout because of
     * the params cast.
     */
    public void crView(ImageView b, float sizex, float sizey, float mrgletft,
                       float mrgtop, float mrgright, float mrgbottom, boolean visible, boolean forLinearLayout) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) b
                .getLayoutParams();
        lp.width = (int) sizex;
        lp.height = (int) sizey;
        lp.topMargin = (int) rel_6(mrgtop);
        lp.leftMargin = (int) rel_6(mrgletft);
        lp.rightMargin = (int) rel_6(mrgright);
        lp.bottomMargin = (int) rel_6(mrgbottom);
        b.setLayoutParams(lp);
        if (!visible)
            b.setVisibility(View.INVISIBLE);
    }


    Bitmap getScaledBitmap(String resourceid, float desW, float desH, boolean rotate) {

        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheSize(204800) // 200 kB
                .memoryCacheSizePercentage(13).build();
        imageLoader.init(config);
        ImageSize targetSize = new ImageSize((int) desW, (int) desH);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        return imageLoader.loadImageSync("assets://" + resourceid, targetSize,
                options);
    }


    /**
     * The size is set in raw pixels (COMPLEX_UNIT_PX), so rel_6 values are used unchanged, not
     * treated as sp.
     */
    void setText_6(TextView text, float size, int color, String string,
                   int gravity) {
        Typeface typface_6 =  Typeface.create("sans-serif-light", Typeface.NORMAL);

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setText(string);
        text.setTextColor(color);
        text.setGravity(gravity);
        text.setTypeface(typface_6, Typeface.NORMAL);
    }

    /**
     * 2.8 * value * screenHeight / 1920. For example, 14 units on a 1080 px screen gives 2.8 * 14
     * * 1080 / 1920 = 22.05 px. It returns 0 until start() has run.
     */
    float rel_6(float old_values) {

        return 2.8f * old_values * screenHeight / 1920f;
    }
}
