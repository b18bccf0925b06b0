/*
 * Presentation model with three jgoodies ValueHolders, a count starting at 0 and two flags
 * starting false, plus two handlers that get this model. The constructor runs initHolders before
 * setDefaults, since setDefaults writes into the holders. createCached always throws
 * UnsupportedOperationException.
 */
package de.gardarix;

import com.jgoodies.binding.value.ValueHolder;

public class FormModel extends ModelBase {

    private static final long serialVersionUID = 1L;

    protected ValueHolder countHolder;
    protected ValueHolder flagHolder;
    protected ValueHolder enabledHolder;
    protected CellHandler primaryHandler;
    protected SecondaryHandler secondaryHandler;

    /**
     * Decoded once when the class loads and used as the exception message in createCached.
     */
    private static final String strings = decode("");

    // XOR-decodes a stored message
    private static String decode(String s) {
        // Characters are XORed with a key that cycles over five values by position modulo 5;
        // position 3, for example, uses key 14.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FormModel(ModelContext context) {
        super(context);
        initHolders();
        setDefaults();
    }

    protected void initHolders() {
        countHolder = new ValueHolder();
        flagHolder = new ValueHolder();
        enabledHolder = new ValueHolder();
        // The handlers are built after the holders exist, but the holders still hold null until
        // setDefaults runs.
        primaryHandler = new CellHandler(this);
        secondaryHandler = new SecondaryHandler(this);
    }

    protected void setDefaults() {
        countHolder.setValue(0);
        flagHolder.setValue(false);
        enabledHolder.setValue(false);
    }

    /**
     * Provides access to the primary cell handler.
     */
    public CellHandler getPrimaryHandler() {
        return primaryHandler;
    }

    /**
     * Provides access to the flag holder.
     */
    public ValueHolder getFlagHolder() {
        return flagHolder;
    }

    @Override
    protected PresentationModel createCached() {
        throw new UnsupportedOperationException(strings);
    }
    
}
