/*
 * URL handler that splits a path into an ICO file and an image index, decodes the file with
 * ICODecoder and serves the chosen image as PNG bytes.
 */
package de.gardarix.iconbook;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.image4j.codec.ico.ICODecoder;

/**
 * Serves one image of an ICO file as PNG; the URL path is the file's path
 * followed by the index of the image (see {@link DirectoryIconSource#pageUrl}).
 */
class IcoStreamHandler extends URLStreamHandler {

	final DirectoryIconSource source;

	IcoStreamHandler(DirectoryIconSource source) {
		this.source = source;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		String path = url.getPath();
		int split = path.length();
		// Every trailing digit belongs to the index, so "/icons/app.ico12" gives file
		// "/icons/app.ico" and index 12, and a path with no trailing digit throws IOException.
		while (split > 0 && Character.isDigit(path.charAt(split - 1)))
			split--;
		if (split == path.length())
			throw new IOException(url.toString());
		File file = new File(path.substring(0, split));
		int index = Integer.parseInt(path.substring(split));
		return new URLConnection(url) {
			@Override
			public void connect() {
				connected = true;
			}

			@Override
			public InputStream getInputStream() throws IOException {
				// The file is decoded again on each getInputStream call, and an index past the
				// last image throws IOException.
				List<BufferedImage> images = ICODecoder.read(file);
				if (index >= images.size())
					throw new IOException(url.toString());
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(images.get(index), "png", bytes);
				return new ByteArrayInputStream(bytes.toByteArray());
			}
		};
	}
}
