/*
 * Provides the JTextArea delegate on BasicTextAreaUI, painting text through CezanneUtil.paintText
 * with a CezanneContext created at install time. The style pass reinstalls keyboard actions after
 * the first time and adds or removes the shared hover mouse listener according to HOVER_ENABLED.
 * Region state adds a read-only bit for non-editable areas. Property changes restyle, reset the
 * caret on one property and invalidate the refreshed context before the superclass handles them. A
 * focus handler is added with the listeners and removed with them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.HoverListener;
import de.gardarix.cezanne.property.region.CezannePropertiesTextArea;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.Caret;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextAreaUI extends BasicTextAreaUI implements RegionGeometry<JTextArea>, CezannePropertiesTextArea {
	
	/**
	 * Valid only between installUI and uninstallUI.
	 */
	protected CezanneContext<JTextArea> context;
	/**
	 * Created in installListeners and released in uninstallListeners.
	 */
	protected FocusHandler focusHandler;
	/**
	 * Changed only through setRollover, which repaints only on a real change.
	 */
	protected boolean rollover;

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneTextAreaUI();
    }
  
    @Override
    public void installUI(final JComponent c) {
		this.context = CezanneUtil.createContext(this, (JTextArea) c);
        super.installUI(c);
		// Once the superclass install is complete, the context is refreshed and invalidated.
		this.getContext().refresh().invalidate();
	}

    @Override
    public void uninstallUI(final JComponent c) {
        super.uninstallUI(c);
		this.context.dispose();
        this.context = null;
	}

	@Override
	protected void installDefaults() {
		// Superclass defaults are installed first and the style is applied over them;
		// uninstallDefaults reverses this order.
		super.installDefaults();
		this.context.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		this.getContext().clearStyle();
        super.uninstallDefaults();
	}

	@Override
	public void installStyle(CezanneContext<JTextArea> context, boolean initial) {
        if (!initial) {
			this.uninstallKeyboardActions();
            this.installKeyboardActions();
        }
		// HOVER_ENABLED is read again on every style pass, so turning it off removes the shared
		// listener.
		if (HOVER_ENABLED.get(context)) {
			this.getJComponent().addMouseListener(HoverListener.INSTANCE);
			if (CezannePanelUI.flowFlag)
				this.getJComponent().removeMouseListener(HoverListener.INSTANCE);
		}
		else
			this.getJComponent().removeMouseListener(HoverListener.INSTANCE);
		
		this.getContext().refresh().invalidate();
	}

	@Override
	@UnclarifiedRequirement
	public JTextArea getJComponent() {
		return this.context.getComponent();
    }

    @Override  
	public CezanneContext<JTextArea> getContext() {
		return this.context;
    }  

    @Override  
	public int getRegionState() {
		// For example, a non-editable area returns the component state with CezanneState.READONLY
		// OR'ed in; an editable one returns it unchanged.
		int state = CezanneState.getComponentState(this);
		if (!this.getJComponent().isEditable()) {
            state |= CezanneState.READONLY;
        }
        return state;
    }

    @Override  
	public CezanneDirection getRegionDirection() {
        return null;  
    }  
  
    @Override
	public void update(final Graphics graphics, final JComponent c) {
        this.getContext().refresh().paint(graphics, true, false);  
    }  
  
    @Override  
    public void paint(final CezanneContext<JTextArea> context, final Graphics graphics) {
		CezanneUtil.paintText(this, context, graphics);  
    }  
  
    @Override  
	protected void propertyChange(final PropertyChangeEvent event) {  
        if (CezanneUtil.isStylePropertyChange(event)) {  
			this.context.updateStyle();  
        }  
        final String propertyName = event.getPropertyName();  
        boolean styleChange = false ;  
        // setDot(0) followed by moveDot(0) leaves both dot and mark at 0, so the caret sits at the
        // start with nothing selected.
        if (lookupStrings[0].equals(propertyName)) {
            styleChange = true;  
            final Caret caret = this.getJComponent().getCaret();  
            if (caret != null) {  
                caret.setDot(0);  
                caret.moveDot(0);  
            }
        }  
        else if (lookupStrings[2].equals(propertyName) || CezanneStrings.matches(propertyName, lookupStrings[1])) {
            styleChange = true;
        }  
  
        // The context is invalidated once, however many of the conditions matched.
        if (styleChange) {
            this.getContext().refresh().invalidate();  
        }  
        // The superclass handling runs last, after the context has been updated.
        super.propertyChange(event);  
    }  
  
    @Override
	public boolean isRollover() {  
        return this.rollover;  
    }  
  
    @Override
	public void setRollover(final boolean ro) {  
        if (ro == this.rollover) {
			return;
		}
        this.rollover = ro;  
        this.getJComponent().repaint();
    }  
  
    @Override
	public boolean contains(final JComponent c, final int x, final int y) {
        return this.getContext().contains(x, y);  
    }  
  
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}  
  
    @Override  
    protected void installListeners() {  
        super.installListeners();  
        focusHandler = new FocusHandler(getJComponent());  
        getJComponent().addFocusListener(focusHandler);
        
    }
  
    @Override
	protected void uninstallListeners() {
    	// Removed here regardless of the style; removing a listener that is not registered has no
    	// effect.
    	this.getJComponent().removeMouseListener(HoverListener.INSTANCE);
		this.getJComponent().removeFocusListener(focusHandler);  
        focusHandler = null ;  
        super.uninstallListeners();  
    }

	@Override  
    protected void paintBackground(final Graphics graphics) {
    }  
  
    @Override
	public Rectangle getRegionBounds(CezanneCaret caret, Rectangle rectangle) {
		return rectangle;
	}
  
    @Override
	public Point getRegionLocation(CezanneCaret caret, Point location) {
		return location;
	}

	/**
	 * Holds the property names compared in propertyChange; it is assigned in the static
	 * initializer.
	 */
	private static final String lookupStrings[];

	static {
		final String[] strings = new String[3];
		String temp = "";
		int k = 0;
		int i = -1;

		c: while (true) {
			final char[] chars = temp.toCharArray();
			final int j = chars.length;
			// each character is XORed with a five-character key; the first one is always touched
			int n = 0;
			// Length is checked before each pass, including the first.
			while (n < j) {
				chars[n] ^= (char) (n % 5 == 0 ? 72 : n % 5 == 1 ? 125 : n % 5 == 2 ? 111 : n % 5 == 3 ? 106 : 70);
				n++;
			}
			strings[k] = new String(chars).intern();
			// Three passes fill slots 0, 1 and 2; case 1 publishes the array and leaves the loop.
			switch (i) {
			case 0:
				k = 2;
				temp = "";
				i = 1;
				break;
			case 1:
				lookupStrings = strings;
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
