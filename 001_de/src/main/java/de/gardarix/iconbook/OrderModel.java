/*
 * Listener model for an order. The constructor hands the IconFinder service to the superclass.
 * onInit creates empty title and subtitle holders and an enabled holder that starts false and is
 * observed by an OwnerListener, and onLoad creates the dialog helper. Each getter returns null
 * until the lifecycle step that sets its field has run.
 */
package de.gardarix.iconbook;

import com.jgoodies.binding.value.ValueHolder;

import de.gardarix.AbstractListenerModel;
import de.gardarix.ActionModel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OrderModel extends AbstractListenerModel {

    private static final long serialVersionUID = 1L;
    protected ValueHolder titleHolder;
    protected ValueHolder subtitleHolder;
    protected ValueHolder enabledHolder;
    protected ActionModel dialogHelper;

    /**
     * Message written by {@link #logInitialization()}.
     */
    private static final String logMessage = decode("");

    // Reverses the XOR encoding of the string constant.
    private static String decode(String text) {

	char[] chars = text.toCharArray();

	for (int index = 0; index < chars.length; index++) {

	    int key;

	    switch (index % 5) {
	    case 0:
		key = 119;
		break;
	    case 1:
		key = 17;
		break;
	    case 2:
		key = 18;
		break;
	    case 3:
		key = 98;
		break;
	    default:
		key = 107;
		break;
	    }

	    chars[index] = (char) (chars[index] ^ key);
	}

	return new String(chars).intern();
    }

    public OrderModel() {
	super(ServiceLocator.getService(IconFinder.class));
    }

    @Override
    protected void onInit() {
	super.onInit();

	titleHolder = new ValueHolder("");
	subtitleHolder = new ValueHolder("");
	enabledHolder = new ValueHolder(Boolean.FALSE);
	// The listener is attached after the holder's initial FALSE is set, so it is notified only of
	// later changes.
	enabledHolder.addPropertyChangeListener(new OwnerListener(this));
    }

    protected void logInitialization() {
	// getAnonymousLogger creates a new logger on each call, which writes logMessage at INFO level.
	Logger.getAnonymousLogger().log(Level.INFO, logMessage);
    }

    @Override
    protected void onLoad() {
	super.onLoad();

	dialogHelper = new OrderDialogHelper(this);
    }

    public ValueHolder getEnabledHolder() {
	return enabledHolder;
    }

    public ActionModel getDialogHelper() {
	return dialogHelper;
    }
}
