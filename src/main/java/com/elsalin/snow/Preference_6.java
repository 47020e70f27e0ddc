/*
 * Shows a full-screen settings screen whose controls read their start values from PrefClass_6 and
 * write every change straight back to it. onCreate opens the store, finds the views, sizes them
 * through rel_6, and fills the two checkboxes, the two seek bars and the wind spinner from the
 * saved values. Touch, seek and spinner listeners then store each change and set the static
 * newSettings_6 flag. Seek bars map the stored float ranges onto a 0..50 step scale through totacc
 * and fromtacc. A native ad is requested at the end of setup.
 */
package com.elsalin.snow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class Preference_6 extends Activity {


    private DisplayMetrics metrics = new DisplayMetrics();
    private PrefClass_6 p;
    private Button showthisbutt_6,snowspeedbutt_6,soundbutt_6,snowintensitybutt_6,showthischeck_6,soundcheck_6,defaultbutt_6;
    private SeekBar seekspeed_6,seekintensity_6;
    private Spinner indicatorbutt_6;
    private TextView winddirectionbutt_6;
    private float screenHeight;
    private Typeface typface_6;
    /**
     * Static, so other classes can tell whether the user changed anything here; onCreate resets it
     * to false and each listener sets it to true.
     */
    static boolean newSettings_6;
    private Buttons_6 butt = new Buttons_6(this);



    /**
     * The spinner position is stored as the wind direction, so the order here fixes the meaning of
     * values 0..4.
     */
    private String[] items = {"Center","Softly left","Strongly left","Softly right","Strongly right"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.preferencat_6);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // rel_6 reads screenHeight, so this must run before any view is sized below.
        screenHeight  = metrics.heightPixels;


        p = new PrefClass_6(this);
        p.start();
        butt.start();

        showthisbutt_6 =(Button)findViewById(R.id.showthisbutt_6);
        snowspeedbutt_6 =(Button)findViewById(R.id.snowspeedbutt_6);
        soundbutt_6 =(Button)findViewById(R.id.soundbutt_6);
        snowintensitybutt_6 =(Button)findViewById(R.id.snowintensitybutt_6);
        winddirectionbutt_6 =(TextView) findViewById(R.id.winddirectionbutt_6);
        indicatorbutt_6 = (Spinner) findViewById(R.id.indicatorbutt_6);
        defaultbutt_6 = (Button)findViewById(R.id.defaultbutt_6);

        showthischeck_6 =(Button)findViewById(R.id.showthischeck_6);
        soundcheck_6 =(Button)findViewById(R.id.soundcheck_6);

        seekspeed_6 =(SeekBar)findViewById(R.id.seekspeed_6);
        seekintensity_6 =(SeekBar)findViewById(R.id.seekintensity_6);

        typface_6 = Typeface.create("sans-serif-light",Typeface.NORMAL);
        newSettings_6 = false;



        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, items);
        indicatorbutt_6.setAdapter(adapter);
        // The selection is set before the listener is attached.
        indicatorbutt_6.setSelection(p.getWindDirection());
        indicatorbutt_6.setOnItemSelectedListener(spinnerListener_6);


        butt.crView(showthisbutt_6, " Show this on double click", 18, Color.WHITE,Gravity.START|Gravity.CENTER_VERTICAL,rel_6(275),rel_6(35),0,10,0,0,true);
        butt.crView(showthischeck_6, rel_6(28), rel_6(28), 0, 0, 7, 3.5f,true);
        clickListener_6(showthischeck_6);
        setShowthisCheckbox(p.getShowThis());


        butt.crView(soundbutt_6, " Music", 18, Color.WHITE,Gravity.START|Gravity.CENTER_VERTICAL,rel_6(180),rel_6(35),0,10,0,0,true);
        butt.crView(soundcheck_6, rel_6(28), rel_6(28), 0, 0, 7, 3.5f,true);
        clickListener_6(soundcheck_6);
        setSoundcheck_6(p.getSound());



        butt.crView(snowspeedbutt_6, " Snow speed", 18, Color.WHITE, Gravity.START|Gravity.CENTER_VERTICAL, rel_6(300), rel_6(35), 0, 10, 0, 0, true);
        butt.crView(snowintensitybutt_6, " Snow intensity", 18, Color.WHITE, Gravity.START|Gravity.CENTER_VERTICAL, rel_6(300), rel_6(35), 0, 10, 0, 0, true);
        butt.crView(winddirectionbutt_6, " Wind direction", 18, Color.WHITE, Gravity.START|Gravity.CENTER_VERTICAL, rel_6(140), rel_6(35), 0, 10, 0, 0, true);
        butt.crView(defaultbutt_6, "Default values", 18, Color.WHITE, Gravity.CENTER, rel_6(215), rel_6(35), 0, 10, 0, 0, true);
        clickListener_6(defaultbutt_6);

        seekbarlistener(seekspeed_6);
        // The listener is attached first, so when this changes the progress, onProgressChanged
        // stores the value rounded to the nearest of the 51 steps.
        seekspeed_6.setProgress(totacc(p.getSnowSpeed(),0.0002f,0.0030f));

        seekbarlistener(seekintensity_6);
        seekintensity_6.setProgress(totacc(p.getSnowIntensity(),30,210));

        seekBarParamsSpeed();
        spinner_layout();

        runads_6();

    }

    void spinner_layout(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) rel_6(170),
                (int) rel_6(35));
        params.addRule(RelativeLayout.BELOW, R.id.snowintensitybutt_6);
        params.topMargin = (int)rel_6(10);
        params.leftMargin = (int)rel_6(2.5f);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.central_6);
        indicatorbutt_6.setLayoutParams(params);
    }


    void setShowthisCheckbox(boolean val){
        showthischeck_6.setBackgroundResource(val?R.drawable.checkyes_6:R.drawable.checkno_6);
        p.setShowThis(val);
    }

    void setSoundcheck_6(boolean val){
        soundcheck_6.setBackgroundResource(val?R.drawable.checkyes_6:R.drawable.checkno_6);
        p.setSound(val);
    }

    /**
     * Scales a layout size by screen height against a 1920-pixel reference, times 2.8. On a
     * 1920-pixel-tall screen rel_6(35) is 98; on a 1280-pixel one it is 35*2.8*1280/1920 ≈ 65.3.
     */
    float rel_6(float old_values){
        float home_height = 1920;
        float final_value = 1*2.8f*old_values*screenHeight/home_height;
        return(final_value);
    }

    int totacc(float value,float small, float big){
        // Maps small..big linearly onto 0..50 and rounds. A speed of 0.0016 gives
        // 50*0.0014/0.0028 = 25, and an intensity of 120 gives 50*90/180 = 25.
        return Math.round(50*(value - small)/(big - small));
        }

    /**
     * Inverse of totacc. Step 25 gives 25*0.0028/50+0.0002 = 0.0016 for speed and 25*180/50+30 =
     * 120 for intensity.
     */
    float fromtacc(int value,float small, float big){
        return(value*(big - small)/50 + small);
    }

    void seekBarParamsSpeed(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)rel_6(140),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right-aligns the speed bar with its label button and places it below the music row.
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.snowspeedbutt_6);
        params.addRule(RelativeLayout.BELOW, R.id.soundbutt_6);
        params.rightMargin = (int)rel_6(5);
        seekspeed_6.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                (int)rel_6(140),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_RIGHT,R.id.snowintensitybutt_6);
        params2.addRule(RelativeLayout.BELOW, R.id.snowspeedbutt_6);
        params2.rightMargin = (int)rel_6(5);
        seekintensity_6.setLayoutParams(params2);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    void clickListener_6(final View b){
        b.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on touch-down, so the toggle fires before the finger lifts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;

                    case MotionEvent.ACTION_DOWN: {
                        clickAnim_6(v);
                        switch (v.getId()){
                            // Each toggle flips the stored value, and the helper redraws the
                            // checkbox and saves the new state.
                            case R.id.showthischeck_6: setShowthisCheckbox(!p.getShowThis()); newSettings_6=true; break;
                            case R.id.soundcheck_6:     setSoundcheck_6(!p.getSound());newSettings_6=true; break;
                            case R.id.defaultbutt_6:
                                setShowthisCheckbox(true);
                                // Resets only the show flag, wind direction, speed and intensity;
                                // the sound setting keeps its value.
                                p.setWindDirection(3);indicatorbutt_6.setSelection(p.getWindDirection());
                                seekspeed_6.setProgress(totacc(0.0016f,0.0002f,0.0030f));
                                seekintensity_6.setProgress(totacc(120f,30f,210f));
                                p.setSnowSpeed(0.0016f);p.setSnowIntensity(120);break;
                        }

                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void clickAnim_6(View but){
        but.clearAnimation();
        AnimatorSet animUpDown = new AnimatorSet();
        AnimatorSet animDown = new AnimatorSet();
        AnimatorSet animUp = new AnimatorSet();
        // Shrinks the view to 75% at once, then restores full size after a 50 ms delay, giving a
        // brief press effect.
        animDown.playTogether(
                ObjectAnimator.ofFloat(but, "scaleX", .75f),
                ObjectAnimator.ofFloat(but, "scaleY", .75f)
        );
        animDown.setDuration(0);
        animUp.playTogether(
                ObjectAnimator.ofFloat(but, "scaleX", 1f),
                ObjectAnimator.ofFloat(but, "scaleY", 1f)
        );
        animUp.setDuration(0);animUp.setStartDelay(50);
        animUpDown.playSequentially(animDown,animUp);
        animUpDown.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        snowintensitybutt_6.setBackground(null);
        snowspeedbutt_6.setBackground(null);
        winddirectionbutt_6.setBackground(null);
        defaultbutt_6.setBackground(null);
        System.gc();
    }

    void runads_6(){
        justgooglead();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        float newHeight = rel_6(30);
        // Derives one vertical scale that makes the speed bar look rel_6(30) tall, and applies the
        // same scale to the intensity bar as well. getHeight returns the unscaled layout height,
        // so repeated focus changes give the same result.
        float sc = newHeight/(float)seekspeed_6.getHeight();
        RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) seekspeed_6.getLayoutParams();
        // Scaling about the view's centre pulls the visible top down by half the lost height, so
        // that amount is taken off the margin. For example, height 60 and a target of 30 give sc
        // 0.5 and a margin of rel_6(13) - 15.
        newLayoutParams.topMargin = (int)( rel_6(13) - 0.5f*(float)seekspeed_6.getHeight()*(1-sc) );
        seekspeed_6.setLayoutParams(newLayoutParams);
        seekspeed_6.setScaleY(sc);

        RelativeLayout.LayoutParams newLayoutParams2 = (RelativeLayout.LayoutParams) seekintensity_6.getLayoutParams();
        newLayoutParams2.topMargin = (int)( rel_6(13) - 0.5f*(float)seekintensity_6.getHeight()*(1-sc) );
        seekintensity_6.setLayoutParams(newLayoutParams2);
        seekintensity_6.setScaleY(sc);
    }

    private AdapterView.OnItemSelectedListener spinnerListener_6 = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Restyles the selected item's view on each selection, including the one the spinner
            // reports for its first layout.
            TextView textView = (TextView) view;
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rel_6(15));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(typface_6, Typeface.NORMAL);
            switch (parent.getId()) {
                case R.id.indicatorbutt_6:
                    // Stores the position directly, as an index into items.
                    p.setWindDirection(position);
                    newSettings_6=true;
                    break;
            }
            }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    void seekbarlistener(final SeekBar seekbar){
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dispatches on the captured bar rather than the callback argument, which refers
                // to the same view.
                switch (seekbar.getId()){
                    case R.id.seekspeed_6:
                        p.setSnowSpeed(fromtacc(progress,0.0002f,0.0030f));
                        newSettings_6=true;
                        break;
                    case R.id.seekintensity_6:
                        // The cast truncates: step 1 gives 30+3.6 = 33.6, stored as 33.
                        p.setSnowIntensity((int)fromtacc(progress,30,210));
                        newSettings_6=true;
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void justgooglead(){
        // Sends a default AdRequest to the native ad view placed in the layout.
        NativeExpressAdView nad = (NativeExpressAdView) findViewById(R.id.googleAdView_prefs_6);
        AdRequest adRequest = new AdRequest.Builder().build();
        nad.loadAd(adRequest);
    }

}
