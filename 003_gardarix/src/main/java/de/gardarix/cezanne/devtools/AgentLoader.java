/*
 * Attaches ClassBytesTransformer as an agent to the running virtual machine, at most one attempt
 * per class load. ensureAttached runs attachAgent once under the class lock and then reports the
 * cached attached flag. attachAgent probes for the class named by strings[0], and if it is missing
 * builds a class loader over a jar found near a resource's jar. It then takes the process id from
 * the runtime MXBean name, writes a temporary agent jar holding a manifest and the transformer's
 * class bytes, and calls reflective methods to load it. Any failure is logged and leaves attached
 * false.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * This class attaches a {@link ClassBytesTransformer} to the running virtual machine.
 * @see ClassBytesTransformer
 */
@CodeGroup("cezanne-devtools")
public class AgentLoader {
    /** The obligatory logging facility */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(ClassBytesTransformer.class);
    /** Flag indicating if <code>attachAgent</code> has been executed. */
    protected static boolean loaded = false;
    /** Flag indicating if the agent has been attached. */
    protected static boolean attached = false;
    /** Decoded string table. */
    private static final String[] strings = decodeStrings(
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "");

    /**
     * Decodes the given strings.
     *
     * @param encoded encoded strings
     * @return decoded strings
     */
    private static String[] decodeStrings(String... encoded) {
        // Each character is XORed with keyAt of its position within its own string, so the key
        // restarts at every string; interning makes equal results share one instance.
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
        // The key repeats every five characters: position 7 gives 7 % 5 = 2, so key 101.
        switch (position % 5) {
            case 0:
                return 11;
            case 1:
                return 73;
            case 2:
                return 101;
            case 3:
                return 91;
            default:
                return 101;
        }
    }

    /**
     * Ensure that the agent has been attached.
     *
     * @return <code>true</code> if the agent has been attached
     */
    public static synchronized boolean ensureAttached() {
        // loaded is set before attachAgent runs, so a failed attempt is never retried and later
        // calls just return attached.
        if (!loaded) {
            loaded = true;
            attachAgent();
        }
        return attached;
    }

    /**
     * Perform the work to attach the current class transformer agent.
     */
    protected static void attachAgent() {
        try {
            ClassLoader classLoader = AgentLoader.class.getClassLoader();
            boolean toolsExists = true;
            try {
                // Any exception from this probe, not only ClassNotFoundException, counts as the
                // class being absent.
                classLoader.loadClass(strings[0]);
            } catch (Exception e) {
                toolsExists = false;
            }
            if (!toolsExists) {
                // Look for the required jar relative to the jar that holds the resource.
                File jdkHome = null;
                URL absentResourceURL = classLoader.getResource(strings[6]);
                if (absentResourceURL != null && strings[5].equals(absentResourceURL.getProtocol())) {
                    String absentResourcePath = absentResourceURL.getPath();
                    // A jar URL path has the form file:/a/b/c/d.jar!/entry; cutting at the last
                    // '!' leaves file:/a/b/c/d.jar. A path without '!' makes substring throw,
                    // which the outer catch logs.
                    String urlString = absentResourcePath.substring(0, absentResourcePath.lastIndexOf('!'));
                    // From /a/b/c/d.jar, three getParentFile calls give /a/b/c, /a/b and finally
                    // /a.
                    File binDirectory = new File(new URI(urlString)).getParentFile().getParentFile().getParentFile();
                    File toolsjarFile = new File(binDirectory, strings[15]);
                    if (toolsjarFile.isFile()) {
                        jdkHome = toolsjarFile;
                    }
                }

                if (jdkHome == null) {
                    throw new IOException(strings[14]);
                }

                // The original loader stays the parent, so classes it can resolve are still found
                // through the new loader.
                classLoader = new URLClassLoader(new URL[]{jdkHome.toURI().toURL()}, classLoader);
            }
            String vmName = ManagementFactory.getRuntimeMXBean().getName();
            // A runtime name such as 12345@host yields 12345; without '@', substring throws and
            // the attach fails.
            String pid = vmName.substring(0, vmName.indexOf('@'));

            Class<? extends Object> virtualMachineClass = classLoader.loadClass(strings[17]);
            // A null receiver means the looked-up method is called statically with the process id.
            Object virtualMachine = virtualMachineClass.getMethod(strings[11], String.class).invoke(null, pid);
            File agentJar = File.createTempFile(strings[9], strings[1]);
            agentJar.deleteOnExit();

            Manifest mf = new Manifest();
            Attributes atts = mf.getMainAttributes();
            atts.put(Attributes.Name.MANIFEST_VERSION, strings[3]);
            atts.put(new Attributes.Name(strings[18]), ClassBytesTransformer.class.getName());
            atts.put(new Attributes.Name(strings[12]), strings[2]);
            atts.put(new Attributes.Name(strings[19]), strings[13]);
            // Dots become slashes, so a.b.C maps to the resource path a/b/C plus the suffix in
            // strings[4].
            String agentClassFileName = ClassBytesTransformer.class.getName().replace('.', '/') + strings[4];
            JarOutputStream jos = new JarOutputStream(new FileOutputStream(agentJar), mf);
            jos.putNextEntry(new JarEntry(agentClassFileName));
            // The bytes are read through the possibly extended loader and written as the jar's
            // only entry.
            jos.write(CezanneJavaUtil.getBytes(classLoader.getResource(agentClassFileName)));
            jos.closeEntry();
            jos.close();

            virtualMachineClass.getMethod(strings[8], String.class, String.class).invoke(virtualMachine,
                    agentJar.getAbsolutePath(), strings[10]);
            virtualMachineClass.getMethod(strings[7]).invoke(virtualMachine);
            // Only reached after both reflective calls return, so attached means the load call
            // completed.
            attached = true;
        } catch (final Exception e) {
            // The exception is logged, not rethrown, so callers see failure only as ensureAttached
            // returning false.
            logger.warn(AgentLoader.class, strings[16], e);
        }
    }

}
