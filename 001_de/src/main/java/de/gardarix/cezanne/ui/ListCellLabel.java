/*
 * Renders list cells with one reused JLabel. Each call picks a component key by index, clears the
 * state cache, sets colors and font from the list, then shows the value as an icon or as text. The
 * cache is cleared again after painting, so state cached for one cell does not carry over to the
 * next. Property change events pass only for three names, and validation and repaint calls do
 * nothing, since the label is configured anew for each cell. The static skipFlag changes several
 * branches, and strings holds the keys and names.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.Marker;
import de.gardarix.cezanne.util.CezanneUtils;

/**
 * Lightweight label that renders list cells.
 */
public class ListCellLabel extends JLabel implements ListCellRenderer, UIResource, Marker {

    private static final long serialVersionUID = 1L;
    
    /**
     * When true, selected cells get the list's selection colors; when false they keep their colors
     * and only the state cache records the selection.
     */
    protected boolean selected;
    /**
     * Shared by all instances and read once per call. When set, the key strings[3] is used even
     * for index -1, the state is cached for selected cells, colors fall back to the list's normal
     * ones, and an icon value still goes on to text handling.
     */
    public static boolean skipFlag = false;
    
    public ListCellLabel(boolean selected) {
        this.selected = selected;
        
        // A single space gives the label one line of text height before its first use.
        setText(" ");
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        boolean sf = skipFlag;
        
        // Swing's combo box passes index -1 when it renders the shown value outside the popup
        // list, and that case gets the key strings[4].
        if (index == -1) {
            CezanneUtils.setComponentKey(this, strings[4]);
            if (sf)
                CezanneUtils.setComponentKey(this, strings[3]);
        
        }
        else
            CezanneUtils.setComponentKey(this, strings[3]);

        // Drops state cached for the previous cell before this one is set up.
        ComponentStateCache.clearCache(this);

        if (isSelected) {
            if (selected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            if (!selected || sf) {
                // Caches selection, focus and the list's enabled state for this cell.
                ComponentStateCache.cacheState(this, isSelected, cellHasFocus, list.isEnabled()); 
                if (sf) {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());           
                }
            }
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setFont(list.getFont());

        // Icon values clear the text and return early, unless skipFlag is set, in which case the
        // value's toString replaces the empty text.
        if (value instanceof Icon) {
            setIcon((Icon)value);
            setText("");
            if (!sf)
                return this;
            }
        
        // Null values and empty strings become a single space, so the row keeps the height of a
        // text line.
        String s = ((value == null) ? (" ") : value.toString());
        if ("".equals(s))
            s = " ";
        
        setText(s);
        
        return this;
    }
    
    public void paint(Graphics g) {
        super.paint(g);
        
        // Clears the state cached by getListCellRendererComponent once the cell is painted.
        ComponentStateCache.clearCache(this);
    }
    

    /**
     * Only property changes named strings[0], strings[1] or strings[2] reach listeners; all others
     * are dropped.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (strings[0].equals(propertyName) 
                || strings[2].equals(propertyName) 
                || strings[1].equals(propertyName))
            super.firePropertyChange(propertyName, oldValue, newValue);
    }

    // The following overrides intentionally do nothing.

    public void validate() {}

    /**
     * Like Swing's default list renderer, these no-ops keep per-cell configuration from queuing
     * layout or repaint work.
     */
    public void invalidate() {}

    public void repaint() {}

    public void revalidate() {}

    public void repaint(long tm, int x, int y, int width, int height) {}

    public void repaint(Rectangle r) {}

    /**
     * The primitive-valued overloads are silenced entirely, while the Object overload above
     * filters by name.
     */
    public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}

    public void firePropertyChange(String propertyName, char oldValue, char newValue) {}

    public void firePropertyChange(String propertyName, short oldValue, short newValue) {}

    public void firePropertyChange(String propertyName, int oldValue, int newValue) {}

    public void firePropertyChange(String propertyName, long oldValue, long newValue) {}

    public void firePropertyChange(String propertyName, float oldValue, float newValue) {}

    public void firePropertyChange(String propertyName, double oldValue, double newValue) {}

    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}    
    
    /**
     * Five keys, filled in slot order 0 to 4 by the static initializer and read by index elsewhere
     * in the class.
     */
    private static final String[] strings;

    static {
        // Each pass turns one stored literal into a string, one character per round of the inner
        // loop, interns it and writes it to the next slot. The value of current selects the
        // following slot, from 0 through 4, and the last pass publishes the array to strings.
        String[] result = new String[5];
        String[] target = result;
        int index = 0;
        String encoded = "";
        int next = -1;
        decode: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                        case 0:
                            key = 123;
                            break;
                        case 1:
                            key = 71;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 35;
                            break;
                        default:
                            key = 25;
                            break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                    case 0:
                        target[index] = decoded;
                        target = result;
                        index = 2;
                        encoded = "";
                        next = 1;
                        continue decode;
                    case 1:
                        target[index] = decoded;
                        target = result;
                        index = 3;
                        encoded = "";
                        next = 2;
                        continue decode;
                    case 2:
                        target[index] = decoded;
                        target = result;
                        index = 4;
                        encoded = "";
                        next = 3;
                        continue decode;
                    case 3:
                        target[index] = decoded;
                        strings = result;
                        break decode;
                    default:
                        target[index] = decoded;
                        target = result;
                        index = 1;
                        encoded = "";
                        next = 0;
                        continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
