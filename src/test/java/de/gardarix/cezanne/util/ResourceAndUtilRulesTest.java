package de.gardarix.cezanne.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Collections;

import org.junit.Test;

import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.uidefaults.UIDefaultsResolver;

/**
 * Rules of resource and utility classes: new overrides replace values resolved before, a URL locator resolves a
 * relative path once against its own location, and a header flushed before any data is written with an empty body.
 */
public class ResourceAndUtilRulesTest {

    @Test
    public void newOverridesReplaceAValueResolvedBefore() {
        UIDefaultsResolver resolver = new CezanneUIDefaults(null).getValueStore();
        resolver.setOverrides(Collections.<String, Object>singletonMap("key", "old"));
        assertEquals("old", resolver.resolve("key"));
        resolver.setOverrides(Collections.<String, Object>singletonMap("key", "new"));
        assertEquals("new", resolver.resolve("key"));
    }

    @Test
    public void urlLocatorResolvesARelativePathOnce() throws Exception {
        ResourceLocator locator = new ResourceLocator.UrlResourceLocator(1f, new URL("file:/themes/main.xml"));
        assertEquals(new URL("file:/themes/parts/sub.xml"), locator.resolve("parts/sub.xml").getDefaultLocation());
    }

    @Test
    public void headerFlushedBeforeAnyDataIsWrittenWithAnEmptyBody() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ScramblingDataOutputStream stream = new ScramblingDataOutputStream(bytes);
        stream.setHeader((byte) 7);
        stream.flush();
        assertArrayEquals(new byte[] { 7, 0, 0, 0, 0 }, bytes.toByteArray());
    }
}
