/*
 * Robolectric tests that drive the whole app against the local ArchiveServer. They check the
 * launcher, the audio and video lists, the shared player bar, the video player, ads and error
 * toasts. serve runs before each test. The launch, tap and show helpers then step through the
 * screens, each waiting on the main looper until the catalog has loaded or the new screen's
 * progress dialog is hidden. Assertions read views by id, so they test what the user would see:
 * text, icons and visibility.
 */
package com.renbevan.mugolaris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.renbevan.mugolaris.activity.ItemActivity;
import com.renbevan.mugolaris.activity.ItemVideoActivity;
import com.renbevan.mugolaris.activity.MainActivity;
import com.renbevan.mugolaris.activity.PlayerActivity;
import com.renbevan.mugolaris.core.App;
import com.renbevan.mugolaris.helper.DataMenu;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.ArchiveServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Every served file reports 3,725,000 ms, which is 1 h 2 min 5 s; this is why the total-time
     * label is expected to read "01:02:05".
     */
    static final int DURATION = 3725000;
    /**
     * Static so the static helpers and StartApp can build the same URLs that the app requests.
     */
    static int port;

    /** The phone's part: the stand-in server, and Robolectric's MediaPlayer told of the served streams. */
    @Before
    public void serve() throws Exception {
        port = ArchiveServer.start();
        for (File item : new File(ArchiveServer.DATA, "items").listFiles()) {
            for (String name : item.list()) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:" + port + "/items/"
                        + item.getName() + "/" + Uri.encode(name)), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
            }
        }
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in total. Each pass idles the main
     * looper so Volley's posted callbacks run; the final assert fails the test if the condition
     * never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the launcher's activity and waits for the catalog. */
    static ListView launch() throws Exception {
        // The intent is resolved from the manifest, so this also checks which activity is the
        // launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renbevan.mugolaris");
        ListView list = show(intent).findViewById(R.id.listMenu);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    /** Taps a catalog entry and shows the screen that it starts. */
    static Activity tap(ListView list, int posisi) throws Exception {
        // No row view is needed; the position and id are the same number, as ArrayAdapter reports.
        list.performItemClick(null, posisi, posisi);
        // getNextStartedActivity pops the intent that the tap recorded, so each tap is read only
        // once.
        return show(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    /** Shows the activity that the intent names, once its progress dialog is hidden. */
    @SuppressWarnings("unchecked")
    static Activity show(Intent intent) throws Exception {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // This relies on the started activity having shown a dialog, which getLatestDialog
        // returns.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    static List<String> rows(Activity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycleItem);
        List<String> names = new ArrayList<>();
        // The RecyclerView under stubs keeps one child per item, so this reads every row, not just
        // those on screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Entry 0 is the audio catalog, so the returned screen is an ItemActivity and the row tap
     * starts playback in its bar.
     */
    static ItemActivity play(int row) throws Exception {
        ItemActivity activity = (ItemActivity) tap(launch(), 0);
        ((RecyclerView) activity.findViewById(R.id.recycleItem)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int icon(Activity activity) {
        // getCreatedFromResId tells which drawable resource, play or pause, the button shows.
        return shadowOf(((ImageView) activity.findViewById(R.id.playPauseBtn)).getDrawable()).getCreatedFromResId();
    }

    static long lastInterstitial() throws Exception {
        // Read by reflection because the field is private.
        Field field = App.class.getDeclaredField("lastInterstitial");
        field.setAccessible(true);
        return field.getLong(App.getInstance());
    }

    @Test
    public void launcherListsCatalogAndOpensEachKind() throws Exception {
        ListView list = launch();
        assertEquals(Arrays.asList("Lagu Daerah", "Film Pendek"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ItemVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("posisi", -1));
        list.performItemClick(null, 0, 0);
        intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("posisi", -1));
    }

    @Test
    public void audioListKeepsOnlyMp3InAnyCase() throws Exception {
        // "Bengawan-Solo.MP3" is expected in the list, so the extension check ignores case.
        Activity activity = tap(launch(), 0);
        assertEquals("Lagu Daerah", text(activity, R.id.txtJudul));
        assertEquals(Arrays.asList("Ampar-Ampar-Pisang.mp3", "Bengawan-Solo.MP3", "Cublak-Cublak-Suweng.mp3"),
                rows(activity));
    }

    @Test
    public void tappedTrackPlaysInTheBar() throws Exception {
        ItemActivity activity = play(0);
        assertTrue(App.getInstance().getMediaPlayer().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.areaPlayer).getVisibility());
        // The bar shows the file name without its extension.
        assertEquals("Ampar-Ampar-Pisang", text(activity, R.id.txtJudulLagu));
        assertEquals(R.drawable.pause, icon(activity));
        assertEquals(DURATION, ((SeekBar) activity.findViewById(R.id.seekbarPlayer)).getMax());
        // lastInterstitial starts at -JARAK_INTERS, so 0 or more means an interstitial was shown
        // when the track started.
        assertTrue(lastInterstitial() >= 0);

        // "rusak" is registered to throw an IOException when its data source is set, which should
        // hide the dialog and toast "Error: rusak". "putus" gets a preparation delay of -1, so it
        // never prepares; the dialog then stays up until the error listener is invoked.
        String rusak = "http://localhost:" + port + "/items/lagu-daerah/rusak.mp3", putus = rusak + "?putus";
        ShadowMediaPlayer.addException(DataSource.toDataSource(rusak), new IOException("rusak"));
        activity.klik(rusak, "rusak.mp3", 0);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error: rusak", ShadowToast.getTextOfLatestToast());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(putus), new ShadowMediaPlayer.MediaInfo(DURATION, -1));
        activity.klik(putus, "putus.mp3", 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(App.getInstance().getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playerControlsFollowThePlayer() throws Exception {
        ItemActivity activity = play(0);
        MediaPlayer player = App.getInstance().getMediaPlayer();
        SeekBar seekBar = activity.findViewById(R.id.seekbarPlayer);
        // Advancing the looper clock by 1 s moves the shadow player's position, so the elapsed
        // label reads "00:00:01". The seekbar is compared in whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(activity, R.id.txtWaktuBerjalan));
        assertEquals("01:02:05", text(activity, R.id.txtTotalWaktu));
        assertEquals(player.getCurrentPosition() / 1000, seekBar.getProgress() / 1000);
        activity.onBufferingUpdate(player, 50);
        // A 50 % buffer maps to half the duration, 1,862,500, on the secondary progress.
        assertEquals(DURATION / 2, seekBar.getSecondaryProgress());

        click(activity, R.id.playPauseBtn);
        assertTrue(!player.isPlaying());
        assertEquals(R.drawable.play, icon(activity));
        click(activity, R.id.playPauseBtn);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, icon(activity));

        // Starting a drag pauses the player, so the 1 s idle does not move it. Stopping the drag
        // seeks to 60,000 and resumes; one more second then shows 61 s, "00:01:01".
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        assertTrue(!player.isPlaying());
        drag.onProgressChanged(seekBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag.onStopTrackingTouch(seekBar);
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01:01", text(activity, R.id.txtWaktuBerjalan));

        shadowOf(player).invokeCompletionListener();
        // Completion switches the button back to the play icon.
        assertEquals(R.drawable.play, icon(activity));
    }

    @Test
    public void nextAndPrevWrapAtBothEnds() throws Exception {
        // There are three rows. Prev from row 0 wraps to the last row, and next from there wraps
        // back to row 0.
        ItemActivity activity = play(0);
        click(activity, R.id.prevBtn);
        assertEquals("Cublak-Cublak-Suweng", text(activity, R.id.txtJudulLagu));
        click(activity, R.id.nextBtn);
        assertEquals("Ampar-Ampar-Pisang", text(activity, R.id.txtJudulLagu));
    }

    @Test
    public void backKeepsPlayingAndReopenedScreenRestoresTheBar() throws Exception {
        ItemActivity activity = play(1);
        click(activity, R.id.btnBack);
        assertTrue(activity.isFinishing());
        // onDestroy is called by hand so the test can check that the elapsed-time updates stop
        // while the shared player keeps playing.
        ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(activity);
        String waktu = text(activity, R.id.txtWaktuBerjalan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(waktu, text(activity, R.id.txtWaktuBerjalan));
        assertTrue(App.getInstance().getMediaPlayer().isPlaying());
        // A new ItemActivity finds the track still playing, and its bar shows the title held by
        // App.
        Activity again = tap(launch(), 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.areaPlayer).getVisibility());
        assertEquals("Bengawan-Solo", text(again, R.id.txtJudulLagu));
    }

    @Test
    public void videoListKeepsOnlyMp4AndOpensThePlayer() throws Exception {
        Activity activity = tap(launch(), 1);
        assertEquals("Film Pendek", text(activity, R.id.txtJudul));
        assertEquals(Arrays.asList("Kancil.mp4"), rows(activity));
        ((RecyclerView) activity.findViewById(R.id.recycleItem)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Kancil.mp4", intent.getStringExtra("TITLE"));
        assertEquals("http://localhost:" + port + "/items/film-pendek/Kancil.mp4", intent.getStringExtra("STREAM"));
        click(activity, R.id.btnBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlayerStartsTheStreamOncePrepared() throws Exception {
        // The activity is built directly, with no server, since only the extras and the VideoView
        // callbacks are tested.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("TITLE", "Kancil.mp4").putExtra("STREAM", "http://localhost/items/film-pendek/Kancil.mp4");
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.VideoView);
        assertEquals("Kancil.mp4", text(activity, R.id.txtJudul));
        assertEquals("http://localhost/items/film-pendek/Kancil.mp4", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar3).getVisibility());
        // onPrepared is fired by hand; it should hide the spinner and start the video.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar3).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        click(activity, R.id.btnBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannersLoadAndInterstitialWaitsItsInterval() throws Exception {
        Activity item = tap(launch(), 0);
        assertTrue(((LinearLayout) item.findViewById(R.id.adsBawahItem)).getChildAt(0) instanceof AdView);
        Activity video = tap(launch(), 1);
        assertTrue(((LinearLayout) video.findViewById(R.id.adsBawahItem)).getChildAt(0) instanceof AdView);
        // Empty extras are enough because only the banner is checked. The idle then runs the
        // onAdLoaded callbacks that AdView.loadAd posted.
        Intent intent = new Intent(item, PlayerActivity.class).putExtra("TITLE", "").putExtra("STREAM", "");
        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LinearLayout) player.findViewById(R.id.iklanjoss)).getChildAt(0) instanceof AdView);

        App.getInstance().showInterstitial();
        long shown = lastInterstitial();
        // After JARAK_INTERS - 1 ms the interval is not yet over, so nothing changes. One more ms
        // makes the gap exactly JARAK_INTERS, which passes the >= check, so the new time is shown
        // + JARAK_INTERS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(renbevan.JARAK_INTERS - 1));
        App.getInstance().showInterstitial();
        assertEquals(shown, lastInterstitial());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        App.getInstance().showInterstitial();
        assertEquals(shown + renbevan.JARAK_INTERS, lastInterstitial());
    }

    @Test
    public void unknownOrMalformedItemTellsTheUser() throws Exception {
        // No launch happens here, so this entry is the only one in menulist, at index 0. The
        // intent carries no "posisi".
        App.getInstance().menulist.add(new DataMenu("Hilang", "tidak-ada", false));
        show(new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class));
        assertEquals(1, ShadowToast.shownToastCount());
        // The same index now names an item "rusak", which is expected to fail with a toast that
        // starts with "Error: ".
        App.getInstance().menulist.set(0, new DataMenu("Rusak", "rusak", false));
        show(new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }
}
