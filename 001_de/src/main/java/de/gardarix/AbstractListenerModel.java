/*
 * Value model whose base initialization runs through an overridable initBindings step. The
 * constructor calls that step before handing the new instance to the optional acceptor.
 */
package de.gardarix;

import unnamed.Acceptor;

public abstract class AbstractListenerModel extends BeanValueModel  implements ValueView{

    protected Acceptor acceptor;

    public AbstractListenerModel(Acceptor o) {
        this(null, o);
    }

    public AbstractListenerModel(Object value, Acceptor o) {
        super(value);
        int depth = BeanValueModel.depth;
        acceptor = o;
        // Bindings are set up before acceptor.accepts, so the acceptor gets an initialized model;
        // a null acceptor is skipped.
        initBindings();
        if(acceptor != null)
            acceptor.accepts(this);
        if(depth != 0)
            DebugConfig.enabled++;
    }

    /**
     * Left empty; the base initialize is reached through initBindings instead.
     */
    @Override
    protected void initialize() {
    }

    protected void initBindings() {
        super.initialize();
    }

}
