/*
 * Table model that flattens a ComponentTree into one row per node, in depth-first pre-order, and
 * shows each node's record. The columns are the row index, the class name indented by tree depth,
 * the bounds, the style id, and timings taken from the record's timing slots 0 and 1 as whole
 * microseconds. Rows change only when refresh is called, which rebuilds the list from the tree
 * root and notifies listeners. getEntries returns the live list, so a change made through it shows
 * in the table without any table event.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@CodeGroup("cezanne-explorer")
public class TimingTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    public static final int[] EMPTY = {};

    protected static final String[] columnNames;
    protected static final Class<?>[] columnClasses;
    
    static 
    { 
        // One name per column; the count of this array sets getColumnCount and must match
        // columnClasses and the cases in getValueAt.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        columnNames = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) columnNames[index] = decode(encoded[index]);

        // Column 0 and columns 4 to 9 hold Integers, matching the boxed row index and the values
        // returned by formatMicros; columns 1 to 3 hold Strings.
        columnClasses = new Class<?>[] { 
            Integer.class, 
            String.class,  
            String.class, 
            String.class,  
            Integer.class, 
            Integer.class, 
            Integer.class,  
            Integer.class, 
            Integer.class, 
            Integer.class };
    }
    
    /** Reverses the XOR obfuscation of the string literals. */
    private static String decode(String encoded)
    {
        // The key repeats every five characters by position.
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0: key = 56; break;
            case 1: key = 60; break;
            case 2: key = 18; break;
            case 3: key = 29; break;
            default: key = 26; break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }


    protected ComponentTree source;
    protected List<ComponentRecord> entries;
    
    public TimingTableModel(ComponentTree source)
    {
        this.source = source;
        entries = new ArrayList<ComponentRecord>();
    }

    public List<ComponentRecord> getEntries()
    {
        return entries;
    }

    public ComponentRecord getEntry(int row)
    {
        return entries.get(row);
    }
    
    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return columnClasses[column];
    }
    
    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }
    
    @Override
    public int getRowCount()
    {
        return entries.size();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        ComponentRecord record = entries.get(row);
        switch(column)
        {
        case 0:
            // The row index is boxed to Integer, as columnClasses declares for column 0.
            return row;
        case 1:
            // Depth is the count of ancestors, giving one space of indent per level; a node under
            // a parent and a grandparent is indented two spaces, and the root is not indented.
            int level = 0;
            ExplorerTreeNode node = record.getNode().getParent();
            while(node != null)
            {
                level ++;
                node = node.getParent();
            }
            StringBuilder text = new StringBuilder();
            for(int i=0; i<level; i++) text.append(" ");
            text.append(record.getComponent().getClass().getSimpleName());
            return text.toString();
        case 2:
            Rectangle bounds = record.getBounds();
            if(bounds==null) return "";
            return bounds.x+""+bounds.y+" "+bounds.width+""+bounds.height;
        case 3:
            String styleId = record.getStyleId();
            if(styleId == null) return "";
            return styleId;
        case 4:
            double paintLayout = record.getTimingSlot(0).getTotal();
            // Double.MAX_VALUE marks a slot with no measurement, and the cell is left empty as
            // null.
            if(paintLayout == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintLayout);
        case 5:
            double paintPosition = record.getTimingSlot(1).getTotal();
            if(paintPosition == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintPosition);
        case 6:
            double paintTotal = record.getTimingSlot(0).getTotal();
            double paintPosition2 = record.getTimingSlot(1).getTotal();
            // Both slots must be measured. The cell shows slot 1 minus slot 0, so totals of 0.003
            // and 0.005 seconds show 2000.
            if(paintTotal == Double.MAX_VALUE || paintPosition2 == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintPosition2 - paintTotal);
        case 7:
            double paintLayoutMin = record.getTimingSlot(0).getMinTime();
            if(paintLayoutMin == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintLayoutMin);
        case 8:
            double paintPositionMin = record.getTimingSlot(1).getMinTime();
            if(paintPositionMin == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintPositionMin);
        case 9:
            double paintTotalMin = record.getTimingSlot(0).getMinTime();
            double paintPositionMin2 = record.getTimingSlot(1).getMinTime();
            if(paintTotalMin == Double.MAX_VALUE || paintPositionMin2 == Double.MAX_VALUE)
            {
                return null;
            }
            return formatMicros(paintPositionMin2 - paintTotalMin);
        }
        return null;
    }
    
    /**
     * Converts seconds to rounded whole microseconds, e.g. 0.00125 becomes 1250, returned as a
     * boxed Integer.
     */
    protected Object formatMicros(double seconds)
    {
        return (int)Math.round(seconds * 1000000);
    }

    
    public void refresh()
    {
        // The list is cleared first, so each refresh rebuilds every row rather than adding to the
        // old ones.
        entries.clear();
        addTree(source.getRootNode());
        fireTableDataChanged();
    }
    
    protected void addTree(ExplorerTreeNode node)
    {
        // Each node is added before its children, which gives the pre-order that the indentation
        // in column 1 relies on.
        entries.add(node.getNodeData());
        for(ExplorerTreeNode childNode : node.getChildNodes())
        {
            addTree(childNode);
        }
    }
}
