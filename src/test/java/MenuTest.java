/*
 * Drives the menu through Phone.press, which presses a key, paints and then releases it, and
 * checks the painted image: which row carries the mark colour, where the centred text falls, and
 * what each press does to the language, the settings, the playing tune and the help scroll. The
 * game starts once per run, so the selected row, language and settings carry over between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private Menu menu;

    @Before
    public void start() throws InterruptedException {
        menu = Phone.start();
    }

    @After
    public void silence() {
        Snd.stopAllSounds();
    }

    private int rowY(int row) {
        // Row i starts at (i + 2) row heights, below the title bar and one empty row. This gives
        // the middle of row i.
        return Menu.itemH * (row + 2) + Menu.itemH / 2;
    }

    private int selectedRow(Image image) {
        int[] pixel = new int[1];
        for (int row = 0; row < 4; row++) {
            image.getRGB(pixel, 0, 1, 0, rowY(row), 1, 1);
            // Samples x = 0 on each row's middle line and looks for the mark colour.
            if ((pixel[0] & 0xffffff) == 0x524e31) {
                return row;
            }
        }
        return -1;
    }

    private void select(int row) {
        Image image = Phone.paint(menu);
        // DOWN moves the mark one row and wraps after four rows, so at most three presses reach
        // any row.
        for (int i = 0; i < 4 && selectedRow(image) != row; i++) {
            image = Phone.press(menu, Canvas.DOWN);
        }
        assertEquals(row, selectedRow(image));
    }

    private int[] centred(byte[] text) {
        int left = Menu.W / 2 - Phone.width(text) / 2;
        return new int[] {left, left + Phone.width(text) - 1};
    }

    @Test
    public void titleBarShowsTheSuiteNameAndVersion() {
        byte[] title = FontText.stringToByte(Mid.ins.getAppProperty("MIDlet-Name") + " "
                + Mid.ins.getAppProperty("MIDlet-Version"));
        assertArrayEquals(centred(title), Phone.glyphSpan(Phone.paint(menu), Menu.itemH / 2));
    }

    @Test
    public void upAndDownMoveTheMarkOverTheCentredRows() {
        select(0);
        assertEquals(1, selectedRow(Phone.press(menu, Canvas.DOWN)));
        Phone.press(menu, Canvas.UP);
        // From row 0, UP adds 3 modulo 4, so the mark wraps to row 3.
        Image image = Phone.press(menu, Canvas.UP);
        assertEquals(3, selectedRow(image));
        assertArrayEquals(centred(FontText.textByIndex(-2, FontText.curLang)), Phone.glyphSpan(image, rowY(1)));
        assertArrayEquals(centred(FontText.textByIndex(12, FontText.curLang)), Phone.glyphSpan(image, rowY(3)));
    }

    @Test
    public void fireOnLanguageGoesToTheNextAndBackToTheFirst() {
        select(0);
        int lang = FontText.curLang;
        Image image = Phone.press(menu, Canvas.FIRE);
        // Two languages are loaded, so FIRE alternates between them and a second press returns to
        // the first.
        assertEquals((lang + 1) % 2, FontText.curLang);
        assertArrayEquals(centred(FontText.textByIndex(0, FontText.curLang)), Phone.glyphSpan(image, rowY(0)));
        assertArrayEquals(centred(FontText.textByIndex(-2, FontText.curLang)), Phone.glyphSpan(image, rowY(1)));
        Phone.press(menu, Canvas.FIRE);
        assertEquals(lang, FontText.curLang);
    }

    @Test
    public void fireOnSoundAndVibrationFlipsThemAndSoundComingOnPlaysTuneZero() throws Exception {
        boolean vibra = Data.isVibraOn;
        // Sound starts off, so FIRE turns it on, and Menu then asks for tune 0.
        Data.isSoundOn = false;
        select(1);
        Phone.press(menu, Canvas.FIRE);
        assertEquals(true, Data.isSoundOn);
        assertEquals(0, Phone.playingAfterAPoll());
        select(2);
        Phone.press(menu, Canvas.FIRE);
        assertEquals(!vibra, Data.isVibraOn);
        // The flag outlives this test, so it is restored.
        Data.isVibraOn = vibra;
    }

    @Test
    public void helpScrollsALinePressWithinTheTextAndAnyOtherKeyGoesBack() {
        select(3);
        Phone.press(menu, Canvas.FIRE);
        // The parsed array ends with the text's end, so its length minus one counts the lines. The
        // last scroll leaves one page, the space between the two bars divided by the line height.
        int lines = FontText.parseText(15, Menu.W - 8).length - 1;
        int last = lines - (Menu.H - 2 * Menu.itemH) / FontText.textHeight();
        // Scrolling happens in paint while the key is held, which Phone.press provides. At the
        // top, UP leaves the scroll at 0.
        Phone.press(menu, Canvas.UP);
        assertEquals(0, Menu.scroll);
        Phone.press(menu, Canvas.DOWN);
        assertEquals(1, Menu.scroll);
        // The test presses DOWN more times than there are lines, to show that the scroll stops at
        // the last page.
        for (int i = 0; i < lines; i++) {
            Phone.press(menu, Canvas.DOWN);
        }
        assertEquals(last, Menu.scroll);
        Phone.press(menu, Canvas.UP);
        assertEquals(last - 1, Menu.scroll);
        // LEFT closes the help, and the menu comes back with the help row still marked.
        assertEquals(3, selectedRow(Phone.press(menu, Canvas.LEFT)));
    }
}
