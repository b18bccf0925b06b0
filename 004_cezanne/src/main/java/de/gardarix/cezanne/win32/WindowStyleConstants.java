/*
 * Holds Win32 window style bits as int constants; most are single bits, while WS_CAPTION and
 * WS_OVERLAPPEDWINDOW combine several.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The Win32 window style flags (GWL_STYLE), looked up by their names in the configured style flags.
 */
@CodeGroup("cezanne-win32")
public interface WindowStyleConstants {

	int WS_OVERLAPPED = 0x00000000;
	int WS_POPUP = 0x80000000;
	int WS_CHILD = 0x40000000;
	int WS_MINIMIZE = 0x20000000;
	int WS_VISIBLE = 0x10000000;
	int WS_DISABLED = 0x08000000;
	int WS_CLIPSIBLINGS = 0x04000000;
	int WS_CLIPCHILDREN = 0x02000000;
	int WS_MAXIMIZE = 0x01000000;
	int WS_CAPTION = 0x00C00000;
	int WS_BORDER = 0x00800000;
	int WS_DLGFRAME = 0x00400000;
	int WS_VSCROLL = 0x00200000;
	int WS_HSCROLL = 0x00100000;
	int WS_SYSMENU = 0x00080000;
	int WS_THICKFRAME = 0x00040000;
	int WS_MINIMIZEBOX = 0x00020000;
	int WS_MAXIMIZEBOX = 0x00010000;
	/**
	 * WS_OVERLAPPED is 0 and adds nothing here, so this is caption, system menu, thick frame and
	 * both boxes; WS_CAPTION itself equals WS_BORDER | WS_DLGFRAME.
	 */
	int WS_OVERLAPPEDWINDOW = WS_OVERLAPPED | WS_CAPTION | WS_SYSMENU | WS_THICKFRAME | WS_MINIMIZEBOX | WS_MAXIMIZEBOX;
}
