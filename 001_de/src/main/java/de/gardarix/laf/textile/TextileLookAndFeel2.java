/*
 * Supplies one shared instance of a TextileServiceBase subclass whose getName returns a string
 * built once when the class loads. The static initializer runs a literal through strings1 and
 * interns the result. getInstance creates the instance on its first call and returns that same
 * object afterwards, with no locking. Because isSupported in the base class passes getName to the
 * helper's isLookAndFeel, this string is what that check matches against.
 */
package de.gardarix.laf.textile;

public class TextileLookAndFeel2
    extends TextileServiceBase
{
    private static TextileLookAndFeel2 instance;

    public static TextileLookAndFeel2 getInstance() {
        if (instance == null)
            instance = new TextileLookAndFeel2();
        return instance;
    }

    private static final String name;
    public static boolean installed;

    @Override
    public String getName() {
        return name;
    }

    static {
        name = strings1("")
.intern();
    }

    /**
     * XORs each character with one of five fixed masks, chosen by the character's index modulo 5,
     * and returns a new string of the same length.
     */
    private static String strings1(String string)
    {
        final char[] saptr = string.toCharArray();

        for (int i = 0; i < saptr.length; i++) {
            char c = saptr[i];
            // The masks repeat every five characters. Indexes 0, 5 and 10 use the first mask, and
            // indexes 4 and 9 fall to the default branch.
            switch (i%5) {
            case 0:
                c ^= 0x7f;
                break;
            case 1:
                c ^= 0x2b;
                break;
            case 2:
                c ^= 0x63;
                break;
            case 3:
                c ^= 0x73;
                break;
            default:
                c ^= 0x70;
                break;
            }
            saptr[i] = c;
        }

        return new String(saptr);
    }
}
