/*
 * Model2 implementation with no state and a constructor that does nothing.
 */
package unnamed;

public class Model2Impl implements Model2
{
    public Model2Impl()
    {
    }

}
