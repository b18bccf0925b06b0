/*
 * Abstract base holding one public static boolean shared by all subclasses.
 */
package unnamed;

public abstract class BaseFlags {
	public static boolean active;
}
