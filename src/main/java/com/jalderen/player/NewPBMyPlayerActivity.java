/*
 * Turns the videolist extra into an ExoPlayer playlist in the same order, starts at the index
 * extra from the beginning of that item, and plays the items one after another. The title first
 * shows the programName extra; each later item change looks up the programme at the player's
 * current index in videos. The player lives from onCreate to onDestroy.
 */
package com.jalderen.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalderen.model.PBVodVideo;
import com.yby.v10.chaoneng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The catch-up player: plays the day's programmes ("videolist") from "index" on, one after the
 * other, showing "programName" and then the name of each programme it moves on to.
 */
public class NewPBMyPlayerActivity extends Activity {
    public SimpleExoPlayer player;
    public TextView nameView;
    public List<PBVodVideo> videos;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_player);
        nameView = findViewById(R.id.pb_program_name);
        nameView.setText(getIntent().getStringExtra("programName"));
        videos = (List<PBVodVideo>) getIntent().getSerializableExtra("videolist");
        List<MediaItem> mediaItems = new ArrayList<>();
        for (PBVodVideo video : videos) {
            mediaItems.add(MediaItem.fromUri(video.getUrl()));
        }
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // setMediaItems reports a change with this reason; skipping it keeps the
                // programName text on screen, while moving to the next item or seeking to another
                // one replaces it.
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED) {
                    nameView.setText(videos.get(player.getCurrentWindowIndex()).getName());
                }
            }
        });
        ((PlayerView) findViewById(R.id.pb_player_view)).setPlayer(player);
        // An index outside the list makes ExoPlayer throw IllegalSeekPositionException.
        player.setMediaItems(mediaItems, getIntent().getIntExtra("index", 0), 0);
        player.prepare();
        player.play();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
