/*
 * Builds a combo box drawn in the Cezanne theme. The component installs its own delegate,
 * ComboBoxUI2, from updateUI. That delegate supplies a ComboRenderer for the list cells and the
 * current value, takes colours, font, a Boolean property and an empty border from CezanneUiTheme,
 * and paints a themed frame before the basic painting runs. Both classes decode their property
 * keys once, in static initialisers. The constructor writes theme colours into the UIManager
 * defaults table, which the whole application shares rather than this box alone.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

@CodeGroup("cezanne-demo")
public class CezanneComboBox extends JComboBox {
    private static final long serialVersionUID = 1L;
    /**
     * Decoded UIManager keys: the constructor stores the white theme colour under index 0 and the
     * dark one under index 1.
     */
    private static final String[] keys;
    
    static {
        // the keys are stored XOR-encoded
        String[] encoded = { "", "" };
        // Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
        // every five characters: index 5 uses the same mask as index 0, and index 7 the same as
        // index 2. Applying the same masks a second time gives back the stored form.
        String[] decoded = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            while (index < chars.length) {
                int mask;
                switch(index % 5) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            }
            // Interning makes each decoded key the same String instance as an equal literal or
            // interned string elsewhere.
            decoded[n] = new String(chars).intern();
        }
        keys = decoded;
    }
    
    public CezanneComboBox() {
        super();
        
        // These writes run after super() has already called updateUI, so they happen once the
        // delegate is installed. They change global defaults for every component that looks these
        // keys up.
        UIManager.put(keys[0], CezanneUiTheme.whiteColor);
        UIManager.put(keys[1], CezanneUiTheme.darkColor);
        
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialised.
        configureAlignment();
    }
    
    protected void configureAlignment() {
        setAlignmentX(0); // left
    }
    
    @Override
    public void updateUI() {
        // this is invoked by the constructor...
        setUI(ComboBoxUI2.createUI(this));
    }
    
    @Override
    public Dimension getMaximumSize() {
        // Uses the basic preferred size (super, not the override below), so layouts that honour
        // the maximum, such as BoxLayout, do not stretch the box beyond it.
        return super.getPreferredSize();
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Reports the minimum size as preferred, so layouts give the box its smallest size.
        return super.getMinimumSize();
    }
    
    /**
     * Renderer whose label is drawn by a CezanneLabel.LabelUI.
     */
    protected static class ComboRenderer extends BasicComboBoxRenderer {
        private static final long serialVersionUID = 1L;
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
            
            // See BasicComboBoxRenderer!
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            // the index refers to the current value of the combo box.
            if(index == -1) {
                // Index -1 is the current value shown in the box itself. Making it non-opaque lets
                // the frame painted by ComboBoxUI2.paint show through, and copying the list
                // colours replaces any selection colours the superclass set for isSelected.
                if(c instanceof JComponent) {
                    ((JComponent)c).setOpaque(false);
                }
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return c;
        }
        
        @Override
        public void setForeground(Color fg) {
            super.setForeground(fg);
        }
        
        @Override
        public void updateUI() {
            // this is invoked by the constructor
            setUI(new CezanneLabel.LabelUI());
        }
    }
    
    public static class ComboBoxUI2 extends BasicComboBoxUI {
        /**
         * Keys decoded the same way with different masks. Index 0 names the Boolean property
         * installed on the box, 1 and 2 the disabled colours, and 3 the background used when
         * unfocused or while the popup is open.
         */
        private static final String[] keys;
        
        static {
            // the keys are stored XOR-encoded
            String[] encoded = { "", "", "", "" };
            String[] decoded = new String[encoded.length];
            for(int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                int index = 0;
                while (index < chars.length) {
                    int mask;
                    switch(index % 5) {
                        case 0:
                            mask = 81;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 82;
                            break;
                        case 3:
                            mask = 46;
                            break;
                        default:
                            mask = 61;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                    index++;
                }
                decoded[n] = new String(chars).intern();
            }
            keys = decoded;
        }
        
        public static ComboBoxUI2 createUI(JComponent c) {
            // Returns a new delegate per component, because BasicComboBoxUI keeps per-component
            // fields such as comboBox and listBox.
            return new ComboBoxUI2();
        }
        
        @Override
        protected ListCellRenderer createRenderer() {
            return new ComboRenderer();
        }
        
        @Override
        protected void installDefaults() {
            // Does not call the basic installDefaults, so colours, font and border come only from
            // CezanneUiTheme.
            CezanneUiTheme.applyDefaults(comboBox, CezanneUiTheme.whiteColor, //
                CezanneUiTheme.darkColor, CezanneUiTheme.defaultFont);
            LookAndFeel.installProperty(comboBox, keys[0], Boolean.TRUE);
            // Pads the content by 1 top, 5 left, 1 bottom and 2 right.
            CezanneUiTheme.applyBorder(comboBox, new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 2));
        }
        
        @Override
        public void paint(Graphics g, JComponent c) {
            JComboBox comboBox = (JComboBox) c;
            // The frame fills the whole component before super.paint draws the value and arrow on
            // top. In this class the four state arguments are always false, because the methods
            // below return constants.
            CezanneUiTheme.paintFrame(g, new Rectangle(c.getSize()), false, comboBox.isEnabled(), isHovered(),
                isPressed(), isFocused(), isArmed());
            super.paint(g, c);
        }
        
        @Override
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            ListCellRenderer renderer = comboBox.getRenderer();
            Component c;
            
            // Focused with the popup closed renders as selected; every other case renders
            // unselected and takes the background from keys[3].
            if(hasFocus && !isPopupVisible(comboBox)) {
                c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
            } else {
                c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
                c.setBackground(UIManager.getColor(keys[3]));
            }
            c.setFont(comboBox.getFont());
            
            // This is the negation of the test above, so the focused, popup-closed case keeps the
            // renderer's colours. Otherwise enabled boxes use their own colours and disabled ones
            // use UIManager colours, overwriting the background set just before.
            if(!hasFocus || isPopupVisible(comboBox)) {
                if(comboBox.isEnabled()) {
                    c.setForeground(comboBox.getForeground());
                    c.setBackground(comboBox.getBackground());
                } else {
                    c.setForeground(UIManager.getColor(keys[1]));
                    c.setBackground(UIManager.getColor(keys[2]));
                }
            }
            
            // a JPanel renderer has to be laid out.
            boolean shouldValidate = false;
            // Passed to CellRendererPane.paintComponent, which then validates the panel so its
            // children get laid out before painting.
            if(c instanceof JPanel) {
                shouldValidate = true;
            }
            
            currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, //
                bounds.width, bounds.height, shouldValidate);
        }
        
        @Override
        protected JButton createArrowButton() {
            return new ArrowButton();
        }
        
        /**
         * This and the next three state hooks return false; a subclass overrides them to change
         * what paintFrame receives.
         */
        protected boolean isHovered() {
            return false;
        }
        
        protected boolean isPressed() {
            return false;
        }
        
        protected boolean isFocused() {
            return false;
        }
        
        protected boolean isArmed() {
            return false;
        }
    }
}
