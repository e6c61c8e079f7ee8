/*
 * Plays an alarm's sound on a looping MediaPlayer that the constructor prepares synchronously.
 * soundType 101 plays ringtoneUri on the alarm stream, and 102 plays musicUri on the music stream.
 * soundType 100, or a null ringtone, leaves no player. startPlaying raises the system stream to
 * its maximum, saving the previous level once. pausePlaying and stopPlaying restore that level.
 * restart seeks to the start, and the seek-complete listener starts playback again while
 * pendingStart is set. After stopPlaying the player is released, isReady is false, and every
 * method does nothing.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.brilaro.alarmclock.general.AlarmApplication;

public class AlarmSoundPlayer {

    private MediaPlayer player;
    private Alarm alarm;
    /**
     * Set by restart and read by fadeVolume to keep playback silent just after a restart.
     */
    private long lastRestartTime;
    private boolean pendingStart;
    /**
     * null means no level is saved. This stops repeated starts from overwriting the original level
     * with the raised one.
     */
    private Integer savedVolume;

    public AlarmSoundPlayer(Alarm a) {
        alarm = a;
        initPlayer();
    }

    public boolean isReady() {
        return player!=null;
    }

    public void startPlaying() {
        if(!isReady())
            return;
        raiseVolume();
        player.start();
    }

    public void restart() {
        if(!isReady()) return;

        // seekTo is asynchronous. Playback restarts in seekListener once the seek finishes.
        player.seekTo(0); // Restart playing
        lastRestartTime = System.currentTimeMillis();
        pendingStart = true;
    }

    public void fadeVolume() {
        if(!isReady()) return;

        float volume = 0;
        long timeSinceRestart = System.currentTimeMillis() - lastRestartTime;

        // Within 100 ms of a restart, the volume stays at 0.
        if(timeSinceRestart > 100) {
            // Maps the alarm's 0 to 100 setting onto a player volume of 1 - ln(100 - v)/ln(100).
            // For example, 0 gives 0 and 80 gives 1 - ln 20/ln 100, about 0.35.
            volume = (float) (1 - (Math.log(100 - alarm.volume) / Math.log(100)));
        }

        player.setVolume(volume, volume);
    }

    public void pausePlaying() {
        if(!isReady()) return;

        player.pause();
        pendingStart = false;
        restoreVolume();
    }

    public void stopPlaying() {
        if(!isReady()) return;

        player.stop();
        // A released player cannot be reused, so a new AlarmSoundPlayer is needed to play again.
        player.release();
        player = null;
        restoreVolume();
    }

    private void initPlayer() {
        Context context = AlarmApplication.getAppContext();

        player = new MediaPlayer();
        player.setOnSeekCompleteListener(seekListener);
        try {
            // soundType 100 or a missing ringtone has nothing to play: the player is released and
            // left null, so isReady reports false.
            if (alarm.ringtoneUri==null || alarm.soundType == 100) {
                player.release();
                player = null;
                return;
            }

            else if (alarm.soundType == 101) {
                player.setDataSource(context, alarm.getRingtoneUri());
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
            }

            else if (alarm.soundType == 102) {
                player.setDataSource(context, alarm.getMusicUri());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            float volume = (float) (1 - (Math.log(100 - alarm.volume) / Math.log(100)));
            player.setVolume(volume, volume);

            // Looping keeps the sound going until it is paused or stopped.
            player.setLooping(true);
            // Synchronous prepare, so the constructor blocks until the source is ready.
            player.prepare();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any setup failure releases the player and leaves it null, so isReady reports false.
            player.release();
            player=null;
        }
    }

    private MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // Only a seek started by restart resumes playback. Other seeks are ignored.
            if(pendingStart) {
                startPlaying();
                pendingStart = false;
            }
        };
    };

    // Saves the current stream volume once, then turns the stream up to its maximum
    private void raiseVolume() {
        AudioManager audio = (AudioManager) AlarmApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        if(alarm.soundType == 101) {
            if(savedVolume == null) {
                savedVolume = audio.getStreamVolume(AudioManager.STREAM_ALARM);
            }
            // Flag 0 changes the level without showing any volume UI. soundType 100 skips both
            // branches.
            audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        }
        else if(alarm.soundType == 102) {
            if(savedVolume == null) {
                savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private void restoreVolume() {
        if(savedVolume == null) {
            return;
        }

        AudioManager audio = (AudioManager) AlarmApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        if(alarm.soundType == 101) {
            audio.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
        }
        else if(alarm.soundType == 102) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        // Cleared so the next raiseVolume saves a fresh level.
        savedVolume = null;
    }
}
