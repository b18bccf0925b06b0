/*
 * Implementation of Layout with only a no-argument constructor.
 */
package unnamed;

public class EmptyHolder implements Layout {
	public EmptyHolder() {
		super();
	}
	
}
