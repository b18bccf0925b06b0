/*
 * Describes a named style with padding, a border painter and a list of layers, each an IntSetting
 * keyed by an int flag value. addLayer replaces a layer that has the same value or appends a new
 * one. resolvePainter chooses the layer for a component's flags through findLayer, which prefers
 * an exact match and otherwise the contained flag set with the most bits. If no layer applies, it
 * falls back to the style's own painter and then to NullPainter. clone gives the copy its own
 * padding and layer objects.
 */
package de.gardarix.cezanne;

import java.awt.Insets;

import de.gardarix.cezanne.painter.NullPainter;
import de.gardarix.cezanne.painter.Painter;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.Loggable;

public class Style2 extends BaseStyle implements Loggable {

	private static final long serialVersionUID= 1L;

	protected String name;

	protected Style2 parent;

	protected Insets padding;

	protected LabelPainter border;

	protected IntSetting[] layers;


	@Override
	public String getName() {
		return name;
	}


	public void setName(final String name) {
		this.name= name;
	}


	public void setParent(final Style2 parent) {
		this.parent= parent;
	}


	public Insets getPadding() {
		return padding;
	}


	public void setPadding(final Insets padding) {
		this.padding= padding;
	}


	public LabelPainter getBorder() {
		return border;
	}


	public void setBorder(final LabelPainter border) {
		this.border= border;
	}


	public IntSetting getLayer(final int index) {
		// Only an exact value match is returned here, while findLayer also accepts layers whose
		// flags are a subset.
		if (layers == null) {
			return null;
		}

		for (final IntSetting layer : layers) {
			if (layer.getValue() == index) {
				return layer;
			}
		}

		return null;
	}


	public void addLayer(final IntSetting layer) {
		if (layer == null) {
			throw new IllegalArgumentException(strings[1]);
		}

		if (layers == null) {
			layers= new IntSetting[] { layer };
			return;
		}

		// A layer with the same value is replaced in place, so the array holds at most one layer
		// for each value that passes through here.
		for (int i= 0; i < layers.length; i++) {
			final IntSetting b= layers[i];

			if (b.getValue() == layer.getValue()) {
				layers[i]= layer;
				return;
			}
		}

		// The array is rebuilt one slot larger with the new layer last, so insertion order is
		// kept, and that order decides ties in findLayer.
		final IntSetting[] newLayers= new IntSetting[layers.length + 1];
		System.arraycopy(layers, 0, newLayers, 0, layers.length);
		newLayers[newLayers.length - 1]= layer;
		layers= newLayers;
	}


	@Override
	public Style2 clone() {
		final Style2 style2= (Style2) super.clone();

		// Insets is mutable, so the copy gets its own instance rather than sharing the original's.
		if (padding != null) {
			style2.padding= (Insets) padding.clone();
		}

		style2.layers= CezanneUtils.deepCloneArray(layers);

		if (layers != null) {
			style2.layers= new IntSetting[layers.length];

			for (int i= layers.length - 1; i >= 0; i--) {
				style2.layers[i]= (IntSetting) layers[i].clone();
			}
		}

		return style2;
	}


	@Override
	protected DescriptionBuilder toProperties() {
		final DescriptionBuilder descriptionBuilder= new DescriptionBuilder(this);
		descriptionBuilder.add(strings[4], name);
		descriptionBuilder.addAll(super.toProperties());
		descriptionBuilder.add(strings[2], padding);
		descriptionBuilder.add(strings[5], border);
		descriptionBuilder.add(strings[3], layers);
		return descriptionBuilder;
	}


	/**
	 * Returns the layer whose value equals the given flags or else the layer
	 * whose flags are contained in the given ones and have the most bits set.
	 */
	public IntSetting findLayer(final int value) {
		// resolvePainter passes style.getFlags() straight in, so a component style with no flags
		// set ends up at this exception.
		if (value == 0) {
			throw new IllegalArgumentException(strings[0]);
		}

		if (layers == null) {
			return null;
		}

		int maxBits, maxBitsValue;
		maxBits= -1;
		maxBitsValue= -1;

		for (int i= 0; i < layers.length; i++) {
			final int layerValue= layers[i].getValue();

			if (value == layerValue) {
				return layers[i];
			}

			// A layer is a candidate when all of its bits are set in value: value 0b0110 accepts
			// layers 0b0100 and 0b0110 but not 0b0001. The strict greater-than keeps the earliest
			// layer among equal bit counts. A layer with value 0 matches every value with zero
			// bits, so it wins only when nothing else matches.
			if ((value & layerValue) == layerValue) {
				final int b= bitCount(layerValue);

				if (b > maxBits) {
					maxBitsValue= i;
					maxBits= b;
				}
			}

		}

		if (maxBitsValue == -1) {
			return null;
		}

		return layers[maxBitsValue];
	}


	/**
	 * Counts set bits by summing adjacent pairs, then nibbles, then bytes, and the final mask
	 * keeps a total of at most 32; 0b1011 gives 3. The shifts are unsigned, so a negative value
	 * also counts its sign bit.
	 */
	protected int bitCount(int i) {
		i= i - ((i >>> 1) & 0x55555555);
		i= (i & 0x33333333) + ((i >>> 2) & 0x33333333);
		i= (i + (i >>> 4)) & 0x0f0f0f0f;
		i= i + (i >>> 16);
		i= i + (i >>> 8);
		i= i & 0x3F;
		return i;
	}


	/**
	 * style must be non-null with non-zero flags, because both are used without a check.
	 */
	public Painter resolvePainter(final ComponentStyle2<?> style, final PainterRole role) {
		final IntSetting layer= findLayer(style.getFlags());
		if (layer != null) {
			final Painter setting= layer.getPainter(role);
			if (setting != null) {
				return setting;
			}
		}

		// When neither the matching layer nor the style itself has a painter for the role, the
		// shared NullPainter is returned instead of null.
		final Painter setting= getPainter(role);
		if (setting != null) {
			return setting;
		}

		return NullPainter.INSTANCE;
	}

	private static final String[] strings;

	static {
		final String[] encoded= { "", "", "", "", "", "" };
		strings= new String[encoded.length];
		for (int i= 0; i < encoded.length; i++) {
			strings[i]= decode(encoded[i]);
		}
	}


	/** Removes the XOR mask from an encoded string constant. */
	private static String decode(final String encoded) {
		final char[] chars= encoded.toCharArray();
		int index= 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask= 105;
					break;
				case 1:
					mask= 114;
					break;
				case 2:
					mask= 92;
					break;
				case 3:
					mask= 33;
					break;
				default:
					mask= 11;
					break;
			}
			chars[index]= (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

}
