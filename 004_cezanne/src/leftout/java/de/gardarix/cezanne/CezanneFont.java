/*
 * Describes a font whose family, style, size and transform may each be left unset and then
 * inherited, either through a parent chain or, when an owner is set, through the font chains of
 * the owner's layers. resolve() walks that chain into a ResolvedFont, and getFont() turns the
 * result into an AWT Font. Both results are cached until RevisionCounter moves on. setHeldValue
 * writes the local fields and bumps that counter, so every cached font is rebuilt on its next
 * access. resolveFamily keeps a static cache that maps a family string to an installed family.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.cezanne.util.SizeValue;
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

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFont implements ObjectHolder, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; created lazily and only read or written inside the synchronized
     * resolveFamily.
     */
    protected static Map<String, String> familyCache;

    protected CezanneFont parent;

    protected CezanneBaseInfo owner;

    protected String familyName;

    protected Integer style;

    protected SizeValue size;

    /**
     * Transient caches are null after deserialization, so the first access recomputes them.
     */
    protected transient ResolvedFont resolved;

    protected transient Font awtFont;

    /**
     * The RevisionCounter value these caches were built against; a mismatch means any font may
     * have changed.
     */
    protected int revision;
    
    /**
     * Like the other properties, null means inherit; a non-null relative transform is combined
     * with inherited ones.
     */
    protected TransformSpec transform;



    public CezanneFont(CezanneFont parent)
    {
        this(parent, null, null, null, null);
    }



    public CezanneFont(CezanneBaseInfo owner)
    {
        this(null, owner, null, null, null);
    }



    /**
     * A standalone font with no parent or owner; family, style and size are set, and the transform
     * stays inherited (null).
     */
    public CezanneFont(String familyName, int style, int pixelSize)
    {
      this(null, null, familyName, Integer.valueOf(style), SizeValue.of(pixelSize));
    }


    
    public CezanneFont(CezanneFont parent, CezanneBaseInfo owner, String familyName, Integer style, SizeValue size)
    {
        this.parent = parent;
        this.owner = owner;
        this.familyName = familyName;
        this.style = style;
        this.size = size;
    }



    @Override
    public ObjectHolder createChild()
    {
        // The child has no local values, so until some are set it resolves to exactly what this
        // font resolves to.
        CezanneFont f = new CezanneFont(this);
        return f;
    }



    public CezanneFont getParent()
    {
        return parent;
    }



    public void setParent(CezanneFont parent)
    {
        this.parent = parent;
    }



    public TransformSpec getTransform()
    {
        return transform;
    }
    
    public void setTransform(TransformSpec transform)
    {
        this.transform = transform;
    }
    
		
		
    public ResolvedFont resolve()
    {
        // Must run before the null check, or a result cached under an older revision would be
        // returned.
        invalidateIfStale();
        if(this.resolved == null)
            this.resolved = computeResolved();
        return this.resolved;
    }



    @PrivateAPI
    public Font getFont()
    {
        invalidateIfStale();
        if(this.awtFont == null)
            this.awtFont = createAwtFont();
        return this.awtFont;
    }



    /**
     * A new instance starts at revision 0, so it recomputes unless the counter is also 0, in which
     * case both caches are null anyway.
     */
    protected void invalidateIfStale()
    {
        if(this.revision != RevisionCounter.current())
        {
            this.resolved = null;
            this.awtFont = null;
            this.revision = RevisionCounter.current();
        }
    }



    protected ResolvedFont computeResolved() {
        // The chain is ordered nearest first, so the first non-null value found for each property
        // wins.
        List<CezanneFont> chain = collectAncestors();
        String family = null;
        for(CezanneFont f: chain)
		if((family = f.familyName) != null)
		break;
	if(family == null)
        	family = keys[4];

        Integer style = null;
        for(CezanneFont f: chain)
		if((style = f.style) != null)
		break;
	if(style == null)
        	style = 0;

        Float size = null;
        List<SizeValue> sizes = new ArrayList<SizeValue>();
	boolean complete = false;

        // collect sizes up to the first absolute one
        for(CezanneFont f: chain)
	{
		if(f.size == null)
		continue;
		sizes.add(f.size);
		if(f.size.isAbsolute())
		{
			complete = true;
			break;
		}
        }

	if(complete)
	{
		double v = 0.0;
		// Folds from the absolute entry back toward this font: for sizes [s0 relative, s1
		// absolute], v = s0.apply(s1.apply(0.0)). Without an absolute entry, size falls back to 0.
		for(int t = sizes.size() - 1; t >= 0; t--)
		{
			v = sizes.get(t).apply(v);
		}
		size = (float)v;
	}
        if(size == null)
        	size = (float)0.0;


	List<TransformSpec> transform = null;

	TransformSpec cachedtransform;
        for(CezanneFont f: chain)
		if((cachedtransform = f.transform) != null)
		{
			if(transform == null)
				transform = new ArrayList<TransformSpec>();
			transform.add(cachedtransform);
		}

	TransformSpec.Chain transformchain = null;
	if(transform != null && !transform.isEmpty())
	{
		// p ends at the first absolute transform, or at the last index when no earlier one is
		// absolute; entries beyond p are dropped. With three relative transforms, p = 2.
		int p = 0, max = transform.size();

		for(; p < max - 1; p++)
			if(transform.get(p).isAbsolute())
				break;

		// Adds the transforms outermost first: for p = 2 the chain holds t2, t1, t0; if t1 were
		// absolute it would hold t1, t0 only.
		for(int _p = p; _p >= 0; _p--)
		{
			TransformSpec _ct = transform.get(_p);
			if(transformchain == null)
			transformchain = new TransformSpec.Chain();
			transformchain.add(_ct);
		}


	}


        return new ResolvedFont(family, style, size, transformchain);
    }



    protected List<CezanneFont> collectAncestors()
    {
        List<CezanneFont> result = new ArrayList<CezanneFont>();
        // Without an owner, only this font and its parents are consulted.
        if(this.owner == null)
            appendChain(result, this);
        else
        {
            // A state info passes itself to collectLayers and uses its style; any other owner is
            // cast to CezanneStyle and null is passed instead.
            CezanneStateInfo stateInfo = this.owner instanceof CezanneStateInfo
                ? (CezanneStateInfo)this.owner
                : null;
            CezanneStyle style = stateInfo != null
                ? stateInfo.getStyle()
                : (CezanneStyle)this.owner;
            for(CezanneBaseInfo info: style.collectLayers(stateInfo))
                appendChain(result, info.getFont());
        }
        return result;
    }



    /**
     * Appends first and its parents until null or a font already in the container. CezanneFont
     * does not override equals, so the check is by identity, which also ends parent cycles and
     * drops fonts shared between layers.
     */
    protected void appendChain(List<CezanneFont> container, CezanneFont first)
    {
        CezanneFont it = first;
        while(it != null && !container.contains(it))
        {
            container.add(it);
            it = it.getParent();
        }
    }



    protected Font createAwtFont()
    {
        // Calls resolve() rather than reading the field, so a stale resolution is recomputed
        // first.
        ResolvedFont resolved = resolve();
        String family = resolveFamily(resolved.getFamily());
        
        AffineTransform at = null;
        TransformSpec transform = resolved.getTransform(); 
    
        if(transform != null)
		{
			at = new AffineTransform();
			transform.applyTo(at, null, null, null);
		}
			          

        // The fractional size is rounded to whole points, e.g. 12.5 becomes 13.
        Font font = CezanneJavaUtil.createFont(family, resolved.getStyle().intValue(),
                                               Math.round(resolved.getSize().floatValue()),
                                               at, 
                                               true);

        return font;
    }



    protected static synchronized String resolveFamily(String family)
    {
        if(familyCache == null)
            familyCache = new HashMap<String, String>();
        // A hit skips the availability check, so the family chosen the first time is reused for
        // the same input string.
        String result = familyCache.get(family);
        if(result != null)
            return result;
        StringTokenizer tk = new StringTokenizer(family, "");
        while(tk.hasMoreTokens())
        {
            String candidate = tk.nextToken().trim();
            // The first trimmed candidate reported as available wins; if none is available,
            // keys[5] is used and cached as well.
            if(CezanneUtil.isFontAvailable(candidate))
            {
                result = candidate;
                break;
            }
        }
        if(result == null)
            result = keys[5];
        familyCache.put(family, result);
        return result;
    }



    @Override
    public Object getHeldValue(CezanneContext<?> context, String key)
    {
        Object result = null;
        // A null key asks for the whole AWT font; an unrecognised key yields null.
        if(null == key)
            result = getFont();
        else if(keys[18].equals(key))
             result = resolve().getSize();
        else if(keys[17].equals(key))
            result = resolve().getStyle();
        else if(keys[20].equals(key))
            result = resolve().getFamily();
        else if(keys[19].equals(key))
            result = resolve().getTransform();

        return result;
    }



    @Override
    public void setHeldValue(CezanneContext<?> context, String key, Object value)
    {
        // With a null key the value replaces all four properties together: null clears them to
        // inherit, and a String is first decoded with Font.decode into a Font.
        if(null == key)
        {
            if(value == null)
            {
                this.familyName = null;
                this.style = null;
                this.size = null;
               this.transform = null;
            }
            else
            {
                if(value instanceof String)
                    value = Font.decode((String)value);
                if(value instanceof Font)
                {
                    Font font = (Font)value;
                    this.familyName = font.getName();
                    this.style = Integer.valueOf(font.getStyle());
                    this.size = SizeValue.of(font.getSize());
                    // Copies the transform as well, so a rotated or scaled Font keeps its
                    // transform.
                    this.transform = TransformSpec.of(font.getTransform());
                } // of if
            } // of if
        } // of if
        else if(keys[3].equals(key))
        {
            // Numbers become sizes through SizeValue.of(double); values of any other type are
            // ignored.
            if(value instanceof Number)
                this.size = SizeValue.of(((Number)value).doubleValue());
            else if(value instanceof String)
                this.size = SizeValue.of((String)value);
        } // of else if
        else if(keys[0].equals(key))
        {
            if(value instanceof Integer)
                this.style = (Integer)value;
            else if(value instanceof String)
            {
                // An unparsable style string leaves the previous style unchanged.
                try
                {
                    this.style = Integer.valueOf(parseStyle((String)value));
                } // of try
                catch(IllegalArgumentException e)
                {
                } // of catch
            } // of else if
        } // of else if
        else if(keys[1].equals(key))
        {
            if(value instanceof String)
                this.familyName = (String)value;
        }
        else if(keys[2].equals(key))
        {
            if(value instanceof TransformSpec)
                this.transform = (TransformSpec)value;
            else if(value instanceof AffineTransform)
                this.transform = TransformSpec.of((AffineTransform)value);
        } // of else if

        // Runs on every call, even when the value had a type that changed nothing, so all cached
        // fonts are rebuilt.
        RevisionCounter.markChanged();
    }



    @Override
    public String toString()
    {
        return describe(true).toString();
    }



    public String toPlainString()
    {
        return describe(false).toString();

    }
    
    


    /**
     * Only non-null local fields are listed; the owner appears only in toString, not in
     * toPlainString.
     */
    protected FieldStringBuilder describe(boolean includeOwner)
    {
        FieldStringBuilder stringBuilder = new FieldStringBuilder(this);
        if(familyName != null)
            stringBuilder.addStringField(keys[10], familyName);
        if(this.style != null )
            stringBuilder.addField(keys[6], this.style);
        if(size != null)
            stringBuilder.addField(keys[9], size);
        if(transform != null)
            stringBuilder.addField(keys[11],  transform);
        if(parent != null)
            stringBuilder.addField(keys[7], parent);
        if(includeOwner && owner != null)
            stringBuilder.addField(keys[8], owner);
        return stringBuilder;
    }



    public static int parseStyle(String style) throws IllegalArgumentException
    {
        int result = 0;
        // Tokens are split on whitespace after upper-casing in an invariant locale, so matching
        // ignores case regardless of the default locale.
        StringTokenizer tk = new StringTokenizer(CezanneStrings.toUpperCaseInvariantLocale(style));

        while(tk.hasMoreTokens())
        {
            String styleName = CezanneStrings.toUpperCaseInvariantLocale(tk.nextToken());
            // Font.PLAIN is 0, so this token clears bold, and the next branch only adds bold.
            // Order matters: a keys[12] token followed by a keys[13] token gives 0, and tokens
            // matching keys[12] and keys[15] give BOLD|ITALIC = 3. An empty string yields 0.
            if(CezanneStrings.equals(styleName, keys[13]))
                result = ((result & ~Font.BOLD) | Font.PLAIN);
            else if(CezanneStrings.equals(styleName, keys[12]))
                result = ((result & ~Font.PLAIN) | Font.BOLD);
            else if(CezanneStrings.equals(styleName, keys[15]))
                result |= Font.ITALIC;
            else
                throw new IllegalArgumentException(keys[16] + style + keys[14]);
        }// of while
        return result;
    }


  	private static final String[] keys;

    static
    {
        // Each entry is decoded once in this class initializer; the indexes into keys are used
        // throughout the class.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        keys = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++)
            keys[n] = decode(encoded[n]);
    }


      
    /**
     * A plain value holder for one resolution; a null transform means no transform applies.
     */
    public static class ResolvedFont
    {
        protected String family;
        
        protected Integer style;
        
        protected Float size;
        
        protected TransformSpec transform;
        
        public ResolvedFont(String family, Integer style, Float size, TransformSpec transform)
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

        public TransformSpec getTransform()
        {
            return transform;
        }
        
        
        /**
         * Built from the same four fields that equals compares, so equal instances hash alike.
         */
        @Override
        public int hashCode () {
            int hc = HashCodeUtil.seed(getClass());
            hc = HashCodeUtil.hash(hc, family);
            hc = HashCodeUtil.hash(hc, style);
            hc = HashCodeUtil.hash(hc, size);
            hc = HashCodeUtil.hash(hc, transform);
            return hc;
        }


        
        @Override
        public boolean equals (Object o) {
            if (o == this) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // An exact class match is required, so a subclass instance never equals a
            // ResolvedFont.
            if (getClass() != o.getClass ()) {
                return false;
            }
            
            ResolvedFont other = (ResolvedFont) o;
            
            if (!CezanneJavaUtil.equals(family, other.family)) {
                return false;
            }
            
            if (!CezanneJavaUtil.equals(style, other.style)) {
                return false;
            }
            
            if (!CezanneJavaUtil.equals(size, other.size)) {
                return false;
            }
            
            if (!CezanneJavaUtil.equals(transform, other.transform)) {
                return false;
            }
            
            return true;
        }
    } // of class ResolvedFont



    // XOR-decodes an encoded key string with a five-character cycle
    private static String decode(String encoded)
    {
		char[] chars = encoded.toCharArray();

		for(int rp = 0; rp < chars.length; rp++)
		{
			int k;
			switch(rp % 5)
			{
				case 0: k = 'x'; break;
				case 1: k = 'D'; break;
				case 2: k = 'i'; break;
				case 3: k = '['; break;
				default: k = 'r';
			}
			chars[rp] = (char)(chars[rp] ^ k);
		}
		// The result is interned, so entries that decode to the same text share a single String
		// instance.
		return new String(chars).intern();
    }

} // of class CezanneFont
