/*
 * Paints and sizes JProgressBar components by layering a styling context and a dedicated painter
 * on top of BasicProgressBarUI. installUI builds the context and painter before the basic UI
 * installs defaults and listeners, and uninstallUI tears them down after. Swing's update and paint
 * go through the refreshed context, which calls back into paint(context, g); that computes the
 * filled rectangle, hands it to the painter and then draws the progress string. Style-related
 * property changes re-run the context's style update and refresh the painter. The static
 * CezannePanelUI.enabled flag switches the fill geometry and the preferred and minimum sizes to an
 * alternate layout.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesProgressBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Ui for progress bars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneProgressBarUI extends BasicProgressBarUI implements CezanneUI<JProgressBar>, CezannePropertiesProgressBar,
		PropertyChangeListener {
	/**
	 * Created in installUI and disposed and nulled in uninstallUI; nearly every method
	 * dereferences it, so they need the UI to be installed.
	 */
	protected CezanneContext<JProgressBar> context;

	/**
	 * Receives new bounds before each paint and an advance call on each animation step.
	 */
	protected ProgressBarPainter painter;

	/**
	 * Scratch rectangle that is reused as the result argument of getFillBounds and
	 * getContentBounds across paints; each call overwrites its contents.
	 */
	protected Rectangle bounds;

	/**
	 * Cached from the style in installStyle; the getPreferredInner methods return copies, so
	 * callers cannot alter this instance.
	 */
	protected Dimension preferredInner;

	protected boolean clipEnabled;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneProgressBarUI();
	}

	@Override
	public void installUI(JComponent c) {
		// Context and painter must exist before super.installUI, because it calls installDefaults
		// and installListeners, which use the context.
		this.context = CezanneUtil.createContext(this, (JProgressBar) c);
		this.painter = this.createPainter();

		super.installUI(c);

		this.painter.install();
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Runs super first so uninstallDefaults and uninstallListeners still find a live context,
		// which is only disposed afterwards.
		super.uninstallUI(c);

		this.painter.uninstall();
		this.painter = null;

		this.context.dispose();
		this.context = null;
	}

	@Override
	protected void installDefaults() {
		// Replaces the basic UI's default installation completely; colours, fonts and sizes come
		// from the context's style.
		this.context.updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		this.getContext().releaseStyle();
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
	public void installStyle(CezanneContext<JProgressBar> context, boolean significantChanges) {
		// Forces the basic UI to a continuous bar. The cell snapping in getFillLength reads the
		// cellLength style property instead of this value.
		this.setCellLength(1);
		this.setCellSpacing(0);

		this.preferredInner = preferredInnerSize.get(context);
		this.clipEnabled = clipEnabledSetting.get(context);
	}

	@Override
	@UnclarifiedRequirement
	public JProgressBar getJComponent() {
		// TODO is this superfluous?
		return this.context.getComponent();
	}

	@Override
	public CezanneContext<JProgressBar> getContext() {
		return this.context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		if (this.getJComponent().getOrientation() == SwingConstants.HORIZONTAL) {
			return CezanneDirection.HORIZONTAL;
		} else {
			return CezanneDirection.VERTICAL;
		}
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Both entry points refresh the context first and differ only in the first flag passed to
		// its paint.
		this.getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		this.getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JProgressBar> context, Graphics g) {
		this.paintBar(context, g);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only style-related events restyle; the painter is refreshed after the style update so it
		// sees the new values.
		if (CezanneUtil.isStyleProperty(event)) {
			this.context.updateStyle();
			this.painter.refresh();
		}
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return this.getContext().contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	protected ProgressBarPainter createPainter() {
		return new ProgressBarPainter(this);
	}

	@Override
	protected int getBoxLength(int availableLength, int otherDimension) {
		// Length of the indeterminate box is one sixth of the available length, rounded: 200
		// pixels gives 33.33, so 33.
		return (int) Math.round(availableLength / 6.0);
	}

	protected void paintBar(CezanneContext<JProgressBar> context, Graphics graphics) {
		// With clipping, the fill rectangle becomes the clip while the painter is given the full
		// content bounds. The whole track is painted, but only the filled part shows. The old clip
		// is then restored.
		if (this.clipEnabled) {
			this.bounds = this.getFillBounds(context, this.bounds);
			Shape oldClip = graphics.getClip();
			graphics.clipRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
			this.bounds = this.getContentBounds(context, this.bounds);
			this.painter.setBounds(this.bounds);
			this.painter.paint(graphics);
			graphics.setClip(oldClip);
			// With the panel flag set, the painter paints a second time, unclipped, at the fill
			// bounds.
			if (CezannePanelUI.enabled) {
				this.bounds = this.getFillBounds(context, this.bounds);
				this.painter.setBounds(this.bounds);
				this.painter.paint(graphics);
			}
		} else {
			this.bounds = this.getFillBounds(context, this.bounds);
			this.painter.setBounds(this.bounds);
			this.painter.paint(graphics);
		}

		JProgressBar progressBar = context.getComponent();
		// Text is drawn only for determinate bars.
		if (progressBar.isStringPainted() && !progressBar.isIndeterminate()) {
			this.paintString(context, graphics, progressBar.getString());
		}
	}

	protected Rectangle getFillBounds(CezanneContext<JProgressBar> context, Rectangle result) {
		boolean panelUiEnabled = CezannePanelUI.enabled;

		JProgressBar progressBar = context.getComponent();
		// Indeterminate bars use the basic UI's animated box instead of a percentage fill.
		if (progressBar.isIndeterminate()) {
			return this.getBox(result);
		} else {
			double percentToPaint = progressBar.getPercentComplete();
			// At 0 percent the result is an empty rectangle, created if none was passed. Without
			// the panel flag it returns at once; with it, the full geometry below is still
			// computed.
			if (percentToPaint == 0) {
				if (result == null) {
					result = new Rectangle();
					if (!panelUiEnabled) {
						return result;
					}
				}
				result.setBounds(0, 0, 0, 0);
				if (!panelUiEnabled) {
					return result;
				}
			}

			int fillLength;
			result = this.getContentBounds(context, result);

			if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
				fillLength = this.getFillLength(context, percentToPaint, result.width);
				// Right-to-left bars fill from the right edge: width 100 with fill 30 moves x by
				// 70.
				if (!CezanneUtil.isLeftToRight(progressBar)) {
					result.x += result.width - fillLength;
				}
				result.width = fillLength;

				// With the panel flag, a horizontal bar also fills vertically, growing upward from
				// the bottom.
				if (panelUiEnabled) {
					fillLength = this.getFillLength(context, percentToPaint, result.height);
					result.y += result.height - fillLength;
					result.height = fillLength;
				}
			} else {
				fillLength = this.getFillLength(context, percentToPaint, result.height);
				// Vertical fill grows from the bottom: height 100 at 40 percent gives fill 40, so
				// y moves down by 60.
				result.y += result.height - fillLength;
				result.height = fillLength;
			}

			if (panelUiEnabled) {
				return this.getBox(result);
			}
		}

		return result;
	}

	protected int getFillLength(CezanneContext<JProgressBar> context, double percentToPaint, int availableLength) {
		// Example: 0.37 of 200 rounds to 74. With cellLength 10, the integer division gives 7,
		// times 10 is 70, capped at 200, so the result is 70.
		int fillLength = (int) Math.round(percentToPaint * availableLength);

		// adjust fillLength to match with cell length:
		// values other than 1 cause the progress bar to display its
		// cells
		int cellLength = CezannePropertiesProgressBar.cellLength.get(context);
		if (cellLength != 1) {
			fillLength = Math.min(Math.round(fillLength / cellLength) * cellLength, availableLength);
		}
		return fillLength;
	}

	protected Rectangle getContentBounds(CezanneContext<JProgressBar> context, Rectangle result) {
		JProgressBar progressBar = context.getComponent();

		if (result == null) {
			result = new Rectangle();
		}

		// Starts from the component's full size at the origin, then subtracts its insets.
		result.y = 0;
		result.x = 0;
		result.width = progressBar.getWidth();
		result.height = progressBar.getHeight();

		CezanneUtil.removeInsets(result, progressBar.getInsets());

		return result;
	}

	protected void paintString(CezanneContext<JProgressBar> context, Graphics g, String msg) {
		JProgressBar progressBar = context.getComponent();

		if (!progressBar.isStringPainted()) {
			return;
		}

		boolean horizontal = progressBar.getOrientation() == SwingConstants.HORIZONTAL;

		// This local rectangle is new for each call and leaves the shared bounds field untouched.
		Rectangle bounds = new Rectangle(progressBar.getSize());

		// ui-controlled insets (--> styleable padding)
		CezanneUtil.removeInsets(bounds, progressBar.getInsets());

		// margins --> padding
		CezanneUtil.removeInsets(bounds, padding.get(context));

		// get the font to be used:
		FontMetrics metrics = context.getFontMetrics();

		int strHeight = metrics.getAscent() + metrics.getDescent();
		int strWidth = context.getTextRenderer().measureText(progressBar, metrics, progressBar.getString());

		Dimension needed = new Dimension();
		// Vertical text is rotated, so the string's width and height swap roles in the space it
		// needs.
		needed.width = horizontal ? strWidth : strHeight;
		needed.height = horizontal ? strHeight : strWidth;

		// Text that does not fit inside the insets and padding is skipped entirely rather than
		// clipped.
		if (bounds.height < needed.height || bounds.width < needed.width) {
			return;
		}

		// center text
		int x = bounds.x + (bounds.width - needed.width) / 2;
		// Centring example: width 100 with 40 needed puts x at bounds.x plus 30.
		int y = bounds.y + (bounds.height - needed.height) / 2;

		Font font = context.getFont();

		// rotate font, if needed:
		if (!horizontal) {
			font = font.deriveFont(CezanneUtil.VERTICAL_TEXT_TRANSFORM);
		}

		g.setFont(font);
		g.setColor(context.getColor(ColorUsage.FOREGROUND));

		context.getTextRenderer().paintText(context, g, msg, x, y, -1);
	}

	@Override
	protected void incrementAnimationIndex() {
		super.incrementAnimationIndex();
		// Keeps the painter in step with each frame of the basic UI's indeterminate animation.
		this.painter.advance();
	}

	@Override
	protected Dimension getPreferredInnerHorizontal() {
		return new Dimension(this.preferredInner);
	}

	@Override
	protected Dimension getPreferredInnerVertical() {
		return new Dimension(this.preferredInner);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Preferred size is the cached inner size plus the insets, raised per axis to at least the
		// minimum size.
		boolean panelUiEnabled = CezannePanelUI.enabled;

		JProgressBar progressBar = this.getJComponent();
		Dimension dimension;

		if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
			dimension = new Dimension(this.getPreferredInnerHorizontal());
			if (panelUiEnabled) {
				dimension = new Dimension(this.getPreferredInnerVertical());
			}
		} else {
			dimension = new Dimension(this.getPreferredInnerVertical());
		}

		CezanneUtil.addInsets(dimension, progressBar.getInsets());

		Dimension minimumSize = this.getMinimumSize(c);
		dimension.width = Math.max(dimension.width, minimumSize.width);
		dimension.height = Math.max(dimension.height, minimumSize.height);

		return dimension;
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		boolean panelUiEnabled = CezannePanelUI.enabled;

		JProgressBar progressBar = this.getJComponent();
		boolean horizontal = progressBar.getOrientation() == SwingConstants.HORIZONTAL;

		Dimension dimension;
		if (horizontal) {
			// The minimum is 10 pixels along the bar and 0 across it. With the panel flag, a
			// horizontal bar also uses 0 by 10.
			dimension = new Dimension(10, 0);
			if (panelUiEnabled) {
				dimension = new Dimension(0, 10);
			}
		} else {
			dimension = new Dimension(0, 10);
		}

		// A painted string enlarges the minimum to fit the text, for example 50 by 14 for a
		// horizontal bar. Padding is added only in this case, while insets are always added.
		if (progressBar.isStringPainted()) {
			String s = progressBar.getString();
			FontMetrics metrics = progressBar.getFontMetrics(progressBar.getFont());
			int stringwidth = CezanneSunInternals.get().stringWidth(progressBar, metrics, s);
			int stringheight = metrics.getAscent() + metrics.getDescent();
			if (horizontal) {
				dimension.width = Math.max(dimension.width, stringwidth);
				dimension.height = Math.max(dimension.height, stringheight);
				if (panelUiEnabled) {
					dimension.width = Math.max(dimension.width, stringheight);
					dimension.height = Math.max(dimension.height, stringwidth);
				}
			} else {
				// vertical text is rotated
				dimension.width = Math.max(dimension.width, stringheight);
				dimension.height = Math.max(dimension.height, stringwidth);
			}

			CezanneUtil.addInsets(dimension, CezannePropertiesProgressBar.padding.get(this.getContext()));
		}

		CezanneUtil.addInsets(dimension, progressBar.getInsets());

		return dimension;
	}
}
