/*
 * Runnable that refreshes through the static ShellFolderManager.refresh and then clears the
 * scheduled flag.
 */
package de.gardarix.cezanne.sun;

class ShellFolderRefresher implements Runnable {
	
	final ShellFolderManager owner;
	
	ShellFolderRefresher(final ShellFolderManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run(){
		ShellFolderManager.refresh();
		// The flag is cleared only when refresh returns normally; an exception from refresh leaves
		// it set.
		ShellFolderManager.setRefreshScheduled(false);
	}
}
