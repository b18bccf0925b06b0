/*
 * Concrete BaseFlags subclass that also implements Listener and adds no members.
 */
package unnamed;

public class DefaultFlags extends BaseFlags implements Listener {
	public DefaultFlags() {
		super();
	}
}
