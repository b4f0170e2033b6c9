/*
 * Plays one video stream whose URL and title arrive as the "STREAM" and "TITLE" extras set by the
 * video list screen. onCreate shows the title, loads a banner ad, hands the stream to a VideoView
 * with a MediaController, and shows a progress bar until the video is prepared, when playback
 * starts. The back button just finishes the activity.
 */
package com.renbevan.mugolaris.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renbevan.mugolaris.R;
import com.renbevan.mugolaris.renbevan;

public class PlayerActivity extends Activity {
    VideoView videoview;
    /**
     * urlv and titlev hold the "STREAM" and "TITLE" extras.
     */
    String urlv,titlev;
    TextView title;
    ProgressBar progressBar;
    MediaPlayer mp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Music Player");
        setContentView(R.layout.activity_player);
        title=findViewById(R.id.txtJudul);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // The extras carry the stream URL and title put in the bundle by ItemVideoActivity.klik.
        urlv=extras.getString("STREAM");
        titlev=extras.getString("TITLE");
        title.setText(titlev);
        ImageView keluar = findViewById(R.id.btnBack);
        keluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        loadAd();
        progressBar=findViewById(R.id.progressBar3);
        videoview = findViewById(R.id.VideoView);
        // The spinner stays visible until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        try
        {
            MediaController mediacontroller = new MediaController(this);
            // Anchoring attaches the playback controls to the video view.
            mediacontroller.setAnchorView(videoview);
            Uri video = Uri.parse(urlv);
            videoview.setMediaController(mediacontroller);
            // Setting the URI starts loading the stream asynchronously; the prepared listener
            // below then starts playback.
            videoview.setVideoURI(video);

        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.INVISIBLE);
                // Playback starts only once the stream is prepared.
                videoview.start();
            }
        });
    }
    /**
     * Builds and loads a banner; it goes into the iklanjoss container only after it has loaded,
     * replacing whatever that container held.
     */
    private void loadAd() {
        final AdView adView = new AdView(this);
        adView.setAdUnitId(renbevan.KODE_ADMOB_BANNER);
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener adlistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                ((LinearLayout)findViewById(R.id.iklanjoss)).removeAllViews();
                ((LinearLayout)findViewById(R.id.iklanjoss)).addView(adView);
            }
        };
        adView.setAdListener(adlistener);
    }

}//end class
