/*
 * Splits a '|'-separated string into three parts, copying earlier parts into missing later ones.
 * Parts beyond the third are ignored, and a null input leaves all three fields null.
 */
package unnamed;

public final class NameTriple
{
    public String first;
    public String second;
    public String third;

    public NameTriple(String str)
    {
        if (str == null) {
            return;
        }
        String[] w = StringUtil.split(str, '|');
        if (w.length == 1) {
            // With one part, all three fields share it. With two parts, third repeats second.
            first = (w[0]);
            second = (first);
            third = (first);
            return;
        }
        if (w.length == 2) {
            first = (w[0]);
            second = (w[1]);
            third = (second);
            return;
        }
        if (w.length >= 3) {
            first = (w[0]);
            second = (w[1]);
            third = (w[2]);
            return;
        }
    }
}
