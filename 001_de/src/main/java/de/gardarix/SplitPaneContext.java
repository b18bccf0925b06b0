/*
 * WindowContext whose owner is a Player and whose events are IndexEvents delivered to
 * PropertyListeners. fireAction sends an event with index 1 sourced from the player. deriveEvent
 * rebuilds an incoming IndexEvent with the same index, re-sourced to this context's player. Begin
 * and end events are not supported and throw on every call.
 */
package de.gardarix;

import java.util.EventListener;
import java.util.EventObject;

public class SplitPaneContext extends WindowContext {

    private static final long serialVersionUID = 1L;

    public SplitPaneContext(final Player source) {
        super(source);
    }

    protected Player getPlayer() {
        // The owner must be a Player, otherwise the cast throws ClassCastException.
        return (Player) this.getOwner();
    }

    protected void fireAction() {
        // Returning when nobody listens avoids building an event no one receives.
        if (!this.hasListeners()) {
            return;
        }
        this.fireEvent(new IndexEvent(this.getPlayer(), 1));
    }

    /**
     * Listeners must be PropertyListeners and events IndexEvents, or the casts fail.
     */
    @Override
    protected void notifyListener(final EventListener listener, final EventObject event) {
        ((PropertyListener) listener).propertyChanged((IndexEvent) event);
    }

    @Override
    protected EventObject deriveEvent(final EventObject event) {
        IndexEvent player = (IndexEvent) event;
        // For example, an event with index 3 from another source becomes index 3 sourced from this
        // context's player.
        return new IndexEvent(this.getPlayer(), player.getIndex());
    }

    @Override
    protected EventObject createBeginEvent() {
        // Any caller relying on a begin or end event gets UnsupportedOperationException, and the
        // same holds for createEndEvent below.
        throw new UnsupportedOperationException(errorMessage);
    }

    @Override
    protected EventObject createEndEvent() {
        throw new UnsupportedOperationException(errorMessage);
    }

    private static final String errorMessage = decode("");

    /** Decodes an XOR-obfuscated string constant. */
    private static String decode(final String encoded) {
        // Position modulo 5 selects which of the five keys is XORed into each char.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
