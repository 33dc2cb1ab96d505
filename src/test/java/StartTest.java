/*
 * Checks what starting the game loads: two languages, text 11 pixels high, and two texts matching
 * fixed strings in each language.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startLoadsFontAndBothLanguagesAgreeingWithTheMap() throws InterruptedException {
        Phone.start();
        assertEquals(2, FontText.getLangCount());
        assertEquals(11, FontText.textHeight());
        assertArrayEquals(FontText.stringToByte("Sound"), FontText.textByIndex(10, 0));
        assertArrayEquals(FontText.stringToByte("Deutsch"), FontText.textByIndex(0, 1));
    }
}
