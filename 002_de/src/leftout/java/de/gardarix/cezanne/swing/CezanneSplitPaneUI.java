/*
 * Provides the JSplitPane look-and-feel delegate on top of BaseSplitPaneUI, keeping a
 * CezanneContext for the pane and three region painters: one for the divider and one for each
 * child area. installUI creates and initializes the painters before the superclass install and
 * refreshes their styles after it. uninstallUI disposes the painters first and the context last.
 * paint(context, g) draws the base pane and then decorates each present child with bounds adjusted
 * by its painter's insets. Property changes re-orient the divider and placeholder, or restyle the
 * context and all painters. Plain Tab and Shift+Tab are installed as the pane's focus traversal
 * keys.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSplitPaneUI extends BaseSplitPaneUI implements CezanneUI<JSplitPane>, CezannePropertiesSplitPane, PropertyChangeListener {
    
    /**
     * Assigned in the last pass of the static initializer.
     */
    protected static final Logger logger;
	
	/**
	 * Created on first request and then shared by every instance.
	 */
	protected static Set<KeyStroke> forwardKeyStrokes;
	protected static Set<KeyStroke> backwardKeyStrokes;
		
	protected CezanneContext<JSplitPane> context;
	
	/**
	 * The child-region painters; getLeftComponentInsets and getRightComponentInsets read their
	 * insets.
	 */
	protected SplitPaneChildRegion leftPainter;
	protected SplitPaneChildRegion rightPainter;
	/**
	 * Draws the divider strip in finishedPaintingChildren.
	 */
	protected SplitPaneDivider2 dividerPainter;
  
    /**
     * Read from the style in installStyle; when false, isRightToLeft reports false whatever the
     * component orientation is.
     */
    protected boolean useStyleLayout;
    
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneSplitPaneUI();
    }

	@Override
    public void installUI(final JComponent c) {
    	this.context = CezanneUtil.createContext(this, (JSplitPane) c);
    	// The painters are built before super.installUI, so the inset getters, which dereference
    	// them, work from the start of the superclass install.
    	this.dividerPainter = new SplitPaneDivider2(this);
    	this.dividerPainter.initialize();
    	this.leftPainter = new SplitPaneChildRegion(this, true);
    	this.leftPainter.initialize();
    	this.rightPainter = new SplitPaneChildRegion(this, false);
    	this.rightPainter.initialize();
		super.installUI(c);
		// Painter styles are refreshed only after the superclass install has completed.
		this.dividerPainter.refreshStyle();
		this.leftPainter.refreshStyle();
		this.rightPainter.refreshStyle();
	}

	@Override
    public void uninstallUI(final JComponent c) {
		// Painters are released first and the context last, because uninstallComponents and
		// uninstallListeners still reach the pane through the context.
		this.dividerPainter.dispose();
    	this.dividerPainter = null;
    	this.leftPainter.dispose();
    	this.leftPainter = null;
    	this.rightPainter.dispose();
    	this.rightPainter = null;
		super.uninstallUI(c);
		this.context.dispose();
		this.context = null;
    }
	
	@Override
	protected void installComponents() {
        // The style is applied before the divider and placeholder are created.
        this.context.updateStyle();
		final JSplitPane splitPane = this.getJComponent();
		setOrientation(splitPane.getOrientation());
		this.divider = createDivider();
		divider.setSplitPaneUI(this);
		// The divider is added under a constraint key from the table; createDivider has already
		// copied the pane's orientation and divider size into it.
		splitPane.add(this.divider, lookupStrings[1]);
		setContinuousLayout(splitPane.isContinuousLayout());
		resetLayoutManager();
		// A placeholder is created only when none exists; in both branches it is installed through
		// setPlaceholder with true.
		if (placeholder == null) {
			setPlaceholder(createPlaceholder(), true);
			if (CezannePanelUI.flowFlag)
                setPlaceholder(placeholder, true);
		}
        else {
			setPlaceholder(placeholder, true);
        }
		// Ids 0 and 1 are KeyboardFocusManager's forward and backward traversal sets, so the pane
		// moves focus with Tab and Shift+Tab.
		splitPane.setFocusTraversalKeys(0, getForwardTraversalKeys());
		splitPane.setFocusTraversalKeys(1, getBackwardTraversalKeys());
	}

	@Override
	protected void uninstallComponents() {
		this.getContext().clearStyle();
		super.uninstallComponents();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
        this.getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
        this.getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
	}
	
	@Override
	public void installStyle(CezanneContext<JSplitPane> path, boolean initial) {
        this.useStyleLayout = StyleBooleanMap.get(path);
		if (!initial) {
			// The initial pass is skipped, so keyboard actions are only reinstalled on later
			// restyles.
			this.uninstallKeyboardActions();  
            this.installKeyboardActions();  
		}
	}

	@Override
	@UnclarifiedRequirement
	public JSplitPane getJComponent() {
		return this.context.getComponent();
	}

	@Override
	public CezanneContext<JSplitPane> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
        // HORIZONTAL_SPLIT maps to HORIZONTAL, and any other orientation maps to VERTICAL.
        return (this.getJComponent().getOrientation() == JSplitPane.HORIZONTAL_SPLIT) ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}

	@Override
	public void update(final Graphics g, final JComponent c) {
        this.getContext().refresh().paint(g, true, false);
	}

	@Override
    public void paint(final Graphics g, final JComponent c) {
        this.getContext().refresh().paint(g, false, false);
    }
    
	@Override
	public void paint(final CezanneContext<JSplitPane> context, final Graphics g) {
		// The base pane is drawn first, so the child-region decorations paint over it.
		super.paint(g, this.splitPane);
		
		Component leftContent = this.getJComponent().getLeftComponent();
		Component rightContent = this.getJComponent().getRightComponent();

		if (leftContent != null) {
			// getBounds returns a new Rectangle, so adjusting it by the painter's insets leaves
			// the child's own bounds unchanged.
			Rectangle bounds = leftContent.getBounds();
			CezanneUtil.addInsets(bounds, this.getLeftComponentInsets());
			this.leftPainter.setBounds(bounds);
			this.leftPainter.paint(g);
		}
		
		// A missing child gets no region painting on its side.
		if (rightContent != null) {
			Rectangle bounds = rightContent.getBounds();
			CezanneUtil.addInsets(bounds, this.getRightComponentInsets());
			this.rightPainter.setBounds(bounds);
			this.rightPainter.paint(g);
		}			
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Divider and placeholder take the pane's current orientation; either may still be null,
		// hence the checks.
		if (lookupStrings[2].equals(evt.getPropertyName())) {  
            if (this.divider != null) {  
                this.divider.applyComponentOrientation(this.getJComponent().getComponentOrientation());  
            }  
            if (this.placeholder != null) {  
                this.placeholder.applyComponentOrientation(this.getJComponent().getComponentOrientation());  
            }  
        }
		// The context is updated first, then the divider, left and right painters in turn.
		if (this.isStyleChangeEvent(evt)) {
            this.context.updateStyle();  
			this.dividerPainter.refreshStyle();  
            this.leftPainter.refreshStyle();  
            this.rightPainter.refreshStyle();  
        }  		
	}
    
    protected boolean isStyleChangeEvent(final PropertyChangeEvent event) {  
        // One further property name from the table also counts as a style change.
        return CezanneUtil.isStylePropertyChange(event) || lookupStrings[0].equals(event.getPropertyName());  
    }  

	@Override
	public boolean isRollover() {
		return false;
	}
	
	@Override
    public boolean contains(final JComponent c, final int x, final int y) {  
        return this.getContext().contains(x, y);  
    }

	@Override
	public String getCustomStyleBindingValue() {
		return null ;
	}
	
	@Override
    public boolean isRightToLeft() {
		// With style layout off, right-to-left orientation is ignored.
		if (!this.useStyleLayout)
			return false;

		return super.isRightToLeft();
	}

	public SplitPaneDivider2 getDividerPainter() {
		return this.dividerPainter;
	}
	

	/**
	 * The cast relies on createDivider, which always builds a SplitPaneDivider.
	 */
	public SplitPaneDivider getDivider() {
		return (SplitPaneDivider) this.divider;
	}

	protected Set<? extends AWTKeyStroke> getForwardTraversalKeys() {
		if (forwardKeyStrokes == null) {
			forwardKeyStrokes = new HashSet<KeyStroke>();
			// Modifier 0 means a plain Tab key.
			forwardKeyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		}
		return forwardKeyStrokes;
	}

	protected Set<? extends AWTKeyStroke> getBackwardTraversalKeys() {
		if (backwardKeyStrokes == null) {
			backwardKeyStrokes = new HashSet<KeyStroke>();
			// Modifier 1 is InputEvent.SHIFT_MASK, giving Shift+Tab.
			backwardKeyStrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 1));
		}
		return backwardKeyStrokes;
    }

	@Override
	public Divider createDivider() {
		// Orientation and size are copied from the pane at creation; later orientation changes
		// reach the divider through propertyChange.
		SplitPaneDivider divider = new SplitPaneDivider(this);
        divider.setComponentOrientation(this.getJComponent().getComponentOrientation());
        divider.setDividerSize(this.getJComponent().getDividerSize());
        return divider;
	}

	@Override
	protected Component createPlaceholder() {
        Component placeholder = new DividerPlaceholder(this);
        placeholder.setComponentOrientation(this.getJComponent().getComponentOrientation());
		return placeholder;
	}
    
    @Override
    public void finishedPaintingChildren(JSplitPane sp, Graphics g) {
		// Nothing is drawn unless isDividerVisible holds.
		if (!this.isDividerVisible())
			return;
		
        Insets insets = sp.getInsets();
        if (sp.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
            // In right-to-left mode the position is mirrored. For example, width 400, location 100
            // and divider size 8 give 400 - 100 - 8 = 292.
            int center = getLastDragLocation();
            if (this.isRightToLeft())
            	center = this.splitPane.getWidth() - center - dividerSize;            	
            // A horizontal split paints a vertical strip covering the height between the top and
            // bottom insets.
            paintDivider(g, center, insets.top, dividerSize, splitPane.getHeight() - insets.top - insets.bottom);
            if (CezannePanelUI.flowFlag)
                paintDivider(g, insets.left , getLastDragLocation(), splitPane.getWidth() - insets.left - insets.right, dividerSize);
        }
        else {
            // A vertical split paints a horizontal strip at the drag location, spanning the width
            // between the left and right insets.
            paintDivider(g, insets.left , getLastDragLocation(), splitPane.getWidth() - insets.left - insets.right, dividerSize);
        }
        
    }
    
    public boolean isDividerVisible() {
    	// The divider counts as visible only if a drag location is set (-1 means none), layout is
    	// not continuous and the dragging flag is false.
    	if (this.getLastDragLocation() == -1)
    		return false;
    	
    	if (this.isContinuousLayout())
    		return false;
    	
    	if (dragging)
    		return false;
    	
    	return true;
    }
    
    protected void paintDivider(Graphics g, int x, int y, int width, int height) {
    	// clipRect intersects with the current clip, so the painter stays inside the strip;
    	// restoring the saved clip keeps it from leaking into later painting.
    	Shape clip = g.getClip();
    	g.clipRect(x, y, width, height);
    	dividerPainter.paint(g, x, y, width, height, true);
    	g.setClip(clip);
    }
    
    @Override
    protected Insets getLeftComponentInsets() {
    	// The child insets come from the region painters' current style.
    	return this.leftPainter.getInsets();
    }
    
    @Override
    protected Insets getRightComponentInsets() {
    	return this.rightPainter.getInsets();
    }

	/**
	 * Holds the constraint key and property names used above; it is assigned in the static
	 * initializer.
	 */
	private static final String lookupStrings[];

	static {
		final String[] strings = new String[3];
		String temp = "";
		int k = 0;
		int i = -1;

		// Runs three passes filling slots 0, 1 and 2. The pass after slot 2 takes case 1, which
		// publishes the array and creates the logger.
		c: while (true) {
			final char[] chars = temp.toCharArray();
			final int j = chars.length;
			// each character is XORed with a five-character key; the first one is always touched
			int n = 0;
			do {
				// The key cycles with position modulo 5. For example, position 6 gives 6 % 5 = 1
				// and uses 68.
				chars[n] ^= (char) (n % 5 == 0 ? 57 : n % 5 == 1 ? 68 : n % 5 == 2 ? 37 : n % 5 == 3 ? 50 : 123);
				n++;
			} while (n < j);
			strings[k] = new String(chars).intern();
			switch (i) {
			case 0:
				k = 2;
				temp = "";
				i = 1;
				break;
			case 1:
				lookupStrings = strings;
				logger = Logger.getLogger(CezanneSplitPaneUI.class);
				break c;
			default:
				k = 1;
				temp = "";
				i = 0;
				break;
			}
		}
	}
}
