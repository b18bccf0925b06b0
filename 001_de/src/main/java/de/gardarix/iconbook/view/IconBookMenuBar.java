package de.gardarix.iconbook.view;

import de.gardarix.iconbook.ActionMethod;
import de.gardarix.iconbook.MenuAction;
import de.gardarix.iconbook.app.Messages;

import java.awt.event.ActionEvent;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import unnamed.Log;

/**
 * Builds the menu bar of the main window: a menu with the
 * {@link MenuAction} methods of the application and one with the
 * {@link ActionMethod} methods of the view. Item names are the method names;
 * their texts come from the message bundle.
 */
public class IconBookMenuBar {

	private IconBookMenuBar() {
	}

	public static JMenuBar create(final IconBookView view) {
		final JMenuBar menuBar = new JMenuBar();
		// Menu items of the first menu call the model's MenuAction methods; those of the second
		// call the view's ActionMethod methods.
		menuBar.add(createMenu(view, view.getModel(), MenuAction.class));
		menuBar.add(createMenu(view, view, ActionMethod.class));
		return menuBar;
	}

	protected static JMenu createMenu(final IconBookView view, final Object target,
			final Class<? extends Annotation> marker) {
		final JMenu menu = new JMenu();
		// The annotation's simple name is the key under which the bundle finds the menu text.
		menu.setName(marker.getSimpleName());
		Messages.getBundle().bindComponent(view, menu);
		// getMethods returns public methods, inherited ones included, in no specified order, so
		// the item order may vary.
		for (final Method method : target.getClass().getMethods()) {
			// Only parameterless methods qualify, because MethodAction invokes them without
			// arguments.
			if (method.isAnnotationPresent(marker) && method.getParameterTypes().length == 0) {
				final JMenuItem item = new JMenuItem(new MethodAction(target, method));
				item.setName(method.getName());
				Messages.getBundle().bindComponent(view, item);
				menu.add(item);
			}
		}
		return menu;
	}

	static class MethodAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		final Object target;
		final Method method;

		MethodAction(final Object target, final Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			try {
				// Any return value is ignored.
				method.invoke(target);
			} catch (IllegalAccessException ex) {
				Log.info(this, ex);
			} catch (InvocationTargetException ex) {
				Log.info(this, ex.getCause());
			}
		}
	}
}
