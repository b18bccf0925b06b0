package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.util.ExtensionSettings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * This is the Cezanne core extension interface which allows an extension to hook into some important
 * processes of the look and feel.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneExtension {


  /**
   * Returns the 'extension identifier'.
   * @return                A String representing the 'identifier' of the
   *                        extension.
   */
  public String getIdentifier();


  /**
   * Asks the extension for its region store decorator.
   * @param laf           The L&F for which to decorate the region store.
   * @param input         The 'input' region store.
   * @return              The decorated region store.
   */
  public CezanneRegionStore decorateRegionStore(CezanneLookAndFeel laf, CezanneRegionStore input);


  /**
   * Asks the extension for its format decorator.
   * @param laf           The L&F for which to decorate the format.
   * @param input         The 'input' format.
   * @return              The decorated format.
   */
  public CezanneStateFormat decorateStateFormat(CezanneLookAndFeel laf, CezanneStateFormat input);


  /**
   * Asks the extension to apply its defaults into the given defaults table.
   * @param defaults        The defaults table.
   */
  public void applyDefaults(CezanneUIDefaults defaults);


  /**
   * Initializes the extension for the given look and feel.
   * @param laf           The look and feel for which to initialize.
   */
  public void initialize(CezanneLookAndFeel laf);

  /**
   * Undoes {@link #initialize(CezanneLookAndFeel)}.
   * @param laf           The look and feel which gets uninitialized.
   */
  public void uninitialize(CezanneLookAndFeel laf);



  /**
   * Installs the extension in the given look and feel.
   * @param laf           The look and feel for which to install.
   */
  public void install(CezanneLookAndFeel laf);

  /**
   * Undoes {@link #install(CezanneLookAndFeel)}.
   * @param laf           The look and feel from which to uninstall.
   */
  public void uninstall(CezanneLookAndFeel laf);


  /**
   * Adds the extension's theme parsing to the given Cezanne theme handler.
   * @param themeParser     The Cezanne theme parser which parses the current theme file.
   * @param extensionOwner  The owner of the extension definition.
   */
  public void parseThemeElement(CezanneThemeParserHandler themeParser, String extensionOwner);


  /**
   * Returns a description text for the extension.
   * @return              The description text, or {@code null} if no description for the extension is available.
   */
  public String getDescription();



  /**
   * Returns the extension's settings.
   * @return            The settings; {@code null} if the extension doesn't have any.
   */
  public ExtensionSettings getSettings();


}
