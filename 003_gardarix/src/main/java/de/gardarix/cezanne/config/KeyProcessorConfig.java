/*
 * Boolean config property that keeps one KeyEventFilter registered as a key event post-processor
 * with the current keyboard focus manager while the value is true. It unregisters the filter when
 * the value turns false or the property is reset.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.KeyEventFilter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;

@CodeGroup("cezanne-core")
public class KeyProcessorConfig extends CezanneConfigPropertyBoolean {

    public KeyProcessorConfig() {
        super(CezannePropertiesCezanne.KEY_EVENT_PROCESSOR);
    }
    
    @Override
    protected void applyValue() {
        if (!isValue()) {
            removeProcessor();
        } else if (processor == null) {
            processor = new KeyEventFilter();
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(processor);
        }
    }

    /**
     * Overrides CezanneConfigProperty.reset().
     */
    @Override
    public void reset() {
        super.reset();
        removeProcessor();
    }

    protected void removeProcessor() {
        if (processor == null) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(processor);
        processor = null;
    }

    protected KeyEventFilter processor;
}
