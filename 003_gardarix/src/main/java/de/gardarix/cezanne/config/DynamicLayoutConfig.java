/*
 * Tri-state config property for the AWT toolkit's dynamic layout setting. A true or false value
 * sets it, and null or reset restores the setting found before the first change. In a headless
 * graphics environment every text parses to null, so the toolkit is never touched there.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Implements the config for the toolkit's dynamic layout setting.
 */
@CodeGroup("cezanne-core")
public class DynamicLayoutConfig extends TriStateConfigProperty {

    public DynamicLayoutConfig() {
        super(CezannePropertiesCezanne.DYNAMIC_LAYOUT);
    }


    @Override
    protected Boolean parseValue(String text) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        return super.parseValue(text);
    }
    
   /**
    * Implements CezanneConfigProperty.applyValue().
    */
    @Override
    protected void applyValue() {
        Boolean configValue = getValue();
        if (configValue == null) {
            restoreLayout();
        } else {
            if (!layoutActive) {
                // The original setting is captured only on the first non-null value, so later
                // changes never overwrite it. For example, original false, then config true, then
                // false, then null restores false.
                savedLayout = Toolkit.getDefaultToolkit().isDynamicLayoutActive();
                layoutActive = true;
            }
            Toolkit.getDefaultToolkit().setDynamicLayout(configValue.booleanValue());
        }
    }
    
    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        restoreLayout();
    }

    protected void restoreLayout() {
        // Nothing was saved, so nothing was changed and there is nothing to restore.
        if (!layoutActive) {
            return;
        }
        Toolkit.getDefaultToolkit().setDynamicLayout(savedLayout);
        layoutActive = false;
    }

    protected boolean savedLayout;
    protected boolean layoutActive;
}
