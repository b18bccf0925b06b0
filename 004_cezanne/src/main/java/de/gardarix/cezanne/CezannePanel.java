/*
 * Panels whose shared PanelUI2 delegate applies theme colours and font, a decoded Boolean property
 * and a zero-width border. Unlike JPanel's default FlowLayout, the no-argument and boolean
 * constructors use a BorderLayout. InternalFrameBase uses the same delegate for its content pane.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicPanelUI;

@CodeGroup("cezanne-demo")
public class CezannePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    public CezannePanel() {
        // Double buffered by default.
        this(true);
    }
    
    public CezannePanel(boolean isDoubleBuffered) {
        this(new BorderLayout(), isDoubleBuffered);
    }
    
    public CezannePanel(LayoutManager layout, boolean isDobleBuffered) {
        super(layout, isDobleBuffered);
    }
    
    @Override
    public void updateUI() {
        // this is invoked by the constructor...
        setUI(PanelUI2.createUI(this));
    }
    
    public static class PanelUI2 extends BasicPanelUI {
        private static final String propertyKey;
        protected static final PanelUI2 instance;
        
        static {
            // the key is stored XOR-encoded
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch(index % 5) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            }
            propertyKey = new String(chars).intern();
            instance = new PanelUI2();
        }
        
        public static PanelUI2 createUI(JComponent c) {
            // The argument is ignored; all panels share one delegate, so it keeps no per-panel
            // state.
            return instance;
        }
        
        @Override
        protected void installDefaults(JPanel panel) {
            CezanneUiTheme.applyDefaults(panel, CezanneUiTheme.whiteColor, CezanneUiTheme.darkColor,
                CezanneUiTheme.defaultFont);
            LookAndFeel.installProperty(panel, propertyKey, Boolean.TRUE);
            // Zero insets on every side, so the theme adds no padding to panels.
            CezanneUiTheme.applyBorder(panel, new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
        }
    }
}
