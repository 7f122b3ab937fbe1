package app.scan.camera.components;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for the recognition SDK's scan sound player: plays the raw sound resource it was given
 * (none when the id is 0).
 */
public class SoundPlayer {
    private Context context;
    private int soundResId;

    public void init(Context context, int soundResId) {
        this.context = context;
        this.soundResId = soundResId;
    }

    public void play() {
        if (context == null || soundResId == 0) return;
        MediaPlayer player = MediaPlayer.create(context, soundResId);
        if (player != null) player.start();
    }
}
