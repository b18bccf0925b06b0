/*
 * Java agent class file transformer that swaps the bytes the JVM offers for a class named in
 * transformedClasses with a class file read from a base URL. agentmain creates the instance and
 * adds it to the Instrumentation. On a matching class, transform finds a marker resource through
 * its own class loader and cuts the marker path off the marker's URL to get the base. A class not
 * in the set, a missing marker or a failed read leaves the original bytes unchanged.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

/**
 * Class file transformer that replaces the bytes of selected classes with class files
 *  loaded relative to the base URL of a marker resource.
 */
@CodeGroup("cezanne-devtools")
public class ClassBytesTransformer implements ClassFileTransformer {

    public ClassBytesTransformer() {
        // The set gets a single entry, fixed at construction.
        transformedClasses.add(ts[0]);
    }

    /**
     * Agent entry point; registers the transformer with the instrumentation.
     */
    @ReflectionTarget
    public static void agentmain(String agentArgs, Instrumentation inst) throws Exception {
        logger.info(ClassBytesTransformer.class, ts[6], agentArgs);

        // Each call to agentmain replaces instance and adds another transformer.
        instance = new ClassBytesTransformer();
        inst.addTransformer(instance);
    }
    
    /**
     * Implement ClassFileTransformer.transform().
     */
    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
        ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
        String name = className.replace("", "");
        
        if (!transformedClasses.contains(name)) {
            // not one of the classes to replace
            return classfileBuffer;
        }
        
        // The base is resolved lazily and kept once found. If the marker is absent or the URL is
        // malformed, baseUrl stays null and the lookup is retried for the next matching class.
        if (baseUrl == null) {
            String marker = ts[4];
            URL url = getClass().getClassLoader().getResource(marker);
            if (url != null) {
                String markerUrl = url.toExternalForm();
                // The marker path is stripped from the end of its URL. For a marker found at
                // prefix plus marker path, the base is the prefix, e.g. file:/lib/ for
                // file:/lib/m/x.res with marker m/x.res.
                String baseStr = markerUrl.substring(0, markerUrl.length() - marker.length());
                try {
                    baseUrl = new URL(baseStr);
                } catch (MalformedURLException muEx) {
                    logger.warn(this, ts[1], muEx);
                }
            }
        }
        
        if (baseUrl != null) {
            try {
                // The class name is resolved against the base as given, in the JVM's
                // slash-separated form, so each class maps to a package-style path under the base.
                // If the read fails, the original bytes are returned.
                classfileBuffer = CezanneJavaUtil.getBytes(new URL(baseUrl, className +ts[3]));
            } catch (IOException ioEx) {
                logger.warn(this, ts[5] + name +ts[2], ioEx);
            }
        }
        
        return classfileBuffer;
    }
    

    protected Set<String> transformedClasses = new HashSet<String>();
    protected URL baseUrl;

    protected static ClassBytesTransformer instance;

    protected static final CezanneLogger logger = CezanneLogger.getLogger(ClassBytesTransformer.class);

    private static final String[] ts;
    static {
        String[] strings = new String[7];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        ts = strings;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
