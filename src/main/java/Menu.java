import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu screen, in full-screen mode. FontText reads its size, row height, keys and scroll.
 */
public class Menu extends Canvas {
    public static int W, H, itemH;
    // The text page's first shown line.
    public static int scroll;
    // Indexed by game action, such as UP and DOWN: set while the key is held.
    public static final boolean[] keys = new boolean[GAME_D + 1];

    public Menu() {
        setFullScreenMode(true);
        W = getWidth();
        H = getHeight();
        itemH = FontText.textHeight() + 4;
    }

    public static boolean fileExist(String name) {
        InputStream is = Mid.ins.getClass().getResourceAsStream(name);
        if (is == null) {
            return false;
        }
        try {
            is.close();
        } catch (Exception e) {
        }
        return true;
    }

    protected void keyPressed(int keyCode) {
        keys[getGameAction(keyCode)] = true;
    }

    protected void keyReleased(int keyCode) {
        keys[getGameAction(keyCode)] = false;
    }

    protected void paint(Graphics g) {
    }
}
