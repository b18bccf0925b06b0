/*
 * Positions the divider's left and right one-touch buttons. When the split pane is one-touch
 * expandable, they are placed side by side in a block centered across the divider; otherwise they
 * are parked out of sight. Sizes come from fields of the divider (buttonSize, iconSize,
 * orientation, oneTouchEnabled), and the minimum and preferred size is the divider thickness
 * widened to fit a button.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JSplitPane;

/**
 * 
 * Lays out the one touch buttons of a {@link CezanneSplitPaneDivider}.
 * If the split pane is not one touch expandable, the buttons are
 * moved out of sight.
 * <br><br>
 *
 * @see CezanneSplitPaneDivider
 * 
 */
public class OneTouchButtonLayout implements LayoutManager {

    
    final CezanneSplitPaneDivider divider;
    
    
    protected OneTouchButtonLayout(CezanneSplitPaneDivider divider) {
        super();
        this.divider = divider;
    }

    public void layoutContainer(Container c) {
       boolean mf = CezanneSplitPaneDivider.instanceCount != 0;
       int       beginLoc, extraLoc, blockSize;

       // Does nothing unless both buttons exist and the container being laid out is the divider
       // itself.
       if (divider.leftButton != null && divider.rightButton != null 
               && c == divider) {
           if (divider.splitPane.isOneTouchExpandable()) {
           Insets insets = divider.getInsets();
           
           layout: {
           if (divider.orientation == JSplitPane.VERTICAL_SPLIT) {
               beginLoc = (insets != null) ? insets.left : 0;
               blockSize = divider.getHeight();
               if (insets != null)
                   blockSize = Math.max(blockSize -
                                     (insets.top + insets.bottom), 0);
               // The block side is the divider's height minus insets, capped at buttonSize: a
               // height of 10 with insets of 1 and 1 and a buttonSize of 6 gives 6, centered at
               // (10 - 6) / 2 = 2.
               blockSize = Math.min(blockSize, divider.buttonSize);
               extraLoc = (c.getSize().height - blockSize) / 2; 
               // With oneTouchEnabled false, the buttons sit at the top inset and start at 0
               // instead of being centered.
               if (!divider.oneTouchEnabled) {
                   extraLoc = (insets != null) ? insets.top : 0;
                   beginLoc = 0;
               }                    
               // Each button is twice as wide as it is tall, and the right one starts 2 *
               // buttonSize after the left one.
               divider.leftButton.setBounds(beginLoc + divider.iconSize, extraLoc,
                                   blockSize * 2, blockSize);
               divider.rightButton.setBounds(beginLoc + divider.iconSize + 2* divider.buttonSize, extraLoc,
                                    blockSize * 2, blockSize);
               // When mf is false the horizontal branch is skipped; otherwise it runs after this
               // one and its bounds replace these.
               if (!mf)
                   break layout;
           }
               // Horizontal splits swap the axes: the block comes from the width, and the buttons
               // are twice as tall as they are wide, stacked downward.
               beginLoc = (insets != null) ? insets.top : 0;
               blockSize = divider.getWidth();
               if (insets != null)
                   blockSize = Math.max(blockSize -
                                     (insets.left + insets.right), 0);
               blockSize = Math.min(blockSize, divider.buttonSize);
               extraLoc = (c.getSize().width - blockSize) / 2; 
               if (!divider.oneTouchEnabled) {
                   extraLoc = (insets != null) ? insets.left : 0;
                   beginLoc = 0;
               }
               divider.leftButton.setBounds(extraLoc, beginLoc + divider.iconSize,
                                   blockSize,blockSize * 2);
               divider.rightButton.setBounds(extraLoc, beginLoc + divider.iconSize + 2*divider.buttonSize,
                                    blockSize, blockSize * 2);
           }
           // When mf is false the method ends here with the buttons placed; otherwise it falls
           // through and parks them too.
           if (!mf)
               return;
           
           }            
           // A 1 by 1 size at (-5, -5) keeps the buttons outside the visible area.
           divider.leftButton.setBounds(-5, -5, 1, 1);
           divider.rightButton.setBounds(-5, -5, 1, 1);
        }
    }

    public Dimension minimumLayoutSize(Container c) {
        boolean mf = CezanneSplitPaneDivider.instanceCount != 0;
        
        // Any other container, or a divider without a split pane, gets zero size.
        if (c != divider || divider.splitPane == null) {
            return new Dimension(0,0);
        }
        
        Dimension          aDim = null;
        
        if (divider.splitPane.isOneTouchExpandable() && divider.leftButton != null)
            aDim = divider.leftButton.getMinimumSize();
        
        Insets             insets = divider.getInsets();
        // Both sides start at the divider thickness. The cross side then grows to the button's
        // minimum size plus insets, and the long side is set to 1: thickness 8, button height 10
        // and insets of 1 and 1 give a vertical result of 1 by 12.
        int                x = divider.getDividerThickness();
        int                y = x;
        
        size: {
            if (divider.orientation == JSplitPane.VERTICAL_SPLIT) {
                if (aDim != null) {
                    int height = aDim.height;
                    if (insets != null)
                        height += insets.top + insets.bottom;
                    y = Math.max(y, height);
                }
                x = 1;
                // When mf is true, the horizontal rules also run and overwrite y with 1.
                if (!mf)
                    break size;
            }
            if (aDim != null) {
                int width = aDim.width;
                if (insets != null)
                    width += insets.left + insets.right;
                x = Math.max(x, width);
            }
            y = 1;
        }
        return new Dimension(x,y);        
    }

    public Dimension preferredLayoutSize(Container c) {
        return minimumLayoutSize(c);
    }

    public void removeLayoutComponent(Component c) {
    }

    public void addLayoutComponent(String string,Component c) {
    }

}
