/*
 * Plays MIDI effects on a background thread and triggers vibration. sndPlay stores the requested
 * index under a lock on the player array. run, on its own thread, polls that request every 50 ms
 * and hands it to sndPlayImmediate, which stops all players, rewinds the chosen one and starts it.
 * Only indices 0, 2 and 4 both get a player from load_sounds and are flagged to play, so indices 1
 * and 3 only vibrate.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Snd implements Runnable {
    public static boolean vibra_on = true;

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    public void Snd() {

    }

    /**
     * One player slot for each sound index 0–4; slots that were not loaded stay null.
     */
    private static final Player[] players = new Player[5];
    public static long prevPlay;

    public static void load_sounds() {
        for (int i = 0; i < 5; ++i) {
            if (arrSoundType[i] == 1) {
                try {
                    InputStream is = FontText.getFile(i + ".mid");
                    // Each loaded sound comes from the resource "<index>.mid"; a failure leaves
                    // its slot null without any message.
                    Player plr = Manager.createPlayer(is, "audio/midi");
                    players[i] = plr;
                    // Realizing and prefetching up front lets a later start begin without loading.
                    plr.realize();
                    plr.prefetch();

                } catch (Exception e) {
                }
            }
        }
    }

    public static void reverse() {
    }

    public void run() {
        while (true) {
            int index;
            // Taking the request before playing keeps one made during the play for the next poll.
            synchronized (players) {
                index = iPendingSound;
                iPendingSound = -1;
            }
            if (index != -1) {
                sndPlayImmediate(index);
            }

            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }

        }
    }

    // variables
    private static final boolean[] snd_is_important = {
            true, false, true, false, true
    };

    private static final int[] arrSoundType = {
            1, 0, 1, 0, 1
    };

    private static long sndtime;

    public static void sndPlayImmediate(int aIndex) {
        if (aIndex < 0)
            return;
        long time = System.currentTimeMillis();

        // Valid indices are 0–4; sound must be on, and the player must be loaded.
        if ((Data.isSoundOn) && snd_is_important[aIndex]
                && (players[aIndex] != null) && (arrSoundType[aIndex] != 0)) {
            // At most one sound plays at a time.
            stopAllSounds();
            lastsnd = aIndex;
            Thread.yield();
            try {
                // Rewinding lets a sound that already played start again from the beginning.
                players[aIndex].setMediaTime(0);
            } catch (Exception e) {
                System.out.println("setMediaTime() error!");
            }
            try {
                players[aIndex].start();
            } catch (Exception e) {
                System.out.println("Player.start() error!");
            }
            sndtime = time + 250;
        }
    }

    public static void sndPlay(int aIndex) {
        // Vibration starts at once on the calling thread, before the sound request is stored.
        if (Data.isVibraOn && aIndex >= 1 && aIndex <= 3) {
            Display.getDisplay(Mid.ins).vibrate(500);
        }
        synchronized (players) {
            // A newer request overwrites one that run has not yet taken, so only the latest plays.
            iPendingSound = aIndex;
        }
    }

    public static void stopAllSounds() {
        for (int i = 0; i < 5; ++i) {
            try {
                // Stopping an empty slot throws, and the exception is ignored.
                players[i].stop();
            } catch (Exception e) {
            }
        }
        lastsnd = -1;
    }

    private static long sndtick = -1;
    private static int lastsnd;
    private static int iPendingSound = -1;
}
