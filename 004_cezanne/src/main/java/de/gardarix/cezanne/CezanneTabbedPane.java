/*
 * A tabbed pane UI that makes the pane non-opaque and replaces the basic tab edge and focus
 * colours with theme colours. updateUI builds a fresh TabbedPaneUI2 on each call, bypassing
 * UIManager.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

@CodeGroup("cezanne-demo")
public class CezanneTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public static class TabbedPaneUI2 extends BasicTabbedPaneUI {

        /**
         * Property installed as FALSE in installDefaults; its chars are XORed with five
         * index-based keys, and the result is interned.
         */
        private static final String propertyKey;
        static {
            // the property key is stored XOR-encoded
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 53;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            propertyKey = new String(chars).intern();
        }

        /**
         * Creates a new UI for a tabbed pane.
         * 
         */
        public static TabbedPaneUI2 createUI(JComponent c) {
            // A new instance per pane, because BasicTabbedPaneUI keeps per-pane state such as
            // tabPane.
            return new TabbedPaneUI2();
        }

        @Override
        public void installUI(JComponent c) {
            // Set before super.installUI: calling setOpaque directly marks the property as set by
            // the client, so the basic installDefaults' installProperty call for opaque leaves it
            // false.
            c.setOpaque(false);
            super.installUI(c);
        }

        protected void installDefaults() {
            // Basic defaults first; the theme values below then override them.
            super.installDefaults();
            CezanneUiTheme.applyDefaults(tabPane, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);
            LookAndFeel.installProperty(
                                        tabPane,
                                        propertyKey,
                                        Boolean.FALSE);
            // These inherited fields are the colours BasicTabbedPaneUI uses for tab edges and the
            // focus indicator; here darkShadow is white.
            highlight = CezanneUiTheme.selectedColor;
            lightHighlight = CezanneUiTheme.midColor;
            shadow = CezanneUiTheme.midColor;
            darkShadow = CezanneUiTheme.whiteColor;
            focus = CezanneUiTheme.selectedColor;
        }
    }

    public void updateUI() {
        setUI(TabbedPaneUI2.createUI(this));
    }
}
