/*
 * Declares a contract with no default implementations: an implementing component supplies its menu
 * bar, can replace it, and reports its visibility, its content component and its header component.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * Interface for components that can host a menu bar.
 */
@CodeGroup("cezanne-core")
public interface MenuBarHost {

    public boolean isMenuBarVisible();

    public boolean hasCustomMenuBar();

    public JMenuBar getMenuBar();

    public void setMenuBar(final JMenuBar menuBar);

    public JComponent getContentComponent();

    public JComponent getHeaderComponent();
}
