/*
 * Plays a track as a run of short audio clips cut out of two asset files, then moves on to the
 * next track, as a bound service. initSound loads the asset pair for one track number,
 * getArraySoundDialog cuts one clip's bytes out using the offset table, and playByteArray writes
 * those bytes to a cache file and plays them on a fresh MediaPlayer. onCompletion drives the
 * sequence: it replays the current clip repeatCount times, steps sound_index through the track's
 * clips, and then loads the next track after one second, or pauses and sets Complated after the
 * last track. initSound must run before playSong or any clip lookup, since both read the arrays it
 * fills.
 */
package hsp.leitner.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import hsp.leitner.R;
import hsp.leitner.activity.Dict;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * The player in use; playByteArray swaps in a new instance for every clip, so the accessors
     * below act on whichever clip is current.
     */
    public MediaPlayer player;

    public final IBinder musicBind = new AudioBinder();

    /**
     * Set true by onCompletion once the last clip of the last track finishes; only onCreate sets
     * it back to false.
     */
    public boolean Complated;
    //song length
    public int songLength;
    //position
    public int songPosn;
    /**
     * Offset table for the loaded track: consecutive 3-byte entries, each the start of one clip
     * inside dataSoundArray.
     */
    byte[] indxSoundArray;
    /**
     * All of the loaded track's clips, stored back to back.
     */
    byte[] dataSoundArray;
    /**
     * onCompletion moves to the next clip only while this is false; playByteArray resets it to
     * false for each clip.
     */
    public boolean isComplete;
    /**
     * Number of clips onCompletion steps through in the loaded track, as set by initSound.
     */
    int soundTrack_max;

    /**
     * One-based pointer: the clip playing is sound_index - 1, and onCompletion plays clip
     * sound_index next and then increments it.
     */
    public int sound_index = 1;
    public int repeatCount = 0;

    /**
     * Repeats already done for the current clip; with repeatCount 2, each clip plays three times
     * before onCompletion advances.
     */
    public int repeatNum = 0;

    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        songPosn = 0;
        //create and initialize the player
        player = new MediaPlayer();
        Complated = false;

        // The listeners set here belong only to this first player.
        initMusicPlayer();

    }

    public void initMusicPlayer() {
        //set the properties
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Plays clip sound_index - 1 of the loaded track; the else branch plays clip 0 instead.
     */
    public void playSong() {
        if (player != null) {
            playByteArray(getArraySoundDialog(sound_index - 1));
            isComplete = false;
        } else {
            playByteArray(getArraySoundDialog(0));
        }

    }

    /**
     * songPosn is zero-based, and the track's asset number is songPosn + 1.
     */
    public void setSong(int songIndex) {
        songPosn = songIndex;
    }

    /**
     * The number of tracks; onCompletion stops after the track whose songPosn + 1 equals this.
     */
    public void setSongLength(int len) {
        songLength = len;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops and frees the player when the client unbinds; returning false means onRebind is
        // not called on a later bind.
        player.stop();
        player.release();
        return false;
    }

    public void onCompletion(MediaPlayer mp) {

        // Example with repeatCount 2: repeatNum goes 0 to 1 to 2 across two replays, and the third
        // completion resets it and advances.
        if (repeatNum < repeatCount) {
            playByteArray(getArraySoundDialog(sound_index - 1));
            repeatNum++;
        } else {
            repeatNum = 0;
            // With soundTrack_max 8, clips 1 to 7 follow clip 0 here, and the completion after
            // clip 7 falls through to the next track.
            if (sound_index < soundTrack_max) {
                if (!isComplete) {
                    playByteArray(getArraySoundDialog(sound_index));

                    ++sound_index;
                }
            } else {

                // With songLength 3, tracks 0, 1 and 2 play, and the completion at songPosn 2
                // takes the else branch.
                if (songPosn + 1 < songLength) {

                    Log.d("song", songPosn + " -- " + songLength);
                    songPosn = songPosn + 1;
                    sound_index = 1;
                    initSound(songPosn + 1);
                    // The first clip of the new track starts one second later.
                    new Handler().postDelayed(new Runnable() {

                        @Override

                        public void run() {
                            playSong();

                        }
                    }, 1000);


                    Log.d("next", "next play");
                } else {
                    // Resetting to 1 makes a later playSong begin at clip 0.
                    sound_index = 1;
                    Complated = true;
                    mp.pause();
                }
            }

        }
        //invoked on completion

    }

    /**
     * Resets the player and returns false, which tells MediaPlayer the error was not handled, so
     * the completion listener is called as well.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v("MUSIC PLAYER", "Playback Error");

        mp.reset();

        return false;
    }


    /**
     * Fires only on a player that has this listener, which initMusicPlayer sets on the first one;
     * it starts playback and posts a notification that reopens Dict.
     */
    public void onPrepared(MediaPlayer mp) {
        //play a song
        mp.start();
        //notification

        Intent notIntent = new Intent(this, Dict.class);

        // CLEAR_TOP brings an existing Dict forward by closing activities above it.
        notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendInt = PendingIntent.getActivity(this, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentIntent(pendInt)

                .setSmallIcon(R.drawable.ic_play_arrow)

                .setTicker("song Titless")

                .setOngoing(true)

                .setContentTitle("Playing")

                .setContentText("songTitle");

        Notification not = builder.build();

        // Set after build so that tapping the notification dismisses it.
        not.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager nn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Every post uses id 0, so it replaces the previous notification.
        nn.notify(0, not);

    }

    public void playByteArray(byte[] mp3SoundByteArray) {
        FileOutputStream fos = null;
        MediaPlayer mediaPlayer = null;
        try {
            // MediaPlayer reads from a file descriptor, so each clip is written to a temporary
            // cache file first; the file is deleted once the player holds its descriptor.
            File tempMp3 = File.createTempFile("TCL", "mp3", getCacheDir());
            tempMp3.deleteOnExit();
            fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();

            // The old player is released before it is replaced, and the new instance gets only
            // the completion listener; the prepared and error listeners set in initMusicPlayer do
            // not carry over.
            if (player != null) {
                player.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            FileInputStream fis = new FileInputStream(tempMp3);
            player = mediaPlayer;
            try {
                player.setDataSource(fis.getFD());
            } finally {
                fis.close();
                tempMp3.delete();
            }
            // prepare blocks until the clip is ready, so start can follow at once; an IOException
            // anywhere above is only printed and that clip does not play.
            player.prepare();
            player.start();

            isComplete = false;


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: num 2 opens assets "S2" and "IS2"; each array is sized by available() and filled
     * with one read.
     */
    public void initSound(int num) {
        AssetManager assManager = getAssets();

        String dataName = "S" + (num);
        String indexName = "IS" + (num);


        InputStream fileData = null, fileIndx = null;
        try {
            fileData = assManager.open(dataName);
            fileIndx = assManager.open(indexName);


            indxSoundArray = new byte[fileIndx.available()];

            dataSoundArray = new byte[fileData.available()];
            fileIndx.read(indxSoundArray);

            fileData.read(dataSoundArray);

            Log.d("sound array  ", indxSoundArray.length + "s");

            fileIndx.close();

            fileData.close();

            // Each offset takes 3 bytes; a 30-byte table holds 10 offsets and gives soundTrack_max
            // 8.
            soundTrack_max = (indxSoundArray.length / 3) - 2;
            Log.d("sound track  ", soundTrack_max + "s");

        } catch (IOException e1) {

            e1.printStackTrace();

        }


    }

    public byte[] getArraySoundDialog(int index) {


        // Reads entry index as an unsigned little-endian 24-bit offset, adding 256 to negative
        // bytes; bytes 16, 1, 0 give 16 + 256 = 272.
        int start = 256 * 256 * (indxSoundArray[index * 3 + 2] < 0 ? indxSoundArray[index * 3 + 2] + 256
                : indxSoundArray[index * 3 + 2]) +

                256 * (indxSoundArray[index * 3 + 1] < 0 ? indxSoundArray[index * 3 + 1] + 256
                        : indxSoundArray[index * 3 + 1]) +

                (indxSoundArray[index * 3] < 0 ? indxSoundArray[index * 3] + 256

                        : indxSoundArray[index * 3]);

        // The end is entry index + 1 read the same way, so a clip runs from its offset up to the
        // next one; offsets 272 and 400 give length 128.
        int length = 256 * 256 * (indxSoundArray[(index + 1) * 3 + 2] < 0 ? indxSoundArray[(index + 1) * 3 + 2] + 256 : indxSoundArray[(index + 1) * 3 + 2]) + 256 * (indxSoundArray[(index + 1) * 3 + 1] < 0 ? indxSoundArray[(index + 1) * 3 + 1] + 256 : indxSoundArray[(index + 1) * 3 + 1]) + (indxSoundArray[(index + 1) * 3] < 0 ? indxSoundArray[(index + 1) * 3] + 256 : indxSoundArray[(index + 1) * 3]) - start;

        byte[] dialog_Byte_Array = new byte[length];


        System.arraycopy(dataSoundArray, start, dialog_Byte_Array, 0, length);
        Log.d("sound byte  ", dialog_Byte_Array + "s" + "--" + start);
        return dialog_Byte_Array;

    }

    /**
     * Hands same-process clients the service instance itself, so they call its methods directly.
     */
    public class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * These accessors act on the player of the current clip.
     */
    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public boolean isPng() {
        return player.isPlaying();
    }

    public void pausePlayer() {
        player.pause();
    }

    public void seek(int posn) {
        player.seekTo(posn);
    }

    public void go() {
        player.start();
    }


    public void playPrev() {
        songPosn--;
        // As at the end of a track in onCompletion: the track's clips load and play from the first.
        sound_index = 1;
        initSound(songPosn + 1);

        playSong();
    }

    //skip to next
    public void playNext() {
        // Moves one track forward, loads its assets and plays from its first clip.
        songPosn++;
        sound_index = 1;
        initSound(songPosn + 1);

        playSong();
    }

    public void onDestroy() {
        stopForeground(true);
    }
}
