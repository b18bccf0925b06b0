package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A "store" for {@link CezanneRegion}s, indexed by region name and by
 * UI-Class-ID.
 */
@CodeGroup(value = "cezanne-core")
@PrivateAPI
public class CezanneRegionStore
{

    /**
     * Map of {@code CezanneRegion}s by their corresponding UI-Class-IDs.
     */
    protected Map<String, CezanneRegion>    regionsByUiClassId = new HashMap<String, CezanneRegion>();

    /**
     * Map of {@code CezanneRegion}s by their corresponding name.
     */
    protected Map<String, CezanneRegion>    regionsByName      = new HashMap<String, CezanneRegion>();

    /**
     * Adds the given {@code region} to the {@code CezanneRegionStore}.
     * 
     * @param region region to be added to the store
     */
    @PrivateAPI
    public void add(CezanneRegion region)
    {
        CezanneJavaUtil.checkNotNull(strings[4], region);

        // Subregions are not registered by their UI-Class-ID
        if (!region.isSubregion())
        {
            String uiClassId = region.getUiClassId();
            try
            {
                if (uiClassId != null)
                {
                    this.putByUiClassId(uiClassId, region);
                }
            }
            catch (IllegalArgumentException e)
            {
                throw e;
            }
        }

        try
        {
            if (regionsByName.put(region.getName(), region) != null)
            {
                throw new IllegalArgumentException(strings[3] + region.getName() + strings[5]);
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }

    /**
     * Puts the given {@code CezanneRegion} into the store with the associated
     * UI-Class-ID.
     * 
     * @param uiClassId
     * @param region
     */
    public void putByUiClassId(String uiClassId, CezanneRegion region)
    {
        CezanneRegion previous = this.regionsByUiClassId.put(uiClassId, region);
        try
        {
            if (previous != null)
            {
                // Other region already registered with the same uiClassId.
                throw new IllegalArgumentException(strings[2] + uiClassId + strings[0] + previous.getName() + strings[1]);
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }
    }

    /**
     * Adds all {@code CezanneRegion}s contained in the given {@code regions}
     * collection to the {@code CezanneRegionStore}. A {@code null} collection
     * is ignored.
     * 
     * @param regions the {@code CezanneRegion}s to add
     */
    public void addAll(Collection<CezanneRegion> regions)
    {
        try
        {
            if (regions == null)
            {
                return;
            }
        }
        catch (IllegalArgumentException e)
        {
            throw e;
        }

        for (CezanneRegion region : regions)
        {
            this.add(region);
        }
    }

    /**
     * Returns the {@code CezanneRegion} stored in the {@code
     * CezanneRegionStore} for the UI-Class-ID of the given {@code component}.
     * 
     * @param component the {@code JComponent} for which a {@code CezanneRegion}
     *            is requested
     * @return the {@code CezanneRegion} of the given {@code JComponent} if it
     *         exists, otherwise {@code null}
     */
    public CezanneRegion getRegionFor(JComponent component)
    {
        return this.regionsByUiClassId.get(component.getUIClassID());
    }

    /**
     * Returns the {@code CezanneRegion} stored in the {@code
     * CezanneRegionStore} for the given {@code regionName}.
     * 
     * @param regionName the name of the {@code CezanneRegion} requested
     * @return the {@code CezanneRegion} for the given name if it exists,
     *         otherwise {@code null}
     */
    public CezanneRegion getRegionByName(String regionName)
    {
        return this.regionsByName.get(regionName);
    }

    /**
     * Returns all currently registered {@code CezanneRegion}s.
     * 
     * @return the currently registered {@code CezanneRegion}s
     */
    public Collection<CezanneRegion> getRegions()
    {
        return this.regionsByName.values();
    }

    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // Each character is XOR-ed with a five-value key.
            while (pos < chars.length)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
