/*
 * Marks a filtered color as a UIResource, and DefaultThemeFilter chooses it only when the incoming
 * color already is one.
 */
package de.gardarix.cezanne.theme.filter;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.plaf.UIResource;

/**
 * A filtered color that is marked as a UI resource.
 */
@CodeGroup("cezanne-core")
public class FilteredUIResourceColor extends FilteredColor implements UIResource {
    private static final long serialVersionUID = 1L;

    // =[ CONSTRUCTION/LIFECYCLE ]========================================================================================================================

    public FilteredUIResourceColor(DefaultThemeFilter filter, Color color, CezanneId id, ColorUsage usage) {
        // Accepts only a DefaultThemeFilter and adds no state, so all filtering behavior comes
        // from FilteredColor.
        super(filter, color, id, usage);
    }
}
