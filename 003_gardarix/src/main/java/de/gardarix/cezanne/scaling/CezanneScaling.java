package de.gardarix.cezanne.scaling;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Scale factors of the look and feel (global) and of single components (local). The factor of a component is the
 * global factor times the local factors of the component and of those ancestors whose scale is inherited.
 * <p>
 * Axis selectors: 0 both axes, 1 horizontal, 2 vertical.
 * </p>
 */
@CodeGroup("cezanne-core")
public class CezanneScaling {

	/** Scaling of the default (global) scale of the installed look and feel. */
	public static final CezanneScaling DEFAULT = new CezanneScaling(null);

	/** Scaling that keeps sizes as they are. */
	public static final CezanneScaling UNSCALED = new CezanneScaling(null, 1f, 1f);

	/**
	 * Client property keys: LOCAL_SCALE holds a float[] { horizontal, vertical }.
	 * LOCAL_SCALE_INHERITED is Boolean.TRUE when descendants take the factor too.
	 */
	protected static final String LOCAL_SCALE = CezanneScaling.class.getName() + ".local";
	protected static final String LOCAL_SCALE_INHERITED = CezanneScaling.class.getName() + ".inherited";

	protected final CezanneLookAndFeel lookAndFeel;

	/** Factors of this scaling; NaN means the global factors of the look and feel. */
	protected float scaleX = Float.NaN;
	protected float scaleY = Float.NaN;

	/** Global factors of the look and feel that owns this scaling. */
	protected float globalX = 1f;
	protected float globalY = 1f;

	/** Bit set of enabled scaling features. */
	protected int features = -1;

	protected CezanneContext<?> context;

	public CezanneScaling(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	protected CezanneScaling(CezanneLookAndFeel lookAndFeel, float scaleX, float scaleY) {
		this.lookAndFeel = lookAndFeel;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	// --- static access

	protected static CezanneScaling getGlobalScaling(CezanneLookAndFeel laf) {
		if (laf == null) {
			laf = CezanneUtil.getCezanneLookAndFeel(null);
		}
		return laf == null ? null : laf.getScaling();
	}

	public static float getGlobalScale(CezanneLookAndFeel laf, int axis) {
		CezanneScaling global = getGlobalScaling(laf);
		// Without a look and feel every axis has the factor 1. Axis 0 reads the horizontal factor.
		if (global == null) {
			return 1f;
		}
		return axis == 2 ? global.globalY : global.globalX;
	}

	public static void setGlobalScale(CezanneLookAndFeel laf, float scale, int axis) {
		CezanneScaling global = getGlobalScaling(laf);
		// Without a look and feel nothing is set and no UI is updated.
		if (global == null) {
			return;
		}
		// Axis 0 sets both factors; all UIs are then updated so the new size takes effect.
		if (axis != 2) {
			global.globalX = scale;
		}
		if (axis != 1) {
			global.globalY = scale;
		}
		CezanneUtil.updateAllUIs();
	}

	public static float getLocalScale(JComponent c, int axis, boolean inheriting) {
		// The component must not be null.
		Object value = c.getClientProperty(LOCAL_SCALE);
		if (!(value instanceof float[])) {
			return 1f;
		}
		// Ancestors ask with inheriting set, so their factor only counts if it was marked as
		// inherited.
		if (inheriting && !Boolean.TRUE.equals(c.getClientProperty(LOCAL_SCALE_INHERITED))) {
			return 1f;
		}
		float[] factors = (float[]) value;
		return axis == 2 ? factors[1] : factors[0];
	}

	public static void setLocalScale(JComponent c, float scale, int axis, boolean inheriting) {
		Object value = c.getClientProperty(LOCAL_SCALE);
		// A new array is stored, not the old one changed. putClientProperty fires a property
		// change only when the new value differs from the old one, and an array changed in place
		// would not.
		float[] factors = value instanceof float[] ? ((float[]) value).clone() : new float[] { 1f, 1f };
		if (axis != 2) {
			factors[0] = scale;
		}
		if (axis != 1) {
			factors[1] = scale;
		}
		// The flag is set before the factors, so listeners to LOCAL_SCALE already see the new
		// flag.
		c.putClientProperty(LOCAL_SCALE_INHERITED, inheriting ? Boolean.TRUE : null);
		c.putClientProperty(LOCAL_SCALE, factors);
		rescale(c, true);
	}

	/**
	 * The global factor times the local factors of the component and the inherited factors of its ancestors.
	 */
	public static float getCumulatedContextScale(Component c, int axis) {
		float scale = getGlobalScale(null, axis);
		boolean self = true;
		// Example: global 1.5, the component's own factor 2, and a parent factor 1.2 marked as
		// inherited give 1.5 × 2 × 1.2 = 3.6. The component's own factor counts whether inherited
		// or not. Ancestors that are no JComponent add nothing, but the walk goes on past them.
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof JComponent) {
				scale *= getLocalScale((JComponent) p, axis, !self);
			}
			self = false;
		}
		return scale;
	}

	/**
	 * Returns the scaling that applies to the component.
	 */
	public static CezanneScaling getContextScaling(Component c) {
		CezanneContext<?> context = c == null ? null : CezanneUtil.getContext(c);
		if (context != null && context.getScaling() != null) {
			return context.getScaling();
		}
		// A new scaling on each call. Its factors are fixed at this moment, so it does not follow
		// later changes of the global factor.
		CezanneScaling scaling = new CezanneScaling(CezanneUtil.getCezanneLookAndFeel(c),
				getCumulatedContextScale(c, 1), getCumulatedContextScale(c, 2));
		return scaling;
	}

	/**
	 * Lets the component (and its descendants, if asked) pick up changed scale factors.
	 */
	public static void rescale(JComponent c, boolean descendants) {
		if (descendants) {
			CezanneUtil.updateContainer(c);
		} else {
			CezanneUtil.refreshComponent(c);
		}
	}

	// --- instance

	public CezanneContext<?> getContext() {
		return context;
	}

	public CezanneImageUtil getImageUtil() {
		CezanneLookAndFeel laf = lookAndFeel != null ? lookAndFeel : CezanneUtil.getCezanneLookAndFeel(null);
		return laf != null ? laf.getImageUtil() : null;
	}

	protected float factor(int axis) {
		if (axis == 2) {
			// A NaN factor reads the global factor of the owning look and feel at each call.
			return Float.isNaN(scaleY) ? getGlobalScale(lookAndFeel, 2) : scaleY;
		}
		return Float.isNaN(scaleX) ? getGlobalScale(lookAndFeel, 1) : scaleX;
	}

	/**
	 * The factor of this scaling; the argument names the purpose of the request and is not used yet.
	 */
	public float getCumulatedScale(int purpose) {
		// The horizontal factor only.
		return factor(1);
	}

	public float getScaleFactor() {
		return factor(1);
	}

	public boolean isIdentity() {
		// Exact float comparison: 0.9999f is not the identity.
		return factor(1) == 1f && factor(2) == 1f;
	}

	public boolean isEnabled() {
		return !isIdentity();
	}

	/** Whether the given scale factor leaves sizes unchanged. */
	public boolean isIdentity(float scale) {
		return scale == 1f;
	}

	/** Same as {@link #isFeatureEnabled(int)}. */
	public boolean isEnabled(int feature) {
		return isFeatureEnabled(feature);
	}

	public boolean isFeatureEnabled(int feature) {
		// True if any bit of the mask is enabled.
		return (features & feature) != 0;
	}

	public int scaleValue(int value, int axis) {
		// Every axis other than 2 uses the horizontal factor. Math.round rounds halves up: 3 ×
		// 1.25 = 3.75 gives 4, 5 × 1.5 = 7.5 gives 8.
		return Math.round(value * factor(axis == 2 ? 2 : 1));
	}

	public Dimension scaleDimension(Dimension d) {
		// Always a new Dimension; d must not be null.
		return new Dimension(scaleValue(d.width, 1), scaleValue(d.height, 2));
	}

	/**
	 * Scales the insets; in place unless <code>copy</code> is set.
	 */
	public Insets scaleInsets(Insets insets, int axis, boolean copy) {
		// Axis 1 scales all four sides horizontally and axis 2 all vertically. Axis 0 scales top
		// and bottom vertically, left and right horizontally. Each side is read before it is
		// written, so scaling in place gives the same values as a copy.
		Insets r = copy ? (Insets) insets.clone() : insets;
		r.top = scaleValue(insets.top, axis == 1 ? 1 : 2);
		r.bottom = scaleValue(insets.bottom, axis == 1 ? 1 : 2);
		r.left = scaleValue(insets.left, axis == 2 ? 2 : 1);
		r.right = scaleValue(insets.right, axis == 2 ? 2 : 1);
		return r;
	}

	public Insets scale(Insets insets, boolean copy) {
		return insets == null ? null : scaleInsets(insets, 0, copy);
	}

	public Insets scale(Insets insets, int axis, boolean copy) {
		return insets == null ? null : scaleInsets(insets, axis, copy);
	}

	/**
	 * Scales the size; in place unless <code>copy</code> is set.
	 */
	public Dimension scaleSize(Dimension size, int axis, boolean copy) {
		if (size == null) {
			return null;
		}
		Dimension r = copy ? new Dimension(size) : size;
		int width = scaleValue(size.width, axis == 2 ? 2 : 1);
		int height = scaleValue(size.height, axis == 1 ? 1 : 2);
		r.width = width;
		r.height = height;
		return r;
	}

	/** Same as {@link #scaleValue(int, int)}. */
	public int scale(int value, int axis) {
		return scaleValue(value, axis);
	}

	/** Same as {@link #scaleSize(Dimension, int, boolean)}. */
	public Dimension scaleDimension(Dimension d, int axis, boolean copy) {
		return scaleSize(d, axis, copy);
	}
}
