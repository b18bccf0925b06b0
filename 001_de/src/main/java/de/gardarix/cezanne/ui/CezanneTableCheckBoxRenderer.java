/*
 * Renders Boolean table cells as one centered check box that is reused for every cell. Each call
 * therefore sets the colors and the checked state from scratch before returning the same instance.
 * When no name has been set, getName reports a constant built in the static initializer.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import de.gardarix.cezanne.Marker;
import de.gardarix.cezanne.property.Property;

/**
 * An extended renderer for check box based table cells.
 */
public class CezanneTableCheckBoxRenderer extends JCheckBox implements TableCellRenderer, Marker {

    /**
     * Genuine serialVersionUID for this class.
     */
    private static final long serialVersionUID = 1L;

    public CezanneTableCheckBoxRenderer() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public String getName() {
        String n = null;
        try {
            n = super.getName();
        } catch (Throwable e) {
        }
        // Falls back to the constant, so a name is returned even before setName is called.
        if (n == null) {
            return strings;
        }
        else {
            return n;
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        int count = CezanneTableAdapter.renderCount;

        // Selected cells take the table's selection colors and other cells the normal colors, so
        // colors from the previous cell never carry over.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            if (count != 0) {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
        }
        else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        // A null value shows unchecked. Any non-null value must be a Boolean, otherwise the cast
        // throws ClassCastException.
        setSelected((value != null && ((Boolean)value).booleanValue()));
        if (Property.evalCount != 0) {
            count++;
            CezanneTableAdapter.renderCount = count;
        }

        // The same component is returned for every cell, so callers must not keep it between
        // calls.
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    private static final String strings;

    static {
        // Builds the constant by XOR-ing each character with a key chosen by its position modulo
        // 5, then interns it.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] current = buffer;
                int at = pos;
                while (at < current.length) {
                    char ch = current[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 87;
                            break;
                        case 1:
                            key = 65;
                            break;
                        case 2:
                            key = 89;
                            break;
                        case 3:
                            key = 8;
                            break;
                        default:
                            key = 104;
                            break;
                    }
                    current[at] = (char) (ch ^ key);
                    pos++;
                    if (remaining != 0) {
                        break;
                    }
                    current = buffer;
                    at = remaining;
                }
                state = 1;
                continue;
            }
            if (remaining <= pos) {
                String decoded = new String(buffer).intern();
                strings = decoded;
                break;
            }
            state = 0;
        }
    }

}
