/*
 * Describes a font as a set of optional properties (family name, style, size and transform) that
 * can be inherited along a chain of parent descriptions or from the styles of an owning
 * CezanneBaseInfo. resolve walks that chain to fill each property, falling back to defaults where
 * none is found. getFont turns the result into an AWT Font. Both cache their results until the
 * global RevisionCounter changes. setHeldValue, which backs the ObjectHolder property access,
 * always increments that counter, so any write invalidates the caches of every instance.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.FontSize;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The font description holder allows to specify font parameters. The latter may be delegated to
 * a parent description.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFont
  implements ObjectHolder, Serializable
{
	private static final long serialVersionUID = 1L;

	//
	// Define statics:
	//

	// Maps font names from the definition to resolved names.
	protected static Map<String,String> fontNameCache = null;

	protected CezanneFont parent;
	protected CezanneBaseInfo owner;
	protected String name;
	protected Integer style;
	protected FontSize size;

	/* Cache transient data: */
	protected transient FontSpec resolved;
	/**
	 * resolved and font are transient, so a deserialized instance starts with empty caches and
	 * rebuilds them on first use.
	 */
	protected transient Font font;
	/**
	 * Holds the RevisionCounter value that was current when the caches were last checked;
	 * checkRevision compares against it.
	 */
	protected int revision;



	protected PainterTransform transform;


	public CezanneFont(final CezanneFont parent)
	{
		// Only the parent is set, so resolution inherits every property until this description
		// overrides one.
		this(parent, null, null, null, null);
	}


	public CezanneFont(final CezanneBaseInfo owner)
	{
		this(null, owner, null, null, null);
	}


	public CezanneFont(final String name, final int style, final int size)
	{
		// The int size is wrapped through FontSize.of, and the resulting size is what later ends
		// the size search in computeResolved if it is absolute.
		this(null, null, name, style, FontSize.of(size));
	}


	public CezanneFont(final CezanneFont parent, final CezanneBaseInfo owner,
			final String name, final Integer style, final FontSize size)
	{
		this.parent = parent;
		this.owner = owner;
		this.name = name;
		this.style = style;
		this.size = size;
	}


	/* javadoc inherited */
	@Override
	public ObjectHolder createChild()
	{
		return new CezanneFont(this);
	}


	/**
	 * Return the parent font description or {@code null} if no parent description is specified.
	 */
	public CezanneFont getParent()
	{
		return parent;
	}


	/**
	 * Specify a parent description.
	 */
	public void setParent(CezanneFont parent)
	{
		this.parent = parent;
	}


	public PainterTransform getTransform()
	{
		return transform;
	}


	public void setTransform(PainterTransform transform)
	{
		this.transform = transform;
	}


	/**
	 * Resolve the description against its {@link #getParent() parent} or {@link CezanneBaseInfo}.
	 * The description is resolved if all properties are set or the object can not further delegate
	 * to a parent definition. However, individual properties may be {@code null}.
	 * <p>
	 * The implementation may return a cached resolved description.
	 *
	 * @return The resolved font description.
	 */
	public FontSpec resolve()
	{
		// The revision check must run before the null test, or a description resolved under an
		// older revision would keep returning stale data.
		checkRevision();
		if (resolved == null)
		{
			resolved = computeResolved();
		}
		return resolved;
	}


	/**
	 * Get {@link Font} implementor. This is for internal use only.
	 */
	@PrivateAPI
	public Font getFont()
	{
		checkRevision();
		if (font == null)
		{
			// createFont calls resolve, so a missing font also fills the resolved cache.
			font = createFont();
		}
		return font;
	}


	protected void checkRevision()
	{
		// Any setHeldValue on any instance bumps the counter, so a single write drops the caches
		// of all descriptions on their next access.
		if (revision != RevisionCounter.get())
		{
			/* Reset cached data of any previous revision: */
			resolved = null;
			font = null;

			/* Store current revision: */
			revision = RevisionCounter.get();
		}
	}


	protected FontSpec computeResolved()
	{
		// The chain lists the nearest descriptions first, followed by their parents, so each loop
		// below lets the first non-null value win.
		final List<CezanneFont> chain = collectChain();

		/* Determine family: */
		String family = null;
		for (final CezanneFont fontDesc : chain)
		{
			family = fontDesc.name;
			if (family != null)
			{
				break;
			}
		}
		if (family == null)
		{
			family = strings[10];
		}

		/* Determine style: */
		Integer style = null;
		for (final CezanneFont fontDesc : chain)
		{
			style = fontDesc.style;
			if (style != null)
			{
				break;
			}
		}
		if (style == null)
		{
			style = Font.PLAIN;
		}

		/* Determine size: */
		Float size = null;
		boolean hasSize = false;
		final List<FontSize> fontSizes = new ArrayList<FontSize>();
		// Sizes are collected only up to and including the first absolute one, so relative sizes
		// further up the chain are ignored.
		for (final CezanneFont fontDesc : chain)
		{
			if (fontDesc.size != null)
			{
				fontSizes.add(fontDesc.size);
				if (fontDesc.size.isAbsolute())
				{
					hasSize = true;
					break;
				}
			}
		}
		if (hasSize)
		{
			double actualSize = 0.0;
			// The sizes are applied from the absolute entry back to the nearest one, starting from
			// 0.0. For a chain [r, a] with a absolute, actualSize becomes a.apply(0.0) and then
			// r.apply of that result. If no absolute size exists, the size stays 0.
			for (int i = fontSizes.size() - 1; i >= 0; i--)
			{
				actualSize = fontSizes.get(i).apply(actualSize);
			}
			size = (float) actualSize;
		}
		if (size == null)
		{
			size = 0F;
		}

		/* Determine transform: */
		List<PainterTransform> transforms = null;
		for (final CezanneFont fontDesc : chain)
		{
			final PainterTransform transform = fontDesc.transform;
			if (transform != null)
			{
				if (transforms == null)
				{
					transforms = new ArrayList<PainterTransform>();
				}
				transforms.add(transform);
			}
		}
		PainterTransform.Builder builder = null;
		if (transforms != null && !transforms.isEmpty())
		{
			/* Assemble all transforms into one using the builder: */
			final int total = transforms.size();
			int first = 0;
			// The last index is never tested, so first ends at total - 1 when no identity appears
			// earlier. For [A, I, B], first becomes 1. For [A, B], first becomes 1 as well.
			for (; first < total - 1; first++)
			{
				if (transforms.get(first).isIdentity())
				{
					/* Stop searching at the first identity transform. */
					break;
				}
			}

			/* Assemble transforms from the found index back to the first. */
			for (int i = first; i >= 0; i--)
			{
				final PainterTransform transform = transforms.get(i);
				if (builder == null)
				{
					builder = new PainterTransform.Builder();
				}
				builder.add(transform);
			}
		}

		return new FontSpec(family, style, size, builder);
	}


	protected List<CezanneFont> collectChain()
	{
		final ArrayList<CezanneFont> chain = new ArrayList<CezanneFont>();
		// With an owner, the chain comes only from the owner's collected styles and their parents.
		// This description appears in it only if one of those styles returns it.
		if (owner != null)
		{
			final CezanneStateInfo stateBase;
			final CezanneStyle style;
			if (owner instanceof CezanneStateInfo)
			{
				stateBase = (CezanneStateInfo) owner;
				style = stateBase.getStyle();
			}
			else
			{
				stateBase = null;
				// Any owner that is not a CezanneStateInfo is cast to CezanneStyle, so another
				// CezanneBaseInfo type fails here with a ClassCastException.
				style = (CezanneStyle) owner;
			}
			for (final CezanneBaseInfo baseInfo : style.collectStyles(stateBase))
			{
				addToChain(chain, baseInfo.getFont());
			}
		}
		else
		{
			addToChain(chain, this);
		}
		return chain;
	}


	protected void addToChain(final List<CezanneFont> chain, CezanneFont fontDesc)
	{
		// The contains check skips descriptions already reached through another style and also
		// ends the walk if parent links form a cycle.
		while (fontDesc != null && !chain.contains(fontDesc))
		{
			chain.add(fontDesc);
			fontDesc = fontDesc.getParent();
		}
	}


	protected Font createFont()
	{
		final FontSpec resolved = resolve();
		final String family = findFamilyName(resolved.getFamily());
		final AffineTransform transform;
		if (resolved.getTransform() != null)
		{
			transform = new AffineTransform();
			// The resolved transform is written into a fresh identity AffineTransform.
			resolved.getTransform().apply(transform, null, null, null);
		}
		else
		{
			transform = null;
		}

		return CezanneJavaUtil.createFont(
				family,
				resolved.getStyle().intValue(),
				Math.round(resolved.getSize().floatValue()),
				transform, true);
	}


	/**
	 * Find a suitable, available font name for the given family, falling back to a default name.
	 * Results are cached.
	 */
	protected static synchronized String findFamilyName(String family)
	{
		// The cache is keyed by the requested family string, so repeated requests skip the font
		// availability checks.
		if (fontNameCache == null)
		{
			fontNameCache = new HashMap<String,String>();
		}
		String fontName = fontNameCache.get(family);
		if (fontName != null)
		{
			return fontName;
		}

		final StringTokenizer fontTokens = new StringTokenizer(family,"");
		// The first token that is available after trimming is used. If none is, the table fallback
		// name is cached in its place.
		while(fontTokens.hasMoreTokens())
		{
			final String font = fontTokens.nextToken().trim();
			if (CezanneUtil.isFontAvailable(font))
			{
				/* We found an available font, use that. */
				fontName = font;
				break;
			}
		}
		if (fontName == null)
		{
			fontName = strings[0];
		}

		fontNameCache.put(family, fontName);
		return fontName;
	}


	/* javadoc inherited */
	@Override
	public Object getHeldValue(final CezanneContext<?> context, final String property)
	{
		final Object result;

		// A null property returns the whole AWT Font. Named properties return parts of the
		// resolved description, and unknown names yield null.
		if (null == property)
		{
			result = getFont();
		}
		else if (strings[7].equals(property))
		{
			result = resolve().getSize();
		}
		else if (strings[8].equals(property))
		{
			result = resolve().getStyle();
		}
		else if (strings[9].equals(property))
		{
			result = resolve().getFamily();
		}
		else if (strings[6].equals(property))
		{
			result = resolve().getTransform();
		}
		else
		{
			result = null;
		}

		return result;
	}


	/* javadoc inherited */
	@Override
	public void setHeldValue(final CezanneContext<?> context, final String property, Object object)
	{
		if (null == property)
		{
			if (null == object)
			{
				// Clearing resets only the four own properties, so parent and owner links survive
				// and resolution falls back to them.
				this.name = null;
				this.style = null;
				this.size = null;
				this.transform = null;
			}
			else
			{
				if (object instanceof String)
				{
					// A String is first parsed with Font.decode, so both a spec string and a Font
					// copy name, style, size and transform. Objects of other types are ignored
					// here.
					object = Font.decode((String)object);
				}
				if (object instanceof Font)
				{
					final Font font = (Font) object;
					this.name = font.getName();
					this.style = Integer.valueOf(font.getStyle());
					this.size = FontSize.of(font.getSize());
					this.transform = PainterTransform.of(font.getTransform());
				}
			}
		}
		else if (strings[13].equals(property))
		{
			if (object instanceof Number)
			{
				this.size = FontSize.of(((Number) object).doubleValue());
			}
			else if (object instanceof String)
			{
				this.size = FontSize.of((String) object);
			}
		}
		else if (strings[14].equals(property))
		{
			if (object instanceof Integer)
			{
				this.style = (Integer)object;
			}
			else
			{
				if (object instanceof String)
				{
					try
					{
						this.style = parseStyle((String) object);
					}
					catch (final IllegalArgumentException iae)
					{
						/* The string wasn't a style spec. */
					}
				}
			}
		}
		else if (strings[12].equals(property))
		{
			if (object instanceof String)
			{
				this.name = (String)object;
			}
		}
		else if (strings[11].equals(property))
		{
			if (object instanceof PainterTransform)
			{
				this.transform = (PainterTransform) object;
			}
			else if (object instanceof AffineTransform)
			{
				this.transform = PainterTransform.of((AffineTransform) object);
			}
		}

		// The counter is incremented even when the property is unknown or the value was ignored,
		// which still invalidates every cache.
		RevisionCounter.increment();
	}


	@Override
	public String toString()
	{
		return buildDescription(true).toString();
	}


	/**
	 * Unlike toString, this leaves out the owner.
	 */
	public String toPlainString()
	{
		return buildDescription(false).toString();
	}


	/**
	 * Only properties set on this description are appended, not resolved or inherited ones.
	 */
	protected DescriptionBuilder buildDescription(final boolean withOwner)
	{
		final DescriptionBuilder descriptionBuilder = new DescriptionBuilder(this);
		if (this.name != null)
		{
			descriptionBuilder.appendStringField(strings[18], this.name);
		}
		if (this.style != null)
		{
			descriptionBuilder.appendField(strings[15], this.style);
		}
		if (this.size != null)
		{
			descriptionBuilder.appendField(strings[19], this.size);
		}
		if (this.transform != null)
		{
			descriptionBuilder.appendField(strings[20], this.transform);
		}
		if (this.parent != null)
		{
			descriptionBuilder.appendField(strings[16], this.parent);
		}
		if (withOwner && this.owner != null)
		{
			descriptionBuilder.appendField(strings[17], this.owner);
		}
		return descriptionBuilder;
	}


	public static int parseStyle(final String styleSpecification)
			throws IllegalArgumentException
	{
		// Tokens are matched case-insensitively after upper-casing. One token clears BOLD, one
		// sets BOLD and one adds ITALIC, so a later token can undo an earlier one. Any other token
		// throws, and an empty specification returns 0.
		int style = 0;
		final StringTokenizer tokens =
			new StringTokenizer(CezanneStrings.toUpperCaseInvariantLocale(styleSpecification));
		while (tokens.hasMoreTokens())
		{
			final String token = CezanneStrings.toUpperCaseInvariantLocale(tokens.nextToken());
			if (CezanneStrings.equals(token, strings[2]))
			{
				style &= ~Font.BOLD;
				style |= Font.PLAIN;
			}
			else if (CezanneStrings.equals(token, strings[5]))
			{
				style &= ~Font.PLAIN;
				style |= Font.BOLD;
			}
			else if (CezanneStrings.equals(token, strings[4]))
			{
				style |= Font.ITALIC;
			}
			else
			{
				throw new IllegalArgumentException(strings[3] + styleSpecification + strings[1]);
			}
		}
		return style;
	}


	/**
	 * A resolved font description.
	 */
	public static class FontSpec
	{
		protected String family;
		protected Integer style;
		protected Float size;

		protected PainterTransform transform;


		public FontSpec(final String family,
				final Integer style, final Float size, final PainterTransform transform)
		{
			this.family = family;
			this.style = style;
			this.size = size;

			this.transform = transform;
		}


		public String getFamily()
		{
			return family;
		}


		public Integer getStyle()
		{
			return style;
		}


		public Float getSize()
		{
			return size;
		}


		public PainterTransform getTransform()
		{
			return transform;
		}


		@Override
		public int hashCode()
		{
			// The same four fields are combined as in equals, which keeps hashCode consistent with
			// it.
			int result = HashCodeUtil.seed(this.getClass());
			result = HashCodeUtil.hash(result,family);
			result = HashCodeUtil.hash(result,style);
			result = HashCodeUtil.hash(result,size);
			result = HashCodeUtil.hash(result,transform);
			return result;
		}


		@Override
		public boolean equals(final Object object)
		{
			if (object == this)
			{
				return true;
			}
			if (object == null)
			{
				return false;
			}
			// The exact class is compared, so an instance of a subclass never equals a plain
			// FontSpec.
			if (this.getClass() != object.getClass())
			{
				return false;
			}
			final FontSpec that = (FontSpec) object;

			if (!CezanneJavaUtil.equals(this.family, that.family))
			{
				return false;
			}
			if (!CezanneJavaUtil.equals(this.style, that.style))
			{
				return false;
			}
			if (!CezanneJavaUtil.equals(this.size, that.size))
			{
				return false;
			}
			if (!CezanneJavaUtil.equals(this.transform, that.transform))
			{
				return false;
			}

			return true;
		}
	}


	/**
	 * The table is filled once in the static initializer below, and every property name, default
	 * and message in this class is read from it by index.
	 */
	private static final String[] strings;

	static
	{
		/* Encoded string table, decoded with a rotating XOR key: */
		final String[] encoded =
		{
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			final char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				final int key;
				// The key byte depends on the character's position modulo 5, so the same source
				// character maps differently at different positions.
				switch (i % 5)
				{
					case 0:
						key = 121;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 41;
						break;
					case 3:
						key = 72;
						break;
					default:
						key = 97;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			// Each result is interned, so equal table entries share one String instance.
			strings[index] = new String(chars).intern();
		}
	}

}
