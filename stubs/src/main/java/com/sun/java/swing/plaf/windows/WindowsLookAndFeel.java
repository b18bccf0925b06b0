/*
 * Stand-in for com.sun.java.swing.plaf.windows.WindowsLookAndFeel (the Windows JDK's look and feel, absent
 * from non-Windows JDKs), which jide-oss refers to; it has only the member jide-oss calls. On Windows the
 * JDK's own class is used. It is never installed here: jide-oss only tests the current look and feel against
 * it and asks whether mnemonics are hidden.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class WindowsLookAndFeel extends BasicLookAndFeel {

	/**
	 * Returns whether mnemonic underlines are hidden: only when the defaults switch them off (there is no
	 * Windows setting to follow here).
	 */
	public static boolean isMnemonicHidden() {
		return Boolean.FALSE.equals(UIManager.get("Button.showMnemonics"));
	}
}
