/*
 * Loads resources and images that sit relative to this class, turning a resource name into a URL
 * and then into an AWT image through ImageIcon.
 */
package de.gardarix.laf.textile.cezanne.resource;

import de.gardarix.util.integrated.ui;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Utility class.
 */
@ui
public class CentigradeLafTextileResources {
    public static int resourceCount;

    @ui
    public static URL getResource(String margin) {
        // Class.getResource resolves a relative name against this class's package, and a name
        // starting with a slash against the classpath root.
        return CentigradeLafTextileResources.class.getResource(margin);
    }
    
    @ui
    public static Image getImage(String margin) {
        return new ImageIcon(getResource(margin)).getImage();
    }
}
