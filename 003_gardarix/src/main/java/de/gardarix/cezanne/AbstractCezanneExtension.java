package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Abstract base class for {@link CezanneExtension}s that uses noop
 * implementation for all methods defined in {@code CezanneExtension}.
 * 
 */
@CodeGroup("cezanne-core")
public abstract class AbstractCezanneExtension implements CezanneExtension {

    /**
     * {@inheritDoc}
     * <p>
     * This implementation returns the input region store.
     * </p>
     */
    @Override
    public CezanneRegionStore configureRegions(final CezanneLookAndFeel laf, final CezanneRegionStore regionStore) {
        return regionStore;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation returns the input state format.
     * </p>
     */
    @Override
    public CezanneStateFormat configureStateFormat(final CezanneLookAndFeel laf, final CezanneStateFormat stateFormat) {
        return stateFormat;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void configureParser(final CezanneThemeParserHandler parserHandler, final String xmlNamespace) {
        // noop
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void configureDefaults(final CezanneUIDefaults defaults) {
        // noop
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void onInstall(final CezanneLookAndFeel laf) {
        // noop
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void onUninstall(final CezanneLookAndFeel laf) {
        // noop
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void onThemeChange(final CezanneLookAndFeel laf) {
        // noop
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation does nothing.
     * </p>
     */
    @Override
    public void onThemeReset(final CezanneLookAndFeel laf) {
        // noop
    }

    // --- members of CezanneExtension, mapped onto the methods above

    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public RegionRegistry registerRegions(final CezanneLookAndFeel laf, final RegionRegistry registry) {
        return registry;
    }

    @Override
    public CezanneStateFormat createStateFormat(final CezanneLookAndFeel laf, final CezanneStateFormat format) {
        return configureStateFormat(laf, format);
    }

    @Override
    public void configure(final CezanneContext2 component) {
        // noop
    }

    @Override
    public void install(final CezanneLookAndFeel laf) {
        registerDefaults(laf);
        onInstall(laf);
    }

    @Override
    public void uninstall(final CezanneLookAndFeel laf) {
        onUninstall(laf);
    }

    @Override
    public void initialize(final CezanneLookAndFeel laf) {
        // noop
    }

    @Override
    public void handleGroupItem(final CezanneThemeParserHandler handler, final String groupItemName) {
        configureParser(handler, groupItemName);
    }

    @Override
    public String getDescription() {
        String version = getVersion();
        return version == null ? getDisplayName() : getDisplayName() + " " + version;
    }
}
