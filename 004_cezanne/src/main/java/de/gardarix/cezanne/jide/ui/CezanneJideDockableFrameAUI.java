/*
 * Attaches Cezanne styling to a JIDE DockableFrame. It switches between the docking-view and
 * fast-view style bindings depending on whether the frame's parent is a SlidingOverFrameContainer,
 * checking this on install and on one property change. When that state flips, the context is
 * rebuilt with the other binding. For auto-hidden frames, the region direction follows the side
 * pane that holds the frame. installStyle builds a CezanneBorder, and updateBorder puts it on the
 * frame at first install or when the current border is null or a UIResource, so a border the
 * application set is kept.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.SlidingOverFrameContainer;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.JideStyleBinding;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingFastView;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingView;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-dock")
@ReflectionTarget
public class CezanneJideDockableFrameAUI extends AttachedRegionUI<DockableFrame> implements CezannePropertiesDockingView, CezannePropertiesDockingFastView
{
	/**
	 * Entry 0 is passed to CezanneUtil.createUI; entries 1 and 2 are compared with property names
	 * in propertyChange.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Decodes an entry of the obfuscated string table.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5; the result is
		// interned.
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds the UI instance for {@link com.jidesoft.docking.DockableFrame}.
	 * @param c The DockableFrame instance for that we create the UI.
	 * @return the CezanneJideDockableFrameAUI instance.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		final DockableFrame dockableFrame = (DockableFrame) c;

		return CezanneUtil.createUI(dockableFrame, new CezanneJideDockableFrameAUI(dockableFrame), STRINGS[0]);
	}

	/**
	 * True while the frame's parent was a SlidingOverFrameContainer at the last updateAutoHide
	 * call; starts false, matching the DOCKING_VIEW binding passed by the constructor.
	 */
	protected boolean autoHidden;
	/**
	 * Rebuilt on each full style install; updateBorder installs it, and propertyChange compares
	 * the frame's border with it by identity.
	 */
	protected Border cezanneBorder;

	/**
	 * Creates a new CezanneJideDockableFrameAUI instance at the specified component.
	 * @param component the attached JComponent
	 */
	public CezanneJideDockableFrameAUI(DockableFrame component) {
		super(component, JideStyleBinding.DOCKING_VIEW);
	}

	@Override
	public void installUI(final JComponent c) {
		// Runs before the base installUI so binding and direction already match the frame's
		// parent.
		updateAutoHide();
		super.installUI(c);
	}

	@Override
	public void installStyle(CezanneContext<DockableFrame> styleContext, boolean ok, boolean onlyScale) {

		if (! onlyScale) {
			// A scale-only pass keeps the previous border object, so the identity check in
			// propertyChange keeps matching.
			cezanneBorder = new CezanneBorder(styleContext);
		}
		super.installStyle(styleContext, ok, onlyScale);
	}

	@Override
	protected void updateBorder(final CezanneContext<DockableFrame> styleContext, final boolean initialInstall) {
		final DockableFrame dockableFrame = styleContext.getComponent();
		if (initialInstall) {
			dockableFrame.setBorder(cezanneBorder);
		} else {
			final Border border = dockableFrame.getBorder();
			// A null border or a UIResource border is treated as not set by the application and
			// replaced; any other border stays.
			if (border == null || border instanceof UIResource) {
				dockableFrame.setBorder(cezanneBorder);
			}
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName();
		if (CezanneStrings.equals(prop, STRINGS[1])) {
			if (getJComponent().getBorder() != cezanneBorder) {
				// Passing true re-installs the Cezanne border unconditionally, even over a border
				// the application set.
				updateBorder(getContext(), true);
			}
		} else if (CezanneStrings.equals(prop, STRINGS[2])) {
			// updateStyle runs only when the binding or direction actually changed.
			if (updateAutoHide()) {
				updateStyle();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	protected boolean updateAutoHide() {
		final DockableFrame dockableFrame = getJComponent();
		boolean changed = false;
		final boolean autoHide = dockableFrame.getParent() instanceof SlidingOverFrameContainer;
		if (autoHide != autoHidden) {
			autoHidden = autoHide;

			// The old context is released before a replacement with the other binding is created.
			uninstallContext();

			if (autoHidden) {
				this.context = CezanneUtil.createContextForAttachedUI(this, dockableFrame, JideStyleBinding.DOCKING_FAST_VIEW);
			} else {
				this.context = CezanneUtil.createContextForAttachedUI(this, dockableFrame, JideStyleBinding.DOCKING_VIEW);
			}
			changed = true;
		}
		// Stays null when the frame is not auto-hidden or no side pane holds it, which clears any
		// earlier direction.
		CezanneDirection direction = null;
		if (autoHidden) {
			final DockingManager manager = dockableFrame.getDockingManager();
			final int[] sides = new int[] {1, 2, 4, 8};
			// The first side whose auto-hide container has a side-pane item for this frame
			// decides, e.g. a frame found only on side 4 yields EAST; later sides are not checked.
			for (final int side : sides) {
				if (manager.getAutoHideContainer(side).getSidePaneItem(dockableFrame) != null) {
					// dock sides: 1 north, 2 south, 4 east, 8 west
					switch (side) {
						case 8:
							direction = CezanneDirection.WEST;
							break;
						case 4:
							direction = CezanneDirection.EAST;
							break;
						case 1:
							direction = CezanneDirection.NORTH;
							break;
						case 2:
							direction = CezanneDirection.SOUTH;
							break;
					}
					break;
				}
			}
		}
		// A direction change alone also reports changed, so a frame moved between sides while
		// staying auto-hidden still gets updateStyle in propertyChange.
		if (getRegionDirection() != direction) {
			setRegionDirection(direction);
			changed = true;

		}
		return changed;
	}
}
