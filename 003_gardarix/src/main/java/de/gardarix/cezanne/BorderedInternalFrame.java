/*
 * Supplies a UI delegate for internal frames that makes the frame plain and white. It gives the
 * frame a 6-pixel light gray line border and a fresh padded JPanel as content pane. It also uses a
 * custom title pane with a drawn close cross. When the frame's client property under
 * minimumSizeKey is Boolean.TRUE, the minimum size is built from the title pane and content pane.
 * Otherwise the base class decides.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Internal frame with some border.
 * 
 */
@CodeGroup("cezanne-demo")
public class BorderedInternalFrame extends JInternalFrame {

    private static final long serialVersionUID = 1L;

    public static class BorderedInternalFrameUI extends BasicInternalFrameUI {

        public BorderedInternalFrameUI(final JInternalFrame b) {
            super(b);
        }

        @Override
        protected void installDefaults() {
            super.installDefaults();
            // These settings run after super.installDefaults, so they override whatever the base
            // class installed from UIManager.
            frame.setOpaque(true);
            frame.setForeground(CezanneDefaults.shadowColor);
            frame.setBackground(CezanneDefaults.whiteColor);
            // The root pane gets a plain BasicRootPaneUI, so it does not follow the current look
            // and feel's root pane styling.
            frame.getRootPane().setUI(new BasicRootPaneUI());
            frame.setBackground(CezanneDefaults.whiteColor);
            // With the frame icon set to null, the title pane shows no icon.
            frame.setFrameIcon(null);
            frame.setBorder(new LineBorder(CezanneDefaults.lightGrayColor, 6));
            // Each install replaces any existing content pane with a new empty panel, so
            // components added earlier do not carry over.
            final JPanel p = new JPanel();
            frame.setContentPane(p);
            p.setUI(CezannePanel.PanelUI2.createUI(p));
            p.setBorder(new EmptyBorder(5, 5, 5, 5));
        }

        @Override
        protected JComponent createNorthPane(final JInternalFrame w) {
            // Swing asks for the north pane while installing the UI; returning the custom title
            // pane puts it at the top of the frame.
            return new CezanneTitlePane(w);
        }

        protected static class CezanneTitlePane extends BasicInternalFrameTitlePane {

            private static final long serialVersionUID = 1L;

            public CezanneTitlePane(final JInternalFrame f) {
                super(f);
            }

            @Override
            protected void assembleSystemMenu() {
                // Only the bar is created; no system menu is built or filled, so the title pane
                // offers no window menu items.
                menuBar = createSystemMenuBar();
            }

            @Override
            protected void installDefaults() {
                super.installDefaults();
                // Selected and unselected states use the same colours, so focus changes do not
                // alter the title bar's look.
                selectedTitleColor = CezanneDefaults.whiteColor;
                notSelectedTitleColor = CezanneDefaults.whiteColor;
                selectedTextColor = CezanneDefaults.shadowColor;
                notSelectedTextColor = CezanneDefaults.shadowColor;
                setBackground(CezanneDefaults.whiteColor);
                // Assigned after super.installDefaults, so it replaces the close icon the base
                // class loaded.
                closeIcon = new CloseIcon();
            }
        }

        protected static class CloseIcon implements Icon {

            @Override
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
                final Color old = g.getColor();
                // Color(int) treats the value as RGB with full alpha, so this is opaque black.
                g.setColor(new Color(0x00000000));
                // The two diagonals form an X filling the 16x16 box; at x=0, y=0 they run from
                // (0,0) to (15,15) and from (15,0) to (0,15).
                g.drawLine(x, y, x + getIconWidth() - 1, y + getIconHeight() - 1);
                g.drawLine(x + getIconWidth() - 1, y, x, y + getIconHeight() - 1);
                g.setColor(old);
            }

            @Override
            public int getIconHeight() {
                return 16;
            }

            @Override
            public int getIconWidth() {
                return 16;
            }
        }
        
        /**
         * Key of the frame client property that switches getMinimumSize to the computed layout; it
         * is decoded once when the class loads.
         */
        private static final String minimumSizeKey = decode("");

        /** Reverses the XOR scrambling of a string constant. */
        private static String decode(final String s) {
            // Each char is XORed with a key chosen by index modulo 5, cycling 43, 87, 124, 25, 26;
            // an empty input returns an empty string.
            final char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 25;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal results share one String instance.
            return new String(chars).intern();
        }
        
        @Override
        public Dimension getMinimumSize(JComponent c) {
            // Only Boolean.TRUE enables the custom calculation; a missing or any other value falls
            // back to the base class.
            if (!Boolean.TRUE.equals(frame.getClientProperty(minimumSizeKey))) {
                return super.getMinimumSize(c);
            }
            final Dimension result = new Dimension();
            // Widths take the larger value and heights add up; for example, title 100x20 and
            // content 80x50 give 100x70 before insets.
            if (getNorthPane() != null) {
                final Dimension north = getNorthPane().getMinimumSize();
                result.width = Math.max(result.width, north.width);
                result.height += north.height;
            }
            if (frame.getContentPane() != null) {
                final Dimension content = frame.getContentPane().getMinimumSize();
                result.width = Math.max(result.width, content.width);
                result.height += content.height;
            }
            // The frame's insets, including its 6-pixel border, are applied last through
            // CezanneJavaUtil.addInsets.
            CezanneJavaUtil.addInsets(result, c.getInsets());
            return result;
            
        }

        public static BorderedInternalFrameUI createUI(final JComponent b) {
            return new BorderedInternalFrameUI((JInternalFrame)b);
        }
    }
}
