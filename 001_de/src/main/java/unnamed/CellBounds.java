/*
 * Keeps a component with the six integers of a RangeSpec, spread over three two-element arrays,
 * and prints them back by building a new RangeSpec from those arrays.
 */
package unnamed;

import java.awt.Component;

/**
 * Holds a component together with three coordinate pairs taken
 * from a RangeSpec.
 */
public class CellBounds implements Cloneable
{
    public CellBounds(Component aComponent, RangeSpec aRangeSpec)
    {
        // The lower corner goes into xs and the upper corner into ys, so xs does not hold all the
        // x values: for lowerX 1, lowerY 2, upperX 5 and upperY 6 the arrays are xs {1, 2} and ys
        // {5, 6}.
        int[] lowerPos   = {aRangeSpec.lowerX,  aRangeSpec.lowerY};
        int[] upperPos   = {aRangeSpec.upperX,  aRangeSpec.upperY};
        int[] cellSizes  = {aRangeSpec.styleIndex, aRangeSpec.alignIndex};
        xs = lowerPos;
        ys = upperPos;
        sizes = cellSizes;
        component = aComponent;
    }

    @Override
    public String toString() {
        RangeSpec rs = new RangeSpec(xs[0], xs[1], ys[0], ys[1], sizes[0], sizes[1]);
        return "(" + rs
        + text + component;
    }

    public Component component;
    public int[] xs;
    public int[] ys;
    public int[] sizes;

    private static final String text;

    static {
        char[] ciphertext = "".toCharArray();
        for (int i=0, ilim=ciphertext.length; i<ilim; i++)
        {
            ciphertext[i] ^= (char) (
                    ((i % 5)==1) ? 'Q' :
                    ((i % 5)==2) ? 'S' :
                    ((i % 5)==3) ? 'D' :
                    ((i % 5)==4) ? 'f' :
                    'c'
                    ) ;
        }
        text = new String (ciphertext).intern ();
    }
}
