/*
 * Checks FontText's placement, measuring and wrapping, after Phone.start has launched the game so
 * that the font is loaded. Each render starts from a black image, so Phone.glyphSpan finds only
 * lit glyph pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class FontTextTest {
    @Before
    public void start() throws InterruptedException {
        Phone.start();
    }

    private Image render(byte[] text, int x, int y, int anchor) {
        Image image = Image.createImage(Menu.W, Menu.H);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, Menu.W, Menu.H);
        FontText.renderText(g, text, x, y, anchor);
        return image;
    }

    @Test
    public void anchorsPlaceTheTextLeftCentreRightTopAndBottom() {
        byte[] text = FontText.stringToByte("Ami");
        int w = Phone.width(text);
        assertArrayEquals(new int[] {80, 80 + w - 1}, Phone.glyphSpan(render(text, 80, 50, FontText.AA_LT), 50));
        assertArrayEquals(new int[] {80 - w / 2, 80 - w / 2 + w - 1},
                Phone.glyphSpan(render(text, 80, 50, FontText.AA_CT), 50));
        // Right-top ends the text on x - 1, so its span runs from 80 - w to 79.
        assertArrayEquals(new int[] {80 - w, 79}, Phone.glyphSpan(render(text, 80, 50, FontText.AA_RT), 50));
        // Bottom anchors put the text's last pixel row on y - 1: rows 50 - textHeight through 49
        // are lit and row 50 is empty.
        Image bottom = render(text, 80, 50, FontText.AA_LB);
        assertEquals(80, Phone.glyphSpan(bottom, 50 - FontText.textHeight())[0]);
        assertEquals(80, Phone.glyphSpan(bottom, 49)[0]);
        assertEquals(-1, Phone.glyphSpan(bottom, 50)[0]);
    }

    @Test
    public void textWidthPutsSpacingBetweenGlyphsOnly() {
        byte[] text = FontText.stringToByte("Ami");
        assertEquals(6 + 7 + 3 + 2, FontText.textWidth(text, 0, 3));
        assertEquals(6, FontText.textWidth(text, 0, 1));
        // The third argument is an end index, not a length: the range from 1 to 1 is empty and
        // measures 0.
        assertEquals(0, FontText.textWidth(text, 1, 1));
        assertArrayEquals(new byte[] {0, -1, -2, -1}, FontText.stringToByte("a#\n "));
    }

    @Test
    public void linesWrapAtSpacesAndBreakAtLineBreaks() {
        byte[] words = FontText.stringToByte("aaa bbb ccc");
        // Each array holds line starts followed by the end. At width 50 the first line keeps "aaa
        // bbb " and the second starts at 8. At 30 each word gets its own line.
        assertArrayEquals(new short[] {0, 8, 11}, FontText.parseText(words, 0, 11, 50));
        assertArrayEquals(new short[] {0, 4, 8, 11}, FontText.parseText(words, 0, 11, 30));
        assertArrayEquals(new short[] {0, 11}, FontText.parseText(words, 0, 11, 100));
        // A line break ends its line, and the next line starts just after it, at 4.
        assertArrayEquals(new short[] {0, 4, 7}, FontText.parseText(FontText.stringToByte("aaa\nbbb"), 0, 7, 100));
    }
}
