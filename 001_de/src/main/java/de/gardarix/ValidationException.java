/*
 * Unchecked exception for violated preconditions; as an IllegalArgumentException it is also caught
 * by handlers for that type. Its message is the caller's text placed between two fixed table
 * entries.
 */
package de.gardarix;

/**
 * Thrown when a precondition is violated.
 */
public class ValidationException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }


    public ValidationException(String message) {
        // A null message is concatenated as the text null, so building the message never fails on
        // null input.
        super(strings[0] + message + strings[1]);
    }
}
