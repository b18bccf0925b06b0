/*
 * Stands in front of an array of mouse listeners: each event first goes through translateEvent,
 * and the result is handed to the listeners in array order. Only events from a JTable whose point
 * lies in a valid row of the column with model index 0 are rewritten. Left double clicks there are
 * retargeted to the held JList. When CezanneTabbedPaneUI.evalErrorCount is nonzero at the start of
 * a call, only the first listener receives the event and translated points are also shifted.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class CezanneMouseListenerProxy implements MouseListener {

  /**
   * Listeners are called in array order, and an empty array means events are translated and then
   * dropped.
   */
  protected MouseListener[] listeners;
  /**
   * The target for retargeted double clicks. If it is null, double clicks are shifted like any
   * other click instead.
   */
  protected JList list;
  
  
  public CezanneMouseListenerProxy(JList list, MouseListener[] listeners) {
    this.list = list;
    this.listeners = listeners;
  }
  
  
  public void mouseClicked(MouseEvent me) {
    // The counter is read once per event, so a change made by a listener does not affect the rest
    // of this loop.
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    me = translateEvent( me );

    for ( final MouseListener ml : listeners ) {
      ml.mouseClicked( me );
      
      if ( flag != 0 ) {
        break;
      }  
    }
  }

  
  public void mouseEntered( MouseEvent me ) {
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    me = translateEvent( me );
    
    for ( final MouseListener ml : listeners ) {
      ml.mouseEntered( me );

      if ( flag != 0 ) {
        break;
      }  
    }
  }

  
  public void mouseExited( MouseEvent me ) {
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    me = translateEvent( me );
    
    for ( final MouseListener ml : listeners ) {
      ml.mouseExited( me );

      if ( flag != 0 ) {
        break;
      }  
    }
  }

  
  public void mousePressed(MouseEvent me) {
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    me = translateEvent( me );

    for ( final MouseListener ml : listeners ) {
      ml.mousePressed( me );

      if ( flag != 0 ) {
        break;
      }  
    }
  }

  
  public void mouseReleased(MouseEvent me) {
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    me = translateEvent( me );
    
    for ( final MouseListener ml : listeners ) {
      ml.mouseReleased( me );

      if ( flag != 0 ) {
        break;
      }  
    }
  }

  
  /**
   * Retargets events on the first column of a table: left double clicks are
   * sent to the list cell of the same row, other events inside the cell
   * renderer are shifted to the start of the cell, and events outside the
   * renderer are moved away from it.
   */
  protected MouseEvent translateEvent( MouseEvent me ) {
    final int flag = CezanneTabbedPaneUI.evalErrorCount;
    // Event sources must be JComponents, or this cast fails.
    final JComponent component = (JComponent) me.getSource();
    if ( !( component instanceof JTable ) ) {
      return me;
    }
    
    final JTable table = (JTable) component;
    
    final Point p = me.getPoint();
    final int row = table.rowAtPoint( p );
    final int col = table.columnAtPoint( p );
    // The model index is used so that the data's first column is still the one handled after
    // columns are reordered in the view.
    int modelCol = table.convertColumnIndexToModel( col );
    
    if ( ( modelCol != 0 ) || ( row == -1 ) ) {
      return me;
    }
    
    // only the first column of a valid row is processed
    Component c = table.getCellRenderer( row, col ).getTableCellRendererComponent( table, table.getValueAt( row, col ), false, false, row, col );
    final Rectangle rect = table.getCellRect( row, col, false );
    // The renderer component gets the cell's bounds so that contains() can be tested with the
    // point made relative to the cell. Example: a click at (130, 45) in a cell at (100, 40) tests
    // (30, 5).
    c.setBounds( rect );
    
    if ( c.contains( p.x - rect.x, p.y - rect.y ) ) {
      // Any even click count is treated as a double click, so a fourth click counts as well.
      boolean isDoubleClick = SwingUtilities.isLeftMouseButton( me ) && ( 0 == ( me.getClickCount() % 2 ) );
      
      if ( isDoubleClick && ( row >= 0 ) && ( null != list ) ) {
        // redirect the double click to the list cell of the same row
        Rectangle listRect = list.getCellBounds( row, row );
        int xPos = 0;

        // In a left-to-right list, x is one pixel inside the cell's left edge. In a right-to-left
        // list, or when the counter is nonzero, it is two pixels inside the right edge. The y
        // value is the cell's vertical middle.
        if ( list.getComponentOrientation().isLeftToRight() ) {
          xPos = listRect.x + 1;
          if ( flag != 0 )
            xPos = listRect.x + listRect.width - 2;
        } else {
          xPos = listRect.x + listRect.width - 2;
        }
        
        // The new event keeps the original id, time, modifiers, screen position, click count,
        // popup trigger and button, but has the list as its source.
        me = new MouseEvent( list, me.getID(), 
                                    me.getWhen(), 
                                    me.getModifiers(), 
                                    xPos, 
                                    ( listRect.y + ( listRect.height / 2 ) ),
                                    me.getXOnScreen(), 
                                    me.getYOnScreen(), 
                                    me.getClickCount(), 
                                    me.isPopupTrigger(), 
                                    me.getButton() );

        if ( flag != 0 ) {
          me.translatePoint(rect.x - p.x + 1, 0);
        }
        
      } else {
        // The point moves to one pixel right of the cell's left edge and keeps its y: a click at x
        // 130 in a cell starting at 100 becomes x 101.
        me.translatePoint( rect.x - p.x + 1, 0 );
      }

      if ( flag == 0 ) {
        return me;
      }
    }
    // Reached when the point falls outside the renderer component, or when the counter is nonzero.
    // The point is pushed 1000 pixels right, on top of any earlier translation.
    me.translatePoint(1000, 0);
    return me;
  }
}
