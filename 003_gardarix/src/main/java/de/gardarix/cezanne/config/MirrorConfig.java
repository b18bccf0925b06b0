/*
 * Boolean config property that installs CezanneMenuSelectionManager with the config while true,
 * and uninstalls it when false or on reset. It registers itself as a dependent of the property
 * returned by getMirrorForcedProperty(). While that property is true, every text parses to true.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.CezanneMenuSelectionManager;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Installs or uninstalls the menu selection manager.
 */
@CodeGroup("cezanne-core")
public class MirrorConfig extends CezanneConfigPropertyBoolean {
    public MirrorConfig() {
        super(CezannePropertiesCezanne.MIRROR);
    }

    /**
     * Overrides CezanneConfigProperty.attach().
     */
    @Override
    public void attach(CezanneConfig config) {
        super.attach(config);
        // parseValue reads this forcing property through config, so parsing relies on attach
        // having run first.
        this.config.getMirrorForcedProperty().addDependent(this);
    }

    @Override
    protected Boolean parseValue(String text) {
        Boolean b = super.parseValue(text);
        if (config.getMirrorForcedProperty().isValue()) {
           b = Boolean.TRUE;
        }
        return b;
    }
    
    /**
     * Implements CezanneConfigProperty.applyValue().
     */
    @Override
    protected void applyValue() {
        if (isValue()) {
            CezanneMenuSelectionManager.install(config);
        } else {
            // The uninstall runs on every false value, whether or not an install happened before.
            deactivate();
        }
    }
    

    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        deactivate();
    }

    protected void deactivate() {
        CezanneMenuSelectionManager.uninstall();
    }
}
