package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.MaskPainterConfig;
import de.gardarix.cezanne.painter.TransformPainter;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds object holders, font, opacity, colors and painters.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneBaseInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds {@link ObjectHolder}s, each referenced by a {@link String} key.
	 */
	protected Map<String, ObjectHolder> holders;

	/** The font. */
	protected CezanneFont font = new CezanneFont(this);

	/** The opaque flag. */
	protected Boolean opaque;

	/** The colors. Indexed by {@link ColorUsage#ordinal()}. */
	protected CezanneColor[] colors;

	/** The painters. Indexed by {@link PaintLayer#ordinal()}. */
	protected CezannePainter[] painters;

	/**
	 * @return A <code>Map</code> of all currently registered <code>ObjectHolders</code>, or
	 *         <code>null</code> if none was registered yet.
	 */
	public Map<String, ObjectHolder> getHolders() {
		return holders;
	}

	/**
	 * @param key
	 *            The key of the <code>ObjectHolder</code> you are looking for.
	 * @return The <code>ObjectHolder</code> for the given <code>key</code>, or <code>null</code>
	 *         if there is none.
	 */
	public ObjectHolder getHolder(String key) {
		if (holders == null) {
			return null;
		}

		synchronized (holders) {
			return holders.get(key);
		}
	}

	/**
	 * Sets the {@link ObjectHolder} for a given <code>key</code>.
	 * 
	 * @param key
	 *            The name used to reference the new <code>ObjectHolder</code>.
	 * @param holder
	 *            The new <code>ObjectHolder</code> to attach to <code>key</code>.
	 */
	public void putHolder(String key, ObjectHolder holder) {
		ensureHolders();
		holders.put(key, holder);
	}

	/**
	 * Ensure that the Map <code>holders</code> is available.
	 */
	protected void ensureHolders() {
		if (this.holders == null) {
			this.holders = new HashMap<String, ObjectHolder>();
		}
	}

	/**
	 * @return The font bean.
	 */
	@PrivateAPI
	public CezanneFont getFont() {
		return this.font;
	}

	/**
	 * Sets the font bean given by <code>font</code> as the parent of the current font bean.
	 * 
	 * @param font
	 *            The font bean to use as a parent for this font bean.
	 */
	public void setFont(CezanneFont font) {
		this.font.setParent(font);
	}

	/**
	 * @return the opaque
	 */
	public Boolean getOpaque() {
		return this.opaque;
	}

	/**
	 * @param opaque
	 *            The new value of {@code opaque}.
	 */
	public void setOpaque(Boolean opaque) {
		this.opaque = opaque;
	}

	/**
	 * @param usage
	 *            The usage of the color to get
	 * @return The color with the requested usage.
	 */
	public CezanneColor getColor(ColorUsage usage) {
		if (this.colors == null) {
			return null;
		}
		return this.colors[usage.ordinal()];
	}

	/**
	 * Stores the given <code>color</code> under its usage.
	 * 
	 * @param color
	 *            The new color.
	 */
	public void setColor(CezanneColor color) {
		if (this.colors == null) {
			this.colors = new CezanneColor[ColorUsage.values().length];
		}
		final int index = color.getUsage().ordinal();
		this.colors[index] = color;
	}

	/**
	 * @param layer
	 *            The {@link PaintLayer} of the painter
	 * @return The painter of the layer
	 */
	public CezannePainter getPainter(PaintLayer layer) {
		if (this.painters == null) {
			return null;
		}

		return this.painters[layer.ordinal()];
	}

	/**
	 * Sets the painter for the given layer. If there already is a painter for this layer, the new
	 * one is merged into it.
	 * 
	 * @param layer
	 *            The layer to paint.
	 * @param painter
	 *            The painter, ignored if <code>null</code>.
	 */
	@PrivateAPI
	public void setPainter(PaintLayer layer, CezannePainter painter) {
		if (painter == null) {
			return;
		}
		if (this.painters == null) {
			this.painters = new CezannePainter[PaintLayer.values().length];
		}
		final CezannePainter existingPainter = this.painters[layer.ordinal()];
		if (existingPainter == null) {
			this.painters[layer.ordinal()] = painter;
			return;
		}
		this.painters[layer.ordinal()] = existingPainter.merge(painter);
	}

	/**
	 * Create a copy of this info, with child copies of the holders and colors. If
	 * <code>forRegion</code> is given, the painters are wrapped to apply it.
	 * 
	 * @param forRegion
	 *            The transform to apply, may be <code>null</code>.
	 * @return The child.
	 */
	public CezanneBaseInfo deriveChild(PainterTransform forRegion) {
		CezanneBaseInfo child;
		try {
			child = (CezanneBaseInfo) CezanneJavaUtil.defaultIfNull(super.clone(), null);
		} catch (CloneNotSupportedException ex) {
			throw new CloneRuntimeException(this, ex);
		}
		// copy the font
		child.font = new CezanneFont(child);
		if (this.holders != null) {
			child.holders = new HashMap<String, ObjectHolder>(child.holders.size());

			for (Map.Entry<String, ObjectHolder> entry : this.holders.entrySet()) {
				ObjectHolder newHolder = entry.getValue().createChild();
				child.holders.put(entry.getKey(), newHolder);
			}

			CezanneUtil.transformHolders(child.holders, forRegion);
		}
		if (child.colors != null) {
			child.colors = child.colors.clone();
			for (int i = 0; i < child.colors.length; i++) {
				CezanneColor color = child.colors[i];
				if (color != null) {
					child.colors[i] = color.createChild();
				}
			}
		}
		if (child.painters != null) {
			child.painters = child.painters.clone();
			if (forRegion != null) {
				for (int i = 0; i < child.painters.length; i++) {
					CezannePainter p = child.painters[i];
					if (p != null) {
						MaskPainterConfig mpc = new MaskPainterConfig();
						mpc.setMask(forRegion);
						mpc.setPainter(p);
						child.painters[i] = new TransformPainter(mpc);
					}
				}
			}
		}
		return child;
	}

	/**
	 * @param context
	 *            The context to paint on
	 * @param rect
	 *            The rect to paint in
	 * @param x
	 *            The x coordinate of the point to check
	 * @param y
	 *            The y coordinate of the point to check
	 * @return <code>true</code> if the point is painted.
	 */
	public boolean contains(CezanneContext<?> context, Rectangle rect, int x, int y) {
		boolean contained = true;
		if (this.painters != null) {
			for (CezannePainter painter : this.painters) {
				if (painter != null) {
					Boolean result = painter.contains(context, rect, x, y);
					if (result == Boolean.TRUE) {
						return true;
					}
					if (result == Boolean.FALSE) {
						contained = false;
					}
				}
			}
		}
		return contained;
	}

	/**
	 * Describe this instance.
	 * 
	 * @return The description
	 */
	protected DescriptionBuilder describe() {
		DescriptionBuilder sb = new DescriptionBuilder(this);
		sb.appendField(propertyKeys[3], this.holders);
		sb.appendField(propertyKeys[4], (Object) (this.font == null ? null : this.font.toPlainString()));
		sb.appendField(propertyKeys[0], this.opaque);
		sb.appendArrayField(propertyKeys[1], this.colors);
		sb.appendArrayField(propertyKeys[2], this.painters);
		return sb;
	}

	/**
	 * @return A string describing this instance.
	 * @see #describe()
	 */
	@Override
	public String toString() {
		return describe().toString();
	}

	private static final String[] propertyKeys = { unscramble(""), unscramble(""), unscramble(""),
			unscramble(""), unscramble("") };

	/**
	 * Decodes a scrambled string constant by XOR-ing each character with a cyclic key.
	 */
	private static String unscramble(String scrambled) {
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 78;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
