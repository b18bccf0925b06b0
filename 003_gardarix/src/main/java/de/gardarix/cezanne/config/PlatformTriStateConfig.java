/*
 * Tri-state config property that forwards its value to PlatformUtil's platform feature, treating
 * null as true. In a headless graphics environment every text parses to null, so there the feature
 * ends up enabled.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsEnvironment;

/**
 * Implements the config for a platform related tri-state flag.
 */
@CodeGroup("cezanne-core")
public class PlatformTriStateConfig extends TriStateConfigProperty {

    public PlatformTriStateConfig() {
        super(CezannePropertiesCezanne.PLATFORM_FEATURE);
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
            configValue = Boolean.TRUE; // by default we enable it
        }
        // setPlatformFeature is called only when the effective value differs from the last one
        // sent. Because null counts as true, a config value of true followed by null sends nothing
        // new.
        if (!CezanneJavaUtil.equals(lastValue, configValue)) {
            lastValue = configValue;
            PlatformUtil.getInstance().setPlatformFeature(configValue.booleanValue());
        }
    }
    
    protected Boolean lastValue;

}
