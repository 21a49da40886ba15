package com.selvanix.sdk;

import android.media.MediaPlayer;

import com.selvanix.sdk.entities.BaseSong;

/**
 * Stand-in for the online-music SDK's player: hands on to android.media.MediaPlayer, which plays the song's
 * listen file (a URL or a local path). Callbacks come on the thread that created the player. Position,
 * duration, buffer and isPlaying may be read from any thread and never throw.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion(int what);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnSongChangedListener {
        void onSongChanged();
    }

    private MediaPlayer mediaPlayer;
    private BaseSong song;
    private boolean prepared;
    private boolean preparing;
    private int bufferPercent;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSongChangedListener onSongChangedListener;

    public MusicPlayer() {
        mediaPlayer = newMediaPlayer();
    }

    private MediaPlayer newMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        return player;
    }

    /** Accepted; this stand-in streams without saving a copy. */
    public void setAutoDownload(boolean autoDownload) {
    }

    public void setAutoDownloadFilePath(String path) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSongChangeListener(OnSongChangedListener listener) {
        onSongChangedListener = listener;
    }

    /** Stops the current song and takes the new one; play() loads it. */
    public void setSong(BaseSong newSong) {
        synchronized (this) {
            if (mediaPlayer == null) {
                mediaPlayer = newMediaPlayer();
            }
            mediaPlayer.reset();
            prepared = false;
            preparing = false;
            bufferPercent = 0;
            song = newSong;
        }
        if (onSongChangedListener != null) {
            onSongChangedListener.onSongChanged();
        }
    }

    /** Loads and starts the song that was set, or resumes it after pause(). */
    public void play() {
        synchronized (this) {
            if (song == null || preparing || mediaPlayer == null) {
                return;
            }
            if (prepared) {
                mediaPlayer.start();
                return;
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(BaseSong.listenFileOf(song));
                preparing = true;
                mediaPlayer.prepareAsync();
                return;
            } catch (Exception e) {
                preparing = false;
                mediaPlayer.reset();
            }
        }
        if (onErrorListener != null) {
            onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public synchronized void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return prepared && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public synchronized int getCurrentPosition() {
        try {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public synchronized int getDuration() {
        try {
            return prepared ? mediaPlayer.getDuration() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Buffered part of the song, in percent. */
    public synchronized int getBufferPosition() {
        return bufferPercent;
    }

    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mp != mediaPlayer || !preparing) {
                return;
            }
            preparing = false;
            prepared = true;
            if (BaseSong.listenFileOf(song).startsWith("/")) {
                bufferPercent = 100;
            }
            mediaPlayer.start();
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        synchronized (this) {
            prepared = false;
            preparing = false;
        }
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }
}
