package de.gardarix.iconbook;

import de.gardarix.Request;
import de.gardarix.iconbook.model.CompositeIcon;
import de.gardarix.iconbook.model.Icon2;

import java.util.Collection;
import java.util.Map;

import javax.swing.ListModel;

import unnamed.Acceptor;
import unnamed.Task;

/**
 * Resolving icon sets.
 */
public interface IconFinder extends Acceptor {

	/**
	 * Find icons for a request with a string key.
	 * @param request the request
	 * @return the icons found
	 */
	Collection<Icon2> findIcons(
			Request<IconSetContext<Icon2>, Collection<Icon2>, String> request);

	/**
	 * Find composite icons for a request with a string key.
	 * @param request the request
	 * @return the composite icons found
	 */
	Collection<CompositeIcon> findCompositeIcons(
			Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, String> request);

	/**
	 * Find composite icons among the given icons.
	 * @param request the request
	 * @param icons the icons to search
	 * @return the composite icons found
	 */
	<T extends Icon2> Collection<CompositeIcon> findEntriesIn(
		Request<IconSetContext<T>, Collection<T>, String> request, Collection<Icon2> icons);

	/**
	 * Find icons for a request keyed by an icon.
	 * @param request the request
	 * @return the icons found
	 */
	Collection<Icon2> findIconsFor(
			Request<IconSetContext<Icon2>, Collection<Icon2>, Icon2> request);

	/**
	 * Find composite icons for a request keyed by a composite icon.
	 * @param request the request
	 * @return the composite icons found
	 */
	Collection<CompositeIcon> findCompositeIconsFor(
			Request<IconSetContext<CompositeIcon>, Collection<CompositeIcon>, CompositeIcon> request);


	/**
	 * Identified entry for a string.
	 * @param name the name
	 * @param collection the list model
	 * @param untypedIds the icons by id
	 * @return the resolved icon
	 */
	Icon2 resolveItem(String name, ListModel collection,
		Map<String, Icon2> untypedIds);

	/**
	 * @return the associated task
	 */
	Task getContainer();
}
