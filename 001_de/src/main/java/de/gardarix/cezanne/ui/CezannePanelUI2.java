/*
 * A Swing panel UI that hands its painting, sizing and setup to a bound ComponentStyle2. installUI
 * binds the style first and then adds child components, defaults and listeners. uninstallUI takes
 * them down in reverse order before it disposes the style. Nearly every method reaches the
 * component or the scheme through the delegate field, so the UI works only between installUI and
 * uninstallUI. setActive caches the minimum size, maximum size and tab area size from the scheme,
 * and the size getters and getTabAreaSize then return those cached values.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTabbedPaneStandardTabAreaFiller;
import de.gardarix.cezanne.util.CezanneUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * A panel ui with built-in delegation to a {@link ComponentStyle2}.
 */
public class CezannePanelUI2<T extends JPanel> extends BasicPanelUI
implements ComponentView<T>, CezannePropertiesTabbedPaneStandardTabAreaFiller, PropertyChangeListener {
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                A T T R I B U T E S                 			##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/** shared mouse handler for all instances and sub classes */
	protected static MouseInputAdapter mouseHandler = new PanelMouseHandler();
	
	/** the size of the tab area of the panel */
	protected int tabAreaSize;
	/** the maximum size of the panel */
	protected Dimension maximumSize;
	/** the minimum size of the panel */
	protected Dimension minimumSize;
	
	/** the bound style, <code>null</code> after uninstalling */
	protected ComponentStyle2<T> delegate;

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                 	L I F E C Y C L E                 		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/**
	 * Creates a new ui instance.
	 */
	public static ComponentUI createUI(final JComponent c) {
		// A new instance is returned for each component because each instance keeps its own
		// delegate and cached sizes.
		return new CezannePanelUI2<>();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void installUI(final JComponent c) {
		// The style must be bound before anything else, because installChildren, installDefaults
		// (called from BasicPanelUI.installUI) and getComponent2 all read the delegate.
		this.delegate = CezanneUtils.bind((T) c);
		
		// Child components are added before the superclass install, so subclasses such as the
		// scroll tab area already have their buttons when the defaults are applied.
		installChildren();
		
		// BasicPanelUI.installUI calls installDefaults, which registers this UI as the style's
		// host.
		super.installUI(c);
		// Listeners are attached last, so property changes are not handled before the UI is fully
		// set up.
		addComponentListeners();
	}
	
	@Override
	public void uninstallUI(final JComponent c) {
		// Listeners come off first so no property change reaches a half-removed UI; the reverse of
		// installUI.
		removeComponentListeners();
		// The superclass calls uninstallDefaults, which still needs the delegate, so the delegate
		// is disposed only after this call.
		super.uninstallUI(c);
		uninstallChildren();
		
		// dispose the style item
		this.delegate.dispose();
		// From here on, any call that goes through the delegate (painting, getComponent2,
		// copyScheme) throws a NullPointerException until installUI runs again.
		this.delegate = null;
	}
	
	@Override
	protected void installDefaults(final JPanel p) {
		// The UI installs no defaults of its own; it only makes itself the host of the style, and
		// propertyChange repeats the same call later.
		delegate.setComponentHost(this);
	}
	
	@Override
	protected void uninstallDefaults(final JPanel p) {
		// Releases the scheme that copyScheme returns for this UI, which is the counterpart to the
		// host registration in installDefaults.
		copyScheme().release();
	}
	
	/**
	 * Registers the one static mouseHandler as both mouse and motion listener, so every panel
	 * using this UI shares a single handler instance.
	 */
	protected void addComponentListeners() {
		final JPanel c = getComponent2();
		c.addPropertyChangeListener( this );
		c.addMouseListener( mouseHandler );
		c.addMouseMotionListener( mouseHandler );
	}
	
	/**
	 * Must remove exactly the instances added in addComponentListeners; because mouseHandler is
	 * static, the same object is found and removed.
	 */
	protected void removeComponentListeners() {
		final JPanel c = getComponent2();
		c.removePropertyChangeListener( this );
		c.removeMouseListener( mouseHandler );
		c.removeMouseMotionListener( mouseHandler );
	}
	
	  /*
                      ###########################################################
                      ##																	##
                      ##                                                 				##
                      ##                 V I E W   S U P P O R T                  	##
                      ##                                                 				##
                      ##																	##
                      ###########################################################
                      */
	
	@Override
	public void setActive(final ComponentStyle2<T> delegate, boolean active) {
		// Both parameters are ignored; all three values come from copyScheme and are cached, and
		// the size getters below depend on this having run at least once.
		this.minimumSize = AbsoluteFlagReader.read( copyScheme() );
		this.maximumSize = AcceleratorFormatter.read( copyScheme() );
		this.tabAreaSize = CezanneSplitPaneDivider.readSize( copyScheme() );
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T getComponent2() {
		// The component comes from the style and not from the JComponent that Swing passes in, so
		// it is available only while a style is bound.
		return (T) delegate.getComponent();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public ComponentStyle2<T> copyScheme() {
		// Each call asks the delegate again for the scheme that applies to this UI, so callers get
		// the current scheme and not a stored copy.
		return delegate.forComponent(this);
	}
	
	@Override
	public int getFlags() {
		// The state flags for the component come from ComponentStateCache and are not kept in this
		// UI.
		return ComponentStateCache.getState( getComponent2() );
	}
	
	@Override
	public Orientation getBorder2() {
		// This UI supplies no orientation.
		return null;
	}
	
	@Override
	public void update(final Graphics g, final JComponent c) {
		// Overrides ComponentUI.update, which would otherwise fill the background and then call
		// paint; here the style does all drawing and is told by the flag true that it came through
		// update.
		copyScheme().paint(this, g, true);
	}
	
	@Override
	public void paint(final Graphics g, final JComponent c) {
		// Same paint call as update, but with false, so the style can tell a direct paint from an
		// update.
		copyScheme().paint(this, g, false);
	}
	
	/**
	 * Empty hook; subclasses may paint extra content here.
	 */
	@Override
	public void paint2(final ComponentStyle2<T> delegate, final Graphics g) {
		
	}
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                    O B S E R V A T I O N                   ##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	@Override
	public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
		// Only changes that CezanneUtils counts as relevant re-register the host and lay the panel
		// out again; any other event is ignored.
		if (CezanneUtils.isRelevantChange( propertyChangeEvent )) {
			delegate.setComponentHost(this);
			// Lays out the panel at once instead of only marking it invalid, so children follow
			// the new settings before the next paint.
			getComponent2().doLayout();
		}
	}
	
	/**
	 * Tests whether the point is painted by this component.
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Falls back to the default bounds test unless the component is a TabScrollPanel whose
		// tabbed UI has a hit tester.
		if (!(getComponent2() instanceof TabScrollPanel) || ((TabScrollPanel) getComponent2()).getTabbedUi().getHitTester() == null) {
			return super.contains(c, x, y);
		}
		// The hit tester decides whether the point belongs to the panel, using coordinates local
		// to the component.
		return ((TabScrollPanel) getComponent2()).getTabbedUi().getHitTester().hitsTabScrollPanel((CezannePanelUI2) this, x, y);
	}
	
	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                P A C K A G E   S U P P O R T             	##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	protected void installChildren() {
		
	}
	
	/**
	 * Empty counterpart of installChildren; a subclass that adds children in installChildren
	 * removes them here.
	 */
	protected void uninstallChildren() {
		
	}
	
	  /*
                      ###########################################################
                      ##																	##
                      ##                                                 				##
                      ##                  O V E R R I D D E N   						##
                      ##                                                 				##
                      ##																	##
                      ###########################################################
                      */
	
	@Override
	public Dimension getMaximumSize(final JComponent c) {
		// A clone is returned so callers cannot change the cached size; the field is null until
		// setActive has run.
		return (Dimension) maximumSize.clone();
	}
	
	@Override
	public Dimension getMinimumSize(final JComponent c) {
		// A clone for the same reason as getMaximumSize, and it has the same setActive
		// precondition.
		return (Dimension) minimumSize.clone();
	}

	  /*
                      ###########################################################
                      ##																##
                      ##                                                 			##
                      ##                  A C C E S S O R S                 		##
                      ##                                                 			##
                      ##																##
                      ###########################################################
                      */
	
	/**
	 * @see #tabAreaSize
	 */
	public int getTabAreaSize() {
		// The value setActive cached last from the scheme.
		return tabAreaSize;
	}
	
	
}
