package unnamed;

/**
 * Screen attributes
 *
 */
public final class Palette {

    public static int colorPrimary = 0x8195AE;
    public static int colorSecondary = 0xA3A3A3;
    public static int colorNone = 0x000000;
    public static int colorAccent = 0xA3A3A3;
    public static int colorDark = 0x205DA4;
    public static int colorLight = 0x7B7B7B;
}
