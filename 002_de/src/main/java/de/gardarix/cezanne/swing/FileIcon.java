/*
 * Paints a file's system icon at a fixed size. getIcon looks the icon up once, on the first paint;
 * a lookup that throws or returns null falls back to the given icon. paintIcon draws an icon of
 * exactly the fixed size unchanged, and otherwise scales it uniformly and centres it in the fixed
 * box. getIconWidth and getIconHeight report the fixed size, not the size of the fetched icon.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The icon of a file of a fixed size: the system icon of the file, fetched when it is first painted and
 * scaled to the size; the fallback icon where the system has none.
 */
@CodeGroup("cezanne-core")
public class FileIcon implements Icon {

	protected final FileSystemView fileSystemView;
	protected final int width;
	protected final int height;
	protected final File file;
	protected final Icon fallback;
	protected Icon icon;
	/**
	 * Set by the first getIcon call, so the lookup runs only once, even when it ends in null.
	 */
	protected boolean resolved;

	public FileIcon(FileSystemView fileSystemView, int width, int height, File file, Icon fallback) {
		this.fileSystemView = fileSystemView;
		this.width = width;
		this.height = height;
		this.file = file;
		this.fallback = fallback;
	}

	protected Icon getIcon() {
		if (!resolved) {
			// Set before the lookup, so a lookup that throws is not tried again on the next paint.
			resolved = true;
			try {
				icon = fileSystemView == null ? null : fileSystemView.getSystemIcon(file);
			} catch (RuntimeException e) {
				icon = null;
			}
			if (icon == null) {
				icon = fallback;
			}
		}
		return icon;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Icon i = getIcon();
		if (i == null || i.getIconWidth() <= 0 || i.getIconHeight() <= 0) {
			return;
		}
		if (i.getIconWidth() == width && i.getIconHeight() == height) {
			i.paintIcon(c, g, x, y);
			return;
		}
		// The translate, scale and hint are applied to a copy of the graphics so they do not reach
		// the caller; the finally block disposes the copy.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// For a 16 by 16 box and a 32 by 24 icon: scale is min(0.5, 0.667) = 0.5, w = 16 and h
			// = 12, so the icon is shifted down by (16 - 12) / 2 = 2.
			double scale = Math.min((double) width / i.getIconWidth(), (double) height / i.getIconHeight());
			int w = (int) Math.round(i.getIconWidth() * scale);
			int h = (int) Math.round(i.getIconHeight() * scale);
			g2.translate(x + (width - w) / 2, y + (height - h) / 2);
			g2.scale(scale, scale);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			i.paintIcon(c, g2, 0, 0);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
