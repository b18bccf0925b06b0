/*
 * Parses an insets element into an InsetsUIResource. It starts from an inherited InsetsUIResource
 * when one is given and overrides each side that an attribute names. Four attribute names and the
 * element name are stored in STRINGS. Child elements leave the result unchanged, because
 * buildWithChildren returns the value it receives. The shared ThemeElementHandler.state.mode
 * decides how a matched attribute is treated.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementParser;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import javax.swing.plaf.InsetsUIResource;

@CodeGroup("cezanne-core")
public class InsetsHandler extends ThemeElementParser<InsetsUIResource>
{
    public static final InsetsHandler INSTANCE;
    private static final String[] STRINGS;
    
    public InsetsHandler() {
        // The element name is the last entry of STRINGS, index 4, which follows the four side
        // names.
        super(InsetsHandler.STRINGS[4], false, true, false);
    }
    
    @Override
    public InsetsUIResource buildElement(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final InsetsUIResource insetsUIResource, final List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        final int n = ThemeElementHandler.state.mode;
        // Each side defaults to 0 when there is no inherited value, so an element with no
        // attributes and no base gives insets of 0, 0, 0, 0.
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        // Copying the inherited sides lets an element override only some of them. For example, a
        // base of 2, 2, 2, 2 with only the top attribute set to 5 gives 5, 2, 2, 2.
        if (insetsUIResource != null) {
            top = insetsUIResource.top;
            left = insetsUIResource.left;
            bottom = insetsUIResource.bottom;
            right = insetsUIResource.right;
        }
        for (final ElementAttribute elementAttribute : attributes) {
            // STRINGS[1] sets top, STRINGS[2] sets left, STRINGS[3] sets bottom and STRINGS[0]
            // sets right. A repeated attribute keeps its last value.
            if (elementAttribute.matchesName(InsetsHandler.STRINGS[1])) {
                top = elementAttribute.getInt();
                if (n == 0) {
                    continue;
                }
            }
            if (elementAttribute.matchesName(InsetsHandler.STRINGS[2])) {
                left = elementAttribute.getInt();
                if (n == 0) {
                    continue;
                }
            }
            if (elementAttribute.matchesName(InsetsHandler.STRINGS[3])) {
                bottom = elementAttribute.getInt();
                if (n == 0) {
                    continue;
                }
            }
            if (elementAttribute.matchesName(InsetsHandler.STRINGS[0])) {
                right = elementAttribute.getInt();
                if (n == 0) {
                    continue;
                }
            }
            // Reached only when no branch continued; in mode 0 this means the attribute matched
            // none of the four side names.
            throw unknownAttributeError(elementAttribute);
        }
        // A new object is created every time, so the inherited value is not modified.
        return new InsetsUIResource(top, left, bottom, right);
    }
    
    @Override
    protected InsetsUIResource buildWithChildren(final CezanneThemeParserHandler cezanneHandler, final String namespaceUri, final CezanneId id, final InsetsUIResource insetsUIResource, final List<Object> list) throws CezanneThemeParsingException {
        // Children are ignored, and the value from buildElement passes through unchanged.
        return insetsUIResource;
    }
    
    static {
        // Runs at class initialisation. STRINGS is assigned before INSTANCE because the
        // constructor reads STRINGS[4].
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new InsetsHandler();
    }
    
    // Decodes an XOR-encoded string constant.
    private static String decode(final String encoded) {
        // Uses the same per-index XOR scheme with this class's own five keys (4, 121, 109, 108,
        // 41); the character at index 5 wraps back to key 4.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
