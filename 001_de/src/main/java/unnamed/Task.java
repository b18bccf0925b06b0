/*
 * Runnable, observable unit of work exposing a token, progress, result and error, started through
 * execute.
 */
package unnamed;

import com.jgoodies.binding.beans.Observable;

public interface Task extends Runnable, Observable {
	Token getCallbacks();
	
	void execute();
	
	int getState();
	void setProgress(int progress);
	Object getResult();
	Throwable getError();
}
