/*
 * Boolean config property that, while true, replaces Swing's shared PopupFactory with a
 * PopupFactoryReplacement and, when false or on reset, sets the previously shared factory back.
 * The installed flag guards both directions. Repeated true values install once and keep the first
 * saved factory, and restoring without an install does nothing.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.PopupFactoryReplacement;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.PopupFactory;

/**
 * Init Cezanne config property, globally enabling or disabling the popup factory replacement.
 */
@CodeGroup("cezanne-core")
public class PopupFactoryConfig extends CezanneConfigPropertyBoolean {

    public PopupFactoryConfig() {
       super(CezannePropertiesCezanne.POPUP_FACTORY);
    }
    
    /**
     * Overrides CezanneConfigProperty.applyValue().
     */
    @Override
    protected void applyValue() {
        if (isValue()) {
            if (!installed) {
                // Remember the factory that was in place before the swap, so restoreFactory can
                // set it back.
                previousFactory = PopupFactory.getSharedInstance();
                PopupFactory.setSharedInstance(new PopupFactoryReplacement());
                installed = true;
            }
        } else {
            restoreFactory();
        }
    }

    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        restoreFactory();
    }

    protected void restoreFactory() {
        if (installed) {
            PopupFactory.setSharedInstance(previousFactory);
            previousFactory = null;
            installed = false;
        }
    }

    protected PopupFactory previousFactory;
    protected boolean installed;
}
