package de.gardarix.iconbook;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The id of this installation: made once and kept in a file of the data
 * folder, so that it stays the same across restarts.
 */
public class InstallationId implements Labeled {

	protected final File file;
	protected String id;

	public InstallationId(File file) {
		this.file = file;
	}

	@Override
	public synchronized String label() {
		if (id == null) {
			try {
				if (file.isFile()) {
					// Trimming drops a line break that an editor may have added.
					id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
				} else {
					id = UUID.randomUUID().toString();
					// The parent folder is created first so the write can succeed.
					file.getParentFile().mkdirs();
					Files.write(file.toPath(), id.getBytes(StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				// Read or write failures become unchecked; id stays null, so the next call tries
				// again.
				throw new IllegalStateException(e);
			}
		}
		return id;
	}
}
