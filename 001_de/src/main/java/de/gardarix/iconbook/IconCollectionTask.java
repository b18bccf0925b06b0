/*
 * A QueryTask whose background step passes the request to the service's findIcons and returns the
 * icons it finds.
 */
package de.gardarix.iconbook;

import java.util.Collection;

import de.gardarix.Request;
import de.gardarix.iconbook.model.Icon2;

public class IconCollectionTask
    extends
    QueryTask<Icon2> {
  private static final long serialVersionUID = 1L;

  public IconCollectionTask(final IconBookApp app) {
    super(app);
  }

  @Override
  protected Collection<Icon2> doInBackground(
      final Request<IconSetContext<Icon2>, Collection<Icon2>, String> task)
      throws Throwable {
    return service.findIcons(task);
  }
}
