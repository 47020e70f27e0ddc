/*
 * Draws an animated live-wallpaper scene with libGDX and can play looping music through Android's
 * MediaPlayer. The scene is a full-screen background, four rising puffs drawn at two anchor
 * points, flickering light sprites (with faded copies below them in portrait) and three layers of
 * moving snow. setquantities loads every texture and derives sizes, positions and per-frame
 * velocities from the screen size and the values read from PrefClass_6; render then advances and
 * draws everything each frame. When Preference_6.newSettings_6 is set or the surface size changes,
 * disposeAll runs first and setquantities rebuilds. A double tap opens Preference_6.
 */
package com.elsalin.snow;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Random;

public class Snow_6 implements Screen, InputProcessor
{
    private Random r;
    private SpriteBatch batch; 
	Game game;
	private Context cc;
	private PrefClass_6 p;
	
    private Sprite tymi_6,drita_6,snow1_6,snow2_6,snow3_6,back_6, drita_vogel_6,drita_vogel2_6,pasqyrim_6,pasqyrim2_6,pasqyrim_drita_6;
	private int W,H, nr_snow_6;    
	private long t0,t1;
	
    private boolean showthis_6, sound_6, landscape_6;
	/**
	 * Static, so one player outlives any single instance of this screen; render creates it lazily
	 * and setquantities releases it when sound is off.
	 */
	static MediaPlayer music_6=null;
	
	
   	/**
   	 * alfa_tymi_6 only fixes the length, four, of y_tym_6 and scale_tymi_6; each three-slot array
   	 * holds one value per snow layer, index 0 smallest to 2 largest.
   	 */
   	private float
		c1,c2,c3,c4,c5,c6,  
	    qx_tymi_6,qy_tymi_6,        
	    alfa_tymi_6[]={1,1,1,1}, 
	    y_tym_6[]=new float[alfa_tymi_6.length],
	    scale_tymi_6[]=new float[alfa_tymi_6.length],
	    snow_vel_6[][]=new float[3][2],
	    dim_6[]=new float[3],
	    left_limit[]=new float[3],
	    right_limit[]=new float[3],
	    down_limit[]=new float[3],
	    down_limit_add[]=new float[3],
	    alfa_dritat_6=1;
	
	/**
	 * Each array is laid out as [axis][particle]: row 0 holds x and row 1 holds y.
	 */
	private float
		snow1_coord_6[][],
		snow2_coord_6[][],
		snow3_coord_6[][],
		coord_dritat[][];
	
	
	/**
	 * 0 while the light alpha is rising, 1 while it is falling.
	 */
	private int
		state_dritat=0;
	
	
	
 public Snow_6(Game game)
 {
	this.game = game;
	r=new Random();
	// Registering here is what lets touchDown receive taps.
	Gdx.input.setInputProcessor(this);

	setquantities();
 }


 private void setquantities() 
	{
	    batch = new SpriteBatch();
	    H=Gdx.graphics.getHeight();
		W=Gdx.graphics.getWidth();
		// A square surface counts as landscape.
		landscape_6=W>=H;
		// The cast throws ClassCastException unless the app runs on the Android live-wallpaper
		// backend.
		cc=((AndroidLiveWallpaper) Gdx.app).getContext();
		p=new PrefClass_6(cc);
		p.start();

		showthis_6=p.getShowThis();
		
		if (!landscape_6)
		{
			back_6=get_sprite("house_port_6.jpg",W*0.5f,H*0.5f,W,H);
			// Each faded copy sits 0.375*H below its light; with H=1920 that is 720 px, and the
			// lights sit at y=0.43*H≈826.
			float dist=-H*0.375f;
			coord_dritat=new float[][]{{0.212f*W,H-0.570f*H},{0.492f*W,H-0.580f*H},{0.612f*W,H-0.580f*H}};	
			
			tymi_6=get_sprite("tymi_6.png",0,0,H*0.09f,H*0.18f);
			drita_6=get_sprite("drita_6.png",coord_dritat[0][0],coord_dritat[0][1],0.18f*H,0.16f*H);
			drita_vogel_6=get_sprite("drita_vogel_6.png",coord_dritat[1][0],coord_dritat[1][1],0.07f*H,0.16f*H);
			drita_vogel2_6=get_sprite("drita_vogel_6.png",coord_dritat[2][0],coord_dritat[2][1],0.06f*H,0.16f*H);
			pasqyrim_drita_6=get_sprite("pasqyrim_drita_6.png",coord_dritat[0][0],coord_dritat[0][1]+dist,0.18f*H,0.16f*H);
			pasqyrim_6=get_sprite("pasqyrim_6.png",coord_dritat[1][0],coord_dritat[1][1]+dist,0.07f*H,0.16f*H);
			pasqyrim2_6=get_sprite("pasqyrim_6.png",coord_dritat[2][0],coord_dritat[2][1]+dist,0.06f*H,0.16f*H);
		}
		else
		{
			// Landscape loads no faded copies; dritat draws those only in its portrait branch.
			back_6=get_sprite("house_land_6.jpg",W*0.5f,H*0.5f,W,H);
			tymi_6=get_sprite("tymi_6.png",0,0,W*0.065f,W*0.13f);
			drita_6=get_sprite("drita_6.png",W*0.290f,H-0.600f*H,0.22f*H,0.160f*H);
			drita_vogel_6=get_sprite("drita_vogel_6.png",W*0.435f,H-0.610f*H,0.08f*H,0.17f*H);
			drita_vogel2_6=get_sprite("drita_vogel_6.png",W*0.495f,H-0.610f*H,0.07f*H,0.17f*H);
		}
		
		sound_6=p.getSound();
		// Releasing and nulling the player keeps render from starting it again.
		if (!sound_6 && music_6!=null)
		{
			music_6.release();
			music_6=null;
		}
		nr_snow_6=p.getSnowIntensity();
		
		snow1_coord_6=new float[2][nr_snow_6];
		snow2_coord_6=new float[2][nr_snow_6];
		// The large layer gets 30% of the count, truncated (100 gives 30, 7 gives 2); render and
		// the fill loop use the same expression so the counts agree.
		snow3_coord_6=new float[2][(int) (nr_snow_6*0.3f)];
		
		// Flake sizes are 0.5%, 0.9% and 1.5% of H; with H=1920 that is 9.6, 17.28 and 28.8 px.
		dim_6[0]=H*0.005f;
		dim_6[1]=H*0.009f;
		dim_6[2]=H*0.015f;
	
		snow1_6=get_sprite("snow_6.png",0,0,dim_6[0],dim_6[0]);
		snow2_6=get_sprite("snow_6.png",0,0,dim_6[1],dim_6[1]);
		snow3_6=get_sprite("snow_6.png",0,0,dim_6[2],dim_6[2]);
				
		// A centred origin makes the setScale in tym_effect_6 grow the puff around its middle.
		qx_tymi_6=tymi_6.getWidth()*0.5f;
		qy_tymi_6=tymi_6.getHeight()*0.5f;
		tymi_6.setOrigin(qx_tymi_6,qy_tymi_6);
		drita_6.setOrigin(drita_6.getWidth()*0.5f, drita_6.getHeight()*0.5f);
		drita_vogel_6.setOrigin(drita_vogel_6.getWidth()*0.5f, drita_vogel_6.getHeight()*0.5f);
		drita_vogel2_6.setOrigin(drita_vogel2_6.getWidth()*0.5f, drita_vogel2_6.getHeight()*0.5f);
		
		if (!landscape_6)
		{
			c1=W*0.675f;
			c2=H*0.630f;
			c3=W*0.300f;
			c4=H*0.750f;
		}
		else
		{
			c1=W*0.535f;
			c2=H-H*0.332f;
			c3=W*0.340f;
			c4=H-H*0.182f;
		}
		// With H=1920, puffs rise 0.48 px per frame and start 38.4 px apart (0, 38.4, 76.8,
		// 115.2).
		c5=H*0.00025f;
		float intertym=H*0.020f;
		for (int i=0;i<y_tym_6.length;i++) {y_tym_6[i]=i*intertym;}
		for (int i=0;i<y_tym_6.length;i++) {scale_tymi_6[i]=0;}

		
		for(int i=0;i<3;i++)
			{
				// A flake wraps once it is two diameters past either side or one diameter below
				// the bottom; down_limit_add moves it back just above the top.
				right_limit[i]=W+2*dim_6[i];
				left_limit[i]=-2*dim_6[i];
				down_limit[i]=-dim_6[i];
				down_limit_add[i]=H+dim_6[i];
			}
			
		for(int i=0;i<nr_snow_6;i++) 
			{ 
				// Random.nextInt throws IllegalArgumentException if W or H is zero.
				snow1_coord_6[0][i]=r.nextInt(W);
				snow1_coord_6[1][i]=r.nextInt(H);	
				snow2_coord_6[0][i]=r.nextInt(W);
				snow2_coord_6[1][i]=r.nextInt(H);
			}
		
		for(int i=0;i<(int) (nr_snow_6*0.3f);i++) 
		{ 
			snow3_coord_6[0][i]=r.nextInt(W);
			snow3_coord_6[1][i]=r.nextInt(H);
		}
		
		// Column 0 is the x step added per frame and column 1 the y step subtracted. Cases 0–2
		// move left and 3–4 move right. Each larger layer drifts less sideways (×0.8333, ×0.416)
		// and falls faster (×1.416, ×1.833, ×2.5). Case 0 cuts the sideways step to a tenth but
		// multiplies by 10 so the fall matches case 1. With H=1920 and speed 0.001, case 1 gives
		// layer 0 x=-1.92 and y=2.72 px per frame. Any other value leaves snow_vel_6 unchanged,
		// which is all zeros on the first call.
		switch (p.getWindDirection())
		{
			case 0:
			{	
				snow_vel_6[0][0]=-0.100f*H*p.getSnowSpeed();
				snow_vel_6[0][1]=-10*snow_vel_6[0][0]*1.416f;
				snow_vel_6[1][0]= snow_vel_6[0][0]*0.8333f;
				snow_vel_6[1][1]=-10*snow_vel_6[0][0]*1.833f;
				snow_vel_6[2][0]= snow_vel_6[0][0]*0.416f;
				snow_vel_6[2][1]=-10*snow_vel_6[0][0]*2.5f;
			}
			break;
			
			case 1:
			{
				snow_vel_6[0][0]=-H*p.getSnowSpeed();
				snow_vel_6[0][1]=-snow_vel_6[0][0]*1.416f;
				snow_vel_6[1][0]= snow_vel_6[0][0]*0.8333f;
				snow_vel_6[1][1]=-snow_vel_6[0][0]*1.833f;
				snow_vel_6[2][0]= snow_vel_6[0][0]*0.416f;
				snow_vel_6[2][1]=-snow_vel_6[0][0]*2.5f;
			}
			break;
			
			case 2:
			{			
				snow_vel_6[0][0]=H*-3*p.getSnowSpeed(); 
				snow_vel_6[0][1]=-0.4f*snow_vel_6[0][0]*1.416f;
				snow_vel_6[1][0]=snow_vel_6[0][0]*0.8333f; 
				snow_vel_6[1][1]=-0.4f*snow_vel_6[0][0]*1.833f;
				snow_vel_6[2][0]=snow_vel_6[0][0]*0.416f;
				snow_vel_6[2][1]=-0.4f*snow_vel_6[0][0]*2.5f;
			}
			break;																							
			
			case 3:
			{																															
				snow_vel_6[0][0]=H*p.getSnowSpeed(); 
				snow_vel_6[0][1]=snow_vel_6[0][0]*1.416f;
				snow_vel_6[1][0]= snow_vel_6[0][0]*0.8333f; 
				snow_vel_6[1][1]= snow_vel_6[0][0]*1.833f;
				snow_vel_6[2][0]= snow_vel_6[0][0]*0.416f;
				snow_vel_6[2][1]= snow_vel_6[0][0]*2.5f;
			}
			break;

			case 4:
			{	
				snow_vel_6[0][0]=H*3*p.getSnowSpeed();
				snow_vel_6[0][1]=0.4f*snow_vel_6[0][0]*1.416f;
				snow_vel_6[1][0]= snow_vel_6[0][0]*0.8333f;
				snow_vel_6[1][1]=0.4f*snow_vel_6[0][0]*1.833f;
				snow_vel_6[2][0]= snow_vel_6[0][0]*0.416f;
				snow_vel_6[2][1]=0.4f*snow_vel_6[0][0]*2.5f;
			}
			break;	
			
		}
	    System.gc();
}		

 /**
  * Each call loads its own Texture, even for a file loaded before, so every sprite owns exactly
  * one texture for disposeAll. The bounds are centred on cx,cy, so the background at (W/2,H/2)
  * with size W×H covers the screen.
  */
 private Sprite get_sprite(String tex_name,float cx,float cy,float w,float h)
 {
	Texture actorTexture = new Texture(Gdx.files.internal(tex_name));
	actorTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	Sprite sprite = new Sprite(actorTexture);
	sprite.setBounds(cx-w*0.5f, cy-h*0.5f, w, h);
	return sprite;
 } 

 private void pauseMusic() 
 { 
  if(music_6!=null && music_6.isPlaying())
  {
  	  music_6.pause();
  }
 }
 
 @Override
 public void hide() 
 {
 }

 @Override
 public void pause() 
 {
 }

 @Override
 public void render(float delta) 
 {
 // The check runs before drawing so this frame already uses the rebuilt resources.
 if(Preference_6.newSettings_6)
 {
		disposeAll();
		setquantities();
		Preference_6.newSettings_6=false;
 }
   Gdx.gl.glViewport(0,0,W, H);
   Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_COLOR_BUFFER_BIT);
   Gdx.gl.glClearColor(0, 0, 0, 0);
   batch.begin();
   // The background is drawn opaque because it covers the whole screen; blending comes back on for
   // the alpha of everything drawn later, in back-to-front order.
   batch.disableBlending();
   back_6.draw(batch);  
   batch.enableBlending();
   tym_effect_6(batch,c1,c2,c3,c4);   
   dritat(batch);
   snow_6(batch,snow1_6,nr_snow_6,snow1_coord_6,0);
   snow_6(batch,snow2_6,nr_snow_6,snow2_coord_6,1);
   snow_6(batch,snow3_6,(int)(nr_snow_6*0.3f),snow3_coord_6,2);
   batch.end();
   
   if (sound_6)
   {
	 if (music_6==null)
	 { 	
		music_6 = MediaPlayer.create(cc, R.raw.music_6);	
		music_6.start();
	 }
	 else 
	 {
		music_6.start();
	 }		  
	   // Within the last 1000 ms the track jumps back to 0; with duration 60000, position 59200 ≥
	   // 59000 restarts it.
	   int duration=music_6.getDuration();
	   int currentpoint=music_6.getCurrentPosition();
	   if (currentpoint>=duration-(int)(1000)) 
	   {
		  music_6.pause();
		  music_6.seekTo(0);
		  music_6.start();
	   }
   }
 }


private void dritat(SpriteBatch batch) 
{  
	switch(state_dritat)
	{
		case 0: // rise
		{
			// Each frame adds a random step in [0, 0.02). The alpha rises past 0.95, then falls
			// below 0.5, so it stays roughly between 0.5 and 0.97.
			alfa_dritat_6+=r.nextFloat()/50;
			if(alfa_dritat_6>(0.95f)) {state_dritat=1;}
		}
		break;
		case 1: // fall
		{
			alfa_dritat_6-=r.nextFloat()/50;
			if(alfa_dritat_6<(0.5)) {state_dritat=0;}
		}
		break;
	}
	if (landscape_6)
	{
		drita_6.setAlpha(alfa_dritat_6);
		drita_6.draw(batch);
		drita_vogel_6.setAlpha(alfa_dritat_6);
		drita_vogel_6.draw(batch);
		drita_vogel2_6.setAlpha(alfa_dritat_6);
		drita_vogel2_6.draw(batch);		
	}
	else
	{
		drita_6.setAlpha(alfa_dritat_6);
		drita_6.draw(batch);
		// The faded copies use alpha 0.4 lower, about 0.1–0.57.
		pasqyrim_drita_6.setAlpha(alfa_dritat_6-0.4f);
		pasqyrim_drita_6.draw(batch);
		drita_vogel_6.setAlpha(alfa_dritat_6);
		drita_vogel_6.draw(batch);
		pasqyrim_6.setAlpha(alfa_dritat_6-0.4f);
		pasqyrim_6.draw(batch);
		drita_vogel2_6.setAlpha(alfa_dritat_6);
		drita_vogel2_6.draw(batch);	
		pasqyrim2_6.setAlpha(alfa_dritat_6-0.4f);
		pasqyrim2_6.draw(batch);	
	}
 }

private void snow_6(SpriteBatch batch,Sprite snow,int nr_particle
					,float coords[][],int snowindex) 
{
  for(int i=0;i<nr_particle;i++)
  {
	coords[0][i]+= snow_vel_6[snowindex][0];
	coords[1][i]-= snow_vel_6[snowindex][1];
	
	// The checks run in sequence, so one flake can wrap sideways and vertically in the same frame.
	// With W=1080 and dim 9.6, x=-20 passes the left limit of -19.2 and moves to 1079.2.
	if(coords[0][i]> right_limit[snowindex])
	{
		coords[0][i]=-dim_6[snowindex];
    	coords[1][i]=r.nextInt(H);
	}
    if(coords[0][i]<left_limit[snowindex])
	{		
		coords[0][i]+=right_limit[snowindex];
		coords[1][i]=r.nextInt(H);
	}
    if(coords[1][i]< down_limit[snowindex])
    {
    	coords[1][i]+=down_limit_add[snowindex];
    	coords[0][i]=r.nextInt(W);
    }
    
	snow.setPosition(coords[0][i],coords[1][i]);
	snow.draw(batch);
  } 
}

	/**
	 * One sprite serves all four puffs, so position, scale and alpha are set again on each pass.
	 * The position uses y before it grows. translate then shifts the sprite from the first anchor
	 * to the second, and it is drawn there too.
	 */
	private void tym_effect_6(SpriteBatch batch, float c1x, float c1y,float c2x, float c2y) 
	{
		for (int i = 0; i < 4; i++)
		{
			tymi_6.setPosition(c1x, y_tym_6[i] + c1y);
			y_tym_6[i] += c5;
			c6 = 12 * y_tym_6[i] / H;
			tymi_6.setScale(c6, c6);
			// The scale 12*y/H reaches 1 at y≈H/12 and the puff restarts at 0; with H=1920 that is
			// 160 px, about 333 frames.
			if ((1 - c6) < 0.005f)
			{
				y_tym_6[i] = 0;
				tymi_6.setAlpha(0);
			} 
			else
			{
				tymi_6.setAlpha(1 - c6);
			}
			tymi_6.draw(batch);
			tymi_6.translate(c2x-c1x, c2y-c1y);
			tymi_6.draw(batch);
		}

	}
 
	   /**
	    * Only the batch and the textures are freed and the sprites keep their references, so
	    * setquantities must run before the next draw. The null checks cover sprites that were
	    * never created, such as the faded copies in landscape.
	    */
	   private void disposeAll()  
	  {
		if (batch != null) { batch.dispose(); }
		if (back_6 != null) { back_6.getTexture().dispose(); }
		if (tymi_6 != null) { tymi_6.getTexture().dispose(); }
		if (drita_6 != null) { drita_6.getTexture().dispose(); }
		if (drita_vogel_6 != null) { drita_vogel_6.getTexture().dispose(); }
		if (drita_vogel2_6 != null) { drita_vogel2_6.getTexture().dispose(); }
		if (pasqyrim_drita_6 != null) { pasqyrim_drita_6.getTexture().dispose(); }
		if (pasqyrim_6 != null) { pasqyrim_6.getTexture().dispose(); }
		if (pasqyrim2_6 != null) { pasqyrim2_6.getTexture().dispose(); }
		if (snow1_6 != null) {snow1_6.getTexture().dispose();}
		if (snow2_6 != null) {snow2_6.getTexture().dispose(); }
		if (snow3_6 != null) {snow3_6.getTexture().dispose(); }
	  }  
	 
	  @Override 
	  public void dispose()  
	  {
		 disposeAll(); 
	  } 
 
	  @Override
	  public boolean keyDown(int keycode)  
	  {
		 return true; 
	  } 
	   
	  @Override 
	  public void resize(int width, int height)  
	  {		
		 // A rebuild reloads every texture, so it happens only when the size really changes. The
		 // music is paused here, and render starts it again if sound is on.
		 if(width!=W || H!=height)		
			 {		
				pauseMusic();	
				disposeAll(); 	
				H=Gdx.graphics.getHeight();	
				W=Gdx.graphics.getWidth();	
				setquantities();	
				System.gc();	
			 }
	  }
	  
	 @Override 
	 public void resume() 
	 { 
	 } 

	@Override
	public void show() {
	}
	
    @Override
    public boolean keyTyped(char character) {
        return false;
    }
    
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }
    
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }
    
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
    
    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
    	
		// t0 starts at 0, so the first tap never counts as a double tap. Setting t0 to -1 after
		// opening stops a third quick tap from opening the activity again. Returning false leaves
		// the event unconsumed.
		t1 = System.currentTimeMillis();
		if (t1 - t0 < 250 && showthis_6) 
		{
			Intent i = new Intent();
			i.setClass(cc, Preference_6.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cc.startActivity(i);
			t0=-1;
		} 
		else
		{
				t0 = t1;
		}
        return false;
    }
    
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
    
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

}
