/*
 * Tests Snd through the running game. It checks which Player is STARTED after a poll of the sound
 * thread, what the null sink outputs, and which vibrate calls reach MicroEmulator's device. Each
 * test first turns sound and vibration on and stops all sounds afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Needs a sound device: with no sound card, the PulseAudio null sink (README). */
public class SndTest {
    private Player[] players;

    @Before
    public void start() throws Exception {
        Phone.start();
        players = Phone.players();
        Data.isSoundOn = true;
        Data.isVibraOn = true;
    }

    @After
    public void silence() {
        Snd.stopAllSounds();
    }

    /** The loudest sample of what the null sink plays in the next 0.4 s. */
    private int loudest() throws Exception {
        // Records the sink's monitor as 16-bit big-endian mono at 8000 Hz, which matches
        // readShort, so 3200 samples cover the span.
        Process parec = new ProcessBuilder("parec", "-d", "null.monitor", "--format=s16be", "--rate=8000",
                "--channels=1").start();
        DataInputStream in = new DataInputStream(parec.getInputStream());
        int loudest = 0;
        for (int i = 0; i < 3200; i++) {
            loudest = Math.max(loudest, Math.abs(in.readShort()));
        }
        parec.destroy();
        return loudest;
    }

    @Test
    public void soundPlaysEachTuneIntoTheSinkAndPausingStopsIt() throws Exception {
        // Plays tunes 0, 2 and 4, and checks that each is the only one playing after its poll.
        for (int i = 0; i <= 4; i += 2) {
            Snd.sndPlay(i);
            assertEquals(i, Phone.playingAfterAPoll());
        }
        assertTrue(loudest() > 1000);
        // Pausing runs Snd.stopAllSounds, so no player is left STARTED.
        Mid.ins.pauseApp();
        assertEquals(-1, Phone.playingAfterAPoll());
        // The synthesizer's buffer and the notes' release fade out first; tune 4 would still play.
        Thread.sleep(2000);
        assertTrue(loudest() < 1000);
    }

    @Test
    public void onlyTheLatestRequestOfAPollPlaysAndNeverSoundsOneAndThreeOrWithSoundOff() throws Exception {
        // Rewinds tune 0, so a media time still at 0 after the poll shows that it never started.
        players[0].setMediaTime(0);
        Snd.sndPlay(0);
        // Both requests fall within one poll, and only the later one, 4, plays.
        Snd.sndPlay(4);
        assertEquals(4, Phone.playingAfterAPoll());
        assertEquals(0, players[0].getMediaTime());
        // Requests 1 and 3 leave tune 4 playing, so they start no tune.
        Snd.sndPlay(1);
        assertEquals(4, Phone.playingAfterAPoll());
        Snd.sndPlay(3);
        assertEquals(4, Phone.playingAfterAPoll());
        Snd.stopAllSounds();
        Data.isSoundOn = false;
        Snd.sndPlay(2);
        assertEquals(-1, Phone.playingAfterAPoll());
    }

    @Test
    public void vibrationCallsDisplayVibrateAtOnceForOneToThreeOnlyWhenOn() {
        final Device device = DeviceFactory.getDevice();
        final StringBuffer calls = new StringBuffer();
        // Wraps the emulator's device in a proxy that logs each vibrate argument and forwards
        // every other call except init and destroy, which return null.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] {Device.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            calls.append(args[0]).append(' ');
                        }
                        return method.getName().equals("init") || method.getName().equals("destroy")
                                ? null : method.invoke(device, args);
                    }
                }));
        try {
            // With sound off, only vibration acts: of requests 0 to 4, three call vibrate(500) at
            // once, with no poll awaited.
            Data.isSoundOn = false;
            for (int i = 0; i <= 4; i++) {
                Snd.sndPlay(i);
            }
            assertEquals("500 500 500 ", calls.toString());
            Data.isVibraOn = false;
            Snd.sndPlay(1);
            assertEquals("500 500 500 ", calls.toString());
        } finally {
            // Puts the real device back even when an assertion fails.
            DeviceFactory.setDevice(device);
        }
    }
}
