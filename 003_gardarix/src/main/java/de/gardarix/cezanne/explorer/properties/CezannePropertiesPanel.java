/*
 * Builds a Swing panel that shows the properties of the component currently selected in an
 * ExplorerController. The layout has a row of two check boxes on top and a split pane below it,
 * holding a tree table of properties above a read-only detail text area. Two paths keep the table
 * current. A property-change listener on the controller calls refresh, which hands the newly
 * selected component to the PropertyTableModel. A repeating Swing timer calls reload on the same
 * model every 200 ms, but only while the panel is on screen in a window that is not minimized.
 */
package de.gardarix.cezanne.explorer.properties;

import de.gardarix.cezanne.devtools.binding.Bindings;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.cezanne.explorer.ExplorerController;
import de.gardarix.cezanne.util.TreeTable;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.swingexplorer.plaf.CustomTableHeaderUI;

@PrivateAPI
@CodeGroup("cezanne-explorer")
public class CezannePropertiesPanel extends JPanel
{
   /**
    * The logger for this class.
    */
   protected static final CezanneLogger logger;

   private static final long serialVersionUID = 1L;

   protected ExplorerController explorerControl;

   /**
    * Each check box is bound to the ValueModel of the same rank, whose value starts as FALSE.
    */
   protected JCheckBox primaryCheckBox;
   protected JCheckBox secondaryCheckBox;
   protected ValueModel<Boolean> primaryFlag;
   protected ValueModel<Boolean> secondaryFlag;

   protected JTextArea detailText;

   /**
    * Created in createTablePanel and null until then; refresh and the timer both rely on it.
    */
   protected PropertyTableModel propertyModel;

   protected RefreshTimer refresher;

   /**
    * The timer starts before any child component exists. It is safe only because actionPerformed
    * returns at once while the panel is not showing. The components are built before the final
    * refresh, since refresh needs both the property model and the detail area.
    */
   public CezannePropertiesPanel(ExplorerController explorerControl)
   {
      super();

      this.explorerControl = explorerControl;
      refresher = new RefreshTimer(this);

      explorerControl.addPropertyListener(new PropertyChangeListener()
      {
         // Set once in the static block below; only events whose property name equals it trigger a
         // refresh.
         private static final String propertyName;

         static
         {
            // Builds the name one character at a time. Each character is XORed with one of five
            // key values, chosen by its position modulo 5, and the result is interned. An empty or
            // one-character input skips straight to the inner pass, which ends at once when
            // nothing is left.
            char[] chars = "".toCharArray();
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
                        key = 13;
                        break;
                     case 1:
                        key = 127;
                        break;
                     case 2:
                        key = 49;
                        break;
                     case 3:
                        key = 84;
                        break;
                     default:
                        key = 47;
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
                  propertyName = value;
                  break;
               }
               ready = 0;
            }
         }

         @Override
         public void propertyChange(PropertyChangeEvent e)
         {
            if (propertyName.equals(e.getPropertyName()))
            {
               refresh();
            }
         }
      });

      // Both flags exist before createFlagsPanel, which binds the check boxes to them.
      primaryFlag = new ValueHolder<Boolean>(Boolean.FALSE);
      secondaryFlag = new ValueHolder<Boolean>(Boolean.FALSE);

      // Create the tool bar.

      setLayout(new BorderLayout());
      setBorder(new EmptyBorder(4, 4, 4, 4));

      // The BorderLayout constraints and the check box labels come from the strings table filled
      // in the static block at the end of the class.
      add(createFlagsPanel(), strings[0]);

      // Create the property table.

      JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      add(splitter, strings[1]);
      // Gives the table pane 200 pixels; the detail area gets the rest of the height.
      splitter.setDividerLocation(200);

      splitter.setTopComponent(createTablePanel());
      splitter.setBottomComponent(createDetailPanel());

      // Update.
      ExplorerController.installUiRecursively(this);
      // Fills the table once for the selection that exists at construction time, without waiting
      // for a property event.
      refresh();
   }

   protected Component createFlagsPanel()
   {
      JPanel panel = new JPanel();

      panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
      panel.setBorder(new EmptyBorder(0, 0, 4, 0));

      primaryCheckBox = new JCheckBox(strings[3]);
      // Connects the flag to the check box's button model and calls update2 once right away, so
      // both sides agree before the panel is shown.
      Bindings.connect(primaryFlag, Bindings.bind(primaryCheckBox.getModel())).update2();
      panel.add(primaryCheckBox);
      panel.add(Box.createHorizontalStrut(10));

      // The secondary box takes strings[2] and the primary box takes strings[3], so the table
      // order does not follow the on-screen order.
      secondaryCheckBox = new JCheckBox(strings[2]);
      Bindings.connect(secondaryFlag, Bindings.bind(secondaryCheckBox.getModel())).update2();
      panel.add(secondaryCheckBox);
      panel.add(Box.createHorizontalStrut(10));

      return panel;
   }

   protected Component createTablePanel()
   {
      // Stored in a field because refresh and RefreshTimer.refreshRows both reach the model
      // through this panel.
      propertyModel = new PropertyTableModel();

      TreeTable table = new TreeTable(propertyModel);

      TableColumnModel columnModel = table.getColumnModel();
      // Widths and renderers come from the model by column index.
      // PropertyTableModel.columnRenderer returns null, so JTable falls back to its default
      // renderer for each column class.
      for (int i = 0; i < columnModel.getColumnCount(); i++)
      {
         TableColumn column = columnModel.getColumn(i);
         column.setPreferredWidth(propertyModel.columnWidth(i));
         column.setCellRenderer(propertyModel.columnRenderer(i));
      }

      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Replace the header with custom header with def. look.

      table.getTableHeader().setUI(new CustomTableHeaderUI());

      return new JScrollPane(table);
   }

   protected Component createDetailPanel()
   {
      detailText = new JTextArea();
      detailText.setEditable(false);

      return new JScrollPane(detailText);
   }

   /**
    * Replaces the model's source with the current selection, which rebuilds the tree, and empties
    * the detail text. The timer instead uses reload, which keeps the source.
    */
   protected void refresh()
   {
      propertyModel.setSource(explorerControl.getSelectedComponent());
      clearDetails();
   }

   protected void clearDetails()
   {
      detailText.setText("");
   }

   /**
    * A timer for refreshing the view.
    */
   protected static class RefreshTimer implements ActionListener
   {
      /**
       * Strong reference to the panel.
       */
      protected CezannePropertiesPanel owner;
      protected Timer timer;

      public RefreshTimer(CezannePropertiesPanel owner)
      {
         this.owner = owner;
         // Fires every 200 ms on the Swing event thread. Coalescing merges queued ticks into one
         // when the thread is busy, so slow reloads do not pile up.
         timer = new Timer(200, this);
         timer.setRepeats(true);
         timer.setCoalesce(true);
         timer.start();
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         // Do nothing if not showing.
         if (!owner.isShowing())
         {
            return;
         }

         // A showing panel can in principle have no window ancestor, so this null check keeps the
         // Frame test below from failing.
         Window window = SwingUtilities.getWindowAncestor(owner);
         if (window == null)
         {
            return;
         }

         // Do not refresh if the main frame is minimized.
         if (window instanceof Frame)
         {
            // ICONIFIED is a bit in the extended state, so a window that is also maximized still
            // counts as minimized here.
            if ((((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0)
            {
               return;
            }
         }

         // Refresh.
         refreshRows();
      }

      /**
       * Aktualisiert lediglich die Einträge.
       */
      protected void refreshRows()
      {
         // Reloads the rows of the current source; the detail text is left as it is.
         owner.propertyModel.reload();
      }
   }

   /**
    * Holds four strings that the constructor and createFlagsPanel read by index.
    */
   private static final String[] strings;
   static
   {
      // Fills the table in order 0, 1, 2, 3 through a small state machine. state starts at -1, and
      // each pass through the inner decoding loop stores one value in slot and moves to the next
      // state. The last state, 2, publishes the table and creates the logger, so both are ready
      // before any instance exists.
      String[] table = new String[4];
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
                     key = 64;
                     break;
                  case 1:
                     key = 103;
                     break;
                  case 2:
                     key = 38;
                     break;
                  case 3:
                     key = 56;
                     break;
                  default:
                     key = 98;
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
               // current holds the state saved at the start of this pass, so the switch picks
               // where the finished value belongs.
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
                  target = table;
                  slot = 3;
                  encoded = "";
                  state = 2;
                  continue decode;
               case 2:
                  target[slot] = value;
                  strings = table;
                  logger = CezanneLogger.getLogger(CezannePropertiesPanel.class);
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
}
