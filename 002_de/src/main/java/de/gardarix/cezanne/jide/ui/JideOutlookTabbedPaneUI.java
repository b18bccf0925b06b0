/*
 * Styles a JIDE OutlookTabbedPane through an attached UI, which the static attach method creates
 * and registers. Each style install first applies the base defaults, border, colours, font and
 * opacity. It then finds the pane's inner panel and content component among its direct children
 * and caches them in fields. Separate attached region UIs are then placed on both: the content is
 * a horizontal split-pane-divider region, and the panel gets its own style name.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.pane.OutlookTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.AttachedRegionUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideOutlookTabbedPane;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Attached UI for the JIDE OutlookTabbedPane and its inner components.
 */
@CodeGroup ("cezanne-jide-components")
public class JideOutlookTabbedPaneUI extends AttachedRegionUI<OutlookTabbedPane> implements
		CezannePropertiesJideOutlookTabbedPane {
	
	// Cached on the first installStyle that finds them and reused on later calls.
	protected JComponent content;
	protected JPanel panel;
	
	public JideOutlookTabbedPaneUI(OutlookTabbedPane tabbedPane) {
		super(tabbedPane);
	}
	
	/**
	 * Attaches a new UI to the given outlook tabbed pane.
	 * 
	 * @param c
	 *            the outlook tabbed pane
	 */
	public static void attach(JComponent c) {
		OutlookTabbedPane otp = (OutlookTabbedPane) c;
		// The cast throws ClassCastException when the component is not an OutlookTabbedPane.
		CezanneUtil.attachUI(otp, new JideOutlookTabbedPaneUI(otp));
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Looks up the inner components of the pane and attaches UIs to them.
	 */
	@Override
	public void installStyle(CezanneContext<OutlookTabbedPane> context, boolean force) {
		// Defaults are applied without forcing, while border, colours, font and opacity are
		// forced.
		installDefaults(context, false);
		installBorder(context, true);
		installColors(context, true);
		installFont(context, true);
		installOpaque(context, true);
		
		// The search runs only while either field is still null.
		if (this.content == null || this.panel == null) {
			for (Component component : context.getComponent().getComponents()) {
				Class<? extends Component> componentClass = component.getClass();
				// getDeclaringClass is null for top-level classes, so only member classes of
				// OutlookTabbedPane or a subclass count. A JPanel member class becomes the panel,
				// and any other member class except OutlookButton becomes the content. If several
				// match, the last one in child order wins.
				Class<?> declaringClass = componentClass.getDeclaringClass();
				if (declaringClass != null && (OutlookTabbedPane.class.isAssignableFrom(declaringClass))) {
					if (JPanel.class.isAssignableFrom(componentClass)) {
						this.panel = (JPanel) component;
					} else if (!OutlookTabbedPane.OutlookButton.class.isAssignableFrom(componentClass)) {
						this.content = (JComponent) component;
					}
				}
				
			}
		}
		// New attached UIs are built and attached on every call, even when the cached components
		// are unchanged.
		AttachedRegionUI<JComponent> contentAUI = new AttachedRegionUI<JComponent>(this.content,
				CezanneSwingRegions.SPLIT_PANE_DIVIDER);
		contentAUI.setStyleName(lookupStrings[1]);
		contentAUI.setDirection(CezanneDirection.HORIZONTAL);
		CezanneUtil.attachUI(this.content, contentAUI);
		
		AttachedRegionUI<JComponent> panelAUI = new AttachedRegionUI<JComponent>(this.panel);
		panelAUI.setStyleName(lookupStrings[0]);
		CezanneUtil.attachUI(this.panel, panelAUI);
	}
	
	// Entry 0 is the panel's style name and entry 1 the content's. The counter i starts at -1 to
	// fill slot 0, then 0 fills slot 1 and ends the loop.
	private static final String[] lookupStrings;
	static {
		// decodes the obfuscated string table
		String[] strings = new String[2];
		String encoded = "";
		int i = -1;
		decode: for (;;) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			boolean decoded = length > 1;
			for (;;) {
				if (!decoded) {
					char[] target = chars;
					int position = index;
					for (;;) {
						char c = target[position];
						int key;
						switch (index % 5) {
						case 0:
							key = 61;
							break;
						case 1:
							key = 28;
							break;
						case 2:
							key = 30;
							break;
						case 3:
							key = 59;
							break;
						default:
							key = 125;
							break;
						}
						target[position] = (char) (c ^ key);
						position = ++index;
						if (length != 0)
							break;
						target = chars;
						position = length;
					}
					decoded = true;
				}
				if (length <= index)
					break;
				decoded = false;
			}
			String decodedString = new String(chars);
			decodedString = decodedString.intern();
			switch (i) {
			case 0:
				strings[1] = decodedString;
				break decode;
			default:
				strings[0] = decodedString;
				i = 0;
				encoded = "";
				continue;
			}
		}
		lookupStrings = strings;
	}
}
