/*
 * Boolean config property that passes its value to PlatformUtil's platform flag on every apply and
 * sets that flag to false on reset. It keeps no record of the flag's earlier state.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Implements the config for a platform related configuration flag.
 */
@CodeGroup("cezanne-core")
public class PlatformFlagConfig extends CezanneConfigPropertyBoolean {

    public PlatformFlagConfig() {
        super(CezannePropertiesCezanne.PLATFORM_FLAG);
    }

    /**
     * Implements CezanneConfigProperty.applyValue().
     */
    @Override
    protected void applyValue() {
        PlatformUtil.getInstance().setPlatformFlag(isValue());
    }
    
    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        // Reset always clears the flag, rather than restoring the state it had before the first
        // apply.
        PlatformUtil.getInstance().setPlatformFlag(false);
    }

}
