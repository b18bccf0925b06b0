/*
 * Swaps a container's layout manager for a scaling wrapper when the look and feel's layout-scaling
 * setting is on, and swaps the original back on request. scaleContainer asks wrapLayout for a
 * wrapper. wrapLayout checks eight standard AWT and Swing layout types first, then three
 * service-located factories, then a set of pass-through class names. setLayoutSafely installs the
 * result and falls back to writing a Container field directly when setLayout throws.
 * unscaleContainer reverses this through LayoutManagerProvider.getLayout. setLookAndFeel must be
 * called first, because scaling does nothing while lookAndFeel is null.
 */
package de.gardarix.cezanne.scaling.layout;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.OverlayLayout;
import javax.swing.SpringLayout;

/**
 * Scales {@link Container}s by wrapping their {@link LayoutManager}s into {@link ScalingLayout}s.
 */
@CodeGroup("cezanne-core")
public class LayoutScaler {
	protected static final CezanneLogger logger = CezanneLogger.getLogger(LayoutScaler.class);
	
	/**
	 * Reflective access to a LayoutManager-typed field of Container, used by setLayoutSafely only
	 * when the public setter throws.
	 */
	protected static final SafeField<LayoutManager> layoutFallback;
	
	protected CezanneLookAndFeel lookAndFeel;
	
	/**
	 * The three factories are filled lazily by wrapLayout from CezanneServiceLocator; a factory
	 * still null after lookup is looked up again on the next call.
	 */
	protected MigScalingLayoutFactory primaryProvider;
	
	protected ScalingLayoutFactoryBase secondaryProvider;
	
	protected ScalingLayoutProvider tertiaryProvider;
	
	/**
	 * Exact class names of layouts installed unchanged; built on first use by isPassThrough.
	 */
	protected Set<String> passThroughLayouts;
	
	private static final String[] strings;
	
	static {
		// Each entry is decoded once at class load, and the indexes used below are fixed positions
		// in this table, so reordering entries changes which message or class name each use gets.
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
		// Must follow the assignment of strings, since the field name is read from that table.
		layoutFallback = new SafeField<LayoutManager>(Container.class, strings[8]);
	}
	
	// Restores a stored string by XOR-ing each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 116;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	public void setLookAndFeel(CezanneLookAndFeel lnf) {
		lookAndFeel = lnf;
	}
	
	public void clearLookAndFeel(CezanneLookAndFeel oldLnF) {
		lookAndFeel = null;
	}
	
	/**
	 * Does nothing without a look and feel, a container or a layout, or when layout scaling is
	 * switched off in the config.
	 */
	public void scaleContainer(Container container) {
		if ((lookAndFeel == null) || (container == null)) return;
		if (!lookAndFeel.getConfig().getLayoutScaling().isValue()) {
			return;
		}
		LayoutManager originalLayout = container.getLayout();
		// Skipping layouts that are already ScalingLayouts keeps a second call from wrapping a
		// wrapper.
		if (originalLayout != null  &&  !(originalLayout instanceof ScalingLayout)) {
			LayoutManager scalingLayout = wrapLayout(container, originalLayout);
			// A pass-through layout comes back as the same object, so setLayout is skipped; null
			// means no wrapper was found and the container keeps its layout.
			if (scalingLayout != null  &&  scalingLayout != originalLayout) {
				setLayoutSafely(container, scalingLayout);
			}
		}
	}
	
	/**
	 * Passes the context's component to unscaleContainer, which puts back the layout held by a
	 * LayoutManagerProvider wrapper.
	 */
	public void scaleContext(CezanneContext<?> context) {
		if (context == null) return;
		Container component = context.getComponent();
		unscaleContainer(component);
	}
	
	public void unscaleContainer(Container container) {
		if (container == null) return;
		LayoutManager currentLayout = container.getLayout();
		// Only wrappers implementing LayoutManagerProvider can give back the original; a wrapper
		// whose getLayout returns null, such as a ScalingBoxLayout built without wrapping, is left
		// in place.
		if (currentLayout instanceof LayoutManagerProvider) {
			LayoutManager originalLayout = ((LayoutManagerProvider)currentLayout).getLayout();
			if (originalLayout != null) {
				setLayoutSafely(container, originalLayout);
			}
		}
	}
	
	protected void setLayoutSafely(Container container, LayoutManager layout) {
		try {  // Set the layout via public API ...
			container.setLayout(layout);
		} catch (Throwable t) {  // ... in case of an error, set it manually
			// The manual path bypasses the setter's own invalidation, so invalidate is called to
			// make the next validation lay out with the new manager.
			layoutFallback.set(container, layout);
			container.invalidate();
		}
	}
	
	protected LayoutManager wrapLayout(Container container, LayoutManager origLayout) {
		final LayoutManager result;
		if (origLayout == null) return null;
		if (primaryProvider == null) {
			primaryProvider = CezanneServiceLocator.findService(MigScalingLayoutFactory.class);
		}
		if (secondaryProvider == null) {
			secondaryProvider = CezanneServiceLocator.findService(ScalingLayoutFactoryBase.class);
		}
		if (tertiaryProvider == null) {
			tertiaryProvider = CezanneServiceLocator.findService(ScalingLayoutProvider.class);
		}
		// Order matters: instanceof also matches subclasses, so a FlowLayout subclass gets a
		// ScalingFlowLayout before any factory is asked; factories see only the remaining types,
		// primary first.
		if (origLayout instanceof FlowLayout) {
			result = new ScalingFlowLayout((FlowLayout)origLayout, container);
		} else if (origLayout instanceof GridLayout) {
			result = new ScalingGridLayout((GridLayout)origLayout, container);
		} else if (origLayout instanceof BorderLayout) {
			result = new ScalingBorderLayout((BorderLayout)origLayout, container);
		} else if (origLayout instanceof BoxLayout) {
			result = new ScalingBoxLayout((BoxLayout)origLayout, container);
		} else if (origLayout instanceof GridBagLayout) {
			result = new ScalingGridBagLayout((GridBagLayout)origLayout, container);
		} else if (origLayout instanceof GroupLayout) {
			result = new ScalingGroupLayout((GroupLayout)origLayout, container);
		} else if (origLayout instanceof OverlayLayout) {
			result = new ScalingOverlayLayout((OverlayLayout)origLayout, container);
		} else if (origLayout instanceof SpringLayout) {
			result = new ScalingSpringLayout((SpringLayout)origLayout, container);
		} else if ((primaryProvider != null) && primaryProvider.supports(origLayout)) {
			result = primaryProvider.createLayout(origLayout, container);
		} else if ((secondaryProvider != null) && secondaryProvider.supports(origLayout)) {
			result = secondaryProvider.createLayout(origLayout, container);
		} else if ((tertiaryProvider != null) && tertiaryProvider.supports(origLayout)) {
			result = tertiaryProvider.createLayout(origLayout, container);
		} else if (isPassThrough(origLayout)) {
			result = origLayout;
		} else {
			logger.info(this, strings[7] + origLayout.getClass().getName()
					+ strings[6] + container.getClass().getName());
			result = null;
		}
		return result;

	}
	
	protected boolean isPassThrough(LayoutManager origLayout) {
		if (passThroughLayouts == null) {
			passThroughLayouts = new HashSet<String>();

			// Layouts that can be used as they are, without a scaling wrapper
			passThroughLayouts.add(strings[0]);
			passThroughLayouts.add(strings[5]);
			passThroughLayouts.add(strings[4]);
			passThroughLayouts.add(strings[1]);
			passThroughLayouts.add(strings[3]);
			passThroughLayouts.add(strings[2]);
		}
		// Matches the exact runtime class name, so a subclass of a listed layout is not passed
		// through.
		return passThroughLayouts.contains(origLayout.getClass().getName());
	}

}
