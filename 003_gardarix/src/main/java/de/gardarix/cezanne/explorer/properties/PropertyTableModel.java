/*
 * Adapts a tree of PropertyNode objects to the three-column tree table used by the properties
 * panel, showing name, type and value. The root is a PropertyRoot that the panel points at a new
 * component through setSource, or refreshes in place through reload. The fire methods let nodes
 * report changes, insertions and removals. They build each event's path with pathToRoot.
 */
package de.gardarix.cezanne.explorer.properties;

import de.gardarix.cezanne.util.BaseTreeModel;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-explorer")
public class PropertyTableModel extends BaseTreeModel
{

   /**
    * All three columns hold Strings. Its length fixes the column count that the column name and
    * width arrays are indexed by.
    */
   protected static final Class<?>[] columnClasses = new Class<?>[]
   { String.class, String.class, String.class };
   protected static final String[] columnNames;
   static
   {
      // Fills the three names in slot order 0, 1, 2 via the same state machine: state -1 stores
      // slot 0, state 0 stores slot 1, and state 1 stores slot 2 and publishes the array.
      String[] table = new String[3];
      String[] target = table;
      int slot = 0;
      String encoded = "";
      int state = -1;
      decode: while (true)
      {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int ready;
         if (length <= 1)
         {
            ready = 0;
         }
         else
         {
            ready = 1;
         }
         while (true)
         {
            if (ready == 0)
            {
               char[] work = buffer;
               int at = pos;
               while (at < work.length)
               {
                  char ch = work[at];
                  int key;
                  switch (pos % 5)
                  {
                  case 0:
                     key = 84;
                     break;
                  case 1:
                     key = 109;
                     break;
                  case 2:
                     key = 118;
                     break;
                  case 3:
                     key = 80;
                     break;
                  default:
                     key = 120;
                     break;
                  }
                  work[at] = (char) (ch ^ key);
                  pos++;
                  if (limit != 0)
                  {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               ready = 1;
               continue;
            }
            if (limit <= pos)
            {
               String value = new String(buffer).intern();
               switch (current)
               {
               case 0:
                  target[slot] = value;
                  target = table;
                  slot = 2;
                  encoded = "";
                  state = 1;
                  continue decode;
               case 1:
                  target[slot] = value;
                  columnNames = table;
                  break decode;
               default:
                  target[slot] = value;
                  target = table;
                  slot = 1;
                  encoded = "";
                  state = 0;
                  continue decode;
               }
            }
            ready = 0;
         }
      }
   }

   /**
    * Preferred pixel widths, read by the panel through columnWidth; the value column is twice as
    * wide.
    */
   protected static final int columnWidths[] = new int[]
   { 100, 100, 200 };

   public PropertyTableModel()
   {
      // The root needs a reference to this model, so it can only be created after the super
      // constructor has run.
      super(null);
      this.root = new PropertyNode.PropertyRoot(this);
   }

   public void setSource(Object source)
   {
      ((PropertyNode.PropertyRoot) root).setSource(source);
   }

   @Override
   public boolean isLeaf(Object node)
   {
      // Any object that is not a PropertyNode counts as a leaf, so getChildCount returns 0 for it
      // instead of failing on the cast.
      if (!(node instanceof PropertyNode))
      {
         return true;
      }

      return ((PropertyNode) node).isLeaf();
   }

   @Override
   public int getChildCount(Object parent)
   {
      if (isLeaf(parent))
      {
         return 0;
      }
      return ((PropertyNode) parent).getChildren().size();
   }

   @Override
   public Object getChild(Object parent, int index)
   {
      // No bounds check; an out-of-range index throws from the child list.
      return ((PropertyNode) parent).getChildren().get(index);
   }

   @Override
   public int getIndexOfChild(Object parent, Object child)
   {
      return ((PropertyNode) parent).indexOf((PropertyNode) child);
   }

   public void fireNodeUpdated(PropertyNode parent)
   {
      // A node without a parent is the root. It is reported as its own path with null indices and
      // children, meaning the whole node changed. Any other node is reported through its parent's
      // path plus its index there.
      PropertyNode parent2 = parent.getParent();
      if (parent2 == null)
      {
         fireNodesChanged(parent, new Object[]
         { parent }, null, null);
      }
      else
      {
         fireNodesChanged(this, pathToRoot(parent2), new int[]
         { getIndexOfChild(parent2, parent) }, new Object[]
         { parent });
      }
   }

   public void fireNodesInserted(PropertyNode parent, PropertyNode[] children, int[] indices)
   {
      super.fireNodesInserted(parent, pathToRoot(parent), indices, children);
   }

   public void fireNodesRemoved(PropertyNode parent, PropertyNode[] children, int[] indices)
   {
      super.fireNodesRemoved(parent, pathToRoot(parent), indices, children);
   }

   /**
    * Counts the ancestors first so the array can be sized exactly, then fills it from the end. For
    * node C under B under root A, n is 3 and the result is [A, B, C]. A null argument gives an
    * empty array.
    */
   protected Object[] pathToRoot(PropertyNode parent)
   {
      int n = 0;
      PropertyNode p = parent;
      for (;; p = p.getParent())
      {
         if (p == null)
            break;
         n++;
      }
      Object[] path = new Object[n];
      int index = path.length - 1;
      p = parent;
      while (p != null)
      {
         path[index--] = p;
         p = p.getParent();
      }
      return path;
   }

   @Override
   public boolean isCellEditable(Object node, int column)
   {
      // Only the value column reports itself editable.
      return (column == 2);
   }

   @Override
   public int getColumnCount()
   {
      return columnClasses.length;
   }

   @Override
   public Class<?> getColumnClass(int column)
   {
      return columnClasses[column];
   }

   @Override
   public void setValueAt(Object value, Object node, int column)
   {
   }

   @Override
   public String getColumnName(int column)
   {

      return columnNames[column];
   }

   public int columnWidth(int column)
   {
      return columnWidths[column];
   }

   public TableCellRenderer columnRenderer(int column)
   {
      return null;
   }

   /**
    * Columns 0, 1 and 2 give name, type and value; any other index yields null. The node must be a
    * PropertyNode.
    */
   @Override
   public Object getValueAt(Object node, int column)
   {
      switch (column)
      {
      case 0:
         return ((PropertyNode) node).getName();
      case 1:
         return ((PropertyNode) node).getType();
      case 2:
         return ((PropertyNode) node).getValue();
      }
      return null;
   }

   /**
    * Reloads the existing tree from its current source without changing the source.
    */
   public void reload()
   {
      ((PropertyNode) root).reload();
   }
}
