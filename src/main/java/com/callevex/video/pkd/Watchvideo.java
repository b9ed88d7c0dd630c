/*
 * Plays one YouTube video and records it locally. The video id and title come from the intent
 * extras, and the player is initialized with Config.DEVELOPER_KEY and loads the id once it is
 * ready. Dbadopter stores the video in its history list, and also in favourites when the button is
 * pressed. Each database use opens and closes its own Dbadopter.
 */
package com.callevex.video.pkd;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class Watchvideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    String vdoids, ttls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchvideo);

        Bundle extras = getIntent().getExtras();
        // Without a vdoids extra the player falls back to Config.YOUTUBE_VIDEO_CODE.
        vdoids = extras.getString("vdoids", Config.YOUTUBE_VIDEO_CODE);
        ttls = extras.getString("ttls", "");
        setTitle(ttls);
        ((TextView) findViewById(R.id.textView8)).setText(ttls);

        YouTubePlayerView player = (YouTubePlayerView) findViewById(R.id.youtube_view);
        player.initialize(Config.DEVELOPER_KEY, this);

        Dbadopter db = new Dbadopter(Watchvideo.this);
        db.open();
        // Deleting an existing match before inserting leaves one history row per video id, however
        // often it is watched.
        Cursor match = db.getrecord_match(vdoids);
        int matchCount = match.getCount();
        // The cursor is closed right after counting, before the delete and insert run.
        match.close();
        if (matchCount > 0) {
            db.deleteContact(vdoids);
        }
        db.insert_data_list(vdoids, ttls);
        db.close();

        Button favourit_btn = (Button) findViewById(R.id.button4);
        favourit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dbadopter db = new Dbadopter(Watchvideo.this);
                db.open();
                db.favourit_insert_data_list(vdoids, ttls);
                db.close();
                Toast.makeText(Watchvideo.this, "Added to favourites", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own video and position, while loadVideo would start the
        // video from the beginning.
        if (!wasRestored) {
            player.loadVideo(vdoids);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The failure reason is shown as its text form.
        Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
    }
}
