/*
 * Fires the app's locale converter with a null event, then sets its choice selection true.
 */
package de.gardarix.iconbook;

class DeferredOwnerAction implements Runnable{
	final AppOwner owner;

	DeferredOwnerAction(AppOwner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.app.getLocaleConverter().actionPerformed(null);
		owner.app.getChoiceSelection().setTrue();
		}

}
