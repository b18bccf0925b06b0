package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.plaf.UIResource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Internal class which loads the overrides specific to Cézanne.
 */
@CodeGroup("cezanne-core")
public class ThemeLoader2 {
    /**
     * Keyed by the exact runtime class of an override, so a subclass of a registered type finds no
     * handler.
     */
    protected Map<Class<? extends ThemeDesign.Override>, OverrideApplier<?>> handlers;

    // =[ INNER CLASSES ]==================================================================================================================================

    protected abstract static class OverrideApplier<T extends ThemeDesign.Override> {
        public abstract void apply(UIDefaults defaults, T o);
    }

    /**
     * Writes a color into the defaults, choosing whether it counts as a UIResource.
     */
    protected static class ColorApplier extends ThemeLoader2.OverrideApplier<ThemeDesign.ColorOverride> {
        @Override
        public void apply(UIDefaults defaults, ThemeDesign.ColorOverride coverr) {
            String name = coverr.getName();
            Color color = coverr.getColor();
            Boolean resource = coverr.getResource();
            // With no explicit flag, the new color becomes a UIResource when the key is unset or
            // the current value is one, so look-and-feel code that replaces only UIResource values
            // treats it like the value it overrides.
            if (resource == null) {
                Object existing = defaults.get(name);
                if ((existing == null) || (existing instanceof UIResource)) {
                    resource = true;
                }
            }
            // A null flag that was not upgraded above counts as false here.
            defaults.put(name, CezanneColorUtil.createColor(color, Boolean.TRUE.equals(resource)));
        }
    }

    /**
     * Spreads one override into several defaults keys, one per attribute, named as the override
     * name followed by the local attribute name in brackets; for example name "fade" with
     * attribute "start" gives the key "fade[start]".
     */
    protected static class FloatFunctionApplier extends ThemeLoader2.OverrideApplier<ThemeDesign.FloatFunctionOverride> {
        @Override
        public void apply(UIDefaults defaults, ThemeDesign.FloatFunctionOverride coverr) {
            String name = coverr.getName();
            // A float-function element with no extra attributes may leave the map null; such an
            // element adds no keys.
            if (coverr.getAttributes() == null) {
                return;
            }
            for (Map.Entry<QName, String> entry : coverr.getAttributes().entrySet()) {
                defaults.put(name + "[" + entry.getKey().getLocalPart() + "]", entry.getValue());
            }
        }
    }

    // =[ CONSTRUCTION/LIFECYCLE ]========================================================================================================================

    public ThemeLoader2() {
        this.handlers = new HashMap<Class<? extends ThemeDesign.Override>, ThemeLoader2.OverrideApplier<?>>();
        this.handlers.put(ThemeDesign.ColorOverride.class, new ColorApplier());
        // Font overrides get no handler, so applyOverride skips them.
        this.handlers.put(ThemeDesign.FloatFunctionOverride.class, new FloatFunctionApplier());
    }

    // =[ PUBLIC METHODS ]================================================================================================================================

    /**
     * Applies all the overrides in the given theme design to the given ui defaults.
     * 
     * @param defaults
     *            the ui defaults to be changed
     * @param design
     *            the theme design with the overrides to be applied
     */
    public void apply(UIDefaults defaults, ThemeDesign design) {
        // Applied in list order, so a later override of the same key wins.
        for (ThemeDesign.Override coverr : design.getOverrides()) {
            applyOverride(defaults, coverr);
        }
    }

    /**
     * Loads an override file from the given URL.
     * 
     * @param url
     *            the URL to load the override file from
     * @return the loaded override file
     * @throws IOException
     *             if an exception occurs during the loading. {@link JAXBException}s are wrapped into {@link IOException}s.
     */
    public ThemeDesign load(URL url) throws IOException {
        ThemeDesign design;
        try {
            JAXBContext context = JAXBContext.newInstance(ThemeDesign.class);
            // Parse without resolving external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Namespace awareness is turned on before parsing.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();
            // Parsing goes through the configured reader, so the feature settings above apply to
            // this document.
            design = (ThemeDesign)context.createUnmarshaller().unmarshal(new SAXSource(reader, new InputSource(url.toExternalForm())));
        } catch (JAXBException e) {
            // Both exception kinds are wrapped so callers handle a single IOException type.
            throw new IOException(e);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        return design;
    }

    // =[ PROTECTED METHODS ]=============================================================================================================================

    /**
     * Applies the given override to the given ui defaults table.
     * 
     * @param defaults
     *            the ui defaults to change
     * @param coverr
     *            the override to apply
     */
    protected <T extends ThemeDesign.Override> void applyOverride(UIDefaults defaults, T coverr) {
        OverrideApplier<T> handler = handlerFor(coverr);
        // Overrides with no registered handler are skipped without error.
        if (handler != null) {
            handler.apply(defaults, coverr);
        }
    }

    /**
     * Returns the handler for the given override type. Handlers convert overrides defined in an override file into the appropriate value for use with UIDefaults.
     * 
     * @param coverr
     *            the override to get the handler for
     * @return the handler for the given override type, or <code>NULL</code> if there is none
     */
    @SuppressWarnings("unchecked")
    protected <T extends ThemeDesign.Override> OverrideApplier<T> handlerFor(T coverr) {
        // The unchecked cast holds because each handler is registered under the class it accepts.
        return (ThemeLoader2.OverrideApplier<T>)this.handlers.get(coverr.getClass());
    }
}
