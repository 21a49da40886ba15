/*
 * Turns broadcasts with action "player_sending_broadcast" into PlayerManager listener callbacks.
 * onReceive checks the intent's categories against the constants below in a fixed order and
 * handles only the first one it finds. For that category it reads the extras it carries and calls
 * the matching PlayerManager notify method. The constants set the message format, so senders must
 * use exactly these action, category and extra-key strings. Intents with any other action cause no
 * callback.
 */
package com.calnotix.xinling.model.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Set;

public class PlayerServiceReceiver extends BroadcastReceiver{
    /**
     * Only intents whose action equals this string are handled.
     */
    public final static String PLAYER_SENDING_BROADCAST = "player_sending_broadcast";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_PLAYING = "player_sending_category_player_playing";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_PAUSED = "player_sending_category_player_paused";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_STOPPED = "player_sending_category_player_stopped";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_COMPLETE = "player_sending_category_player_complete";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_CHANAGE_SONG = "player_sending_category_player_chanage_song";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_ERROR_OCCURRED = "player_sending_category_player_error_occurred";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_PREPARED = "player_sending_category_player_prepared";
    public final static String PLAYER_SENDING_CATEGORY_PLAYER_STATE_REPORT = "player_sending_category_player_state_report";
    public final static String PLAYER_SENDING_CATEGORY_CURRENT_POSITION = "player_sending_category_current_position";
    /**
     * Boolean extra read by the playing and state-report branches; when it is absent the value is
     * false.
     */
    public final static String PLAYER_SERVICE_CATEGORY_EXTRA_PLAYSTATE_KEY = "player_service_category_extra_playstate_key";
    /**
     * These three int extras belong to the current-position category, and each defaults to 0 when
     * absent.
     */
    public final static String PLAYER_SERVICE_CATEGORY_EXTRA_CURRENT_POSITION_KEY = "player_service_category_extra_current_position_key";
    public static final String PLAYER_SERVICE_CATEGORY_EXTRA_CURRENT_DURATION_KEY = "player_service_category_extra_current_duration_key";
    public static final String PLAYER_SERVICE_CATEGORY_EXTRA_BUFFER_DURATION_KEY = "player_service_category_extra_buffer_duration_key";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Set<String> categories = intent.getCategories();
        // In the else-if chain only the first matching category counts; an intent that carries
        // both PLAYING and PAUSED is treated as playing.
        if (PlayerServiceReceiver.PLAYER_SENDING_BROADCAST.equals(action)) {
            if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_PLAYING)) {
                // PLAYING does not assume true: the flag comes from the extra, so a playing event
                // without it reports false.
                boolean playstate = intent.getBooleanExtra(PlayerServiceReceiver.PLAYER_SERVICE_CATEGORY_EXTRA_PLAYSTATE_KEY, false);
                PlayerManager.getInstance().playerStateChange(playstate);

                Log.d("XinLing", "media player is playing!!!!");
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_CURRENT_POSITION)) {
                int currentPosition = intent.getIntExtra(PlayerServiceReceiver.PLAYER_SERVICE_CATEGORY_EXTRA_CURRENT_POSITION_KEY, 0);
                int bufferDuration = intent.getIntExtra(PlayerServiceReceiver.PLAYER_SERVICE_CATEGORY_EXTRA_BUFFER_DURATION_KEY, 0);
                int duration = intent.getIntExtra(PlayerServiceReceiver.PLAYER_SERVICE_CATEGORY_EXTRA_CURRENT_DURATION_KEY, 0);
                // The buffer extra becomes PlayerManager's bufferPosition argument; the order is
                // position, buffer, duration.
                PlayerManager.getInstance().playerCurrentPosition(currentPosition, bufferDuration, duration);
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_PAUSED)) {
                // Paused and stopped both map to playerStateChange(false), so listeners cannot
                // tell them apart.
                PlayerManager.getInstance().playerStateChange(false);

                Log.d("XinLing", "media player is paused!!!!");
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_STOPPED)) {
                PlayerManager.getInstance().playerStateChange(false);

                Log.d("XinLing", "media player is stopped!!!!");
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_CHANAGE_SONG)) {
                Log.d("XinLing", "media player will play!!!!");

                PlayerManager.getInstance().playerChangeSong();
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_ERROR_OCCURRED)) {
                // Playback state is set to false first, so listeners see it off before playerError
                // runs.
                PlayerManager.getInstance().playerStateChange(false);
                PlayerManager.getInstance().playerError();

                Log.d("XinLing", "media player error occurred!!!!");
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_COMPLETE)) {
                // Completion is only logged; this branch calls no listener method.
                Log.d("XinLing", "media player complete!!!!");
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_PREPARED)) {
                Log.d("XinLing", "media player prepared!!!!");
                PlayerManager.getInstance().PlayerStateOnPrepared();
            } else if (categories.contains(PlayerServiceReceiver.PLAYER_SENDING_CATEGORY_PLAYER_STATE_REPORT)) {
                // Read and passed on exactly as in the PLAYING branch; only the category and the
                // log text differ.
                boolean playstate = intent.getBooleanExtra(PlayerServiceReceiver.PLAYER_SERVICE_CATEGORY_EXTRA_PLAYSTATE_KEY, false);

                Log.d("XinLing", "media player state report " + playstate + " !!!!");

                PlayerManager.getInstance().playerStateChange(playstate);
            }
        }
    }
}
