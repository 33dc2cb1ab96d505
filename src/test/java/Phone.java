import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.app.Headless;

/** Starts the game once per test run, as the phone does, in MicroEmulator's headless host. */
public class Phone {
    // The font image's colour: the placeholder draws every glyph as a light block.
    static final int LIGHT = 0xeeeedd;

    static Menu start() throws InterruptedException {
        if (Mid.ins == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "Mid"});
        }
        // The host shows the menu a little after startApp returns.
        for (int i = 0; i < 100 && Display.getDisplay(Mid.ins).getCurrent() == null; i++) {
            Thread.sleep(20);
        }
        return (Menu) Display.getDisplay(Mid.ins).getCurrent();
    }

    /** Presses and releases a game action's key, and paints the menu in between as the phone does. */
    static Image press(Menu menu, int action) {
        menu.keyPressed(menu.getKeyCode(action));
        // The host paints the shown menu too: wait for it, so that it and the test don't race.
        menu.serviceRepaints();
        Image image = paint(menu);
        menu.keyReleased(menu.getKeyCode(action));
        return image;
    }

    static Image paint(Menu menu) {
        Image image = Image.createImage(Menu.W, Menu.H);
        menu.paint(image.getGraphics());
        return image;
    }

    /** The first and the last x of glyph pixels on row y, or {-1, -1}. */
    static int[] glyphSpan(Image image, int y) {
        int[] row = new int[Menu.W];
        image.getRGB(row, 0, Menu.W, 0, y, Menu.W, 1);
        int[] span = {-1, -1};
        for (int x = 0; x < Menu.W; x++) {
            if ((row[x] & 0xffffff) == LIGHT) {
                span[1] = x;
                if (span[0] < 0) {
                    span[0] = x;
                }
            }
        }
        return span;
    }

    static int width(byte[] text) {
        return FontText.textWidth(text, 0, text.length);
    }

    static Player[] players() throws Exception {
        Field field = Snd.class.getDeclaredField("players");
        field.setAccessible(true);
        return (Player[]) field.get(null);
    }

    /** Which tune plays after one poll of the sound thread, or -1. */
    static int playingAfterAPoll() throws Exception {
        Thread.sleep(150);
        Player[] players = players();
        int playing = -1;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].getState() == Player.STARTED) {
                assertEquals("only one tune plays", -1, playing);
                playing = i;
            }
        }
        return playing;
    }
}
