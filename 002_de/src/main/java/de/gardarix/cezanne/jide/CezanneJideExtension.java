package de.gardarix.cezanne.jide;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;

import de.gardarix.cezanne.AbstractCezanneExtension;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Extension for the JIDE components: when the JIDE classes are on the class path, it registers the
 * Cezanne delegates for them in the UI defaults of the look and feel, and wraps JIDE's theme painter.
 * A host installs JIDE's own extension ({@code LookAndFeelFactory.installJideExtension()}) after the look
 * and feel; JIDE then calls this extension back as a defaults customizer, so that its delegates and the
 * wrapped painter stay in place.
 */
@ReflectionTarget
@CodeGroup({ "cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock" })
public class CezanneJideExtension extends AbstractCezanneExtension {

	/** UI defaults key of JIDE's theme painter (defined by JIDE). */
	protected static final String THEME_PAINTER_KEY = "Theme.painter";

	/** Prefix under which a replaced UI defaults value stays available. */
	protected static final String ORIGINAL_PREFIX = "original.";

	/** JIDE component class, its UI class id (as defined by JIDE) and the Cezanne delegate. */
	protected static final String[][] DELEGATES = {
			{ "com.jidesoft.swing.JideButton", "JideButtonUI", "de.gardarix.cezanne.jide.ui.CezanneJideButtonUI" },
			{ "com.jidesoft.swing.JideSplitButton", "JideSplitButtonUI", "de.gardarix.cezanne.jide.ui.CezanneJideSplitButtonUI" },
			{ "com.jidesoft.swing.JideTabbedPane", "JideTabbedPaneUI", "de.gardarix.cezanne.jide.ui.CezanneJideTabbedPaneUI" },
			{ "com.jidesoft.swing.Gripper", "GripperUI", "de.gardarix.cezanne.jide.ui.CezanneJideGripperUI" },
			{ "com.jidesoft.popup.JidePopup", "JidePopupUI", "de.gardarix.cezanne.jide.ui.CezanneJidePopupUI" } };

	/** Called by JIDE's {@code LookAndFeelFactory} after it installed its extension. */
	protected LookAndFeelFactory.UIDefaultsCustomizer customizer;

	@Override
	public String getPrefix() {
		return "Jide";
	}

	/**
	 * Returns whether the JIDE classes are on the class path.
	 */
	public boolean isJideAvailable() {
		// Only the first class in DELEGATES is checked, so it stands for JIDE as a whole.
		return new SafeType(DELEGATES[0][0]).isAvailable();
	}

	@Override
	public void registerDefaults(CezanneLookAndFeel laf) {
		if (!isJideAvailable()) {
			return;
		}
		registerDefaults(UIManager.getLookAndFeelDefaults());
		// The customizer is registered once, so repeated calls add no duplicates.
		if (customizer == null) {
			// This refers to the UIDefaults overload, which JIDE calls whenever it reinstalls its
			// defaults.
			customizer = this::registerDefaults;
			LookAndFeelFactory.addUIDefaultsCustomizer(customizer);
		}
	}

	protected void registerDefaults(UIDefaults defaults) {
		for (String[] delegate : DELEGATES) {
			// Each delegate is registered only if its component class is available.
			if (new SafeType(delegate[0]).isAvailable()) {
				putDefault(defaults, delegate[1], delegate[2]);
			}
		}
		// JIDE keeps its painter per class loader
		Object painter = UIDefaultsLookup.get(THEME_PAINTER_KEY);
		// An already wrapped painter is not wrapped again. Skipping keeps the saved original from
		// being overwritten by the wrapper.
		if (painter instanceof ThemePainter && !(painter instanceof CezanneJideThemePainter)) {
			putDefault(defaults, THEME_PAINTER_KEY, new CezanneJideThemePainter(this, (ThemePainter) painter));
		}
	}

	@Override
	public void onUninstall(CezanneLookAndFeel laf) {
		if (customizer != null) {
			// Removed before restoring, so JIDE does not wrap the painter again.
			LookAndFeelFactory.removeUIDefaultsCustomizer(customizer);
			customizer = null;
		}
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		Object painter = defaults.get(THEME_PAINTER_KEY);
		if (painter instanceof CezanneJideThemePainter) {
			// The painter saved by putDefault is put back; the delegates stay registered.
			defaults.put(THEME_PAINTER_KEY, defaults.get(ORIGINAL_PREFIX + THEME_PAINTER_KEY));
		}
	}

	protected void putDefault(UIDefaults defaults, String key, Object value) {
		// The replaced value is kept under the prefixed key, e.g. "original.Theme.painter".
		// Nothing is saved if there was no value.
		Object oldValue = defaults.put(key, value);
		if (oldValue != null) {
			defaults.put(ORIGINAL_PREFIX + key, oldValue);
		}
	}
}
