/*
 * Bridges the Cezanne look-and-feel layer to JDK-internal Swing, AWT and Java2D classes. It uses
 * those classes directly where they are on the classpath, and otherwise through reflective field,
 * method and constructor handles built once in the static initializer from entries of a decoded
 * string table. Text antialiasing defaults, component UI access, client-property bookkeeping in
 * the AppContext, popup menu cleanup and menu selection state all go through these handles. Window
 * shape and translucency calls are handed to one WindowTransparency instance made in the
 * constructor. When a graphics, image or font object is not of the expected internal type, the
 * inherited implementation is used.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ClientPropertyKey;
import de.gardarix.cezanne.util.ReflectiveConstructor;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.image.SunVolatileImage;
import sun.font.AttributeValues;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.swing.DefaultLookup;
import sun.swing.MenuItemLayoutHelper;
import sun.swing.SwingUtilities2;

@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class UnrestrictedJVMInternals extends RestrictedJVMInternals {

    /**
     * The ComponentCache last given to setSnapshot, which getSnapshot returns as is; it is null
     * after a reset.
     */
    protected ComponentCache defaultLookupSource;
    /**
     * JComponent's declared method taking a ComponentUI, resolved and made accessible in the
     * constructor; it stays null if that fails, and setComponentUI then only logs.
     */
    protected Method setUiMethod;
    /**
     * Type named by a table entry; it owns the antialias and contrast fields, the hint constructor
     * and the default-hints method used on runtimes before Java 9.
     */
    protected static final SafeType awtSafeType;
    /**
     * Handle on an int field of ColorModel; paintText overwrites it with OPAQUE for the duration
     * of one text draw and then writes the old value back.
     */
    protected static final ReflectiveField<Integer> colorModelTransparency;
    /**
     * The three appContextKey handles are static fields read with get(null); their values serve as
     * AppContext keys in setClientProperty and flush, and a null value makes both methods skip
     * that key.
     */
    protected static final ReflectiveField<Object> appContextKeyFirst;
    protected static final ReflectiveField<Object> appContextKeySecond;
    protected static final ReflectiveField<Object> appContextKeyThird;
    /**
     * Static field of SwingUtilities2 whose value is the client-property key under which
     * getComponentUI finds a component's UI.
     */
    protected static final ReflectiveField<Object> componentUiKey;
    /**
     * Static field of SwingUtilities2 whose value is the UIDefaults key of the combined text hint
     * object used before Java 9.
     */
    protected static final ReflectiveField<Object> textHintKey;
    /**
     * Reads the antialias part of a combined hint object; lcdContrastField reads its Integer
     * contrast part.
     */
    protected static final ReflectiveField<Object> antialiasHintField;
    protected static final ReflectiveField<Integer> lcdContrastField;
    /**
     * Builds a combined hint object from an antialias value and an Integer contrast, for storing
     * under textHintKey.
     */
    protected static final ReflectiveConstructor.TwoArgConstructor<Object, Object, Integer> hintValueFactory;
    /**
     * Static SwingUtilities2 method that applyDefault calls with true and an empty map, then reads
     * the two text rendering keys back out of that map.
     */
    protected static final SafeMethod.TwoArgMethod<SwingUtilities2, Void, Boolean, Map<Object, Object>> swingTextHintsMethod;
    protected static final SafeMethod.OneArg<SwingUtilities2, Void, Boolean> defaultTextHintsMethod;
    /**
     * Font method returning its AttributeValues, used by getFontTransform to obtain the baseline
     * transform.
     */
    protected static final SafeMethod.NoArgMethod<Font, AttributeValues> fontAttributeValuesMethod;
    /**
     * JComponent field read from a popup menu; its value holds an inner storage field
     * (clientPropertyMapField on popupItemType) that layoutPopupMenu expects to be either an
     * Object array or a Hashtable.
     */
    protected static final ReflectiveField<Object> popupClientPropertiesField;
    protected static final SafeType popupItemType;
    protected static final ReflectiveField<Object> clientPropertyMapField;
    /**
     * Static field of MenuSelectionManager whose value is the AppContext key resetSelection stores
     * a manager under.
     */
    protected static final ReflectiveField<Object> menuSelectionManagerKey;
    protected static final ReflectiveField<Vector<MenuElement>> selectedPathField;
    /**
     * Creator of ClientPropertyKey instances, chosen once below; it is never null after static
     * initialization.
     */
    protected static final CezanneFactory.CezanneCreator<ClientPropertyKey> uiResourceCreator;
    /**
     * Created in the constructor; every window translucency and shape method delegates to it.
     */
    protected WindowTransparency windowTransparency;
    /**
     * Decoded once at class load; indices up to 37 are referenced throughout, so entries must keep
     * their positions.
     */
    private static final String[] STRINGS;

    static {
        // The table is filled before any handle below is built, because those handles take their
        // names from its entries.
        STRINGS = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode("")
        };
        awtSafeType = new SafeType(STRINGS[32]);
        colorModelTransparency = new ReflectiveField<>(ColorModel.class, STRINGS[27]);
        appContextKeyFirst = new ReflectiveField<>(new SafeType(STRINGS[31], true), STRINGS[36]);
        appContextKeySecond = new ReflectiveField<>(new SafeType(STRINGS[18], true), STRINGS[37]);
        appContextKeyThird = new ReflectiveField<>(new SafeType(STRINGS[34], true), STRINGS[23]);
        componentUiKey = new ReflectiveField<>(SwingUtilities2.class, STRINGS[28]);
        textHintKey = new ReflectiveField<>(SwingUtilities2.class, STRINGS[17]);
        antialiasHintField = new ReflectiveField<>(awtSafeType, STRINGS[30]);
        lcdContrastField = new ReflectiveField<>(awtSafeType, STRINGS[19]);
        hintValueFactory = new ReflectiveConstructor.TwoArgConstructor<>(awtSafeType, new SafeType(Object.class),
                new SafeType(Integer.class), null);
        swingTextHintsMethod = new SafeMethod.TwoArgMethod<>(SwingUtilities2.class, STRINGS[29],
                boolean.class, Map.class, null);
        defaultTextHintsMethod = new SafeMethod.OneArg<>(awtSafeType, STRINGS[26],
                new SafeType(boolean.class), null);
        fontAttributeValuesMethod = new SafeMethod.NoArgMethod<>(Font.class, STRINGS[22], null);
        popupClientPropertiesField = new ReflectiveField<>(JComponent.class, STRINGS[33]);
        popupItemType = new SafeType(STRINGS[35]);
        clientPropertyMapField = new ReflectiveField<>(popupItemType, STRINGS[16]);
        menuSelectionManagerKey = new ReflectiveField<>(MenuSelectionManager.class, STRINGS[21]);
        selectedPathField = new ReflectiveField<>(MenuSelectionManager.class, STRINGS[25]);
        // Choose the key creator matching the running Java version, then try the others
        CezanneFactory.CezanneCreator creator = null;
        // Both factories are built first so that each of the attempts below can reuse them.
        ReflectiveConstructor.NoArgConstructor legacyCreatorFactory =
                new ReflectiveConstructor.NoArgConstructor<>(new SafeType(STRINGS[24]), null);
        ReflectiveConstructor.NoArgConstructor java9CreatorFactory =
                new ReflectiveConstructor.NoArgConstructor<>(new SafeType(STRINGS[20]), null);
        if (creator == null) {
            try {
                // On Java 9 or later the first attempt uses java9CreatorFactory, otherwise
                // legacyCreatorFactory; for example, version 11 compares as at least 1.9.
                if (PlatformUtil.getInstance().getJavaVersion().compareTo(1, 9) >= 0) {
                    creator = (CezanneFactory.CezanneCreator) java9CreatorFactory.create();
                } else {
                    creator = (CezanneFactory.CezanneCreator) legacyCreatorFactory.create();
                }
            } catch (Throwable t) {}
        }
        // If the first attempt threw, the Java 9 factory and then the legacy factory are tried in
        // turn, so one of them may be tried a second time.
        if (creator == null) {
            try {
                creator = (CezanneFactory.CezanneCreator) java9CreatorFactory.create();
            } catch (Throwable t) {}
        }
        if (creator == null) {
            try {
                creator = (CezanneFactory.CezanneCreator) legacyCreatorFactory.create();
            } catch (Throwable t) {}
        }
        // Last resort: a plain ClientPropertyKey with a warning, so uiResourceCreator always ends
        // up set.
        if (creator == null) {
            creator = new ClientPropertyKey();
            logger.warn(UnrestrictedJVMInternals.class, decode(""));
        }
        uiResourceCreator = creator;
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        // Since XOR undoes itself, applying the same key twice gives back the input, and an empty
        // input gives an empty result. For example, index 7 uses key 123, because 7 % 5 is 2. The
        // result is interned, so equal decoded strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Resolves a three-argument method (Method, Object, Object[]) on a class loaded through
     * CezanneClassLoader; invokeMethod later calls it with a null receiver. A failure is logged
     * and leaves the field null, which makes invokeMethod use the inherited implementation.
     */
    public UnrestrictedJVMInternals() {
        try {
            invokeMethod = CezanneClassLoader.getClassLoader().loadClass(STRINGS[3]).getMethod(STRINGS[5], Method.class, Object.class, Object[].class);
        } catch (Throwable t) {
            logger.warn(this, STRINGS[6], t);
        }
        try {
            setUiMethod = JComponent.class.getDeclaredMethod(STRINGS[4], ComponentUI.class);
            // The method is declared on JComponent, so it is made accessible here; otherwise
            // invoking it can throw IllegalAccessException, which setComponentUI would only log.
            setUiMethod.setAccessible(true);
        } catch (Throwable t) {
            logger.warn(this, STRINGS[7], t);
        }
        // Created last and regardless of whether the reflective lookups above succeeded.
        windowTransparency = new WindowTransparency();
    }

    @Override
    public ComponentCache getSnapshot() {
        return defaultLookupSource;
    }

    @Override
    public void setSnapshot(ComponentCache source) {
        // A non-null source is wrapped in a LookupAdapter and installed as Swing's global
        // DefaultLookup, so every getDefaultLookup method below reads through it; null is passed
        // on to clear the installed adapter.
        if (source != null) {
            DefaultLookup.setDefaultLookup(new LookupAdapter(source));
        } else {
            DefaultLookup.setDefaultLookup(null);
        }
        defaultLookupSource = source;
    }

    @Override
    public boolean applyDefault(UIDefaults defaults, Object overrideAntialias, Integer overrideContrast) {
        boolean java9 = PlatformUtil.getInstance().getJavaVersion().compareTo(1, 9, 0) >= 0;
        Object currentAntialiasObj = null;
        Object currentLcdContrastObj = null;
        if (java9) {
            currentAntialiasObj = defaults.get(RenderingHints.KEY_TEXT_ANTIALIASING);
            currentLcdContrastObj = defaults.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        } else {
            Object key = textHintKey.get(null);
            if (key != null) {
                Object textHint = defaults.get(key);
                if (awtSafeType.isInstance(textHint)) {
                    currentAntialiasObj = antialiasHintField.get(textHint);
                    currentLcdContrastObj = lcdContrastField.get(textHint);
                }
            }
        }
        Object newAntialiasObj = null;
        Object newLcdContrastObj = null;
        if (java9) {
            Map<Object, Object> fallbackHints = new HashMap<>();
            swingTextHintsMethod.invoke(null, true, fallbackHints);
            newAntialiasObj = fallbackHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
            newLcdContrastObj = fallbackHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        } else {
            Object hint = defaultTextHintsMethod.invoke(null, true);
            if (awtSafeType.isInstance(hint)) {
                newAntialiasObj = antialiasHintField.get(hint);
                newLcdContrastObj = lcdContrastField.get(hint);
            }
        }

        if (overrideAntialias != null) {
            // An override equal to VALUE_TEXT_ANTIALIAS_DEFAULT means keep the computed value; the
            // identity check works because RenderingHints values are shared constants.
            if (overrideAntialias != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT) {
                newAntialiasObj = overrideAntialias;
            }
        }
        // A contrast override always replaces the computed value; there is no sentinel for it.
        if (overrideContrast != null) {
            newLcdContrastObj = overrideContrast;
        }
        if (java9) {
            // Null values are not written, so an existing entry stays as it was.
            if (newAntialiasObj != null) {
                defaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, newAntialiasObj);
            }
            if (newLcdContrastObj != null) {
                defaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, newLcdContrastObj);
            }
        } else {
            Object key = textHintKey.get(null);
            if (key != null) {
                Object textHint = null;
                // On older runtimes a hint object is built only for an antialias value other than
                // OFF and a contrast that is null or Integer; otherwise null is stored, which
                // UIDefaults treats as removing the key.
                if (newAntialiasObj != null && newAntialiasObj != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) {
                    if (newLcdContrastObj == null || newLcdContrastObj instanceof Integer) {
                        textHint = hintValueFactory.create(newAntialiasObj, (Integer) newLcdContrastObj);
                    }
                } else {
                    // Clearing both new values makes the comparison below report a change whenever
                    // a hint was present before.
                    newAntialiasObj = null;
                    newLcdContrastObj = null;
                }
                defaults.put(key, textHint);
            }
        }
        // Returns false only when both the antialias pair and the contrast pair compare equal.
        return !(CezanneJavaUtil.equals(currentAntialiasObj, newAntialiasObj) && CezanneJavaUtil.equals(currentLcdContrastObj, newLcdContrastObj));
    }

    @Override
    public void paintText(JComponent component, Graphics g, String text, int textX, int textY, TextPainter textPainter) {
        // Nothing is drawn when there is neither text nor a custom painter.
        if ((text != null && text.length() > 0) || textPainter != null) {
            int transparency = -1;
            ColorModel colorModel = null;
            boolean lcdFontOptionsRelevant;
            PlatformUtil platformUtil = PlatformUtil.getInstance();
            // LCD options matter when the platform lacks window translucency, has it disabled or
            // forces LCD text; otherwise they matter only for a component with no window or one in
            // an opaque window.
            if (!platformUtil.supportsWindowTranslucency() || platformUtil.isTranslucencyDisabled() || platformUtil.isLcdTextForced()) {
                lcdFontOptionsRelevant = true;
            } else {
                Window window = SwingUtilities.getWindowAncestor(component);
                lcdFontOptionsRelevant = window == null || platformUtil.isWindowOpaque(window);
            }
            // Only SunGraphics2D exposes the surface data whose color model is adjusted.
            if (lcdFontOptionsRelevant && g instanceof SunGraphics2D) {
                // The surface color model is reported as opaque while the text is painted
                // and its original transparency is restored afterwards.
                SurfaceData surfaceData = ((SunGraphics2D) g).getSurfaceData();
                if (surfaceData != null) {
                    colorModel = surfaceData.getColorModel();
                    if (colorModel != null) {
                        transparency = colorModel.getTransparency();
                        // The value -1 marks that there is nothing to restore; opaque color models
                        // are left untouched.
                        if (transparency == ColorModel.OPAQUE) {
                            transparency = -1;
                        } else {
                            colorModelTransparency.set(colorModel, ColorModel.OPAQUE);
                        }
                    }
                }
            }
            // Without a custom painter, text is drawn with SwingUtilities2.drawString.
            if (textPainter == null) {
                textPainter = DrawStringTextPainter.instance;
            }
            textPainter.drawText(this, component, g, text, textX, textY);
            // Writes the saved transparency back only if it was changed above.
            if (colorModel != null && transparency != -1) {
                colorModelTransparency.set(colorModel, transparency);
            }
        }
    }

    @Override
    public Object getDefaultLookupObject(JComponent component, ComponentUI ui, String name) {
        // Resolves through whatever DefaultLookup is installed, which setSnapshot may have
        // replaced.
        return DefaultLookup.get(component, ui, name);
    }

    @Override
    public boolean getDefaultLookupBoolean(JComponent component, ComponentUI ui, String name, boolean defaultValue) {
        return DefaultLookup.getBoolean(component, ui, name, defaultValue);
    }

    @Override
    public int getDefaultLookupInt(JComponent component, ComponentUI ui, String name, int defaultValue) {
        return DefaultLookup.getInt(component, ui, name, defaultValue);
    }

    @Override
    public Color getDefaultLookupColor(JComponent component, ComponentUI ui, String name, Color defaultValue) {
        return DefaultLookup.getColor(component, ui, name, defaultValue);
    }

    @Override
    public Border getDefaultLookupBorder(JComponent component, ComponentUI ui, String name, Border defaultValue) {
        // A null value or one that is not a Border yields defaultValue.
        Object object = DefaultLookup.get(component, ui, name);
        return object instanceof Border ? (Border) object : defaultValue;
    }

    @Override
    public void applyOrigin(Graphics2D graphics, Point point) {
        // The origin is the device translation divided by the scale, rounded. For example,
        // translateX 30 with scaleX 2 gives 15, and translateY 25 with scaleY 2 gives 12.5, which
        // rounds to 13.
        if (graphics instanceof SunGraphics2D) {
            AffineTransform transform = ((SunGraphics2D) graphics).transform;
            point.x = (int) Math.round(transform.getTranslateX() / transform.getScaleX());
            point.y = (int) Math.round(transform.getTranslateY() / transform.getScaleY());
        } else {
            super.applyOrigin(graphics, point);
        }
    }

    @Override
    public Object saveGraphicsState(Graphics2D graphics) {
        if (graphics instanceof SunGraphics2D) {
            // For SunGraphics2D the saved state is its destination object; other graphics use the
            // inherited behavior.
            return ((SunGraphics2D) graphics).getDestination();
        }
        return super.saveGraphicsState(graphics);
    }

    @Override
    public ComponentUI getComponentUI(JComponent component) {
        // A null component is rejected before any lookup.
        if (component == null) {
            throw new IllegalArgumentException(STRINGS[15]);
        }
        // An active uiSelector takes precedence over the client-property lookup.
        if (uiSelector.isActive()) {
            return uiSelector.getUI(component);
        }
        Object key = componentUiKey.get(null);
        // Yields null when the key field cannot be read or the component has no such property.
        return key != null ? (ComponentUI) component.getClientProperty(key) : null;
    }

    @Override
    public void setComponentUI(JComponent component, ComponentUI ui) {
        Exception exception = null;
        // A successful call returns at once; otherwise a warning is logged, whose exception is
        // null when setUiMethod was never resolved.
        if (setUiMethod != null) {
            try {
                setUiMethod.invoke(component, ui);
                return;
            } catch (Exception e) {
                exception = e;
            }
        }
        logger.warn(RestrictedJVMInternals.class, STRINGS[0] + ui + STRINGS[2] + component + STRINGS[1], exception);
    }

    @Override
    public boolean isLightweight(Component component) {
        return SwingUtilities2.tabbedPaneChangeFocusTo(component);
    }

    @Override
    public Component getNativeParent(Component c) {
        return SwingUtilities2.compositeRequestFocus(c);
    }

    @Override
    public int stringWidth(JComponent component, FontMetrics fm, String string) {
        if (string == null || string.isEmpty()) {
            return 0;
        }
        // The width is SwingUtilities2's width plus any left overhang; for example, width 40 with
        // left side bearing -2 gives 42.
        return SwingUtilities2.stringWidth(component, fm, string) + measureStringWidth(component, fm, string);
    }

    @Override
    public int measureStringWidth(JComponent component, FontMetrics fm, String string) {
        if (string == null || string.isEmpty()) {
            return 0;
        }
        // Only a negative bearing adds width, as its absolute value; a bearing of 3 gives 0.
        int leftSideBearing = SwingUtilities2.getLeftSideBearing(component, fm, string);
        if (leftSideBearing < 0) {
            return -leftSideBearing;
        }
        return 0;
    }

    @Override
    public Properties getProperties() {
        // Returns the live system properties object itself.
        return System.getProperties();
    }

    @Override
    public String getSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    @Override
    public String lookupString(String key, String defaultValue) {
        // Reads an environment variable, not a system property; an unset variable yields
        // defaultValue, while a set but empty one is returned as is.
        String value = System.getenv(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Resolved in the constructor; it is null when that lookup failed.
     */
    protected Method invokeMethod;
    @Override
    public Object invokeMethod(Method method, Object instance, Object[] args) throws InvocationTargetException, IllegalAccessException {
        if (invokeMethod != null) {
            // Called with a null receiver, so the resolved method must be static; its exceptions
            // propagate as declared.
            return invokeMethod.invoke(null, method, instance, args);
        }
        return super.invokeMethod(method, instance, args);
    }

    @Override
    public Object createClientPropertiesKeyUIResource(String name) {
        // The key comes from the creator chosen at class load and is then given the requested
        // name.
        ClientPropertyKey key = uiResourceCreator.create(this, ClientPropertyKey.class);
        key.setName(name);
        return key;
    }

    @Override
    public void setClientProperty(Object key, Object value, Object source) {
        Object contextKey;
        // Stores key, value and source in the current AppContext under three keys read from static
        // fields, skipping any whose field value is null.
        if ((contextKey = appContextKeyFirst.get(null)) != null) {
            AppContext.getAppContext().put(contextKey, key);
        }
        if ((contextKey = appContextKeySecond.get(null)) != null) {
            AppContext.getAppContext().put(contextKey, value);
        }
        if ((contextKey = appContextKeyThird.get(null)) != null) {
            AppContext.getAppContext().put(contextKey, source);
        }
    }

    @Override
    public void flush() {
        // Empties a Map or List found under each of the same three AppContext keys; other objects
        // are left alone, and the entries themselves are not removed.
        ReflectiveField[] fields = new ReflectiveField[]{appContextKeyFirst, appContextKeySecond, appContextKeyThird};
        for (ReflectiveField field : fields) {
            Object key = field.get(null);
            if (key != null) {
                Object object = AppContext.getAppContext().get(key);
                if (object instanceof Map) {
                    ((Map) object).clear();
                } else if (object instanceof List) {
                    ((List) object).clear();
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Per-pixel translucency is checked unless the platform supports only uniform
        // translucency.
        WindowTransparency.TransparencyMode mode = WindowTransparency.TransparencyMode.PERPIXEL_TRANSLUCENT;
        if (PlatformUtil.getInstance().isUniformTranslucencyOnly()) {
            mode = WindowTransparency.TransparencyMode.TRANSLUCENT;
        }
        return windowTransparency.isSupported(mode);
    }

    @Override
    public void setWindowEnabled(Window window, boolean enabled) {
        windowTransparency.setEnabled(window, enabled);
    }

    @Override
    public boolean isWindowShaped(Window window) {
        return windowTransparency.isShaped(window);
    }

    @Override
    public Shape getWindowShape(Window window) {
        return windowTransparency.getShape(window);
    }

    @Override
    public void setWindowShape(Window window, Shape shape) {
        windowTransparency.setShape(window, shape);
    }

    @Override
    public ChooserView getDispatcher(ChooserView.PeerConfig config) {
        // Each call builds a new panel from the given config.
        return new FileChooserPanel(config);
    }

    @Override
    public int locationToIndex(JList<?> list, Point location) {
        return SwingUtilities2.loc2IndexFileList(list, location);
    }

    @Override
    public GraphicsConfiguration getGraphicsConfig2(VolatileImage image) {
        // Only SunVolatileImage exposes its configuration directly; other images use the inherited
        // behavior.
        if (image instanceof SunVolatileImage) {
            return ((SunVolatileImage) image).getGraphicsConfig();
        }
        return super.getGraphicsConfig2(image);
    }

    @Override
    public void layoutPopupMenu(JPopupMenu menu) {
        // The internal helper clears the used properties when its class exists; only
        // NoClassDefFoundError leads to the reflective path below.
        try {
            MenuItemLayoutHelper.clearUsedClientProperties(menu);
            return;
        } catch(NoClassDefFoundError e) {}
        try {
            Object map = popupClientPropertiesField.get(menu);
            if(map != null) {
                map = clientPropertyMapField.get(map);
                List<Object> toClear = null;
                // The array alternates key and value, so stepping by 2 collects keys; for example,
                // [k0, v0, k1, v1] yields k0 and k1.
                if(map instanceof Object[]) {
                    toClear = new ArrayList<>();
                    Object[] entries = (Object[]) map;
                    for(int index = 0; index < entries.length; index += 2) {
                        toClear.add(entries[index]);
                    }
                } else if(map instanceof Hashtable) {
                    // Keys are copied first because removing properties below changes the
                    // Hashtable while its key set would otherwise be iterated.
                    toClear = new ArrayList<>();
                    toClear.addAll(((Hashtable) map).keySet());
                }
                if(toClear != null) {
                    for(Object key : toClear) {
                        // Keys are matched by their string form against seven table entries, and
                        // each match is removed by setting it to null.
                        String keyName = String.valueOf(key);
                        if (STRINGS[11].equals(keyName)
                                || STRINGS[14].equals(keyName)
                                || STRINGS[10].equals(keyName)
                                || STRINGS[8].equals(keyName)
                                || STRINGS[13].equals(keyName)
                                || STRINGS[12].equals(keyName)
                                || STRINGS[9].equals(keyName)) {
                            menu.putClientProperty(key, null);
                        }
                    }
                }
            }
        } catch(Throwable t) {}
    }

    @Override
    public AffineTransform getFontTransform(Font font) {
        // The baseline transform comes from the font's attribute values; when they are null, the
        // inherited behavior is used.
        AttributeValues values = fontAttributeValuesMethod.invoke(font);
        if (values != null) {
            return values.getBaselineTransform();
        }
        return super.getFontTransform(font);
    }

    @Override
    public InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable runnable) {
        // A PeerEvent is returned as the InvocationEvent it extends.
        return new PeerEvent(toolkit, runnable, 2L);
    }

    @Override
    public void resetSelection(MenuSelectionManager manager) {
        // Stores the given manager in the current AppContext under the key read from the static
        // field.
        AppContext.getAppContext().put(menuSelectionManagerKey.get(null), manager);
    }

    @Override
    public Vector<MenuElement> getSelectedPath(MenuSelectionManager manager) {
        // Returns the manager's own vector through reflection, so changes to it affect the
        // manager.
        return selectedPathField.get(manager);
    }

    /**
     * Stateless default painter used by paintText; a single shared instance serves all calls.
     */
    protected static class DrawStringTextPainter implements TextPainter {
        @Override
        public void drawText(CezanneJVMInternals jvmInternals, JComponent c, Graphics g, String text, int textX, int textY) {
            SwingUtilities2.drawString(c, g, text, textX, textY);
        }
        protected static final DrawStringTextPainter instance = new DrawStringTextPainter();
    }

}
