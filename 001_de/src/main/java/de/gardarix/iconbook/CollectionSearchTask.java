/*
 * Runs an icon search in the background on the shared IconBookApp. extractParameter builds an
 * IconSetContext from the selected category, the selected locale and a copy of the locale source.
 * doInBackground passes the request to the controller's findIconsFor. done replaces each found
 * icon with all icons of its container and starts a navigation task with them.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.Request;
import de.gardarix.iconbook.model.Icon2;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * A background task that runs a search
 * 
 */
public class CollectionSearchTask extends
    AbstractTask<IconSetContext<Icon2>, Collection<Icon2>, Icon2> {

  private static final long serialVersionUID = 1L;

  protected IconBookApp context;

  public CollectionSearchTask(IconBookApp context) {
    this.context = context;
  }

  @Override
  protected IconSetContext<Icon2> extractParameter(ActionEvent evt) {
    Collection source = context.getLocaleSource();
    if (source.isEmpty()) {
      // An empty locale source yields the fallback value instead of a search context.
      return (IconSetContext<Icon2>) fallbackValue();
    }
    ArrayList dataList = new ArrayList(source);
    Locale selLoc = context.getSelectedLocale();
    IconSetContext<Icon2> ctx = new IconSetContext<Icon2>(context.getSelectedCategory(), selLoc);
    ctx.setSeries(dataList);
    return ctx;
  }

  @Override
  protected Collection<Icon2> doInBackground(
      Request<IconSetContext<Icon2>, Collection<Icon2>, Icon2> r) throws Throwable {
    return context.getController().findIconsFor(r);
  }

  @Override
  protected void done(Request<IconSetContext<Icon2>, Collection<Icon2>, Icon2> r) {
    boolean flag = Flags.value;
    if (r.getResult() == null) {
      return;
    }
    Collection newSource = new ArrayList();
    // Each hit adds its whole container, so two hits in one container add that container's icons
    // twice; with Flags.value set, only the first hit counts.
    for (Icon2 it : r.getResult()) {
      newSource.addAll(it.getContainer().getIcons());
      if (flag)
        break;
    }
    // Category and locale are read again here rather than taken from the request, so a selection
    // changed during the search is the one used.
    Locale selectedLocale = context.getSelectedLocale();
    IconSetContext<Icon2> ctx = new IconSetContext<Icon2>(context.getSelectedCategory(),
        selectedLocale, newSource);
    context.getNavigation().startTask(ctx);
  }

}
