import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The menu screen, in full-screen mode: a title bar, then the language, sound, vibration and help
 * rows, or the help text. FontText reads its size, row height, keys and scroll.
 */
public class Menu extends Canvas {
    // Text ids of the help row's label and of the help text.
    private static final int HELP_LABEL = 12, HELP_TEXT = 15;
    private static final int BACK = 0x1c1a10, BAR = 0x34311f, MARK = 0x524e31;
    public static int W, H, itemH;
    // The text page's first shown line.
    public static int scroll;
    // Indexed by game action, such as UP and DOWN: set while the key is held.
    public static final boolean[] keys = new boolean[GAME_D + 1];
    // The selected row.
    private static int sel;
    // The help text's line starts while it is shown, else null.
    private static short[] help;
    // The suite's name and version as glyph ids, for the title bar.
    private static byte[] title;

    public Menu() {
        setFullScreenMode(true);
        W = getWidth();
        H = getHeight();
        itemH = FontText.textHeight() + 4;
        title = FontText.stringToByte(Mid.ins.getAppProperty("MIDlet-Name") + " "
                + Mid.ins.getAppProperty("MIDlet-Version"));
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
        int action = getGameAction(keyCode);
        keys[action] = true;
        if (help != null) {
            // UP and DOWN scroll the help text when it is painted; any other key goes back.
            if (action != UP && action != DOWN) {
                help = null;
            }
        } else if (action == UP || action == DOWN) {
            sel = (sel + (action == UP ? 3 : 1)) % 4;
        } else if (action == FIRE) {
            if (sel == 0) {
                FontText.curLang = (FontText.curLang + 1) % FontText.getLangCount();
            } else if (sel == 1) {
                Data.isSoundOn = !Data.isSoundOn;
                Snd.sndPlay(0);
            } else if (sel == 2) {
                Data.isVibraOn = !Data.isVibraOn;
                Snd.sndPlay(1);
            } else {
                help = FontText.parseText(HELP_TEXT, W - 8);
            }
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        keys[getGameAction(keyCode)] = false;
    }

    protected void paint(Graphics g) {
        g.setColor(BACK);
        g.fillRect(0, 0, W, H);
        g.setColor(BAR);
        g.fillRect(0, 0, W, itemH);
        g.fillRect(0, H - itemH, W, itemH);
        FontText.renderText(g, title, W / 2, itemH / 2, FontText.AA_CC);
        if (help != null) {
            scroll = FontText.renderParseText(g, help, scroll, new int[] {0, itemH, W, H - itemH}, FontText.AA_LT);
            return;
        }
        int[] rows = {-10 - FontText.curLang, -2, -3, HELP_LABEL};
        for (int i = 0; i < rows.length; i++) {
            if (i == sel) {
                g.setColor(MARK);
                g.fillRect(0, itemH * (i + 2), W, itemH);
            }
            FontText.renderText(g, rows[i], W / 2, itemH * (i + 2) + itemH / 2, FontText.AA_CC);
        }
    }
}
