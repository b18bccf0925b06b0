package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the loaders: keeps the entries (the models that use the loader)
 * that registered with it.
 */
public abstract class BaseLoader implements Acceptor {

	protected final List<Entry> entries = new ArrayList<Entry>();

	public BaseLoader() {
	}

	@Override
	public boolean accepts(Entry value) {
		// Null and already registered entries are refused. Duplicates are found through equals.
		if (value == null || entries.contains(value))
			return false;
		return entries.add(value);
	}
}
