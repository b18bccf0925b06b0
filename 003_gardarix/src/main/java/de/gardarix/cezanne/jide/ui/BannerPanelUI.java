/*
 * Styles a JIDE BannerPanel as a Cezanne panel and adds a second style binding for the PANEL
 * region, marked selected, whose context paints the banner background. installUI creates that
 * binding and registers a one-shot listener. When the title label's parent is added to the panel,
 * the listener detaches and calls updateBannerLabels, which sets the fonts and names of the
 * labels. paint fills the area from the top of one BorderLayout child down to the panel's bottom
 * edge. The lookup names are built once, at class initialization.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.dialog.BannerPanel;

import de.gardarix.cezanne.BaseRegionUI;
import de.gardarix.cezanne.CezanneComponentRegion;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

/**
 * CezanneUI delegate for the <a href="http://www.jidesoft.com/">
 * JideSoft</a> <b>BannerPanel</b>. This delegate supports
 * <b>Cezanne</b> styling building on top of {@link CezannePanelUI}.
 * 
 */
@CodeGroup("cezanne-jide-common")
public class BannerPanelUI extends CezannePanelUI implements BaseRegionUI<JPanel> {
	// lookup names are stored encoded and decoded on class initialization
	@SuppressWarnings("nls")
	private static final String[] lookupNames = {
		decodeName(""), 
		decodeName(""), 
		decodeName(""), 
		decodeName(""), 
		decodeName(""), 
		decodeName("")
	};

	/**
	 * Plain, size 8, with its family taken from lookup entry 5; it is used when a label has no
	 * Cezanne context. As a FontUIResource, it is marked as a UI-supplied value.
	 */
	protected static final Font defaultTitleFont = new FontUIResource(lookupNames[5], Font.PLAIN, 8);

	/**
	 * Created in installUI and cleared in uninstallUI; paintBackground draws with this binding's
	 * context, not the delegate's own context.
	 */
	protected CezanneComponentRegion<BannerPanelUI, JPanel> styleBinding;

	/**
	 * XORs each character with one of five keys, picked by its index modulo 5, so index 7 uses the
	 * key at position 2. Applying it twice gives back the input, and interning makes equal names
	 * share one instance.
	 */
	private static String decodeName(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 5;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getRegionName() {
		return lookupNames[4];
	}

	protected BannerPanel getBannerPanel() {
		// Casts without a check, so a component that is not a BannerPanel throws
		// ClassCastException.
		return (BannerPanel) getJComponent();
	}

	@Override
	public String getClientPropertiesTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Rectangle getRegionBounds() {
		// Starts at the origin and covers the whole component in its own coordinates.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return context.getColor(usage, false);
	}

	@Override
	public void installUI(JComponent component) {
		super.installUI(component);
		// The returned listener is not kept; it unregisters itself when its events fire.
		BannerPanelListener.install(this);

		styleBinding = new CezanneComponentRegion<>(this, CezanneSwingRegions.PANEL);
		styleBinding.setStyleName(lookupNames[1]);

		// The binding context is marked selected before install() is called on the binding.
		styleBinding.getContext().setSelected(true);
		styleBinding.install();
	}

	/**
	 * Handles the title and subtitle labels the same way and skips either one when it is null.
	 * Each gets the default font of its own Cezanne context, or defaultTitleFont when it has none,
	 * and a fixed name from the lookup table; only the subtitle loses its border.
	 */
	protected void updateBannerLabels() {
		CezanneContext<?> context;
		BannerPanel p = getBannerPanel();

		// update labels
		JComponent c = p.getTitleLabel();
		if (c != null) {
			context = CezanneUtil.getContext(c);
			p.setTitleFont(context == null ? defaultTitleFont : context.getDefaultFont());
			c.setName(lookupNames[2]);
		}
		c = p.getSubtitleLabel();
		if (c != null) {
			context = CezanneUtil.getContext(c);
			p.setSubTitleFont(context == null ? defaultTitleFont : context.getDefaultFont());
			c.setBorder(null);
			c.setName(lookupNames[3]);
		}
	}

	@Override
	public void uninstallUI(JComponent component) {
		// The binding is released before the superclass uninstall, and the field is cleared so the
		// next installUI builds a new binding.
		styleBinding.uninstall();
		styleBinding = null;
		super.uninstallUI(component);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only style changes for this delegate's context restyle the delegate and the binding
		// together.
		if (CezanneUtil.isStyleChange(evt, context)) {
			updateStyle();
			styleBinding.updateStyle();
		}
	}

	/**
	 * Paints the banner background from the top of the looked up layout
	 * component down to the bottom of the panel.
	 * 
	 * @param context
	 *        The {@link CezanneContext} of the region to paint
	 * @param graphics
	 *        The graphics canvas to paint to
	 */
	@Override
	public void paint(CezanneContext<JPanel> context, Graphics graphics) {
		BorderLayout bl;
		// Nothing is painted unless the panel uses a BorderLayout.
		if (!(getJComponent().getLayout() instanceof BorderLayout))
			return;
		bl = (BorderLayout) getJComponent().getLayout();
		Component c = bl.getLayoutComponent(getJComponent(), lookupNames[0]);
		if (c != null) {
			JComponent p = getJComponent();
			// A panel 60 high whose child sits at y=20 gets the bounds (0, 20, width, 40).
			Rectangle bounds = new Rectangle(0, c.getY(), p.getWidth(), p.getHeight() - c.getY());
			paintBackground(context, graphics, bounds);
		}
	}

	/**
	 * Paints the background and layers of the style binding within the given
	 * bounds.
	 * <p>
	 * <b>NOTE!</b> Only {@link PaintLayer#BACKGROUND},
	 * {@link PaintLayer#FOREGROUND} and {@link PaintLayer#BORDER} are currently
	 * considered!
	 * 
	 * @param context
	 *        The {@link CezanneContext} of the region to paint
	 * @param graphics
	 *        The graphics canvas to paint to
	 * @param bounds
	 *        The area to paint
	 */
	protected void paintBackground(CezanneContext<JPanel> context, Graphics graphics, Rectangle bounds) {
		// use style binding context!
		CezanneContext<JPanel> ctx = styleBinding.getContext().refresh();
		// The fill depends on opacity, but all three layers are always painted, and the border is
		// painted last so it ends up on top.
		if (ctx.isOpaque())
			ctx.paintBackgroundBounds(graphics, bounds.x, bounds.y, bounds.width, bounds.height);
		ctx.paintLayer(PaintLayer.BACKGROUND, graphics, bounds.x, bounds.y, bounds.width, bounds.height);
		ctx.paintLayer(PaintLayer.FOREGROUND, graphics, bounds.x, bounds.y, bounds.width, bounds.height);
		ctx.paintLayer(PaintLayer.BORDER, graphics, bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Listens on the banner panel for child additions and for one property; either event makes it
	 * unregister itself.
	 */
	protected static class BannerPanelListener extends ContainerAdapter
			implements PropertyChangeListener {
		BannerPanelUI owner;

		// the property name is stored encoded and decoded on class initialization
		private static final String propertyKey = decodePropertyName("");

		/**
		 * Uses the same per-index XOR scheme as decodeName, with its own five keys.
		 */
		private static String decodePropertyName(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 19;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public BannerPanelListener(BannerPanelUI owner) {
			this.owner = owner;
		}

		public static BannerPanelListener install(BannerPanelUI delegate) {
			BannerPanel panel = delegate.getBannerPanel();
			// Registers nothing when there is no panel, and returns null to show that.
			if (panel == null)
				return null;
			BannerPanelListener l = new BannerPanelListener(delegate);
			panel.addContainerListener(l);
			panel.addPropertyChangeListener(l);
			return l;
		}

		public void uninstall() {
			BannerPanel panel = owner.getBannerPanel();
			if (panel != null) {
				panel.removeContainerListener(this);
				panel.removePropertyChangeListener(this);
			}
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			BannerPanel panel = owner.getBannerPanel();
			if (panel == null)
				return;
			JComponent c = panel.getTitleLabel();
			if (c == null)
				return;
			// Reacts only when the added child holds the title label. It detaches first, so the
			// labels are updated once.
			if (e.getChild() == c.getParent()) {
				uninstall();
				owner.updateBannerLabels();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// This property detaches the listener without updating the labels.
			if (CezanneStrings.equals(evt.getPropertyName(), propertyKey)) {
				uninstall();
			}
		}
	}
}
