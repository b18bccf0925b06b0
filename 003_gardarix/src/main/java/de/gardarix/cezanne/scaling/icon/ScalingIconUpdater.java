package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.BeanProperty;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * The updater is responsible for wrapping icons of
 * component properties into scaling icons, using bean
 * property access.<br/>
 * It listens to the registered properties and wraps
 * newly set icons as well.
 * 
 * ATTENTION: Type substitution is fairly hard coded to
 * some constant, non generic workable types! 
 */
@CodeGroup("cezanne-core")
public class ScalingIconUpdater
	implements PropertyChangeListener
{
	// ================================ LOGGING ================================
	
	protected static final CezanneLogger logger = CezanneLogger.getLogger(ScalingIconUpdater.class);
	
	
	// ================================ ATTRIBUTES ================================
	
	/* The LookAndFeel to install */
	protected CezanneLookAndFeel lookAndFeel;
	
	/* The image factory to use */
	protected ScalingImageFactory imageFactory;
	
	/* The component that is currently updated */
	protected JComponent updatingComponent;
	
	/* set once uninstalled, stops any further updating */
	protected boolean updating;
	
	
	// ================================ METHODS ================================
	
	public void install(CezanneLookAndFeel laf)
	{
		this.lookAndFeel = laf;
		
		imageFactory = new ScalingImageFactory(this.lookAndFeel);
	}
	
	public void uninstall(CezanneLookAndFeel laf)
	{
		updating = true;
		
		if (imageFactory != null)
		{
			imageFactory.reset();
			imageFactory = null;
		}
	}
	
	public void addListeners(JComponent component, String... propertyNames)
	{
		if (this.lookAndFeel == null  ||  this.updating)
			return;
		if (component == null  ||  propertyNames == null  ||  propertyNames.length == 0)
			return;
		
		if (lookAndFeel.getConfig().getIconScaling().isValue())
		{
			for (String name : propertyNames)
			{
				component.addPropertyChangeListener(name, this);
				updateIcon(component, name);
			}
		}
	}
	
	public void removeListeners(JComponent component, String... propertyNames)
	{
		if (this.lookAndFeel == null)
			return;
		if (component == null  ||  propertyNames == null  ||  propertyNames.length == 0)
			return;
		
		if (lookAndFeel.getConfig().getIconScaling().isValue())
		{
			for (String name : propertyNames)
			{
				component.removePropertyChangeListener(name, this);
				restoreIcon(component, name);
			}
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (updating)
			return;
		
		// don't accept changes that we initiated by us
		Object source = evt.getSource();
	
		if (this.updatingComponent == source)
			return;
		
		if (source instanceof JComponent)
		{
			JComponent component = (JComponent)source;
			String propertyName = evt.getPropertyName();
			
			updateIcon(component, propertyName);
		}
	}
	
	protected void updateIcon(JComponent component, String propertyName)
	{
		Icon currentIcon = getIcon(component, propertyName);
		
		if (currentIcon==null  ||  currentIcon instanceof ScalingIcon)
			return;
		
		DelegatingScalingIcon newIcon = wrapIcon(component, currentIcon);
		if (newIcon != currentIcon)
			setIcon(component, propertyName, newIcon);
	}
	
	protected void restoreIcon(JComponent component, String propertyName)
	{
		Icon currentIcon = getIcon(component, propertyName);
		
		if (currentIcon instanceof DelegatingScalingIcon)
		{
			Icon delegate = ((DelegatingScalingIcon)currentIcon).getDelegate();
			if (delegate != null)
				setIcon(component, propertyName, delegate);
		}
	}
	
	protected DelegatingScalingIcon wrapIcon(JComponent component, Icon icon)
	{
		if (icon == null)
			return null;
		
		ImageIcon imgIcon
					= (icon instanceof ImageIcon  ?  (ImageIcon)icon  :  null);
		boolean isRes
					=  (icon instanceof UIResource);
		
		if (imgIcon != null)
		{
			return isRes
						?	new WrappingScalingImageIcon.UIResourceWrappingImageIcon(imageFactory, component, imgIcon)
						:	new WrappingScalingImageIcon(imageFactory, component, imgIcon);
		}
		else
		{
			return isRes
						?	new WrappingScalingIcon.UIResourceWrappingIcon(component, icon)
						:	new WrappingScalingIcon(component, icon);
		}
	}
	
	/**
	 * Log messages for failed icon property access,
	 * stored encoded and decoded at class load.
	 */
	private final static String[]
		messages = new String[] { decode(""), decode("") };
	
	/* XOR-decodes an encoded string constant */
	private static String decode(String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 46;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 92;
					break;
				default:
					mask = 92;
					break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
		

	/**
	 * Uses a bean property object to determine
	 * the current value of a pre-registered
	 * icon property
	 * 
	 * @param component the component to change the icon on
	 * @param propertyName the property name of the icon property
	 * @return the current icon or null
	 */
	protected Icon getIcon(JComponent component, String propertyName)
	{
		if (component == null)
			return null;
		
		try
		{
			BeanProperty info = BeanProperty.forBean(
													component,
													propertyName);
			if (info == null)
				return null;
			
			return (Icon)info.getValue(component);
		}
		catch (Throwable t)
		{
			if (logger.isDebugEnabled(this))
				logger.debug(this, messages[1], propertyName, component.getClass().getName(), t);
			
			// no more panick -- keep work going
			return null;
		}
	}
	
	/**
	 * Uses a bean property object to set a new scaling
	 * value on a pre-registered icon property of a component.
	 * 
	 * @param component the component to change the icon on
	 * @param propertyName the property name of the icon property
	 * @param icon the new icon to be set
	 */
	protected void setIcon(JComponent component, String propertyName, Icon icon)
	{
		if (component == null)
			return;
		
		updatingComponent = component;
		try
		{
			BeanProperty info = BeanProperty.forBean(
													component,
													propertyName);
			if (info == null)
				return;
	
			info.setValue(component, icon);
		}
		catch (Throwable t)
		{
			if (logger.isDebugEnabled(this))
				logger.debug(this, messages[0], propertyName, component.getClass().getName(), t);
			
			// no more panick -- keep work going
		}
		updatingComponent = null;
	}
}
