/*
 * Restyles an editor panel for the Cezanne look: it strips borders and opacity from the first
 * nested JPanel and from that panel's scroll pane, label and text view, so the panel's own style
 * paints through. installUI creates a DeferredUpdate that is enabled at once when the panel
 * already has children. Otherwise the container listener enables and fires it when a child is
 * added later. updateStyle runs through that DeferredUpdate, while prepare and isReady are the
 * PaintableUI hooks this object hands to it. Focus changes of the text view repaint the panel and
 * add a bit to the region state.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.DeferredUpdate;
import de.gardarix.cezanne.PaintableUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

@CodeGroup("cezanne-netbeans")
public class CezanneEditorPanelUI extends CezannePanelUI implements PaintableUI<JPanel>, CezannePanelStyler {

	protected DeferredUpdate deferredUpdate;
	
	/**
	 * Children such as the content panel can be added after installUI, so each addition enables
	 * the deferred update and triggers it, giving prepare a chance to find them.
	 */
	protected ContainerListener containerListener = new ContainerAdapter() {
		@Override
		public void componentAdded(ContainerEvent ce) {
			deferredUpdate
				.enable()
				.update();
		}
	};
	
	protected JTextComponent textComponent;
	/**
	 * Both focus events repaint the whole panel because getRegionState reads the text view's
	 * focus, so the panel's look changes with it.
	 */
	protected FocusListener focusListener = new FocusListener() {
		@Override
		public void focusLost(FocusEvent e) {
			getJComponent().repaint();
		}
		@Override
		public void focusGained(FocusEvent e) {
			getJComponent().repaint();
		}
	};

	protected JLabel label;
	protected JScrollPane scrollPane;

	
	
    @Override
    public void installUI(JComponent c) {
    	// Created before super.installUI, so it already exists if that call reaches updateStyle.
    	// The flag is true only when the panel has children at install time.
    	this.deferredUpdate = new DeferredUpdate(this, c.getComponentCount() > 0);
    	
        super.installUI(c);
        c.addContainerListener(containerListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
    	c.removeContainerListener(containerListener);
    	
    	if (this.textComponent != null) {
    		this.textComponent.removeFocusListener(focusListener);
    		this.textComponent = null;
    	}

        super.uninstallUI(c);
        
        // The deferred update is completed only after super.uninstallUI and then dropped. Until
        // installUI runs again, updateStyle would throw a NullPointerException.
        this.deferredUpdate.onComplete();
        this.deferredUpdate = null;
        
        this.label = null;
        this.scrollPane = null;
    }
    
    @Override
    public boolean updateStyle() {
    	return deferredUpdate.update();
    }
    
	@Override
	public void prepare() {
        JPanel p = getJComponent();
        p.setBorder(null);
        
        JPanel initContent = null;
        // Takes the first JPanel child and stops at the second. For example, with children
        // [JLabel, panel A, panel B], A is used.
        for (Component c : p.getComponents()) {
            if (c instanceof JPanel) {
            	if (initContent != null) {
            		break;
            	}
            	initContent = (JPanel) c;
            }
        }
        
        if (initContent != null) {
            initContent.setBorder(null);
            initContent.setOpaque(false);
            
            // If there are several scroll panes or labels, the last one wins. These fields are not
            // cleared here, so values from an earlier call stay when none is found.
            for (Component c : initContent.getComponents()) {
                if (c instanceof JScrollPane) {
                	this.scrollPane = (JScrollPane) c;
                } else if (c instanceof JLabel) {
                	this.label = (JLabel) c;
                }
            }
        }
        
        if (this.label != null) {
        	this.label.setBorder(null);
        }
        
        if (this.scrollPane != null) {
        	this.scrollPane.setOpaque(false);
        	this.scrollPane.setBorder(null);
        	this.scrollPane.setViewportBorder(null);
        	this.scrollPane.getViewport().setOpaque(false);
        	
        	Component fView = this.scrollPane.getViewport().getView();
            // The identity check keeps repeated prepare calls from adding the listener twice. The
            // listener moves only when the viewport shows a different text component.
            if (fView instanceof JTextComponent  && this.textComponent != fView) {
            	if (this.textComponent != null) {
            		this.textComponent.removeFocusListener(focusListener);
            	}
            	this.textComponent = (JTextComponent) fView;
            	this.textComponent.addFocusListener(focusListener);
            }
        }
        
        if (this.textComponent != null) {
        	this.textComponent.setBorder(null);
        	this.textComponent.setOpaque(false);
        }
	}

	@Override
    public boolean isReady() {
        // Calls super.updateStyle rather than this.updateStyle, which would go back through the
        // deferred update. Only the panel's own result is returned, while the scroll pane and
        // viewport are restyled as a side effect.
        final boolean updated = super.updateStyle();
		
        if (this.scrollPane != null) {
        	CezanneUtil.updateStyle(this.scrollPane);
        	if (this.scrollPane.getViewport() != null)
        		CezanneUtil.updateStyle(this.scrollPane.getViewport());
        }
        
    	return updated;
    }
	
	@Override
	public void installStyle(CezanneContext<JPanel> CCmp, boolean instance, boolean removed) {
		super.installStyle(CCmp, instance, removed);
		
	    // The label icon is taken from the style only while the style is being installed, not when
	    // it is removed.
	    if (!removed && this.label != null)
	    	this.label.setIcon(CezannePanelStyler.get(CCmp));		
	}
	
	@Override
	public int getRegionState() {
		int s = super.getRegionState();
		
		// reflect the focus of the text component in the region state
	    if (	(this.textComponent != null) && 	(this.textComponent.hasFocus())) {
            // Adds bit 8 to the state from super. For example, a state of 16 becomes 24 while the
            // text view has focus.
            s |= 8;
        }
	    
	    return s;
	}
}
