/*
 * Serializable Token identified by the platform time taken when it is created. Two keys are equal
 * exactly when their stored times match. The hash combines a per-class hash with that same time,
 * which keeps equals and hashCode consistent. toString lists the time as one named field through
 * ObjectDescriber.
 */
package unnamed;

import de.gardarix.HashCodeUtil;
import de.gardarix.ObjectDescriber;

public class TimestampKey implements Token {
	private static final long serialVersionUID = 1L;
	
	public TimestampKey() {
		super();
		// Equality rests only on this value, so two keys created with the same nextTime result
		// compare equal.
		createdAt = Platform.getInstance().nextTime();
	}
	
	protected long createdAt;
	
	@Override
	public boolean equals(Object obj) {
		TimestampKey key;
		
		if (obj == this)
			return true;
		
		// Subclass instances also pass this test, so a subclass key with the same time equals a
		// plain key.
		if (!(obj instanceof TimestampKey))
			return false;
		
		key = (TimestampKey)obj;
		return createdAt == key.createdAt;
	}
	
	@Override
	public int hashCode() {
		// Uses TimestampKey.class rather than getClass(), so a subclass hashes the same as a plain
		// key, matching equals.
		int hash = HashCodeUtil.hashClass(TimestampKey.class);
		
		return HashCodeUtil.combine(hash, createdAt);
	}
	
	protected ObjectDescriber describe() {
		ObjectDescriber describer;
		
		describer = new ObjectDescriber(this);
		// The decoded label names the single field shown.
		describer.appendLongField(decodedStrings, createdAt);
		
		return describer;
	}

	@Override
	public String toString() {
		return describe().toString();
	}
	
	private static final String decodedStrings;

	// decodes the string constant
	static {
		// Decodes the field label used by describe once at class load.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0 && pos < end) {
				char[] work = buffer;
				int at = pos;
				while (true) {
					char ch = work[at];
					int key;
					switch (pos % 5) {
						case 0:
							key = 48;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 41;
							break;
						case 3:
							key = 43;
							break;
						default:
							key = 38;
							break;
					}
					work[at] = (char) (ch ^ key);
					pos++;
					if ((end = end) != 0) {
						break;
					}
					work = buffer;
					at = end;
				}
				phase = 1;
				continue;
			}
			if ((end = end) <= pos) {
				String value = new String(buffer).intern();
				int remaining = end;
				decodedStrings = value;
				break;
			}
			phase = 0;
		}
	}
}
