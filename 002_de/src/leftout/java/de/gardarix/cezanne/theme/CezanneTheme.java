/*
 * Holds the state of one theme: its source locator, its options, a component registry, a UIScaler,
 * a keyed mapping, a string-keyed property map and a lazily built context. Being Serializable, a
 * whole theme can be written out and restored by CezanneSerializedThemeLoader. lookAndFeel is
 * transient, so after restoring it stays null until setLookAndFeel is called. That call must come
 * before the first getContext.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ComponentRegistry;
import de.gardarix.cezanne.UIScaler;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.KeyedMapping;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-core")
public class CezanneTheme implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is null in a deserialized theme until setLookAndFeel assigns it.
	 */
	protected transient CezanneLookAndFeel lookAndFeel;
	protected CezanneThemeLocator themeLocator;
	protected CezanneThemeOptions options;
	protected ComponentRegistry registry;
	protected UIScaler actions;
	protected KeyedMapping<Object> mapping;
	protected Map<String, Object> properties;
	protected CezanneContext<?> context;
	
	public static boolean sharedFlag = false;
	
	/**
	 * Leaves locator and options null, but still creates an empty registry, scaler, mapping and
	 * property map.
	 */
	public CezanneTheme() {
		this(null, null);
	}
	public CezanneTheme(CezanneThemeLocator locator, CezanneThemeOptions options) {
		boolean i = sharedFlag;
		this.themeLocator = locator;
		this.options = options;
		registry = new ComponentRegistry();
		actions = new UIScaler();
		mapping = new KeyedMapping<>();
		properties = new HashMap<>();

		if(CezanneProperty.controlFlag) {
			sharedFlag = !i;
		}
	}
	
	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}
	public void setLookAndFeel(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}
	public CezanneThemeLocator getThemeLocator() {
		return themeLocator;
	}
	public void setThemeLocator(CezanneThemeLocator themeLocator) {
		this.themeLocator = themeLocator;
	}
	public CezanneThemeOptions getOptions() {
		return options;
	}
	public ComponentRegistry getRegistry() {
		return registry;
	}
	public void setRegistry(ComponentRegistry registry) {
		this.registry = registry;
	}
	public UIScaler getActions() {
		return actions;
	}
	@PrivateAPI
	public KeyedMapping<Object> getMapping() {
		return mapping;
	}
	public Map<String, Object> getProperties() {
		return properties;
	}
	/**
	 * Built on the first call from the current look and feel, then cached; a later setLookAndFeel
	 * does not replace a context that already exists.
	 */
	public CezanneContext<?> getContext() {
		if(context == null) {
			context = CezanneUtil.createContextForRegion(lookAndFeel, CezanneSwingRegions.CEZANNE);
		}
		return context;
	}
}
