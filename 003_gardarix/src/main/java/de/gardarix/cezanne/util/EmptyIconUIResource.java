package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * An invisible {@link Icon} of a fixed size that is also an {@link UIResource}.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class EmptyIconUIResource implements Icon, UIResource {

    /**
     * Width of this Icon.
     */
    protected int width;

    /**
     * Height of this Icon.
     */
    protected int height;


    /**
     * Creates an {@link EmptyIconUIResource} with the given dimension.
     *
     * @param width  icon width
     * @param height icon height
     */
    @PrivateAPI
    public EmptyIconUIResource(final int width, final int height) {
        super();

        this.width = width;
        this.height = height;
    }


    @Override
    public int getIconWidth() {
        return this.width;
    }


    @Override
    public int getIconHeight() {
        return this.height;
    }


    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // The purpose of this class is to be invisible!
    }

}
