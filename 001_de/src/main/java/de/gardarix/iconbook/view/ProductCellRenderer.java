/*
 * Renders series keys as labels with a base image, a status badge and a localized name. For each
 * cell, getListCellRendererComponent picks an image key, the text and whether the value is a real
 * key. iconFor then shows either the cached image alone or a ButtonIcon with a badge chosen by
 * registry lookup. localizedName translates through the selected category and locale.
 */
package de.gardarix.iconbook.view;

import de.gardarix.IconLoader;
import de.gardarix.iconbook.IconBookApp;
import de.gardarix.iconbook.ServiceLocator;
import de.gardarix.iconbook.app.Messages;
import de.gardarix.iconbook.binding.BindableText;
import de.gardarix.iconbook.model.Icon2;
import de.gardarix.iconbook.model.LocalizedItem;
import de.gardarix.iconbook.model.RegistryKey;
import de.gardarix.iconbook.model.SimpleRegistryKey;
import de.gardarix.iconbook.registry.ProductRegistryView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public class ProductCellRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = 1L;

    /**
     * Badges: ready for a product in the registry's primary store, pending when only in the
     * secondary store, missing otherwise or when no series matches.
     */
    protected Image readyImage;
    protected Image pendingImage;
    protected Image missingImage;

    /**
     * Base images by key, owned by the caller; an absent key gives an empty ImageIcon or a
     * ButtonIcon that paints nothing.
     */
    protected Map<String, Image> imageCache;

    protected RegistryKey lookupKey;

    protected ProductRegistryView registry;

    protected IconBookApp context;

    /**
     * Zero insets put the badge flush against its corner.
     */
    protected Insets padding;

    /**
     * Bound message text shown for null or empty entries.
     */
    protected  BindableText binding;

    private static final String[] labels = { "", "", "", "", "", "", "", "" };

    public ProductCellRenderer(IconBookApp context, Map<String, Image> imageCache)
    {
        this.context = context;
        this.imageCache = imageCache;

        this.lookupKey = new SimpleRegistryKey(labels[7], labels[2]);
        this.registry = ServiceLocator
                .getService(ProductRegistryView.class);

        this.padding = new Insets(0, 0, 0, 0);

        this.readyImage = loadImage(labels[6]);
        this.pendingImage = loadImage(labels[5]);
        this.missingImage = loadImage(labels[3]);

        this.binding = Messages.getBundle().bindText(this, labels[4]);
    }

    /**
     * IconLoader must return an ImageIcon here, or the cast throws ClassCastException.
     */
    protected Image loadImage(String key)
    {
        ImageIcon icon = (ImageIcon) IconLoader.getIcon(this, key);
        return icon.getImage();
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        boolean abort = PresentationModel.abort;

        JLabel label = (JLabel) super.getListCellRendererComponent(list,
                value, index, isSelected, cellHasFocus);

        // The foreground is reset on every call because the same label is reused for all cells.
        label.setForeground((isSelected ? list.getSelectionForeground()
                : list.getForeground()));

        String imageKey;

        boolean translated;

        String description;

        resolve: {
            // A null or empty value is shown in red unless selected, with the bound message as
            // both text and image key, and without a badge.
            if (value == null || "".equals(value)) {
                label.setForeground(isSelected ? list.getSelectionForeground()
                        : Color.RED);
                description = this.binding.toString();
                imageKey = description;
                translated = false;

                if (!abort) {
                    break resolve;
                }
            }

            // A String is taken as a series key: its name is localized, and translated is set so
            // iconFor adds a badge. Other objects fall back to labels[1] without a badge.
            if (value instanceof String) {
                imageKey = value.toString();
                description = localizedName(imageKey);
                translated = true;

                if (abort) {
                    imageKey = labels[1];
                    description = localizedName(imageKey);
                    translated = false;
                }
            } else {
                imageKey = labels[1];
                description = localizedName(imageKey);
                translated = false;
            }
        }

        Icon icon = iconFor(imageKey, translated, label.getComponentOrientation()
                .isLeftToRight());
        label.setIcon(icon);

        // If the app registry matches lookupKey, a selected row gets labels[0] plus the style
        // source size minus one appended; for example, size 5 appends 4.
        boolean selectionKnown = this.context.getRegistry().matches(
                this.lookupKey);

        if (isSelected && selectionKnown) {
            description += labels[0]
                    + new Integer(this.context.getStyleSource().getSize() - 1) + "";
        }

        label.setText(description);
        // LEADING follows the component orientation, unlike a fixed LEFT.
        label.setHorizontalAlignment(SwingConstants.LEADING);

        return label;
    }

    protected Icon iconFor(String imageKey, boolean translated,
            boolean isLeftToRight)
    {
        boolean abort = PresentationModel.abort;

        // Untranslated entries get only the cached image, or an empty icon when none is cached.
        if (!translated) {
            Image base = this.imageCache.get(imageKey);

            if (base == null) {
                return new ImageIcon();
            }

            return new ImageIcon(base);
        }

        Icon2 descriptor = this.context
                .findSeries(imageKey);

        Image image;

        choose: {
            if (descriptor == null) {
                image = this.missingImage;

                if (!abort) {
                    break choose;
                }
            }

            // The primary store is checked first, so a product found in both stores shows the
            // ready badge.
            if (this.registry.containsInPrimary(descriptor
                    .getProductId())) {
                image = this.readyImage;

                if (!abort) {
                    break choose;
                }
            }

            if (this.registry.containsInSecondary(descriptor
                    .getProductId())) {
                image = this.pendingImage;

                if (abort) {
                    image = this.missingImage;
                }
            } else {
                image = this.missingImage;
            }
        }

        // The badge goes to the trailing bottom corner: south-east for left-to-right, south-west
        // otherwise.
        int position = isLeftToRight ? SwingConstants.SOUTH_EAST
                : SwingConstants.SOUTH_WEST;

        return new ButtonIcon(this.imageCache.get(imageKey), image,
                position, this.padding);
    }

    /**
     * Without a selected category the key is returned as is; otherwise the category localizes it
     * for the Locale currently selected in the app.
     */
    protected String localizedName(String key)
    {
        LocalizedItem category = (LocalizedItem) this.context
                .getCategoryModel().getValue();

        if (category == null) {
            return key;
        }

        return category.localize(
                (Locale) this.context.getLocaleSelection().getValue(), key);
    }
}
