package de.gardarix.cezanne.mac;

import de.gardarix.cezanne.util.AbstractWindowOpacityHandler;
import de.gardarix.cezanne.util.WindowUtil;

import java.awt.Window;

/**
 * WindowStateHandler to apply opacity property to window components.
 */
public class WindowStateHandler extends AbstractWindowOpacityHandler {
    
    private final static String[] STRINGS = { decode("?bX`_q\u00037:Uuh]A/5k780dF%rsyv,O%v"),
            decode("M~z}|v\u0007?fA>g&Znp;jt^p~$=3 c4Ek`") };

    protected MacUiDelegate delegate;
    
    // Strings are stored XOR-encoded with a five-element key.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    public WindowStateHandler(MacUiDelegate delegate) {
        this.delegate = delegate;
    }
    
    @Override
    protected void applyOpacity(final Window wnd, boolean translucent) {
        boolean was = delegate.getSettings().isTranslucent(wnd);

        if (was == translucent) {
            return;
        }
        
        Flags.log(this, STRINGS[1] + translucent + STRINGS[0] + WindowUtil.describe(wnd));
        
        delegate.getSettings().setTranslucent(wnd, translucent);
    }
    
}
