/*
 * Shows one audio item. newInstance stores the id in the arguments; onBindView wires the
 * play/pause button and posts fm/detail with that id and the saved token. The success callback
 * fills the title and cover and hands the audio link to play. play creates a MediaPlayer that
 * prepares asynchronously, starts itself when ready and sets isPrepared, and the button reads that
 * flag to toggle pause and resume. onDestroyView releases the player and clears the flag, so the
 * button ignores taps once the view is gone.
 */
package com.telbenix.emoji.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.toast.ToastUtil;

/**
 * 音频播放: loads the FM item by fm/detail, shows its title and cover and plays its audio (videoLink).
 */
public class MP3PlayFragment extends RainBowDelagate {

    private ImageView img_cover;
    private TextView tv_title, tv_play;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener and cleared in onDestroyView.
     */
    private boolean isPrepared = false;

    public static MP3PlayFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        MP3PlayFragment fragment = new MP3PlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_mp3_play;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "音频详情");
        img_cover = rootView.findViewById(R.id.img_cover);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_play = rootView.findViewById(R.id.tv_play);
        tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the audio is prepared do nothing.
                if (mediaPlayer == null || !isPrepared) {
                    return;
                }
                // The label shows the action the next tap performs: 播放 while paused, 暂停 while
                // playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    tv_play.setText("播放");
                } else {
                    mediaPlayer.start();
                    tv_play.setText("暂停");
                }
            }
        });
        getFMDetail(getArguments().getString("id"));
    }

    private void getFMDetail(String id) {
        // Empty string when no token has been saved; the String default also makes get read a
        // string.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("fm/detail")
                .setParams("id", id)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // An answer that comes after the screen was left starts nothing.
                        if (getView() == null) {
                            return;
                        }
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        // Any code other than 200 shows the server's message and leaves the screen
                        // without audio.
                        if (jsonObject.get("code").getAsInt() != 200) {
                            ToastUtil.showShort(_mActivity, jsonObject.get("message").getAsString());
                            return;
                        }
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        tv_title.setText(data.get("title").getAsString());
                        Glide.with(MP3PlayFragment.this).load(data.get("bannerUrl").getAsString()).into(img_cover);
                        play(data.get("videoLink").getAsString());
                    }
                })
                .build()
                .post();
    }

    private void play(String url) {
        // Created only after the detail arrives, so mediaPlayer stays null until then and the
        // button's null check covers that gap.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // Playback starts on its own once prepared, without a tap.
                mp.start();
                tv_play.setText("暂停");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the end, the button offers 播放 again, and a later start plays from the
                // beginning.
                tv_play.setText("播放");
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; the prepared listener fires later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtil.showShort(_mActivity, "音频加载失败");
        }
    }

    @Override
    public void onDestroyView() {
        // Leaving the screen stops and frees the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset so that a rebuilt view starts from the not-ready state.
        isPrepared = false;
        super.onDestroyView();
    }
}
