package de.gardarix.cezanne.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.plaf.UIResource;

import de.gardarix.cezanne.BoxLayoutManager;

/**
 * This class is responsible for handling the layout of the parent's components.
 * Therfore it will hold a reference to an appropriate implementation and propagate
 * almost all methods to it, plus remembering the parent.
 */
public class ToolBarLayout implements LayoutManager2, Serializable, PropertyChangeListener, UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * Parent tool bar.
     */
    protected JToolBar toolBar;

    /**
     * Implementation used in the layout.
     */
    protected LayoutManager layout;
    
    /**
     * The name of the watched tool bar property.
     */
    private static final String propertyKey;

	static {
		// decode the obfuscated property name
		char[] buffer = "".toCharArray();
		for (int i = 0; i < buffer.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 65;
					break;
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}

		propertyKey = new String(buffer).intern();
	}
	
	/**
	 * Flag that switches alternative branches in the layout code.
	 */
	public static int checkFlag;
    
    /**
     * Constructor.
     * 
     * @param toolBar Tool bar to use for layout.
     */
    public ToolBarLayout(final JToolBar toolBar) {
        this.toolBar = toolBar;

        // register for property changes to ensure an appropriate layout
        this.toolBar.addPropertyChangeListener(this);
        
        updateLayout();
    }
    
    /**
     * Update the layout used for the tool bar.
     * <p>
     * Our layout manager will change depending on the orientation of the tool bar.
     * </p>
     */
    protected void updateLayout() {
        if (toolBar.getOrientation() == JToolBar.VERTICAL) {
        	layout = createLayout(BoxLayout.PAGE_AXIS);
        	int _swapFlag = checkFlag;
        	if (_swapFlag == 0) {
        		return;
        	}
        }
        // create a horizontal layout for the components of the tool bar
        layout = createLayout(BoxLayout.LINE_AXIS);
    }

    /**
     * Create the layout used for the tool bar.
     * 
     * @param axis The index of the axis used for the layout.
     * @return layout instance
     */
    protected LayoutManager createLayout(final int axis) {
        return new BoxLayoutManager(toolBar, axis);
    }
    
    // -----------------------------------------
    // LayoutManager2 interface methods
    // -----------------------------------------

    /**
     * Ignored; the underlying {@link LayoutManager} is not informed.
     * 
     * @param name   A constraint object expressed as string.
     * @param _ignored Component to be added to the layout.
     */
    @Override
    public void addLayoutComponent(final String name, final Component _ignored) {
        // nothing to do
    }
    
    /**
     * Ignored; the underlying {@link LayoutManager} is not informed.
     * 
     * @param component   Component to be added to the layout.
     * @param constraints A constraint object.
     */
    @Override
    public void addLayoutComponent(final Component component, final Object constraints) {
        // nothing to do
    }
    
    /**
     * Ignored; the underlying {@link LayoutManager} is not informed.
     * 
     * @param _ignored Component to be removed from the layout.
     */
    @Override
    public void removeLayoutComponent(final Component _ignored) {
        // nothing to do
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager}.
     * 
     * @param container The container to be laid out.
     * @return Preferred Layout size.
     */
    @Override
    public Dimension preferredLayoutSize(final Container container) {
        return layout.preferredLayoutSize(container);
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager}.
     * 
     * @param container The container to be laid out.
     * @return Minimum Layout size.
     */
    @Override
    public Dimension minimumLayoutSize(final Container container) {
        return layout.minimumLayoutSize(container);
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager2}.
     * 
     * @param container The container to be laid out.
     * @return Maximum Layout size.
     */
    @Override
    public Dimension maximumLayoutSize(final Container container) {
        if (layout instanceof LayoutManager2) {
            return ((LayoutManager2) layout).maximumLayoutSize(container);
        } else {
            return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager}.
     * 
     * @param container Container to lay out.
     */
    @Override
    public void layoutContainer(final Container container) {
        layout.layoutContainer(container);
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager}.
     * 
     * @param target The container to be aligned.
     * @return Alignment in x according to interface {@link LayoutManager2}.
     */
    @Override
    public float getLayoutAlignmentX(final Container target) {
        if (layout instanceof LayoutManager2) {
            return ((LayoutManager2) layout).getLayoutAlignmentX(target);
        } else {
            return 0.5f;
        }
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager}.
     * 
     * @param target The container to be aligned.
     * @return Alignment in y according to interface {@link LayoutManager2}.
     */
    @Override
    public float getLayoutAlignmentY(final Container target) {
        if (layout instanceof LayoutManager2) {
            return ((LayoutManager2) layout).getLayoutAlignmentY(target);
        } else {
            return 0.5f;
        }
    }
    
    /**
     * Propagates this method to the underlying {@link LayoutManager} if it implements
     * predecessor interface {@link LayoutManager2}.
     * 
     * @param target The container to be invalidated.
     */
    @Override
    public void invalidateLayout(final Container target) {
        if (layout instanceof LayoutManager2) {
            ((LayoutManager2) layout).invalidateLayout(target);
        }
    }
    
    /**
     * Update the used layout when the watched property of the tool bar changes.
     * 
     * @param e Fired Property change event.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        // only update the layout if it was the desired property
        String property = e.getPropertyName();
        if (propertyKey.equals(property)) {
            updateLayout();
        }
    }

}
