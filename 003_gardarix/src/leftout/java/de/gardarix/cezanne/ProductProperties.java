package de.gardarix.cezanne;

import de.gardarix.cezanne.util.AntProperties;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneSettings;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The properties of a named version of an feature set (a framework or a product).
 * 
 * 
 */
@PrivateAPI
@CodeGroup(value = "cezanne-core")
public class ProductProperties {
    /**
     * The logger.
     */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(ProductProperties.class);

    /**
     * The parent product.
     */
    protected ProductProperties parent;
    /**
     * The properties.
     */
    protected AntProperties properties;
    /**
     * The version.
     */
    protected CezanneSettings version;

    /**
     * Create a new instance with the specified parent product.
     * 
     * @param parent
     *            the parent product
     */
    public ProductProperties(ProductProperties parent) {
        this.parent = parent;
        this.properties = new AntProperties();
    }

    /**
     * Load the properties from the data files.
     * 
     * @param productClass
     *            the product class
     * @return this instance (in order to chain invokations)
     */
    @PrivateAPI
    public ProductProperties load(Class<?> productClass) {
        try {
            InputStream in = openPropertiesStream(productClass);
            if (in != null) {
                properties.load(in);
            } else if (System.getSecurityManager() == null) {
                throw new IOException(strings[7]);
            }
            properties.put(strings[5], productClass);
        } catch (SecurityException ex) {
            logger.info(this, strings[3], productClass);
        } catch (Exception ex) {
            logger.warn(this, strings[1], productClass, ex);
        }

        try {
            loadVersion(productClass);
        } catch (Exception ex) {
            logger.warn(this, strings[2] + productClass
                    + strings[0]);
            properties.put(strings[4], strings[6]);
            loadVersion(productClass);
        }

        return this;
    }

    /**
     * Get the product class that corresponds to this object.
     * 
     * @return the product class
     */
    public Class<?> getProductClass() {
        Object c = properties.get(strings[26]);
        return (c instanceof Class<?>) ? (Class<?>) c : null;
    }

    /**
     * Open the properties stream.
     * 
     * @param productClass
     *            the product class
     * @return the input stream
     * @throws IOException
     *             if an I/O error occurs
     */
    protected InputStream openPropertiesStream(Class<?> productClass) throws IOException {
        InputStream in = productClass.getResourceAsStream(strings[8]);
        if (in != null) {
            return in;
        }

        File path = null;
        if (CezanneJavaUtil.isDevelopmentMode()) {
            // start at the directory that contains the product class
            try {
                URL url = productClass.getResource(productClass.getSimpleName() + strings[10]);
                path = new File(url.toURI()).getParentFile();
            } catch (Exception ignore) {
                // ignore exception
            }
        }
        if (path == null) {
            path = new File("").getCanonicalFile();
        }

        // walk up the directory tree looking for the properties file
        while (path != null) {
            File f = new File(path, strings[9]);
            if (f.exists()) {
                return new BufferedInputStream(new FileInputStream(f));
            }
            path = path.getParentFile();
        }

        return null;
    }

    /**
     * Load the version information.
     * 
     * @param productClass
     *            the product class
     */
    protected void loadVersion(Class<?> productClass) {
        String versionString = getProperty(strings[18]);
        if (versionString == null) {
            versionString = strings[19];
        }

        version = new CezanneSettings(versionString);
        if (!version.getQualifier().isEmpty() || !CezanneJavaUtil.isDevelopmentMode()) {
            return;
        }
        version = new CezanneSettings(versionString + strings[20]);
    }

    /**
     * Get the parent product.
     * 
     * @return the parent product
     */
    public ProductProperties getParent() {
        return parent;
    }

    /**
     * Get the name of this product.
     * 
     * @return the name of this product
     */
    public String getProductName() {
        String productName = getProperty(strings[24]);
        return (productName != null) ? productName : strings[25];
    }

    /**
     * Get the basic version information of this product.
     * 
     * @return the basic version information of this product
     */
    public CezanneSettings getVersion() {
        return version;
    }

    /**
     * Get the version (including the parent products).
     * 
     * @return the version (including the parent products)
     */
    public String getFullVersion() {
        if (version == null) {
            return strings[16];
        }

        // the basic version number
        int major = version.getMajor();
        int minor = version.getMinor();

        // check whether all products share the same major and minor version
        boolean shortVersion = true;
        for (ProductProperties pp = this; pp != null; pp = pp.getParent()) {
            CezanneSettings ppVersion = pp.getVersion();
            if (ppVersion == null || major != ppVersion.getMajor()
                    || minor != ppVersion.getMinor()) {
                shortVersion = false;
                break;
            }
        }

        StringBuffer sb = new StringBuffer();
        if (shortVersion) {
            // append the complete product name
            boolean noParent = true;
            for (ProductProperties pp = this; pp != null; pp = pp.getParent()) {
                if (!noParent) {
                    sb.append("");
                }
                noParent = false;

                sb.append(pp.getProductName());
            }

            // add the major and minor version
            sb.append("").append(major).append("").append(minor);

            // append the version details of all products
            for (ProductProperties pp = this; pp != null; pp = pp.getParent()) {
                sb.append("");

                CezanneSettings ppVersion = pp.getVersion();
                if (ppVersion == null) {
                    sb.append(strings[15]);
                } else {
                    sb.append(ppVersion.getBuildInfo());
                    if (ppVersion.getQualifier() != null) {
                        sb.append(ppVersion.getQualifier());
                    }
                }
            }
        } else {
            boolean firstParent = true;
            for (ProductProperties pp = this; pp != null; pp = pp.getParent()) {
                if (!firstParent) {
                    sb.append("");
                }
                firstParent = false;

                // append the product name and its version
                CezanneSettings ppVersion = pp.getVersion();
                if (ppVersion == null) {
                    sb.append(strings[17]);
                } else {
                    sb.append(pp.getProductName()).append("").append(ppVersion.getVersionString());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Get the specified property of this product.
     * 
     * @param name
     *            the name of the property
     * @return the specified property, or <code>null</code> if it is not set
     */
    public String getProperty(String name) {
        return ((String) properties.get(name));
    }

    /**
     * Get the product identifier.
     * 
     * @return the product identifier
     */
    public String getIdentifier() {
        String identifier = getProperty(strings[14]);
        if (identifier != null) {
            return identifier;
        }
        return strings[13] + getProperty(strings[11])
                + strings[12];
    }

    /**
     * Get the legacy identifier, which is derived from the product identifier if it is not set
     * explicitly.
     * 
     * @return the legacy identifier, or <code>null</code> if no information is available
     */
    public String getLegacyIdentifier() {
        String id = getProperty(strings[23]);
        if (id != null) {
            return id;
        }

        id = getIdentifier();
        if (id != null) {
            String suffix = strings[21];
            if (id.endsWith(suffix)) {
                return id.substring(0, id.length() - suffix.length()) + strings[22];
            }
        }
        return null;
    }

    private static final String[] strings;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // the string constants are stored XOR-obfuscated
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
