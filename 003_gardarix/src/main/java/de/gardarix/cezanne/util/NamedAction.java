package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * An action that is identified by its name.
 * 
 */
@CodeGroup("cezanne-core")
public abstract class NamedAction implements Action
{
    /**
     * The name of the action.
     */
    private String name;

    /**
     * The key for which the name of the action is returned.
     */
    private static final String valueKey;

    static
    {
        // decodes the value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        valueKey = new String(chars).intern();
    }
    
    /**
     * Creates a new named action.
     * 
     * @param name the name of the action
     */
    public NamedAction(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name of this action.
     * 
     * @return the name of the action
     */
    public final String getName() 
    {
        return name;
    }

    /**
     * Returns the value for a given key.  The name of the action is returned
     * for the supported key and <code>null</code> is returned for all other keys.
     * 
     * @param key the key to retrieve the associated value for.
     * @return the value for the given key or <code>null</code>
     */
    @Override
    public Object getValue(String key) 
    {
        if (CezanneStrings.equals(key, valueKey))
        {
            return name;
        }
        
        return null;
    }

    @Override
    public void putValue(String key, Object newValue) 
    {
    }

    @Override
    public void setEnabled(boolean b) 
    {
    }

    @Override
    public final boolean isEnabled() 
    {
        return isEnabledFor(null);
    }
    
    /**
     * Returns if this action is enabled for a specific source.
     * 
     * @param source the source to check the action for
     * @return <code>true</code>, if this action is enabled, <code>false</code>
     * else
     */
    public boolean isEnabledFor(Object source)
    {
        return true;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) 
    {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) 
    {
    }
}
