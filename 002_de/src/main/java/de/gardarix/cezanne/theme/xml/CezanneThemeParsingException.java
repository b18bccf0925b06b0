package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneStateFormat;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Signals an error while parsing a theme. The message combines the given message with the recorded locations and
 * the model entries that were being processed.
 *
 * @see ElementEvent
 * @see Locator
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParsingException extends SAXException {

    private static final long serialVersionUID = 1L;

    protected String location;

    protected List<ElementEvent> entries;

    protected String cachedMessage;

    public static boolean debugMode;

    /**
     * Constructs a new instance without an attached exception.
     *
     * @param message The exception message.
     */
    @PrivateAPI
    public CezanneThemeParsingException(String message) {
        this(message, null);
    }

    /**
     * Constructs a new instance.
     *
     * @param message The exception message.
     * @param ex The attached exception - if any.
     */
    @PrivateAPI
    public CezanneThemeParsingException(String message, Exception ex) {
        super(message, ex);

        if (ex != null) {
            setStackTrace(new StackTraceElement[0]);

            initCause(ex);
        }
    }

    /**
     * Adds a new locator to the recorded locations.
     *
     * @param location The current location.
     */
    public void setLocator(Locator location) {
        if (location == null) {
            return;
        }

        String l = location.getSystemId() + strings[9] + location.getLineNumber() + "" + location.getColumnNumber() + strings[7];

        if (this.location == null) {
            this.location = l;
        } else {
            this.location += strings[8] + l;
        }

        cachedMessage = null;
    }

    /**
     * Sets the entry stack, unless one is already set.
     *
     * @param entries Model entries.
     */
    public void setEntries(List<ElementEvent> entries) {
        if (this.entries != null) {
            return;
        }

        this.entries = entries;

        cachedMessage = null;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());

        String message = getLocalizedMessage();

        if (message != null) {
            buffer.append(strings[6]).append(message);
        }

        return buffer.toString();
    }

    /**
     * Generates a detailed message.
     *
     * @return The detailed message.
     */
    @Override
    public String getMessage() {
        return buildMessage();
    }

    protected String buildMessage() {
        if (cachedMessage != null) {
            return cachedMessage;
        }

        StringBuffer buffer = new StringBuffer();

        buffer.append(super.getMessage()).append("\n");

        if (location == null) {
            buffer.append(strings[5]);
        } else {
            buffer.append(strings[3]).append(location);
        }

        StringBuffer buffer2 = new StringBuffer();

        if (entries != null) {
            for (ElementEvent entry : entries) {
                Object o = entry.getModel();

                if (o instanceof CezanneStateInfo) {
                    CezanneStateInfo nfo = (CezanneStateInfo) o;
                    buffer2.append(strings[4]);
                    buffer2.append(CezanneStateFormat.STANDARD.format(nfo.getComponentState()));
                    buffer2.append("\n");
                } else if (o instanceof CezanneStyle) {
                    CezanneStyle style = (CezanneStyle) o;
                    buffer2.append(strings[0]).append(style.getName()).append("\n");
                }
            }
        }

        if (buffer2.length() == 0) {
            buffer.append(strings[2]);
        } else {
            buffer.append(strings[1]).append(buffer2);
        }

        int length = buffer.length();

        if (buffer.charAt(length - 1) == '\n') {
            buffer.setLength(length - 1);
        }

        cachedMessage = buffer.toString();

        return cachedMessage;
    }

    /**
     * Generates a loading exception which can be thrown by loaders.
     *
     * @return LoadingException.
     */
    public CezanneThemeLoadingException toLoadingException() {
        CezanneThemeLoadingException e = new CezanneThemeLoadingException(getMessage(), getCause());

        if (e.getCause() == null) {
            e.setStackTrace(getStackTrace());
        } else {
            e.setStackTrace(new StackTraceElement[0]);
        }

        return e;
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    private static final String[] strings;

    /** The path of the elements open when the error occurred, or <code>null</code>. */
    protected String elementPath;

    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
        cachedMessage = null;
    }

    public String getElementPath() {
        return elementPath;
    }

    /** Same as {@link #setLocator(Locator)}. */
    public void setLocation(Locator location) {
        setLocator(location);
    }
}
