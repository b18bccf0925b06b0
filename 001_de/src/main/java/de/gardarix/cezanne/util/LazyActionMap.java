package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.AbstractLogger;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;

/**
 * {@link ActionMap} that starts up on-demand.
 *
 */
public class LazyActionMap extends ActionMapUIResource {
    private static final long serialVersionUID = 1L;
    protected static final AbstractLogger log = AbstractLogger.getLogger(LazyActionMap.class);
    private transient Object owner;
    
    
    /**
     * Replaces component's action map with new instance of this class.
     * 
     * @param component Component getting lazy action map instance.
     * @param owner Class declaring the static method that loads the actions into the map.
     * @param key Key in UIManager 
     */
    public static void install(JComponent component, Class<?> owner, String key) {
        ActionMap map = (ActionMap) UIManager.get(key);
        if (map == null) {
            map = new LazyActionMap(owner);
            UIManager.getLookAndFeelDefaults().put(key, map);
        }
        SwingUtilities.replaceUIActionMap(component, map);
    }
    
    /**
     * Creates new instance of lazy action map.
     * 
     * @param owner Class declaring the static method that loads the actions into the map.
     */
    protected LazyActionMap(Class<?> owner) {
        this.owner = owner;
    }
    
    @Override
    public void put(Object key, Action action) {
        initialize();
        super.put(key, action);
    }
    
    @Override
    public Action get(Object key) {
        initialize();
        return super.get(key);
    }
    
    @Override
    public void remove(Object key) {
        initialize();
        super.remove(key);
    }
    
    @Override
    public void clear() {
        initialize();
        super.clear();
    }
    
    @Override
    public Object[] keys() {
        initialize();
        return super.keys();
    }
    
    @Override
    public int size() {
        initialize();
        return super.size();
    }
    
    @Override
    public Object[] allKeys() {
        initialize();
        return super.allKeys();
    }
    
    @Override
    public void setParent(ActionMap map) {
        initialize();
        super.setParent(map);
    }
    
    protected void initialize() {
        if (owner != null) {
            Object owner = this.owner;
            // Cleared first, as the loading method may call back into this map.
            this.owner = null;
            Class<?> c = (Class<?>) owner;
            Method loadMethod = null;
            try {
                loadMethod = c.getDeclaredMethod(strings[1], LazyActionMap.class);
            } catch (Exception e) {
                log.warn(this, strings[0], e);
                return;
            }
            try {
                loadMethod.invoke(c, this);
            } catch (Exception e) {
                log.warn(this, strings[2], e);
            }
        }
    }
    
    private static final String[] strings = { "", "", "" };
}
