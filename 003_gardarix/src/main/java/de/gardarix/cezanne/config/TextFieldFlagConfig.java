/*
 * Tri-state config property that switches one of two flags, chosen by the CezanneProperty constant
 * it is built with. For TEXT_FIELD_FLAG it sets CezanneTextFieldUI.enabled, and for
 * JVM_INTERNALS_FLAG it resets CezanneJVMInternals when enabled. Parsing folds the tri-state into
 * true or false, with null decided by the property from getFlagDefaultsProperty(), which this
 * property depends on after attach. flagSet keeps enable and disable from running twice in a row.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

/**
 * Implements the config for switching the text field and JVM flags on and off.
 */
@CodeGroup("cezanne-core")
public class TextFieldFlagConfig extends TriStateConfigProperty implements CezannePropertiesCezanne {

    public TextFieldFlagConfig(CezanneProperty<String> flag) {
        super(flag);
    }

    /**
     * Overrides CezanneConfigProperty.attach().
     */
    @Override
    public void attach(CezanneConfig config) {
        super.attach(config);
        this.config.getFlagDefaultsProperty().addDependent(this);
    }

    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        if (flagSet) {
            disableFlag();
            flagSet = false;
        }
    }


    @Override
    protected Boolean parseValue(String text) {
        Boolean value = super.parseValue(text);
        if (!Boolean.TRUE.equals(value)) {
            // An explicit false stays false. Null gives true when the defaults property is true,
            // and false when it is false.
            if (value != null || !config.getFlagDefaultsProperty().isValue()) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
    
   /**
    * Implements CezanneConfigProperty.applyValue().
    */
    @Override
    protected void applyValue() {
        if (Boolean.TRUE.equals(getValue())) {
          if (!flagSet) {
              enableFlag();
              flagSet = true;
          }
        } else {
            if (flagSet) {
              disableFlag();
              flagSet = false;
            }
        }
    }
    
    protected void enableFlag() {
        // This is an identity comparison, so only the exact constants match and any other property
        // leaves everything unchanged.
        if (property == TEXT_FIELD_FLAG) {
            CezanneTextFieldUI.enabled = true;
        } else if (property == JVM_INTERNALS_FLAG) {
            CezanneJVMInternals.get().reset();
        }
    }

    protected void disableFlag() {
        if (property == TEXT_FIELD_FLAG) {
            CezanneTextFieldUI.enabled = false;
        } else if (property == JVM_INTERNALS_FLAG) {
            // nothing to do
        }
    }

    protected boolean flagSet;

}
