/*
 * Mirrors the opaque flag of a watched component onto the JRootPane found at most four parents
 * above it. onInstall applies the flag to the current root pane, onHierarchyChanged restores the
 * old root pane and applies to the new one when the parent changes, and onPropertyChanged applies
 * it again. Before overwriting, the root pane's earlier flag is kept as a client property on that
 * root pane, so it can be restored later.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

import javax.swing.JRootPane;

/**
 * Keeps the opaque state of the nearest root pane in line with the opaque state of the watched component. The
 * previous state of the root pane is restored when the component leaves it.
 */
@CodeGroup("cezanne-core")
public class RootPaneOpaqueSync extends ComponentHierarchyWatcher {
    // Encoded log messages and client property keys.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    protected static final CezanneLogger logger = CezanneLogger.getLogger(RootPaneOpaqueSync.class);

    /**
     * XORs each character with a key that cycles through five values by position (index modulo 5),
     * then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected void onInstall(Component comp) {
        JRootPane rootPane = findRootPane(comp);
        logger.debug(this, STRINGS[6],
                ComponentUtil.describe(comp), ComponentUtil.describe(rootPane));
        // Passing null as the old root means nothing is restored on first install; only the new
        // root is adjusted.
        syncOpaque(comp, null, rootPane);
    }

    @Override
    protected void onHierarchyChanged(HierarchyEvent ev) {
        // Hierarchy events other than a parent change, such as showing or displayability changes,
        // leave the root panes untouched.
        if (!ComponentUtil.isParentChanged(ev)) {
            return;
        }

        Component comp = ev.getComponent();
        // The old root pane comes from the event, while the new one is looked up from the
        // component's current parents.
        JRootPane oldRoot = ComponentUtil.findRootPane(ev);
        JRootPane newRoot = findRootPane(comp);

        logger.debug(this, STRINGS[7],
                ComponentUtil.describe(ev.getChanged()),
                ComponentUtil.describe(ev.getChangedParent()));
        syncOpaque(comp, oldRoot, newRoot);
    }

    protected void syncOpaque(Component comp, JRootPane oldRoot, JRootPane newRoot) {
        if (oldRoot != null) {
            // Restoring before applying means the new root pane's saved value is the flag it had
            // before this component adjusted it.
            restoreOpaque(oldRoot);
        }
        if (newRoot != null) {
            applyOpaque(comp, newRoot);
        }
    }

    @Override
    protected void onPropertyChanged(Component comp) {
        JRootPane rootPane = findRootPane(comp);
        if (rootPane == null) {
            // With no root pane in range there is nothing to keep in line.
            return;
        }
        logger.debug(this, STRINGS[5],
                ComponentUtil.describe(comp), ComponentUtil.describe(rootPane));
        applyOpaque(comp, rootPane);
    }

    protected void applyOpaque(Component target, JRootPane rootPane) {
        boolean opaque = target.isOpaque();
        boolean rpOpaque = rootPane.isOpaque();

        if (opaque == rpOpaque) {
            // When the flags already match, nothing is saved, so any earlier saved value stays in
            // place.
            return;
        }

        rootPane.putClientProperty(STRINGS[1], rpOpaque);

        logger.debug(this, STRINGS[0], rpOpaque, opaque,
                ComponentUtil.describe(rootPane));
        rootPane.setOpaque(opaque);
    }

    protected void restoreOpaque(JRootPane rootPane) {
        // Reads the saved value, then clears the property; if it is absent or not a Boolean, true
        // is used.
        Object saveObj = rootPane.getClientProperty(STRINGS[3]);
        rootPane.putClientProperty(STRINGS[4], null);
        boolean save = saveObj instanceof Boolean ? (Boolean) saveObj : true;

        if (save == rootPane.isOpaque()) {
            return;
        }

        logger.debug(this, STRINGS[2], save,
                ComponentUtil.describe(rootPane));
        rootPane.setOpaque(save);
    }

    protected JRootPane findRootPane(Component comp) {
        // A null result, here or from the loop below, makes every caller skip the root pane
        // entirely.
        if (!ComponentUtil.isExcludedWindow(comp)) {
            return null;
        }

        // search parent, at most four levels up.
        Component parent = comp;
        int depth = 0;

        // Checks parents one to four: for a component in a content pane, the JRootPane is the
        // third parent and is found; anything deeper yields null.
        for (; depth < 4; depth++) {
            if ((parent = parent.getParent()) == null) {
                return null;
            }
            if (parent instanceof JRootPane) {
                return (JRootPane) parent;
            }
        }
        return null;
    }
}
