/*
 * Loads product settings from a properties resource found beside a product class, or in a
 * directory on the way up from the class or the working directory, and then builds a ConfigFile
 * from a file name taken from those settings. Instances form a chain through parent, and
 * getVersionDescription walks that chain to join each product's name and version. The chain
 * reports either one shared base and major version or a separate version per product. load assigns
 * config, so getters that read config see null until it has run; several property getters fall
 * back to built-in texts when a key is absent.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.AntProperties;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ConfigFile;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

@PrivateAPI
@CodeGroup("cezanne-core")

public class ProductProperties {


    protected static final CezanneLogger log = CezanneLogger.getLogger(ProductProperties.class);


    /**
     * Next product up the chain; null ends every walk in getVersionDescription.
     */
    protected ProductProperties parent;

    /**
     * Values are mostly Strings, but load also stores the product Class object under one key.
     */
    protected AntProperties properties;

    /**
     * Stays null until load runs initConfig.
     */
    protected ConfigFile config;


    /**
     * Pass null for the root of the chain.
     */
    public ProductProperties(ProductProperties parent) {
        super();
        this.parent = parent;
        this.properties = new AntProperties();
    }


    /**
     * Fills properties from openPropertiesStream, records productClass and then builds config,
     * returning this so that construction and loading can be chained. A SecurityException is only
     * logged at info level and any other failure at warn level; either way loading goes on to
     * initConfig. If initConfig fails, one fallback property is stored and initConfig is retried
     * once outside any catch, so a second failure reaches the caller.
     */
    @PrivateAPI
    public ProductProperties load(Class<?> productClass) {
        try {
            InputStream stream = openPropertiesStream(productClass);
            if (stream != null) {
                properties.load(stream);
            }
            else if (System.getSecurityManager() == null) { // a missing stream is only tolerated when a security manager is installed
                // Jumps to the warning branch below, which also skips storing the product class.
                throw new IOException(stringTable[4]);
            }
            // Reached when the stream loaded, or when a security manager excused a missing stream.
            properties.put(stringTable[5], productClass);
        }
        catch (SecurityException e) {
            log.info(this, stringTable[7], productClass);
        }
        catch (Exception e) {
            log.warn(this, stringTable[9], productClass, e);
        }

        try {
            initConfig(productClass);
        }
        catch (Exception e) {
            log.warn(this, stringTable[6] + productClass + stringTable[3]);
            properties.put(stringTable[8], stringTable[10]);
            initConfig(productClass);
        }
        return this;
    }

    /**
     * Returns null when the stored value is absent or is not a Class.
     */
    public Class<?> getProductClass() {
        Object o = properties.get(stringTable[23]);
        try {
            return (o instanceof Class<?>) ? ((Class<?>) o) : null;
        }
        catch (SecurityException e) {
            throw e;
        }
    }


    /**
     * Tries the classpath resource first. Otherwise it searches the filesystem, starting from the
     * class's own directory in development mode or from the canonical working directory. Returns a
     * buffered stream that the caller owns, or null when no file is found.
     */
    protected InputStream openPropertiesStream(Class<?> productClass) throws IOException {
        InputStream result = productClass.getResourceAsStream(stringTable[22]);
        if (result != null) {
            return result;
        }

        File classLocation = null;
        if (CezanneJavaUtil.isDevelopmentMode()) {
            try {
                // Any failure here, such as a null URL or a URI that is not a file, is swallowed
                // and leaves classLocation null, so the search starts from the working directory.
                URL url = productClass.getResource(productClass.getSimpleName() + stringTable[21]);
                URI uri = url.toURI();
                classLocation = new File(uri).getParentFile();
            }
            catch (Exception ignore) {
            }
        }

        if (classLocation == null) {
            // An empty path made canonical resolves to the current working directory.
            classLocation = new File("").getCanonicalFile();
        }

        // walk up the directory tree until the properties file is found
        while (classLocation != null) {
            File propFile = new File(classLocation, stringTable[20]);
            if (propFile.exists()) {
                return new BufferedInputStream(new FileInputStream(propFile));
            }
            // getParentFile returns null at the filesystem root, which ends the loop.
            classLocation = classLocation.getParentFile();
        }
        return null;

    }


    /**
     * Reads the config file name from the properties, with a default. In development mode, if the
     * first file reports an empty version suffix, config is rebuilt from the same name plus a
     * fixed ending.
     */
    protected void initConfig(Class<?> productClass) {

        String cezanneFileName = getProperty(stringTable[26]);
        if (cezanneFileName == null) {
            cezanneFileName = stringTable[25];
        }
        config = new ConfigFile(cezanneFileName);
        if (config.getVersionSuffix().isEmpty() && CezanneJavaUtil.isDevelopmentMode()) {
            config = new ConfigFile(cezanneFileName + stringTable[24]);
        }

    }


    public ProductProperties getParent() {
        return parent;
    }


    /**
     * The fallback keeps the version description from printing null for a product without a name
     * property.
     */
    public String getProductName() {

        String name = getProperty(stringTable[16]);
        if (name == null) {
            name = stringTable[15];
        }
        return name;

    }


    public ConfigFile getConfig() {
        return config;
    }

    /**
     * Filled once by the static block; each key and fallback text in this class is read from it by
     * index.
     */
    private static final String[] stringTable;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        String[] strings = new String[27];
        for (int j = 0; j < strings.length; j++) {
            char[] chars = encoded[j].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= (i % 5 == 0) ? 70 : (i % 5 == 1) ? 3 : (i % 5 == 2) ? 108 : (i % 5 == 3) ? 78 : 127;
            }
            strings[j] = new String(chars).intern();
        }
        stringTable = strings;
    }

    /**
     * Without an explicit home property, builds one from another property placed between a fixed
     * prefix and suffix. If that property is missing too, string concatenation embeds the text
     * "null".
     */
    public String getProductHome() {
        String home = getProperty(stringTable[12]);
        if (home == null) {
            home = stringTable[13] + getProperty(stringTable[11]) + stringTable[14];
        }

        return home;

    }


    /**
     * Returns a fixed text when this product has no config. Otherwise the first loop checks that
     * every product in the chain has a config with the same base and major version as this one. If
     * so, all product names are listed, then the shared base and major once, then each product's
     * detail and suffix. If any product differs or lacks a config, each is listed with its own
     * full version, or a placeholder when its config is missing. For example, a chain at 2.5 and
     * 2.5 is shared, while 2.5 and 2.4 is listed separately.
     */
    public String getVersionDescription() {

        if (this.config == null) {
            return stringTable[19];
        }

        boolean fullVersionDescription = true;
        int ourVersionBase = config.getVersionBase();
        int ourVersionMajor = config.getVersionMajor();

        // The walk starts at this, whose config is known to be non-null, so a null config can only
        // come from a parent.
        for (ProductProperties parent = this; parent != null; parent = parent.getParent()) {
            ConfigFile fc = parent.getConfig();
            if (fc == null) {
                fullVersionDescription = false;
                break;
            }
            if (ourVersionBase != fc.getVersionBase() || ourVersionMajor != fc.getVersionMajor()) {
                fullVersionDescription = false;
                break;
            }
        }

        StringBuffer sb = new StringBuffer();
        if (fullVersionDescription) {
            // previous is null only on the first pass, so the separator is placed between names
            // and not before the first.
            for (ProductProperties pp = this, previous = null; pp != null; previous = pp, pp = pp.getParent()) {
                if (previous != null) {
                    sb.append("");
                }
                sb.append(pp.getProductName());
            }
            sb.append("");
            sb.append(ourVersionBase);
            sb.append("");
            sb.append(ourVersionMajor);

            for (ProductProperties pp = this; pp != null; pp = pp.getParent()) {
                sb.append("");
                ConfigFile fc = pp.getConfig();
                if (fc == null) {
                    sb.append(stringTable[17]);
                }
                else {
                    sb.append(fc.getVersionDetail());
                    if (fc.getVersionSuffix() != null) {
                        sb.append(fc.getVersionSuffix());
                    }
                }
            }
        }
        else {
            for (ProductProperties pp = this, previous = null; pp != null; previous = pp, pp = pp.getParent()) {
                if (previous != null) {
                    sb.append("");
                }
                ConfigFile fc = pp.getConfig();
                if (fc == null) {
                    sb.append(stringTable[18]);
                }
                else {
                    sb.append(pp.getProductName())
                            .append("")
                            .append(fc.getVersion());
                }
            }

        }

        return sb.toString();
    }


    /**
     * Only for keys holding Strings; the cast throws ClassCastException on the key where load
     * stores the product Class.
     */
    public String getProperty(String name) {
        return (String) properties.get(name);
    }

    /**
     * Without an explicit logo property, derives the path from the product home: a fixed trailing
     * suffix is swapped for another fixed ending. Returns null when the home does not end with
     * that suffix.
     */
    public String getLogoPath() {
        String logoPath = getProperty(stringTable[0]);
        if (logoPath == null) {
            String productHome = getProductHome();
            String suffix = stringTable[2];
            logoPath = (productHome == null || !productHome.endsWith(suffix)) ? null : (productHome.substring(0, productHome.length() - suffix.length()) + stringTable[1]);
        }
        return logoPath;

    }

}
