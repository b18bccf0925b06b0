/*
 * Privileged action that copies a native library from a URL into a local file. If the file already
 * exists, the copy is skipped. An IOException is rethrown inside a RuntimeException, since run
 * cannot throw checked exceptions.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.util.CezanneJavaUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;

class LibraryExtractor implements PrivilegedAction<Void> {
        
    final File libraryFile;
    final URL libraryUrl;
    final PlatformUtil platformUtil;
    
    LibraryExtractor(PlatformUtil platformUtil, File lib, URL res) {
        this.platformUtil = platformUtil;
        this.libraryFile = lib;
        this.libraryUrl = res;
    }
    
    @Override
    public Void run() {
        try {
            // An existing file is kept as it is, even if its contents differ from the resource.
            if (!libraryFile.exists()) {
                CezanneJavaUtil.copyToFile(libraryUrl, libraryFile);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        return null;
    }
    
}
