/*
 * URL handler that finds an icon of the IconListModel by the URL path, paints its image into an
 * ARGB buffer and serves that as PNG bytes, doing none of this until getInputStream.
 */
package de.gardarix.iconbook;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.IconListModel;

/**
 * Serves the image of an icon of the model as PNG; the URL path is the key of
 * the icon.
 */
class ModelStreamHandler extends URLStreamHandler {

	final IconListModel model;

	ModelStreamHandler(IconListModel model) {
		this.model = model;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		return new URLConnection(url) {
			@Override
			public void connect() {
				// connect only marks the connection as open, and the lookup and painting happen
				// again on each getInputStream call.
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				Icon2 icon = model.findByKey(url.getPath());
				ImageIcon image = icon == null ? null : icon.getIcon();
				// A missing icon, a missing image, or a width or height of zero or less throws
				// IOException, since a BufferedImage cannot be created with such a size.
				if (image == null || image.getIconWidth() <= 0 || image.getIconHeight() <= 0)
					throw new IOException(url.toString());
				// ARGB keeps the transparent pixels in the PNG.
				BufferedImage buffer = new BufferedImage(image.getIconWidth(), image.getIconHeight(),
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = buffer.createGraphics();
				image.paintIcon(null, g, 0, 0);
				g.dispose();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(buffer, "png", bytes);
				return new ByteArrayInputStream(bytes.toByteArray());
			}
		};
	}
}
