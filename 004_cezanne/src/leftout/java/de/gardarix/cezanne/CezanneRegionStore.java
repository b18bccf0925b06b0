package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/** A store/hashmap for regions so that they can be retrieved by name or via {@link JComponent}, 
 *  i.e. via the {@link JComponent#getUIClassID()}. */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneRegionStore {
    
	/** Maps regions to their Swing UI-class id. */
    protected Map<String, CezanneRegion> regionsByUiClassId = new HashMap<String, CezanneRegion>();
    
    /** Maps regions to their <code>name</code>. */
    protected Map<String, CezanneRegion> regionsByName = new HashMap<String, CezanneRegion>();

    private static final String[] strings;

    /* Decodes the string table. */
    static {
        String[] decoded = new String[6];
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
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 82;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 46;
                                break;
                            case 3:
                                key = 122;
                                break;
                            default:
                                key = 37;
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
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextStep = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextStep = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextStep = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextStep = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            strings = decoded;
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
    
    /**
     * Adds the region to the store. Throws an {@link IllegalArgumentException} if a region with
     * the same name or uiClassId already exists.
     * @param region The region to add.
     */
    @PrivateAPI
    public void add(CezanneRegion region) {
    	CezanneJavaUtil.checkNotNull(strings[5], region);
    	if (!region.isSubregion()) {
    		String s = region.getUiClassId();
    		if (s != null) {
    			registerRegion(s, region);
    		}
    	}
    	if (regionsByName.put(region.getName(), region) != null) {
    		throw new IllegalArgumentException(strings[4]+region.getName()+strings[3]);
    	}
    }
    
    /**
     * Registers {@link CezanneRegion} for the given uiClassId.
     * @param uiClassId The Swing UI-class id of the component.
     * @param region The {@link CezanneRegion} that styles this component.
     */
    public void registerRegion (String uiClassId, CezanneRegion region) {
    	CezanneRegion oldRegion = regionsByUiClassId.put(uiClassId, region);
    	if (oldRegion != null) {
    		throw new IllegalArgumentException(strings[0]+uiClassId+strings[1]+oldRegion.getName()+strings[2]);
    	}
    }

	/**
	 * Calls {@link #add(CezanneRegion)} for each region in the collection.
	 * @param regions Collection of regions to add.
	 */
	public void addAll(Collection<CezanneRegion> regions) {
		if (regions == null) {
			return;
		}
		for (CezanneRegion region : regions) {
			add(region);
		}
	}
	
	/**
	 * Searches a region by the component using the <code>uiClassId</code>.
	 * @param component The component of the region.
	 * @return The region registered for the <code>uiClassId</code> of the component, or
	 *  <code>null</code>.
	 */
	public CezanneRegion findRegion(JComponent component) {
		return regionsByUiClassId.get(component.getUIClassID());
	}
	
	/**
	 * Searches a region by the region name.
	 * @param name Name of the region.
	 * @return The region or <code>null</code>.
	 */
	public CezanneRegion findRegionByName(String name) {
		return regionsByName.get(name);
	}
	
	/**
	 * Returns all registered {@link CezanneRegion CezanneRegions}.
	 * @return {@link #regionsByName}{@code .values()}
	 */
	public Collection<CezanneRegion> getRegions() {
		return regionsByName.values();
	}
}
