import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startLoadsFontAndBothLanguagesAgreeingWithTheMap() {
        Phone.start();
        assertEquals(2, FontText.getFontCng());
        assertEquals(11, FontText.textHeight());
        assertArrayEquals(FontText.stringToByte("Sound"), FontText.textByIndex(10, 0));
        assertArrayEquals(FontText.stringToByte("Deutsch"), FontText.textByIndex(0, 1));
        assertEquals(176, Menu.W);
        assertEquals(220, Menu.H);
    }
}
