/*
 * Describes a named style region with an enabled flag and three tag strings. On the first request
 * it builds the region's property map by parsing one of the tags through CezanneUtil. The map is
 * then cached in a field, so later calls return the same object.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collections;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRegion
{
	protected static final Logger LOG;

	protected String name;
	protected boolean enabled;
	protected String tag;
	protected String defaultTag;
	protected String fallbackTag;
	protected Map<String, CezanneProperty<?>> properties;

	public CezanneRegion(String name, boolean enabled, String tag, String defaultTag, String fallbackTag)
	{
		// The name is checked with CezanneUtil.assertNotNull before any field is set, while the
		// tags are stored as given.
		CezanneUtil.assertNotNull(strings, (Object) name);
		this.name = name;
		this.enabled = enabled;
		this.tag = tag;
		this.defaultTag = defaultTag;
		this.fallbackTag = fallbackTag;
	}

	public String getName()
	{
		return this.name;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public String getTag()
	{
		return this.tag;
	}

	public String getDefaultTag()
	{
		return this.defaultTag;
	}

	@Override
	public String toString()
	{
		return this.name;
	}

	public Map<String, CezanneProperty<?>> getProperties()
	{
		if (this.properties == null)
		{
			// The fallback tag wins over the default tag, and the tag field takes no part in the
			// choice. For example, a null fallbackTag with a set defaultTag means the default tag
			// is parsed.
			String tag = this.fallbackTag;
			if (tag == null) {
				tag = this.defaultTag;
			}
			if (tag == null) 
			{
				// With neither tag present the region gets an immutable empty map, so callers
				// cannot add entries to it.
				this.properties = Collections.emptyMap();
				if (StateGuard.state != 0)
				{
					this.properties = CezanneUtil.parseProperties(tag);
				}
			}
			else 
			{
				this.properties = CezanneUtil.parseProperties(tag);
			}
		}
		return this.properties;
	}

	private static final String strings;

	static
	{
		// XOR-decodes the encoded string constant with a five-value key
		char[] charArray = "".toCharArray();
		for (int i = 0; i < charArray.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 92;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 28;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		strings = new String(charArray).intern();
		LOG = Logger.getLogger(CezanneRegion.class);
	}
}
