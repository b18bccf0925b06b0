/*
 * Labels drawn through one shared LabelUI, which takes colours and font from CezanneUiTheme and
 * sets a decoded Boolean property. Because createUI returns the same instance for every label, the
 * delegate must keep no per-label state.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicLabelUI;

@CodeGroup("cezanne-demo")
public class CezanneLabel extends JLabel {
    private static final long serialVersionUID = 1L;
    
    public CezanneLabel() {
        super();
    }
    
    public CezanneLabel(String text) {
        super(text);
    }
    
    @Override
    public void updateUI() {
        // this is invoked by the constructor...
        setUI(LabelUI.createUI(this));
    }
    
    public static class LabelUI extends BasicLabelUI {
        private static final String propertyKey;
        
        protected static final LabelUI instance;
        
        static {
            // the key is stored XOR-encoded
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch(index % 5) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            }
            propertyKey = new String(chars).intern();
            // Created after propertyKey is assigned, in the same initialiser, so the key exists
            // before any label is installed.
            instance = new LabelUI();
        }
        
        public static LabelUI createUI(JComponent c) {
            // The argument is ignored; every label shares this instance.
            return instance;
        }
        
        @Override
        protected void installDefaults(JLabel label) {
            CezanneUiTheme.applyDefaults(label, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor,
                CezanneUiTheme.defaultFont);
            // installProperty leaves the property alone if client code has already set it
            // explicitly.
            LookAndFeel.installProperty(label, propertyKey, Boolean.FALSE);
        }
    }
}
