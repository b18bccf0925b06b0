package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.border.Border;

/**
 * The controller class of an UI extension.
 * 
 * <p>Its {@link ReflectionTarget} methods receive a {@link ResolveContext}
 * which they modify or use to resolve values (e.g. a property or a color).
 * Input maps and bindings are taken from the
 * {@link CezanneContext3 context} created by subclasses.</p>
 */
@CodeGroup("cezanne-core")
public abstract class CezanneComponentUI {
	protected CezanneContext3 context = createContext();
	
	private static final String RTL_MAP_KEY = decode("");
	private static final String RTL_TYPE_SUFFIX = decode("");
	private static final String NAME_ARGUMENT = decode("");
	private static final String MESSAGE_END = decode("");
	private static final String REGION_SEPARATOR = decode("");
	private static final String PROPERTY_ERROR_PREFIX = decode("");
	private static final String STATE_ERROR_PREFIX = decode("");
	private static final String DEFERRED_KEY_PREFIX = decode("");

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;

			switch(i % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 93;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	protected abstract CezanneContext3 createContext();

	public void putRegionDefaults(PropertyMap defaults, CezanneRegion region) {
		if(region.getTag() != null && region.getDefaultTag() != null) {
			defaults.put(region.getTag(), region.getDefaultTag());
		}

		if(!region.isEnabled()) {
			putDeferred(defaults, region.getName(), DEFERRED_KEY_PREFIX + region.getName());
		}
	}
	
	protected void putDeferred(PropertyMap defaults, String key, String deferredKey) {
		defaults.put(key, new DeferredNode(this, deferredKey));
	}

	/**
	 * Sets the current component temporarily in enabled state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabled(ResolveContext context) {
		context.setState(0);
		return context;
	}

	/**
	 * Sets the current component temporarily in focused state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabledFocused(ResolveContext context) {
		context.setState(8);
		return context;
	}

	/**
	 * Sets the current component temporarily in disabled state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateDisabled(ResolveContext context) {
		context.setState(1);
		return context;
	}

	/**
	 * Sets the current component temporarily in readonly state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabledReadonly(ResolveContext context) {
		context.setState(64);
		return context;
	}
	
	/**
	 * Sets the current component temporarily in mouseover state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabledRollover(ResolveContext context) {
		context.setState(2);
		return context;
	}
	
	/**
	 * Sets the current component temporarily in selected state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabledSelected(ResolveContext context) {
		context.setState(16);
		return context;
	}
	
	/**
	 * Sets the current component temporarily in pressed state.
	 * 
	 * @param context the resolve context to modify
	 * @return the input context
	 */
	@ReflectionTarget
	public ResolveContext setStateEnabledPressed(ResolveContext context) {
		context.setState(4);
		return context;
	}

	/**
	 * Adds the given state along the current state of the ctxt.
	 * 
	 * <p>The state format is taken from the theme of the
	 * {@link ResolveContext context}, falling back to the standard format.</p>
	 * 
	 * @param ctxt a resolve ctxt instance
	 * @param state the state mask or name to add
	 * @return the input/modified resolve ctxt instance
	 * @throws IllegalArgumentException if the state is unknown
	 */
	@ReflectionTarget
	public ResolveContext addState(ResolveContext ctxt, String state) {
		// Falls back to the standard format if the theme provides none
		CezanneStateFormat fmt = CezanneStateFormat.STANDARD;
		
		try {
			fmt = ctxt.getLookAndFeel().getTheme().getSettings().getStateFormat();
		}
		catch(Throwable ex) {
			// Do nothing
		}

		try {
			int val = fmt.parseStates(state);
			ctxt.setState(ctxt.getState() | val);
		}
		catch(Throwable ex) {
			throw new IllegalArgumentException(STATE_ERROR_PREFIX + state + MESSAGE_END, ex);
		}

		return ctxt;
	}
	
	/**
	 * Sets the region in the resolve ctxt.
	 * 
	 * @param ctxt the initial resolve ctxt
	 * @param region the region to set
	 * @return the resulting resolve ctxt
	 */
	@ReflectionTarget
	public ResolveContext setRegion(ResolveContext ctxt, String region) {
		ctxt.setRegion(region);
		return ctxt;
	}

	/**
	 * Adds the given component direction to the resolve ctxt.
	 * 
	 * @param ctxt the initial resolve ctxt
	 * @param direction the name of an {@link java.awt.ComponentOrientation orientation} 
	 *        element
	 * @return the resulting resolve ctxt
	 */
	@ReflectionTarget
	public ResolveContext setComponentDirection(ResolveContext ctxt, String direction) {
		ctxt.setDirection(direction);
		return ctxt;
	}

	/**
	 * Adds the name of the component to the resolve ctxt.
	 * 
	 * @param ctxt the initial resolve ctxt
	 * @param name the name of the component
	 * @return the resulting resolve ctxt
	 */
	@ReflectionTarget
	public ResolveContext setComponentName(ResolveContext ctxt, String name) {
		ctxt.setComponentName(name);
		return ctxt;
	}

	/**
	 * Retrieve the interal foreground color.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved color private property
	 */
	@ReflectionTarget
	public CezanneColor getForegroundColor(ResolveContext ctxt) {
		return ctxt.getStyleContext().getColor(ColorUsage.FOREGROUND);
	}

	/**
	 * Retrieve the interal background color.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved color private property
	 */
	@ReflectionTarget
	public CezanneColor getBackgroundColor(ResolveContext ctxt) {
		return ctxt.getStyleContext().getColor(ColorUsage.BACKGROUND);
	}

	/**
	 * Retrieve the interal focus color.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved color private property
	 */
	@ReflectionTarget
	public CezanneColor getFocusColor(ResolveContext ctxt) {
		return ctxt.getStyleContext().getColor(ColorUsage.FOCUS);
	}

	/**
	 * Retrieve a renderable font contained in the current style.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved font private property
	 */
	@ReflectionTarget
	public PropertySource getFont(ResolveContext ctxt) {
		CezanneStyle style = ctxt.getStyleContext().getStyle();
		
		if(style == null) {
			return null;
		}

		return style.forState(ctxt.getState()).getFont();
	}

	/**
	 * Retrieve the interal selection foreground color.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved color private property
	 */
	@ReflectionTarget
	public CezanneColor getSelectionForegroundColor(ResolveContext ctxt) {
		return ctxt.getStyleContext().getColor(ColorUsage.SELECTION_FOREGROUND);
	}

	/**
	 * Retrieve the interal selection background color.
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the resolved color private property
	 */
	@ReflectionTarget
	public CezanneColor getSelectionBackgroundColor(ResolveContext ctxt) {
		return ctxt.getStyleContext().getColor(ColorUsage.SELECTION_BACKGROUND);
	}

	/**
	 * Retrieve an arbitrary setting from a style.
	 * 
	 * <p>The current item of the ctxt is used as property name.</p>
	 * 
	 * @param ctxt the resolve ctxt
	 * @return an arbitrary object (raw)
	 */
	@ReflectionTarget
	public Object getStyleProperty(ResolveContext ctxt) {
		return getStyleProperty(ctxt, ctxt.getItem());
	}

	/**
	 * Retrieve an arbitrary setting from a style.
	 * 
	 * @param ctxt the resolve ctxt
	 * @param name the name of the property to retrieve
	 * @return an arbitrary object (raw)
	 */
	@ReflectionTarget
	public Object getStyleProperty(ResolveContext ctxt, String name) {
		return ctxt.getStyleContext().getStyle().getProperty(name);
	}

	/**
	 * Retrieves a state dependent property value.
	 * 
	 * <p>The current item of the ctxt is used as property name.</p>
	 * 
	 * @param ctxt the resolve ctxt
	 * @return an arbitrary object (raw)
	 */
	@ReflectionTarget
	public Object getStateProperty(ResolveContext ctxt) {
		return getStateProperty(ctxt, ctxt.getItem());
	}

	/**
	 * Retrieves a state dependent property value.
	 * 
	 * @param ctxt the resolve ctxt
	 * @param name the name of the property to retrieve
	 * @return an arbitrary object (raw)
	 */
	@ReflectionTarget
	public Object getStateProperty(ResolveContext ctxt, String name) {
		return ctxt.getStyleContext().get(name);
	}

	/**
	 * Returns the input map for the supplied resolve ctxt.
	 * This will never consult RTL.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the action type
	 * @return The action map assembled using the context
	 */
	@ReflectionTarget
	public Object getInputMap(ResolveContext ctxt, String type) {
		return buildInputMap(ctxt, type, false);
	}

	/**
	 * Demands to return the input map for the supplied resolve ctxt
	 * and region. This will consult RTL if needed.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the action type
	 * @return The action map assembled using the context
	 */
	@ReflectionTarget
	public Object getInputMapWithRtl(ResolveContext ctxt, String type) {
		return buildInputMap(ctxt, type, true);
	}

	/**
	 * Builds a combined keyboard input/action map. This map consists of the
	 * default values of the given type containing the non-rtl and the rtl
	 * variant.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the type of the map
	 * @param withRtl the flag whether to add the rtl variant
	 * @return The action map assembled using the context
	 */
	protected Object buildInputMap(ResolveContext ctxt, String type, boolean withRtl) {
		Object rootMap = null;

		if(context == null) {
			return null;
		}

		rootMap = new PropertyMap();
		((PropertyMap)rootMap).put(null, context.getInputMap(ctxt, type));

		if(withRtl) {
			((PropertyMap)rootMap).put(RTL_MAP_KEY, context.getInputMap(ctxt, type + RTL_TYPE_SUFFIX));
		}

		return rootMap;
	}

	/**
	 * Demands to return the input binding map for the supplied resolve ctxt and region.
	 * This will never consult RTL.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the action type
	 * @return The action map assembled using the context
	 */
	@ReflectionTarget
	public Object getInputBindings(ResolveContext ctxt, String type) {
		return buildInputBindings(ctxt, type, false);
	}

	/**
	 * Demands to return the input binding map for the supplied resolve ctxt
	 * and region. This will consult RTL if needed.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the action type
	 * @return The action map assembled using the context
	 */
	@ReflectionTarget
	public Object getInputBindingsWithRtl(ResolveContext ctxt, String type) {
		return buildInputBindings(ctxt, type, true);
	}

	/**
	 * Builds a combined keyboard input binding map. This map consists of the
	 * default values of the given type containing the non-rtl and the rtl
	 * variant.
	 *
	 * @param ctxt the resolve ctxt
	 * @param type the type of the map
	 * @param withRtl the flag whether to add the rtl variant
	 * @return The action map assembled using the context
	 */
	protected Object buildInputBindings(ResolveContext ctxt, String type, boolean withRtl) {
		Object rootMap = null;

		if(context == null) {
			return null;
		}

		rootMap = new PropertyMap();
		((PropertyMap)rootMap).put(null, context.getInputBindings(ctxt, type));

		if(withRtl) {
			((PropertyMap)rootMap).put(RTL_MAP_KEY, context.getInputBindings(ctxt, type + RTL_TYPE_SUFFIX));
		}

		return rootMap;
	}

	/**
	 * Creates a border for the style context of the resolve ctxt.
	 *
	 * @param ctxt the resolve ctxt
	 * @return The Border instance
	 */
	@ReflectionTarget
	public Border getBorder(ResolveContext ctxt) {
		return new CezanneBorder(ctxt.getStyleContext().getBorderStyle());
	}

	/**
	 * Retrieves the current associated property of the current region.
	 * 
	 * <p>The current item of the ctxt is used as property name.</p>
	 * 
	 * @param ctxt the resolve ctxt
	 * @return the value of the current region and the current property
	 */
	@ReflectionTarget
	public Object getCezanneProperty(ResolveContext ctxt) {
		return getCezanneProperty(ctxt, ctxt.getItem());
	}

	/**
	 * Retrieves the given associated property of the current region.
	 * 
	 * @param ctxt the resolve ctxt
	 * @param name the name of the property
	 * @return the value of the current region and the given property
	 */
	@ReflectionTarget
	public Object getCezanneProperty(ResolveContext ctxt, String name) {
		CezanneUtil.checkNotNull(NAME_ARGUMENT, (Object)name);

		CezanneRegion region = ctxt.getStyleContext().getRegion();

		try {
			return ((CezanneProperty)region.getProperties().get(name)).get(ctxt.getStyleContext());
		}
		catch(Exception ex) {
			throw new RuntimeException(PROPERTY_ERROR_PREFIX + name + REGION_SEPARATOR + region.getName() + MESSAGE_END, ex);
		}
	}
}
