/*
 * Bean model wrapping a ListDataModel, with enabled and visible switches, a creation time and a
 * flag word exposed through Flaggable for FlagHelper. The constructor registers an EventRelay on
 * the list so list events can reach the model. It also records the platform's next time and clears
 * flag bits 0 and 1. fireModelChanged announces a change without old or new values under the
 * second table entry.
 */
package unnamed;

import com.jgoodies.binding.beans.Model;

import de.gardarix.ListDataModel;
import de.gardarix.Counters;
import de.gardarix.ObservableList;

public class ListBackedModel extends Model implements ModelBase {
	private static final long serialVersionUID = 1L;
	protected ListDataModel list;
	protected boolean enabled;
	protected boolean visible;
	protected Object timestamp;
	protected int count;
	private boolean pending;
	private static final String[] decodedStrings;

	// decodes the string table
	static {
		// Fills the two property names at class load: entry 0 for the flags and entry 1 for the
		// generic model change.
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
								key = 98;
								break;
							case 1:
								key = 53;
								break;
							case 2:
								key = 61;
								break;
							case 3:
								key = 104;
								break;
							default:
								key = 26;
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

	public ListBackedModel() {
		this(new ObservableList());
	}
	
	/**
	 * A null list fails with NullPointerException at the addListDataListener call.
	 */
	public ListBackedModel(ListDataModel list) {
		super();
		int saved = EventRelay.count;
		this.list = list;
		// The relay is given this model, and this class never removes it from the list.
		this.list.addListDataListener(new EventRelay(this));
		timestamp = new Long(Platform.getInstance().nextTime());
		enabled = visible = true;
		this.pending = false;
		// count is still 0, so the flags event goes from 0 to 0 and sends nothing.
		FlagHelper.clearDirty(this);
		
		if (saved != 0)
			++Counters.enabled;
	}

	@Override
	public int getFlags() {
		return count;
	}
	
	@Override
	public void setFlags(int flags) {
		int saved = EventRelay.count;
		int oldFlags = count;
		count = flags;
		// JGoodies firePropertyChange with int arguments sends nothing when the old and new flags
		// are equal.
		firePropertyChange(decodedStrings[0], oldFlags, count);
		if (Counters.enabled != 0)
			EventRelay.count = saved + 1;
	}
	
	public void fireModelChanged() {
		// Bean change support does not treat null old and new values as equal, so this event is
		// sent on every call and works as a generic refresh signal.
		firePropertyChange(decodedStrings[1], null, null);
	}
}
