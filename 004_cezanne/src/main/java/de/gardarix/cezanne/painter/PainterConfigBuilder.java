package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.StyleCopier;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The configuration of a {@link ThemePainter2}: the painter it delegates to,
 * the style copier it uses and, as any painter configuration, its condition
 * and enabled state. Painters are enabled unless configured otherwise.
 */
@CodeGroup("cezanne-core")
public class PainterConfigBuilder extends PainterConfig {
	private static final long serialVersionUID = 1L;

	protected StyleCopier styleCopier;
	protected CezannePainter painter;

	public PainterConfigBuilder() {
		// Enabled from the start. ThemePainter2 paints nothing for a disabled configuration.
		setEnabled(true);
	}

	public StyleCopier getStyleCopier() {
		return styleCopier;
	}

	public void setStyleCopier(StyleCopier styleCopier) {
		this.styleCopier = styleCopier;
	}

	public CezanneConditionContext getConditionContext() {
		// Another name for the condition of PainterConfig. Both names read and write the same
		// value.
		return getCondition();
	}

	public void setConditionContext(CezanneConditionContext condition) {
		setCondition(condition);
	}

	public CezannePainter getPainter() {
		return painter;
	}

	public void setPainter(CezannePainter painter) {
		this.painter = painter;
	}
}
