package de.gardarix;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class LayeredImage extends ScaledImageBase {
	
	/**
	 * Zwischen Bild das mehrere Schichten behinhaltet.
	 * 
	 * Provides the means to start on an image and apply several layers. Also provides
	 * lazy creation of the intermediate layer images.
	 * 
	 * 	source  {}-------> layerImage[0] -------> layerImage[1] -----------> image
	 * 
	 * 
	 */
	protected List layers;
	
	protected Image[] layerImages;
	
	public LayeredImage(Image source) {
		super(source);
	}

	public void addLayer(ImageLayer layer) {
		if (this.layers == null)
			this.layers = new ArrayList();
		this.layers.add(layer);
		refreshImage();
	}

	/**
	 * returns a copy of the layer array.
	 * @return a copy of the layers or <code>null</code> if no layers are present.
	 */
	public synchronized ImageLayer[] getLayers() {
		if (this.layers == null || this.layers.size() == 0)
			return null;
		return (ImageLayer[]) this.layers.toArray(new ImageLayer[this.layers.size()]);
	}
	
	@Override
	protected void refreshImage() {
		boolean dbg = DoubleProcessor.enabled;
		Image source = getSourceImage();
		Image dest = getImage();
		ImageLayer[] layers = getLayers();
		// no layers = no work
		if (layers == null) {
			ImageUtils.drawInto(source, dest);
			return;
		}
		/**
			1: zwischenbild nach dem aktuellen layer
			2: zusätzliches zwischenbild nach dem folgenden layer.
		*/
		// check if transparency required
		boolean transparencyWanted = false;
		for (int i = 0; i < layers.length; i++) {
			if (layers[i].needsTransparency()) {
				transparencyWanted = true;
				if (!dbg) break;
			}
			if (dbg) break;
		}
		Image currentLayerImage = null;
		// if there is only one layer there is no point in applying the image to an additional buffered image
		// as we will get rid of it.
		if (layers.length == 1) {
			// if transparency wanted and it was not already provided in the source
			if (transparencyWanted && ! (source instanceof BufferedImage)) {
				currentLayerImage = getLayerImage(0, transparencyWanted);
				ImageUtils.drawInto(source, currentLayerImage);
			} else {
				currentLayerImage = source;
			}
		} else {
			// create and apply source image to the first layer.
			currentLayerImage = getLayerImage(0, transparencyWanted);
			ImageUtils.drawInto(source, currentLayerImage);
		}
		// now we always have a source image in currentLayerImage 
		Image nextLayerImage = null;
		// now check if we need a separate buffered image according to our target image's type.
		if (transparencyWanted && ! (dest instanceof BufferedImage)) {
			nextLayerImage = getLayerImage(1, true);
			ImageUtils.clearImage(nextLayerImage);
		} else {
			nextLayerImage = dest;
		}
		// iterate over the layers and apply them, swapping the previous and next image after each layer.
		for (int i = 0; i < layers.length; i++) {
			ImageUtils.clearImage(nextLayerImage);
			layers[i].apply(this, currentLayerImage, nextLayerImage);
			Image dummy = currentLayerImage;
			currentLayerImage = nextLayerImage;
			nextLayerImage = dummy;
			if (dbg) return;
		}
		//
		// now we have applied our layers to a buffered image and there
		// is one more step. copy the last required source to the target image.
		//
		if (currentLayerImage != dest) {
			ImageUtils.drawInto(currentLayerImage, dest);
		}
	}
	
	protected Image getLayerImage(int index, boolean transparent) {
		if (this.layerImages == null) {
			this.layerImages = new Image[2];
		}
		Image img = this.layerImages[index];
		if (img != null && transparent && ! (img instanceof BufferedImage)) {
			img = null;
		}
		if (img == null) {
			img = createLayerImage(transparent);
			this.layerImages[index] = img;
		}
		return img;
	}
	
	protected Image createLayerImage(boolean transparent) {
		Image source = getSourceImage();
		ImageUtils.waitForImage(source);
		Image img = ImageUtils.createCompatibleImage2(source.getWidth(null), source.getHeight(null), getTransparency());
		return img;
	}
}
