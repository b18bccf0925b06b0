/*
 * Installs a scroll-bar look on top of BasicScrollBarUI, binding the bar to a ComponentStyle2 and
 * painting its track and thumb through two delegates. The delegates take their bounds from
 * trackRect and thumbRect on each paint. setActive reads thickness and two repaint policies from
 * the style: thickness sets the preferred size, and the policies decide how much is repainted when
 * the thumb moves. Both arrow buttons are StatefulButtons whose state holds their direction,
 * recomputed from orientation and component orientation. The UI also acts as the bar's layout
 * manager and listens to the bar's own property changes.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.StatefulButton;
import de.gardarix.cezanne.property.region.CezannePropertiesScrollBar;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * "Cezanne" implementation of look and feel for JScrollBar.
 */
@UiMarker
public class CezanneScrollBarUI extends BasicScrollBarUI implements ComponentView<JScrollBar>, CezannePropertiesScrollBar, PropertyChangeListener {
	/**
	 * reference component style.
	 */
	protected ComponentStyle2<JScrollBar> style;
	/**
	 * track delegate placed and sized by this ui.
	 */
	protected ScrollBarTrackDelegate trackDelegate;
	/**
	 * thumb delegate placed and sized by this ui.
	 */
	protected ScrollBarThumbDelegate thumbDelegate;
	/**
	 * is track repaint supported if thumb moves?
	 */
	protected boolean repaintTrack;
	/**
	 * is full repaint supported if thumb moves?
	 */
	protected boolean repaintAll;
	/**
	 * thickness of the scroll bar.
	 */
	protected int thickness;
	/**
	 * decoded string constants.
	 */
	private static final String[] STRINGS = {
		decode(""),
		decode("")
	};

	/**
	 * reverses the XOR encoding of a string constant.
	 */
	private static String decode(String text) {
		// Each character is XORed with a key chosen by its index modulo 5; for example, index 5
		// gives 5 % 5 = 0 and key 82. The result is interned.
		final char[] chars = text.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch(index % 5) {
				case 0 :
					key = 82;
					break;
				case 1 :
					key = 27;
					break;
				case 2 :
					key = 14;
					break;
				case 3 :
					key = 56;
					break;
				default :
					key = 68;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@UiMarker
	public static ComponentUI createUI(JComponent scrollBar) {
		return new CezanneScrollBarUI();
	}

	@Override
	public void installUI(JComponent component) {
		// The style and both delegates are created before super.installUI, because that call
		// reaches installDefaults and installComponents, which read style. The delegates are
		// installed only after it returns.
		style = CezanneUtils.bind((JScrollBar) component);
		trackDelegate = new ScrollBarTrackDelegate(this);
		thumbDelegate = new ScrollBarThumbDelegate(this);
		super.installUI(component);
		thumbDelegate.install();
		trackDelegate.install();
		// Calling the model listener once with a null event lays the thumb out from the current
		// model value right after installation.
		createModelListener().stateChanged(null);
	}
	
	@Override
	public void uninstallUI(JComponent component) {
		// The superclass tears down first while the delegates and style still exist; the style is
		// disposed last.
		super.uninstallUI(component);
		trackDelegate.uninstall();
		trackDelegate = null;
		thumbDelegate.uninstall();
		thumbDelegate = null;
		style.dispose();
		style = null;
	}
	
	@Override
	protected void installDefaults() {
		// Track highlighting is reset, and the UI becomes the bar's layout only if the existing
		// layout is null or a UIResource, so a layout set by the application stays.
		trackHighlight = NO_HIGHLIGHT;
		if(scrollbar.getLayout() == null || scrollbar.getLayout() instanceof UIResource) {
			scrollbar.setLayout(this);
		}
		style.setComponentHost(this);
	}

	@Override
	protected void uninstallDefaults() {
		copyScheme().release();
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		scrollbar.addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		scrollbar.removePropertyChangeListener(this);
	}

	@Override
	public void setActive(ComponentStyle2<JScrollBar> style, boolean active) {
		this.thickness = THICKNESS.read(style);
		this.repaintTrack = REPAINT_TRACK.read(style);
		this.repaintAll = REPAINT_ALL.read(style);
		// On deactivation the keyboard actions are reinstalled; thickness and repaint flags are
		// updated on every call.
		if(!active) {
			uninstallKeyboardActions();
			installKeyboardActions();
		}
	}

	@Override
	public JScrollBar getComponent2() {
		return style.getComponent();
	}

	@Override
	public ComponentStyle2<JScrollBar> copyScheme() {
		return style.forComponent(this);
	}

	@Override
	public int getFlags() {
		return ComponentStateCache.getState(getComponent2());
	}
	
	@Override
	public Orientation getBorder2() {
		// The orientation is reported as HORIZONTAL or VERTICAL, matching the bar's own
		// orientation.
		return getComponent2().getOrientation() == SwingConstants.HORIZONTAL ? Orientation.HORIZONTAL : Orientation.VERTICAL;
	}
	
	@Override
	public void update(Graphics g, JComponent c) {
		copyScheme().paint(this, g, true);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		copyScheme().paint(this, g, false);
	}
	
	@Override
	public void paint2(ComponentStyle2<JScrollBar> style2, Graphics g) {
		// Delegate bounds are copied from the rectangles on every paint, so they follow the latest
		// layout.
		trackDelegate.setBounds(trackRect);
		trackDelegate.paint(g);
		thumbDelegate.setBounds(thumbRect);
		thumbDelegate.paint(g);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		final String name = event.getPropertyName();
		// On a relevant change, or the property named by STRINGS[0], the arrow directions are
		// recomputed, the style host is refreshed and both delegates reattach.
		if(CezanneUtils.isRelevantChange(event)|| STRINGS[0].equals(name)) {
			updateArrowButtons();
			style.setComponentHost(this);
			trackDelegate.attach();
			thumbDelegate.attach();
		}
	}

	@Override
	protected TrackListener createTrackListener() {
		final TrackMouseHandler handler = new TrackMouseHandler(this);
		// Each press and release runs the standard track handling first, then TrackMouseHandler,
		// which sees the state the superclass left.
		return new TrackListener() {
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				super.mousePressed(e);
				handler.mousePressed(e);
			}

			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				super.mouseReleased(e);
				handler.mouseReleased(e);
			}
		};
	}

	@Override
	protected void configureScrollBarColors() {
	}
	
	@Override
	protected void installComponents() {
		final JScrollBar bar = getComponent2();
		// Both buttons start with NORTH only as a placeholder; updateArrowButtons sets their real
		// directions right after.
		incrButton = createIncreaseButton(SwingConstants.NORTH);
		decrButton = createDecreaseButton(SwingConstants.NORTH);
		updateArrowButtons();
		bar.add(incrButton);
		bar.add(decrButton);
		// Setting the bar's enabled state to its current value passes that state on to the newly
		// added buttons.
		bar.setEnabled(bar.isEnabled());
	}
	
	protected void updateArrowButtons() {
		final JScrollBar bar = getComponent2();
		// If the orientation is neither case, both directions stay 1. A horizontal bar whose
		// component orientation is not left-to-right gets WEST for increase and EAST for decrease;
		// a vertical bar gets SOUTH and NORTH.
		int dir = 1;
		int rev = 1;
		ORIENTATION : 
		switch(bar.getOrientation()) {
			case JScrollBar.HORIZONTAL :
				if(bar.getComponentOrientation().isLeftToRight()) {
					dir = SwingConstants.EAST;
					rev = SwingConstants.WEST;
				}
				else {
					dir = SwingConstants.WEST;
					rev = SwingConstants.EAST;
				}
				break ORIENTATION;
			case JScrollBar.VERTICAL :
				rev = SwingConstants.NORTH;
				dir = SwingConstants.SOUTH;
				break ORIENTATION;
		}
		if(incrButton instanceof StatefulButton) {
			((StatefulButton) incrButton).setState(dir);
		}
		if(decrButton instanceof StatefulButton) {
			((StatefulButton) decrButton).setState(rev);
		}
	}

	@Override
	protected void uninstallComponents() {
		final JScrollBar bar = getComponent2();
		bar.remove(incrButton);
		bar.remove(decrButton);
	}
	
	@Override
	public boolean getSupportsAbsolutePositioning() {
		return ABSOLUTE_POSITIONING.read(copyScheme());
	}
	
	@Override
	protected void setThumbBounds(int x, int y, int width, int height) {
		// An unchanged rectangle returns early with no repaint. Otherwise a new Rectangle replaces
		// thumbRect, so the old one is still available to repaintRegion, and rollover is reset.
		if(thumbRect.x == x && thumbRect.y == y && thumbRect.width == width && thumbRect.height == height) {
			return;
		}
		final Rectangle oldRect = thumbRect;
		thumbRect = new Rectangle(x, y, width, height);
		repaintRegion(oldRect);
		setThumbRollover(false);
	}
	
	protected void repaintRegion(Rectangle oldRect) {
		// repaintAll repaints the whole bar, and repaintTrack repaints the track. Otherwise only
		// the union of the old and new thumb is repainted: an old thumb at (0,10,8,20) and a new
		// one at (0,30,8,20) give x=0, y=10, r=8, b=50, so repaint(0,10,8,40).
		if(repaintAll) {
			scrollbar.repaint();
			return;
		}
		if(repaintTrack) {
			scrollbar.repaint(getTrackBounds());
			return;
		}
		int x = thumbRect.x;
		int y = thumbRect.y;
		int r = thumbRect.x + thumbRect.width;
		int b = thumbRect.y + thumbRect.height;
		if(oldRect != null) {
			x = Math.min(x, oldRect.x);
			y = Math.min(y, oldRect.y);
			r = Math.max(r, oldRect.x + oldRect.width);
			b = Math.max(b, oldRect.y + oldRect.height);
		}
		scrollbar.repaint(x, y, r - x, b - y);
	}

	@Override
	public Dimension getPreferredSize(JComponent component) {
		// The size is thickness across the bar and a fixed 48 along it, then grown by the bar's
		// insets.
		if(scrollbar.getOrientation() == SwingConstants.VERTICAL) {
			final Dimension size = new Dimension(thickness, 48);
			CezanneUtils.growDimension(size, scrollbar.getInsets());
			return size;
		}
		else {
			final Dimension size = new Dimension(48, thickness);
			CezanneUtils.growDimension(size, scrollbar.getInsets());
			return size;
		}
	}
	
	@Override
	protected JButton createDecreaseButton(int direction) {
		final StatefulButton button = new StatefulButton(direction);
		// Both buttons share the STRINGS[1] key; they differ only by the direction held in their
		// state.
		CezanneUtils.setComponentKey(button, STRINGS[1]);
		return button;
	}
	
	@Override
	protected JButton createIncreaseButton(int direction) {
		final StatefulButton button = new StatefulButton(direction);
		CezanneUtils.setComponentKey(button, STRINGS[1]);
		return button;
	}
	
	@Override
	protected Rectangle getThumbBounds() {
		return super.getThumbBounds();
	}

	public boolean isThumbDragging() {
		// Exposes the inherited isDragging flag to other code.
		return isDragging;
	}
	
	/**
	 * hook for subsystems to set thumb size dynamically.
	 */
	public void setMinimumThumbSize(Dimension size) {
		// Replaces the minimum thumb size inherited from BasicScrollBarUI; the new value applies
		// from the next layout.
		this.minimumThumbSize = size;
	}
	
	/**
	 * hook for subsystems to set thumb size dynamically.
	 */
	public void setMaximumThumbSize(Dimension size) {
		// Replaces the maximum thumb size inherited from BasicScrollBarUI; the new value applies
		// from the next layout.
		this.maximumThumbSize = size;
	}
}
