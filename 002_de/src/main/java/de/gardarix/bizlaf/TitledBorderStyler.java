/*
 * Installs the Cezanne panel UI on panels and keeps their TitledBorder styled. createUI builds the
 * panel UI, makes sure it has a context, wraps the context's region accessor in TitleTagAccessor,
 * registers a shared property listener and styles the current border. styleTitledBorder replaces a
 * null or look-and-feel inner border with the shared TitledBorderDelegate. It also applies the
 * look and feel's default title font and color where the current ones are null or UIResource
 * values. When the watched property changes, the listener restyles the border and refreshes the
 * component's style.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDelegatingRegionAccessor;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegionAccessor;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class TitledBorderStyler {
	protected static class TitledBorderFieldListener implements PropertyChangeListener {

		protected static final TitledBorderFieldListener instance;

		protected Field titleBorderField;

		/**
		 * Looks up a declared TitledBorder field by the table name and makes it accessible; any
		 * failure leaves titleBorderField null.
		 */
		public TitledBorderFieldListener() {
			try {
				titleBorderField = TitledBorder.class.getDeclaredField(encodedString);
				titleBorderField.setAccessible(true);
			} catch (Throwable t) {
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			// Reacts only to JComponent sources and only to the one property name. The border is
			// restyled first so that the style refresh that follows sees the new border.
			if (source instanceof JComponent)
				if (encodedString.equals(evt.getPropertyName())) {
					JComponent comp = (JComponent) source;
					styleTitledBorder(comp);
					CezanneUtil.updateStyle(comp);
				}
		}
		private static final String encodedString;
		// decodes the property name, then creates the shared instance
		static
		{
			// XORs each character with a key chosen by its position modulo 5, then interns the
			// result.
			char ac1[] = "".toCharArray();
			int k = ac1.length;
			int i1 = 0;
			boolean flag = true;
			if(k <= 1)
				flag = false;
			do
			{
				if(flag && k <= i1)
					break;
				char c = ac1[i1];
				char c1;
				switch(i1 % 5)
				{
				case 0: // '\0'
					c1 = '\t';
					break;

				case 1: // '\001'
					c1 = 'X';
					break;

				case 2: // '\002'
					c1 = '\033';
					break;

				case 3: // '\003'
					c1 = ')';
					break;

				default:
					c1 = '\f';
					break;
				}
				ac1[i1] = (char)(c ^ c1);
				i1++;
				flag = true;
			} while(true);
			String s = (new String(ac1)).intern();
			encodedString = s;
			// Must follow the assignment above, because the constructor reads encodedString for
			// its field lookup.
			instance = new TitledBorderFieldListener();
		}
	}

	public static class TitleTagAccessor extends CezanneDelegatingRegionAccessor {

		public TitleTagAccessor(CezanneRegionAccessor cezanneRegionAccessor) {
			super(cezanneRegionAccessor);
		}

		@Override
		public String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> cezanneui) {
			// A tag from the wrapped accessor always wins; the fallback below runs only when that
			// tag is null.
			String tagName = delegate.getTag(lookAndFeel, component, cezanneui);
			if (tagName != null)
				return tagName;

			JComponent jComp = null;

			// Uses the component itself when it is a JComponent, otherwise the component owned by
			// the UI.
			if (component instanceof JComponent)
				jComp = (JComponent) component;
			else if (cezanneui != null)
				jComp = cezanneui.getJComponent();

			if (jComp == null)
				return null;

			Border brd = jComp.getBorder();

			if (!(brd instanceof TitledBorder))
				return null;

			// A tag is returned only when the titled border wraps the delegate and the settings
			// are enabled. For example, a TitledBorder around a LineBorder set by application code
			// yields null.
			brd = ((TitledBorder) brd).getBorder();
			if (!(brd instanceof TitledBorderDelegate))
				return null;

			LookSettings settings = LookSettings.getInstance();
			if (!settings.isEnabled())
				return null;

			return settings.getTag();
		}

	}

	private static final String encodedStrings[];
	// decodes the string table
	static
	{
		// Fills three slots in order: the first pass (j = -1) writes slot 0, j = 0 writes slot 1,
		// and j = 1 writes slot 2 and leaves the loop.
		String ss[] = new String[3];
		int i = 0;
		String s = "";
		int j = -1;
		outer:
		do
		{
			char ac1[] = s.toCharArray();
			int i1 = ac1.length;
			int j1 = 0;
			boolean flag = true;
			if(i1 <= 1)
				flag = false;
			do
			{
				if(flag && i1 <= j1)
					break;
				char c = ac1[j1];
				char c1;
				switch(j1 % 5)
				{
				case 0: // '\0'
					c1 = '\004';
					break;

				case 1: // '\001'
					c1 = 'c';
					break;

				case 2: // '\002'
					c1 = '_';
					break;

				case 3: // '\003'
					c1 = '\037';
					break;

				default:
					c1 = '\021';
					break;
				}
				ac1[j1] = (char)(c ^ c1);
				j1++;
				flag = true;
			} while(true);
			String s2 = (new String(ac1)).intern();
			switch(j)
			{
			case 0: // '\0'
				ss[i] = s2;
				i = 2;
				s = "";
				j = 1;
				break;

			case 1: // '\001'
				ss[i] = s2;
				break outer;

			default:
				ss[i] = s2;
				i = 1;
				s = "";
				j = 0;
				break;
			}
		} while(true);
		encodedStrings = ss;
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent x) {
		// x must be a JPanel; the cast throws ClassCastException otherwise.
		ComponentUI ui = CezanneUtil.createUI((JPanel) x, null, encodedStrings[2]);
		if (ui instanceof CezannePanelUI) {
			CezannePanelUI pui = (CezannePanelUI) ui;
			CezanneContext<JPanel> context = pui.getContext();
			// A new UI may have no context yet. Installing one against x first lets the region
			// accessor be replaced right away.
			if (context == null) {
				pui.installContext((JPanel) x);
				context = pui.getContext();
			}
			CezanneRegionAccessor accessor = context.getRegionAccessor();
			accessor = new TitleTagAccessor(accessor);
			context.setRegionAccessor(accessor);
			// The listener is added only when the UI is a CezannePanelUI; the styling below runs
			// either way.
			x.addPropertyChangeListener(TitledBorderFieldListener.instance);
		}
		styleTitledBorder(x);
		return ui;
	}

	protected static void styleTitledBorder(JComponent comp) {
		Border border = comp.getBorder();
		if (border instanceof TitledBorder) {
			TitledBorder tBorder = (TitledBorder) border;

			Border innerBrd = tBorder.getBorder();
			// A null or look-and-feel inner border is replaced. An application border is kept, and
			// the delegate is never replaced by itself.
			if (innerBrd == null || ((innerBrd instanceof UIResource) && !(innerBrd instanceof TitledBorderDelegate))) {
				tBorder.setBorder(TitledBorderDelegate.get());
			}

			CezanneUI cui = CezanneUtil.getCezanneUI(comp);
			// The font and color steps need the look and feel; without a UI, a context or a look
			// and feel, only the inner border is changed.
			if (cui == null)
				return;
			CezanneContext<?> cx = cui.getContext();
			if (cx == null)
				return;
			CezanneLookAndFeel laf = cx.getLookAndFeel();
			if (laf == null)
				return;

			Font font = tBorder.getTitleFont();
			boolean applyDefFont = font == null || (font instanceof UIResource);
			if (!applyDefFont && CezanneUtil.isJFormDesignerRunning())
				applyDefFont = font == UIManager.getFont(encodedStrings[0]);
			if (applyDefFont) {
				font = laf.getDefaults().getFont(encodedStrings[0]);
				// The identity check skips the setter when that font object is already set; a null
				// default leaves the current font in place.
				if (font != null && font != tBorder.getTitleFont())
					tBorder.setTitleFont(font);
			}

			Color color = tBorder.getTitleColor();
			// Colors follow the font rule: only a null or UIResource color is replaced by the
			// look-and-feel default.
			if (color == null || (color instanceof UIResource)) {
				color = laf.getDefaults().getColor(encodedStrings[1]);
				if (color != null && color != tBorder.getTitleColor())
					tBorder.setTitleColor(color);
			}
		}
	}

}
