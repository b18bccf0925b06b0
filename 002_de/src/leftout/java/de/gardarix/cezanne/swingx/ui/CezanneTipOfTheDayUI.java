/*
 * Lays out a JXTipOfTheDay pane as a fixed-width bulb icon column beside a right-hand panel that
 * holds a bold title and the tip area, and adjusts the border of each shown tip. installComponents
 * builds this panel tree in tipPane, using entries of tipStrings as BorderLayout constraints and
 * as keys for the icon, the background colour and the title text. showCurrentTip first lets the
 * base class show the tip, then gives a scroll pane tip an empty viewport border unless the
 * application set its own.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.sun.CezanneSunInternals;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.plaf.UIManagerExt;
import org.jdesktop.swingx.plaf.windows.WindowsTipOfTheDayUI;

@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneTipOfTheDayUI extends WindowsTipOfTheDayUI{
	
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent tc){
		return new CezanneTipOfTheDayUI((JXTipOfTheDay)tc);
	}
	
	/**
	 * Six strings decoded once when the class loads; index 5 serves as the constraint for several
	 * of the panels.
	 */
	private static final String[] tipStrings = {
		decodeTipString(""),
		decodeTipString(""),
		decodeTipString(""),
		decodeTipString(""),
		decodeTipString(""),
		decodeTipString(""),
	};
	
	/**
	 * Removes the XOR mask from a stored string.
	 */
	private static String decodeTipString(final String s){
		final char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++){
			final int key;
			switch(i % 5){
				case 0:
					key = 2;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 25;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
	public CezanneTipOfTheDayUI(final JXTipOfTheDay comp){
		super(comp);
	}
	
	@Override
	protected void installComponents(){
		tipPane.setLayout(new BorderLayout());
		final JPanel left = new JPanel(new BorderLayout());
		tipPane.add(left, tipStrings[5]);
		
		final JLabel bulbIcon = new JLabel();
		// The 60 pixel preferred width sets the width of the left icon column, and the 24 pixel
		// top inset pushes the top-aligned bulb down.
		bulbIcon.setPreferredSize(new Dimension(60, 100));
		bulbIcon.setIcon(UIManager.getIcon(tipStrings[3]));
		bulbIcon.setHorizontalAlignment(SwingConstants.CENTER);
		bulbIcon.setVerticalAlignment(SwingConstants.TOP);
		bulbIcon.setBorder(BorderFactory
			.createEmptyBorder(24, 0, 0, 0));
		
		left.add(bulbIcon, tipStrings[1]);
		final JPanel right = new JPanel(new BorderLayout());
		final Color backGround = CezanneSunInternals.get().getDefaultLookupColor(
			tipPane, this, tipStrings[0], null);
		// The right panel becomes opaque and coloured only when the lookup returns a colour;
		// otherwise its default appearance is left alone.
		if(backGround != null){
			right.setOpaque(true);
			right.setBackground(backGround);
		}
		final JLabel title = new JLabel(UIManagerExt.getString(tipStrings[2], tipPane
			.getLocale()));
		title.setPreferredSize(new Dimension(50, 32));
		// A 2 pixel bottom line in the pane's background colour separates the title from the tip,
		// with 4 pixels of padding inside it.
		title.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
			tipPane.getBackground()), BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		title.setFont(tipPane.getFont().deriveFont(Font.BOLD, 15f));
		right.add(tipStrings[4], title);

		tipArea = new JPanel(new BorderLayout());
		// Left non-opaque so that the right panel's looked-up background shows behind the tip.
		tipArea.setOpaque(false);
		tipArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		right.add(tipStrings[5], tipArea);
		left.add(right, tipStrings[5]);
	}

	@Override
	protected void showCurrentTip(){
		super.showCurrentTip();

		// ensure non-edgetoedge viewport border
		if(currentTipComponent == null){
			return;
		}
		if(currentTipComponent instanceof JComponent &&
			currentTipComponent instanceof JScrollPane){
			final JScrollPane scroller = (JScrollPane)currentTipComponent;
			final Border border = scroller.getViewportBorder();
			// The empty viewport border replaces only a missing border or one that is a
			// UIResource, so a viewport border the application set stays.
			if(border == null || border instanceof UIResource){
				scroller.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
			}
		}
	}	
}
