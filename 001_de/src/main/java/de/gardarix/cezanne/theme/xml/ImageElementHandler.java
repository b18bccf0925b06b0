/*
 * Resolves one attribute against the handler's resources and loads an ImageIcon from the resulting
 * URL. Without the attribute the passed-in image is kept, and without either a ThemeException is
 * raised.
 */
package de.gardarix.cezanne.theme.xml;

import java.net.URL;
import java.util.List;
import javax.swing.ImageIcon;

/**
 * An image element: the image at a location relative to the theme document.
 */
public class ImageElementHandler extends ElementHandler<ImageIcon> {
	public static final ImageElementHandler INSTANCE = new ImageElementHandler();

	public ImageElementHandler() {
		super("", true, false, false);
	}

	@Override
	public ImageIcon parseElement(ThemeXmlHandler handler, String namespaceUri, String localName, ImageIcon value, List<AttributeEntry> attributes) throws ThemeException {
		URL location = null;
		for (AttributeEntry attr : attributes) {
			if (attr.hasName("")) {
				location = handler.getResources().resolve(attr.getValue());
				// A location that the resources cannot resolve is reported as illegal content
				// instead of being passed on to ImageIcon.
				if (location == null) {
					throw illegalContent(attr);
				}
			} else {
				throw illegalContent(attr);
			}
		}
		if (location == null) {
			requireAttribute("", value);
			return value;
		}
		// A new ImageIcon is created for each element that names a location.
		return new ImageIcon(location);
	}

	@Override
	protected ImageIcon applyChildren(ThemeXmlHandler handler, String namespaceUri, String localName, ImageIcon value, List<Object> children) throws ThemeException {
		return value;
	}
}
