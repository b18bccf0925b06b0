package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.ShoppingCartPanel;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.Identified;
import de.gardarix.iconbook.registry.ProductRegistryView;

/**
 * Converts an item to {@code Boolean.TRUE} if it is not in the shopping
 * cart and its product is contained in neither part of the product registry.
 */
public class ProductAvailabilityFilter implements ValueConverter {

  protected ShoppingCartPanel iconBook;

  /**
   * Creates a new ProductAvailabilityFilter for the specified
   * shopping cart panel.
   *
   * @param iconBook the panel to filter the items for
   */
  public ProductAvailabilityFilter(ShoppingCartPanel iconBook) {
    this.iconBook = iconBook;
  }

  /**
   * @see de.gardarix.ValueConverter#convert(java.lang.Object)
   */
  @Override
  public Object convert(Object value) {
    if (null == value) {
      return Boolean.FALSE;
    }
    if (iconBook.getCartItems().contains(value)) {
      return Boolean.FALSE;
    }
    Identified item = (Identified) value;
    Icon2 icon = iconBook.getPreferences().resolveItem(item.getCode(),
        iconBook.getDiscountListModel(), iconBook.getIconsByCollection());
    ProductRegistryView productRegistry = ServiceLocator
        .getService(ProductRegistryView.class);
    if (productRegistry.containsInPrimary(icon.getProductId())) {
      return Boolean.FALSE;
    }
    if (productRegistry.containsInSecondary(icon.getProductId())) {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }

  /**
   * @see de.gardarix.ValueConverter#revert(java.lang.Object)
   */
  @Override
  public Object revert(Object value) {
    throw new UnsupportedOperationException();
  }

}
