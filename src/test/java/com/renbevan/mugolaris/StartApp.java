/*
 * Runs the app headlessly with AppTest's helpers and prints each screen. It first prints the
 * catalog titles with their indexes. With -Dposisi it also prints the chosen screen's title and
 * rows. With -Dlagu it then prints either the track now in the player bar or the video player's
 * title, stream URL and playing state. Each step returns early when its property is not set.
 */
package com.renbevan.mugolaris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.VideoView;

import com.renbevan.mugolaris.activity.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renbevan.mugolaris.AppTest.*;

/**
 * The README's start: does the phone's part (AppTest.serve), starts the launcher and prints what
 * the screen shows. -Dposisi=N taps catalog entry N; -Dlagu=M then taps that screen's row M.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // serve is an instance method marked @Before in AppTest, so it is called by hand here; it
        // sets the static port that the helpers use.
        new AppTest().serve();
        ListView list = launch();
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(i + ": " + list.getAdapter().getItem(i));
        }
        if (System.getProperty("posisi") == null) {
            return;
        }
        // Integer.getInteger gives null for a value that is not a number, and the unboxing then
        // throws.
        Activity screen = tap(list, Integer.getInteger("posisi"));
        System.out.println(text(screen, R.id.txtJudul) + ": " + rows(screen));
        if (System.getProperty("lagu") == null) {
            return;
        }
        ((RecyclerView) screen.findViewById(R.id.recycleItem)).getChildAt(Integer.getInteger("lagu")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // An audio row plays in its own screen and starts no activity, so a null intent means the
        // tap was a track.
        if (intent == null) {
            System.out.println("playing: " + text(screen, R.id.txtJudulLagu));
            return;
        }
        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.VideoView);
        // The prepared callback is fired by hand, as in AppTest, so the player starts the video
        // before its state is printed.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        System.out.println("video: " + text(player, R.id.txtJudul) + " " + shadowOf(video).getVideoURIString()
                + (video.isPlaying() ? " playing" : ""));
    }
}
