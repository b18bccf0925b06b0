/*
 * A scroll bar UI that repaints the basic scroll bar in theme colours, with a 12-pixel minimum
 * thumb and arrow buttons coloured like the thumb. Each call to createUI returns a new
 * ScrollBarUI, and CezanneScrollPane installs one on each of its bars. CezanneScrollBar itself
 * does not override updateUI, so its UI is installed from outside in this way.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

@CodeGroup("cezanne-demo")
public class CezanneScrollBar extends JScrollBar {

    private static final long serialVersionUID = 1L;

    public static class ScrollBarUI extends BasicScrollBarUI {
        /**
         * Property name installed as TRUE; each char is XORed with a key chosen by its index
         * modulo 5, and the result is interned.
         */
        private static final String propertyKey;
        static {
            // the property key is stored XOR-encoded
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 113;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            propertyKey = new String(chars).intern();
        }

        public static ScrollBarUI createUI(JComponent c) {
            // A new instance per call, since BasicScrollBarUI keeps the scroll bar it serves in
            // instance fields.
            return new ScrollBarUI();
        }

        @Override
        protected void installDefaults() {
            // Runs first, so the theme values below replace the basic defaults.
            super.installDefaults();
            CezanneUiTheme.applyDefaults(scrollbar, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);
            LookAndFeel.installProperty(
                                        scrollbar,
                                        propertyKey,
                                        Boolean.TRUE);
            // These colours must be set before the arrow buttons exist: BasicScrollBarUI.installUI
            // calls installDefaults before installComponents, which calls the create button
            // methods below.
            thumbHighlightColor = CezanneUiTheme.darkColor;
            thumbLightShadowColor = CezanneUiTheme.whiteColor;
            thumbDarkShadowColor = CezanneUiTheme.darkColor;
            thumbColor = CezanneUiTheme.whiteColor;
            trackColor = CezanneUiTheme.paleColor;
            trackHighlightColor = CezanneUiTheme.whiteColor;
            // The thumb is at least 12 by 12; the maximum, Short.MAX_VALUE in each direction,
            // imposes no practical limit.
            minimumThumbSize = new Dimension(12, 12);
            maximumThumbSize = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }

        @Override
        protected JButton createDecreaseButton(int orientation) {
            // Arguments follow BasicArrowButton's background, shadow, dark shadow, highlight
            // order, so body and shadow are white and dark shadow and highlight are dark.
            return new BasicArrowButton(
                                        orientation,
                                        thumbColor,
                                        thumbLightShadowColor,
                                        thumbDarkShadowColor,
                                        thumbHighlightColor);

        }

        @Override
        protected JButton createIncreaseButton(int orientation) {
            // Same colours as the decrease button, so both ends of the bar match.
            return new BasicArrowButton(orientation,
                                        thumbColor,
                                        thumbLightShadowColor,
                                        thumbDarkShadowColor,
                                        thumbHighlightColor);
        }

    }
}
