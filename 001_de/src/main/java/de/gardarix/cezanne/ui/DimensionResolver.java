package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.property.Property;

/**
 * Reads the hit tester of the tabs of tabbed panes from the theme.
 */
public final class DimensionResolver {

    /**
     * The fallback tests the plain tab bounds through CezanneTabbedPaneTabAdapter.
     */
    public static final Property<TabHitTester> PROPERTY = new Property<TabHitTester>("", TabHitTester.class, new CezanneTabbedPaneTabAdapter());

    private DimensionResolver() {
    }

    public static TabHitTester getValue(ComponentStyle2<?> style) {
        return PROPERTY.getValue(style);
    }
}
