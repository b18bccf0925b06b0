package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.text.JTextComponent;

import de.gardarix.iconbook.IconRegistry;
import de.gardarix.iconbook.ShoppingCartPanel;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.model.LocalizedItem;

/**
 * This class updates the text component with the localized text for
 * the currently selected item whenever a property changes.
 */
public class DescriptionTextUpdater implements PropertyChangeListener {

  protected ShoppingCartPanel iconBook;

  protected JTextComponent textComponent;

  /**
   * Creates a new DescriptionTextUpdater for the
   * specified Shopping Cart View.
   *
   * @param iconBook the Icon Book shopping cart model
   * @param comp the JTextComponent to be updated
   */
  public DescriptionTextUpdater(ShoppingCartPanel iconBook, JTextComponent comp) {
    super();
    this.iconBook = iconBook;
    this.textComponent = comp;
  }

  /**
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    Locale locale = (Locale) iconBook.getSelectedCustomerModel().getValue();
    LocalizedItem item = (LocalizedItem) iconBook.getPriceModel().getValue();
    Identified selectedItem = (Identified) iconBook.getSelectedItemModel().getValue();
    String fullKey = (null == selectedItem) ? IconRegistry.defaultKey
        : selectedItem.getCode();

    String descriptionText = null;
    descriptionText = item.localizeWithFallback(locale, fullKey);

    textComponent.setText(descriptionText);
  }

}
