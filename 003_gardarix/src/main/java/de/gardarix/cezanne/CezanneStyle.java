package de.gardarix.cezanne;

import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.Named;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Cezanne style or style fragment that is used while painting a JComponent.
 * 
 * <p>
 * It may be associated with one or more <code>CezanneStateInfo</code> instances representing style fragments assigned
 * to specific component states.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyle extends CezanneBaseInfo implements Named {

	private static final long	serialVersionUID		= 1L;

	/** Cezanne ID of the style. */
	protected CezanneId				id;
	/** Parent style. */
	protected CezanneStyle		parent;
	/** User insets of the style. */
	protected Insets					padding;

	/** Utility library for graphics operations. */
	protected CezanneGraphicsUtils graphicsUtils;

	/** Table of associated <code>CezanneStateInfo</code> objects. */
	protected StateInfoTable	stateInfos;

	/** Layout model. */
	protected RuleTable				layout;

	/**
	 * Returns the name of the style which is either the unqualified ID of the style or <code>null</code>, if the ID is
	 * <code>null</code>.
	 */
	@Override
	public String getName() {
		if (id == null) {
			return null;
		} else {
			return id.asString();
		}
	}

	@PrivateAPI
	public CezanneId getId() {
		return id;
	}

	/**
	 * Set the ID of the style.
	 * 
	 * @param id The new ID of the style.
	 */
	public void setId(CezanneId id) {
		this.id = id;
	}

	public CezanneStyle getParent() {
		return parent;
	}

	/**
	 * Set the parent style for this style. {@link #deriveChild(PainterTransform)} calls this method on the derived style.
	 * 
	 * @param parent The new parent style object.
	 */
	public void setParent(CezanneStyle parent) {
		this.parent = parent;
	}

	public Insets getPadding() {
		return padding;
	}

	/**
	 * Set the padding of this style.
	 * 
	 * @param padding The new padding.
	 */
	public void setPadding(Insets padding) {
		this.padding = padding;
	}

	/**
	 * Return the utility library for graphics operations.
	 */
	public CezanneGraphicsUtils getGraphicsUtils() {
		return graphicsUtils;
	}

	/**
	 * Set the utility library for graphics operations.
	 */
	public void setGraphicsUtils(CezanneGraphicsUtils graphicsUtils) {
		this.graphicsUtils = graphicsUtils;
	}

	/**
	 * Return the state information objects associated with this style or <code>null</code>, if no state information is
	 * associated with this style.
	 * 
	 * @return The array of <code>CezanneStateInfo</code> objects or <code>null</code>.
	 */
	@PrivateAPI
	public CezanneStateInfo[] getStateInfos() {
		if (stateInfos == null) {
			return null;
		} else {
			return stateInfos.toArray();
		}
	}

	/**
	 * Return the state information associated with this style for the given component state, or <code>null</code> if no
	 * state information has been assigned for this state.
	 * 
	 * @param state The component state.
	 * @return The state information or <code>null</code>.
	 */
	public CezanneStateInfo getStateInfo(int state) {
		if (stateInfos == null) {
			return null;
		}

		return stateInfos.get(state);
	}

	/**
	 * Adds the given state information object to the object's state information list.
	 * 
	 * @param info The <code>CezanneStateInfo</code> object. Must not be <code>null</code>.
	 * @throws IllegalArgumentException If <code>info</code> is <code>null</code>.
	 */
	public void addStateInfo(CezanneStateInfo info) {
		if (info == null) {
			throw new IllegalArgumentException(keys[5]);
		}

		if (stateInfos == null) {
			stateInfos = new StateInfoTable();
		}

		stateInfos.add(info);
		info.setStyle(this);
	}

	/**
	 * Derives a child style from this style. The derived style gets this style as its parent; its padding and state
	 * information are transformed with the given transform.
	 * 
	 * The method may be overridden by custom implementations.
	 */
	@Override
	public CezanneStyle deriveChild(PainterTransform transform) {
		CezanneStyle derived = (CezanneStyle) super.deriveChild(transform);

		derived.setParent(this);
		if (derived.padding != null && transform != null) {
			derived.padding = (Insets) derived.padding.clone();
			transform.apply(null, null, derived.padding, null);
		}

		if (derived.stateInfos != null) {
			derived.stateInfos = derived.stateInfos.derive(derived, transform);
		}

		return derived;
	}

	@Override
	protected DescriptionBuilder describe() {
		DescriptionBuilder w = new DescriptionBuilder(this);

		w.appendField(keys[2], id);
		w.appendDescription(super.describe());
		w.appendField(keys[1], padding);
		w.appendField(keys[4], graphicsUtils);
		w.appendField(keys[0], stateInfos);
		w.appendField(keys[3], layout);

		return w;
	}

	/**
	 * Find the state information object for the given state. If there is none, the method returns <code>null</code>.
	 */
	public CezanneStateInfo resolveStateInfo(int state) {
		if (stateInfos == null) {
			return null;
		}

		return stateInfos.resolve(this, state);
	}

	/**
	 * Resolve the state information object for this state. If no state information is available for the given state, this (a
	 * CezanneStyle) is returned.
	 * 
	 * @param state The component state.
	 * @return The state information or this style.
	 */
	public CezanneBaseInfo resolveStyle(int state) {
		CezanneBaseInfo style = resolveStateInfo(state);
		if (style == null) {
			return this;
		}

		return style;
	}

	public CezannePainter getPainter(CezanneContext<?> context, PaintLayer layer) {
		CezanneStateInfo info = resolveStateInfo(context.getRegionState());

		if (info != null) {
			CezannePainter painter = info.getPainter(layer);
			if (painter != null) {
				return painter;
			}
		}

		return getPainter(layer);
	}

	/**
	 * Return the layout model associated with this style or <code>null</code> for the default layout.
	 */
	public RuleTable getLayout() {
		return layout;
	}

	/**
	 * Set the layout model associated with this style. It may be <code>null</code> for the default layout.
	 */
	public void setLayout(RuleTable layout) {
		this.layout = layout;
	}

	/**
	 * Collects the state information objects of this style and its parents for the component state of the given
	 * <code>CezanneStateInfo</code>, followed by the parent style chain of this style. If <code>info</code> is
	 * <code>null</code>, only the parent style chain of this style is returned.
	 * 
	 * @param info The state information or <code>null</code>.
	 * @return The collected objects.
	 */
	public List<CezanneBaseInfo> collectStyles(CezanneStateInfo info) {
		List<CezanneBaseInfo> result = new ArrayList<CezanneBaseInfo>();

		if (info != null) {
			CezanneStyle style = this;
			int state = info.getComponentState();

			while (style != null) {
				CezanneStateInfo inf = style.getStateInfo(state);
				if (inf != null) {
					result.add(inf);
				}

				style = style.getParent();
			}
		}

		CezanneStyle style = this;
		while (style != null) {
			result.add(style);

			style = style.getParent();
		}

		return result;
	}

	private static final String[] keys = new String[6];
	// XOR-decodes the field labels.
	static {
		String[] encoded = { "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] b = encoded[i].toCharArray();
			char d;
			for (int x = 0, y = b.length; x < y; ++x) {
				switch (x%5) {
				case 0:		d = 116; break;
				case 1:		d = 120; break;
				case 2:		d = 11; break;
				case 3:		d = 87; break;
				default:	d = 66; break;
				}
				b[x] = (char)(b[x] ^ d);
			}
			keys[i] = new String(b).intern();
		}
	}

	// - members used by the style handler of part 004 -------------------------------

	/** The value lookup table (skin) of the style, or <code>null</code>. */
	protected ValueLookupTable skin;


	public void setSkin(ValueLookupTable skin) {
		this.skin = skin;
	}

	/**
	 * Derives a style from this style (used by the style element parsers of 002). As a child the derived
	 * style gets this style as its parent, otherwise it shares this style's parent; without its own state
	 * information it takes the state information from its parent.
	 */
	public CezanneStyle derive(boolean asChild, boolean withStateInfos) {
		CezanneStyle derived = deriveChild(null);
		if (!asChild) {
			derived.setParent(getParent());
		}
		if (!withStateInfos) {
			derived.stateInfos = null;
		}
		return derived;
	}

	/**
	 * Derives a child style from this style with the given copier (used by the style element parser of 004); a
	 * copier that is a {@link PainterTransform} transforms the derived style.
	 */
	public CezanneStyle derive(StyleCopier copier) {
		return deriveChild(copier instanceof PainterTransform ? (PainterTransform) copier : null);
	}

	/**
	 * Applies a plain value of a theme element to the property of this style that takes values of its type
	 * (opacity, color, font or padding); other values are ignored.
	 */
	public void applyValue(Object value) {
		if (value instanceof Boolean) {
			setOpaque((Boolean) value);
		} else if (value instanceof de.gardarix.cezanne.color.CezanneColor) {
			setColor((de.gardarix.cezanne.color.CezanneColor) value);
		} else if (value instanceof CezanneFont) {
			setFont((CezanneFont) value);
		} else if (value instanceof Insets) {
			setPadding((Insets) value);
		}
	}
}
