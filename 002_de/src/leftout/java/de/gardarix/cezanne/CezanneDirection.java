/*
 * Defines a fixed set of named direction constants and offers lookups by name or index, plus
 * horizontal and vertical mirroring. At class initialization each constant is registered in a name
 * map that ignores case and in up to two index tables. The static block must build the string
 * table and both registries before it creates the constants, because each constructor writes into
 * them. A constant that shares an index with an earlier one overwrites it, so each table slot
 * holds one direction.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDirection
{
	protected static final Map<String,CezanneDirection> directionsByName;
	/**
	 * These are sixteen-slot tables. A slot that no direction claims stays null, and a direction
	 * whose index is -1 is left out of that table.
	 */
	protected static CezanneDirection[] directionsByPrimaryIndex;
	protected static CezanneDirection[] directionsBySecondaryIndex;

	@PrivateAPI public static final CezanneDirection HORIZONTAL;

	@PrivateAPI public static final CezanneDirection VERTICAL;

	@PrivateAPI public static final CezanneDirection CENTER;

	@PrivateAPI public static final CezanneDirection MAXIMIZED;

	@PrivateAPI public static final CezanneDirection NORTH;

	@PrivateAPI public static final CezanneDirection NORTH_WEST;

	@PrivateAPI public static final CezanneDirection NORTH_EAST;

	@PrivateAPI public static final CezanneDirection SOUTH;

	@PrivateAPI public static final CezanneDirection SOUTH_WEST;

	@PrivateAPI public static final CezanneDirection SOUTH_EAST;

	@PrivateAPI public static final CezanneDirection WEST;

	@PrivateAPI public static final CezanneDirection EAST;

	protected String name;
	protected int primaryIndex;
	protected int secondaryIndex;
	public static int guardState;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[12];
		for (int n = 0; n < encoded.length; n++)
		{
			s[n] = decode(encoded[n]);
		}
		strings = s;
		directionsByName = new HashMap<String, CezanneDirection>();
		directionsByPrimaryIndex = new CezanneDirection[16];
		directionsBySecondaryIndex = new CezanneDirection[16];
		// HORIZONTAL, CENTER and MAXIMIZED all claim index 0 in both tables, and VERTICAL and
		// NORTH both claim 1. Because construction runs in this order, slot 0 ends up holding
		// MAXIMIZED and slot 1 holds NORTH.
		HORIZONTAL = new CezanneDirection(CezanneDirection.strings[6], 0, 0);
		VERTICAL = new CezanneDirection(CezanneDirection.strings[1], 1, 1);
		CENTER = new CezanneDirection(CezanneDirection.strings[3], 0, 0);
		MAXIMIZED = new CezanneDirection(CezanneDirection.strings[11], 0, 0);
		NORTH = new CezanneDirection(CezanneDirection.strings[8], 1, 1);
		// The four corner directions pass -1 as their secondary index, so they appear only in the
		// primary table and forSecondaryIndex never returns them.
		NORTH_WEST = new CezanneDirection(CezanneDirection.strings[7], 8, -1);
		NORTH_EAST = new CezanneDirection(CezanneDirection.strings[9], 2, -1);
		SOUTH = new CezanneDirection(CezanneDirection.strings[5], 5, 3);
		SOUTH_WEST = new CezanneDirection(CezanneDirection.strings[4], 6, -1);
		SOUTH_EAST = new CezanneDirection(CezanneDirection.strings[10], 4, -1);
		WEST = new CezanneDirection(CezanneDirection.strings[0], 7, 2);
		EAST = new CezanneDirection(CezanneDirection.strings[2], 3, 4);
	}

	// XOR-decodes an encoded string constant with a five-value key
	private static String decode(String str)
	{
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++)
		{
			int key;
			// The key cycles by position, so in a seven-character input positions 5 and 6 reuse
			// the keys of positions 0 and 1.
			switch (i % 5)
			{
			case 0:
				key = 98;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 62;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		// Interning returns the canonical instance, so equal decoded names share one String
		// object.
		return new String(charArray).intern();
	}

	protected CezanneDirection(String name, int primaryIndex, int secondaryIndex)
	{
		this.name = name;
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
		// Names are stored lowercased, which lets forName match them regardless of case.
		directionsByName.put(getName().toLowerCase(), this);
		if (this.primaryIndex != -1)
		{
			directionsByPrimaryIndex[this.primaryIndex] = this;
		}
		if (this.secondaryIndex != -1)
		{
			directionsBySecondaryIndex[this.secondaryIndex] = this;
		}
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	/**
	 * Only WEST and EAST swap. Diagonals such as NORTH_WEST come back unchanged, as do HORIZONTAL,
	 * VERTICAL, CENTER and MAXIMIZED.
	 */
	public CezanneDirection flipHorizontal()
	{
		if (this == WEST)
		{
			return EAST;
		}
		else if (this == EAST)
		{
			return WEST;
		}
		else
		{
			return this;
		}
	}

	public CezanneDirection flipVertical()
	{
		if (this == NORTH)
		{
			return SOUTH;
		}
		else if (this == SOUTH)
		{
			return NORTH;
		}
		else
		{
			return this;
		}
	}

	@PrivateAPI
	public CezanneDirection flipBoth()
	{
		// Applies both mirrors in turn, so WEST becomes EAST and NORTH becomes SOUTH, while the
		// corner directions still map to themselves.
		return flipHorizontal().flipVertical();
	}

	public int getSecondaryIndex()
	{
		// Returns -1 for the four corner directions.
		return this.secondaryIndex;
	}

	public static CezanneDirection forName(String name)
	{
		// A null name yields null instead of failing in toLowerCase.
		if (name == null)
		{
			return null;
		}
		return directionsByName.get(name.toLowerCase());
	}

	public static CezanneDirection forPrimaryIndex(int primaryIndex)
	{
		// Indices of 16 or more return null instead of running past the table. Unclaimed slots
		// below 16 also give null.
		if (primaryIndex >= directionsByPrimaryIndex.length)
		{
			return null;
		}
		return directionsByPrimaryIndex[primaryIndex];
	}

	public static CezanneDirection forSecondaryIndex(int secondaryIndex)
	{
		if (secondaryIndex >= directionsBySecondaryIndex.length)
		{
			return null;
		}
		return directionsBySecondaryIndex[secondaryIndex];
	}

	private static final String[] strings;
}
