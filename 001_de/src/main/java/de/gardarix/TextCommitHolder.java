/*
 * commitText copies the context's search text into the source's filter text. The cached
 * presentation model is an ActionDelegate wrapping this object.
 */
package de.gardarix;

public class TextCommitHolder extends ModelBase {

    public TextCommitHolder( ModelContext context) {
        super( context);
    }

    private static final long serialVersionUID = 1l;

    protected PresentationModel createCached() {
        return new ActionDelegate( this);
    }

    /**
     * Copies the entered text to the source's filter text.
     */
    public void commitText() {
        ModelContext c = context;
        String inputText = (String) c.getSearchText().getValue();
        c.getSource().setFilterText( inputText);
    }


}
