/*
 * Keeps a scroll pane's viewport border in step with the component it shows. install attaches the
 * view observer and runs viewChanged once; uninstall detaches it. viewChanged is the common entry
 * point: it repaints for some property names and may stop there. It passes a non-opaque
 * JFileChooser view's transparency on to the scroll pane and viewport, and it leaves a border set
 * by the application alone. Otherwise computeViewportBorder builds a lookup key from the view type
 * and its state, fetches a Border from the viewport's Cezanne context and wraps it in
 * ColoredViewportBorder, and applyViewportBorder installs it only when it differs from the current
 * one.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ui.CezanneScrollPaneUI;
import de.gardarix.cezanne.swing.CezanneViewportBorder;
import de.gardarix.cezanne.ui.CezanneViewportUI;
import de.gardarix.cezanne.swing.scrollpane.CezanneScrollPaneService;
import de.gardarix.cezanne.swing.scrollpane.CezanneScrollPaneViewObserver;
import de.gardarix.cezanne.util.CezanneCoreServoyUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.ViewportUI;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class DefaultScrollPaneService extends CezanneScrollPaneService {

	private static final long serialVersionUID = 1L;

	// encoded string constants, decoded once at class initialization
	private static final String[] TEXTS = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * A single static instance shared by every service: a 1-pixel line border in color 0x808080,
	 * wrapped in a CezanneViewportBorder.
	 */
	protected static final Border defaultBorder = new CezanneViewportBorder(
			new BorderUIResource.LineBorderUIResource(new Color(0x808080), 1));

	/**
	 * One observer per service instance, created with this service as its target; install and
	 * uninstall attach it to and detach it from the scroll pane.
	 */
	protected CezanneScrollPaneViewObserver viewObserver = new CezanneScrollPaneViewObserver(this);

	/**
	 * XORs each character with one of five fixed keys chosen by its position modulo 5, so
	 * positions 0, 5 and 10 share a key. Applying it twice restores the input. The result is
	 * interned.
	 */
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 84;
				break;
			case 1:
				chars[i] ^= 95;
				break;
			case 2:
				chars[i] ^= 47;
				break;
			case 3:
				chars[i] ^= 49;
				break;
			default:
				chars[i] ^= 10;
				break;
			}
		}
		return new String(chars).intern();
	}

	@Override
	public void install(final CezanneScrollPaneUI ui) {
		// Attached before the initial sync so that view changes after this point reach the
		// service.
		viewObserver.attachTo(ui.getJComponent());

		// A null property matches none of the names in needsRepaint, because equals(null) is
		// false, so the first call always goes straight to the full border computation.
		viewChanged(ui.getJComponent(), null);
	}

	@Override
	public void uninstall(final CezanneScrollPaneUI ui) {
		// Only detaches; any viewport border already installed stays on the scroll pane.
		viewObserver.detachFrom(ui.getJComponent());
	}

	@Override
	public void viewChanged(final JScrollPane scrollPane, final String property) {
		if (scrollPane == null) {
			return;
		}

		// Every name tested in isSpecialView also appears here, so the early return below always
		// follows a repaint.
		if (needsRepaint(property)) {
			scrollPane.repaint();
			if (isSpecialView(property)) {
				return;
			}
		}

		// view stays null when there is no viewport or the viewport is empty, and
		// computeViewportBorder then returns null.
		Component view = null;
		final JViewport viewport = scrollPane.getViewport();
		if (viewport != null) {
			view = viewport.getView();
		}

		// a non-opaque JFileChooser view makes the scroll pane and its viewport non-opaque as well
		if (view instanceof JFileChooser && !view.isOpaque()) {
			// LookAndFeel.installProperty does not override a value the developer has set
			// explicitly on the scroll pane.
			LookAndFeel.installProperty(scrollPane, TEXTS[2], Boolean.FALSE);
			if (viewport != null) {
				viewport.setOpaque(false);
			}
		}

		// do not overwrite custom set border
		final Border viewportBorder = scrollPane.getViewportBorder();
		// A null border counts as replaceable; only a non-UIResource border, which the application
		// set itself, stops the update.
		if (viewportBorder != null && !(viewportBorder instanceof UIResource)) {
			return;
		}

		applyViewportBorder(scrollPane, computeViewportBorder(scrollPane, viewport, view));
	}

	protected boolean isSpecialView(final String property) {
		return TEXTS[0].equals(property)
				|| TEXTS[4].equals(property)
				|| TEXTS[5].equals(property)
				|| TEXTS[2].equals(property);
	}

	protected boolean needsRepaint(final String property) {
		return TEXTS[0].equals(property)
				|| TEXTS[4].equals(property)
				|| TEXTS[3].equals(property)
				|| TEXTS[6].equals(property)
				|| TEXTS[1].equals(property)
				|| TEXTS[5].equals(property)
				|| TEXTS[2].equals(property);
	}

	/**
	 * Returns null when the viewport is not painted by a CezanneViewportUI or has no context, and
	 * otherwise returns the refreshed context. The viewport must be non-null; viewChanged
	 * guarantees this, since a non-null view came from it.
	 */
	protected CezanneContext<JViewport> getViewportContext(final JViewport viewport) {
		final ViewportUI vpUI = viewport.getUI();
		if (vpUI instanceof CezanneViewportUI == false) {
			return null;
		}

		final CezanneContext<JViewport> context = CezanneUtil.getContext(viewport);
		return context == null ? null : context.refresh();
	}

	/**
	 * ColoredViewportBorder implements equals, so a freshly built wrapper equal to the current one
	 * causes neither a reset nor a repaint. When the border does change, only the viewport border
	 * area is repainted.
	 */
	protected void applyViewportBorder(final JScrollPane scrollPane, final Border vpBorder) {
		if (CezanneUtil.equals(scrollPane.getViewportBorder(), vpBorder)) {
			return;
		}

		scrollPane.setViewportBorder(vpBorder);
		scrollPane.repaint(scrollPane.getViewportBorderBounds());
	}

	/**
	 * The lookup key is TEXTS[9] followed by a state prefix and a type suffix. For example, an
	 * enabled JTable that does not own focus gives TEXTS[9] + TEXTS[12] + TEXTS[15]. The method
	 * returns null when there is no view, no context or no entry for the key.
	 */
	protected Border computeViewportBorder(final JScrollPane scrollPane, final JViewport viewport, Component view) {
		String controlSuffix = TEXTS[8];

		if (view == null) {
			return null;
		}

		if (view instanceof JComponent) {
			// A list view gets a zero-inset empty border instead of a looked-up one.
			if (CezanneCoreServoyUtil.isListView((JComponent) view)) {
				return new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0);
			}
		}

		// The type checks run in this order; a view of any other type keeps the TEXTS[8] suffix.
		if (view instanceof JTextComponent || view instanceof JLabel) {
			controlSuffix = TEXTS[11];
		} else if (view instanceof JTable) {
			controlSuffix = TEXTS[15];
		} else if (view instanceof JList) {
			// A JList backed by a ComboBoxModel gets no viewport border.
			if (((JList) view).getModel() instanceof ComboBoxModel) {
				return null;
			}
			controlSuffix = TEXTS[7];
		} else if (view instanceof JTree) {
			controlSuffix = TEXTS[10];
		}

		// A disabled view takes the disabled prefix even if it owns focus.
		if (!view.isEnabled()) {
			controlSuffix = TEXTS[14] + controlSuffix;
		} else if (view.isFocusOwner()) {
			controlSuffix = TEXTS[13] + controlSuffix;
		} else {
			controlSuffix = TEXTS[12] + controlSuffix;
		}

		final String key = TEXTS[9] + controlSuffix;
		final CezanneContext<JViewport> ctx = getViewportContext(viewport);
		if (ctx == null) {
			return null;
		}

		final Border border = (Border) ctx.get(key);
		if (border == null) {
			return null;
		}

		// Wrapped without extra insets, so only the looked-up border's own insets apply.
		return new ColoredViewportBorder(border);
	}

	/**
	 * Border wrapper that fills its insets with the background color of the scroll pane content when painted.
	 */
	protected static class ColoredViewportBorder extends CezanneViewportBorder {

		/**
		 * Extra insets combined with the wrapped border's insets through CezanneUtil.addInsets;
		 * the one-argument constructor leaves this null.
		 */
		protected Insets insets;

		public ColoredViewportBorder(final Border border) {
			this(border, null);
		}

		public ColoredViewportBorder(final Border border, final Insets insets) {
			super(border);
			this.insets = insets;
		}

		@Override
		public Insets getBorderInsets(final Component c) {
			Insets insets = super.getBorderInsets(c);
			CezanneUtil.addInsets(insets, this.insets);
			return insets;
		}

		@Override
		public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
			// The background is filled first so that the wrapped border is drawn over it.
			paintBackground(c, g, x, y, width, height);
			super.paintBorder(c, g, x, y, width, height);
		}

		protected void paintBackground(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
			if (!(c instanceof JScrollPane)) {
				return;
			}

			Color borderColor = getBackgroundColor((JScrollPane) c);
			if (borderColor == null) {
				return;
			}

			// Four rectangles cover the inset frame without overlapping corners. For example, with
			// width 100, height 50 and all insets 2, the fills are (x,y,100,2), (x,y+48,100,2),
			// (x,y+2,2,46) and (x+98,y+2,2,46).
			Insets border = getBorderInsets(c);
			g.setColor(borderColor);
			g.fillRect(x, y, width, border.top);
			g.fillRect(x, y + height - border.bottom, width, border.bottom);
			g.fillRect(x, y + border.top, border.left, height - border.top - border.bottom);
			g.fillRect(x + width - border.right, y + border.top, border.right, height - border.top - border.bottom);
		}

		/**
		 * Takes the first opaque one of view, viewport and scroll pane, and returns null when none
		 * is opaque. For a JComponent with a CezanneUI, the context's background color is used in
		 * place of getBackground.
		 */
		protected Color getBackgroundColor(final JScrollPane c) {
			Component backgroundComponent = null;
			JViewport viewport = c.getViewport();
			if (viewport != null) {
				Component view = viewport.getView();
				if (view != null && view.isOpaque()) {
					backgroundComponent = view;
				} else if (viewport.isOpaque()) {
					backgroundComponent = viewport;
				}
			}

			if (backgroundComponent == null && c.isOpaque()) {
				backgroundComponent = c;
			}

			if (backgroundComponent == null) {
				return null;
			}

			if (backgroundComponent instanceof JComponent) {
				// prefer the background color from the Cezanne context
				CezanneUI cui = CezanneUtil.getCezanneUI((JComponent) backgroundComponent);
				if (cui != null) {
					return cui.getContext().refresh().getColor(ColorUsage.BACKGROUND);
				}
			}

			return backgroundComponent.getBackground();
		}

		@Override
		public int hashCode() {
			// Class and insets are mixed in, matching equals, so equal wrappers hash alike.
			int result = super.hashCode();
			result = HashCodeUtil.hash(result, getClass());
			result = HashCodeUtil.hash(result, this.insets);
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			if (!super.equals(obj)) {
				return false;
			}

			final ColoredViewportBorder other = (ColoredViewportBorder) obj;
			if (!CezanneUtil.equals(this.insets, other.insets)) {
				return false;
			}

			return true;
		}
	}
}
