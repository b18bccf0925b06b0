/*
 * A button whose shared UI delegate draws a themed frame from the model's pressed, selected,
 * enabled and rollover states and the focus state. It then lets BasicButtonUI paint the text and
 * icon over that frame. The UI installs theme colours and font, two client properties, a zero
 * margin and a border padded 1 pixel top and bottom and 5 pixels left and right.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicButtonUI;

@CodeGroup("cezanne-demo")
public class PlainButton extends JButton {
    private static final long serialVersionUID = 1L;

    public PlainButton() {
        super();
    }

    public PlainButton(Action a) {
        super(a);
    }

    public PlainButton( String text) {
        super(text);
    }

    @Override
    public void updateUI() {
        // Always installs the shared delegate, whatever the current look-and-feel.
        setUI(PlainButtonUI.createUI(this));
    }

    public static class PlainButtonUI extends BasicButtonUI {
        /**
         * The argument is unused; one stateless instance serves every button.
         */
        public static PlainButtonUI createUI(JComponent comp) {
            return instance;
        }

        @Override
        protected void installDefaults( AbstractButton b ) {
            CezanneUiTheme.applyDefaults(b, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);

            // installProperty leaves a property alone if the client has already set it explicitly.
            LookAndFeel.installProperty(b, messages[0], Boolean.FALSE);
            LookAndFeel.installProperty(b, messages[1], Boolean.TRUE);

            // Zero, so pressed text does not shift.
            defaultTextShiftOffset = 0;
            b.setMargin(new InsetsUIResource(0,0,0,0));

            CezanneUiTheme.applyBorder(b, new BorderUIResource.EmptyBorderUIResource(1,5,1,5));
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            AbstractButton b = (AbstractButton)c;
            ButtonModel model = b.getModel();

            boolean pressed, selected, enabled, rollover, focused;
            pressed = model.isPressed();
            selected = model.isSelected();
            enabled = model.isEnabled();
            rollover = model.isRollover();
            focused = b.hasFocus();

            // Covers the whole button from 0,0, because painting happens in the component's own
            // coordinates.
            Rectangle bounds = new Rectangle(c.getSize());

            CezanneUiTheme.paintFrame(g, bounds, false, enabled, rollover, focused, pressed, selected);
            // Called after the frame, so text and icon are drawn on top of it.
            super.paint(g, c);
        }

        protected static final PlainButtonUI instance = new PlainButtonUI();

        private static final String[] messages;
        // Decodes the property names
        static {
            // Each stored entry becomes a property name by XOR-ing every character with a key that
            // repeats every five positions; the result is interned.
            String[] comps = new String[2];
            String[] encoded = { "", "" };
            for (int message = 0; message < comps.length; message++) {
                char[] chars = encoded[message].toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] ^= i % 5 == 3 ? 65 : 
                        i % 5 == 0 ? 121 :
                        i % 5 == 1 ? 70 :
                        i % 5 == 2 ? 81 : 19;
                }
                comps[message] = new String(chars).intern();
            }
            messages = comps;
        }
    }
}
