package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collections;
import java.util.Map;

@CodeGroup(value = "cezanne-core")
@PrivateAPI
public class CezanneRegion
{
    protected static final CezanneLogger logger;

    protected String            name;

    protected boolean           subregion;

    protected String            uiClassId;

    protected String            uiClassName;

    protected String            propertiesClassName;

    protected Map<String, CezanneProperty<?>>       properties;

    protected String            defaultsKey;

    public CezanneRegion(String name, boolean subregion, String uiClassId, String uiClassName, String propertiesClassName)
    {
        CezanneJavaUtil.checkNotNull(strings[1], (Object) name);
        this.name = name;
        this.subregion = subregion;
        this.uiClassId = uiClassId;
        this.uiClassName = uiClassName;
        this.propertiesClassName = propertiesClassName;
    }

    public String getName()
    {
        return this.name;
    }

    public boolean isSubregion()
    {
        return this.subregion;
    }

    public String getUiClassId()
    {
        return this.uiClassId;
    }

    public String getUiClassName()
    {
        return this.uiClassName;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

    /**
     * Returns all {@link CezanneProperty}s configured for this {@code
     * CezanneRegion}. They are loaded lazily from the properties class name or,
     * if that is {@code null}, from the UI class name. Without either class
     * name the map is empty.
     * 
     * @see #getDefaultsKey()
     */
    public Map<String, CezanneProperty<?>> getProperties()
    {
        if (this.properties == null)
        {
            String x = this.propertiesClassName;
            if (x == null)
                x = this.uiClassName;
            if (x == null)
            {
                this.properties = Collections.emptyMap();
            }
            else
            {
                this.properties = CezanneUtil.getPropertiesForClass(x);
            }
        }

        return this.properties;
    }

    /**
     * Returns the defaults key under which the tag of this {@code
     * CezanneRegion} is looked up in the look and feel defaults.
     * 
     * @return the key for this region (never {@code null})
     * @see #getProperties()
     */
    public String getDefaultsKey()
    {
        if (this.defaultsKey == null)
        {
            this.defaultsKey = this.name + strings[0];
        }

        return this.defaultsKey;
    }

    private static final String[] strings;
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // Each character is XOR-ed with a five-value key.
            do
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
        logger = CezanneLogger.getLogger(CezanneRegion.class);
    }
}
