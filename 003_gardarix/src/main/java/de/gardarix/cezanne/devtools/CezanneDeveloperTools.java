package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.StringConfigProperty;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.KeyboardFocusManager;

import javax.swing.Action;

/**
 * Manages the developer tools related user configuration properties.
 */
@CodeGroup("cezanne-core")
@API
public class CezanneDeveloperTools {

    /**
     * Installs the developer tools, like listening to shortcuts registered in
     *  the configuration.
     */
    public void install(CezanneLookAndFeel laf) {
        lookAndFeel = laf;
        installThemeProcessor();
        installDesignerProcessor();
        initialize();
    }
    
    /**
     * Removes the shortcut listeners installed by {@link #install(CezanneLookAndFeel)} and stops the theme designer.
     */
    public void uninstall() {
        removeThemeProcessor();
        removeDesignerProcessor();
        removeKeyShortcutProcessor();
        stopThemeDesigner();
        lookAndFeel = null;
    }
    
    public CezanneLookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }
    
    public void installThemeProcessor() {
        themeProcessor = new ShortcutProcessor(lookAndFeel.getConfig().getThemeShortcutsProperty().isValue(),
                themeKeyName);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(themeProcessor);
    }

    public void installDesignerProcessor() {
        designerProcessor = new ShortcutProcessor(true, null);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(designerProcessor);

        registerBinding(designerProcessor, CezannePropertiesCezanne.DESIGNER_SHORTCUT, new DesignerAction());
    }

    public void registerBinding(ShortcutProcessor processor, CezanneStringProperty shortcut, Action a) {
        ActionBinding binding = new ActionBinding(shortcut, processor, a);
        lookAndFeel.getConfig().register(binding);

        // assign right away, before any config file has been read
        binding.assign();
    }

    protected static class ActionBinding extends StringConfigProperty {
        public ActionBinding(CezanneProperty<String> shortcut, ShortcutProcessor p, Action a) {
            super(shortcut);
            processor = p;
            action = a;
        }

        @Override
        protected String parseValue(String text) {
            String shortcut = super.parseValue(text);
            if (shortcut != null) {
                shortcut = shortcut.replace('+', ' ');
            }
            return shortcut;
        }


        /**
         * Implements CezanneConfigProperty.applyValue().
         */
        @Override
        protected void applyValue() {
            String name = property.getName();
            KeyBinding b = processor.getAction(name);
            if (b == null) {
                b = new KeyBinding(name, value, action);
            } else {
                b.withKeyStroke(value);
            }
            processor.addAction(b);
        }


        protected ShortcutProcessor processor;
        protected Action action;
    }


    
    public void removeThemeProcessor() {
        if (themeProcessor == null) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(themeProcessor);
        themeProcessor = null;        
    }

    public void removeDesignerProcessor() {
        if (designerProcessor == null) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(designerProcessor);
        designerProcessor = null;
    }


    
    public ShortcutProcessor getThemeProcessor() {
        return themeProcessor;
    }

    /**
     * Starts the theme designer. Always returns false.
     */
    @API
    public boolean startThemeDesigner() {
       return false;
    }

    /**
     * Shuts down the theme designer. Always returns false.
     */
    @API
    public boolean stopThemeDesigner() {
       return false;
    }

    /**
     * Adds (or replaces) a theme property for live theming. Does nothing.
     * @param name The property name.
     * @param type The type of the property.
     * @param defaultValue The default value of the property.
     * @param description A description of the property.
     */
    @API
    public <T, V extends T> void addCustomThemeProperty(String name, Class<T> type, V defaultValue, String description) {
    }


    protected ShortcutProcessor designerProcessor;

    protected ShortcutProcessor themeProcessor;

    protected CezanneLookAndFeel lookAndFeel;
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneDeveloperTools.class);

    private static final String themeKeyName = decode("");

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    // - members used by the developer tools provider of part 004 --------------------

    /** The processor of the developer tool key bindings; created by {@link #initialize()}. */
    protected KeyShortcutProcessor keyShortcutProcessor;

    /**
     * Creates the key shortcut processor of the developer tools and registers it with the keyboard focus manager.
     */
    public void initialize() {
        if (keyShortcutProcessor == null) {
            keyShortcutProcessor = new KeyShortcutProcessor(lookAndFeel != null
                    && lookAndFeel.getConfig().getThemeShortcutsProperty().isValue(),
                    themeKeyName.isEmpty() ? null : themeKeyName);
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(keyShortcutProcessor);
        }
    }

    /**
     * Removes the key shortcut processor created by {@link #initialize()} from the keyboard focus manager.
     */
    public void removeKeyShortcutProcessor() {
        if (keyShortcutProcessor == null) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(keyShortcutProcessor);
        keyShortcutProcessor = null;
    }

    /**
     * Binds the action to the key stroke that the configuration property gives (the key stroke text, '+' for
     * blanks); without a key stroke the action stays unbound.
     */
    protected void addKeyBinding(KeyShortcutProcessor processor, CezanneStringProperty key, Action action) {
        String keyStroke = new StringConfigProperty(key).getValue();
        if (processor != null && keyStroke != null) {
            processor.register(new KeyBinding(key.getName(), keyStroke.replace('+', ' '), action));
        }
    }
}
