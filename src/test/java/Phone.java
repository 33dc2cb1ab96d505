import org.microemu.app.Headless;

/** Starts the game once per test run, as the phone does, in MicroEmulator's headless host. */
public class Phone {
    public static void start() {
        if (Mid.ins == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "Mid"});
        }
    }
}
