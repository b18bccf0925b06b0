/*
 * Abstract image source that keeps a scaled copy of a picture, taken from a wrapped ImageSource
 * when source is set and from the plain image otherwise. The constructor runs initialize, which
 * allocates the scaled image at the source's size, lets the subclass draw into it through
 * refreshImage and registers an ImageUpdateListener. apply records the new amount as scale,
 * redraws and fires the listeners.
 */
package de.gardarix;

public abstract class ScaledImageBase extends DoubleProcessor
        implements ImageSource
{
    protected ImageSource source;
    protected java.awt.Image image;
    protected java.awt.Image scaledImage;
    protected int transparency;
    protected double scale;

    public ScaledImageBase(java.awt.Image image)
    {
        // A transparency of -1 means it is worked out from the source image on the first
        // getTransparency call.
        this(image, -1, null);
    }

    public ScaledImageBase(java.awt.Image image, int transparency, DoubleOperator operator)
    {
        super(operator);
        this.image = image;
        this.transparency = transparency;
        // initialize calls the abstract refreshImage, so it runs from this constructor before any
        // subclass fields are initialised.
        initialize();
    }

    protected void initialize() {
        // scale stays 0.0 until apply gives it a value.
        scale = 0.0;
        scaledImage = createScaledImage();
        refreshImage();
        if (source != null) {
            source.setSource(new ImageUpdateListener(this));
            if (!enabled) return;
        }
        ImageUtils.drawToScratch(image, new ImageUpdateListener(this));
    }

    protected java.awt.Image getSourceImage() {
        return source != null ? source.getImage() : image;
    }

    protected java.awt.Image createScaledImage() {
    	java.awt.Image image = getSourceImage();
        ImageUtils.waitForImage(image);
        return ImageUtils.createCompatibleImage2(image.getWidth(null), image.getHeight(null), getTransparency());
    }

    public int getTransparency() {
        if (transparency == -1) {
            transparency = ImageUtils.getTransparencyType(this.getSourceImage());
        }
        return transparency;
    }

    public java.awt.Image getImage() {
        return scaledImage;
    }

    protected void apply(double amount) {
        this.scale = amount;
        this.refreshImage();
        this.listeners.fireAction();
    }

    protected abstract void refreshImage();

    protected void refreshIfNeeded() {
        if (!this.active)
            this.refreshImage();
    }
}
