/*
 * Replaces Swing's default menu selection manager with one that keeps popups showing for a while
 * after the selection moves away from them. install builds it around the current manager, moves
 * that manager's change listeners over and passes it to CezanneJVMInternals; if it is already in
 * place, install only updates the delay. uninstall moves the listeners back to the wrapped
 * delegate. setSelectedPath compares the old and new paths and parks popups that drop off the path
 * in openPopups instead of hiding them, then restarts a one-shot timer. When the timer fires,
 * closeStaleMenus hides the parked popups, except one whose path continues the current selection.
 * If validateSelection rejects a change, the parked popups are closed at once and elements are
 * selected or deselected directly.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

/**
 * {@link MenuSelectionManager} for delayed popup menu closing. Popups that
 * leave the selected path are kept open until the close timer expires.
 */
@CodeGroup("cezanne-core")
public class PopupSelectionManager extends MenuSelectionManager implements ActionListener {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(PopupSelectionManager.class);

	/**
	 * The manager that was default before install; uninstall hands the change listeners back to
	 * it, and setSelectedPath never calls it.
	 */
	protected MenuSelectionManager delegate;

	/**
	 * One-shot timer that calls actionPerformed after the close delay. It is null for a delay of
	 * zero or less, and validateSelection then rejects every change, which turns delayed closing
	 * off.
	 */
	protected Timer closeTimer;
	/**
	 * Popups that left the selected path but were not hidden. Entries compare by popup identity
	 * only, so each popup is parked at most once.
	 */
	protected Set<PopupEntry> openPopups;

	public static void install(CezanneConfig config) {
		int closeDelay = CezanneUtil.getPopupCloseDelay(config);
		MenuSelectionManager selManager = MenuSelectionManager.defaultManager();
		// Installing again only changes the delay, so the listeners are not moved a second time.
		if (selManager instanceof PopupSelectionManager) {
			PopupSelectionManager popupSelManager = (PopupSelectionManager) selManager;
			popupSelManager.setCloseDelay(closeDelay);
		} else {
			PopupSelectionManager popupSelManager = new PopupSelectionManager(selManager, closeDelay);
			// Listeners registered on the old manager move over so they keep receiving the state
			// changes fired by setSelectedPath.
			transferChangeListeners(selManager, popupSelManager);
			CezanneJVMInternals.get().clearMenuSelection(popupSelManager);
		}
	}

	public static void uninstall() {
		MenuSelectionManager selManager = MenuSelectionManager.defaultManager();
		if (selManager instanceof PopupSelectionManager) {
			PopupSelectionManager popupSelManager = (PopupSelectionManager) selManager;
			MenuSelectionManager delegate = popupSelManager.getDelegate();
			transferChangeListeners(popupSelManager, delegate);
			CezanneJVMInternals.get().clearMenuSelection(delegate);
		}
	}

	protected static void transferChangeListeners(MenuSelectionManager from, MenuSelectionManager to) {
		ChangeListener[] listener = from.getChangeListeners();
		for (ChangeListener ltnr : listener) {
			to.addChangeListener(ltnr);
			from.removeChangeListener(ltnr);
		}
	}

	public PopupSelectionManager(MenuSelectionManager delegate, int closeDelay) {
		this.delegate = delegate;
		setCloseDelay(closeDelay);
		this.openPopups = new HashSet<PopupEntry>();
	}

	public MenuSelectionManager getDelegate() {
		return this.delegate;
	}

	public void setCloseDelay(int closeDelay) {
		// A delay of zero or less stops and drops the timer. A positive delay either creates a
		// non-repeating timer or sets both the initial and the repeat delay of the existing one,
		// so a delay of 300 fires once, 300 ms after the last restart.
		if (closeDelay <= 0) {
			if (this.closeTimer != null) {
				this.closeTimer.stop();
				this.closeTimer = null;
			}
		} else {
			if (this.closeTimer == null) {
				this.closeTimer = new Timer(closeDelay, this);
				this.closeTimer.setRepeats(false);
			} else {
				this.closeTimer.setInitialDelay(closeDelay);
				this.closeTimer.setDelay(closeDelay);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// On expiry the current selection is allowed to keep the popup that continues it.
		closeStaleMenus(true);
	}

	protected void closeStaleMenus(boolean allowCurrent) {
		boolean isDebug = logger.isDebugEnabled(this);
		if (isDebug) {
			logger.debug(this, PopupSelectionManager.messages[20], Boolean.valueOf(allowCurrent));
		}
		MenuElement[] currentSelection = null;
		// With allowCurrent false or an empty selection, currentSelection stays null and every
		// parked popup is hidden.
		if (allowCurrent) {
			currentSelection = getSelectedPath();
			if (currentSelection.length == 0) {
				currentSelection = null;
			}
		}
		for (PopupEntry entry : this.openPopups) {
			boolean closeEntry = true;
			if (currentSelection != null) {
				MenuElement[] entryPath = entry.getPath();
				// A parked path ends with its popup, so it matches when the rest equals the
				// current selection; for example, the selection [bar, menu] matches the path [bar,
				// menu, popup] because 3 - 1 = 2.
				if (entryPath.length - 1 == currentSelection.length) {
					boolean isActiveEntry = true;
					for (int i = 0; i < currentSelection.length; i++) {
						if (currentSelection[i] != entryPath[i]) {
							isActiveEntry = false;
							break;
						}
					}
					if (isActiveEntry) {
						closeEntry = false;
					}
				}
			}

			if (closeEntry) {
				entry.getPopupMenu().menuSelectionChanged(false);
				if (isDebug) {
					logger.debug(this, PopupSelectionManager.messages[21] + describeElement(entry.getPopupMenu()));
				}
			} else {
				if (isDebug) {
					logger.debug(this, PopupSelectionManager.messages[19] + describeElement(entry.getPopupMenu()));
				}
			}

		}
		// Kept entries are cleared as well, so a popup that was left showing is no longer tracked.
		this.openPopups.clear();
	}

	protected boolean addPopup(PopupEntry entry) {
		if (this.openPopups.add(entry)) {
			logger.debug(this, PopupSelectionManager.messages[27], entry);
			return true;
		} else {
			return false;
		}
	}

	protected boolean containsPopupMenu(JPopupMenu popup) {
		// The probe entry has a null path, which does not matter because equals and hashCode look
		// only at the popup.
		return containsPopup(new PopupEntry(popup, null));
	}

	protected boolean containsPopup(PopupEntry compare) {
		return this.openPopups.contains(compare);
	}

	protected boolean removePopupMenu(JPopupMenu popup) {
		return removePopup(new PopupEntry(popup, null));
	}

	protected boolean removePopup(PopupEntry compare) {
		if (this.openPopups.remove(compare)) {
			logger.debug(this, PopupSelectionManager.messages[15], compare);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setSelectedPath(MenuElement[] selectedPath) {

		boolean isDebug = logger.isDebugEnabled(this);

		// Get path directly from JVM internals
		Vector<MenuElement> origSelectedPath = CezanneJVMInternals.get().getSelectedPath(this);

		if (isDebug) {
			logger.debug(this, PopupSelectionManager.messages[12]);
			logger.debug(this, PopupSelectionManager.messages[9]);
			for (MenuElement element : origSelectedPath) {
				logger.debug(this, PopupSelectionManager.messages[5], describeElement(element));
			}
			logger.debug(this, PopupSelectionManager.messages[4]);
			if (selectedPath == null) {
				logger.debug(this, PopupSelectionManager.messages[6]);
			} else {
				for (MenuElement element : selectedPath) {
					logger.debug(this, PopupSelectionManager.messages[10], describeElement(element));
				}
			}
		}
		// A null path is treated the same as an empty one, which clears the selection.
		if (selectedPath == null) {
			selectedPath = new MenuElement[0];
		}
		// A single item whose parent is a parked popup is expanded to that popup's stored path
		// plus the item, and the entry is unparked. For example, the parked path [bar, menu,
		// popup] and the selection [item] become [bar, menu, popup, item].
		if (selectedPath.length == 1) {
			PopupEntry find = null;
			Container parent = selectedPath[0].getComponent().getParent();
			if (parent instanceof JPopupMenu) {
				JPopupMenu popup = (JPopupMenu) parent;
				for (PopupEntry open : this.openPopups) {
					if (open.getPopupMenu() == popup) {
						find = open;
						break;
					}
				}
			}

			if (find != null) {
				logger.debug(this, PopupSelectionManager.messages[1]);
				removePopup(find);
				MenuElement[] openPath = find.getPath();
				MenuElement[] found = new MenuElement[openPath.length + 1];
				System.arraycopy(openPath, 0, found, 0, openPath.length);
				found[found.length - 1] = selectedPath[0];
				selectedPath = found;
				if (isDebug) {
					logger.debug(this, PopupSelectionManager.messages[8]);
					for (MenuElement mi : found) {
						logger.debug(this, PopupSelectionManager.messages[3], describeElement(mi));
					}
				}
			}
		}

		// Find common start
		int maxLength = Math.min(origSelectedPath.size(), selectedPath.length);
		// Counts the leading elements shared by both paths, compared by identity; old [bar, menuA,
		// popupA] and new [bar, menuB] give 1.
		int commonStart = 0;
		for (; commonStart < maxLength; commonStart++) {
			if (origSelectedPath.get(commonStart) != selectedPath[commonStart]) {
				break;
			}
		}

		// An invalid change hides every parked popup now, and the loops below then deselect and
		// select without parking.
		boolean selectedPathIsOk = validateSelection(origSelectedPath, selectedPath, commonStart);
		if (!selectedPathIsOk) {
			logger.debug(this, PopupSelectionManager.messages[2]);
			closeStaleMenus(false);
		}

		// Deselecting previously selected path starting at deepest element
		for (int i = origSelectedPath.size() - 1; i >= commonStart; i--) {
			// Removing from the end keeps the lower indices stable and leaves the vector holding
			// exactly the prefix that comes before i.
			MenuElement element = origSelectedPath.remove(i);
			if (selectedPathIsOk && element instanceof JPopupMenu) {
				// The array is one slot longer than the remaining prefix so the popup fills the
				// last slot; a remaining [bar, menu] gives [bar, menu, popup].
				MenuElement[] lPath = origSelectedPath.toArray(new MenuElement[origSelectedPath.size() + 1]);
				lPath[lPath.length - 1] = element;
				addPopup(new PopupEntry((JPopupMenu) element, lPath));
				if (isDebug) {
					logger.debug(this, PopupSelectionManager.messages[13], describeElement(element));
				}
			} else {
				element.menuSelectionChanged(false);
			}
		}

		// Selecting current path starting with first-to-be-added element
		for (int i = commonStart; i < selectedPath.length; i++) {
			MenuElement element = selectedPath[i];
			if (element == null) {
				continue;
			}
			origSelectedPath.add(element);
			// Non-popup elements, and every element of a rejected change, are selected the usual
			// way.
			if (!selectedPathIsOk || !(element instanceof JPopupMenu)) {
				element.menuSelectionChanged(true);
				continue;
			}
			// A popup that was parked is still showing, so unparking it is enough and it is not
			// selected again.
			if (removePopupMenu((JPopupMenu) element)) {
				if (isDebug) {
					logger.debug(this, PopupSelectionManager.messages[11], describeElement(element));
				}
				continue;
			}
			element.menuSelectionChanged(true);
		}

		// Remove open popups for selected popups
		if (selectedPathIsOk) {
			// This covers popups before commonStart as well, which the select loop skipped.
			for (MenuElement element : selectedPath) {
				if (element instanceof JPopupMenu) {
					removePopupMenu((JPopupMenu) element);
				}
			}
		}

		// The set can only be non-empty here after a valid change, and a valid change requires a
		// timer, so restart always has one. Each restart pushes the close back by a full delay.
		if (this.openPopups.isEmpty()) {
			if (this.closeTimer != null) {
				this.closeTimer.stop();
			}
			logger.debug(this, PopupSelectionManager.messages[7]);
		} else {
			this.closeTimer.restart();
			logger.debug(this, PopupSelectionManager.messages[14]);
		}

		// Listeners, including those moved over by install, are notified only after the selection
		// and the parked set are updated.
		fireStateChanged();
		logger.debug(this, PopupSelectionManager.messages[0]);
	}

	/**
	 * Rejects a change when there is no timer, the new path is empty, or a popup past the shared
	 * prefix is not already parked. On a menu bar path it also rejects a change when the first
	 * JMenu differs between the old and the new path.
	 */
	protected boolean validateSelection(List<MenuElement> oldPath, MenuElement[] newPath, int sharedStart) {
		boolean valid = true;

		if (valid && this.closeTimer == null) {
			valid = false;
			logger.debug(this, PopupSelectionManager.messages[23]);
		}

		if (valid && newPath.length == 0) {
			valid = false;
			logger.debug(this, PopupSelectionManager.messages[25]);
		}

		if (valid) {
			boolean closingPopupInNewPath = false;
			for (int i = sharedStart; i < newPath.length; i++) {
				MenuElement element = newPath[i];
				if (element instanceof JPopupMenu && !containsPopupMenu((JPopupMenu) element)) {
					closingPopupInNewPath = true;
					break;
				}
			}

			if (closingPopupInNewPath) {
				valid = false;
				logger.debug(this, PopupSelectionManager.messages[24]);
			}
		}

		// Switching between top-level menus of a bar closes everything at once. A path without any
		// JMenu yields null, so moving between a menu and no menu also counts as a switch.
		if (valid && (oldPath.size() > 0 && oldPath.get(0) instanceof JMenuBar || newPath.length > 0
				&& newPath[0] instanceof JMenuBar)) {

			MenuElement oldJMenu = null;
			for (MenuElement oldElement : oldPath) {
				if (oldElement.getComponent() instanceof JMenu) {
					oldJMenu = oldElement;
					break;
				}
			}

			MenuElement newJMenu = null;
			for (MenuElement newElement : newPath) {
				if (newElement.getComponent() instanceof JMenu) {
					newJMenu = newElement;
					break;
				}
			}

			if (oldJMenu != newJMenu) {
				valid = false;
				logger.debug(this, PopupSelectionManager.messages[22]);
			}
		}

		if (valid) {
			logger.debug(this, PopupSelectionManager.messages[26]);
		}

		return valid;
	}

	/**
	 * Builds a log label: a popup shows its size and its first child, a button its text, and other
	 * elements their toString.
	 */
	protected static String describeElement(MenuElement element) {
		if (element == null) {
			return PopupSelectionManager.messages[17];
		} else if (element instanceof JPopupMenu) {
			String result = PopupSelectionManager.messages[18] + element.getComponent().getWidth() + ""
					+ element.getComponent().getHeight();
			MenuElement[] subElements = element.getSubElements();
			if (subElements.length > 0) {
				result += " " + describeElement(subElements[0]);
			}
			return result;
		} else if (element instanceof AbstractButton) {
			return ((AbstractButton) element).getText();
		} else if (element instanceof JMenuBar) {
			return PopupSelectionManager.messages[16];
		} else {
			return element.toString();
		}
	}

	/**
	 * Pairs a parked popup with the path it had when it left the selection, ending with the popup
	 * itself; equality and hash use only popup identity.
	 */
	protected static class PopupEntry {

		protected JPopupMenu popupMenu;
		protected MenuElement[] path;

		public PopupEntry(JPopupMenu popupMenu, MenuElement[] path) {
			this.popupMenu = popupMenu;
			this.path = path;
		}

		public JPopupMenu getPopupMenu() {
			return this.popupMenu;
		}

		public MenuElement[] getPath() {
			return this.path;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(this.popupMenu);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PopupEntry)) {
				return false;
			}
			return this.popupMenu == ((PopupEntry) obj).popupMenu;
		}

		@Override
		public String toString() {
			return describeElement(this.popupMenu);
		}
	}

	/**
	 * Text table for the debug calls above, indexed by position and filled once when the class
	 * loads.
	 */
	private static final String[] messages;
	static {
		// Decode the message table (each char XORed with a 5-byte key)
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		String[] strings = new String[28];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int nChar = 0; nChar < chars.length; nChar++) {
				int key;
				switch (nChar % 5) {
					case 0: {
						key = 57;
						break;
					}
					case 1: {
						key = 79;
						break;
					}
					case 2: {
						key = 114;
						break;
					}
					case 3: {
						key = 46;
						break;
					}
					default: {
						key = 35;
						break;
					}
				}
				chars[nChar] = (char) (chars[nChar] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		messages = strings;
	}
}
