/*
 * A radio button whose look comes from one shared RadioButtonUI, which every instance gets through
 * updateUI. The UI installs theme colours and font, a zero margin and a padded empty border, and
 * sets two component properties. It replaces the default icon with a RadioIcon that draws a themed
 * 12-by-12 frame and, when the button is selected, a filled dot.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicRadioButtonUI;

@CodeGroup("cezanne-demo")
public class CezanneRadioButton extends JRadioButton {

    private static final long serialVersionUID = 1L;

    public CezanneRadioButton() {
    }

    public CezanneRadioButton(String text) {
        super(text);
    }

    public static class RadioButtonUI extends BasicRadioButtonUI {

        /**
         * One UI serves every radio button, so the fields set in installDefaults, such as icon and
         * defaultTextShiftOffset, are shared by all of them.
         */
        protected static final RadioButtonUI sharedInstance;
        /**
         * Two property names built from the two encoded entries by XOR with five index-dependent
         * keys; index 0 is installed as TRUE and index 1 as FALSE.
         */
        private static final String[] propertyKeys;
        static {
            // the property keys are stored XOR-encoded
            String[] encoded = new String[] {
                                             "",
                                             "",};
            propertyKeys = new String[2];
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 42;
                            break;
                        case 1:
                            key = 63;
                            break;
                        case 2:
                            key = 104;
                            break;
                        case 3:
                            key = 48;
                            break;
                        default:
                            key = 70;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                propertyKeys[n] = new String(chars).intern();
            }
            // Created last in the block, so propertyKeys is filled before the instance can be
            // used.
            sharedInstance = new RadioButtonUI();
        }

        /**
         * Fixed 12-by-12 icon; paintIcon casts its component to JRadioButton, so painting it for
         * any other component type throws ClassCastException.
         */
        protected static class RadioIcon implements Icon {

            public int getIconHeight() {
                return 12;
            }

            public int getIconWidth() {
                return 12;
            }

            public void paintIcon(
                                  Component c,
                                  Graphics g,
                                  int x,
                                  int y) {

                JRadioButton button = (JRadioButton)c;
                ButtonModel model = button.getModel();

                // The frame state comes from the model (enabled, rollover, pressed) plus the
                // button's focus; the remaining two booleans are fixed.
                CezanneUiTheme.paintFrame(
                                          g,
                                          new Rectangle(x, y, getIconWidth(), getIconHeight()),
                                          true,
                                          model.isEnabled(),
                                          model.isRollover(),
                                          button.hasFocus(),
                                          model.isPressed(),
                                          false);

                // Saves the caller's colour and restores it afterwards, so later painting with
                // this Graphics is unaffected.
                Color gColor = g.getColor();
                g.setColor(CezanneUiTheme.darkColor);

                if (button.getModel().isSelected()) {
                    // The dot is inset 2 px on each side: for the 12-by-12 icon that is an 8-by-8
                    // oval at (x+2, y+2).
                    g.fillOval(x + 2, y + 2, getIconWidth() - 4, getIconHeight() - 4);
                }

                g.setColor(gColor);
            }
        }

        /**
         * Returns the shared UI for a radio button.
         * 
         * @param c a JRadioButton
         */
        public static RadioButtonUI createUI(JComponent c) {
            return sharedInstance;
        }

        /**
         * Sets the theme values directly, without calling the superclass installDefaults.
         */
        protected void installDefaults(AbstractButton b) {
            CezanneUiTheme.applyDefaults(
                                         b,
                                         CezanneUiTheme.whiteColor,
                                         CezanneUiTheme.darkColor,
                                         CezanneUiTheme.defaultFont);

            LookAndFeel.installProperty(
                                        b,
                                        propertyKeys[1],
                                        Boolean.FALSE);
            LookAndFeel.installProperty(
                                        b,
                                        propertyKeys[0],
                                        Boolean.TRUE);

            // A zero offset keeps the text from shifting when the button is pressed.
            defaultTextShiftOffset = 0;
            // A UIResource margin, so a later UI install may replace it while a margin set by
            // client code is kept.
            b.setMargin(new InsetsUIResource(0, 0, 0, 0));

            // Empty border padding of 1 px top and bottom and 5 px left and right.
            CezanneUiTheme.applyBorder(
                                       b,
                                       new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 5));
            // A new RadioIcon on each install, stored in the shared instance's icon field.
            icon = new RadioIcon();
        }
    }

    public void updateUI() {
        // Bypasses UIManager, so the button keeps the shared RadioButtonUI whatever look and feel
        // is active.
        setUI(RadioButtonUI.createUI(this));
    }
}
