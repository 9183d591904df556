package com.telbenix.emoji.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telbenix.emoji.R;

/**
 * 视频播放: plays the url in a VideoView with the system playback controls; back closes it.
 */
public class PLVideoViewNewActivity extends Activity {

    /**
     * flag: true from the help video dialog, false from the video lists and the FM banner; it changes nothing here.
     */
    public static void Launch(Context from, String url, boolean flag) {
        Intent intent = new Intent(from, PLVideoViewNewActivity.class);
        intent.putExtra("url", url);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video);
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback begins once the video is prepared.
        videoView.start();
    }
}
