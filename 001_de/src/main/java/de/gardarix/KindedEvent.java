/*
 * Event with type -1 that carries a separate kind code; kind 1 reports readable, kind 2 reports
 * writable, and any other kind reports neither.
 */
package de.gardarix;

public class KindedEvent extends TypedEvent implements Readable {
    private static final long serialVersionUID = 1L;

    protected int kind;

    public KindedEvent(ChangeSource source, int kind) {
	super(source, -1);
	this.kind = kind;
    }

    public int getKind() {
	return kind;
    }
    
    public boolean isReadable() {
        return getKind() == 1;
    }
    
    public boolean isWritable() {
        return getKind() == 2;
    }
}
