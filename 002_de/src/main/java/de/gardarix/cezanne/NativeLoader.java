package de.gardarix.cezanne;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.sun.WindowTransparency;
import de.gardarix.cezanne.util.log.Logger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Manager for Cezanne initializations like loading native platform support libraries and switching decorated look and
 * feel windows.
 * 
 */
@CodeGroup("cezanne-core")
public class NativeLoader
{
	protected static final Logger logger = Logger.getLogger(NativeLoader.class);
	protected static NativeLoader instance;
	protected File tempDir;
	protected WindowTransparency swingHelper = new WindowTransparency();
	protected ConfigStore config;

	protected boolean lookAndFeelEnabled;
	protected boolean savedFrameDecorated, savedDialogDecorated;
	protected String savedLookAndFeelProperty;

	/**
	 * Returns the single instance of this loader, creating it if necessary.
	 * 
	 * @return the instance of this class
	 */
	public static synchronized NativeLoader getInstance()
	{
		if (instance == null)
		{
			instance = new NativeLoader();
			NativeLoader service = CezanneServiceLocator.getService(NativeLoader.class);
			if (service != null)
			{
				instance = service;
			}

			// on startup, clean up all old temp files
			instance.deleteTempFiles();
		}
		return instance;
	}

	/**
	 * Returns true if this platform supports all required platform-specific features.
	 * 
	 * @return always true
	 */
	public boolean isSupported() throws Throwable
	{
		return true;
	}

	/**
	 * Gets the helper class for low-level Swing access.
	 * 
	 * @return the Swing helper
	 */
	public WindowTransparency getSwingHelper() {
		return swingHelper;
	}

	protected void deleteTempFiles()
	{
		File tempDir = getTempDir();
		if (tempDir == null)
		{
			return;
		}

		// clean up all old temp files
		File[] files = tempDir.listFiles();
		if (files == null)
		{
			return;
		}
		for (File file : files)
		{
			if (file.getName().startsWith(strings[3]))
			{
				file.deleteOnExit();
			}
		}
	}

	/**
	 * Creates a temporary file that contains the bytes of the given URL for use with the System.load() methods. The
	 * file will be delete on exit of the Java virtual machine.
	 * 
	 * @param url the URL containing the bytes
	 * @return the new file that can be given to System.load(); or null in case of I/O errors
	 */
	public File copyUrlToTempFile(URL url)
	{
		try
		{
			return copyStreamToTempFile(url.openStream());
		}
		catch (IOException e)
		{
			logger.warn(this, strings[10] + url + strings[11], e);
			return null;
		}
	}

	/**
	 * Reads the bytes of the given stream and stores them to a temporary file that is deleted on exit of the Java
	 * virtual machine.
	 * 
	 * @param in the stream providing the bytes (closed after a successful copy)
	 * @return the new temporary file; or null in case of I/O errors
	 */
	public File copyStreamToTempFile(InputStream in)
	{
		// create temp file to copy the stream to
		File file;
		try
		{
			file = File.createTempFile(strings[3], null);
		}
		catch (IOException e)
		{
			logger.warn(this, strings[6], e);
			return null;
		}
		file.deleteOnExit(); // remove out of our way on exit of the VM

		// copy the stream into the file
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(in);
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buf = new byte[8192];
			int c;
			while ((c = in.read(buf)) > 0)
			{
				out.write(buf, 0, c);
			}
			out.close();
		}
		catch (IOException e)
		{
			logger.warn(this, strings[7], e);
			return null;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{ // ignore
				}
			}
		}
		// close the input stream too
		try
		{
			in.close();
		}
		catch (IOException e)
		{ // ignore
		}

		return file;
	}

	/**
	 * Returns the temp directory that can be used to store files that need to be copied from within a JAR file to a
	 * real file system location.
	 * 
	 * @return the temp directory
	 */
	public File getTempDir()
	{
		if (tempDir == null)
		{
			try
			{
				File file = File.createTempFile(strings[3], null);
				tempDir = file.getParentFile();
				file.delete();
			}
			catch (IOException e)
			{
				logger.warn(this, strings[9], e);
			}
		}
		return tempDir;
	}

	/**
	 * Loads the given native library. Depending on the URL's protocol, the library is either loaded directly from the
	 * URL's location or copied to a temp file that is deleted on exit and loaded from there.
	 * 
	 * @param url URL to the streaming source of the native library
	 * @throws Exception if anything unexpected happens
	 */
	public void loadLibrary(final URL url) throws Exception
	{
		if (url == null)
		{
			throw new IllegalArgumentException(strings[4]);
		}

		// for a matching protocol the URL's location is used directly
		final File libraryFile;
		if (url.getProtocol().equals(strings[5]))
		{
			libraryFile = new File(url.toURI());
		}
		else
		{
			// otherwise copy the bytes to disk, System.load() needs a file path
			libraryFile = AccessController.doPrivileged(new PrivilegedAction<File>()
			{
				public File run()
				{
					return copyUrlToTempFile(url);
				}
			});
		}

		AccessController.doPrivileged(new PrivilegedAction<Object>()
		{
			public Object run()
			{
				System.load(libraryFile.getAbsolutePath());
				return null;
			}
		});
	}

	/**
	 * Enables or disables decorated look and feel windows and dialogs. Enabling saves the previous settings, disabling
	 * restores them.
	 * 
	 * @param decorated true to enable decorated look and feel, false to restore the previous settings
	 */
	public void setLookAndFeelDecorated(boolean decorated)
	{
		if (decorated == this.lookAndFeelEnabled)
		{
			return;
		}

		if (decorated)
		{
			// save basic look and feel environment
			savedFrameDecorated = JFrame.isDefaultLookAndFeelDecorated();
			savedDialogDecorated = JDialog.isDefaultLookAndFeelDecorated();
			savedLookAndFeelProperty = System.getProperty(strings[0]);
			if (savedLookAndFeelProperty == null)
			{
				savedLookAndFeelProperty = strings[1];
			}

			// enable look and feel mode
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
			System.setProperty(strings[0], strings[2]);
		}
		else
		{
			// restore to previous window/dialog handling
			JFrame.setDefaultLookAndFeelDecorated(savedFrameDecorated);
			JDialog.setDefaultLookAndFeelDecorated(savedDialogDecorated);
			System.setProperty(strings[0], savedLookAndFeelProperty);
		}

		lookAndFeelEnabled = decorated;
	}

	@SuppressWarnings("unused")
	public <T extends JComponent> void registerUi(CezanneUI<T> cui)
	{
	}

	@SuppressWarnings("unused")
	public <T extends JComponent> void unregisterUi(CezanneUI<T> cui)
	{
		// currently no action required
	}

	/**
	 * Gets if the Swing and look and feel ui mode is using a custom strategy, false if no custom handling is enabled.
	 * 
	 * @return false
	 */
	public boolean isCustomLookAndFeel()
	{
		return false;
	}

	/**
	 * Gets if this loader is in debug mode.
	 * 
	 * @return false
	 */
	public boolean isDebugMode()
	{
		return false;
	}

	/**
	 * Gets the configuration path that is given to retrieve the config store.
	 * 
	 * @return the configured path, or null if not set
	 */
	public String getConfiguredPath()
	{
		return System.getProperty(strings[8]);
	}

	/**
	 * Returns the local config storage on this computer.
	 * 
	 * @return config store for local storage
	 */
	public ConfigStore getConfig()
	{
		if (config == null)
		{
			config = new ConfigStore(getConfiguredPath());
		}
		return config;

	}

	private static final String[] strings =
	{
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	/**
	 * Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 32;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
