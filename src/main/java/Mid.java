import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It loads the font, the texts and the sounds once, starts the
 * sound thread and shows the menu.
 */
public class Mid extends MIDlet {
    public static Mid ins;
    private Menu menu;

    protected void startApp() {
        // The phone calls startApp again when it resumes after a pause; nothing is loaded twice.
        if (menu == null) {
            ins = this;
            FontText.loadFonts("font");
            FontText.loadTexts("t");
            Snd.load_sounds();
            new Thread(new Snd()).start();
            menu = new Menu();
        }
        Display.getDisplay(this).setCurrent(menu);
    }

    protected void pauseApp() {
        Snd.stopAllSounds();
    }

    protected void destroyApp(boolean unconditional) {
        Snd.stopAllSounds();
    }
}
