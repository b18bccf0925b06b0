package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneTitledBorder;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.config.quality.QualityLevel;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Class that handles scaling of borders.
 * 
 * The following borders will be replaced by scaling versions:
 * <ul>
 * <li>{@link javax.swing.border.TitledBorder TitledBorder} by an instance of
 * {@link de.gardarix.cezanne.CezanneTitledBorder
 * CezanneTitledBorder}.</li>
 * <li>{@link javax.swing.border.CompoundBorder CompoundBorder}s whose inside or
 * outside border (or both) are replaced, by a
 * {@link de.gardarix.cezanne.scaling.border.ScaledCompoundBorder
 * ScaledCompoundBorder}</li>
 * <li>if border scaling is configured, borders whose class is exactly
 * {@link javax.swing.border.LineBorder LineBorder},
 * {@link javax.swing.border.BevelBorder BevelBorder},
 * {@link javax.swing.border.SoftBevelBorder SoftBevelBorder},
 * {@link javax.swing.border.EtchedBorder EtchedBorder},
 * {@link javax.swing.border.EmptyBorder EmptyBorder} or
 * {@link javax.swing.border.MatteBorder MatteBorder} by their scaling
 * counterparts, borders accepted by
 * {@link de.gardarix.cezanne.scaling.border.StrokedBorder#isScalable(Class)
 * StrokedBorder#isScalable} by a
 * {@link de.gardarix.cezanne.scaling.border.StrokedBorder StrokedBorder}
 * and all other borders by a
 * {@link de.gardarix.cezanne.scaling.border.ScaledBorder ScaledBorder}</li>
 * </ul>
 * 
 * <p>
 * Borders implementing
 * {@link de.gardarix.cezanne.scaling.border.ScalingBorder ScalingBorder}
 * are left as they are.
 * </p>
 * <p>
 * A replaced border can be restored by calling
 * {@link de.gardarix.cezanne.scaling.border.WrappedBorder#getWrappedBorder()
 * WrappedBorder#getWrappedBorder} on its replacement.
 * </p>
 */
@CodeGroup("cezanne-core")
public class BorderScaler {
	/**
	 * Whether border scaling is active; set by {@link #activate} and
	 * {@link #deactivate}.
	 */
	protected boolean enabled;

	/**
	 * Enables border scaling.
	 * 
	 * @param lookAndFeel
	 *            The default {@link de.gardarix.cezanne.CezanneLookAndFeel
	 *            CezanneLookAndFeel} instance
	 */
	public void activate(CezanneLookAndFeel lookAndFeel) {
		enabled = true;
	}

	public void deactivate(CezanneLookAndFeel lookAndFeel) {
		enabled = false;
	}

	public void updateBorder(CezanneContext<?> ctx) {
		applyScaling(ctx);
	}

	public void resetBorder(CezanneContext<?> ctx) {
		restoreBorder(ctx);
	}

	/**
	 * Replaces the border of the context component by a scaled version of this
	 * border if border scaling is active and the border needs to be replaced.
	 * 
	 * @param ctx
	 *            A {@link de.gardarix.cezanne.CezanneContext
	 *            CezanneContext}; nothing happens for <code>null</code>
	 */
	public void applyScaling(CezanneContext<?> ctx) {
		if (!enabled) {
			return;
		}
		JComponent comp = getContextComponent(ctx);
		if (comp == null) {
			return;
		}
		Border newBorder = comp.getBorder();
		if (newBorder != null) {
			Border scaledBorder = scaleBorder(ctx, newBorder);
			if (scaledBorder != newBorder) {
				comp.setBorder(scaledBorder);
			}
		}
	}

	protected void restoreBorder(CezanneContext<?> ctx) {
		JComponent comp = getContextComponent(ctx);
		if (comp == null) {
			return;
		}
		Border border = comp.getBorder();
		if (border instanceof WrappedBorder) {
			Border inner = ((WrappedBorder) border).getWrappedBorder();
			if (inner != null) {
				comp.setBorder(inner);
			}
		}
	}

	protected JComponent getContextComponent(CezanneContext<?> ctx) {
		if (ctx == null) {
			return null;
		}
		return ctx.getComponent();
	}

	protected Border scaleBorder(CezanneContext<?> ctx, Border border) {
		if (border == null || border instanceof ScalingBorder) {
			return border;
		}
		if (ctx == null) {
			return border;
		}
		CezanneConfig config = ctx.getConfig();
		// borders stay unchanged unless border scaling is on or the quality is at least medium
		if (!config.getBorderScaling().isValue() &&
				!config.getQualityLevel().isAtLeast(QualityLevel.Medium)) {
			return border;
		}
		Class<? extends Border> borderClass = border.getClass();
		if (borderClass == CompoundBorder.class) {
			CompoundBorder compoundBorder = (CompoundBorder) border;
			Border outside = scaleBorder(ctx, compoundBorder.getOutsideBorder());
			Border inside = scaleBorder(ctx, compoundBorder.getInsideBorder());
			return outside == compoundBorder.getOutsideBorder() && inside == compoundBorder.getInsideBorder()
					? border : new ScaledCompoundBorder(compoundBorder, outside, inside);
		} else if (borderClass == TitledBorder.class) {
			return new CezanneTitledBorder((TitledBorder) border, ctx);
		} else if (!config.getBorderScaling().isValue()) {
			return border;
		} else if (borderClass == LineBorder.class) {
			return new ScaledLineBorder((LineBorder) border);
		} else if (borderClass == BevelBorder.class) {
			return new ScaledBevelBorder((BevelBorder) border);
		} else if (borderClass == SoftBevelBorder.class) {
			return new ScalingSoftBevelBorder((SoftBevelBorder) border);
		} else if (borderClass == EtchedBorder.class) {
			return new ScaledEtchedBorder((EtchedBorder) border);
		} else if (borderClass == EmptyBorder.class) {
			return new ScaledEmptyBorder((EmptyBorder) border);
		} else if (borderClass == MatteBorder.class) {
			return new ScalingMatteBorder((MatteBorder) border);
		} else if (StrokedBorder.isScalable(borderClass)) {
			return new StrokedBorder(border);
		} else {
			return new ScaledBorder(border);
		}
	}
}
