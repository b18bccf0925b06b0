/*
 * A QueryTask whose background step asks the inherited service for the composite icons matching
 * the request and returns them as the task's result.
 */
package de.gardarix.iconbook;

import java.util.Collection;

import de.gardarix.Request;
import de.gardarix.iconbook.model.CompositeIcon;

public class IconListTask extends QueryTask<CompositeIcon> {

    private static final long serialVersionUID = 1L;

    public IconListTask(IconBookApp application) {
        super(application);
    }

    @Override
    protected Collection<CompositeIcon> doInBackground(
            Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, String> request)
            throws Throwable {
        // Any exception from the service propagates, since doInBackground declares Throwable.
        return service.findCompositeIcons(request);
    }

}
