/*
 * Builds a TransformPainter from a painter definition in two passes. parseElement creates a fresh
 * MaskPainterConfig from the attributes and wraps it in a new TransformPainter. The attributes can
 * resolve a mask by id and set the enabled flag. parseChildren then completes the config of the
 * painter it receives, taking painters, at most one condition and a mask if none is set yet. The
 * second pass fails unless at least one painter and a mask exist. Several painters are wrapped in
 * one CompositePainter.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PainterTransform;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.MaskPainterConfig;
import de.gardarix.cezanne.painter.TransformPainter;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * handles painter definition elements. The definition contains a mask, an optional condition and one or more
 * child painters; several child painters are combined into a composite painter.
 */
@CodeGroup("cezanne-core")
public class PainterElementHandler extends AbstractElementHandler<TransformPainter> {
    
    /**
     * constructs the handler for our element, delegating to the super class.
     */
    public PainterElementHandler() {
        super(STRINGS[2], false, false, true);
    }
    
    @Override
    public TransformPainter parseElement(CezanneThemeParserHandler ph, String element, CezanneId parent, TransformPainter current, List<ElementAttribute> attributes)
            throws CezanneThemeParsingException {
        // A new config is made on every call, and the incoming current painter is not consulted,
        // so attributes never inherit from it.
        final MaskPainterConfig config = new MaskPainterConfig();
        for (ElementAttribute a: attributes) {
            final String name = a.getName();
            if (name==STRINGS[1]) {
                // The handler's id parser turns the value into a CezanneId, which is resolved to a
                // PainterTransform and used as the mask.
                final CezanneId maskId = ph.getIdParser().parse(a.getValue());
                config.setMask(ph.resolve(maskId, PainterTransform.class));
            }

            else if (name==STRINGS[0]) {
                final boolean enabled = a.getBoolean();
                config.setEnabled(enabled);
            }

            else {
                throw unexpected(a);
            }
        }
        return new TransformPainter(config);
    }

    @Override
    protected TransformPainter parseChildren(CezanneThemeParserHandler ph, String element, CezanneId parent, TransformPainter current, List<Object> children)
            throws CezanneThemeParsingException {
        final List<CezannePainter> paintList = new ArrayList<CezannePainter>();
        for (Object o: children) {
            if (o instanceof CezannePainter) {
                paintList.add((CezannePainter)o);
            }
            
            else if (o instanceof CezanneConditionContext) {
                // Only one condition is accepted, and a second condition child throws STRINGS[5].
                if (current.getConfig().getCondition()==null) {
                    current.getConfig().setCondition((CezanneConditionContext)o);
                }
                else {
                    throw new CezanneThemeParsingException(STRINGS[5]);
                }
            }
            
            else if (o instanceof PainterTransform) {
                // A mask child is accepted only when no mask is set yet. A mask given both by
                // attribute and as a child therefore throws STRINGS[6].
                if (current.getConfig().getMask()==null) {
                    current.getConfig().setMask((PainterTransform)o);
                }
                else {
                    throw new CezanneThemeParsingException(STRINGS[6]);
                }
            }
            
            else {
                throw unexpected(o);
            }
        }
        // These checks run after all children, so the order among children does not matter. A
        // missing painter is reported before a missing mask.
        if (paintList.size()==0) {
            throw new CezanneThemeParsingException(STRINGS[8]+getElementName()+STRINGS[4]);
        }
        // The mask may come from the attribute or from a child, but one of the two is required.
        if (current.getConfig().getMask()==null) {
            throw new CezanneThemeParsingException(STRINGS[7]+getElementName()+STRINGS[3]);
        }
        final CezannePainter childPainter;
        // A single painter is used directly. Two or more, for example two painter children, become
        // one CompositePainter over the list in child order.
        if (paintList.size()==1) {
            childPainter = paintList.get(0);
        }
        else {
            childPainter = new CompositePainter(paintList);
        }
        // The painter is set on current's config in place, and that same object is returned.
        current.getConfig().setPainter(childPainter);
        return current;
    }

    /**
     * removes the XOR masking from an embedded string and interns the result, so that it can be compared by identity
     */
    private static String decode(String masked) {
        final char[] chars = masked.toCharArray();
        // The key cycles through this class's five values by character position before interning.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The array has nine entries. Index 2 names the element, and 0 and 1 are attribute names.
     * Indexes 3 to 8 are error message parts: 7 and 8 go before the element name, and 3 and 4 go
     * after it.
     */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
