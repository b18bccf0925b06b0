/*
 * Turns mouse input on a split pane divider into divider moves. A press on the divider or on the
 * split pane, with both sides of the pane filled, stores a drag object in owner.sizer. Drags and
 * the release convert their coordinates into split pane space and hand them to moveDivider and
 * finishDrag, and the release clears sizer again. Each handler first passes the event through
 * owner.splitUI.convertEvent, and all drag state lives on the owner, so drags and releases do
 * nothing until a press has set sizer. Static accessors read style properties with fallbacks.
 */
package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JSplitPane;

/**
 * 
 * This mouse adapter/motion listener is attached to a split pane divider
 * and allows interactive sizing using the mouse.
 * This class only implements the handling of the mouse events and delegates
 * the sizing to a {@link SplitDragState} or a {@link DividerDragHandler}.
 * <br><br>
 *
 * @see CezanneSplitPaneDivider
 * @see SplitDragState
 * @see DividerDragHandler
 * 
 */
public class DividerDragListener extends MouseAdapter implements MouseMotionListener {

    final CezanneSplitPaneDivider owner;

    protected DividerDragListener(CezanneSplitPaneDivider owner) {
        super();
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
        boolean mf = CezanneSplitPaneDivider.instanceCount != 0;
        
        MouseEvent ex = owner.splitUI.convertEvent(e);
        // A new drag starts only when none is running, so a second press during a drag is ignored.
        if ((ex.getSource() == owner || ex.getSource() == owner.splitPane)
                && owner.sizer == null && owner.splitPane.isEnabled()) {
            Component divider = owner.splitUI.getDragComponent();
            // The drag component can change; moving both listeners from the old component to the
            // new one keeps events from arriving twice or from a stale component.
            if (owner.divider != divider) {
                if (owner.divider != null) {
                    owner.divider.removeMouseListener(this);
                    owner.divider.removeMouseMotionListener(this);
                }
                owner.divider = divider;
                if (owner.divider != null) {
                    owner.divider.addMouseMotionListener(this);
                    owner.divider.addMouseListener(this);
                }
            }
            // With a side missing there is nothing to resize, but the event is still consumed.
            if (owner.splitPane.getLeftComponent() != null
                    && owner.splitPane.getRightComponent() != null) {
                // Horizontal splits use SplitDragState unless
                // CezanneSplitPaneDivider.instanceCount is nonzero, in which case
                // DividerDragHandler replaces it; vertical splits always use DividerDragHandler.
                if (owner.orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    owner.sizer = new SplitDragState(owner, ex);
                    if (mf)
                        owner.sizer = new DividerDragHandler(owner, ex);
                }
                else {
                    owner.sizer = new DividerDragHandler(owner, ex);
                }
                if (!owner.sizer.isDraggable()) {
                    owner.sizer = null;
                    if (mf) {
                        owner.resetDivider();
                        owner.sizer.moveDividerTo(ex);
                    }
                }
                else {
                    // A draggable sizer first resets the divider and then jumps it to the press
                    // point.
                    owner.resetDivider();
                    owner.sizer.moveDividerTo(ex);
                }
            }
            ex.consume();
        }
    }  

    public void mouseReleased(MouseEvent e) {
        boolean mf = CezanneSplitPaneDivider.instanceCount !=0;
        
        MouseEvent ex = owner.splitUI.convertEvent(e);
        if (owner.sizer != null) {
            // When mf is false the block is left after the first source that matches; otherwise
            // the later source checks run as well.
            finish: {
                if (ex.getSource() == owner.splitPane) {
                    owner.sizer.finishDrag(ex.getX(), ex.getY());
                    if (!mf)
                        break finish;
                }
                if (ex.getSource() == owner) {
                    // Events from the owner are in its own coordinates, so the divider component's
                    // location is added: a release at (3, 4) on a divider at (120, 0) finishes at
                    // (123, 4).
                    Point point = owner.splitUI.getDividerComponent().getLocation();
                    owner.sizer.finishDrag(ex.getX() + point.x, ex.getY() + point.y);
                    if (!mf)
                        break finish;
                }
                if (ex.getSource() == owner.divider) {
                    // Events from the drag component are shifted by the origin of the divider
                    // bounds instead.
                    Point point = owner.getDividerBounds().getLocation();
                    int x = ex.getX() + point.x;
                    int y = ex.getY() + point.y;
                    owner.sizer.finishDrag(x, y);
                }
            }
            // Cleared on every release, whatever the source, so the next press can start a fresh
            // drag.
            owner.sizer = null;
            ex.consume();
        }
    }

    public void mouseDragged(MouseEvent e) {
        boolean mf = CezanneSplitPaneDivider.instanceCount != 0;
        
        MouseEvent ex = owner.splitUI.convertEvent(e);
        if (owner.sizer != null) {
            // Uses the same source dispatch and offsets as mouseReleased, but sizer stays set so
            // later drags keep moving the divider.
            drag: {
                if (ex.getSource() == owner.splitPane) {
                    owner.sizer.moveDivider(ex.getX(), ex.getY());
                    if (!mf)
                        break drag;
                }
                if (ex.getSource() == owner) {
                    Point point = owner.splitUI.getDividerComponent().getLocation();
                    owner.sizer.moveDivider(ex.getX() + point.x, ex.getY() + point.y);
                    if (!mf)
                        break drag;
                }
                if (ex.getSource() == owner.divider) {
                    Point point = owner.getDividerBounds().getLocation();
                    int x = ex.getX() + point.x; 
                    int y = ex.getY() + point.y;
                    owner.sizer.moveDivider(x, y);
                }
            }
            ex.consume();
        }
    }

    public void mouseMoved(MouseEvent e) {
        // nothing to do here
    }

    /**
     * Only events whose source is the owner itself change the hidden state; events from the drag
     * component are ignored here.
     */
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() == owner) 
            owner.setHidden(true);
    }

    public void mouseExited(MouseEvent e) {
        if (e.getSource() == owner)
            owner.setHidden(false);
    }
    

    /** the home folder icon of file choosers */
    public static final de.gardarix.cezanne.property.IconProperty ICON = new de.gardarix.cezanne.property.IconProperty("");

    /** how far the text of pressed buttons moves */
    public static final de.gardarix.cezanne.property.IntegerProperty TEXT_SHIFT = new de.gardarix.cezanne.property.IntegerProperty("", 0);

    /** whether the back button of scrolling tab areas is visible */
    public static final de.gardarix.cezanne.property.BooleanProperty BACK_VISIBLE = new de.gardarix.cezanne.property.BooleanProperty("", true);

    public static javax.swing.Icon get(de.gardarix.cezanne.ComponentStyle2<?> style) {
        return ICON.getValue(style);
    }

    /**
     * A missing TEXT_SHIFT value yields 0.
     */
    public static int getTextShift(de.gardarix.cezanne.ComponentStyle2<?> style) {
        Integer value = TEXT_SHIFT.getValue(style);
        return value == null ? 0 : value.intValue();
    }

    /**
     * A missing BACK_VISIBLE value counts as true.
     */
    public static boolean read(de.gardarix.cezanne.ComponentStyle2<?> style) {
        Boolean value = BACK_VISIBLE.getValue(style);
        return value == null || value.booleanValue();
    }
}
