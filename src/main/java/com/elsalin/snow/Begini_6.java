/*
 * Runs the app's entry screen. It goes full-screen and keeps the display on, then sizes four
 * buttons from the screen height and starts a config fetch and a native ad load. Each button acts
 * on touch-down, not on release. The actions are: pick the live wallpaper, share the store link,
 * open the publisher's store page, or open the settings screen. Store name and state values come
 * from PrefClass_6, which NetCheck also writes. The back key counts exits and may send the user to
 * Rate_us_6, and a result of 123 from that screen closes this one.
 */
package com.elsalin.snow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;

public class Begini_6 extends Activity {

    private RelativeLayout entryback_6;
    private int screenHeight;
    /**
     * Kept so the anonymous touch listener can start activities on this screen without qualifying
     * the outer instance.
     */
    private Activity thisactivity = this;
    /**
     * Filled from the default display in onCreate before screenHeight is read from it.
     */
    private DisplayMetrics metrics = new DisplayMetrics();
    private NativeExpressAdView adView;
    private Button[] buttons = new Button[4];
    /**
     * Both helpers take this activity as their base context at construction, but they stay
     * unusable until their start() methods run in onCreate.
     */
    private Buttons_6 butt = new Buttons_6(this);
    private PrefClass_6 prefs=new PrefClass_6(this);
    private NetCheck netcheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which is why the window setup
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.setContentView(R.layout.hyrja_6);

        // Created here because runads_6, called at the end of onCreate, hands the config fetch to
        // this object.
        netcheck=new NetCheck(this);


        screenHeight = metrics.heightPixels;
        // butt.start() must run before any crView call: it caches the screen height that crView
        // uses to scale margins and text, which would otherwise all come out as 0.
        butt.start();
        prefs.start();

        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");


        entryback_6 = (RelativeLayout) findViewById(R.id.entryback_03);
        adView = (NativeExpressAdView) findViewById(R.id.googleAdView_hyrja_6);


        // Design units for the Set button: 110 wide and 110 * 0.9444 ≈ 103.9 tall. On a 1920 px
        // tall screen these become about 308 by 290 px.
        float y1_ = 110;
        float y1sz_ = y1_ * 0.9444f;

        // Shared base for More and Settings, with height 90 * 0.425 = 38.25 units. On a 1920 px
        // screen that is 252 by 107 px after the int cast.
        float butt_dim=90;

        buttons[0] = (Button) findViewById(R.id.set_6);
        buttons[1] = (Button) findViewById(R.id.share_6);
        buttons[2] = (Button) findViewById(R.id.more_6);
        buttons[3] = (Button) findViewById(R.id.settings_6);

        // Width and height are scaled here with rel_6, while crView scales only the margins and
        // text size itself. So the margin arguments are raw design units.
        butt.crView(buttons[0], "Set", 24, Color.WHITE, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                rel_6(y1_), rel_6(y1sz_), 0, 100, 0, 0, true);

        clickListener_6(buttons[0]);

        // This overload sets no text, so the Share button's look comes from the layout XML.
        butt.crView(buttons[1], rel_6(34), rel_6(33), 0, 45, 0, 0, true);

        clickListener_6(buttons[1]);

        butt.crView(buttons[2], "More", 19, Color.WHITE, Gravity.CENTER,
                rel_6(butt_dim), rel_6(butt_dim*0.425f), 14, 0, 0, 13, true);

        clickListener_6(buttons[2]);

        butt.crView(buttons[3], "Settings", 19, Color.WHITE, Gravity.CENTER,
                rel_6(butt_dim), rel_6(butt_dim*0.425f), 0, 0, 14, 13, true);

        clickListener_6(buttons[3]);

        // Runs last because it needs adView and netcheck, which are both assigned above.
        runads_6();
    }

    /**
     * Attaches the action handler to a button. It plays the press animation on ACTION_DOWN and
     * then chooses the action by view id. It returns false, so the touch is not consumed and the
     * view's own handling still runs.
     */
    void clickListener_6(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        clickAnim_6(v);
                        switch (v.getId()) {

                            case R.id.set_6:

                                    Intent i = new Intent();

                                    try {
                                        // First tries to open the preview of this app's
                                        // LW_android_6 wallpaper directly. If no activity handles
                                        // that, the next catch tries the general chooser.
                                        i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                        String p = LW_android_6.class.getPackage().getName();
                                        String c = LW_android_6.class.getCanonicalName();

                                        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p, c));
                                        startActivityForResult(i, 0);
                                    }
                                    catch (ActivityNotFoundException e) {
                                        try {
                                            // Fallback: opens the generic live wallpaper list and
                                            // tells the user, with a toast, which entry to pick.
                                            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                            startActivityForResult(intent, 0);

                                            Toast.makeText(getApplicationContext(), "Choose " + getString(R.string.app_name) + " from list", Toast.LENGTH_LONG).show();

                                        } catch (ActivityNotFoundException e1) {
                                            // Last fallback is a device-specific wallpaper action.
                                            // If that also has no handler, only a toast is shown.
                                            try {
                                                // Nook wallpaper intent
                                                Intent nookIntent = new Intent();
                                                nookIntent.setAction("com.bn.nook.CHANGE_WALLPAPER");
                                                startActivityForResult(nookIntent, 0);
                                            } catch (ActivityNotFoundException activityNotFoundException) {
                                                Toast.makeText(getApplicationContext(), "No live wallpaper picker", Toast.LENGTH_LONG).show();

                                            }
                                        }
                                    }




                                break;
                            case R.id.share_6:

                                // Shares a plain-text store link built from this app's package
                                // name, through the system chooser.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                        "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                                startActivity(Intent.createChooser(intent, "Share..."));

                                break;
                            case R.id.settings_6:

                                    Intent intent2 = new Intent();
                                    intent2.setClass(getApplicationContext(), Preference_6.class);
                                    startActivity(intent2);

                                break;
                            case R.id.more_6:



                               // String.matches compares the whole string, so only a store name of
                               // exactly one space shows the no-internet toast. Anything else is
                               // used in the store search URI.
                               if(prefs.getStoreName().matches(" ")){

                                   Toast.makeText(getApplicationContext(), "No internet,try again", Toast.LENGTH_LONG).show();

                               }else {
                                   try {
                                       thisactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + prefs.getStoreName())));
                                   } catch (ActivityNotFoundException anfe) {
                                       // When no app handles the market URI, the same publisher
                                       // page is opened as a web URL instead.
                                       openBrowser_6(thisactivity,
                                               "https://play.google.com/store/apps/developer?id=" + prefs.getStoreName());

                                   }
                               }

                                break;

                        }
                    // ACTION_DOWN falls through to here after the id switch, and this only breaks.
                    // Other actions do nothing.
                    default:
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Opens a URL in any app that can view it. If resolveActivity finds no handler, the call does
     * nothing: there is no exception and no message.
     */
    public static void openBrowser_6(Context context, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (intent.resolveActivity(context.getPackageManager()) != null) {

            context.startActivity(intent);
        }
    }

    void runads_6(){

        justgooglead();

    }

    /**
     * Turns design units into pixels against a 1920 px reference height with a 2.8 factor. On a
     * 720 px screen, rel_6(100) = 2.8 * 100 * 720 / 1920 = 105. It uses the same formula as
     * Buttons_6.rel_6, so sizes computed here and margins computed there stay consistent.
     */
    float rel_6(float old_values) {
        return 2.8f * old_values * screenHeight / 1920f;
    }

    /**
     * Gives a short press flash. The button jumps to 75% scale at once, then returns to full size
     * after a 51 ms delay, because both steps have zero duration and run one after the other.
     */
    void clickAnim_6(View but) {
        but.clearAnimation();
        AnimatorSet downUp_7 = new AnimatorSet();
        AnimatorSet down_7 = new AnimatorSet();
        AnimatorSet up_7 = new AnimatorSet();
        down_7.playTogether(
                ObjectAnimator.ofFloat(but, "scaleX", .75f),
                ObjectAnimator.ofFloat(but, "scaleY", .75f)
        );
        down_7.setDuration(0);
        up_7.playTogether(
                ObjectAnimator.ofFloat(but, "scaleX", 1),
                ObjectAnimator.ofFloat(but, "scaleY", 1)
        );
        up_7.setDuration(0);
        up_7.setStartDelay(51);
        downUp_7.playSequentially(down_7, up_7);
        downUp_7.start();
    }

    /**
     * Static, so NetCheck's image loader can store the downloaded bitmap here without a reference
     * to this activity.
     */
    static Bitmap bit;
    void setInvisible() {

        // GONE instead of INVISIBLE, so the ad stops taking layout space while the rating screen
        // is up.
        adView.setVisibility(View.GONE);
    }

    /**
     * Counts back presses up to 9. When the count is even and stato is not 3, it opens Rate_us_6
     * instead of leaving. For example, a count of 3 becomes 4, which is even, so the rating screen
     * opens. Once the count reaches 9 it stays odd, so every later back press exits.
     */
    @Override
    public void onBackPressed() {

        if (prefs.getNrOpen() < 9) {
            prefs.setNrOpen((prefs.getNrOpen() + 1));
        }

        if ((prefs.getStato() != 3)&&(prefs.getNrOpen() % 2 == 0)) {
            Intent i1 = new Intent(this, Rate_us_6.class);
            startActivityForResult(i1, 12);

            setInvisible();

        }
        else {
            // On a real exit, drops the background drawables of the root and every button before
            // leaving.
            if(entryback_6!=null) {
                entryback_6.setBackground(null);
            }
            if(buttons!=null) {
                for(Button bb: buttons) {bb.setBackground  (null);}
            }
            System.gc();

            super.onBackPressed();
        }
    }



    @Override
    protected void  onActivityResult (int  requestCode, int  resultCode, Intent data) {
        // Only result 123 from the rating request (code 12) closes this screen, with the same
        // cleanup as a back exit. Any other result just passes to the superclass.
        if (resultCode==123&&requestCode==12){
            if(entryback_6!=null){
                entryback_6.setBackground(null); }
            if(buttons!=null) {
                for(Button bb: buttons) {bb.setBackground(null);}
            }System.gc();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void justgooglead() {
       // Both flags are reset to false before the fetch, so readers see false until NetCheck
       // reports success again.
       prefs.setSiteState(false);
        prefs.setPicState(false);//photo download state
        // The config URL comes from the snow.config.url system property if it is set, otherwise
        // from the given default.
        netcheck.execute(new String[]{System.getProperty("snow.config.url", "http://config.example/")});
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }



}
