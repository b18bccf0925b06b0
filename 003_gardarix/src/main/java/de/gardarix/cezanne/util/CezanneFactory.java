package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the helper objects of the look and feel. A creator registered for a type makes its instances; other types
 * are instantiated with a public constructor taking the owner, or else with the no-argument constructor. Hosts can so
 * replace a helper by registering a creator of a subclass.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CezanneFactory {

	/**
	 * Creates objects of one type.
	 *
	 * @param <T> the type
	 */
	public interface CezanneCreator<T> {

		/**
		 * @param template the object the new one is created for
		 * @param type the type to create
		 * @return the new object
		 */
		T create(Object template, Class<T> type);
	}

	protected final Map<Class<?>, CezanneCreator<?>> creators = new ConcurrentHashMap<Class<?>, CezanneCreator<?>>();

	public <T> void register(Class<T> type, CezanneCreator<T> creator) {
		if (creator == null) {
			creators.remove(type);
		} else {
			creators.put(type, creator);
		}
	}

	/**
	 * Creates an object of the given type for the given owner.
	 *
	 * @throws IllegalArgumentException if the type cannot be instantiated
	 */
	@SuppressWarnings("unchecked")
	public <T> T create(Object owner, Class<T> type) {
		CezanneCreator<T> creator = (CezanneCreator<T>) creators.get(type);
		if (creator != null) {
			return creator.create(owner, type);
		}
		try {
			if (owner != null) {
				for (Constructor<?> constructor : type.getConstructors()) {
					Class<?>[] parameters = constructor.getParameterTypes();
					if (parameters.length == 1 && parameters[0].isInstance(owner)) {
						return (T) constructor.newInstance(owner);
					}
				}
			}
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

}
