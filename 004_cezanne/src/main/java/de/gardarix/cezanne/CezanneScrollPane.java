/*
 * A scroll pane UI that runs the basic install first, then applies theme colours and font, sets
 * one property, gives both scroll bars fresh CezanneScrollBar UIs and colours the viewport
 * background. updateUI installs a new ScrollPaneUI on each call.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicScrollPaneUI;

@CodeGroup("cezanne-demo")
public class CezanneScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    public static class ScrollPaneUI extends BasicScrollPaneUI {

        /**
         * Property installed as TRUE in installUI; its chars are XORed with five index-based keys,
         * and the result is interned.
         */
        private static final String propertyKey;
        static {
            // the property key is stored XOR-encoded
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            propertyKey = new String(chars).intern();
        }

        public static ScrollPaneUI createUI(JComponent c) {
            return new ScrollPaneUI();
        }

        public void installUI(JComponent c) {

            // The cast throws ClassCastException if this UI is installed on anything other than a
            // JScrollPane.
            JScrollPane scrollPane = (JScrollPane)c;

            // The basic install runs first, so it cannot overwrite the theme settings and scroll
            // bar UIs applied below.
            super.installUI(scrollPane);

            CezanneUiTheme.applyDefaults(
                                         scrollPane,
                                         CezanneUiTheme.whiteColor,
                                         CezanneUiTheme.darkColor,
                                         CezanneUiTheme.defaultFont);

            LookAndFeel.installProperty(
                                        scrollPane,
                                        propertyKey,
                                        Boolean.TRUE);

            // Each bar gets its own ScrollBarUI instance, replacing whatever UI the look and feel
            // gave it.
            scrollPane.getHorizontalScrollBar().setUI(CezanneScrollBar.ScrollBarUI.createUI(scrollPane.getHorizontalScrollBar()));
            scrollPane.getVerticalScrollBar().setUI(CezanneScrollBar.ScrollBarUI.createUI(scrollPane.getVerticalScrollBar()));
            // The viewport is coloured separately, because applyDefaults above was given only the
            // scroll pane.
            scrollPane.getViewport().setBackground(CezanneUiTheme.whiteColor);
        }
    }

    @Override
    public void updateUI() {
        setUI(ScrollPaneUI.createUI(this));
    }
}
