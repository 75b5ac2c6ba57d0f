package world.radio.wireless.comm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import world.radio.wireless.Model.Radio;

/**
 * Plays the current station's stream. playRadio chooses the station; starting the service plays
 * it, stopping the service stops and frees the player and keeps the station. There is at most one
 * player, kept with the station in static fields, so getInstance() answers before the service was
 * ever started.
 */
public class RadioPlayerService extends Service {
    private static RadioPlayerService instance;
    private static Radio currentRadio;
    private static int streamType = AudioManager.STREAM_MUSIC;
    private static MediaPlayer player;

    public static RadioPlayerService getInstance() {
        if (instance == null) {
            instance = new RadioPlayerService();
        }
        return instance;
    }

    /** Makes radio the current station; streamType is one of AudioManager's stream constants. */
    public static void playRadio(Context context, Radio radio, int streamType) {
        currentRadio = radio;
        RadioPlayerService.streamType = streamType;
    }

    /** Plays the current station again, unless a player already runs. */
    public static void resumePlayback(Context context, int streamType) {
        RadioPlayerService.streamType = streamType;
        startPlayer();
    }

    private static void startPlayer() {
        if (currentRadio == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setAudioStreamType(streamType);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                stopPlayer();
                return true;
            }
        });
        try {
            player.setDataSource(currentRadio.radio_url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stopPlayer();
        }
    }

    private static void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** True while a station plays or is buffering. */
    public boolean isPlaying() {
        return player != null;
    }

    public Radio getCurrentRadio() {
        return currentRadio;
    }

    /** Frees what the player holds. */
    public void release() {
        stopPlayer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPlayer();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
