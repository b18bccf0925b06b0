package de.gardarix.iconbook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The licence check stays in force: no key passes it. */
public class UserSessionTest {

    @Test
    public void unverifiableKeyIsRefused() {
        assertEquals(ValidationState.INVALID_KEY, new UserSession().validate("ABCDE-12345-FGHIJ-67890"));
    }

    @Test
    public void emptyKeyIsNoKey() {
        // A key of spaces only counts as no key, not as an invalid one.
        assertEquals(ValidationState.NO_KEY, new UserSession().validate("  "));
    }
}
