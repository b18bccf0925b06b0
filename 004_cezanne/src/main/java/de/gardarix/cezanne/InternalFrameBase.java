/*
 * Base delegate for Cezanne internal frames, extended by CezanneInternalFrame.FrameUI. It
 * recolours the frame, gives the root pane a basic UI, installs a new themed content pane and
 * supplies a title pane with a drawn close icon. Each install creates a new empty content pane, so
 * content must be added after the UI is set. When the frame's decoded Boolean client property is
 * TRUE, the minimum size stacks the title pane over the content pane and adds the frame insets;
 * otherwise the basic computation applies.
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

@CodeGroup("cezanne-demo")
public class InternalFrameBase extends JInternalFrame {
    private static final long serialVersionUID = 1L;
    
    public static class InternalFrameUI extends BasicInternalFrameUI {
        /**
         * Client property read in getMinimumSize to choose the stacked computation.
         */
        private static final String clientPropertyKey;
        
        static {
            // the key is stored XOR-encoded
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch(index % 5) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            }
            clientPropertyKey = new String(chars).intern();
        }
        
        public static InternalFrameUI createUI(JComponent c) {
            return new InternalFrameUI((JInternalFrame) c);
        }
        
        public InternalFrameUI(JInternalFrame frame) {
            super(frame);
        }
        
        @Override
        protected void installDefaults() {
            // Runs the basic defaults first so that the settings below override them.
            super.installDefaults();
            frame.setOpaque(true);
            frame.setForeground(CezanneUiTheme.darkColor);
            frame.setBackground(CezanneUiTheme.whiteColor);
            // replace the root pane ui.
            frame.getRootPane().setUI(new BasicRootPaneUI());
            frame.setBackground(CezanneUiTheme.whiteColor);
            // With no frame icon, the title pane shows no icon.
            frame.setFrameIcon(null);
            
            // A 6-pixel border on each side, counted in the insets that getMinimumSize adds.
            frame.setBorder(new LineBorder(CezanneUiTheme.paleColor, 6));
            
            JPanel contentPane = new JPanel();
            frame.setContentPane(contentPane);
            // Uses the shared PanelUI2, then replaces its zero border with 5 pixels of padding.
            contentPane.setUI(CezannePanel.PanelUI2.createUI(contentPane));
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        }
        
        @Override
        protected JComponent createNorthPane(JInternalFrame w) {
            // modify the basic InternalFrameUI title pane.
            return new FrameTitlePane(w);
        }
        
        @Override
        public Dimension getMinimumSize(JComponent c) {
            // this method is called by the InternalFrame in getMinimumSize
            if(!Boolean.TRUE.equals(frame.getClientProperty(clientPropertyKey))) {
                // An absent or FALSE property falls back to the basic computation.
                return super.getMinimumSize(c);
            }
            
            // Widths take the maximum and heights add up: a 120x20 title pane over an 80x60
            // content pane gives 120x80 before insets.
            Dimension dim = new Dimension();
            if(getNorthPane() != null) {
                Dimension northSize = getNorthPane().getMinimumSize();
                dim.width = Math.max(dim.width, northSize.width);
                dim.height += northSize.height;
            }
            
            if(frame.getContentPane() != null) {
                Dimension contentPaneSize = frame.getContentPane().getMinimumSize();
                dim.width = Math.max(dim.width, contentPaneSize.width);
                dim.height += contentPaneSize.height;
            }
            
            CezanneJavaUtil.addInsets(dim, c.getInsets());
            return dim;
        }
        
        /**
         * A 16x16 close icon drawn as a black X from two diagonals. The previous graphics colour
         * is restored afterwards.
         */
        protected static class CloseIcon implements Icon {
            @Override
            public int getIconHeight() {
                return 16;
            }
            
            @Override
            public int getIconWidth() {
                return 16;
            }
            
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Color oldColor = g.getColor();
                g.setColor(new Color(0x000000));
                // The end point is width minus 1 because pixels run from x to x + width - 1.
                g.drawLine(x, y, x + getIconWidth() - 1, y + getIconHeight() - 1);
                g.drawLine(x + getIconWidth() - 1, y, x, y + getIconHeight() - 1);
                g.setColor(oldColor);
            }
        }
        
        protected static class FrameTitlePane extends BasicInternalFrameTitlePane {
            private static final long serialVersionUID = 1L;
            
            public FrameTitlePane(JInternalFrame f) {
                super(f);
            }
            
            /*
             * @see javax.swing.plaf.basic.BasicInternalFrameTitlePane
             */
            @Override
            protected void installDefaults() {
                super.installDefaults();
                
                // Selected and unselected frames share the same colours, so the title does not
                // change on activation.
                selectedTitleColor = CezanneUiTheme.whiteColor;
                notSelectedTitleColor = CezanneUiTheme.whiteColor;
                
                selectedTextColor = CezanneUiTheme.darkColor;
                notSelectedTextColor = selectedTextColor;
                
                setBackground(CezanneUiTheme.whiteColor);
                
                // The basic title pane runs installDefaults before creating its buttons, so the
                // close button receives this icon.
                closeIcon = new InternalFrameUI.CloseIcon();
            }
            
            @Override
            protected void assembleSystemMenu() {
                // Creates only the menu bar, without the system menu and its items that the basic
                // version adds.
                menuBar = createSystemMenuBar();
            }
        }
    }
}
