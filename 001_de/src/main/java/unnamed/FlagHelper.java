/*
 * Static helpers over a Flaggable's int flag word. markDirty sets bit 1 only while bit 0 is set,
 * clearDirty clears bits 0 and 1, and isClean reports whether bit 0 is clear.
 */
package unnamed;

import de.gardarix.Counters;

public class FlagHelper {
	public static boolean active;

	public static void markDirty(Flaggable target) {
		if (isClean(target))
			return;
		
		target.setFlags(target.getFlags() | 2);
	}
	
	public static void clearDirty(Flaggable target) {
		boolean saved = active;
		target.setFlags(target.getFlags() & ~3);
		
		if (saved)
			++Counters.enabled;
	}
	
	public static boolean isClean(Flaggable target) {
		boolean saved = active;
		boolean result = (target.getFlags() & 1) == 0;
		
		if (Counters.enabled != 0)
			active = !saved;
		
		return result;
	}
}
