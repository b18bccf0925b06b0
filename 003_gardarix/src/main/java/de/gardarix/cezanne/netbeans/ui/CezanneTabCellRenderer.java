/*
 * Renders NetBeans editor tabs through a Cezanne label UI and paints their close buttons with a
 * detached Cezanne arrow button. create builds the painter first because the superclass
 * constructor takes it, then attach wires the back-references and installs the label UI. updateUI
 * does nothing until displayerUI is set, which skips the call made while the JLabel superclass is
 * being constructed. Insets, font and colours come from the label UI's context, whose region state
 * is computed by computeComponentState from the renderer's flags. getCommandAtPoint reuses the
 * renderer as a stamp: it sets bounds and state, then hit-tests the close button before the tab
 * body.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.attached.AttachedComponentUI;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.swing.CezanneLabelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesArrowButton;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

import org.netbeans.swing.tabcontrol.plaf.AbstractTabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.TabPainter;

@CodeGroup("cezanne-netbeans")
public class CezanneTabCellRenderer extends AbstractTabCellRenderer {
	private static final long serialVersionUID = 1L;
	
	protected CezanneTabPainter painter;
	protected CezanneNetBeansEditorTabDisplayerUI displayerUI;
	protected int cellState;

	/**
	 * Takes border painting and opacity from the renderer's label context and owns the
	 * close-button arrow button. attachOwner must run before any other method, since the other
	 * methods use renderer and arrowButton.
	 */
	protected static class CezanneTabPainter implements TabPainter {
		protected CezanneTabCellRenderer renderer;
		protected CezanneArrowButton2 arrowButton;
		
		public void attachOwner(CezanneTabCellRenderer owner) {
			this.renderer = owner;
			this.arrowButton = new CezanneArrowButton2();
		}
		
		public CezanneArrowButton2 getArrowButton() {
			return arrowButton;
		}

		public void applyStyleName(String styleName) {
			this.arrowButton.applyStyleName(styleName);
		}
		
		public boolean isBorderOpaque() {
			// The context is refreshed before it is read, so the answer follows the renderer's
			// current state.
			return renderer.getTabLabelUI().getContext().refresh().isOpaque();
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			renderer.getTabLabelUI().getContext().refresh().paintLayer(PaintLayer.BORDER, g, x, y, w, h);
		}

		public Insets getBorderInsets(Component c) {
			return renderer.getInsets();
		}

		public void paintInterior(Graphics g, Component c) {
		}

		/**
		 * The interior is the full component rectangle: the corners are (0,0), (width,0),
		 * (width,height) and (0,height).
		 */
		public Polygon getInteriorPolygon(Component c) {
			int width = c.getWidth();
			int height = c.getHeight();
			Polygon p = new Polygon(
					new int[] {0, width, width, 0}, 
					new int[] {0, 0, height, height}, 4);
			return p;
		}

		public boolean supportsCloseButton(JComponent c) {
			return true;
		}

		public void paintCloseButton(Graphics g, Component c) {
			Rectangle r = new Rectangle();
			getCloseButtonRectangle((JComponent) c, r, new Rectangle(0, 0, c.getWidth(), c.getHeight()));
			
			// Painting is skipped when the button is hidden, which gives an empty rectangle, or
			// when it lies outside the clip.
			if (r.isEmpty() || !g.hitClip(r.x, r.y, r.width, r.height)) {
				return;
			}
			
			// The state is 2 when the pointer is over the close button and 6 when it is also
			// pressed. Otherwise it is 0.
			int state = 0;
			if (renderer.inCloseButton()) {
				state |= 2;
				if (renderer.isPressedState()) {
					state |= 4;
				}
			}
			arrowButton.setState(state);
			
			// The one arrow button is moved to the computed rectangle before every paint, because
			// all tabs share it.
			arrowButton.setBounds(r);
			arrowButton.getContext().refresh().paint(g, true, false);
		}

		/**
		 * Computes the bounds of the close button.
		 */
		public void getCloseButtonRectangle(JComponent c, Rectangle toFill, Rectangle rect) {
			if (!renderer.shouldPaintCloseButton()) {
				// An all-zero rectangle makes contains return false in getCommandAtPoint and makes
				// paintCloseButton return early.
				toFill.height = toFill.width = toFill.y = toFill.x = 0;
				return;
			}

			Insets contentInsets = c.getInsets();
			Dimension close = arrowButton.getPreferredSize(renderer);
			// The button is right-aligned and centred vertically. With rect x=0, width=100, right
			// inset 4 and button width 12, x is 84. With height 24, top and bottom insets of 2 and
			// button height 10, y is 2+(24-4-10)/2=7.
			toFill.x = rect.x + rect.width - contentInsets.right - close.width;
			toFill.y = contentInsets.top
					+ ((rect.height - contentInsets.top - contentInsets.bottom - close.height) / 2);
			toFill.width = close.width;
			toFill.height = close.height;
		}
		
	}
	
	
    /**
     * The painter exists before the renderer because the superclass constructor takes it, while
     * attach can only link the two once the renderer exists.
     */
    public static CezanneTabCellRenderer create(CezanneNetBeansEditorTabDisplayerUI displayer) {
    	final CezanneTabPainter tpainter = new CezanneTabPainter();
    	
    	final CezanneTabCellRenderer renderer = new CezanneTabCellRenderer(tpainter);
    	renderer.attach(displayer, tpainter);
		
    	return renderer;
    }
	
    protected CezanneTabCellRenderer(CezanneTabPainter painter) {
    	super(painter, null);
	}
    
	protected void attach(CezanneNetBeansEditorTabDisplayerUI displayerUI, CezanneTabPainter painter) {
    	this.painter = painter;
    	this.painter.attachOwner(this);
    	this.displayerUI = displayerUI;
    	
        updateUI();
	}
	
	 @Override
	public void updateUI() {
	    // The superclass constructor calls updateUI before displayerUI is assigned, so that call
	    // is ignored. attach installs the real UI later.
	    if (displayerUI == null)
	        return;

	    setUI(new CezanneTabLabelUI());
	}
	
	public CezanneTabLabelUI getTabLabelUI() {
	    return (CezanneTabLabelUI) super.getUI();
	}
	
	public int getCellState() {
	    return cellState;
	}
	
	public void setCellState(int cellState) {
	    this.cellState = cellState;
	}
	
	// AbstractTabCellRenderer overrides
	
    /**
     * Get the pixel width of the user-drawn close button, if any
     *
     * @return The width of the close button
     */
    public int computeCloseButtonWidth() {
        if (!isShowCloseButton()) {
            return 0;
        }

        // The width is the button's preferred width plus the icon-text gap. For example, 12+4
        // gives 16, and a hidden button gives 0.
        return painter.getArrowButton().getPreferredSize(null).width + getIconTextGap();
    }

    /**
     * @return The width of the area before the icon and text that the insets do not cover: none.
     */
    public int getLeadingWidth() {
        return 0;
    }

    /**
     * @return The width of the area after the text: the close button, if shown.
     */
    public int getTrailingWidth() {
        return computeCloseButtonWidth();
    }

        
    @Override
    public Dimension getPadding() {
        return null;
    }
	
	protected int getIconYAdjustment() {
		return 0;
	}
	
	
    @Override
    public Insets getInsets() {
    	return getInsets(null);
    }
	
    @Override
    public Insets getInsets(Insets toFill) {
    	// Insets come from the label context instead of a Swing border, and toFill is passed
    	// straight through.
    	return getTabLabelUI().getContext().getInsets(toFill);
    }
    
    public Font getFontForSelection(boolean selected) {
    	final CezanneContext<JLabel> c = getTabLabelUI().getContext();
    	final int re = c.getRegionState();
    	// The region state is set to 16 for selected or 0 otherwise, just long enough to read the
    	// font, then restored. The context keeps its earlier state afterwards.
    	c.setRegionState((selected ? 16 : 0));
    	
    	final Font f = c.getFont();
    	c.setRegionState(re);
    	
    	return f;
    }
	
    public CezanneNetBeansEditorTabDisplayerUI getDisplayerUI() {
        return displayerUI;
    }
	
    
	private static final String[] commands;
	
	// the strings are stored XOR-encoded
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
					case 0: key = 21; break;
					case 1: key = 17; break;
					case 2: key = 29; break;
					case 3: key = 15; break;
					default: key = 12; break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		commands = decoded;
	}

	public void applyStyleName(String styleName) {
		// The label is tagged and restyled first, then the close button is given the same style
		// name.
		CezanneUtil.setClientPropertiesTag(this, styleName);
		getTabLabelUI().updateStyle();
		
		painter.applyStyleName(styleName);
	}
	
	@Override
	protected int stateChanged(int d, int s) {
	    int changed = super.stateChanged(d, s);

	    // After the superclass handles the state change, the context is refreshed and its colours
	    // are copied onto the JLabel's own foreground and background.
	    final CezanneContext<JLabel> c = getTabLabelUI().getContext().refresh();
	    setForeground(c.getCezanneColor(ColorUsage.FOREGROUND).getColor(c));
	    setBackground(c.getCezanneColor(ColorUsage.BACKGROUND).getColor(c));
	    
	    return changed;
	}

    @Override
    public Icon getIcon() {
        Icon icon = super.getIcon();
        // An icon of size 0x0 is reported as null, so callers treat it the same as having no icon.
        return icon != null && icon.getIconWidth() == 0 && icon.getIconHeight() == 0 ? null : icon;
    }
    
    @Override
    public void paintComponent(Graphics g) {
        if (g == null)
        	return;
        
        // Painting uses a copy of the Graphics, so translations stay local, and the copy is
        // disposed in finally even if painting fails.
        Graphics g2 = g.create();
        try {
        	if (ui != null)
    			ui.update(g2, this);
            
            // Icon and text are drawn 2 pixels higher. The shift is undone before the close button
            // paints, so the button uses unshifted coordinates.
            g2.translate(0, -2);
            paintIconAndText(g2);
            g2.translate(0, 2);
            
            if (shouldPaintCloseButton())
                painter.paintCloseButton(g2, this);
        } finally {
            g2.dispose();
        }
    }
    
    
    @Override
    public Font getFont() {
    	// The font comes from the context once the Cezanne label UI is installed. Before that, for
    	// example during superclass construction, it falls back to the JLabel font.
    	if (ui instanceof CezanneTabLabelUI) {
    		final CezanneContext<JLabel> context = ((CezanneTabLabelUI) ui).getContext();
    		return context.getFont();
    	}
    	
        return super.getFont(); 
    }
    
	protected boolean shouldPaintCloseButton() {
        // The close button is hidden whenever the tab is clipped on either side.
        return isShowCloseButton() && !isClipLeft() && !isClipRight();
    }
	
	@Override
	protected boolean inCloseButton() {
		return super.inCloseButton();
	}
	
	protected boolean isPressedState() {
		return isPressed();
	}
	
	
	public String getCommandAtPoint(Point point, int tabState, Rectangle tabBounds) {
		// Sets the shared renderer's bounds and state before testing. The close rectangle is built
		// from tabBounds, so it uses the same coordinates as point, while the body test uses
		// coordinates relative to the tab. A point inside both yields commands[1].
		setBounds(tabBounds);
		setState(tabState);
		
		if (isShowCloseButton()) {
			Rectangle closeBounds = new Rectangle();
			painter.getCloseButtonRectangle(this, closeBounds, tabBounds);
			
			if (closeBounds.contains(point)) {
				return commands[1];
			}
		}
		
		if (getTabLabelUI().contains(this, point.x - tabBounds.x, point.y - tabBounds.y)) {
			return commands[0];
		}
		
		return null;
	}
	
	public int computeComponentState() {
		// Starts from the label UI's component state, and the extra bits are added only while bit
		// 1 is clear. Selected and attention both set 0x10, the same value 16 that
		// getFontForSelection uses for selected.
		int s = CezanneState.getComponentState(getTabLabelUI());
		
		if ((s & 1) == 0) {
			if ((isPressed())) {
			}
			if (isSelected()) {
				s |= 0x10;
			}
			if (isArmed()) {
				s |= 2;
			}
			if (isAttention()) {
				s |= 0x10;
			}
		}
		return s;
	}
	
    @Override
    public LabelUI getUI() {
        return getTabLabelUI();
    }

		
	
    /**
     * Label UI for the tab region with direction NORTH. It paints nothing itself, since the
     * renderer's paintComponent and the painter do the drawing, and its region state comes from
     * the renderer's computeComponentState.
     */
    protected static class CezanneTabLabelUI extends CezanneLabelUI implements CezannePropertiesTabbedPaneTab {
    	
    	private static final String customStyleName;

    	// the string is stored XOR-encoded
    	static {
    		char[] chars = "".toCharArray();
    		for (int index = 0; index < chars.length; index++) {
    			int key;
    			switch (index % 5) {
    				case 0: key = 89; break;
    				case 1: key = 16; break;
    				case 2: key = 3; break;
    				case 3: key = 44; break;
    				default: key = 41; break;
    			}
    			chars[index] = (char) (chars[index] ^ key);
    		}
    		customStyleName = new String(chars).intern();
    	}
		
    	@Override
    	protected void installContext(JLabel c) {
            this.context = CezanneUtil.createContext(this, c, CezanneSwingRegions.TABBED_PANE_TAB);
            
            // The context starts out pressed and not selected.
            this.context.setPressed(true);
    		this.context.setSelected(false);
    	}

    	@Override
    	public CezanneContext<JLabel> getContext() {
    		return super.getContext();
    	}
    	
    	@Override
    	public int getRegionState() {
    		return getJComponent().computeComponentState();
    	}
    	
    	@Override
    	public CezanneTabCellRenderer getJComponent() {
    		return (CezanneTabCellRenderer) super.getJComponent();
    	}

    	@Override
    	public CezanneDirection getRegionDirection() {
    		return CezanneDirection.NORTH;
    	}
        
        @Override
    	public void paint(CezanneContext<JLabel> CCmp, Graphics g) {
        	// nothing to do
        }
        
    	@Override
    	public String getCustomStyleBindingValue() {
    		return customStyleName;
    	}
    	
    	@Override
    	public void installStyle(CezanneContext<JLabel> CCmp, boolean instance, boolean removed) {
    		// After the base style is installed, copies the icon-text gap and cell state from the
    		// style and sets the displayer font to the renderer font taken from this context. The
    		// displayer's layout cache is then cleared, since tab sizes depend on these values.
    		super.installStyle(CCmp, instance, removed);
    		
    		final CezanneTabCellRenderer r = getJComponent();
    		r.setIconTextGap(CezannePropertiesTabbedPaneTab.ICON_TEXT_GAP.get(CCmp).intValue());
    		r.getDisplayerUI().getDisplayer().setFont(getJComponent().getFont());
	        r.setCellState(CELL_STATE.get(CCmp).intValue());
	        
	        r.displayerUI.clearLayoutCache();
    	}
    	
    }	

    /**
     * Styles a JButton that is never added to a container, as the ARROW_BUTTON region facing
     * NORTH. The painter uses it only for size and painting, and the style class and binding come
     * from the decoded arrowCommands.
     */
    protected static class CezanneArrowButton2 extends AttachedComponentUI<JButton> implements CezannePropertiesArrowButton {
    	
    	private static final String[] arrowCommands;

    	// the strings are stored XOR-encoded
		static {
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
				char[] chars = encoded[n].toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int key;
					switch (index % 5) {
						case 0: key = 11; break;
						case 1: key = 44; break;
						case 2: key = 25; break;
						case 3: key = 117; break;
						default: key = 56; break;
					}
					chars[index] = (char) (chars[index] ^ key);
				}
				decoded[n] = new String(chars).intern();
			}
			arrowCommands = decoded;
		}

		public CezanneArrowButton2() {
    		super(new JButton(), CezanneSwingRegions.ARROW_BUTTON);
    		
    		// Auto update is turned off, so restyling here goes through applyStyleName.
    		CezanneUtil.setAutoUpdate(getJComponent(), false);
    		
    		setStyleClass(arrowCommands[1]);
    		setRegionDirection(CezanneDirection.NORTH);
    		setCustomStyleBinding(arrowCommands[0]);
    		
            installUI(getJComponent());
    	}

        public void applyStyleName(String styleName) {
        	// The style is updated only when setTag reports a change.
        	if (setTag(styleName))
        		updateStyle();
        }
        
		@Override
		public Dimension getPreferredSize(JComponent c) {
			// The size comes from the context's default arrow-button size, and the component
			// argument is ignored, which is why null can be passed.
			return CezanneArrowButtonUI.getDefaultSize(getContext());
		}

		@Override
		public void paint(CezanneContext<JButton> CCmp, Graphics graphics) {
			// The icon is centred in the bounds. For example, bounds of 12x12 at (84,7) with an
			// 8x8 icon draw it at (86,9). Nothing is drawn when the style gives no icon.
			final Icon icon = ICON.get(CCmp);
			if (icon != null) {
				icon.paintIcon((AbstractButton) CCmp.getComponent(), graphics,
						bounds.x + (bounds.width - icon.getIconWidth()) / 2,
						bounds.y + (bounds.height - icon.getIconHeight()) / 2);
			}
		}

    }    

	
}
