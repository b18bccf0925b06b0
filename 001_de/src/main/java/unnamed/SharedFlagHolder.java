/*
 * Global static flag, false at class load, with no other members.
 */
package unnamed;

public class SharedFlagHolder implements Painter {
    public static boolean enabled = false;
}
