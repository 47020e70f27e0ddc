/*
 * Shows a full-screen prompt whose content depends on a state stored in PrefClass_6. State 0 asks
 * whether the user enjoys the app. State 1 asks the same and also shows the promoted image in
 * Begini_6.bit. State 2 shows only that image with an offer to open it. onCreate reads the state,
 * fills the texts, then sizes the views from the screen height. Presses on the two buttons or the
 * image rewrite the stored state, may open a store listing, and finish with result code 123.
 */
package com.elsalin.snow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

@SuppressLint("InlinedApi")
public class Rate_us_6 extends Activity {
					
	/**
	 * Gives the anonymous touch listener this Activity to start intents from.
	 */
	private Activity thisactivity = this;
	/**
	 * Filled in onCreate; only heightPixels is used, so every size from topx and dptoh follows the
	 * screen height in pixels, not its density.
	 */
	private DisplayMetrics metrics	= new DisplayMetrics();
	
	private float screenHeight;
	/**
	 * Stays 0 while the first question is shown and becomes 1 once a positive press has swapped in
	 * the rating question, so the next positive press opens the store.
	 */
	private int q_count_6 = 0;
	/**
	 * Local copy of the stored state (0, 1 or 2 here); the touch handler branches on it and
	 * setlayout uses it for margins and image sizing.
	 */
	private int state;
	
	private PrefClass_6 prefs = new PrefClass_6(this);
	private Typeface typface;
	private Animation zoombutton_6;
	private TextView comment, line_6, question_6;
	private Button negative_6, positive_6;
	private ImageView exitad_6;
	
		
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.rate_us_6);
         
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Called before getStato and picReady are read below.
        prefs.start();
        
        screenHeight = metrics.heightPixels;
        
        typface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    	zoombutton_6 = AnimationUtils.loadAnimation(this, R.anim.zoombuttonka2_6);
    	
        comment = (TextView)findViewById(R.id.comment_6);
        line_6 = (TextView)findViewById(R.id.line_6);
        question_6 = (TextView)findViewById(R.id.question_6);
        
        negative_6 = (Button)findViewById(R.id.negative_6);
        positive_6 = (Button)findViewById(R.id.positive_6);
        
        exitad_6 = (ImageView)findViewById(R.id.exit_ad_6);
        
        // Both buttons get listeners in every state, while the image gets one only in stato1 or
        // stato2, so in state 0 it is hidden and not tappable.
        zoomOutEffect(negative_6);
		zoomOutEffect(positive_6);

    	if(getApplicationContext() != null){ // se is possibile 
        	state = prefs.getStato();
        	// State 0 is shown whether or not picReady is true.
        	if(state == 0){                           
        		stato0();
        	}
        	// States 1 and 2 display Begini_6.bit, so without a ready picture the screen falls
        	// back to state 0; only the field changes, not the stored value.
        	if(prefs.picReady()){
        		if(state == 1){
        			stato1();
        		}
        		if(state == 2){
        			stato2();
        		}
        	}else{
        		state = 0;
        		stato0();
        	}
        	// Runs after state is final because the layout reads it.
        	setlayout(); 
    	}else{
    		finish();
    	}
    } // fine on create
    
   
    /**
     * Leaves only the question and the two buttons visible.
     */
    void stato0(){
    	setText_6(question_6, topx(22), Color.WHITE, "Enjoying "+getString(R.string.app_name)+"?");
    	setText_6(negative_6, topx(22), Color.WHITE, "Not really");
    	setText_6(positive_6, topx(22), Color.BLACK, "Yes!");
    	line_6.setVisibility(View.GONE);
    	exitad_6.setVisibility(View.GONE);
    	comment.setVisibility(View.GONE);
    }
    
    /**
     * Shows the enjoy question and buttons plus the promoted image with a caption, and makes the
     * image tappable.
     */
    void stato1(){
    	setText_6(question_6, topx(22), Color.WHITE, "Enjoying "+getString(R.string.app_name)+"?");
    	setText_6(negative_6, topx(22), Color.WHITE, "Not really");
    	setText_6(positive_6, topx(22), Color.BLACK, "Yes!");
    	exitad_6.setImageBitmap(Begini_6.bit);    	
    	zoomOutEffect(exitad_6);
    	setText_6(comment, topx(25), Color.WHITE, "Check also our last creation...");
    }
    
    /**
     * Hides the question and line, so the buttons now accept or decline the promoted app.
     */
    void stato2(){
    	line_6.setVisibility(View.GONE);
    	question_6.setVisibility(View.GONE);
    	exitad_6.setImageBitmap(Begini_6.bit);
    	zoomOutEffect(exitad_6);
    	setText_6(comment, topx(23), Color.WHITE, "Our beautiful last creation...");
    	setText_6(negative_6, topx(22), Color.WHITE, "No, thanks");
    	setText_6(positive_6, topx(22), Color.BLACK, "Check it!");
    }
    
    /**
     * Replaces the layout file's sizes with values scaled from the screen height by dptoh.
     */
    void setlayout(){
    	LayoutParams lp_comment = (RelativeLayout.LayoutParams)comment.getLayoutParams();
    	lp_comment.width = dptoh(300);
    	lp_comment.height = LayoutParams.WRAP_CONTENT;
    	lp_comment.topMargin = dptoh(18);
    	comment.setLayoutParams(lp_comment);
    	
    	// The image is sized only when it is shown; prefs width and height are in the same
    	// 640-unit scale as the other dptoh inputs.
    	if(state == 1 || state == 2){
    		LayoutParams lp_exitad = (RelativeLayout.LayoutParams)exitad_6.getLayoutParams();
        	lp_exitad.width = dptoh(prefs.getWidth());
        	lp_exitad.height = dptoh(prefs.getHeight());
        	lp_exitad.topMargin = dptoh(18);
        	exitad_6.setLayoutParams(lp_exitad);
    	}
    	
    	LayoutParams lp_line_6 = (RelativeLayout.LayoutParams)line_6.getLayoutParams();
    	lp_line_6.width = LayoutParams.MATCH_PARENT;
    	lp_line_6.height = dptoh(3);
    	lp_line_6.topMargin = dptoh(35);
    	line_6.setLayoutParams(lp_line_6);
    	
    	LayoutParams lp_question_6 = (RelativeLayout.LayoutParams)question_6.getLayoutParams();
    	lp_question_6.width = dptoh(300);
    	lp_question_6.height = LayoutParams.WRAP_CONTENT;
    	// The question gets a larger top margin when the image is shown.
    	lp_question_6.topMargin = ((state == 1 || state == 2) ? dptoh(70) : dptoh(5));
    	question_6.setLayoutParams(lp_question_6);
    	
    	LayoutParams lp_negative = (RelativeLayout.LayoutParams)negative_6.getLayoutParams();
    	lp_negative.width = dptoh(130);
    	lp_negative.height = dptoh(36);
    	// In state 2 the question is gone, so the buttons get a larger top margin.
    	lp_negative.topMargin = (state == 2) ? dptoh(40) : dptoh(18);
    	lp_negative.rightMargin = dptoh(22);
    	negative_6.setLayoutParams(lp_negative);
    	
    	LayoutParams lp_positive = (RelativeLayout.LayoutParams)positive_6.getLayoutParams();
    	lp_positive.width = dptoh(130);
    	lp_positive.height = dptoh(36);
    	lp_positive.topMargin = (state == 2) ? dptoh(40) : dptoh(18);
    	lp_positive.leftMargin = dptoh(22);
    	positive_6.setLayoutParams(lp_positive);
    }
    
	/**
	 * Text size in pixels, scaled against a 1920-pixel-tall screen. For example, at screenHeight
	 * 1920, topx(22) = 2.8*22 = 61.6 px; at 1280 it is about 41.1 px.
	 */
	float topx(float old_values){
		return (2.8f*old_values*screenHeight/1920);
	}
	
	/**
	 * Treats the screen as 640 units tall and truncates toward zero. For example, at screenHeight
	 * 1920, dptoh(300) = 900 and dptoh(36) = 108.
	 */
	int dptoh(float dp) {				
		return (int) (screenHeight*dp/640);	
	}
    
    /**
     * Reveals the question and both buttons again and replays the shared zoom animation on each,
     * after their texts have been swapped.
     */
    void filloanim(){
    	question_6.setVisibility(View.VISIBLE);
		positive_6.setVisibility(View.VISIBLE);
		negative_6.setVisibility(View.VISIBLE);
		question_6.startAnimation(zoombutton_6);
		positive_6.startAnimation(zoombutton_6);
		negative_6.startAnimation(zoombutton_6);
    }
    
    /**
     * Hides the views before their texts change so that filloanim reveals only the new texts.
     */
    void setInvisible(){
    	question_6.setVisibility(View.GONE);
		positive_6.setVisibility(View.GONE);
		negative_6.setVisibility(View.GONE);
    }
    
    @SuppressLint("ClickableViewAccessibility")
	void zoomOutEffect(final View button){
		// Acts on ACTION_DOWN rather than on release; it returns false, so the view's own touch
		// handling still runs.
		button.setOnTouchListener(new View.OnTouchListener(){@Override public boolean onTouch(View v, MotionEvent event) {
    	    	switch (event.getAction()) {
    	    	case MotionEvent.ACTION_DOWN: {
    	    	clickEffectdown_6(v);
    	    	switch(v.getId()){
        	    case R.id.exit_ad_6:{
            		// Image press: marks the prompt ignored, stores state 3, and opens the
            		// promoted package's listing in the store app, or in a browser if no store app
            		// handles the market URI.
            		prefs.setIgnore(true);
            		prefs.setStato(3);
            		try {
        				thisactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+prefs.getAdPackage())));
        				} catch (android.content.ActivityNotFoundException anfe) {
        					openBrowser_6(thisactivity,"https://play.google.com/store/apps/details?id="+prefs.getAdPackage());
        				}
            		setResult(123);
            	  	finish();
            	  	break;
            		  }
        	    case R.id.negative_6: {
            		// Negative press moves the stored state from 0 to 3, from 1 to 2 and from 2 to
            		// 0; any other state leaves the screen open.
            		prefs.setIgnore(true);
            		switch(state){
            		 case 0:{
            			 prefs.setStato(3);
            			 setResult(123);
                		 finish();
                		 break;
            		 	   }
            		 case 1:{ 
            			 prefs.setStato(2);
            			 setResult(123);
                		 finish();
                		 break;
            			}
            		 case 2:{
            			 prefs.setStato(0);
            			 setResult(123);
                		 finish();
                		 break;
            		 	   }
            		 default:{
            			 break;
            		 	     }
            		}
            		break;
            		  }
        	    case R.id.positive_6: {
        	    	prefs.setIgnore(true);
        	    	switch(state){
                		 case 0:{
                			 // The ==1 test comes before the ==0 test, so a first press only sets
                			 // q_count_6 to 1. If the tests were swapped, a single press would do
                			 // both and open the store at once.
                			 if(q_count_6 == 1){
                				 prefs.setStato(3);
                				 try {
                	 				thisactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+thisactivity.getPackageName())));
                					} catch (android.content.ActivityNotFoundException anfe) {
                						openBrowser_6(thisactivity,"https://play.google.com/store/apps/details?id="+thisactivity.getPackageName());
                					}
                				  setResult(123);  
                				  finish();             		 
                			 }
                			 if(q_count_6 == 0){
                				 q_count_6 = 1;
                				 setInvisible();
                				 setText_6(question_6, topx(22), Color.WHITE, "");
                				 setText_6(question_6, topx(22), Color.WHITE, "Would you mind rating "+getString(R.string.app_name)+"?");
                				 setText_6(negative_6, topx(22), Color.WHITE, "No, thanks");
                				 setText_6(positive_6, topx(22), Color.BLACK, "Sure, I'll rate");
                				 filloanim();
                			 }
                   		 	    break; 
                		 	   }
                		 // Same two-step flow as state 0, but confirming stores 2, so the next
                		 // showing offers only the promoted app.
                		 case 1:{ 
                			 if(q_count_6 == 1){
                				 prefs.setStato(2);
                				 try {
                	 				thisactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+thisactivity.getPackageName())));
                					} catch (android.content.ActivityNotFoundException anfe) {
                						openBrowser_6(thisactivity,"https://play.google.com/store/apps/details?id="+thisactivity.getPackageName());
                					}
                				  setResult(123);
                				 finish();              		 
                			 }
                			 if(q_count_6 == 0){
                				 q_count_6 = 1;
                				 setInvisible();
                				 setText_6(question_6, topx(22), Color.WHITE, "");
                				 setText_6(question_6, topx(22), Color.WHITE, "Would you mind rating "+getString(R.string.app_name)+"?");
                				 setText_6(negative_6, topx(22), Color.WHITE, "No, thanks");
                				 setText_6(positive_6, topx(22), Color.BLACK, "Sure, I'll rate");
                				 filloanim();
                			 }
                   		 	    break;
                			}
                		 case 2:{
                			 // Positive press in state 2 opens the promoted package's listing and
                			 // stores 3.
                			 prefs.setStato(3);
                			 try {
               	 				thisactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+prefs.getAdPackage())));
               					} catch (android.content.ActivityNotFoundException anfe) {
               						openBrowser_6(thisactivity,"https://play.google.com/store/apps/details?id="+prefs.getAdPackage());
               					}
            				setResult(123);
            				finish();     	 	   
            			    break;
                		 	   }
                		 default:{
                			 break;
                		 	     }
                		}
                		break;
                		  }
    	    	}
    	    	}  
    	    }  
    		return false;
    }}); 
    }
    
    /**
     * Starts the intent only when some activity can resolve the URL; otherwise it does nothing and
     * reports nothing.
     */
    public static void openBrowser_6(Context context, String url) {
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    if (intent.resolveActivity(context.getPackageManager()) != null) {
	        context.startActivity(intent);
	    }
	}
    
    /**
     * clearAnimation stops any running zoom from filloanim; the view then snaps to 75% scale and
     * returns to full size after a 50 ms delay.
     */
    void clickEffectdown_6(View but) {
    	but.clearAnimation();
    	AnimatorSet downUp = new AnimatorSet();
    	AnimatorSet down = new AnimatorSet();
    	AnimatorSet up = new AnimatorSet();
    	down.playTogether(ObjectAnimator.ofFloat(but,"scaleX", 0.75f), ObjectAnimator.ofFloat(but,"scaleY", 0.75f));
    	down.setDuration(0);		
    	up.playTogether(ObjectAnimator.ofFloat(but,"scaleX", 1f), ObjectAnimator.ofFloat(but,"scaleY", 1f));
    	up.setDuration(0);
    	up.setStartDelay(50);
    	downUp.playSequentially(down,up);
    	downUp.start(); 		    	
    } // fine animation
    
	/**
	 * Size is taken as raw pixels, which is why callers pass topx values.
	 */
	void setText_6(TextView text, float size,int color, String string){
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		text.setText(string);
		text.setTextColor(color);
		text.setGravity(Gravity.CENTER);
		text.setTypeface(typface, Typeface.NORMAL);
	}
	
    @Override
    public void onBackPressed() {  
    	// Drops the image reference and returns the same result code 123 as the button paths.
    	exitad_6.setImageDrawable(null);
    	System.gc();
    	setResult(123);
    	finish();
      	super.onBackPressed();
    }
    
}
