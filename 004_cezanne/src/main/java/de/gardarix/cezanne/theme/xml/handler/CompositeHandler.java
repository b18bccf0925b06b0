/*
 * Builds a Composite from a composite element and its CompositeElement children. parseElement
 * starts from a clone of any target passed in, or from a new empty Composite. applyChildren checks
 * that every child is a CompositeElement and then merges the collected elements into a copy of the
 * target. Neither method changes the Composite it receives.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ElementDefinition;
import de.gardarix.cezanne.util.Composite;
import de.gardarix.cezanne.util.CompositeElement;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler for composite elements within Cezanne themes.
 */
@CodeGroup("cezanne-core")
public class CompositeHandler extends ElementDefinition<Composite> {

    /**
     * Computed once at class load and passed to the superclass constructor as this handler's name.
     */
    private static final String elementName = decode("");

    /**
     * Reverses the XOR encoding of the string literal of this class.
     */
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by index % 5; index 5, for
        // instance, uses the same key as index 0.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 37;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 44;
                break;
            case 3:
                key = 31;
                break;
            default:
                key = 120;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create a new handler for composite elements.
     */
    public CompositeHandler() {
        super(elementName, false, true, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Composite parseElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, Composite target, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        // Cloning keeps the caller's Composite unchanged when this element builds on an existing
        // one.
        return target != null ? target.clone() : new Composite();
    }

    /**
     * Process the child elements which must all be of type "CompositeElement".
     */
    @Override
    protected Composite applyChildren(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, Composite target, List<Object> parsedChildren)
            throws CezanneThemeParsingException {
        List<CompositeElement> elements = new ArrayList<CompositeElement>();

        // Every child must be a CompositeElement. The first child of any other type aborts the
        // whole element before anything is merged.
        for (Object o : parsedChildren) {
            if (o instanceof CompositeElement) {
                elements.add((CompositeElement) o);
            } else {
                throw unexpectedChild(o);
            }
        }

        // With no children, no copy is made: the target is returned itself, or the shared
        // Composite.EMPTY when there is no target.
        if (elements.size() == 0) {
            return target != null ? target : Composite.EMPTY;
        }
        Composite result;
        if (target == null) {
            result = new Composite(elements);
        } else {
            // The clone gets the new elements appended after its existing ones, so the passed
            // target keeps its original contents.
            result = target.clone();
            result.addAll(elements);
        }
        return result;
    }
}
