package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collections;
import java.util.Map;

/**
 * Represents a possibly stylable region of the UI.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRegion {

	/** Constant for the log. */
	protected static final CezanneLogger LOG;

    /** <code>name</code> of the region. Should be unique. */
    protected String name;

    /** <code>true</code> if the region is a subregion. */
    protected boolean subregion;

    /** Swing UI-class id or <code>null</code>. */
    protected String uiClassId;

    /** Class that implements the UI or <code>null</code>. */
    protected String uiClassName;

    /** Class that implements the property interface or <code>null</code>. */
    protected String propertiesClassName;

    /** {@link #getProperties()} */
    protected Map<String, CezanneProperty<?>> properties;

    /** {@link #getKey()} */
    protected String key;

    /**
     * Constructor.
     * @param name Name of the region.
     * @param subregion <code>true</code> if the region is a subregion.
     * @param uiClassId Swing UI-class id or <code>null</code>.
     * @param uiClassName Class that implements the UI or <code>null</code>.
     * @param propertiesClassName Class that implements the property interface
     *   or <code>null</code>.
     */
    public CezanneRegion (String name, boolean subregion, String uiClassId, String uiClassName,
    		String propertiesClassName) {
		CezanneJavaUtil.checkNotNull(messages[1], name);
		this.name = name;
		this.subregion = subregion;
		this.uiClassId = uiClassId;
		this.uiClassName = uiClassName;
		this.propertiesClassName = propertiesClassName;
	}

    /**
     * @return The name of the region.
     */
	public String getName() {
		return name;
	}

    /**
     * Returns <code>true</code> if the region is a subregion.
     * @return Boolean flag.
     */
	public boolean isSubregion() {
		return subregion;
	}

	/**
	 * Returns the Swing UI-class id or <code>null</code>.
	 * @return {@code uiClassId}.
	 */
	public String getUiClassId() {
		return uiClassId;
	}

	/**
	 * Returns the class that implements the UI or <code>null</code>.
	 * @return {@code uiClassName}.
	 */
	public String getUiClassName() {
		return uiClassName;
	}

    @Override
    public String toString() {
    	return name;
    }

	/**
	 * Returns the properties of this region, loading them on first access.
	 * @return {@link #properties}.
	 */
	public Map<String, CezanneProperty<?>> getProperties() {
		if (properties == null) {
			String className = propertiesClassName;
			if (className == null) {
				className = uiClassName;
			}
			if (className == null) {
				properties = Collections.emptyMap();
			}
			else {
				properties = CezanneUtil.loadProperties(className);
			}
		}
		return properties;
	}

	/**
	 * Returns the <code>name</code> of this region plus a suffix added to it.
	 * @return {@link #key}.
	 */
    public String getKey() {
    	if (key == null) {
    		key = name+messages[0];
    	}
    	return key;
	}

    private static final String[] messages;

    /* Decodes the string table. */
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextStep = -1;
        outer: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (at < work.length) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 12;
                                break;
                            case 1:
                                key = 122;
                                break;
                            case 2:
                                key = 107;
                                break;
                            case 3:
                                key = 32;
                                break;
                            default:
                                key = 87;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (step) {
                        case 0:
                            target[index] = value;
                            messages = decoded;
                            LOG = CezanneLogger.getLogger(CezanneRegion.class);
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }
}
