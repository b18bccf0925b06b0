package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * For caches to be able to store references to objects that should be cached, they have to create an internal key for
 * them. <br>
 * <br>
 * For most usecases the object in question already provides a way to compare different objects. Some have however
 * lacking abilities regarding comparison (or can only be compared unidirectional). To support such classes a cache key
 * can be created using multiple parameters.
 * 
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneCacheKey
{
	/**
	 * This name is used as field name in debug output.
	 */
	private static final String keyName;
	
	static
	{
		keyName = decode("");
	}
	
	/**
	 * All the parameters that make up the cache key.
	 */
	protected List<Object> parameters = new ArrayList<Object>();
	
	/**
	 * The hashcode of the key is cached here for better performance.
	 */
	protected int hash;
	
	/**
	 * Creates a new cache key with the given parameters.
	 * 
	 * @param parameters The parameters that are used to determine equality of keys
	 */
	public CezanneCacheKey(Object... parameters)
	{
		for (Object parameter : parameters)
		{
			this.parameters.add(parameter);
		}
		this.hash = -1;
	}
	
	
	
	/**
	 * Adds a parameter at the end of the list of parameters.
	 * 
	 * @param parameter The parameter to add
	 */
	@PrivateAPI
	public void addParameter(Object parameter)
	{
		this.parameters.add(parameter);
		this.hash = -1;
	}
	
	/**
	 * Adds a color parameter at the end of the list of parameters.
	 * 
	 * @param color The color to add
	 */
	public void addColor(Color color)
	{
		addParameter(color != null ? color.getRGB() : null);
	}
	
	
	
	@Override
	public int hashCode()
	{
		if (this.hash == -1)
		{
			this.hash = HashCodeUtil.seed(CezanneCacheKey.class);
			this.hash = HashCodeUtil.hash(this.hash, this.parameters);
			if (this.hash == -1)
			{
				++this.hash;
			}
		}
		return this.hash;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (o == null)
		{
			return false;
		}
		if (!(o instanceof CezanneCacheKey))
		{
			return false;
		}
		CezanneCacheKey key = (CezanneCacheKey)o;
		if (!this.parameters.equals(key.parameters))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public String toString()
	{
		return createInfo().toString();
	}
	
	protected DescriptionBuilder createInfo()
	{
		DescriptionBuilder info = new DescriptionBuilder(this);
		info.appendField(keyName, this.parameters);
		return info;
	}
	
	/**
	 * Decodes a scrambled string by XOR-ing each character with a repeating five value pattern.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int x;
			switch (i % 5)
			{
				case 0:
					x = 105;
					break;
				case 1:
					x = 91;
					break;
				case 2:
					x = 49;
					break;
				case 3:
					x = 71;
					break;
				default:
					x = 84;
					break;
			}
			chars[i] = (char)(chars[i] ^ x);
		}
		return new String(chars).intern();
	}
}
