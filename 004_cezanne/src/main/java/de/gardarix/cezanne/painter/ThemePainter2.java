package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

/**
 * A painter defined in a theme: it paints with the painter of its
 * {@link PainterConfigBuilder configuration} while it is enabled and its
 * condition holds.
 */
@CodeGroup("cezanne-core")
public class ThemePainter2 extends AbstractPainter<PainterConfigBuilder> {
	private static final long serialVersionUID = 1L;

	public ThemePainter2(PainterConfigBuilder config) {
		super(config);
	}

	@Override
	protected void paintChecked(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		CezannePainter painter = config.getPainter();
		// The painter is read on every call, so configuration changes show on the next paint. A
		// disabled configuration or a null painter paints nothing.
		if (config.isEnabled() && painter != null) {
			painter.paint(context, g, x, y, width, height);
		}
	}
}
