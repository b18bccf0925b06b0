/*
 * A button that shows a downward filled triangle unless an icon is given. It is always painted by
 * one shared ArrowButtonUI, whatever the current look-and-feel. The UI installs theme colours and
 * font, two client properties, a zero margin and a border padded 5 pixels left and right. Its
 * paint draws only the icon, which centres itself inside the border rather than using the x and y
 * it is given.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicButtonUI;

@CodeGroup("cezanne-demo")
public class ArrowButton extends JButton {
    private static final long serialVersionUID = 1L;
    protected static class ArrowIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Requires a Graphics2D and a JButton with a non-null border.
            Graphics2D g2 = (Graphics2D)g;
            JButton b = (JButton) c;
            Insets insets = b.getBorder().getBorderInsets(b);
            Color oldColor = g.getColor();

            g2.setColor(CezanneUiTheme.darkColor);

            int w = getIconWidth();
            int h = getIconHeight();

            // Room left inside the border. Example: a width of 30 with insets of 5 and 5 gives aw
            // 20 and x0 = 5 + (20 - 10) / 2 = 10.
            int aw = c.getWidth() - (insets.left + insets.right);
            int ah = c.getHeight() - (insets.top + insets.bottom);

            int x0 = insets.left + (aw - w) / 2;
            int y0 = insets.top + (ah - h) / 2;

            // The third point is the apex at the horizontal centre and bottom edge. With w=10 it
            // sits at x0+5, y0+6; the last point closes back to the start.
            int[] xPoints = { x0, x0 + w, x0 + w - w / 2, x0 };
            int[] yPoints = { y0, y0, y0 + h, y0 };
            GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
            path.moveTo(xPoints[0], yPoints[0]);
            for ( int i = 1; i < xPoints.length; i++ ) {
                path.lineTo(xPoints[i], yPoints[i]);
            }

            g2.fill(path);
            // The top edge is also stroked, on top of the fill.
            g2.drawLine(x0, y0, x0 + w, y0);

            g.setColor(oldColor);
        }

        @Override
        public int getIconWidth() {
            return 10;
        }

        @Override
        public int getIconHeight() {
            return 6;
        }
    }

    @Override
    protected void init(String text, Icon icon) {
        super.init(text, icon);
        // The arrow is installed only when the caller passed no icon.
        if (icon == null) {
            setIcon(new ArrowIcon());
        }
    }

    @Override
    public void updateUI() {
        // Ignores the look-and-feel's own button UI, so every ArrowButton gets the shared
        // delegate.
        setUI(ArrowButtonUI.createUI(this));
    }

    public static class ArrowButtonUI extends BasicButtonUI {
        /**
         * The argument is unused; one stateless instance serves every button.
         */
        public static ArrowButtonUI createUI(JComponent comp) {
            return instance;
        }

        @Override
        protected void installDefaults( AbstractButton b ) {
            CezanneUiTheme.applyDefaults(b, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);

            // installProperty leaves a property alone if the client has already set it explicitly.
            LookAndFeel.installProperty(b, messages[0], Boolean.FALSE);
            LookAndFeel.installProperty(b, messages[1], Boolean.TRUE);

            // Zero, so pressed content does not shift.
            defaultTextShiftOffset = 0;
            b.setMargin(new InsetsUIResource(0,0,0,0));

            CezanneUiTheme.applyBorder(b, new BorderUIResource.EmptyBorderUIResource(0,5,0,5));
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            Icon icon = ((JButton)c).getIcon();
            if (icon != null) {
                // Only the icon is drawn, with no text or background; ArrowIcon works out its own
                // position from the button's size.
                icon.paintIcon(c, g, 0, 0);
            }
        }

        protected static final ArrowButtonUI instance = new ArrowButtonUI();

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
                    chars[i] ^= i % 5 == 3 ? 125 : 
                        i % 5 == 0 ? 39 :
                        i % 5 == 1 ? 120 :
                        i % 5 == 2 ? 87 : 56;
                }
                comps[message] = new String(chars).intern();
            }
            messages = comps;
        }
    }
}
