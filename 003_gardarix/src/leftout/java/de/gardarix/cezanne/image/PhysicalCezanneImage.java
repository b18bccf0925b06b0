/*
 * An image whose rendering is built from filters obtained through CezanneServiceLocator and added
 * with addFilter. The path constructor adds one filter for each non-null file name, and the
 * overlay constructor adds one filter fed the overlay list. setParameters adds one more filter
 * whenever the parameter set holds a resource. Each filter gets its parameters from a ParameterSet
 * before it is added. The path field, which getLabel returns, comes from the first non-null file
 * name or from the resource parameter.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.ParameterSet;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

@CodeGroup("cezanne-core") @PrivateAPI
public class PhysicalCezanneImage extends CezanneImage {

    protected String path;

    /**
     * Built once at class initialisation; the entries serve as service lookup keys, parameter keys
     * and the image ID.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * Reverses the XOR encoding of the string constants.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its position mod 5, e.g.
        // position 7 gives 7 % 5 = 2 and so key 28; interning makes equal results share one
        // instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create an image without filters; the path is set through the parameters.
     */
    public PhysicalCezanneImage() {
        super();
    }
    
    /**
     * Create an image with one loader filter per given path. The first
     * non-null path becomes the path of this image.
     */
    public PhysicalCezanneImage(CezanneThemeLocator context, String... path) {
        // A null or empty array leaves the image without filters and with a null path.
        if (path != null && path.length > 0) { // null check
            CezanneImageFilter cif = CezanneServiceLocator.lookup(
                        CezanneImageFilter.class, strings[2]);
            // The same set is reused for every file name and cleared after each filter has taken
            // its parameters, so one name's entry is gone before the next is put.
            ParameterSet ps = new ParameterSet(context); // temporary parameter set
            for (String filename : path) { // ignore null strings
                if (filename != null) {
                    // Only the first non-null name sets the path; later names add filters but keep
                    // it.
                    if (this.path == null) this.path = filename;
                    CezanneImageFilter addFilter = cif.getService();
                    ps.put(strings[3], filename);
                    addFilter.setParameters(ps);
                    ps.clear();
                    addFilter(addFilter);
                }
            }
        }
    }
    
    /**
     * Create an image from a filter that combines the given images.
     */
    public PhysicalCezanneImage(CezanneThemeLocator context, 
        List<CezanneImage> overlays) {
        // A null or empty list adds no filter.
        if (overlays != null && !overlays.isEmpty()) { // null check
            CezanneImageFilter cif = CezanneServiceLocator.lookup(
                        CezanneImageFilter.class, strings[0]);
            ParameterSet ps = new ParameterSet(context); // temporary parameter set
            // The overlay list is stored under the null key.
            ps.put(null, overlays);
            CezanneImageFilter addFilter = cif.getService();
            addFilter.setParameters(ps);
            ps.clear();
            addFilter(addFilter);
        }
    }

    @Override
    public String getID() {
        return strings[1];
    }
    
    @Override
    public String getLabel() {
        return this.path;
    }

    @Override
    public void setParameters(ParameterSet ps) {
        // A non-String value under this key makes the cast throw ClassCastException.
        String resource = (String)(ps.get(strings[5]));        
        // The path is overwritten even with null, and in that case no filter is added.
        this.path = resource;
        if (this.path != null) {
            CezanneImageFilter cif = CezanneServiceLocator.lookup(CezanneImageFilter.class, 
                                          strings[4]);
            cif = cif.getService();
            cif.setParameters(ps);
            addFilter(cif);
        }
        // The superclass receives the same set after any filter has been added.
        super.setParameters(ps);
    }
}
