/*
 * Interface declaring no members beyond those of Flaggable.
 */
package unnamed;

public interface ModelBase extends Flaggable {

}
