package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.util.KeyedMapping;
import de.gardarix.util.integrated.CodeGroup;

import org.xml.sax.SAXException;

/**
 * Buffers the events of a theme element and replays them
 * under a derived id, before the element is put under its final id.
 *
 */
@CodeGroup("cezanne-core")
public class ThemeElementWriter {

    /**
     * The masked string table.
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] { "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    /**
     * Unmasks an entry of the string table.
     * 
     * @param s   the masked string
     * @return    the unmasked string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The final element id.
     */
    protected CezanneId id;

    /**
     * A derived id, used to transport itself through the parser.
     */
    protected CezanneId derivedId;

    /**
     * A buffer for all attributes of this element.
     */
    protected SaxEventBuffer attributes;

    /**
     * Set to true, when the derived id has been written to this tags attributes.
     */
    protected boolean written;


    public ThemeElementWriter(CezanneId overlayId) {
        this.id = overlayId;
        this.derivedId = CezanneId.get(null, strings[0] + this.id.asString());
        this.attributes = new SaxEventBuffer();
    }
    
    
    public CezanneId getId() {
        return id;
    }

    /**
     * Returns this elements attribute events buffer.
     * 
     * @return the attributes
     */
    public SaxEventBuffer getAttributes() {
        return attributes;
    }

    /**
     * Replays the buffered events to the given handler.<br>
     * Unless already done, the derived id is first written to the attributes
     * of the first buffered start element event.<br>
     * Afterwards the entry taken from <code>handler.getElementStack().removeLast()</code>
     * is pushed again with the final id, and the mapping entry of the derived id
     * is put under the final id.
     * 
     * @param handler the handler that receives the buffered events
     * @throws SAXException if no start element event is buffered
     */
    public void writeTo(CezanneThemeParserHandler handler) throws SAXException {
        if (!written) {
            // fetch the root element attributes
            for (SaxEventBuffer.SaxEvent e : attributes.getEvents()) {
                if (e instanceof SaxEventBuffer.StartElementEvent) {
                    // write the derived id
                    SaxEventBuffer.StartElementEvent startEvent = (SaxEventBuffer.StartElementEvent) e;
                    startEvent.getAttributes().addAttribute("", strings[3], strings[3], strings[2], derivedId.asString());
                    // signal written
                    written = true;
                    break;
                }
            }
            
            if (!written)
                throw new SAXException(strings[1]);
        }

        // replay the buffered attributes
        attributes.replay(handler);

        // get the style that just was parsed
        ElementEvent savedEntry = handler.getElementStack().removeLast();
        
        // replace it by the same style, but with the final style id
        ElementEvent newEntry = new ElementEvent(id, savedEntry.getElement());
        
        // replace the precursor id by the final id
        Object element = newEntry.getElement();
        if (element instanceof CezanneStyle) {
            CezanneStyle s = (CezanneStyle) element;
            s.setId(id);
        }
        
        // push the style to the handlers element stack
        handler.getElementStack().addLast(newEntry);
        
        // map the final id to the style of the derived id
        KeyedMapping mapping = handler.getTheme().getMapping();
        Object style = mapping.resolve(derivedId);
        mapping.put(id, style);
    }

}
