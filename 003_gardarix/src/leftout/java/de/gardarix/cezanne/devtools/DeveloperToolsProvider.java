package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.devtools.action.DebugGraphicsAction;
import de.gardarix.cezanne.devtools.action.DumpCreateDestroyAction;
import de.gardarix.cezanne.devtools.action.FrameRateAction;
import de.gardarix.cezanne.devtools.action.RepaintHeatmapAction;
import de.gardarix.cezanne.devtools.action.ZoomAction;
import de.gardarix.cezanne.devtools.action.ZoomOutAction;
import de.gardarix.cezanne.devtools.action.ServiceInvokingAction;
import de.gardarix.cezanne.devtools.action.ShowMemoryAction;
import de.gardarix.cezanne.devtools.action.ThemeDesignerAction;
import de.gardarix.cezanne.devtools.action.ToggleBordersAction;
import de.gardarix.cezanne.devtools.action.ToggleDebugInfoAction;
import de.gardarix.cezanne.devtools.action.ToggleLayoutAction;
import de.gardarix.cezanne.devtools.action.ToggleModeAction;
import de.gardarix.cezanne.devtools.action.ToggleOverdrawAction;
import de.gardarix.cezanne.devtools.theme.designer.CezanneThemeDesigner;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.net.URL;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Service provider for the developer tools.
 */
@CodeGroup("cezanne-devtools")
public class DeveloperToolsProvider extends CezanneDeveloperTools implements CezanneServiceProvider<CezanneDeveloperTools> {
    protected CezanneThemeDesigner themeDesigner;
    protected ThemeProperties themeProperties;

    /** Decoded string table. */
    private static final String[] strings = decodeStrings(
            "", "", "");

    /**
     * Decodes the given strings.
     *
     * @param encoded encoded strings
     * @return decoded strings
     */
    private static String[] decodeStrings(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keyAt(i));
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Key used to decode the character at the given position.
     *
     * @param position character position
     * @return key value
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 103;
            case 1:
                return 98;
            case 2:
                return 96;
            case 3:
                return 43;
            default:
                return 1;
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority() {
        return 2000;
    }

    /** {@inheritDoc} */
    @Override
    public String getID() {
        return strings[2];
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSupported() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public CezanneDeveloperTools getService() {
        return new DeveloperToolsProvider();
    }

    /**
     * Additionally registers the key bindings of the developer tool actions.
     * {@inheritDoc}
     */
    @Override
    public void installThemeProcessor() {
        super.installThemeProcessor();
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.FRAME_RATE_SHORTCUT, new FrameRateAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.TOGGLE_BORDERS_SHORTCUT, new ToggleBordersAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.TOGGLE_OVERDRAW_SHORTCUT, new ToggleOverdrawAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.REPAINT_HEATMAP_SHORTCUT, new RepaintHeatmapAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.ZOOM_SHORTCUT, new ZoomAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.ZOOM_OUT_SHORTCUT, new ZoomOutAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.TOGGLE_DEBUG_INFO_SHORTCUT, new ToggleDebugInfoAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.SERVICE_INVOKING_SHORTCUT, new ServiceInvokingAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.TOGGLE_MODE_SHORTCUT, new ToggleModeAction(this));
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.THEME_DESIGNER_SHORTCUT, new ThemeDesignerAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.DEBUG_GRAPHICS_SHORTCUT, new DebugGraphicsAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.TOGGLE_LAYOUT_SHORTCUT, new ToggleLayoutAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.SHOW_MEMORY_SHORTCUT, new ShowMemoryAction());
        registerBinding(this.themeProcessor, CezannePropertiesCezanne.DUMP_CREATE_DESTROY_SHORTCUT, new DumpCreateDestroyAction());
    }

    /**
     * Get the single {@link CezanneThemeDesigner} instance, creating it if
     * necessary.
     *
     * @return <code>ThemeDesigner</code> instance
     */
    protected CezanneThemeDesigner getThemeDesigner() {
        if (themeDesigner == null) {
            themeDesigner = new CezanneThemeDesigner(this);
        }
        return themeDesigner;
    }

    /** {@inheritDoc} */
    @Override
    public boolean startThemeDesigner() {
        CezanneThemeDesigner designer = getThemeDesigner();
        if (designer.isRunning()) {
            designer.stop();
        }
        designer.start();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean stopThemeDesigner() {
        if (themeDesigner == null) {
            return false;
        } else if (themeDesigner.isRunning()) {
            themeDesigner.stop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers properties that have been added to the currently active theme
     * during runtime. Only color properties are supported.
     *
     * @param key property key
     * @param type property type
     * @param value property value to be used as default value
     * @param description description of the property
     *
     * @param <T> property type as used in the signature
     * @param <V> property type as used at runtime
     */
    @Override
    public <T, V extends T> void addCustomThemeProperty(String key, Class<T> type, V value, String description) {
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        if (type == Color.class) {
            if (defaults.get(key) == null) {
                defaults.put(key, new CezanneColorRegular((Color) value));
            }
            ThemeProperties themeProperties = getThemeProperties(); // load properties "on the fly"
            ThemeProperties.ThemePropertyEntry v = new ThemeProperties.ThemePropertyEntry(0,
                    true, key, type.getName(), true, description);
            themeProperties.getEntries().add(v);
        } else {
            throw new IllegalArgumentException(strings[0] + type.getName());
        }
    }

    /**
     * Accessor for the currently active theme properties.
     *
     * @return theme properties
     */
    public ThemeProperties getThemeProperties() {
        if (themeProperties == null) {
            themeProperties = loadThemeProperties(product.getProductProperties());
        }
        return themeProperties;
    }

    /**
     * Loads the custom theme properties from the resource named by the
     * product properties.
     *
     * @param productProperties the current product properties
     * @return theme properties, or <code>null</code> without product properties
     */
    protected ThemeProperties loadThemeProperties(ProductProperties productProperties) {
        if (productProperties == null) {
            return null;
        }
        ThemeProperties tp = null;
        String themeUri = productProperties.getIdentifier();
        if (themeUri != null) {
            try {
                JAXBContext jc = JAXBContext.newInstance(ThemeProperties.class);
                Unmarshaller u = jc.createUnmarshaller();
                URL tpUri = CezanneClassLoader.getClassLoader().getResource(themeUri);
                tp = (ThemeProperties) u.unmarshal(tpUri);
            } catch (JAXBException e) {
                logger.warn(this, strings[1], e);
            }
        }
        if (tp == null) {
            tp = new ThemeProperties();
        }
        ThemeProperties htp = new ThemeProperties();
        htp.setParent(tp);
        tp = htp;
        return tp;
    }
}
