/*
 * Loads the file list of one catalog entry from archive.org's metadata API, keeps the .mp3 files,
 * shows them in a RecyclerView and streams the chosen one through the MediaPlayer that App holds.
 * klik does two jobs: with a link and name it loads a new track, and with two empty strings it
 * toggles play and pause; the next and prev buttons wrap currentPosition around dataList and then
 * call klik. While the player plays, primarySeekBarProgressUpdater posts a tick once a second to
 * refresh the time labels and the seek bar. The player's buffering and completion callbacks update
 * the secondary progress and the button icon. Because the player lives in App, it keeps playing
 * after this screen ends, and a later instance restores the player area from App's stored name.
 */
package com.renbevan.mugolaris.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renbevan.mugolaris.R;
import com.renbevan.mugolaris.renbevan;
import com.renbevan.mugolaris.adapter.ItemAdapter;
import com.renbevan.mugolaris.core.App;
import com.renbevan.mugolaris.helper.DataLagu;
import com.renbevan.mugolaris.helper.Jarak;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player's buffering and completion callbacks so that init can register the
 * activity itself on the shared player.
 */
public class ItemActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * Logs are tagged with the interface's simple name, "renbevan", not with this activity's name.
     */
    private static String TAG = renbevan.class.getSimpleName();

    //urusan audio player
    private int mediaFileLengthInMilliseconds, currentPosition = -1;   // this value contains the song duration in milliseconds. Look at getDuration() method in MediaPlayer class
    /**
     * Created on the UI thread, so ticks run on the main looper and may touch views; only the
     * progress chain posts to it, which is why clearing all of its callbacks is harmless.
     */
    private final Handler handler = new Handler();
    /**
     * Assigned from App in onCreate, so every instance of this screen drives the same player, and
     * playback outlives any one instance.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Its max and progress are both in milliseconds, taken from the player's duration and
     * position.
     */
    private SeekBar seekBarProgress;

    //model
    private App app;

    //jsonmodel
    private List<DataLagu> dataList = new ArrayList<>();
    /**
     * Created in recycleViewInit; it receives the filtered list through setFilter once the
     * metadata response arrives.
     */
    private ItemAdapter adapter;
    /**
     * The metadata URL, built in urusanKonten from the selected menu entry.
     */
    private String api;
    /**
     * Position in App's menulist, read from the "posisi" extra and defaulting to 0 when the extra
     * is absent.
     */
    int index;
    /**
     * Hold the last values parsed in the response loop; klik's own link and name parameters shadow
     * the first two.
     */
    String link, name, dir, format;
    /**
     * Not cancelable, so it stays up while the metadata loads and while a track prepares, until
     * code hides it.
     */
    private ProgressDialog pDialog;
    /**
     * Created in data during onCreate and stopped in onDestroy.
     */
    private RequestQueue queue;
    private int hitungAds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        // The cast works only because the manifest's application class is App.
        app = (App)getApplication();
        mediaPlayer = app.getMediaPlayer();

        seekBarProgress = findViewById(R.id.seekbarPlayer);
        // A non-null name means a track was started earlier (onPrepared stores it), so the player
        // area is shown again with that track's title and length.
        if (app.getName() != null){
            seekBarProgress.setMax(mediaPlayer.getDuration());
            // Resumes the once-a-second updates if the shared player is still playing.
            primarySeekBarProgressUpdater();
            ((TextView)findViewById(R.id.txtJudulLagu)).setText(app.getName());
            findViewById(R.id.areaPlayer).setVisibility(View.VISIBLE);
            if(!mediaPlayer.isPlaying()){
                ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.play);
            }
        }


        // init must come after seekBarProgress is found, because it attaches the seek listener to
        // it.
        init();
        urusanIklan();
        // This starts the metadata request before recycleViewInit creates the adapter; Volley
        // delivers the response on the main thread after onCreate returns, so the adapter exists
        // by then.
        urusanKonten();
        recycleViewInit();
        initNavigasi();


        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initNavigasi() {
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances with wrap-around: with 5 items, position 4 goes to 0; from -1 (nothing
                // chosen yet) it goes to 0.
                if (currentPosition < dataList.size()-1) {
                    currentPosition++;
                }else {
                    currentPosition = 0;
                }


                DataLagu lagu = dataList.get(currentPosition);
                klik("http://" + lagu.getLink() + "/" + Uri.encode(lagu.getName()), lagu.getName(), currentPosition);
            }
        });

        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back with wrap-around: from 0 or from -1 it goes to the last index.
                if (currentPosition > 0) {
                    currentPosition--;
                }else {
                    currentPosition = dataList.size()-1;
                }


                DataLagu lagu = dataList.get(currentPosition);
                klik("http://" + lagu.getLink() + "/" + Uri.encode(lagu.getName()), lagu.getName(), currentPosition);
            }
        });
    }

    private void recycleViewInit() {
        // The adapter starts with the still-empty list and a reference to this activity.
        adapter  = new ItemAdapter(dataList , this);
        RecyclerView recyclerView = findViewById(R.id.recycleItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new Jarak(2 , this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void init() {
        // Registers this screen's callbacks on the shared player, replacing any set by an earlier
        // instance.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Listeners
        seekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether the track was playing when the drag began.
            private boolean sedangDiputar;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the updater's own setProgress calls arrive with
                // fromUser false, so each tick does not seek the player to where it already is.
                if(fromUser){
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag keeps the position from moving under the finger; the
                // pending tick runs once more and then the chain ends, because the player is no
                // longer playing.
                sedangDiputar = mediaPlayer.isPlaying();
                if(sedangDiputar){
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a track that was playing when the drag began starts again.
                if(sedangDiputar){
                    mediaPlayer.start();
                    // Restarts the tick chain, which ended while the player was paused.
                    primarySeekBarProgressUpdater();
                }
            }
        });

        findViewById(R.id.playPauseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two empty strings select the toggle branch of klik.
                klik("", "", -1);
            }
        });
    }

    public void klik(String link, String name, int position){

        // Only when both strings are empty does the call toggle play and pause; any non-empty link
        // or name loads a new track.
        if (!(link.isEmpty() && name.isEmpty())){
            // Stores the tapped position so that next and prev continue from this item.
            currentPosition = position;
            findViewById(R.id.playPauseBtn).setVisibility(View.VISIBLE);
            // reset returns the shared player to its idle state, so that setDataSource can be
            // called again even if it already holds a track.
            mediaPlayer.reset();
            showpDialog();

            try {
                mediaPlayer.setDataSource(link);
                // Preparation runs asynchronously, and the dialog stays up until onPrepared
                // dismisses it.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // Asks App to show its interstitial each time a track finishes preparing.
                        App.getInstance().showInterstitial();

                        if(pDialog.isShowing())
                            pDialog.dismiss();
                        mediaFileLengthInMilliseconds = mp.getDuration(); // gets the song length in milliseconds from URL
                        seekBarProgress.setMax(mediaFileLengthInMilliseconds);

                        // A freshly prepared player is not playing, so normally the else branch
                        // starts playback.
                        if(mp.isPlaying()){
                            mp.pause();
                            ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.play);
                        }else{
                            mp.start();
                            ((TextView)findViewById(R.id.txtJudulLagu)).setText(name.substring(0, name.length()-4));
                            // Storing the title in App lets a later instance of this screen
                            // restore the player area in onCreate.
                            app.setName(name.substring(0, name.length()-4));

                            ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.pause);
                        }

                        // Starts the tick chain now that the player is playing.
                        primarySeekBarProgressUpdater();
                        findViewById(R.id.areaPlayer).setVisibility(View.VISIBLE);
                    }
                });




            } catch (Exception e) {
                e.printStackTrace();
                // Reached when setDataSource or prepareAsync throws; the dialog is hidden and the
                // message shown.
                hidepDialog();
                Toast.makeText(getApplicationContext(),
                        "Error: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            // The real length is only known after preparation, and onPrepared overwrites this
            // value.
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL
        }else{

            // Toggle branch: the icon shows the action the next tap will take.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.play);
            } else {
                mediaPlayer.start();
                ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.pause);
            }
        }
        // In the load branch the player is not playing yet, so this only cancels pending ticks; in
        // the toggle branch it restarts the chain or lets it end.
        primarySeekBarProgressUpdater();

    }

    /**
     * Reschedules itself every second while the player is playing, and stops on its own once it is
     * paused. Each call drops the pending update first, so only one chain runs.
     */
    public void primarySeekBarProgressUpdater() {
        // Cancels any tick already posted before deciding whether to schedule a new one.
        handler.removeCallbacksAndMessages(null);

        if (mediaPlayer.isPlaying()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hh:mm:ss for total length and current position
                    int totalWaktu = mediaPlayer.getDuration( )/1000;
                    // Example: 3725 s gives hours 3725/3600 = 1, minutes (3725%3600)/60 = 2,
                    // seconds 3725%60 = 5, shown as "01:02:05".
                    int totalminutes = (totalWaktu%3600) / 60;
                    int totalseconds = totalWaktu % 60;
                    String panjang = String.format("%02d:%02d:%02d",totalWaktu / 3600, totalminutes, totalseconds);

                    int waktuSekarang = mediaPlayer.getCurrentPosition( )/1000;
                    int sekarangminutes = (waktuSekarang%3600) / 60;
                    int sekarangseconds = waktuSekarang % 60;
                    String sekarang = String.format("%02d:%02d:%02d",waktuSekarang / 3600, sekarangminutes, sekarangseconds);

                    ((TextView)findViewById(R.id.txtTotalWaktu)).setText(panjang);
                    ((TextView)findViewById(R.id.txtWaktuBerjalan)).setText(sekarang);
                    // Progress is in milliseconds, matching the max set from getDuration.
                    seekBarProgress.setProgress(mediaPlayer.getCurrentPosition());
                    // Schedules the next tick, or ends the chain if playback has stopped.
                    primarySeekBarProgressUpdater();

                }
            }, 1000); // 1000 = one second

        }

    }

    /**
     * Builds and loads a banner; it is placed in the layout only after it has loaded.
     */
    private void urusanIklan() {
        final AdView adView = new AdView(this);
        adView.setAdUnitId(renbevan.KODE_ADMOB_BANNER);
        // SMART_BANNER lets the ad size itself to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener adlistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                ((LinearLayout)findViewById(R.id.adsBawahItem)).removeAllViews();
                ((LinearLayout)findViewById(R.id.adsBawahItem)).addView(adView);
            }
        };
        adView.setAdListener(adlistener);
    }

    private void urusanKonten() {
        // Index into App's menulist, so the same "posisi" extra must be passed by the screen that
        // opens this one.
        index = getIntent().getIntExtra("posisi", 0);
        ((TextView)findViewById(R.id.txtJudul)).setText(App.getInstance().menulist.get(index).getJudul());
        // The menu entry's url is the identifier appended to the metadata endpoint.
        api = "https://archive.org/metadata/" + App.getInstance().menulist.get(index).getUrl();
        data();
    }

    private void data() {
        // The dialog stays up until the response or error listener hides it.
        showpDialog();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                api, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Logged under the shared TAG.
                        Log.d(TAG, response.toString());

                        try {
                            // Parsing json object response
                            // response will be a json object
                            link = response.getString("d1");
                            dir = response.getString("dir");

                            JSONArray files = response
                                    .getJSONArray("files");



                            // A missing "name" or "format" key throws JSONException, which skips
                            // filter and setFilter and shows a toast.
                            for (int i = 0 ; i < files.length(); i++) {

                                JSONObject data = (JSONObject) files.get(i);

                                // Storing each json item in variable
                                name = data.getString("name");
                                format = data.getString("format");

                                Log.i("archive.org", i + "  " + name);

                                DataLagu lagu = new DataLagu();

                                lagu.setName(name);
                                lagu.setLink(link + dir);
                                lagu.setFormat(format);

                                dataList.add(lagu);

                            }
                            // filter returns a new list, and reassigning dataList keeps next and
                            // prev indexing the same items the adapter shows.
                            dataList = filter(dataList, ".mp3");
                            adapter.setFilter(dataList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Runs after both a parsed response and a parse error.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here; the dialog is hidden as well.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
            }
        });

        // Adding request to request queue
        queue = Volley.newRequestQueue(this);
        // A new queue is made for each call and kept so that onDestroy can stop it.
        queue.add(jsonReq);

    }

    /**
     * Keeps models whose name ends with query, ignoring case, in their original order, and leaves
     * the input list unchanged: "SONG.MP3" passes ".mp3" and "a.mp3.txt" does not.
     */
    private List<DataLagu> filter(List<DataLagu> models, String query) {
        query = query.toLowerCase();

        final List<DataLagu> filteredModelList = new ArrayList<>();
        for (DataLagu model : models) {
            final String text = model.getName().toLowerCase();
            if (text.endsWith(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The isShowing check makes repeated calls harmless, since both data and klik show the dialog.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The same guard lets the success, error and completion paths each hide the dialog.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly; the shared player is not stopped.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The player plays on, but this screen's updates and requests end with it.
        handler.removeCallbacksAndMessages(null);
        // queue is non-null here because data runs during onCreate.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Example: at 50% with a max of 200000 ms the secondary progress is 100000; the long cast
     * keeps percent times max within range before dividing.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // the seek bar runs in milliseconds, so scale the buffered percentage
        seekBarProgress.setSecondaryProgress((int) ((long) percent * seekBarProgress.getMax() / 100));
    }

    /**
     * The tick chain ends on its own at the next tick, because the player is no longer playing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A stream that fails to prepare also ends up here, as no error listener is set.
        hidepDialog();
        ((ImageView)findViewById(R.id.playPauseBtn)).setImageResource(R.drawable.play);
    }
}
