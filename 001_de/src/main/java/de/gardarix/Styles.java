/*
 * When the class loads, it builds the UI delegates, icon styles and size bindings and registers
 * each one with the ActionRegistry singleton. It keeps the string key that register returns for
 * each in a public constant. Fields initialize in textual order, and several icon names and the
 * font name are decoded from strings through xor and then decode.
 */
package de.gardarix;

import java.awt.Color;
import java.awt.Font;

public class Styles
{
	/**
	 * Must stay above the tooltip styles, because static fields initialize in textual order and a
	 * later declaration would leave it null when their Font is built.
	 */
	private final static String key = decode(xor(""));

    /**
     * The four toolbar UI variants differ only in their docked top and bottom flags; plainText and
     * plainTextAlt are set up the same way but register separate instances under separate keys.
     */
    public static final String titleText = ActionRegistry.getInstance().register(new GradientToolBarUI().setDockedTop(true).setDockedBottom(false));

    public static final String subtitleText = ActionRegistry.getInstance().register(new GradientToolBarUI().setDockedTop(false).setDockedBottom(true));

    public static final String plainText = ActionRegistry.getInstance().register(new GradientToolBarUI().setDockedTop(false).setDockedBottom(false));
    
    public static final String plainTextAlt = ActionRegistry.getInstance().register(new GradientToolBarUI().setDockedTop(false).setDockedBottom(false));
    
    public static final String boldHighlight = ActionRegistry.getInstance().register(new GradientToolBarUI().setDockedTop(true).setDockedBottom(true)); 
    
    public static final String listItemStyle = ActionRegistry.getInstance().register(new LineSeparatorUI());
    
    /**
     * A white rounded button style with 2-pixel padding; its icon is loaded relative to this class
     * from a decoded resource name.
     */
    public static final String headerStyle = ActionRegistry.getInstance().register((new RoundedButtonUI()).setStyle(new IconSpec().setBackground(Color.WHITE).setHorizontalPadding(2).setVerticalPadding(2).
        setSelectedBackground(new Color(0xECF2F7)).setDisabledColor(new Color(0x6597C7)).setIconColor(new Color(0x6597C7)).setBorderColor(new Color(0xECF2F6)).setIcon(IconLoader.getIcon(Styles.class, decode(xor("")))))); 

    /**
     * headerText, labelStyle and captionStyle share 6-pixel horizontal and 0-pixel vertical
     * padding, colors and border and differ only in the encoded icon name.
     */
    public static final String headerText = ActionRegistry.getInstance().register((new RoundedButtonUI()).setStyle(new IconSpec().setHorizontalPadding(6).setVerticalPadding(0).
        setIconColor(new Color(0x365F89)).setSelectedBackground(new Color(0xECF2F7)).setBorderColor(Color.WHITE).
        setDisabledColor(new Color(0x365F89)).setIcon(IconLoader.getIcon(Styles.class, decode(xor("")))))); 

    public static final String labelStyle = ActionRegistry.getInstance().register((new RoundedButtonUI()).setStyle(new IconSpec().setHorizontalPadding(6).setVerticalPadding(0).
        setIconColor(new Color(0x365F89)).setSelectedBackground(new Color(0xECF2F7)).setBorderColor(Color.WHITE).
        setDisabledColor(new Color(0x365F89)).setIcon(IconLoader.getIcon(Styles.class, decode(xor("")))))); 

    public static final String captionStyle = ActionRegistry.getInstance().register((new RoundedButtonUI()).setStyle(new IconSpec().setHorizontalPadding(6).setVerticalPadding(0).
        setIconColor(new Color(0x365F89)).setSelectedBackground(new Color(0xECF2F7)).setBorderColor(Color.WHITE).
        setDisabledColor(new Color(0x365F89)).setIcon(IconLoader.getIcon(Styles.class, decode(xor("")))))); 
    
    /**
     * Sets no icon color and no disabled color, unlike the three styles above.
     */
    public static final String menuStyle = ActionRegistry.getInstance().register((new RoundedButtonUI()).setStyle(new IconSpec().setHorizontalPadding(6).setVerticalPadding(0).
        setSelectedBackground(new Color(0xECF2F7)).setBorderColor(Color.WHITE).
        setIconColor(null).setIcon(IconLoader.getIcon(Styles.class, decode(xor("")))))); 
    
    public static final String dialogStyle = ActionRegistry.getInstance().register(new ActionIcons()); 
    
    public static final String popupStyle = ActionRegistry.getInstance().register(new IconProvider()); 
    
    /**
     * The border color is built with alpha 0, so it is fully transparent; the two tooltip styles
     * differ only in text color.
     */
    public static final String tooltipStyle = ActionRegistry.getInstance().register((new StyledLabelUI()).
        setStyle(new TextStyle().setBorder(new RoundedBorder(20, new Color(0x00000000, true))).setColor(Color.WHITE).setFont(
        new Font(key, Font.PLAIN, 10))));
    
    public static final String tooltipAltStyle = ActionRegistry.getInstance().register((new StyledLabelUI()).
        setStyle(new TextStyle().setBorder(new RoundedBorder(20, new Color(0x00000000, true))).setColor(new Color(0xC46767)).setFont(
        new Font(key, Font.PLAIN, 10))));

    /**
     * Chained in this order, the result is preferred 200 by 16, maximum 200 by -1 and minimum 60
     * by -1, so only widths are pinned apart from the preferred height.
     */
    public static final String fixedSizeStyle = ActionRegistry.getInstance().register(new SizeConstraints().
        setPreferredWidth(200).setMaxWidth(200).setMinWidth(60).setPreferredHeight(16)); 
    
    /**
     * Preferred and minimum widths are 0 and no maximum is set, so the component can shrink away
     * entirely.
     */
    public static final String zeroSizeStyle = ActionRegistry.getInstance().register((new SizeConstraints()).
        setMinWidth(0).setPreferredWidth(0)); 
    
    /**
     * Pins the width to exactly 4 pixels while heights stay as the component has them.
     */
    public static final String paddedStyle = ActionRegistry.getInstance().register((new SizeConstraints()).
        setMinWidth(4).setPreferredWidth(4).setMaxWidth(4));
    
    public static final String toolbarStyle = ActionRegistry.getInstance().register(new BarLayoutConstraints()); 
    
    
    /**
     * Returns the characters of its argument, masking the first character with 67 only when the
     * string has exactly one character; longer strings pass through unchanged.
     */
    private static char[] xor(String name) {
    	char[] xored = name.toCharArray();
    	// Only single-character strings get their first character masked.
    	if (xored.length == 1) {
    		xored[0] ^= 67;
    	}
    	return xored;
	}
	
    
	/**
	 * Changes the array in place, XORing each character with one of five masks picked by its index
	 * modulo 5, and returns the interned result.
	 */
	private static String decode(char[] xored) {
		for (int i = 0; i < xored.length; i++) {
			switch (i % 5) {
			case 0: xored[i] ^= 120; break;
			case 1: xored[i] ^= 33; break;
			case 2: xored[i] ^= 12; break;
			case 3: xored[i] ^= 121; break;
			default: xored[i] ^= 67; break;
			}
		}
		return (new String(xored)).intern();
	}
}
