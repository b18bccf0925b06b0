/*
 * Base for tasks that keep an integer progress, a result and an error, and tell property change
 * listeners when progress changes. execute hands the task to the shared ObjectPool through
 * addListener, and a subclass's run ends by calling finish with its outcome. On the Swing event
 * thread finish stores result and error and then sets progress to 4. From any other thread it
 * wraps them in a FinishRunnable and blocks in SwingUtilities.invokeAndWait. Reads and writes of
 * progress, result and error lock the task, but listeners are notified outside that lock.
 */
package unnamed;

import de.gardarix.Counters;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

public abstract class AbstractTask implements Task {
	/**
	 * Fires an initial change from 0 to 0, which PropertyChangeSupport drops because the values
	 * are equal, so listeners hear nothing; it also creates the change support.
	 */
	public AbstractTask() {
		setProgress(0);
	}
	
	/**
	 * Called from the field initializer for state during construction, before any subclass field
	 * is set, so an override must not rely on its own fields; the default gives each task a new
	 * TimestampKey.
	 */
	protected Token createState() {
		return new TimestampKey();
	}

	protected Token state = createState();
	protected int progress;
	protected Object result;
	protected Throwable error;
	protected PropertyChangeSupport changeSupport;
	private static final String[] decodedStrings;

	// decodes the string table
	static {
		// Two passes fill the table. The first stores its string in slot 0, then sets slot to 1
		// and step to 0, so the second pass stores slot 1 and publishes the array. Each character
		// is XORed with a key chosen by its position modulo 5. Entry 1 names the progress property
		// and entry 0 is the message logged when finish fails.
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
				if (phase == 0 && pos < end) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 80;
								break;
							case 1:
								key = 80;
								break;
							case 2:
								key = 91;
								break;
							case 3:
								key = 36;
								break;
							default:
								key = 95;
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

	@Override
	public Token getCallbacks() {
		return state;
	}
	
	@Override
	public void execute() {
		// Registers this task as a listener of the shared pool; execute itself does not call run.
		ObjectPool.getSharedInstance().addListener(this);
	}
	
	@Override
	public synchronized int getState() {
		return progress;
	}
	
	@Override
	public void setProgress(int progress) {
		int saved = PooledItem.instanceCount;
		int oldProgress;
		// Only the swap of old and new progress is locked, so the old value sent to listeners is
		// the one this call replaced.
		synchronized (this) {
			oldProgress = this.progress;
			this.progress = progress;
		}
		// Notifies outside the lock, so a listener can call the synchronized getters without
		// holding this task's monitor.
		getChangeSupport().firePropertyChange(decodedStrings[1], oldProgress, progress);
		
		if (Counters.enabled != 0)
			PooledItem.instanceCount = saved + 1;
	}
	
	@Override
	public synchronized Object getResult() {
		return result;
	}
	
	@Override
	public synchronized Throwable getError() {
		return error;
	}
	
	/**
	 * Created on first use. The constructor's setProgress(0) triggers this, so the support exists
	 * once construction ends.
	 */
	protected PropertyChangeSupport getChangeSupport() {
		if (changeSupport == null)
			changeSupport = new PropertyChangeSupport(this);
		return changeSupport;
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getChangeSupport().addPropertyChangeListener(listener);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getChangeSupport().removePropertyChangeListener(listener);
	}
	
	public void finish(final Object result, final Throwable t) {
		if (!EventQueue.isDispatchThread()) {
			FinishRunnable finish = new FinishRunnable(this, result, t);
			
			try {
				// Blocks the calling worker until the runnable has run on the event thread.
				SwingUtilities.invokeAndWait(finish);
			} catch (Exception e) {
				// InterruptedException and InvocationTargetException are logged with table entry 0
				// and are not passed on to the caller.
				Assertions.info(this, decodedStrings[0], e);
			}
		} else {
			synchronized (this) {
				this.result = result;
				error = t;
			}
			// Result and error are stored before progress changes, so a listener reacting to this
			// event already sees the outcome through getResult and getError.
			setProgress(4);
		}
	}
}
