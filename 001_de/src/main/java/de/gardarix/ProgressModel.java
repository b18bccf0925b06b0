/*
 * Bindable holder for progress state: a maximum step count, a current step count and a detail
 * value of type T. Each setter stores the new value first and then fires a property change with
 * the old and new values through the binding model, so listeners see the updated getter. Both
 * counts start at -1 and the detail starts at null.
 */
package de.gardarix;

import de.gardarix.util.integrated.UiMarker;

public class ProgressModel<T> extends AbstractBindableModel {
    private static final long serialVersionUID = 1L;

    public ProgressModel() {
        super();
    }

    /**
     * Holds -1 until a maximum is set.
     */
    protected int maximumStepCount = -1;

    @UiMarker
    public int getMaximumStepCount() {
        return maximumStepCount;
    }

    @UiMarker
    public void setMaximumStepCount(int maximumStepCount) {
        int oldValue = this.maximumStepCount;
        this.maximumStepCount = maximumStepCount;

        getBindingModel().firePropertyChange(propertyNames[0], oldValue, this.maximumStepCount);
    }

    protected int currentStepCount = -1;

    @UiMarker
    public int getCurrentStepCount() {
        return currentStepCount;
    }

    @UiMarker
    public void setCurrentStepCount(int currentStepCount) {
        int oldValue = this.currentStepCount;
        this.currentStepCount = currentStepCount;

        // The ints are boxed for the event, e.g. a change from -1 to 3 is sent as Integer values
        // -1 and 3.
        getBindingModel().firePropertyChange(propertyNames[2], oldValue, this.currentStepCount);
    }

    protected T progressDetail = null;

    @UiMarker
    public T getProgressDetail() {
        return progressDetail;
    }

    @UiMarker
    public void setProgressDetail(T progressDetail) {
        T oldValue = this.progressDetail;
        this.progressDetail = progressDetail;

        getBindingModel().firePropertyChange(propertyNames[1], oldValue, this.progressDetail);
    }

    /**
     * Property names fired by the setters: index 0 for the maximum, 1 for the detail and 2 for the
     * current count.
     */
    private static final String[] propertyNames;
    static {
        // decode the obfuscated constants
        String[] strings = new String[3];
        String[] encoded = {"", "", ""};
        for(int stringIndex = 0; stringIndex < strings.length; stringIndex++) {
            char[] chars = encoded[stringIndex].toCharArray();
            for(int index = 0; index < chars.length; index++) {
                int key;
                switch(index % 5) {
                    case 0: key = 38; break;
                    case 1: key = 24; break;
                    case 2: key = 103; break;
                    case 3: key = 32; break;
                    default: key = 52; break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[stringIndex] = new java.lang.String(chars).intern();
        }
        propertyNames = strings;
    }
}
