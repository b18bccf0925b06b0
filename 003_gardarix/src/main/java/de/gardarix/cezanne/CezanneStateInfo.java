package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Map;

/**
 * The fragment of a {@link CezanneStyle} that applies in one component state (a combination of the
 * {@link CezanneState} flags): its own holders, font, opacity, colors and painters.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStateInfo extends CezanneBaseInfo {

	private static final long serialVersionUID = 1L;

	/** The component state this info applies to. */
	protected int componentState;

	/** The style this info belongs to. */
	protected CezanneStyle style;

	public CezanneStateInfo() {
	}

	public int getComponentState() {
		return componentState;
	}

	public void setComponentState(int componentState) {
		this.componentState = componentState;
	}

	public void setState(int state) {
		setComponentState(state);
	}

	public CezanneStyle getStyle() {
		return style;
	}

	public void setStyle(CezanneStyle style) {
		this.style = style;
	}

	public void addColor(CezanneColor color) {
		setColor(color);
	}

	public void setParameter(String name, ObjectHolder holder) {
		putHolder(name, holder);
	}

	/**
	 * Takes a plain value of the theme: an opacity flag, a color or a font.
	 */
	public void applyValue(Object value) {
		// Only Boolean, CezanneColor and CezanneFont are accepted. Any other value throws, null
		// included.
		if (value instanceof Boolean) {
			setOpaque((Boolean) value);
		} else if (value instanceof CezanneColor) {
			setColor((CezanneColor) value);
		} else if (value instanceof CezanneFont) {
			setFont((CezanneFont) value);
		} else {
			throw new IllegalArgumentException(String.valueOf(value));
		}
	}

	/**
	 * Returns a copy of this info (child copies of its holders and colors) for the same state, not yet part of a
	 * style. The copier is not used yet.
	 */
	public CezanneStateInfo derive(StyleCopier copier) {
		// The style link is cleared so that the copy can be added to another style.
		CezanneStateInfo copy = (CezanneStateInfo) deriveChild(null);
		copy.style = null;
		return copy;
	}

	/**
	 * Takes over everything the other info sets; its values win.
	 */
	public void merge(CezanneStateInfo other) {
		// Merging with null or with itself changes nothing.
		if (other == null || other == this) {
			return;
		}
		if (other.holders != null) {
			for (Map.Entry<String, ObjectHolder> entry : other.holders.entrySet()) {
				putHolder(entry.getKey(), entry.getValue());
			}
		}
		if (other.opaque != null) {
			// Only values that the other info sets override this one. Its null fields leave this
			// info unchanged.
			opaque = other.opaque;
		}
		if (other.colors != null) {
			for (CezanneColor color : other.colors) {
				if (color != null) {
					setColor(color);
				}
			}
		}
		if (other.painters != null) {
			for (PaintLayer layer : PaintLayer.values()) {
				// Every layer is set, so each layer takes whatever the other info's getPainter
				// returns for it.
				setPainter(layer, other.getPainter(layer));
			}
		}
		if (other.font != null) {
			font = other.font;
		}
	}

	@Override
	protected DescriptionBuilder describe() {
		DescriptionBuilder sb = new DescriptionBuilder(this);
		// Shown in hex, since the state is a combination of flag bits.
		sb.appendField("state", Integer.toHexString(componentState));
		sb.appendDescription(super.describe());
		return sb;
	}
}
