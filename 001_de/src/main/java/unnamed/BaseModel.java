/*
 * Serializable bean model with a name, enabled and visible switches, a creation time and an
 * integer flag word, firing property changes through the JGoodies Model base. The constructor sets
 * the name, records the platform's next time and clears flag bits 0 and 1 through FlagHelper.
 * setName fires a change and then asks FlagHelper to mark the model dirty. getFlags and setFlags
 * give FlagHelper its Flaggable view of the flag word.
 */
package unnamed;

import com.jgoodies.binding.beans.Model;

import de.gardarix.SwingUtils;
import de.gardarix.ListDataModel;
import de.gardarix.Counters;
import de.gardarix.ObservableList;

import java.io.Serializable;

public class BaseModel extends Model implements ModelBase, Serializable {
	private static final long serialVersionUID = 100L;
	/**
	 * Each instance gets its own ObservableList.
	 */
	protected ListDataModel valueModel = new ObservableList();
	
	protected String name;
	protected boolean enabled;
	protected boolean visible;
	protected Object timestamp;
	protected int count;
	private boolean pending;
	private static final String[] decodedStrings;

	// decodes the string table
	static {
		// Fills the two property names at class load, the first string in slot 0 and the second in
		// slot 1; entry 0 names the name property and entry 1 the flags property.
		String[] table = new String[2];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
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
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 107;
								break;
							case 1:
								key = 85;
								break;
							case 2:
								key = 122;
								break;
							case 3:
								key = 26;
								break;
							default:
								key = 52;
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
					switch (current) {
						case 0:
							target[slot] = value;
							decodedStrings = table;
							break decode;
						default:
							target[slot] = value;
							target = table;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				phase = 0;
			}
		}
	}
	
	public BaseModel() {
		this(null);
	}
	
	public BaseModel(String model) {
		super();
		boolean saved = NamedKey.instanceCount;
		// Runs before clearDirty below, so bits 0 and 1 end up cleared whatever setName did to the
		// flags.
		setName(model);
		// Set once here and not reassigned anywhere in this class.
		timestamp = new Long(Platform.getInstance().nextTime());
		enabled = visible = true;
		pending = false;
		// count is still 0 at this point, so the flags event goes from 0 to 0 and no listener
		// receives it.
		FlagHelper.clearDirty(this);
		
		if (saved)
			++Counters.enabled;
	}

	public void setName(String name) {
		// A repeat of the current name returns here without an event or a dirty mark.
		if (SwingUtils.equalsNullSafe(this.name, name))
			return;
		String oldValue = this.name;
		this.name = name;
		firePropertyChange(decodedStrings[0], oldValue, this.name);
		// markDirty sets bit 1 only while bit 0 is on. For example, flags 1 become 3, and flags 0
		// stay 0.
		FlagHelper.markDirty(this);
	}
	
	@Override
	public int getFlags() {
		return count;
	}
	
	@Override
	public void setFlags(int flags) {
		boolean saved = NamedKey.instanceCount;
		int oldFlags = count;
		// Stores the whole word without masking. JGoodies firePropertyChange with int arguments
		// sends nothing when the old and new values are equal.
		count = flags;
		firePropertyChange(decodedStrings[1], oldFlags, count);
		if (Counters.enabled != 0)
			NamedKey.instanceCount = !saved;
	}

	
}
