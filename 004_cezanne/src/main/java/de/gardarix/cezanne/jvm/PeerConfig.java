package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import sun.swing.FilePane;

/**
 * What a {@link FileChooserPanel} needs from the file chooser UI it belongs to:
 * the chooser, its directory model and its actions.
 */
@CodeGroup("cezanne-core")
public interface PeerConfig extends FilePane.FileChooserUIAccessor {
}
