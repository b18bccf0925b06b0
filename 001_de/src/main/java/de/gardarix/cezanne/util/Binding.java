package de.gardarix.cezanne.util;

import java.io.Serializable;

/**
 * A key binding of an input map: a key stroke (as parsed by
 * {@link javax.swing.KeyStroke#getKeyStroke(String)}) and the name of its action.
 */
public class Binding implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final String keyStroke;

    protected final String action;

    /**
     * Both strings are stored as given; the key stroke text is not checked here.
     */
    public Binding(String keyStroke, String action) {
        this.keyStroke = keyStroke;
        this.action = action;
    }

    public String getKeyStroke() {
        return keyStroke;
    }

    public String getAction() {
        return action;
    }
}
