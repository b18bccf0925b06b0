package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads string values from the Windows registry with the <code>reg</code> command.
 */
@CodeGroup("cezanne-win32")
class RegistryReader {

	/** HKEY_CURRENT_USER. */
	static final int HKEY_CURRENT_USER = 0x80000001;
	/** HKEY_LOCAL_MACHINE. */
	static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Reads a value.
	 *
	 * @param hive the predefined key, {@link #HKEY_CURRENT_USER} or {@link #HKEY_LOCAL_MACHINE}
	 * @param key the path of the key below the hive
	 * @param valueName the name of the value
	 * @return the value as text or <code>null</code> if it cannot be read
	 */
	String readValue(int hive, String key, String valueName) throws IOException, InterruptedException {
		// Any hive other than HKLM is queried under HKCU.
		String root = hive == HKEY_LOCAL_MACHINE ? "HKLM" : "HKCU";
		Process process = new ProcessBuilder("reg", "query", root + "\\" + key, "/v", valueName)
			.redirectErrorStream(true).start();
		String result = null;
		try (BufferedReader reader = new BufferedReader(
			new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// At most three parts, so a value with spaces stays whole: "Name  REG_SZ  a b"
				// gives "a b".
				String[] parts = line.trim().split("\\s+", 3);
				if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName) && parts[1].startsWith("REG_")) {
					// If several lines match, the last one wins.
					result = parts[2];
				}
			}
		}
		// The exit code is not checked. A failed query finds no line and returns null.
		process.waitFor();
		return result;
	}
}
