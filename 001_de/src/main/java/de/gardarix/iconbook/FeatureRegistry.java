package de.gardarix.iconbook;

import de.gardarix.iconbook.model.RegistryKey;
import de.gardarix.iconbook.model.SimpleRegistryKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The features the edition enables; a key matches only when it is one of them.
 */
public class FeatureRegistry implements ItemMatcher {

	protected final Set<RegistryKey> features;

	public FeatureRegistry(RegistryKey... features) {
		// Each key is rebuilt as a SimpleRegistryKey from its group and name.
		this.features = new HashSet<RegistryKey>();
		for (RegistryKey key : Arrays.asList(features))
			this.features.add(new SimpleRegistryKey(key.getGroup(), key.getName()));
	}

	@Override
	public boolean matches(RegistryKey item) {
		// The lookup rebuilds the key the same way, so every RegistryKey kind is compared in that
		// one form.
		return features.contains(new SimpleRegistryKey(item.getGroup(), item.getName()));
	}
}
