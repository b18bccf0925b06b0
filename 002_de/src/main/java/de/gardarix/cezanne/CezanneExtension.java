package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneExtension {

	public String getName();

	public RegionRegistry registerRegions(CezanneLookAndFeel laf, RegionRegistry registry);

	public CezanneStateFormat createStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format);

	public void configure(CezanneContext2 component);

	public void install(CezanneLookAndFeel laf);

	public void uninstall(CezanneLookAndFeel cezanneLookAndFeel);

	public void initialize(CezanneLookAndFeel cezanneLookAndFeel);

	public void handleGroupItem(CezanneThemeParserHandler handler, String groupItemName);

	public String getDescription();

	// --- members called by the look and feel and the theme parser, and implemented by the extensions

	/** Called when the look and feel is uninitialized. */
	default void uninitialize(CezanneLookAndFeel laf) {
	}

	/** Lets the extension add its regions to the region store. */
	default CezanneRegionStore extendRegionStore(CezanneLookAndFeel laf, CezanneRegionStore store) {
		return createRegionStore(laf, configureRegions(laf, store));
	}

	/** Lets the extension extend the state format. */
	default CezanneStateFormat extendStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format) {
		return configureStateFormat(laf, format);
	}

	/** Lets the extension add its values to the UI defaults. */
	default void extendUIDefaults(CezanneUIDefaults defaults) {
		configureDefaults(defaults);
		installDefaults(defaults);
	}

	/** Returns a one-line description for the look and feel's description, or <code>null</code>. */
	default String describe() {
		return getDescription();
	}

	/** Applies an extension item named in a theme file. */
	default void apply(CezanneThemeParserHandler handler, String itemName) {
		handleGroupItem(handler, itemName);
	}

	default CezanneRegionStore configureRegions(CezanneLookAndFeel laf, CezanneRegionStore store) {
		return store;
	}

	default CezanneRegionStore createRegionStore(CezanneLookAndFeel laf, CezanneRegionStore base) {
		return base;
	}

	default CezanneStateFormat configureStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format) {
		return format;
	}

	default void configureParser(CezanneThemeParserHandler handler, String xmlNamespace) {
	}

	default void configureDefaults(CezanneUIDefaults defaults) {
	}

	default void installDefaults(CezanneUIDefaults defaults) {
	}

	/** Registers the extension's UI delegates in the UI defaults of the look and feel. */
	default void registerDefaults(CezanneLookAndFeel laf) {
	}

	default void onInstall(CezanneLookAndFeel laf) {
	}

	default void onUninstall(CezanneLookAndFeel laf) {
	}

	default void onThemeChange(CezanneLookAndFeel laf) {
	}

	default void onThemeReset(CezanneLookAndFeel laf) {
	}

	/** Returns the prefix of the extension's keys. */
	default String getPrefix() {
		return getClass().getSimpleName();
	}

	/** Returns the key that names the extension. */
	default String getKey() {
		return getPrefix();
	}

	default String getDisplayName() {
		return getName();
	}

	/** Returns the version of the extended library, or <code>null</code>. */
	default String getVersion() {
		return null;
	}

	default CezanneSettings getSettings() {
		return null;
	}

	default CezanneSettings getInfo() {
		return getSettings();
	}

}
