/*
 * Builds a HashMap of two string pairs when constructed, taking keys and values from a static
 * four-entry table that is filled once at class load.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills a map with fixed pairs of strings.
 */
public class DefaultMapping extends Model2Impl {

	protected Map mapping;

	public DefaultMapping() {
		initMapping();
	}

	/**
	 * Runs from the constructor, so an override in a subclass executes before that subclass's own
	 * field initializers; strings[0] maps to strings[2] and strings[3] maps to strings[1].
	 */
	protected void initMapping() {
		mapping = new HashMap();
		mapping.put(strings[0], strings[2]);
		mapping.put(strings[3], strings[1]);
	}

	private static final String[] strings;
	static {
		int 	flags       = 0;
		char[] 	ciphertext  = null;
		String  cleartext   = "";
		String[] result     = new String[1 + 3];
		String[] out        = result;
		int j               = -1;
		decode:
		for (;;)
		{
			ciphertext = cleartext.toCharArray();
			for (int i=0, ilim=ciphertext.length; i<ilim; i++)
			{
				ciphertext[i] ^= (char) (
						((i % 5)==1) ? 't' :
						((i % 5)==2) ? '*' :
						((i % 5)==3) ?  32 :
						((i % 5)==4) ? 127 :
						'G'
						) ;
			}
			cleartext = new String (ciphertext).intern ();
			// Each pass XORs the current text against a five-step key cycle and stores it at index
			// flags; j moves through -1, 0, 1 and 2, which fills slots 0 to 3 in order until case
			// 2 leaves the loop.
			switch (j)
			{
			case 1:
			{
				out[flags] = cleartext;
				out = result;
				flags = 1 + 2;
				cleartext = "";
				j = 1 + 1;
				break;
			}
			case 2:
			{
				out[flags] = cleartext;
				break decode;
			}
			case 0:
			{
				out[flags] = cleartext;
				out = result;
				flags = 1 + 1;
				cleartext = "";
				j = 1;
				break;
			}
			default:
			{
				out[flags] = cleartext;
				out = result;
				flags = 1;
				cleartext = "";
				j = 0;
				break;
			}
			}
		}
		strings = result;
	}

}
