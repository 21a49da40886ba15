/*
 * Hub for media player state and control, held in one lazily created instance.
 * PlayerServiceReceiver calls the notify methods (playerChangeSong, playerStateChange,
 * playerCurrentPosition and the rest), and each passes the event to every registered, non-null
 * listener in registration order. The control methods (play, pause, next, seekTo and the rest)
 * keep no state. Each builds an Intent with action "player_receiving_broadcast" plus one category
 * naming the command, and posts it through LocalBroadcastManager without returning anything. The
 * vector holds its listeners strongly until they are removed or cleared.
 */
package com.calnotix.xinling.model.player;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnotix.xinling.XinLingApplication;

import java.util.Enumeration;
import java.util.Vector;

public class PlayerManager {
    /**
     * Created on the first getInstance call and never reset, so the listener list lasts as long as
     * the process.
     */
    private static PlayerManager instance;

    /**
     * Registration order is notification order; each single add, remove or contains call on a
     * Vector is synchronized.
     */
    private Vector<OnPlayerStateListener> vectorStateListeners = new Vector<>();

    /**
     * Being synchronized stops two threads that call this at the same moment from each creating a
     * separate instance.
     */
    public static synchronized PlayerManager getInstance() {
        if(instance == null) {
              instance = new PlayerManager();
        }

        return(instance);
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private PlayerManager() {

    }
    /**
     * Returns the shared vector itself, so a caller that adds to it or clears it changes who gets
     * notified and skips the null and duplicate checks below.
     */
    public Vector<OnPlayerStateListener> getVectorStateListeners() {
        return (vectorStateListeners);
    }

    /**
     * Null is ignored, and contains uses equals, so registering the same listener twice still
     * gives one callback per event.
     */
    public void addOnPlayerStateListener(OnPlayerStateListener listener) {
        if ((listener != null) && (!vectorStateListeners.contains(listener))) {
            vectorStateListeners.add(listener);
        }
    }
    /**
     * Removing null, or a listener that is not in the list, does nothing.
     */
    public void removeOnPlayerStateListener(OnPlayerStateListener listener) {
        if ((listener != null) && (vectorStateListeners.contains(listener))) {
            vectorStateListeners.remove(listener);
        }
    }
    /**
     * Drops every listener, including ones registered elsewhere, since the list is shared by the
     * whole process.
     */
    public void clearOnPlayerStateListener() {
        vectorStateListeners.clear();
    }

    /**
     * PlayerServiceReceiver calls this when it gets the change-song category.
     */
    public void playerChangeSong() {
        // Enumerating a copy, so a listener can remove itself inside a callback without the next
        // listener being skipped.
        Enumeration<OnPlayerStateListener> enu = new Vector<>(vectorStateListeners).elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerOnChangeSong();
            }
        }
    }
    /**
     * isPlaying reaches each listener unchanged; the receiver passes false for paused, stopped and
     * error events.
     */
    public void playerStateChange(boolean isPlaying) {
        Enumeration<OnPlayerStateListener> enu = vectorStateListeners.elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerOnStateChange(isPlaying);
            }
        }
    }
    /**
     * Called by the receiver when the prepared category arrives.
     */
    public void PlayerStateOnPrepared() {
        Enumeration<OnPlayerStateListener> enu = vectorStateListeners.elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerOnPrepared();
            }
        }
    }
    /**
     * Walks a copy, like playerChangeSong, so a listener may unregister itself from inside
     * playerOnCompletion.
     */
    public void PlayerStateOnCompletion() {
        Enumeration<OnPlayerStateListener> enu = new Vector<>(vectorStateListeners).elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerOnCompletion();
            }
        }
    }
    /**
     * The values pass through unchanged; the receiver defaults each to 0 when its extra is
     * missing, so listeners may be handed 0, 0, 0.
     */
    public void playerCurrentPosition(int currentPosition, int bufferPosition, int duration) {
        Enumeration<OnPlayerStateListener> enu = vectorStateListeners.elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerCurrentPosition(currentPosition, bufferPosition, duration);
            }
        }
    }
    /**
     * The receiver calls playerStateChange(false) just before this, so listeners see playback off
     * before the error callback.
     */
    public void playerError() {
        Enumeration<OnPlayerStateListener> enu = vectorStateListeners.elements();
        while (enu.hasMoreElements()) {
            OnPlayerStateListener listener = enu.nextElement();
            if (listener != null) {
                listener.playerError();
            }
        }
    }

    /**
     * Uses the application context so sending does not depend on any activity;
     * LocalBroadcastManager delivers only to receivers registered in this process.
     */
    private void sendLocalBroadcast(Intent intent) {
        assert (intent != null);
        LocalBroadcastManager.getInstance(XinLingApplication.getInstance()).sendBroadcast(intent);
    }
    /**
     * A toggle: unlike play and pause, the intent carries no target state.
     */
    public void playOrPause() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_switch_playstate");
        sendLocalBroadcast(intent);
    }
    public void play() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_play");
        sendLocalBroadcast(intent);
    }
    public void pause() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_pause");
        sendLocalBroadcast(intent);
    }
    public void previous() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_play_previous");
        sendLocalBroadcast(intent);
    }
    /**
     * The WithPlayMode variants differ from previous and next only in their category string;
     * whatever handles the broadcast decides how they behave.
     */
    public void previousWithPlayMode() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_play_previouswithplaymode");
        sendLocalBroadcast(intent);
    }
    public void next() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_play_next");
        sendLocalBroadcast(intent);
    }
    public void nextWithPlayMode() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_play_nextwithplaymode");
        sendLocalBroadcast(intent);
    }
    /**
     * Only sends the request; any answer comes later as a broadcast, not as a return value.
     */
    public void requestPlayState() {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_request_paystate");
        sendLocalBroadcast(intent);
    }
    /**
     * The argument is sent unchanged as an int extra; for example, seekTo(90000) puts 90000 under
     * the seek key.
     */
    public void seekTo(int millisecond) {
        Intent intent = new Intent("player_receiving_broadcast");
        intent.addCategory("player_receiving_broadcast_category_seekto");
        intent.putExtra("player_receiving_broadcast_category_extra_seekto_key", millisecond);
        sendLocalBroadcast(intent);
    }
}
