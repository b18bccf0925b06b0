/*
 * Supplies the Swing look-and-feel delegate for JSpinner, and routes painting, hit testing and
 * style updates through a CezanneContext created at install time. installUI builds the context
 * before calling BasicSpinnerUI.installUI, because the superclass then calls back into
 * installDefaults, installListeners and the button and editor factories, and all of these reach
 * the spinner through that context. The delegate also registers itself as a property-change
 * listener on the spinner, so it can re-apply styles, swap the editor and pass the enabled flag
 * down to children. Component names and the layout constraint come from a static string table
 * filled once by the class initializer.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSpinner;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicSpinnerUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSpinnerUI extends BasicSpinnerUI implements CezanneUI<JSpinner>, CezannePropertiesSpinner, PropertyChangeListener {
	/**
	 * Set in installUI and cleared in uninstallUI; getJComponent and getContext are only usable
	 * between those two calls.
	 */
	protected CezanneContext<JSpinner> context;  
  
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneSpinnerUI();  
    }
  
    @Override
	public void installUI(final JComponent c) {  
        // Must come before super.installUI, since the superclass immediately invokes
        // installDefaults and installListeners, which read the spinner through this context.
        this.context = CezanneUtil.createContext(this, (JSpinner) c);  
        super.installUI(c);  
    }  
  
    @Override
	public void uninstallUI(final JComponent c) {  
        super.uninstallUI(c);  
        // Disposed only after the superclass teardown, because uninstallDefaults and
        // uninstallListeners still reach the spinner through the context.
        this.context.dispose();  
        this.context = null;  
    }  
  
    @Override  
    protected void installDefaults() {  
        // Does not call super, so the layout comes from createLayout and the look comes from the
        // context style rather than UIManager defaults.
        this.getJComponent().setLayout(this.createLayout());  
        this.context.updateStyle();  
    }  
  
    @Override  
    protected void uninstallDefaults() {  
        // Only a layout marked UIResource, such as the one installed above, is removed; a layout
        // set by application code is kept.
        if (this.getJComponent().getLayout() instanceof UIResource) {  
            this.getJComponent().setLayout(null);  
        }  
        this.getContext().clearStyle();  
    }  
      
    @Override  
    protected void installListeners() {  
        super.installListeners();  
        this.getJComponent().addPropertyChangeListener(this);  
    }  
  
    @Override  
    protected void uninstallListeners() {  
        this.getJComponent().removePropertyChangeListener(this);  
        super.uninstallListeners();  
    }  
  
	@Override
	public void installStyle(CezanneContext<JSpinner> path, boolean initial) {
		// On the initial pass the superclass install sequence installs keyboard actions itself;
		// later restyles install them again here.
		if (!initial) {  
            installKeyboardActions();  
        }  
    }  
  
  
    @Override  
    @UnclarifiedRequirement
	public JSpinner getJComponent() {  
        return this.context.getComponent();  
    }  
  
    @Override  
	public CezanneContext<JSpinner> getContext() {  
        return this.context;  
    }  
  
    @Override  
	public int getRegionState() {  
        return CezanneState.getComponentState(this);  
    }  
  
    @Override  
	public CezanneDirection getRegionDirection() {  
        return null ;  
    }  
  
    @Override
	public void update(final Graphics graphics, final JComponent c) {  
        this.getContext().refresh().paint(graphics, true, false);  
    }  
  
    @Override  
    public void paint(final Graphics graphics, final JComponent c) {  
        this.getContext().refresh().paint(graphics, false, false);  
    }  
  
    @Override  
	public void paint(final CezanneContext<JSpinner> path, final Graphics graphics) {  
    }  
  
    @Override  
    public void propertyChange(final PropertyChangeEvent event) {  
        // The style refresh runs before the name checks, so one event can both restyle and trigger
        // editor or enabled handling.
        if (CezanneUtil.isStylePropertyChange(event)) {  
            this.context.updateStyle();  
        }  
        final String propertyName = event.getPropertyName();  
        // The editor in the event's old value is swapped for the one in its new value, and then
        // the enabled state is re-synchronized so the new editor matches the spinner.
        if (lookupStrings[3].equals(propertyName)) {  
            replaceEditor((JComponent) event.getOldValue(),  
                    (JComponent) event.getNewValue());  
            updateEnabledState();
            if (!CezannePanelUI.flowFlag)
                return;
        }  
        // This property only re-synchronizes children with the spinner's enabled flag.
        if (lookupStrings[4].equals(propertyName)) {
			updateEnabledState();  
        }  
    }  
  
    @Override
	public boolean isRollover() {  
        return false ;  
    }  
  
    @Override
	public boolean contains(final JComponent c, final int x, final int y) {  
        return this.getContext().contains(x, y);  
    }  
  
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}  
  
    @Override
	protected LayoutManager createLayout() {  
        return new SpinnerLayout();  
    }  
  
    @Override
	protected Component createPreviousButton() {  
        final JButton b = createArrowButton(CezanneDirection.SOUTH);
        installPreviousButtonListeners(b);  
        return b;  
    }  
  
    @Override
	protected Component createNextButton() {  
    	final JButton b = createArrowButton(CezanneDirection.NORTH);
        installNextButtonListeners(b);  
        return b;  
    }  
  
    /**
     * Both arrow buttons get the same name from the table; only the direction passed in tells them
     * apart.
     */
    protected JButton createArrowButton(CezanneDirection dir) {
        final CezanneArrowButton b = new CezanneArrowButton(dir);  
        b.setName(lookupStrings[0]);  
        return b;  
    }  
  
    @Override
    protected JComponent createEditor() {  
        // Reuses the editor the spinner already holds instead of building one; this.spinner is set
        // by the superclass installUI before it calls createEditor. A null editor is returned
        // unnamed.
        final JComponent comp = this.spinner.getEditor();  
        if (comp != null) {  
            comp.setName(lookupStrings[1]);  
        }  
        return comp;  
    }  
  
    @Override  
    protected void replaceEditor(final JComponent oldEditor,  
            final JComponent newEditor) {  
        // The null check guards only the naming; the new editor is added under the constraint key
        // from the table.
        this.spinner.remove(oldEditor);  
        if (newEditor != null) {  
            newEditor.setName(lookupStrings[1]);  
        }  
        this.spinner.add(newEditor, lookupStrings[2]);  
    }  
  
    protected void updateEnabledState() {  
        // Every descendant receives the spinner's own enabled flag.
        setEnabledRecursive(getJComponent(), getJComponent().isEnabled());  
    }  
  
    protected void setEnabledRecursive(final Container c, final boolean b) {
		boolean toOut = CezannePanelUI.flowFlag;
        // Walks the children from last to first and recurses into each Container, so components
        // nested inside the editor change as well.
        for (int i = c.getComponentCount() - 1; i >= 0; i--) {  
            final Component comp = c.getComponent(i);  
            comp.setEnabled(b);  
            if (comp instanceof Container) {  
                setEnabledRecursive((Container) comp, b);  
            }  
            if (toOut)
                break;
        }  
		
    }

	/**
	 * Holds the names, property names and constraint key used above; it is assigned once, at the
	 * end of the static initializer.
	 */
	private static final String lookupStrings[];

	static {
		final String[] strings = new String[5];
		String temp = "";
		int k = 0;
		int i = -1;

		// Runs five passes. i starts at -1, so the default branch follows slot 0; cases 0, 1 and 2
		// follow slots 1, 2 and 3; case 3 follows slot 4 and publishes the array.
		c: while (true) {
			final char[] chars = temp.toCharArray();
			final int j = chars.length;
			// each character is XORed with a five-character key; the first one is always touched
			int n = 0;
			do {
				// The key value depends on position modulo 5. For example, position 7 gives 7 % 5
				// = 2 and uses 76.
				chars[n] ^= (char) (n % 5 == 0 ? 38 : n % 5 == 1 ? 67 : n % 5 == 2 ? 76 : n % 5 == 3 ? 84 : 71);
				n++;
			} while (n < j);
			// Interning makes equal strings share one instance.
			strings[k] = new String(chars).intern();
			switch (i) {
			case 0:
				k = 2;
				temp = "";
				i = 1;
				break;
			case 1:
				k = 3;
				temp = "";
				i = 2;
				break;
			case 2:
				k = 4;
				temp = "";
				i = 3;
				break;
			case 3:
				lookupStrings = strings;
				break c;
			default:
				k = 1;
				temp = "";
				i = 0;
				break;
			}
		}
	}
}
