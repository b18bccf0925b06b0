/*
 * Privileged action that loads a native library into the JVM from the absolute path of the given
 * file; any error from System.load propagates out of run.
 */
package de.gardarix.cezanne.platform;

import java.io.File;
import java.security.PrivilegedAction;

class LibraryLoader implements PrivilegedAction<Void> {
        
    final File libraryFile;
    final PlatformUtil platformUtil;
    
    LibraryLoader(PlatformUtil platformUtil, File lib) {
        this.platformUtil = platformUtil;
        this.libraryFile = lib;
    }
    
    @Override
    public Void run() {
        System.load(libraryFile.getAbsolutePath());
        return null;
    }
    
}
