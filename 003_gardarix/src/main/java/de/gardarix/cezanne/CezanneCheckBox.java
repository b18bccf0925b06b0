/*
 * A JCheckBox whose UI delegate uses Cezanne colours and font, an empty 1/5 border and no margin.
 * Its 12x12 icon is a bordered box drawn by CezanneDefaults.paintBorder, with a cross drawn when
 * the box is selected. updateUI always installs the one static CheckBoxUI. As a result, each call
 * to installDefaults replaces the icon field on that shared instance. Two button properties, whose
 * keys are decoded at class load, are set through LookAndFeel.installProperty.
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Cezanne look and feel {@code CheckBox}.
 * 
 */
@CodeGroup("cezanne-demo")
public class CezanneCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public CezanneCheckBox() {
        super();
    }

    public CezanneCheckBox(String text) {
        super(text);
    }

    @Override
    public void updateUI() {
        // Every CezanneCheckBox receives the same UI instance from createUI.
        setUI(CheckBoxUI.createUI(this));
    }

    public static class CheckBoxUI extends BasicCheckBoxUI {

        @Override
        protected void installDefaults(AbstractButton b) {
            // Background, foreground and font come from CezanneDefaults instead of the UIManager
            // defaults BasicCheckBoxUI would load.
            CezanneDefaults.installDefaults(b, CezanneDefaults.whiteColor, CezanneDefaults.shadowColor, CezanneDefaults.defaultFont);

            // installProperty changes the property only if the client has not set it explicitly,
            // so a value set by the application survives UI reinstalls.
            LookAndFeel.installProperty(b, propertyKeys[0], Boolean.FALSE);
            LookAndFeel.installProperty(b, propertyKeys[1], Boolean.TRUE);
            // A zero offset keeps the text from shifting while the button is pressed.
            defaultTextShiftOffset = 0;
            b.setMargin(new InsetsUIResource(0, 0, 0, 0));
            CezanneDefaults.installBorder(b, new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 5));
            // A new icon object is stored in the shared UI on every install; it keeps no state,
            // since it reads the model at paint time.
            icon = new CheckBoxIcon();
        }

        /**
         * Created when the class loads, before createUI can be called.
         */
        protected static final CheckBoxUI ui = new CheckBoxUI();
        private static final String[] propertyKeys =
                new String[] { decode(""), decode("") };

        /** Reverses the XOR scrambling of a string constant. */
        private static String decode(final String s) {
            // Each char is XORed with a key chosen by index modulo 5, cycling 28, 35, 46, 122, 31,
            // and the result is interned.
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public static CheckBoxUI createUI(final JComponent b) {
            // The argument is ignored; every component gets the same delegate.
            return ui;
        }

        protected static class CheckBoxIcon implements Icon {

            @Override
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
                final ButtonModel model = ((JCheckBox)c).getModel();
                // The box border reflects the model's enabled, rollover and pressed states and the
                // component's focus; the component must be a JCheckBox, or the cast throws.
                CezanneDefaults.paintBorder(g, new Rectangle(x, y, getIconWidth(), getIconHeight()), false, model.isEnabled(), model.isRollover(), c.hasFocus(), model.isPressed(), false);
                final Color old = g.getColor();
                g.setColor(CezanneDefaults.shadowColor);
                if (model.isSelected()) {
                    // The cross is inset 2 pixels; at x=0, y=0 the lines run from (2,2) to (9,9)
                    // and from (9,2) to (2,9).
                    g.drawLine(x + 2, y + 2, x + getIconWidth() - 3, y + getIconHeight() - 3);
                    g.drawLine(x + getIconWidth() - 3, y + 2, x + 2, y + getIconHeight() - 3);
                }
                g.setColor(old);
            }

            @Override
            public int getIconHeight() {
                return 12;
            }

            @Override
            public int getIconWidth() {
                return 12;
            }
        }
    }
}
