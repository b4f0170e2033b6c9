package com.renbevan.mugolaris.core;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renbevan.mugolaris.renbevan;
import com.renbevan.mugolaris.helper.DataMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the catalog, the one MediaPlayer that every audio screen shares and the interstitial.
 */
public class App extends Application {
    private static App instance;

    public List<DataMenu> menulist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private String name;
    private InterstitialAd interstitial;
    /**
     * Starting below zero makes the first check see now + JARAK_INTERS, which always passes the
     * interval.
     */
    private long lastInterstitial = -renbevan.JARAK_INTERS;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until the Application's onCreate has run.
        instance = this;
        // There is one player for the whole process, so a track keeps playing after the screen
        // that started it closes.
        mediaPlayer = new MediaPlayer();
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(renbevan.KODE_ADMOB_INTERS);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public static App getInstance() {
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** The title of the track last started, or null before any. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Shows a loaded interstitial at most once per renbevan.JARAK_INTERS ms, then loads the next. */
    public void showInterstitial() {
        long now = SystemClock.elapsedRealtime();
        if (interstitial.isLoaded() && now - lastInterstitial >= renbevan.JARAK_INTERS) {
            // This is stamped only when an ad is actually shown. Calls made while nothing is
            // loaded do not restart the interval.
            lastInterstitial = now;
            interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
