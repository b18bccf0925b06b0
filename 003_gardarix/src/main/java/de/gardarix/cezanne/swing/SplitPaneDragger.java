package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * This class handles split divider drag operations and applies some constraints
 * (eg. min and max divider location).
 *
 * @see CezanneSplitPaneUI Class
 */
@CodeGroup("cezanne-core")
public class SplitPaneDragger {
    /**
     * The split divider that is dragged
     */
    protected CezanneSplitDivider divider;

    /**
     * The drag is horizontal (false if vertical)
     */
    protected boolean horizontal;

    /**
     * The minimum possible location for the divider
     */
    protected int minPosition;

    /**
     * The maximum possible location for the divider
     */
    protected int maxPosition;

    /**
     * The offset between the drag position and the divider position
     */
    protected int dragOffset;

    /**
     * Create a new split pane dragger for the specified divider and mouse event.
     *
     * @param divider the divider to drag (must not be null)
     * @param event   the mouse event (must not be null)
     */
    public SplitPaneDragger(CezanneSplitDivider divider, MouseEvent event)
    {
        this.divider = divider;

        horizontal = this.divider.getPaneUI().isHorizontal();

        CezanneSplitPaneUI paneUi = divider.getPaneUI();
        JSplitPane splitPane = paneUi.getSplitPane();

        Component left = splitPane.getLeftComponent();
        Component right = splitPane.getRightComponent();
        dragOffset = getEventCoordinate(event);

        if (event.getSource() != divider) {
            dragOffset -= getStart(getDividerBounds());
        }

        if ((left == null) || (right == null) || (dragOffset < -1)
        		|| (dragOffset >= getLength(divider))) {
            maxPosition = -1;
            return;
        }

        Insets containerInsets = getContainerInsets();

        if (left.isVisible()) {
            Insets leftInsets = paneUi.getLeftInsets();
            minPosition = getLength(left.getMinimumSize()) +
                getStartInset(leftInsets) + getEndInset(leftInsets);

            if (containerInsets != null) {
                minPosition += getStartInset(containerInsets);
            }
        } else {
            minPosition = 0;
        }

        int borderWidth = (containerInsets != null) ? getEndInset(containerInsets) : 0;
        maxPosition = Math.max(0, getLength(splitPane) - getLength(divider) - borderWidth);

        if (right.isVisible()) {
            Insets rightInsets = paneUi.getRightInsets();
            maxPosition = Math.max(0, maxPosition - getLength(right.getMinimumSize()) -
                getStartInset(rightInsets) - getEndInset(rightInsets));
        }

        if (maxPosition < minPosition) {
            maxPosition = minPosition = -1;
        }
    }

    /**
     * @return true if the divider is draggable and false otherwise
     */
    public boolean isDraggable()
    {
        return (maxPosition != -1);
    }

    /**
     * This method is used to compute the new divider position from the current drag location
     * and the current drag offset. Events coming from the divider or from its opposite component
     * are translated by the bounds of their source.
     *
     * @param  event the original event
     * @return       the computed drag location
     */
    protected int computePosition(MouseEvent event)
    {
        int position = getEventCoordinate(event) - dragOffset;

        if (event.getSource() == divider) {
            position += getStart(getDividerBounds());
        } else if (event.getSource() == divider.getOppositeComponent()) {
            position += getStart(divider.getOppositeBounds());
        }

        return position;
    }

    /**
     * Clamp the specified position between the valid locations for the divider.
     * @param  position the position to clamp
     * @return          the clamped position
     */
    protected int clamp(int position)
    {
        return Math.min(maxPosition, Math.max(minPosition, position));
    }

    /**
     * This method processes the passed mouse event: it computes the new location for the divider
     * and drag it to it.
     *
     * @param event     the original event
     * @param immediate whether or not the location change should lead to an immediate layout
     */
    protected void dragTo(MouseEvent event, boolean immediate)
    {
        divider.setDividerLocation(clamp(computePosition(event)), immediate);
    }

    /**
     * Get the bounds of the divider (ie. this.divider.getBounds() when not mirrored). When mirrored,
     * the result is mirrored too.
     *
     * @return the bounds of the divider
     */
    protected Rectangle getDividerBounds()
    {
        Rectangle dividerBounds = divider.getBounds();
        
        CezanneSplitPaneUI paneUi = divider.getPaneUI();

        if (paneUi.isDividerMirrored()) {
            dividerBounds.x = paneUi.getJComponent().getWidth() - dividerBounds.x - dividerBounds.width;
        }

        return dividerBounds;
    }

    /**
     * Get the insets of the split pane component. When mirrored, the left and right insets
     * are swapped.
     *
     * @return the container insets
     */
    protected Insets getContainerInsets()
    {
    	CezanneSplitPaneUI paneUi = divider.getPaneUI();
        Insets containerInsets = paneUi.getJComponent().getInsets();

        if (paneUi.isDividerMirrored()) {
            int temporaryLeft = containerInsets.left;
            containerInsets.left = containerInsets.right;
            containerInsets.right = temporaryLeft;
        }

        return containerInsets;
    }

    /**
     * This utility method depends on the drag orientation: it will return the left or top inset
     * for instance.
     *
     * @param  containerInsets the container insets
     * @return                 the left or top inset for the drag orientation
     */
    protected int getStartInset(Insets containerInsets)
    {
        return (horizontal) ? containerInsets.left : containerInsets.top;
    }

    /**
     * This utility method depends on the drag orientation: it will return the right or bottom inset
     * for instance.
     *
     * @param  containerInsets the container insets
     * @return                 the right or bottom inset for the drag orientation
     */
    protected int getEndInset(Insets containerInsets)
    {
        return (horizontal) ? containerInsets.right : containerInsets.bottom;
    }

    /**
     * This utility method depends on the drag orientation: it will return the width or height
     * for instance.
     *
     * @param  dimension the container dimension
     * @return           the width or height for the drag orientation
     */
    protected int getLength(Dimension dimension)
    {
        return (horizontal) ? dimension.width : dimension.height;
    }

    /**
     * This utility method depends on the drag orientation: it will return the width or height
     * for instance.
     *
     * @param  component the container component
     * @return           the width or height for the drag orientation
     */
    protected int getLength(Component component)
    {
        return (horizontal) ? component.getWidth() : component.getHeight();
    }

    /**
     * This utility method depends on the drag orientation: it will return the x or y
     * for instance.
     *
     * @param  rectangle a rectangle
     * @return           the x or y for the drag orientation
     */
    protected int getStart(Rectangle rectangle)
    {
        return (horizontal) ? rectangle.x : rectangle.y;
    }

    /**
     * This utility method depends on the drag orientation: it will return the x or y
     * for instance.
     *
     * @param  event the mouse event
     * @return       the x or y for the drag orientation
     */
    protected int getEventCoordinate(MouseEvent event)
    {
        return (horizontal) ? event.getX() : event.getY();
    }
}
