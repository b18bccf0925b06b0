/*
 * Pixel filter that turns each ARGB pixel gray by replacing red, green and blue with one weighted
 * luminance value while keeping alpha. toString returns a fixed name string.
 */
package de.gardarix;

public class GrayscaleColorMapper extends PixelFilter
{
	
    public GrayscaleColorMapper() {
        flag = true;
    }

    @Override
    public int filterPixel(int x, int y, int argb) {
        int instances = AbstractImageOp.instances;
    	int iAlpha = argb & 0xff000000;
        int iR = (argb >> 16) & 0xff;
        int iG = (argb >> 8) & 0xff;
        int iB = argb & 0xff;

        // NTSC luminance
        int iLum = (iR * 77 + iG * 151 + iB * 28) >> 8;

        // The luminance weights sum to 256, so the shift by 8 keeps the result in 0..255. For
        // example, white gives 255 and pure red gives 255*77>>8 = 76. Alpha stays in place and the
        // value fills all three color bytes.
        int rval = iAlpha | (iLum << 16) | (iLum << 8) | iLum;
		
        if(instances != 0)
            DebugConfig.enabled++;
			return rval;
    }

	
    private static final String name = decode("");

    // strings are kept masked in the class file and unmasked on class load
    private static String decode(String text) {
        // XORs each character with one of five keys chosen by its position modulo 5, then interns
        // the result.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
            case 0: mask = 10; break;
            case 1: mask = 32; break;
            case 2: mask = 18; break;
            case 3: mask = 11; break;
            default: mask = 105; break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

	@Override
	public String toString() {
		return name;
	}
}
