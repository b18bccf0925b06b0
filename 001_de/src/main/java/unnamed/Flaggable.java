/*
 * Read and write access to an int flag word, as used by FlagHelper.
 */
package unnamed;

public interface Flaggable {
	int getFlags();
	void setFlags(int flags);
}
