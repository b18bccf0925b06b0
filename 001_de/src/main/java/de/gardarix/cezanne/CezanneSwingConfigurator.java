package de.gardarix.cezanne;

import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.property.StringProperty;
import de.gardarix.cezanne.property.region.CezannePropertiesCezanne;
import de.gardarix.cezanne.sun.SunInternals;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.log.AbstractLogger;

import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.PopupFactory;
import javax.swing.RepaintManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The {@link CezanneSwingConfigurator} is the central manager of the Swing environment. It controls
 * the active state of the L&F and manages activation/deactivation of the service members and
 * maintenance of related values.
 * 
 */
public class CezanneSwingConfigurator implements CezannePropertiesCezanne, PropertyChangeListener {

    protected static final AbstractLogger logger;

    /**
     * The Cezanne L&F instance that is currently active, or <code>null</code>.
     */
    protected CezanneLookAndFeel host;

    /**
     * <code>true</code> if the Cezanne L&F is known to be the active L&F, otherwise
     * <code>false</code>.
     */
    protected boolean hostActive;

    /**
     * <code>true</code> if the dynamic layout configuration currently manages, otherwise
     * <code>false</code>.
     */
    protected boolean dynamicLayoutApplied;

    /**
     * The current state of the Toolkit's {@link Toolkit#isDynamicLayoutActive() dynamic layout
     * active} indicator.
     */
    protected boolean dynamicLayoutActive;

    /**
     * <code>true</code> if a custom repaint manager is active, otherwise <code>false</code>.
     */
    protected boolean repaintManagerSwapped;

    /**
     * The stored original repaint manager.
     */
    protected RepaintManager originalRepaintManager;

    /**
     * <code>true</code> if a custom popup factory is active, otherwise <code>false</code>.
     */
    protected boolean popupSwapped;

    /**
     * The stored original popup factory.
     */
    protected PopupFactory originalPopupFactory;

    /**
     * <code>true</code> if custom hints have been applied, otherwise <code>false</code>.
     */
    protected boolean hintsApplied;

    /**
     * The original hints before applying custom ones.
     */
    protected Object savedHints;

    /**
     * The currently configured theme name.
     */
    protected String themeName;

    /**
     * The currently configures skin name.
     */
    protected String skinName;

    /**
     * The currently active key event post-processor for shortcuts.
     */
    protected KeyBindingPostProcessor shortcutProcessor;

    /**
     * The configured default rendering hint.
     */
    protected Object renderingHint;

    /**
     * The key binding processor service that the configurator uses.
     */
    protected KeyBindingProcessor keyProcessor;

    /**
     * The keystroke currently bound to the primary action.
     */
    protected KeyStroke primaryKeyStroke;
    
    /**
     * The keystroke currently bound to the secondary action.
     */
    protected KeyStroke secondaryKeyStroke;

    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("") };
        logger = AbstractLogger.getLogger(CezanneSwingConfigurator.class);
    }

    /**
     * Decodes an XOR-encoded string constant.
     * 
     * @param encoded the encoded text
     * @return the decoded text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Saves the current Swing configuration and installs the specified L&F as the active one.
     * 
     * @param host the Cezanne L&F to be installed
     */
    public void install(CezanneLookAndFeel host) {
        this.host = host;

        copyPrefixedDefaults();

        Locale locale = getLocale();
        if (locale != null) {
            Locale.setDefault(locale);
            getActiveDefaults().setDefaultLocale(locale);
        }

        keyProcessor = new KeyBindingProcessor();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(keyProcessor);

        dynamicLayoutActive = !GraphicsEnvironment.isHeadless()
                && Toolkit.getDefaultToolkit().isDynamicLayoutActive();
        refreshDynamicLayout(true);

        refreshRepaintManager(true);
        refreshCache(true);
        refreshPopupFactory(true);
        refreshRenderingHintPair(true);

        refreshThemeName(true);
        refreshSkinName(true);
        refreshShortcutProcessor(true);
        refreshRenderingHint(true);
        refreshPrimaryKeyStroke(true);
        refreshSecondaryKeyStroke(true);

        UIManager.addPropertyChangeListener(this);
    }

    /**
     * Copies all system properties beginning with the Cezanne property prefix into the
     * UI defaults used by this L&F.
     */
    protected void copyPrefixedDefaults() {
        boolean flag = AbstractComponentRenderer.enabled;
        UIDefaults defs = getActiveDefaults();
        for (Map.Entry<?, ?> entry : SunInternals.getInstance().getSystemProperties().entrySet()) {
            if (entry.getKey() instanceof String) {
                String key = (String) entry.getKey();
                if (key.startsWith(STRINGS[3])) {
                    defs.put(key, entry.getValue());
                }
            }
            if (flag)
                break;
        }
    }

    /**
     * Deactivates all installed service members, unregisters preference listeners and restores any
     * replaced default values in preparation of switching to another L&F.
     */
    public void uninstall() {
        UIManager.removePropertyChangeListener(this);

        if (keyProcessor != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(
                    keyProcessor);
        }

        hostActive = false;

        refreshDynamicLayout(false);
        refreshRepaintManager(false);
        refreshCache(false);
        refreshPopupFactory(false);
        refreshRenderingHintPair(false);
        refreshThemeName(false);
        refreshSkinName(false);
        refreshShortcutProcessor(false);
        refreshRenderingHint(false);
        refreshPrimaryKeyStroke(false);
        refreshSecondaryKeyStroke(false);
    }

    /**
     * Prefixes the specified partial key with the Cezanne property prefix.
     * 
     * @param subkey the partial key to be completed
     * @return the resulting absolute key
     */
    protected String prefixKey(String subkey) {
        return STRINGS[3] + subkey;
    }

    /**
     * Fetches the currently active value for the specified property.
     * 
     * @param <T> declared type of the property
     * @param prop the property to read
     * @return the current value (potentially <code>null</code>)
     */
    protected <T> T readProperty(Property<T> prop) {
        Object value = getActiveDefaults().get(prefixKey(prop.getName()));
        if (value != null)
            return (T) value;

        return prop.resolveValue(host);
    }

    /**
     * Determines the configuration store that is currently active.
     * 
     * @return the current configuration store
     */
    protected UIDefaults getActiveDefaults() {
        if (hostActive)
            return UIManager.getDefaults();
        else
            return host.getDefaults();
    }

    /**
     * @return the configured default rendering hint
     */
    public Object getRenderingHint() {
        return renderingHint;
    }

    /**
     * @return <code>true</code> if dynamic layout is currently enabled, otherwise <code>false</code>
     */
    public boolean isDynamicLayoutEnabled() {
        return isTrueValue(readProperty(DYNAMIC_LAYOUT));
    }

    /**
     * @return <code>true</code> if double buffer is currently disabled for repaints, otherwise
     *         <code>false</code>
     */
    public boolean isBufferlessRepaint() {
        return isTrueValue(readProperty(BUFFERLESS_REPAINT));
    }

    /**
     * @return <code>true</code> if volatile offscreen buffers are currently configured, otherwise
     *         <code>false</code>
     */
    public boolean isCacheEnabled() {
        return isTrueValue(readProperty(CACHE));
    }

    /**
     * @return <code>true</code> if lightweight popups are currently configured, otherwise
     *         <code>false</code>
     */
    public boolean isLightweightPopups() {
        return isTrueValue(readProperty(LIGHTWEIGHT_POPUPS));
    }

    /**
     * @return <code>true</code> if tooltips are currently enabled, otherwise <code>false</code>
     */
    public boolean isTooltipsEnabled() {
        return isTrueValue(readProperty(TOOLTIPS));
    }

    /**
     * @return <code>true</code> if keystroke processing is currently enabled, otherwise
     *         <code>false</code>
     */
    public boolean isShortcutsEnabled() {
        return isTrueValue(readProperty(SHORTCUTS));
    }

    /**
     * @return the currently configured component orientation
     */
    public ComponentOrientation getComponentOrientation() {
        String value = readProperty(COMPONENT_ORIENTATION);
        if (value == null)
            return null;
        try {
            return (ComponentOrientation) ComponentOrientation.class.getField(value).get(null);
        } catch (Throwable exc) {
            logger.warn(this, STRINGS[9] + value + STRINGS[1], exc);
            return null;
        }
    }

    /**
     * @return the current global locale
     */
    public Locale getLocale() {
        return parseLocale(readProperty(LOCALE));
    }

    /**
     * Parses a locale from the specified string and returns it.
     * 
     * @param value the string to parse
     * @return the parsed locale
     */
    protected Locale parseLocale(String value) {
        if (value == null)
            return null;
        try {
            String[] parts = value.split("", 3);
            Locale loc = new Locale(parts[0], parts[1], parts[2]);
            return loc;
        } catch (Throwable exc) {
            logger.warn(this, STRINGS[8] + value + STRINGS[1], exc);
            return null;
        }
    }

    /**
     * Checks whether the specified configuration property has an active (or simple existing) value.
     * 
     * @param value the value of the property
     * @return <code>true</code> if the specified value identifies the property as active, otherwise
     *         <code>false</code>
     */
    protected boolean isTrueValue(String value) {
        if (value == null)
            return false;

        return value.equalsIgnoreCase(STRINGS[11]) || value.equalsIgnoreCase(STRINGS[10])
                || value.equalsIgnoreCase(STRINGS[12]) || value.equals("");
    }

    /**
     * @return the theme name property
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * @return the skin name property
     */
    public String getSkinName() {
        return skinName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean flag = AbstractComponentRenderer.enabled;

        String name = evt.getPropertyName();
        if (name == null)
            return;

        // special case: L&F switched by user input -
        // need to suspend this L&F if switched away
        if (STRINGS[4].equals(name)) {
            hostActive = evt.getNewValue() == host;
            return;
        }

        if (!name.startsWith(STRINGS[3]))
            return;
        name = name.substring(STRINGS[3].length());

        if (DYNAMIC_LAYOUT.getName().equals(name)) {
            refreshDynamicLayout(true);
            if (!flag)
                return;
        }

        if (BUFFERLESS_REPAINT.getName().equals(name)) {
            refreshRepaintManager(true);
            if (!flag)
                return;
        }

        if (CACHE.getName().equals(name)) {
            refreshCache(true);
            if (!flag)
                return;
        }

        if (LIGHTWEIGHT_POPUPS.getName().equals(name)) {
            refreshPopupFactory(true);
            if (!flag)
                return;
        }

        if (RENDERING_HINT_PAIR.getName().equals(name)) {
            refreshRenderingHintPair(true);
            if (!flag)
                return;
        }

        if (THEME_NAME.getName().equals(name)) {
            refreshThemeName(true);
            if (!flag)
                return;
        }

        if (SKIN_NAME.getName().equals(name)) {
            refreshSkinName(true);
            if (!flag)
                return;
        }

        if (SHORTCUT_PROCESSOR.getName().equals(name)) {
            refreshShortcutProcessor(true);
            if (!flag)
                return;
        }

        if (RENDERING_HINT.getName().equals(name)) {
            refreshRenderingHint(true);
            if (!flag)
                return;
        }

        if (PRIMARY_KEY_STROKE.getName().equals(name)) {
            refreshPrimaryKeyStroke(true);
            if (!flag)
                return;
        }

        if (SECONDARY_KEY_STROKE.getName().equals(name)) {
            refreshSecondaryKeyStroke(true);
        }
    }

    /**
     * Updates the state of the secondary keystroke processing.
     * 
     * @param active <code>true</code> if activation is desired, otherwise <code>false</code>
     */
    protected void refreshSecondaryKeyStroke(boolean active) {
        secondaryKeyStroke = bindKeyStroke(secondaryKeyStroke, active, SECONDARY_KEY_STROKE, PaintBenchmark.class);
    }


    /**
     * Updates the state of the primary keystroke processing.
     * 
     * @param active <code>true</code> if activation is desired, otherwise <code>false</code>
     * 
     */
    protected void refreshPrimaryKeyStroke(boolean active) {
        primaryKeyStroke = bindKeyStroke(primaryKeyStroke, active, PRIMARY_KEY_STROKE, MosaicAction.class);
    }

    /**
     * Updates the binding for the specified key definition to the specified action.
     * 
     * @param current the currently bound keystroke
     * @param active <code>true</code> if activation is desired, <code>false</code> if deactivation
     *            is desired
     * @param prop the key definition property to read from
     * @param handler the action handler class to create an instance of for handling
     * @return the resulting keystroke
     */
    protected KeyStroke bindKeyStroke(KeyStroke current, boolean active, StringProperty prop,
            Class<? extends Action> handler) {
        String value = readProperty(prop);
        if (active & value != null) {
            if (current == null) {
                current = KeyStroke.getKeyStroke(value);
                if (current != null) {
                    try {
                        Action action = handler.newInstance();
                        keyProcessor.bind(current, action);

                    } catch (Exception exc) {
                        logger.warn(this, STRINGS[7], exc);
                        current = null;
                    }
                }
            }

        } else if (current != null) {
            keyProcessor.unbind(current);
            current = null;
        }

        return current;
    }

    /**
     * Updates the active rendering hint.
     * 
     * @param active <code>true</code> if the hint is to be set active, otherwise <code>false</code>
     */
    protected void refreshRenderingHint(boolean active) {
        String value = readProperty(RENDERING_HINT);
        if (value == null) {
            renderingHint = null;
            if (!AbstractComponentRenderer.enabled)
                return;
        }
        try {
            renderingHint = RenderingHints.class.getField(STRINGS[2] + value).get(null);

        } catch (Exception exc) {
            logger.warn(this, STRINGS[0] + value + STRINGS[1], exc);
        }
    }

    /**
     * Updates the handling of dynamic layout.
     * 
     * @param active <code>true</code> to apply the configured dynamic layout setting, otherwise
     *            <code>false</code> to restore the original one
     */
    protected void refreshDynamicLayout(boolean active) {
        if (active && !dynamicLayoutApplied) {
            dynamicLayoutActive = !GraphicsEnvironment.isHeadless()
                    && Toolkit.getDefaultToolkit().isDynamicLayoutActive();
        }

        if (active) {

            if (!GraphicsEnvironment.isHeadless()) {
                // dynamic layout stays disabled when the environment is customized
                boolean customizedWindows = CezanneUtils.isWindows() && EnvironmentManager.getInstance().isCustomized();
                Toolkit.getDefaultToolkit().setDynamicLayout(
                        isDynamicLayoutEnabled() && !customizedWindows);
            }
            dynamicLayoutApplied = true;
            if (!AbstractComponentRenderer.enabled)
                return;
        }
        Toolkit.getDefaultToolkit().setDynamicLayout(dynamicLayoutActive);
        dynamicLayoutApplied = false;
    }

    /**
     * Updates the used repaint manager.
     * 
     * @param active <code>true</code> if a buffer-less repaint manager is to be set up, otherwise
     *            <code>false</code> for the default repaint manager
     */
    protected void refreshRepaintManager(boolean active) {
        if (active && !repaintManagerSwapped) {
            originalRepaintManager = RepaintManager.currentManager(null);
        }

        if (active && isBufferlessRepaint()) {
            RepaintManager.setCurrentManager(new BufferlessRepaintManager(true));
            repaintManagerSwapped = true;
            if (!AbstractComponentRenderer.enabled)
                return;
        }

        RepaintManager.setCurrentManager(originalRepaintManager);
        repaintManagerSwapped = false;
    }

    /**
     * Updates the use of offscreen cache buffers.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshCache(boolean active) {
        EnvironmentManager.getInstance().setDecorated(active && isCacheEnabled());
    }

    /**
     * Updates the use of a custom popup factory.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshPopupFactory(boolean active) {
        if (active && !popupSwapped) {
        }

        if (active && isLightweightPopups()) {
            originalPopupFactory = PopupFactory.getSharedInstance();
            PopupFactory.setSharedInstance(new TranslucentPopupFactory());
            popupSwapped = true;
            if (!AbstractComponentRenderer.enabled)
                return;
        }

        if (originalPopupFactory != null) {
            PopupFactory.setSharedInstance(originalPopupFactory);
            originalPopupFactory = null;
        }
        popupSwapped = false;
    }

    /**
     * Updates the use of custom anti-aliasing rendering hints.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshRenderingHintPair(boolean active) {

        if (active && !hintsApplied) {
            savedHints = SunInternals.getInstance().getAATextInfo(getActiveDefaults());
        }

        if (active) {
            String hint = readProperty(CezanneSwingConfigurator.RENDERING_HINT_PAIR);
            if (hint != null) {
                try {
                    int pos = hint.indexOf(',');
                    String left = hint.substring(0, pos);
                    String right = hint.substring(pos + 1);
                    Object hints = RenderingHints.class.getField(left).get(null);
                    int size = Integer.parseInt(right);
                    SunInternals.getInstance().putAATextInfoWithSize(getActiveDefaults(), hints,
                            size);
                    hintsApplied = true;
                } catch (Throwable exc) {
                    logger.info(this, STRINGS[6] + CezanneSwingConfigurator.RENDERING_HINT_PAIR.getName()
                            + STRINGS[5] + hint + STRINGS[1]);
                }
            }

            if (!AbstractComponentRenderer.enabled)
                return;
        }
        SunInternals.getInstance().putAATextInfo(getActiveDefaults(), savedHints);
        hintsApplied = false;
    }

    /**
     * Updates the theme name property.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshThemeName(boolean active) {
        if (active) {
            themeName = readProperty(THEME_NAME);
            if (!AbstractComponentRenderer.enabled)
                return;
        }
        themeName = null;
    }

    /**
     * Updates the skin name property.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshSkinName(boolean active) {
        if (active) {
            skinName = readProperty(SKIN_NAME);
            if (!AbstractComponentRenderer.enabled)
                return;
        }
        skinName = null;
    }

    /**
     * Updates the use of an active shortcut processor.
     * 
     * @param active <code>true</code> to enable, otherwise <code>false</code>
     */
    protected void refreshShortcutProcessor(boolean active) {
        if (active && isTrueValue(readProperty(SHORTCUT_PROCESSOR))) {
            if (shortcutProcessor != null)
                return;
            shortcutProcessor = new KeyBindingPostProcessor();
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
                    shortcutProcessor);

            if (!AbstractComponentRenderer.enabled)
                return;
        }
        if (shortcutProcessor != null) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(
                    shortcutProcessor);
            shortcutProcessor = null;
        }
    }


    /**
     * @return <code>true</code> if translucent windows are currently enabled, otherwise <code>false</code>
     */
    public boolean isWindowTranslucencyEnabled() {
        return isTrueValue(readProperty(WINDOW_TRANSLUCENCY));
    }

    /**
     * @return <code>true</code> if scaling by keystrokes is currently enabled, otherwise <code>false</code>
     */
    public boolean isScalingEnabled() {
        return isTrueValue(readProperty(SCALING));
    }
}
