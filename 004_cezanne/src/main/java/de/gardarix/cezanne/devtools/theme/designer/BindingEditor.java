package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanHolder;
import de.gardarix.cezanne.devtools.binding.DelegatingBeanHolder;
import de.gardarix.cezanne.devtools.binding.ValueModel;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The base of the editors of the theme designer: a panel bound to the bean of a {@link BeanHolder}.
 *
 * @param <T> The type of the edited value.
 */
@CodeGroup("cezanne-devtools")
public class BindingEditor<T> extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Passes on to the holder this editor is bound to. */
	protected DelegatingBeanHolder<T> beanHolder = new DelegatingBeanHolder<T>();

	/** Enables the controls of the editor; <code>null</code> leaves them enabled. */
	protected ValueModel<Boolean> controlContext;

	public BindingEditor() {
		// buildUi runs inside this constructor, so a subclass override runs before the subclass's
		// own fields are set. The beanHolder field is already set by then.
		buildUi();
	}

	protected void buildUi() {
		setLayout(new BorderLayout());
		setOpaque(false);
	}

	/**
	 * Binds this editor to the bean of the holder, <code>null</code> unbinds it.
	 */
	public void bindTo(BeanHolder<T> holder) {
		// Listeners on beanHolder stay attached across rebinding and get one change event when the
		// bean changes.
		beanHolder.setDelegate(holder);
	}
}
