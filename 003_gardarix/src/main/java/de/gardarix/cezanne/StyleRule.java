/*
 * Pairs a CezanneStyle with the StyleQualifier that selects it; StyleResolver groups, sorts and
 * matches rules through getQualifier and returns getStyle for the winner. The rule only holds the
 * two references set in the constructor, and toString builds a description from the style's name
 * and the qualifier.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 *   Binds a style to the qualifier that selects it.
 */


@CodeGroup("cezanne-core")
public class StyleRule implements Serializable {
	private static final long serialVersionUID = 1;

	protected CezanneStyle   style;
	protected StyleQualifier qualifier;

	/**
	 * Field labels for describe, index 0 for the style name and index 1 for the qualifier, decoded
	 * once when the class loads.
	 */
	private static final String[] LABELS = new String[]{
		decode("")
	,	decode("")
	};

	/**
	 * Reverses the XOR encoding of the label constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same scheme as the resolver's message decoding but with its own five-value key
			// cycle, applied per character by index modulo 5.
			switch (i % 5) {
				case 0:  key = 19; break;
				case 1:  key = 20; break;
				case 2:  key = 87; break;
				case 3:  key = 15; break;
				default: key = 20; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
	/**
	 * Neither argument is checked; StyleResolver calls getQualifier and getStyle on registered
	 * rules.
	 */
	public StyleRule(CezanneStyle style, StyleQualifier qualifier) {
		this.style     = style;
		this.qualifier = qualifier;
	}
	
	
	public StyleQualifier getQualifier() { return this.qualifier; }
	public CezanneStyle       getStyle() { return this.style; }
	/** Same as {@link #getStyle()}: the style class this rule applies. */
	public CezanneStyle  getStyleClass() { return this.style; }
	

	
	@Override public String toString   () { return describe().toString(); }
	
	protected DescriptionBuilder describe () {
		DescriptionBuilder d = new DescriptionBuilder(this);
		// A rule without a style is described with an empty name instead of failing on null.
		d.appendStringField(LABELS[0], style != null ? style.getName() : "");
		d.appendField      (LABELS[1], qualifier);
		return d;	
	}
	
}
