/*
 * List event that always reports CONTENTS_CHANGED with indices -1 and -1 and carries an extra kind
 * code: kind 1 counts as readable, kind 2 as writable, and any other value as neither.
 */
package de.gardarix;

public class
ListIntervalEvent
  extends    javax.swing.event.ListDataEvent
    implements Readable
{
  private static final long serialVersionUID = 1L;

  protected int kind;

  public
  ListIntervalEvent (javax.swing.ListModel model, int kind)
  {
    super (model, javax.swing.event.ListDataEvent.CONTENTS_CHANGED, -1, -1);

    this.kind = kind;
  }

  public int
  getKind ()
  {
    return this.kind;
  }

  public boolean
  isReadable ()
  {
    return (this.getKind () == 1);
  }

  public boolean
  isWritable ()
  {
    return (this.getKind () == 2);
  }
}
