package de.gardarix.iconbook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Field rules of the customer form. The e-mail pattern is a hidden string, so only the empty-field
 * rules are checked here.
 */
public class CustomerInfoValidatorTest {

    @Test
    public void emptyFieldsAreRejectedAndFilledOnesAccepted() {
        // The constructor gets null here; only the field checks are used.
        CustomerInfoValidator validator = new CustomerInfoValidator(null);
        assertFalse(validator.isNotEmpty(""));
        // null counts as empty, the same as "".
        assertFalse(validator.isNotEmpty(null));
        // An empty address is rejected whatever the pattern is.
        assertFalse(validator.isValidEmail(""));
        assertTrue(validator.isNotEmpty("Berlin"));
    }
}
