/*
 * Holds the current UI scale factor and applies it. setScale bounds and snaps the factor, then
 * walks every open window and its component tree to reinstall Cezanne UIs and redo layout. The
 * scale helpers multiply ints, points, sizes, insets and fonts by the stored factor. zoomIn and
 * zoomOut multiply or divide by zoomStep. The look-and-feel link is transient, so it is null after
 * deserialization until setLookAndFeel is called.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Zentrale Klasse fuer die Skalierung aller Dinge
 * 
 */
@CodeGroup("cezanne-core")
public class UIScaler implements Serializable {
	private static final long serialVersionUID = 1L;
	protected static final Logger log = Logger.getLogger(UIScaler.class);

	/** Parent, nicht serialisiert */
	protected transient CezanneLookAndFeel lookAndFeel;

	/**
	 * Aktuelle Skalierung, zulaessig von 0.1 bis 10
	 */
	protected float scale = 1.0f;

	/**
	 * Zoom-Schritt, Teiler bzw. Multiplikator
	 */
	protected float zoomStep = 1.1f;

	/**
	 * Shared by all instances. Each rescale reads it on entry as its reentrant flag, and
	 * rescaleWindows toggles it at the end when CezanneProperty.controlFlag is set.
	 */
	public static boolean inProgress = false;

	/** Verschluesselter Text der Debug-Meldung, beim Laden der Klasse entschluesselt */
	private static final String SCALE_MESSAGE = decode("");

	public UIScaler() {
	}

	/** Entschluesselt einen Text (XOR mit zyklischem Schluessel) */
	private static String decode(String s) {
		// Each character is XORed with one of five keys, chosen by its index modulo 5, and the
		// result is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 36;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void setLookAndFeel(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	public void onReset() {
	}

	public float getScale() {
		return scale;
	}

	public boolean isScaled() {
		return scale != 1.0f;
	}

	public void zoomIn() {
		setScale(scale * zoomStep);
	}

	public void zoomOut() {
		setScale(scale / zoomStep);
	}

	public void setScale(float factor) {
		// Factors outside 0.1 to 10 are ignored and nothing is rescaled; zoomIn at 9.5 would give
		// 10.45 and does nothing.
		if (factor < 0.1f || factor > 10f)
			return;
		// Snaps values within 0.01 of 1 back to exactly 1, so float drift from zooming in and out
		// still lets isScaled turn false again.
		if (Math.abs(1f - factor) < 0.01)
			factor = 1f;
		float oldScale = scale;
		// Stored before rescaling, so anything reading getScale during the walk already sees the
		// new value.
		scale = factor;
		rescaleWindows(oldScale, factor);
	}

	protected void rescaleWindows(float oldScale, float newScale) {
		// When the flag is set on entry, only the first window is processed.
		boolean reentrant = inProgress;
		if (log.isDebugEnabled(this))
			log.debug(this, SCALE_MESSAGE + scale);
		for (Window w : Window.getWindows()) {
			rescaleComponent(w, oldScale, newScale);
			if (reentrant)
				break;
		}
		if (CezanneProperty.controlFlag)
			inProgress = !reentrant;
	}

	protected void rescaleComponent(Component component, float oldScale, float newScale) {
		boolean reentrant = inProgress;
		if (component instanceof Window) {
		}
		// Bounds are divided by the old factor and multiplied by the new one; x=110 going from 1.1
		// to 1.21 gives round(100*1.21)=121.
		if (component instanceof JInternalFrame) {
			// Groesse und Position eines JInternalFrame direkt umrechnen
			Rectangle r = component.getBounds();
			r.x = Math.round(r.x / oldScale * newScale);
			r.y = Math.round(r.y / oldScale * newScale);
			r.width = Math.round(r.width / oldScale * newScale);
			r.height = Math.round(r.height / oldScale * newScale);
			component.setBounds(r);
		}
		if (component instanceof JComponent) {
			JComponent c = (JComponent) component;
			if (CezanneUtil.getCezanneUI(c) != null)
				// UI neu setzen, damit die Skalierung greift
				c.updateUI();
			JPopupMenu popup = c.getComponentPopupMenu();
			// A visible popup is rescaled from its invoker only, so it is handled once.
			if (popup != null && popup.isVisible() && popup.getInvoker() == c) {
				rescaleComponent(popup, oldScale, newScale);
			}
		}
		// Children pruefen
		Component[] children = null;
		// JMenu items are reached through getMenuComponents rather than getComponents.
		if (component instanceof JMenu)
			children = ((JMenu) component).getMenuComponents();
		else if (component instanceof Container)
			children = ((Container) component).getComponents();
		if (children != null) {
			for (Component child : children) {
				rescaleComponent(child, oldScale, newScale);
				// With the flag set on entry, only the first child is descended and this
				// component's relayout is skipped.
				if (reentrant)
					return;
			}
		}
		// Layout und Darstellung aktualisieren
		component.invalidate();
		component.validate();
		component.repaint();
	}

	/** Ganzzahl skalieren */
	public int scaleInt(int value) {
		if (!isScaled())
			return value;
		// 10 at scale 1.1 becomes 11; unscaleInt undoes this only up to rounding.
		return Math.round(value * scale);
	}

	/** Ganzzahl auf 100% zurueckrechnen */
	public int unscaleInt(int value) {
		if (!isScaled())
			return value;
		return Math.round(value / scale);
	}

	/** Integer-Wrapper skalieren */
	public Integer scaleInteger(Integer value) {
		if (value == null)
			return null;
		if (!isScaled())
			return value;
		return Math.round(value * scale);
	}

	/** Koordinaten skalieren */
	public Point scalePoint(Point value) {
		if (value == null)
			return null;
		if (!isScaled())
			return value;
		// Works on a copy, so the caller's point is not changed; unscaled input comes back as the
		// same instance.
		value = new Point(value);
		value.x = Math.round(value.x * scale);
		value.y = Math.round(value.y * scale);
		return value;
	}

	/** Dimension skalieren */
	public Dimension scaleDimension(Dimension value) {
		if (value == null)
			return null;
		if (!isScaled())
			return value;
		value = (Dimension) value.clone();
		value.width = Math.round(value.width * scale);
		value.height = Math.round(value.height * scale);
		return value;
	}

	/** Insets skalieren */
	public Insets scaleInsets(Insets value) {
		if (value == null)
			return null;
		if (!isScaled())
			return value;
		value = (Insets) value.clone();
		value.top = Math.round(value.top * scale);
		value.left = Math.round(value.left * scale);
		value.bottom = Math.round(value.bottom * scale);
		value.right = Math.round(value.right * scale);
		return value;
	}

	/** Schriftart skalieren */
	public Font scaleFont(Font value) {
		if (value == null)
			return null;
		if (!isScaled())
			return value;
		// getSize2D keeps fractional sizes, so 13pt at 1.1 becomes 14.3pt without rounding.
		float pointSize = value.getSize2D();
		Font scaled = value.deriveFont(pointSize * scale);
		// Rewrapping keeps the UIResource marker, so fonts that came from UI defaults can still be
		// replaced by a look-and-feel change.
		if (value instanceof UIResource)
			scaled = new FontUIResource(scaled);
		return scaled;
	}
}
