package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A class that defines bindings from a component to actions.<br>
 * These actions will be added as child components to the component.
 */
@CodeGroup("cezanne-core")
public class ComponentActionBindings {
	protected Map<Object, ActionBinding> bindings;
	protected JComponent component;

	/**
	 * @param component
	 *            The component to be used as a parent holder for the actions.
	 */
	public ComponentActionBindings(JComponent component) {
		this.component = component;
		bindings = new LinkedHashMap<Object, ActionBinding>();
	}
	
	/**
	 * Binds an Action to the given key.<br>
	 * If the key is a string of the form "text (action)" and the Action is
	 * <code>null</code>, the action will be fetched from the actions of the
	 * component.<br>
	 * <b>Note:</b> In this case, text is allowed to contain braces. Only the
	 * last piece of text in braces is regarded as the id of the action.
	 * 
	 * @param key
	 *            The object under which that directive is saved. If it is a
	 *            String of the form "text (action)", the text may contain
	 *            braces.
	 * @param action
	 *            The action to bind to.
	 */
	public void bind(Object key, Action action) {
		String text = (String) key;
		if (text.endsWith(")")) {
			int index = text.lastIndexOf('(');
			if (index != -1) {
				if (action == null) {
					String id = text.substring(index + 1, text.length() - 1);
					action = component.getActionMap().get(id);
				}
				text = text.substring(0, index);
			}
		}
		bindings.put(key, new ActionBinding(key, text, action));
	}

	/**
	 * Removes the given key.
	 * 
	 * @param key
	 *            The key to be unbound.
	 */
	public void unbind(Object key) {
		bindings.remove(key);
	}
	
	/**
	 * @param key The id of the action, as given to {@link #bind(Object, Action)}
	 * @return The ActionBinding with that id, if exists.
	 */
	public ActionBinding getBinding(Object key) {
		return bindings.get(key);
	}
	
	/**
	 * @return The registered directive bindings.
	 */
	public Collection<ActionBinding> getBindings() {
		return bindings.values();
	}
	
	public static void updateComponents(CezanneUI<? extends JComponent> ui, boolean add) {
		// remove existing subcomponents
		JComponent component = ui.getJComponent();
		for (Component subcomponent : component.getComponents()) {
			if (subcomponent instanceof CezanneSubComponent) {
				component.remove(subcomponent);
			}
		}
		if (!add) {
			return;
		}
		// add new subcomponents
		Object bindings = component.getClientProperty(CezanneClientPropertyKeys.ACTION_BINDINGS);
		if (!(bindings instanceof ComponentActionBindings)) {
			return;
		}
		for (ActionBinding binding : ((ComponentActionBindings) bindings).getBindings()) {
			component.add(new CezanneSubComponent(binding.getName(), binding.getAction()));
		}
	}
	
	/**
	 * Class for actions bound to a component
	 */
	public static class ActionBinding {
		/** The id of the action. */
		protected Object key;
		/** A name describing the action. */
		protected String name;
		/** The action that is bound. */
		protected Action action;
		
		public ActionBinding(Object key, String name, Action action) {
			this.key = key;
			this.name = name;
			this.action = action;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * @return the action
		 */
		public Action getAction() {
			return action;
		}
	}
}
