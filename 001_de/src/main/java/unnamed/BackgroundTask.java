/*
 * Task whose run passes compute's return value, or any Throwable it throws, to finish.
 */
package unnamed;

public abstract class BackgroundTask extends AbstractTask {
	@Override
	public void run() {
		try {
			finish(compute(), null);
		} catch (Throwable t) {
			finish(null, t);
		}
	}
	
	protected abstract Object compute() throws Throwable;
}
