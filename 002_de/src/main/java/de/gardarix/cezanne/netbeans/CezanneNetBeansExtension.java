package de.gardarix.cezanne.netbeans;

import de.gardarix.cezanne.AbstractCezanneExtension;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Extension for the NetBeans tab control: when its classes are on the class path, it registers the
 * Cezanne delegates for them in the UI defaults of the look and feel.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansExtension extends AbstractCezanneExtension {

	/**
	 * NetBeans component class, its UI class id (as defined by NetBeans) and the Cezanne delegate.
	 */
	protected static final String[][] DELEGATES = {
			{ "org.netbeans.swing.tabcontrol.TabbedContainer", "TabbedContainerUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI" },
			{ "org.netbeans.swing.tabcontrol.SlidingButton", "SlidingButtonUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansSlidingButtonUI" },
			{ "org.netbeans.swing.tabcontrol.TabDisplayer", "EditorTabDisplayerUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansEditorTabDisplayerUI" },
			{ "org.netbeans.swing.tabcontrol.TabDisplayer", "ViewTabDisplayerUI", "de.gardarix.cezanne.netbeans.ui.CezanneNetBeansViewTabDisplayerUI" } };

	@Override
	public String getPrefix() {
		return "NetBeans";
	}

	/**
	 * Returns whether the NetBeans tab control classes are on the class path.
	 */
	public boolean isNetBeansAvailable() {
		// The class of the first entry stands for the whole tab control: if it is missing, nothing
		// is registered.
		return new SafeType(DELEGATES[0][0]).isAvailable();
	}

	@Override
	public void registerDefaults(CezanneLookAndFeel laf) {
		if (!isNetBeansAvailable()) {
			return;
		}
		// The entries go into the look and feel defaults, so they are replaced when another look
		// and feel is installed.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		for (String[] delegate : DELEGATES) {
			// Each class is checked again on its own. TabDisplayer appears twice because it is
			// registered under two UI class ids.
			if (new SafeType(delegate[0]).isAvailable()) {
				// Maps the UI class id to the class name of the delegate that Swing creates when
				// the component asks for its UI.
				defaults.put(delegate[1], delegate[2]);
			}
		}
	}
}
