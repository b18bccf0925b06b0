package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.netbeans.TabOrientation;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ScalingBoxLayout;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.netbeans.swing.tabcontrol.TabData;
import org.netbeans.swing.tabcontrol.TabDataModel;
import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.AbstractViewTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.TabLayoutModel;
import org.openide.awt.HtmlRenderer;

/**
 * Cezanne implementation of the view tab displayer UI. It inherits all behavior from the <code>AbstractViewTabDisplayerUI</code> (having no
 * standard UI painters though).
 */
@ReflectionTarget
@CodeGroup ("cezanne-netbeans")
public class CezanneNetBeansViewTabDisplayerUI extends AbstractViewTabDisplayerUI implements PropertyChangeListener {
	/**
	 * Tab displayer region.
	 */
	protected CezanneTabDisplayerUI displayerRegion;
	/**
	 * Tab region used to paint each tab.
	 */
	protected TabRegion tabRegion;
	/** 
	 * Flag that indicates that we are currently painting the background of the displayer (as opposed to a tab background).
	 */
	protected boolean inDisplayerBackground;
	
	/**
	 * Control box region, painted as the tab background while the displayer background is painted.
	 */
	protected ControlBox controlBox;
	
	/**
	 * Constructs a view tab displayer UI implementation.
	 * 
	 * @param c the displayer
	 */
	public CezanneNetBeansViewTabDisplayerUI(JComponent c) {
		super((TabDisplayer)c);
		
		displayerRegion = new CezanneTabDisplayerUI(displayer);
		
		controlBox = new ControlBox(displayerRegion);
		controlBox.initialize();
		
		tabRegion = new TabRegion(this);
		tabRegion.initialize();
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneNetBeansViewTabDisplayerUI(c);
	}
	
	/** {@inheritDoc} */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);

		displayer.addPropertyChangeListener(this);
		
		refreshStyle();
	}
	
	/** {@inheritDoc} */
	@Override
	public void uninstallUI(JComponent c) {
		displayer.removePropertyChangeListener(this);
		
		super.uninstallUI(c);
	}

	/**{@inheritDoc} */
	public void propertyChange(PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, displayerRegion == null ? null : displayerRegion.getContext())) {
			refreshStyle();
		}
	}
	
	/**
	 * Refreshes the style of the complete view tab displayer.
	 */
	protected void refreshStyle() {
		String clientTag = CezanneUtil.getClientPropertiesTag(displayer);
		CezanneUtil.applyClientPropertiesTag(getControlButtons(), clientTag);
		
		tabRegion.updateStyle();
		Insets tabInsets = tabRegion.getContext().getInsets(null);
		getLayoutModel().setPadding(
			new Dimension(tabInsets.left + tabInsets.right, tabInsets.top + tabInsets.bottom));
		

		controlBox.updateStyle();
	}
	
	/** {@inheritDoc} */
	@Override
	protected AbstractViewTabDisplayerUI.Controller createController() {
		return new TabController();
	}

	/**
	 * Returns the controller working on this UI as a tab controller. This spares having to cast the result of <code>getController()</code> all
	 * the time.
	 * 
	 * @return the tab controller
	 */
	public TabController getTabController() {
		return (TabController)super.getController();
	}
	
	/** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension displayerSize = new Dimension(displayer.getWidth(), 0);
		
		FontMetrics fontMetrics = getTxtFontMetrics();
		displayerSize.height = fontMetrics.getHeight();
		
		Insets tabInsets = tabRegion.getContext().getInsets(null);
		displayerSize.height += tabInsets.top + tabInsets.bottom;
		
		Insets displayerInsets = displayerRegion.getContext().getInsets(null);
		displayerSize.height += displayerInsets.top + displayerInsets.bottom;
		
		return displayerSize;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Component getControlButtons() {
		return super.getControlButtons();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void installControlButtons() {
		Component buttons = getControlButtons();
		if (buttons instanceof JPanel) {
			((JPanel)buttons).setUI(new ControlButtonsPanelUI());
		}

		super.installControlButtons();
		
		// give the control buttons their preferred size
		buttons.setSize(buttons.getPreferredSize());
	}
	
	/** {@inheritDoc} */
	@Override
	public Icon getButtonIcon(int buttonId, int buttonState) {
		return new TabControlArrowButtonUI.ArrowIcon(buttonId);
	}

	/**
	 * Returns the cezanne font of the tab region.
	 * 
	 * @return cezanne font
	 */
	protected Font getTxtFont() {
		return tabRegion.getContext().getFont();
	}

	
	/**
	 * Draws the background of the displayer and then all tabs on top of this.
	 * 
	 * @param g graphics
	 * @param c component in which the graphic is drawn
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		paintDisplayerRegion(g);
		paintTabs(g);
	}
	
	/**
	 * Paints the displayer region.
	 * 
	 * @param g graphics
	 */
	protected void paintDisplayerRegion(Graphics g) {
		displayerRegion.update(g, displayerRegion.getJComponent());
	}
	
	/**
	 * Paints all tabs, starting with the last one and going backwards. The selected tab is painted last.
	 * 
	 * @param g indicating the {@code Graphics} context within which to paint
	 */
	protected void paintTabs(Graphics g) {
		int selIndex = getSelectionModel().getSelectedIndex();
		
		for (int i = getDataModel().size() - 1; i >= 0; i--) {
			if (i != selIndex) {
				paintTab(g, i);
			}
		}
		
		if (selIndex != -1) {
			paintTab(g, selIndex);
		}
	}
	
	/**
	 * Paints region for tab at given index. 
	 * 
	 * @param g graphics
	 * @param index index of the tab in the data model
	 */
	protected void paintTab(Graphics g, int index) {
		if (index == -1) {
			return;
		}
		
		TabLayoutModel layout = getLayoutModel();
		tabRegion.drawTab(g, getDataModel().getTab(index), 
				computeTabState(index), layout.getX(index), layout.getY(index), layout.getW(index), layout.getH(index));
	}
	
	/**
	 * Computes the state of the tab at given index in the data model. States are combined via OR. States can be the following:
	 * <ul>
	 * <li>DISABLED (1), returned alone</li>
	 * <li>SELECTED (0x10), also used for tabs requesting attention</li>
	 * <li>MOUSEOVER (2)</li>
	 * </ul>
	 * 
	 * @param index index of the tab in the data model
	 * @return state if the tab at given index
	 */
	protected int computeTabState(int index) {
		if (!displayer.isEnabled()) {
			return 1;
		} 
		
		int state = 0;
		if (isSelected(index)) {
			state = state | 0x10;
		}
		
		if (isAttention(index)) {
			state = state | 0x10;
		}
		
		if (getTabController().getHoverIndex() == index) {
			state = state | 2;
		}

		return state;
	}
	
	/**
	 * Paints the background of the displayer. Tab backgrounds painted meanwhile use the control box region.
	 * 
	 * @param g graphics in which to paint
	 * @param c component for which to paint the background
	 */
	@Override
	protected void paintDisplayerBackground(Graphics g, JComponent c) {
		try {
			inDisplayerBackground = true;
			super.paintDisplayerBackground(g, c);
		} finally {
			inDisplayerBackground = false;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void paintTabBackground(Graphics g, int index, int x, int y, int w, int h) {
		if (inDisplayerBackground) {
			controlBox.setRegionBounds(x, y, w, h);
			controlBox.paintRegion(g);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void paintTabBorder(Graphics g, int index, int x, int y, int w, int h) {
		// borders are painted by tab region
	}
	
	/** {@inheritDoc} */
	@Override
	protected void paintTabContent(Graphics g, int index, String txt, int x, int y, int w, int h) {
		// content is painted by tab region
	}
	
	/**
	 * Returns the tab displayer.
	 * 
	 * @return the displayer
	 */
	protected TabDisplayer getTabDisplayer() {
		return getDisplayer();
	}
	
	/**
	 * Returns the tab data model.
	 * 
	 * @return the data model
	 */
	protected TabDataModel getTabDataModel() {
		return getDataModel();
	}
	
	/** {@inheritDoc} */
	@Override
	public AbstractViewTabDisplayerUI.Controller getController() {
		return getTabController();
	}

	protected class TabController extends AbstractViewTabDisplayerUI.Controller {
		/**
		 * Index of the tab being hovered currently.
		 */
		protected int hoverIndex;
		
		public TabController() {
			hoverIndex = -1;
		}
		
		/**
		 * Returns the index of the currently hovered tab.
		 * 
		 * @return index of the currently hovered tab
		 */
		public int getHoverIndex() {
			return hoverIndex;
		}
		
		/** {@inheritDoc} */
		@Override
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
			
			Point p = e.getPoint();
			if (!e.getSource().equals(getTabDisplayer())) {
				p = SwingUtilities.convertPoint((Component)e.getSource(), p, getTabDisplayer());
			}
			int newIndex = getLayoutModel().indexOfPoint(p.x, p.y); 
			
			updateHoverIndex(newIndex);
		}
		
		/** {@inheritDoc} */
		@Override
		public void mouseExited(MouseEvent e) {
			super.mouseExited(e);
			if (!inControlButtonsRect(e.getPoint())) {
				updateHoverIndex(-1);
			}
		}
		
		/**
		 * Updates the hovered index (e.g. causes to repaint the tabs). Called for both {@code mouseMoved()} and {@code mouseExited()}.
		 * 
		 * @param newIndex index of the currently hovered tab (or -1 if no tab is hovered)
		 */
		protected void updateHoverIndex(int newIndex) {
			if (newIndex == hoverIndex) {
				return;
			}
			
			TabLayoutModel layout = getLayoutModel();

			Rectangle toRepaint = null;
			if (newIndex != -1) {
				int x = layout.getX(newIndex);
				int y = layout.getY(newIndex);
				int w = layout.getW(newIndex);
				int h = layout.getH(newIndex);
				toRepaint = new Rectangle(x, y, w, h);
			}

			if (hoverIndex != -1 &&	hoverIndex < getTabDataModel().size()) {
				int x = layout.getX(hoverIndex);
				int y = layout.getY(hoverIndex);
				int w = layout.getW(hoverIndex);
				int h = layout.getH(hoverIndex);
				if (toRepaint != null) {
					toRepaint = toRepaint.union(new Rectangle(x, y, w, h));
				} else {
					toRepaint = new Rectangle(x, y, w, h);
				}
			}
			
			if (toRepaint != null) {
				getTabDisplayer().repaint(toRepaint);
			}
			
			hoverIndex = newIndex;
		}
		
		/** {@inheritDoc} */
		@Override
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
			
			mouseMoved(e);
		}
	}
	
	/**
	 * Tabbed pane control box region of the tab display.
	 */
	protected static class ControlBox extends CezanneComponentRegion<CezanneTabDisplayerUI, TabDisplayer> implements CezannePropertiesTabbedPaneControlBox {
		/**
		 * Style name of the control box.
		 */
		private static final String styleName = "".intern();
		
		/**
		 * Client tag of the control box.
		 */
		private static final String clientTag = "".intern();
		
		/**
		 * Creates a new tab display region.
		 */
		public ControlBox(CezanneTabDisplayerUI ui) {
			super(ui, CezanneSwingRegions.TABBED_PANE_CONTROL_BOX);
			
			setStyleName(styleName);
		}
		
		/** {@inheritDoc} */
		@Override
		public String getClientTag() {
			return clientTag;
		}
	}
	
	/**
	 * Wrapper for the special panel that holds the control buttons.
	 */
	protected static class ControlButtonsPanelUI extends CezannePanelUI {
		/**
		 * Constructs the control buttons panel UI.
		 */
		public ControlButtonsPanelUI() {
		}
		
		/** {@inheritDoc} */
		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
			
			JPanel panel = getJComponent();
			LayoutManager layout = panel.getLayout();
			if ((layout == null) || (layout instanceof UIResource)) {
				panel.setLayout(new ScalingBoxLayout(true, 0, CezanneDirection.CENTER, true, null));
			}
			panel.setMinimumSize(null);
			panel.setPreferredSize(null);
			panel.setMaximumSize(null);
		}
	}
	
	/**
	 * Used to draw the tabs. Tabs are rendered one after another, starting with the position given by layout model. The
	 * size and padding is given by styling.
	 */
	protected static class TabRegion extends CezanneComponentRegion<CezanneUI<TabDisplayer>, TabDisplayer> implements CezannePropertiesTabbedPaneTab {
        /**
		 * Owning UI.
		 */
		protected CezanneNetBeansViewTabDisplayerUI owner;

        /**
         * Styled gap between the tab text and the control buttons.
         */
        protected int styleGap;
        
	    /**
	     * Tab data to use for drawing.
	     */
	    protected TabData tab;
	    
	    /**
	     * State of the tab.
	     */
	    protected int tabState;

	    /**
	     * UI of the tab region on the tab displayer.
	     */
	    protected CezanneRegionUI<TabDisplayer> ui;

		/**
		 * Creates a new tab display region.
		 */
		public TabRegion(CezanneNetBeansViewTabDisplayerUI owner) {
			super(null, null);

			ui = CezanneUtil.createRegionUI(this, owner.getTabDisplayer(), null, CezanneSwingRegions.TABBED_PANE_TAB);
	
			ui.setStandalone(true);
			this.owner = owner;
		}
		
		/** {@inheritDoc} */
		@Override
		public CezanneDirection getRegionDirection() {
			return CezanneDirection.NORTH;
		}
		
		/** {@inheritDoc} */
        @Override
        public String getCustomStyleBindingValue() {
            return styleBinding;
        }
		
		/** {@inheritDoc} */
		@Override
		public String getClientTag() {
			return CezanneUtil.getClientPropertiesTag(owner.getTabDisplayer());
		}
		
		/** {@inheritDoc} */
		public String getTabName() {
			return owner.getTabDisplayer().getName();
		}
		
		/** {@inheritDoc} */
		@Override
		public int getRegionState() {
			return tabState;
		}
		
		/** {@inheritDoc} */
		@Override
		protected void onRegionChanged(CezanneRegion changedRegion) {
		}
		
		
		/**
		 * Draws the tab at a given frame.
		 *
	     * @param g graphics
		 * @param tab tab data
		 * @param tabState tab state
		 * @param x start position
		 * @param y start position
		 * @param w width
		 * @param h height
		 */
		public void drawTab(Graphics g, TabData tab, int tabState, int x, int y, int w, int h) {
            this.tab = tab;
            this.tabState = tabState;
            
			setRegionBounds(x, y, w, h);
			paintRegion(g);
		}

		/** {@inheritDoc} */
		@Override
		public void paint(CezanneContext<TabDisplayer> context, Graphics g) {
			Insets insets = context.getInsets(null);
			
			Rectangle visibleBounds = new Rectangle(getRegionBounds());
			CezanneJavaUtil.subtractInsets(visibleBounds, insets);
	        Rectangle drawableBounds = new Rectangle(visibleBounds);

	        //
	        // place the control buttons inside the selected tab
	        //
	        
	        Component closeButton = null;
	        if ((getRegionState() & 0x10) != 0) {
				closeButton = owner.getControlButtons();
				
				if (closeButton != null) {
					Rectangle closeButtonBounds = new Rectangle(closeButton.getPreferredSize());
					
					closeButtonBounds.x = visibleBounds.x + (visibleBounds.width - closeButtonBounds.width);
					closeButtonBounds.y = visibleBounds.y + (visibleBounds.height - closeButtonBounds.height) / 2;
					SwingUtilities.computeIntersection(
						drawableBounds.x, 
						drawableBounds.y, 
						drawableBounds.width, 
						drawableBounds.height, 
						closeButtonBounds);
					closeButton.setBounds(closeButtonBounds);

					int gap = styleGap;
					if (TabOrientation.isHorizontal(owner.getLayoutModel())) {
						gap = 4;
					}
					drawableBounds.width -= closeButtonBounds.width + gap;
				}
			}
			
			drawTabContent(context, g, drawableBounds);
		}
		
	    /**
	     * Draws the tab text.
	     * 
	     * @param context style context
	     * @param g graphics 
	     * @param drawableBounds bounds to draw into
	     */
	    protected void drawTabContent(CezanneContext<TabDisplayer> context, Graphics g, Rectangle drawableBounds) {
	    	Shape oldClip = g.getClip();
	    	try {
	    		g.clipRect(drawableBounds.x, 
		    		drawableBounds.y, 
		    		drawableBounds.width, 
		    		drawableBounds.height);
	    	
		    	String text = tab.getText();
				g.setFont(context.getFont());
				FontMetrics fm = context.getFontMetrics();
				
				int x = drawableBounds.x;
				int y = drawableBounds.y + (drawableBounds.height - fm.getHeight()) / 2 + fm.getAscent();
		        int w = drawableBounds.width;
		        int h = drawableBounds.height;
			    
		        HtmlRenderer.renderString(
		        		text, g, x, y, w, h, 
		        		context.getFont(), 
		        		context.getColor(ColorUsage.FOREGROUND), 
		        		HtmlRenderer.STYLE_TRUNCATE, true);
	    	} finally {
	    		g.setClip(oldClip);
	    	}
	    }
	    
		/** {@inheritDoc} */
		@Override
		public void installStyle(CezanneContext<TabDisplayer> context, boolean initial, boolean nested) {
			super.installStyle(context, initial, nested);
			styleGap = HandlerStack.get(context).intValue();
		}
		
        /**
         * Custom style binding value of the tab.
         */
        private static final String styleBinding = "".intern();
	}
}
