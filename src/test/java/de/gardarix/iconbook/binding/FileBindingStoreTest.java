/*
 * Writes the export folder setting through DefaultIconBookSettings over a FileBindingStore kept in
 * a temporary folder. It then opens a second store on the same file, again after creating a new
 * BindingManager with it, and expects the same value back.
 */
package de.gardarix.iconbook.binding;

import static org.junit.Assert.assertEquals;

import de.gardarix.iconbook.app.settings.DefaultIconBookSettings;
import de.gardarix.iconbook.app.settings.IconBookSettings;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A setting written through the application's store is read back after a restart. */
public class FileBindingStoreTest {

    /**
     * JUnit gives each test a fresh empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingSurvivesRestart() throws Exception {
        File file = new File(folder.getRoot(), "data/settings.ser");
        FileBindingStore store = new FileBindingStore(file);
        new BindingManager(store);
        new DefaultIconBookSettings(store).set(IconBookSettings.EXPORT_FOLDER, "/tmp/icons");

        FileBindingStore restarted = new FileBindingStore(file);
        new BindingManager(restarted);
        assertEquals("/tmp/icons", new DefaultIconBookSettings(restarted).get(IconBookSettings.EXPORT_FOLDER));
    }
}
