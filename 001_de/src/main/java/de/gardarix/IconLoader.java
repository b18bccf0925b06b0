/*
 * Finds classpath resources relative to a context object's class hierarchy and turns them into
 * Swing icons or images. findResource prepends the shared base path and picks the class to start
 * from based on the context. It then walks up the superclasses until one resolves the resource.
 * getIcon and getImage2 build on it and log a warning on failure: getIcon falls back to a shared
 * placeholder cross icon, and getImage2 returns null. The lookup methods synchronize on the class,
 * so they also run one at a time with respect to each other.
 */
package de.gardarix;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.Log;

public class IconLoader {

    /**
     * Public and mutable: every later lookup prepends it, and setting it to null turns the prefix
     * off.
     */
    public static String basePath = decode(unmask(""));

    protected static Icon missingIcon;

    private static final String[] strings = { decode(unmask("")), decode(unmask("")), decode(unmask("")) };

    public static synchronized URL findResource(Object context, String resource) {
        if (resource == null) {
            return null;
        }
        if (basePath != null) {
            resource = basePath + resource;
        }
        Class cls;
        // With no context, the search starts from this class itself.
        if (context == null) {
            cls = IconLoader.class;
            if (!resource.startsWith("")) {
                resource = "" + resource;
            }
        } else if (context instanceof Class) {
            cls = (Class) context;
        } else {
            cls = context.getClass();
        }

        URL url = null;
        // Class.getResource resolves relative names against each class's own package, so walking
        // the superclasses lets a subclass find resources stored next to a parent class. The loop
        // ends when getSuperclass returns null after Object.
        while (url == null && cls != null) {
            url = cls.getResource(resource);
            cls = cls.getSuperclass();
        }
        return url;
    }

    /**
     * Never returns null: a missing resource gives the shared placeholder icon after a warning.
     */
    public static synchronized Icon getIcon(Object context, String resource) {
        URL url = findResource(context, resource);
        if (url == null) {
            Log.warn(IconLoader.class, strings[1] + resource + strings[0] + context + "");
            return getMissingIcon();
        }

        return createIcon(url);
    }

    public static Icon createIcon(URL url) {
        return new ImageIcon(url);
    }

    public static synchronized Image getImage2(Object context, String resource) {
        URL url = findResource(context, resource);
        if (url == null) {
            Log.warn(IconLoader.class, strings[2] + resource + strings[0] + context + "");
            return null;
        }

        return createImage(url);

    }

    /**
     * Goes through ImageIcon, which waits for the image to finish loading before getImage returns.
     */
    public static Image createImage(URL url) {
        return new ImageIcon(url).getImage();
    }

    /**
     * Builds one 16 by 16 cross icon on first use and reuses it for every missing resource. This
     * method is not synchronized itself, but getIcon reaches it while holding the class lock.
     */
    public static Icon getMissingIcon() {
        if (missingIcon == null) {
            missingIcon = new CrossIcon(16, 16);
        }
        return missingIcon;
    }

    // First step of restoring an encoded string constant: short texts get their first char masked.
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Second step of restoring an encoded string constant: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        return new String(chars).intern();
    }

}
