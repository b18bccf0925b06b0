package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ConfigSource;
import de.gardarix.cezanne.ElementProcessor;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

/**
 * Abstract superclass for ThemeElementParsers. A ThemeElementParser can parse an element in an
 * XML file into an Object. This superclass checks the common 'id' and value requirements
 * of an element.
 */
@CodeGroup("cezanne-core")
public abstract class ThemeElementParser<T> {
    /** Name of theme element. */
    protected String name;

    /** Whether theme element requires "id" attribute. */
    protected boolean idRequired;

    /** Whether theme element may have a value. */
    protected boolean valueOptional;

    /** Whether theme element allows XML children. */
    protected boolean allowsList;

    /** When set, loops stop after their first pass. */
    public static boolean trace = false;

    /**
     * Creates a new parser for a theme element.
     * @param name the name of the handled theme element
     * @param idRequired whether an id attribute is required
     * @param valueOptional whether a value is allowed
     * @param allowsList whether an XML content list is allowed
     */
    public ThemeElementParser(String name, boolean idRequired, boolean valueOptional, boolean allowsList) {
        this.name = name;
        this.idRequired = idRequired;
        this.valueOptional = valueOptional;
        this.allowsList = allowsList;
    }

    /**
     * Returns whether this parser handles a compound element.
     * @return false by default
     */
    public boolean isCompound() {
        return false;
    }

    /**
     * Returns the name of the element being parsed by this parser.
     * @return the element's node name
     */
    public String getName() {
        return name;
    }

    /**
     * Parses XML atributes to produces an element.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @param attributes a (possibly empty) list of attributes
     * @return an instance representing the XML element
     * @throws CezanneThemeParsingException if an error occurs
     */
    public T parseWithAttributes(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
        T value, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        if (idRequired && id == null) {
            throw new CezanneThemeParsingException(strings[4] + getName() + strings[5]);
        }

        if (!valueOptional && value != null) {
            throw new CezanneThemeParsingException(strings[4] + getName() + strings[3]);
        }

        return buildElement(handler, namespaceUri, id, value, attributes);
    }

    /**
     * Instantiates the actual element after id and value are known and known attributes are parsed.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @param attributes a (possibly empty) list of attributes
     * @return value to add to the parent element, may be null
     * @throws CezanneThemeParsingException if an error occurs
     */
    protected abstract T buildElement(CezanneThemeParserHandler handler, String namespaceUri,
        CezanneId id, T value, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

    /**
     * Completes parsing of an element.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @return an instance representing the XML element
     * @throws CezanneThemeParsingException if an error occurs
     */
    public T parse(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
        T value) throws CezanneThemeParsingException {
        return finishElement(handler, namespaceUri, id, value);
    }

    /**
     * Finishes an element; returns the value unchanged by default.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @return an instance representing the XML element
     * @throws CezanneThemeParsingException if an error occurs
     */
    protected T finishElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
        T value) throws CezanneThemeParsingException {
        return value;
    }

    /**
     * Parses XML atributes to produces an element containing children.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @param children a (possibly empty) list of XML children
     * @return an instance representing the XML element
     * @throws CezanneThemeParsingException if an error occurs
     */
    public T parseWithChildren(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
        T value, List<Object> children) throws CezanneThemeParsingException {
        if (!allowsList && children.size() > 0) {
            throw new CezanneThemeParsingException(strings[4] + getName() + strings[9]);
        }

        return buildWithChildren(handler, namespaceUri, id, value, children);
    }

    /**
     * Instantiates the actual element after id, value and children have been determined.
     * @param handler parser handler
     * @param namespaceUri the SAX element namespace URI
     * @param id the element id, or null if not given in XML
     * @param value the attribute value if given in XML, or null
     * @param children a (possibly empty) list of XML children
     * @return an instance representing the XML element
     * @throws CezanneThemeParsingException if an error occurs
     */
    protected abstract T buildWithChildren(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id,
        T value, List<Object> children) throws CezanneThemeParsingException;

    /**
     * Creates an exception when an unknown XML attribute is found in a theme element.
     * @param attribute the unknown attribute
     * @return a CezanneThemeParsingException
     */
    protected CezanneThemeParsingException unknownAttributeError(
        ElementAttribute attribute) throws CezanneThemeParsingException {
        return new CezanneThemeParsingException(strings[10] + attribute.getName() + strings[2] +
            getName() + strings[6]);
    }

    /**
     * Creates an exception when an unknown content child is found inside an theme element.
     * @param object the unknown child
     * @return a CezanneThemeParsingException
     */
    protected CezanneThemeParsingException unexpectedValueError(Object object) throws CezanneThemeParsingException {
        return new CezanneThemeParsingException(strings[11] + object + strings[2] +
            getName() + strings[6]);
    }

    /**
     * Checks that an attribute has a non-null value.
     * @param attribute the attribute to check
     * @return the attribute
     * @throws CezanneThemeParsingException if the value is null
     */
    protected ElementAttribute checkAttribute(ElementAttribute attribute)
        throws CezanneThemeParsingException {
        requireValue(attribute.getName(), attribute.getValue());
        return attribute;
    }

    /**
     * Checks whether an attribute that was required has a non-null value.
     * @param name object name used in the exception
     * @param value the value to check
     * @return the object if not null
     * @throws CezanneThemeParsingException if the object is null
     */
    protected <S> S requireValue(String name, S value) throws CezanneThemeParsingException {
        if (value == null) {
            throw new CezanneThemeParsingException(strings[1] + name +
                strings[2] + getName() + strings[0]);
        }

        return value;
    }

    /**
     * Creates a ThemeParsingException with a  descriptive error message about an error.
     * @param attribute the attribute that caused the exception
     * @return the exception
     */
    protected CezanneThemeParsingException attributeError(ElementAttribute attribute)
        throws CezanneThemeParsingException {
        return attributeErrorWithCause(attribute, null);
    }

    /**
     * Creates a ThemeParsingException with a  descriptive error message about an error.
     * @param attribute the attribute that caused the exception
     * @param additional additionally thrown exception
     * @return the exception
     */
    protected CezanneThemeParsingException attributeErrorWithCause(
        ElementAttribute attribute, Exception additional) throws CezanneThemeParsingException {
        return valueError(attribute.getName(), attribute.getValue());
    }

    /**
     * Creates a ThemeParsingException with a descriptive error message about an error.
     * @param name the XML attribute name to use in the exception message
     * @param value the breaking value
     * @return the exception
     */
    protected CezanneThemeParsingException valueError(String name,
        Object value) throws CezanneThemeParsingException {
        return valueErrorWithCause(name, value, null);
    }

    /**
     * Creates a ThemeParsingException with a descriptive error message about an error.
     * @param name the XML attribute name to use in the exception message
     * @param value the breaking value
     * @param additional additionally thrown exception
     * @return the exception
     */
    protected CezanneThemeParsingException valueErrorWithCause(String name,
        Object value, Exception additional) throws CezanneThemeParsingException {
        return new CezanneThemeParsingException(strings[8] + value +
            strings[7] + name + strings[2] + getName() + strings[6]);
    }

    /**
     * Instantiates an element class named in the theme file.
     * @param handler the theme parsing handler
     * @param element an existing element, or null
     * @param attrs XML attributes of the element
     * @param cls the element class whose name prefixes the instantiated class name
     * @param classSuffix default class name suffix, replaced by a matching attribute's value
     * @return the element instance
     */
    protected <S extends ElementProcessor> S instantiateElement(CezanneThemeParserHandler handler,
        S element, List<ElementAttribute> attrs, Class<S> cls, String classSuffix)
        throws CezanneThemeParsingException {
        String className = classSuffix;
        ConfigSource config = handler.createConfigSource();

        for (ElementAttribute attribute : attrs) {
            if (attribute.matchesName(strings[14])) {
                className = attribute.getValue();

                if (!trace) {
                    continue;
                }
            }

            config.put(attribute.getName(), attribute.getValue());

            if (trace) {
                break;
            }
        }

        String clsName = cls.getName() + className;

        try {
            ElementProcessor result = (ElementProcessor) CezanneClassLoader.getInstance().loadClass(clsName).newInstance();
            result.setBase(element);
            result.configure(config);
            config.finish();
            return (S) result;
        } catch (Exception e) {
            throw new CezanneThemeParsingException(strings[12] +
                cls.getSimpleName() + strings[13] + className +
                strings[6], e);
        }
    }

    /**
     * Creates an exception when an unexpected child is found where attributes are checked.
     * @param object the unexpected child
     * @return a CezanneThemeParsingException
     */
    protected CezanneThemeParsingException unknownAttributeError(Object object) throws CezanneThemeParsingException {
        return unexpectedValueError(object);
    }

    /**
     * Returns the name of the element being parsed by this parser.
     * @return the element's node name
     */
    public String getElementName() {
        return getName();
    }

    private static final String[] strings;

    static {
        String[] strings_ = new String[15];

        for (int decode_index = 0; decode_index < strings_.length; decode_index++) {
            char[] decode_chars = "".
                toCharArray();
            int decode_char;
            int decode_count;
            for (decode_count = 0, decode_char =
                    decode_chars.length; decode_count <
                    decode_char; ++decode_count) {
                decode_chars[decode_count] ^=
                        decode_count % 5 == 1 ? 28:
                        decode_count % 5 == 3 ? 71:
                        decode_count % 5 == 2 ? 28:
                        decode_count % 5 == 0 ? 75: 10;
            }

            strings_[decode_index] =
                    new String(decode_chars).
                intern();
        }

        strings = strings_;
    }
}
