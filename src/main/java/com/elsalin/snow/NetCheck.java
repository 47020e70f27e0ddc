/*
 * Fetches a text config from a URL on an AsyncTask and parses its space-separated entries into
 * PrefClass_6. execute() starts SiteControl: doInBackground reads the whole page, and
 * onPostExecute parses it on the main thread. UNIF entries are read first and snw06 entries after,
 * so an snw06 entry overwrites them. Unless the ignore flag is set, stato takes the latest control
 * number. A stato of 1 or 2 starts download_pic, which stores the image in Begini_6.bit and
 * records success or failure in the pic state.
 */
package com.elsalin.snow;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang3.StringEscapeUtils;

public class NetCheck extends ContextWrapper {
    private PrefClass_6 prefs;

    /**
     * Builds its own PrefClass_6 on this wrapper rather than using the caller's instance.
     */
    public NetCheck(Context base) {
        super(base);
        prefs=new PrefClass_6(this);
    }

    /**
     * Each call builds a new SiteControl, because an AsyncTask instance can be executed only once.
     */
    public void execute(String[] web) {
        prefs.start();
        SiteControl check = new SiteControl();
        check.execute(web);
    }

    /**
     * Lines are joined with no separator, so "a b" followed by "c" becomes "a bc". Any exception
     * returns "HIC", a single token that sends onPostExecute to its failure branch.
     */
    private static String getUrlSource(String url) {
        try {
            URL localUrl = new URL(url);
            URLConnection conn = localUrl.openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()))) {

                StringBuilder ma = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    ma.append(line);
                }

                return ma.toString();
            }
        } catch (Exception e) {

            return "HIC";
        }
    }


    public class SiteControl extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... myurl) {

            return NetCheck.getUrlSource(myurl[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Needs at least one space in the page. A one-token result such as "HIC" sets the site
            // state to false.
            String[] splitS = result.split(" ");
            int old_ctrl_nr_6=prefs.getControlNr();

            if (splitS.length > 1) {
                prefs.setSiteState( true);
                // entry: marker, control number, photo url, package, width, height, store name words up to "fine"
                for(int i=0;i<splitS.length;i++) {
                    // matches compares the whole token. Every matching marker is read in turn, so
                    // the last UNIF entry wins within this loop.
                    if(splitS[i].matches("UNIF")){

                        readEntry(splitS, i);

                    }
                }
                for(int i=0;i<splitS.length;i++) {

                    if(splitS[i].matches("snw06")){



                        readEntry(splitS, i);

                    }
                }

                // Clears the ignore flag only when the control number changed and is not 0. For
                // example, old 2 and new 3 clears the flag, and stato then becomes 3.
                if((old_ctrl_nr_6!=prefs.getControlNr())&&(prefs.getControlNr()!=0)){prefs.setIgnore(false);}

                if(!prefs.getIgnore()){
                    prefs.setStato(prefs.getControlNr());
                }


                // Only states 1 and 2 fetch the image. State 3 is also the value that stops
                // Begini_6 from showing the rating screen.
                if((prefs.getStato()==1)||(prefs.getStato()==2)){

                    download_pic();


                }

            } else {
                prefs.setSiteState(false);
            }
        }

        /**
         * Reads six fixed tokens after the marker: number, photo URL, package, width, height. It
         * then reads a name of up to nine words that stops at "fine". The bounds check and the
         * number parsing both come before any write, so a short or non-numeric entry changes
         * nothing. For example, "UNIF 2 pic pkg 300 250 Snow Team fine" stores control 2, size
         * 300x250 and name "Snow Team " with a trailing space, after HTML entity unescaping.
         */
        private void readEntry(String[] splitS, int i) {
            if (i + 5 >= splitS.length) return;
            int controlNr, width, height;
            try {
                controlNr = Integer.parseInt(splitS[i+1]);
                width = Integer.parseInt(splitS[i + 4]);
                height = Integer.parseInt(splitS[i+5]);
            } catch (NumberFormatException e) {
                return;
            }
            prefs.setControlNr(controlNr);
            prefs.setAdPhoto(splitS[i+2]);
            prefs.setAdPackage(splitS[i+3]);
            prefs.setWidth(width);
            prefs.setHeght(height);
            String nam="";
            for(int j=6;j<15 && i+j<splitS.length;j++){
                if(splitS[i+j].matches("fine"))break;
                else {nam+=splitS[i+j]+" ";}
            }
            prefs.setStoreName(StringEscapeUtils.unescapeHtml3(nam));
        }
    }


    /**
     * Reinitialises the shared ImageLoader and loads the photo asynchronously, without memory or
     * disk caching, in RGB_565. Success stores the bitmap in Begini_6.bit and sets the pic state
     * to true. Failure or cancellation sets it to false.
     */
    void download_pic(){
        if (ImageLoader.getInstance().isInited()){ImageLoader.getInstance().destroy();}
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(204800) // 200 kB
                .memoryCacheSizePercentage(13)

                .build();
        ImageLoader.getInstance().init(config);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().loadImage(prefs.getAdPhoto(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                prefs.setPicState(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Begini_6.bit=loadedImage;
                prefs.setPicState(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                prefs.setPicState(false);
            }
        });




    }



}
