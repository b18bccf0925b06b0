/*
 * Holds keyboard bindings as keystroke strings mapped to action names, and turns them into a Swing
 * InputMap only when UIDefaults asks for the value. Bindings come in through the list constructor
 * or putAll, are copied independently by clone, and are converted in createValue.
 */
package de.gardarix.cezanne.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.plaf.InputMapUIResource;

public class LazyInputMap implements UIDefaults.LazyValue, Serializable, Copyable<LazyInputMap> {
    
    public LazyInputMap() {
    }
    
    public LazyInputMap(List<Binding> list) {
        this();
        
        putAll(list);
    }
    
    //-------------------------------------------------------------------------------------------------
    // class val

    private static final long serialVersionUID = 1L;

    public static final LazyInputMap DEFAULT = new LazyInputMap();

    //-------------------------------------------------------------------------------------------------
    // pval

    protected Map<String,String> bindings = new HashMap<String, String>();

    //-------------------------------------------------------------------------------------------------
    // pmeth

    public void putAll(List<Binding> list) {
        // A null list leaves the map untouched.
        if (list == null) {
            return;
        }
        
        // Keys are the raw strings, so a later binding with the same keystroke text overwrites the
        // earlier action.
        for (Binding b : list) {
            this.bindings.put(b.getKeyStroke(), b.getAction());
        }
    }
    
    //-------------------------------------------------------------------------------------------------

    @Override
    public LazyInputMap clone() {
        try {
            LazyInputMap clone = (LazyInputMap) super.clone();
            // super.clone copies only the field reference, so the map itself is copied to keep the
            // clone's bindings independent of this instance.
            clone.bindings = new HashMap<String,String>(this.bindings);
            
            return clone;
        } catch (CloneNotSupportedException ex) {
            throw new CloneFailure(this, ex);
        }
    }

    //-------------------------------------------------------------------------------------------------
    // LazyValue

    public Object createValue(UIDefaults defaults) {
        // A fresh InputMapUIResource is built on every call, with each keystroke string parsed by
        // KeyStroke.getKeyStroke; the UIResource type marks the map as installed by the look and
        // feel.
        InputMap inputMap = new InputMapUIResource();
        for (Map.Entry<String,String> e : bindings.entrySet()) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKey());
            inputMap.put(keyStroke, e.getValue());
        }
        
        return inputMap;
    }
    

}
