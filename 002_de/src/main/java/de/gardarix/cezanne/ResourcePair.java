package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneObject;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

/**
 * An immutable pair of resources.
 */
@CodeGroup("cezanne-core")
public class ResourcePair implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The first resource. */
	protected CezanneObject first;
	/** The second resource. */
	protected CezanneObject second;

	/**
	 * Creates the new immutable pair.
	 * 
	 * @param first the first object
	 * @param second the second object
	 */
	public ResourcePair(CezanneObject first, CezanneObject second)
	{
		this.first = first;
		this.second = second;
	}

	/**
	 * Gets the first Cezanne object of the resources.
	 * 
	 * @return the first Cezanne object
	 */
	public CezanneObject getFirst()
	{
		return first;
	}

	/**
	 * Gets the second Cezanne object of the resources.
	 * 
	 * @return the second Cezanne object
	 */
	public CezanneObject getSecond()
	{
		return second;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object)
	{
		if (object == this)
		{
			return true;
		}
		if (!(object instanceof ResourcePair))
		{
			return false;
		}
		ResourcePair other = (ResourcePair) object;
		if (!CezanneUtil.equals(first, other.first))
		{
			return false;
		}
		if (!CezanneUtil.equals(second, other.second))
		{
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int hash = HashCodeUtil.seed(ResourcePair.class);
		hash = HashCodeUtil.hash(hash, first);
		hash = HashCodeUtil.hash(hash, second);
		return hash;
	}
}
