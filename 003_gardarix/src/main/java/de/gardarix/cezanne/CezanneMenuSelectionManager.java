/*
 * Replaces Swing's default menu selection manager with a subclass that can leave popups open for a
 * while after the selection moves away from them. install wraps the current default manager, moves
 * its change listeners over and hands the new manager to CezanneJVMInternals; uninstall moves them
 * back. setSelectedPath deselects the elements dropped from the old path and selects the added
 * ones, but when validatePathChange accepts the change, dropped popups are remembered as
 * PopupEntry objects instead of being closed. A one-shot timer then lets clearStaleEntries close
 * every remembered popup the current selection no longer leads to.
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

@CodeGroup("cezanne-core")
public class CezanneMenuSelectionManager extends MenuSelectionManager implements ActionListener {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneMenuSelectionManager.class);

	public static void install(CezanneConfig config) {
		int timerDelay = CezanneUtil.getMenuSelectionTimerDelay(config);
		MenuSelectionManager defaultManager = MenuSelectionManager.defaultManager();
		// Repeated installs only adjust the delay, so the wrapped parent stays the same and
		// listeners are not moved twice.
		if (defaultManager instanceof CezanneMenuSelectionManager) {
			((CezanneMenuSelectionManager) defaultManager).setTimerDelay(timerDelay);
		} else {
			CezanneMenuSelectionManager menuSelectionManager = new CezanneMenuSelectionManager(defaultManager,
					timerDelay);
			transferListeners(defaultManager, menuSelectionManager);
			CezanneJVMInternals.get().clearMenuSelection(menuSelectionManager);
		}
	}

	public static void uninstall() {
		MenuSelectionManager defaultManager = MenuSelectionManager.defaultManager();
		if (defaultManager instanceof CezanneMenuSelectionManager) {
			CezanneMenuSelectionManager cezanneMenuSelectionManager = (CezanneMenuSelectionManager) defaultManager;
			MenuSelectionManager originalManager = cezanneMenuSelectionManager.getParentManager();
			transferListeners(cezanneMenuSelectionManager, originalManager);
			CezanneJVMInternals.get().clearMenuSelection(originalManager);
		}
	}

	protected static void transferListeners(MenuSelectionManager srcManager, MenuSelectionManager targetManager) {
		for (ChangeListener listener : srcManager.getChangeListeners()) {
			targetManager.addChangeListener(listener);
			srcManager.removeChangeListener(listener);
		}
	}

	protected MenuSelectionManager parentManager;
	protected Timer timer;
	/**
	 * Popups that have left the selected path but are still shown; PopupEntry equality lets this
	 * hold at most one entry per popup.
	 */
	protected Set<PopupEntry> popupEntries;

	public CezanneMenuSelectionManager(MenuSelectionManager parentManager, int timerDelay) {
		super();
		this.parentManager = parentManager;
		setTimerDelay(timerDelay);
		popupEntries = new HashSet<>();
	}

	public MenuSelectionManager getParentManager() {
		return parentManager;
	}

	/**
	 * A delay of zero or less drops the timer, and since validatePathChange requires a timer,
	 * every later path change then closes popups immediately. A positive delay creates a
	 * non-repeating timer with this manager as listener, or updates both delays of the existing
	 * one.
	 */
	public void setTimerDelay(int timerDelay) {
		if (timerDelay <= 0) {
			if (timer != null) {
				timer.stop();
				timer = null;
			}
		} else {
			if (timer == null) {
				timer = new Timer(timerDelay, this);
				timer.setRepeats(false);
			} else {
				timer.setInitialDelay(timerDelay);
				timer.setDelay(timerDelay);
			}
		}
	}

	// Necessary, publicly declared actionPerformed(ActionEvent) implementation for
	// Timer
	@Override
	public void actionPerformed(final ActionEvent e) {
		clearStaleEntries(true);
	}

	/**
	 * With respectSelectedPath false, or when nothing is selected, every entry is closed.
	 * Otherwise an entry survives only if the selected path equals its path without the popup: for
	 * entry path [bar, menuA, popupA] and selection [bar, menuA], 3 - 1 equals 2 and both elements
	 * match, so popupA stays open. Either way the set is emptied afterwards, so surviving popups
	 * are no longer tracked.
	 */
	protected void clearStaleEntries(boolean respectSelectedPath) {
		boolean isDebugEnabled = logger.isDebugEnabled(this);
		if (isDebugEnabled) {
			logger.debug(this, messages[7], respectSelectedPath);
		}
		MenuElement[] selectedPath = null;
		if (respectSelectedPath) {
			selectedPath = getSelectedPath();
			if (selectedPath.length == 0) {
				// no selection - all entries are stale
				selectedPath = null;
			}
		}
		for (PopupEntry entry : popupEntries) {
			// stale check
			boolean isStale = true;
			if (selectedPath != null) {
				MenuElement[] path = entry.getPath();
				if (path.length - 1 == selectedPath.length) {
					isStale = false;
					for (int i = 0; i < selectedPath.length; i++) {
						if (selectedPath[i] != path[i]) {
							// differing components - is stale
							isStale = true;
							break;
						}
					}
				}
			}
			if (isStale) {
				// invoke proper menu selection change
				entry.getMenu().menuSelectionChanged(false);
				if (isDebugEnabled) {
					logger.debug(this, messages[8] + describe(entry.getMenu()));
				}
			} else {
				// do nothing if not stale
				if (isDebugEnabled) {
					logger.debug(this, messages[6] + describe(entry.getMenu()));
				}
			}
		}
		popupEntries.clear();
	}

	protected boolean addEntry(PopupEntry entry) {
		// HashSet.add keeps an existing entry for the same popup, so its stored path is not
		// replaced.
		if (popupEntries.add(entry)) {
			logger.debug(this, messages[9], entry);
			return true;
		}
		return false;
	}

	protected boolean isEntryOpen(JPopupMenu popupMenu) {
		// Only the popup counts in PopupEntry equality, so a null path is enough for lookup and
		// removal.
		return containsEntry(new PopupEntry(popupMenu, null));
	}

	protected boolean containsEntry(PopupEntry entry) {
		return popupEntries.contains(entry);
	}

	protected boolean removePopup(JPopupMenu popupMenu) {
		return removeEntry(new PopupEntry(popupMenu, null));
	}

	protected boolean removeEntry(PopupEntry entry) {
		if (popupEntries.remove(entry)) {
			logger.debug(this, messages[0], entry);
			return true;
		}
		return false;
	}

	@Override
	public void setSelectedPath(MenuElement[] newSelectedPath) {
		boolean isDebugEnabled = logger.isDebugEnabled(this);
		// The live selection vector of this manager; the removals and additions below edit it in
		// place.
		Vector<MenuElement> sp = CezanneJVMInternals.get().getSelectedPath(this);
		if (isDebugEnabled) {
			logger.debug(this, messages[17]);
			logger.debug(this, messages[10]);
			for (MenuElement element : sp) {
				logger.debug(this, messages[19], describe(element));
			}
			logger.debug(this, messages[16]);
			if (newSelectedPath == null) {
				logger.debug(this, messages[12]);
			} else {
				for (MenuElement element : newSelectedPath) {
					logger.debug(this, messages[14], describe(element));
				}
			}
		}

		if (newSelectedPath == null) {
			// An empty path is rejected by validatePathChange, so clearing the selection closes
			// all remembered popups.
			newSelectedPath = new MenuElement[0];
		}
		// a single element inside a remembered popup: continue that popup's path
		if (newSelectedPath.length == 1) {
			// When the parent popup is remembered, its entry is removed and the element is
			// appended to its stored path, so [bar, menuA, popupA] plus item2 becomes [bar, menuA,
			// popupA, item2].
			PopupEntry fallbackEntry = null;
			Container parent = newSelectedPath[0].getComponent().getParent();
			if (parent instanceof JPopupMenu) {
				JPopupMenu parentPopup = (JPopupMenu) parent;
				for (PopupEntry entry : popupEntries) {
					if (entry.getMenu() == parentPopup) {
						fallbackEntry = entry;
						break;
					}
				}
			}
			if (fallbackEntry != null) {
				logger.debug(this, messages[24]);
				removeEntry(fallbackEntry);
				MenuElement[] stitchedPath = fallbackEntry.getPath();
				MenuElement[] tempPath = new MenuElement[stitchedPath.length + 1];
				System.arraycopy(stitchedPath, 0, tempPath, 0, stitchedPath.length);
				tempPath[tempPath.length - 1] = newSelectedPath[0];
				newSelectedPath = tempPath;
				if (isDebugEnabled) {
					logger.debug(this, messages[20]);
					for (MenuElement element : newSelectedPath) {
						logger.debug(this, messages[11], describe(element));
					}
				}
			}
		}
		// check: do the two path have anything in common?
		int disparity = 0;
		// disparity counts the leading elements both paths share by identity: for old [bar, menuA,
		// popupA, item1] and new [bar, menuA, popupA, item2] it is 3, so only item1 is removed and
		// item2 added.
		for (int i = 0, n = Math.min(sp.size(), newSelectedPath.length); i < n; i++) {
			if (sp.get(i) != newSelectedPath[i]) {
				break;
			}
			disparity++;
		}

		boolean pathChangeValid = validatePathChange(sp, newSelectedPath, disparity);
		if (!pathChangeValid) {
			logger.debug(this, messages[23]);
			// A rejected change closes every remembered popup at once instead of waiting for the
			// timer.
			clearStaleEntries(false);
		}
		// remove mismatching selections from the selected path:
		// - popups are kept as open entries if the path change is valid
		// - all other elements get menuSelectionChanged(false)
		for (int i = sp.size() - 1; i >= disparity; i--) {
			// Removal runs from the tail, so what remains in sp is always the parent path of the
			// element just removed.
			MenuElement element = sp.remove(i);
			if (!pathChangeValid || !(element instanceof JPopupMenu)) {
				element.menuSelectionChanged(false);
				continue;
			}
			// With an array one slot longer than the list, toArray copies the remaining prefix and
			// the last slot then takes the popup, so the entry path ends with the popup itself, as
			// clearStaleEntries expects.
			MenuElement[] parentPath = sp.toArray(new MenuElement[sp.size() + 1]);
			parentPath[parentPath.length - 1] = element;
			addEntry(new PopupEntry((JPopupMenu) element, parentPath));
			if (isDebugEnabled) {
				logger.debug(this, messages[18], describe(element));
			}
		}

		for (int i = disparity; i < newSelectedPath.length; i++) {
			MenuElement element = newSelectedPath[i];
			if (element == null) {
				continue;
			}
			sp.add(element);

			if (pathChangeValid && (element instanceof JPopupMenu)) {
				// A popup that was kept open is already shown, so it is only dropped from the
				// entries instead of being selected again.
				if (removePopup((JPopupMenu) element)) {
					if (isDebugEnabled) {
						logger.debug(this, messages[22], describe(element));
					}
				} else {
					element.menuSelectionChanged(true);
				}
			} else {
				element.menuSelectionChanged(true);
			}
		}
		if (pathChangeValid) {
			// Popups anywhere in the new path, the shared prefix included, belong to the live
			// selection again and stop being tracked.
			for (MenuElement element : newSelectedPath) {
				if (!(element instanceof JPopupMenu)) {
					continue;
				}
				removePopup((JPopupMenu) element);
			}
		}

		if (popupEntries.isEmpty()) {
			if (timer != null) {
				timer.stop();
			}
			logger.debug(this, messages[15]);
		} else {
			// Each change that leaves remembered popups restarts the full delay, so they close
			// only after the selection has rested that long.
			timer.restart();
			logger.debug(this, messages[21]);
		}

		fireStateChanged();
		logger.debug(this, messages[13]);
	}

	/**
	 * Accepts a change only when a timer exists, the new path is not empty, every popup past the
	 * shared prefix is already a remembered entry, and, if either path starts at a JMenuBar, both
	 * paths reach the same first JMenu. Moving from menuA to menuB on the bar therefore closes
	 * menuA's popups immediately.
	 */
	protected boolean validatePathChange(List<MenuElement> sp, MenuElement[] newSelectedPath, int disparity) {
		boolean pathChangeValid = true;
		if (!(pathChangeValid &= timer != null)) {
			logger.debug(this, messages[3]);
		}
		if (pathChangeValid) {
			pathChangeValid &= newSelectedPath.length > 0;
			if (!pathChangeValid) {
				logger.debug(this, messages[4]);
			}
		}
		if (pathChangeValid) {
			boolean openPopups = false;
			for (int i = disparity; i < newSelectedPath.length; i++) {
				MenuElement element = newSelectedPath[i];
				if ((element instanceof JPopupMenu) && (!isEntryOpen((JPopupMenu) element))) {
					openPopups = true;
					break;
				}
			}
			if (!(pathChangeValid &= !openPopups)) {
				logger.debug(this, messages[1]);
			}
		}
		if (pathChangeValid) {
			boolean isJMenuBarSelection = sp.size() > 0 && sp.get(0) instanceof JMenuBar;
			isJMenuBarSelection |= newSelectedPath.length > 0 && newSelectedPath[0] instanceof JMenuBar;
			if (isJMenuBarSelection) {
				MenuElement prevMenu = null, newMenu = null;
				for (MenuElement element : sp) {
					if (element.getComponent() instanceof JMenu) {
						prevMenu = element;
						break;
					}
				}
				for (MenuElement element : newSelectedPath) {
					if (element.getComponent() instanceof JMenu) {
						newMenu = element;
						break;
					}
				}
				if (!(pathChangeValid &= prevMenu == newMenu)) {
					logger.debug(this, messages[5]);
				}
			}
		}
		if (pathChangeValid) {
			logger.debug(this, messages[2]);
		}
		return pathChangeValid;
	}

	/**
	 * Builds log text: a popup joins a message prefix with its width and height, nothing between
	 * them, plus the description of its first child; buttons give their text.
	 */
	protected static String describe(MenuElement menuElement) {
		if (menuElement == null) {
			return messages[26];
		} else if (menuElement instanceof JPopupMenu) {
			String description = messages[25] + menuElement.getComponent().getWidth() + "" //$NON-NLS-1$
					+ menuElement.getComponent().getHeight();
			MenuElement[] subElements = menuElement.getSubElements();
			if (subElements.length > 0) {
				description += " " + describe(subElements[0]); //$NON-NLS-1$
			}
			return description;
		} else if (menuElement instanceof AbstractButton) {
			return ((AbstractButton) menuElement).getText();
		} else if (menuElement instanceof JMenuBar) {
			return messages[27];
		}
		return menuElement.toString();
	}

	protected static class PopupEntry {

		protected JPopupMenu menu;
		protected MenuElement[] path;

		public PopupEntry(JPopupMenu menu, MenuElement[] path) {
			super();
			this.menu = menu;
			this.path = path;
		}

		public JPopupMenu getMenu() {
			return menu;
		}

		public MenuElement[] getPath() {
			return path;
		}

		@Override
		public int hashCode() {
			// The popup's identity alone decides hash and equality, matching equals below; the
			// path plays no part.
			return System.identityHashCode(menu);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof PopupEntry)) {
				return false;
			}
			return menu == ((PopupEntry) obj).menu;
		}

		@Override
		public String toString() {
			return describe(menu);
		}

	}

	private static final String[] messages;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "" };
		messages = new String[encoded.length];
		// Every message is run through decode once at class load and kept for the index-based
		// debug calls above.
		for (int i = 0; i < encoded.length; i++) {
			messages[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes an obfuscated message with a five character rolling key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
