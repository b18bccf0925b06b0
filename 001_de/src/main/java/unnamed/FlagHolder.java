/*
 * Global static flag, false at class load; this class declares nothing else.
 */
package unnamed;

public class FlagHolder implements Handler
{
    public static boolean enabled = false;
}
