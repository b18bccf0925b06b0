package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.swing.FileIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * File view that supplies 16px by 16px icons for <code>JFileChooser</code>.
 */
public class CezanneFileView extends BasicFileChooserUI.BasicFileView {

  final CezanneFileChooserUI ui;
  
    
  protected CezanneFileView(final CezanneFileChooserUI ui) {
    ui.super();
    this.ui = ui;
  }
  

  /**
   * Returns an icon of the same size (16px by 16px) for both folders and files.  
   */
  @Override
  public Icon getIcon(File file) {
    final Icon icon = getCachedIcon(file);
    if (icon != null) {
      return icon;
    } else {
      final Icon result = new FileIcon(ui.getFileChooser().getFileSystemView(), 16,16,file, super.getIcon(file));
      cacheIcon(file, result);
      return result;
    }
  }
}
