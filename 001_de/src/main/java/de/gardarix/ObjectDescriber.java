/*
 * Builds a one-line description of an object as <ClassName@hash followed by name=value fields. The
 * header is written on construction, fields are added in call order, and the first toString closes
 * the text with > and caches it.
 */
package de.gardarix;

public class ObjectDescriber {
    protected StringBuffer buffer;

    public ObjectDescriber(Object o) {
        appendHeader(o);
    }

    protected void appendHeader(Object o) {
        buffer = new StringBuffer();
        buffer.append("<").append(o.getClass().getName());
        // identityHashCode is used, so an overridden hashCode does not change the header.
        buffer.append("@").append(Integer.toHexString(System.identityHashCode(o)));
    }

    protected String description;

    @Override
    public String toString() {
        // Closing and caching happen once; later calls return the same text even if fields were
        // appended afterwards.
        if (description == null) {
            buffer.append(">");
            description = buffer.toString();
        }
        return description;
    }

    public void appendField(String name, Object value) {
        appendSeparator();
        // Concatenating with an empty string turns null into the text null instead of failing.
        buffer.append(name).append("=").append(value + "");
        hasContent = true;
    }

    public void appendStringField(String name, String value) {
        appendSeparator();
        buffer.append(name).append("=").append("'").append(value + "").append("'");
        hasContent = true;
    }

    protected boolean hasContent;

    public void appendIntField(String name, int value) {
        appendField(name, value + "");
    }

    public void appendLongField(String name, long value) {
        appendField(name, value + "");
    }

    /**
     * The first field gets a space after the header, and every later field is preceded by
     * separator.
     */
    protected void appendSeparator() {
        if (!hasContent) {
            buffer.append(" ");
            if (ControlFlags.state == 0)
                return;
        }
        buffer.append(separator);
    }

    private static final String separator;

    static {
        // decode the obfuscated constant
        char[] chars = "".toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
                case 0: key = 100; break;
                case 1: key = 30; break;
                case 2: key = 1; break;
                case 3: key = 19; break;
                default: key = 12; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        separator = new java.lang.String(chars).intern();
    }

}
