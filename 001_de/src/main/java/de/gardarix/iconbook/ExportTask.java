package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.ListUtil;
import de.gardarix.Request;
import de.gardarix.SwingUtils;
import de.gardarix.iconbook.app.settings.IconBookSettings;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.registry.MutableProductRegistry;
import de.gardarix.iconbook.registry.ProductRegistryView;
import de.gardarix.iconbook.settings.SettingKey;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.ListModel;

import net.sf.image4j.codec.ico.ICOEncoder;
import unnamed.Log;

public class ExportTask extends AbstractTask<ListModel, Object, Object> {

  private static final long serialVersionUID = 1L;

  protected IconBookApp context;
  /** number of icon-groups which were processed */
  protected int processed;

  public ExportTask(IconBookApp app) {
    this.context = app;
  }

  @Override
  protected ListModel extractParameter(ActionEvent evt) {
    processed = 0;
    context.getActionState().setValue(Boolean.FALSE);
    context.getImportState().setValue(null);
    ListModel model = context.getBaseModel();
    observeModel(model);
    return model;
  }

  @Override
  protected Object doInBackground(Request<ListModel, Object, Object> r) throws Throwable {
    if (r.getParameter() == null)
      return null;
    MutableProductRegistry productRepository = ServiceLocator.getService(MutableProductRegistry.class);
    scheduleStepCount(r, productRepository.getPrimary().size() * 2);
    exportGroups(r, productRepository, 1);
    exportGroups(r, productRepository, 0);
    scheduleProgress(r, r.getProgressModel().getMaximumStepCount());
    return null;
  }

  @Override
  protected void done(Request<ListModel, Object, Object> r) {
    if (r.getError() != null) {
      Log.debug(this, strings[2], r.getError());
      return;
    }
    context.getActionState().setValue(Boolean.TRUE);
  }

  protected void observeModel(ListModel model) {
    if (model.getSize() > 0)
      return;

    model.addListDataListener(new ExportModelListener(this, model));
    fallbackValue();
  }

  /**
   * @param r Callback to receive progress
   * @param productRegistry Registry that decides whether a group of icons is exported
   * @param type The type of file that will be created: 1 for *.ico, 0 for *.png
   */
  protected void exportGroups(Request<ListModel, Object, Object> r, ProductRegistryView productRegistry, int type)
      throws Exception {
    boolean flag = Flags.value;
    HashMap<String, Collection<Icon2>> iconGroup = IconImages.groupByName(ListUtil.toList(r.getParameter()));
    for (String key : iconGroup.keySet()) {
      Collection<Icon2> iconsIntern = iconGroup.get(key);
      List<Icon2> icons = new ArrayList<Icon2>();
      for (Icon2 icon : iconsIntern) {
        icons.add(icon);
        if (flag)
          break;
      }
      if (productRegistry.containsInPrimary(icons.get(0).getProductId()) || flag) {
        scheduleProgress(r, this.processed);
        if (type == 1) {
          writeIcoFile(icons);
        } else if (type == 0) {
          writePngFiles(icons);
        } else {
          throw new UnsupportedOperationException(strings[0]);
        }
        processed++;
        if (flag)
          break;
      }
    }
  }

  /**
   * @param icons List of icons that will be written as a single ico file
   * @throws Exception Is thrown if the ico file can't be written.
   */
  protected void writeIcoFile(List<Icon2> icons) throws Exception {
    boolean flag = Flags.value;
    if (icons.size() == 0)
      return;
    scheduleValue(context, 1);
    String iconName = icons.get(0).getName();
    List<BufferedImage> images = new ArrayList<BufferedImage>();
    for (Icon2 icon : icons) {
      images.add(renderImage(icon));
      if (flag)
        break;
    }
    File path = resolveDirectory(IconBookSettings.ICO_EXPORT_FOLDER);
    ICOEncoder.write(images, new File(path, iconName + strings[1]));
  }

  /**
   * Writes every icon of the list as a separate png file.
   * 
   * @param icons List of icons that will be written
   * @throws Exception Is thrown if a png file can't be written.
   */
  protected void writePngFiles(List<Icon2> icons) throws Exception {
    boolean flag = Flags.value;
    if (icons.size() == 0)
      return;
    scheduleValue(context, 0);
    File path = resolveDirectory(IconBookSettings.PNG_EXPORT_FOLDER);
    for (Icon2 icon : icons) {
      BufferedImage image = renderImage(icon);
      String name = context.describeSeries(icon);
      File file = new File(path, name);
      ImageIO.write(image, strings[4], file);
      if (flag)
        break;
    }
  }

  /**
   * Waits until the LazyImageIcon of the cell is loaded and paints it into a new image.
   * 
   * @param cell Cell that contains the icon
   * @return A BufferedImage that contains the drawn icon.
   */
  protected BufferedImage renderImage(Icon2 cell) {
    boolean flag = Flags.value;
    LazyImageIcon icon = (LazyImageIcon) cell.getIcon();
    Image i = icon.getImage();
    ImageIcon image = null;
    // busy-waits until the lazily loaded image is available
    while (!icon.isLoaded()) {
      if (flag) {
        image = icon;
        break;
      }
      ImageIcon img = (ImageIcon) icon;
      i = img.getImage();
    }
    if (image == null) {
      image = new ImageIcon(i);
    }
    BufferedImage bufferedImage = new BufferedImage(image.getIconWidth(), image.getIconHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = bufferedImage.createGraphics();
    image.paintIcon(null, graphics, 0, 0);
    graphics.dispose();
    return bufferedImage;
  }

  /**
   * @param key Configuration that represents the path
   * @return Directory
   * @throws Exception Is thrown if the directory can't be created.
   */
  protected File resolveDirectory(SettingKey<String, IconBookSettings> key) throws Exception {
    File path = new File(context.getExportFolder(), ServiceLocator.getService(IconBookSettings.class).getValue(key));
    if (!path.exists() && !path.mkdirs()) {
      throw new Exception(strings[3]);
    }
    return path;
  }

  /**
   * @param count Current progress value
   * @param r Callback
   * @throws Exception Is thrown if the callback fails.
   */
  protected void scheduleProgress(Request<ListModel, Object, Object> r, int count) throws Exception {
    SwingUtils.invokeAndWait(new RefreshTask(this, r, count));
  }

  /**
   * @param value Number of steps that will be processed
   * @param r Callback
   * @throws Exception Is thrown if the callback fails.
   */
  protected void scheduleStepCount(Request<ListModel, Object, Object> r, int value) throws Exception {
    SwingUtils.invokeAndWait(new CallbackRunnable(this, r, value));
  }

  /**
   * 
   * @param app Application that contains the user interface
   * @param s Type of export that is currently processed (*.ico or directory of *.png)
   * @throws Exception Is thrown if the callback fails.
   */
  protected void scheduleValue(IconBookApp app, int s) throws Exception {
    SwingUtils.invokeAndWait(new ProgressUpdate(this, app, s));
  }

  private static final String[] strings;

  // decodes the obfuscated string constants
  static {
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] c = encoded[index].toCharArray();
      for (int i = 0; i < c.length; i++) {
        int key;
        switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 75;
          break;
        }
        c[i] = (char) (c[i] ^ key);
      }
      decoded[index] = new String(c).intern();
    }
    strings = decoded;
  }

}
