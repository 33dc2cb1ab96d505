/**
 * The player's settings, read by FontText's option labels and by Snd. Both are on at start.
 */
public class Data {
    public static boolean isSoundOn = true;
    public static boolean isVibraOn = true;
}
