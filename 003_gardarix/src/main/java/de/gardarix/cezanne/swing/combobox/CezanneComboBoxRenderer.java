/*
 * Serves as a JLabel-based cell renderer for combo boxes, where one instance is reused for every
 * cell. Each call to getListCellRendererComponent sets a name taken from the static names table,
 * choosing the entry by whether it paints the closed combo's value area or a list row. It then
 * refreshes CezanneState, picks colours, copies the list's font and shows either an icon or a
 * non-empty text. The overrides of validate, repaint and most firePropertyChange methods do
 * nothing, so per-cell setter calls do not trigger layout, repaint or listener work.
 */
package de.gardarix.cezanne.swing.combobox;

import de.gardarix.cezanne.CezanneCellComponent;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneComboBoxRenderer extends JLabel implements ListCellRenderer<Object>, UIResource, CezanneCellComponent
{
    private static final long serialVersionUID = 1L;

    /**
     * When true, selected cells take the list's selection colours; when false,
     * CezanneState.applySelectionState styles them instead.
     */
    protected boolean useListColors;

    // Decodes the string table
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each string is transformed character by character, XORing it with one of five keys
        // chosen by position modulo 5, and the result is interned.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        names = decoded;
    }
    
    private static final String[] names;

    public CezanneComboBoxRenderer(boolean useListColors)
    {
        this.useListColors = useListColors;
        // A single space gives the label one line of text height before the first render call.
        this.setText(" ");
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
        boolean cellHasFocus)
    {
        // Swing passes index -1 when the renderer paints the combo box's current value rather than
        // a popup list row.
        if (index == -1) {
            this.setName(names[4]);
        } else {
            this.setName(names[3]);
        }

        // Runs after the name is set, so the state update sees the name chosen for this call.
        CezanneState.updateState(this);

        if (isSelected) {
            if (useListColors) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            } else {
                CezanneState.applySelectionState(this, isSelected, cellHasFocus, list.isEnabled());
            }
        } else {
            // Unselected cells always copy the list's colours, whatever useListColors is.
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }

        this.setFont(list.getFont());

        if (value instanceof Icon) {            
            this.setIcon((Icon)value);
            this.setText("");
        } else {
            // Null and empty values both become a single space, so the row keeps one line of
            // height: "" renders as " ".
            String text = value == null ? " " : value.toString();
            if ("".equals(text)) {
                this.setText(" ");
            } else {
                this.setText(text);
            }
        }

        // The same instance is returned on every call, so the caller must paint it before asking
        // for the next cell.
        return this;
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Only these three property names reach the superclass; every other Object-valued property
        // change is dropped.
        if (names[2].equals(propertyName) || names[1].equals(propertyName) || names[0].equals(propertyName)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * The label is only stamped onto the list, never laid out in a live hierarchy, so layout and
     * repaint requests are discarded.
     */
    @Override
    public void validate()
    {
    }

    @Override
    public void invalidate()
    {
    }

    @Override
    public void repaint()
    {
    }

    @Override
    public void revalidate()
    {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height)
    {
    }

    @Override
    public void repaint(Rectangle r)
    {
    }

    /**
     * Primitive-valued property changes are dropped entirely, unlike the Object overload, which
     * passes three names through.
     */
    @Override
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, char oldValue, char newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, short oldValue, short newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, int oldValue, int newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, long oldValue, long newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, float oldValue, float newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, double oldValue, double newValue)
    {
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        // State is refreshed again after painting, so the painted look is followed by a fresh
        // state update.
        CezanneState.updateState(this);
    }
}
