/*
 * Daemon thread that waits after start, then walks the files of a path glob and marks small
 * regular files accepted by a temp file filter for deletion at JVM exit. The filter pattern and
 * the thread name both come from the labels table. That table is filled by the static block during
 * class initialisation, so it is ready before any constructor uses it.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.util.PathGlob;
import de.gardarix.cezanne.util.TempFileFilter;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;

@CodeGroup("cezanne-util")

public class TempFileCleaner extends Thread {

    /** The source of the files. */
    protected PathGlob fileSource;
    
    /**
     * Create a new temp file cleaner.
     * 
     * @param fileSource
     *      the files to check
     */
    public TempFileCleaner(PathGlob fileSource) {
        // The thread is named after the second label, and as a daemon it never keeps the JVM
        // alive.
        super(labels[1]);
        setDaemon(true);
        this.fileSource = fileSource;
    }

    @Override
    public void run() {
        
        // Any Throwable, including an interrupt during a sleep, ends the thread silently.
        try {

            /*
             * This thread waits 10 secs after starting before file handling begins.
             */
            Thread.sleep(10000L);
            TempFileFilter fileFilter = new TempFileFilter(labels[0]);
            
            for (File file : fileSource.listFiles()) {
                
                if (file.isDirectory()) {
                    continue;
                }
                // Files over 1 MiB (1024 * 1024 = 1048576 bytes) are left alone.
                if (file.length() > 1024 * 1024) {
                    continue;
                }
                
                // Waits one second per candidate, so 20 candidates take at least 20 seconds after
                // the initial 10.
                Thread.sleep(1000L);
                if (fileFilter.accept(file)) {
                    // This only registers the file; nothing is removed until the JVM shuts down
                    // normally.
                    file.deleteOnExit();
                }
                
            }
            
        } catch (Throwable e) {
            /* Exit. */
        }

    }

    /** The obfuscated strings for the filter and the thread name. */
    private static final String[] labels;

    /* Decodes the obfuscated strings. */
    static {
        String[] strings = { "", "" };
        for (int stringIndex = 0; stringIndex < strings.length; stringIndex++) {
            char[] chars = strings[stringIndex].toCharArray();
            // Each character is XORed with a key chosen by its index modulo 5.
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[stringIndex] = new String(chars).intern();
        }
        labels = strings;
    }
    
}
