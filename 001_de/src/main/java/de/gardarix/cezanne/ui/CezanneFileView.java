/*
 * Supplies the file view for a CezanneFileChooserUI's chooser. Icons are built once per file as 16
 * by 16 FileIcons that wrap the basic file view's icon, and are kept in a per-instance Hashtable.
 * Name, descriptions and traversability come unchanged from the basic file view of the same
 * chooser.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.swing.FileIcon;

import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view that supplies 16px by 16px icons for <code>JFileChooser</code>.
 */
public class CezanneFileView extends FileView {

  final CezanneFileChooserUI ui;
  
    
  protected CezanneFileView(final CezanneFileChooserUI ui) {
    this.ui = ui;
  }
  

  /**
   * Returns an icon of the same size (16px by 16px) for both folders and files.  
   */
  @Override
  public Icon getIcon(File file) {
    // On a cache miss a new icon is built and cached. A null file never hits the cache, so each
    // call for null builds a fresh FileIcon.
    final Icon icon = getCachedIcon(file);
    if (icon != null) {
      return icon;
    } else {
      final Icon result = new FileIcon(ui.getFileChooser().getFileSystemView(), 16,16,file, ui.getBasicFileView(ui.getFileChooser()).getIcon(file));
      cacheIcon(file, result);
      return result;
    }
  }

  /**
   * Keyed by File equality. Nothing here removes entries, so the cache grows with each distinct
   * file that is asked for.
   */
  protected final Hashtable<File, Icon> iconCache = new Hashtable<File, Icon>();

  public Icon getCachedIcon(File file) {
    return file == null ? null : iconCache.get(file);
  }

  public void cacheIcon(File file, Icon icon) {
    // Null files or icons are skipped, which also avoids the exception Hashtable throws on null
    // keys or values.
    if (file != null && icon != null) {
      iconCache.put(file, icon);
    }
  }


  @Override
  public String getName(File file) {
    return ui.getBasicFileView(ui.getFileChooser()).getName(file);
  }

  @Override
  public String getDescription(File file) {
    return ui.getBasicFileView(ui.getFileChooser()).getDescription(file);
  }

  @Override
  public String getTypeDescription(File file) {
    return ui.getBasicFileView(ui.getFileChooser()).getTypeDescription(file);
  }

  @Override
  public Boolean isTraversable(File file) {
    return ui.getBasicFileView(ui.getFileChooser()).isTraversable(file);
  }
}
