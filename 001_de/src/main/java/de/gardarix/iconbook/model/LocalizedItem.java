package de.gardarix.iconbook.model;

import de.gardarix.iconbook.IconSource;
import de.gardarix.iconbook.ParserRegistry;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalizedItem
{
   /**
    * The data file for the current item.
    */
   protected URL fileUrl;

   /**
    * The URL where the item was loaded from.
    */
   protected URL sourceUrl;

   /**
    * Human-readable name for this item.
    */
   protected String name;

   /**
    * Icon source for this item. This setting is guaranteed to be non-null
    * after {@link #getProvider()} has been called, but not before.
    */
   protected IconSource provider;

   /**
    * Translation for the data found in this item. The outer map stores the
    * available locales, the inner maps store the actual translations per
    * locale, keyed by the entry key.
    */
   protected Map<Locale, Map<String, Series>> translations;

   public URL getFileUrl()
   {
      return this.fileUrl;
   }

   public void setFileUrl(final URL fileUrlValue)
   {
      this.fileUrl = fileUrlValue;
   }

   public URL getSourceUrl()
   {
      return this.sourceUrl;
   }

   public void setSourceUrl(final URL sourceUrlValue)
   {
      this.sourceUrl = sourceUrlValue;
   }

   public String getName()
   {
      return this.name;
   }

   public void setName(final String nameValue)
   {
      this.name = nameValue;
   }

   @Override
   public String toString()
   {
      return this.getName();
   }

   public IconSource getProvider()
   {
      if (this.provider == null)
      {
         this.provider = ParserRegistry.findParser(this);
      }
      return this.provider;
   }

   public synchronized void setTranslations(final List<Series> items, final Locale language)
   {
      final boolean sentinel = LocalizedItem.sentinel;
      if (this.translations == null)
      {
         this.translations = new HashMap<Locale, Map<String, Series>>();
      }
      final Map<String, Series> languageTranslations = new HashMap<String, Series>();
      for (final Series item : items)
      {
         languageTranslations.put(item.getKey(), item);
         if (sentinel)
         {
            return;
         }
      }
      this.translations.put(language, languageTranslations);
   }

   public String localize(final Locale language, final String key)
   {
      final Series entry = this.findTranslation(language, key);
      if (entry == null)
      {
         return key;
      }
      else
      {
         return entry.getLabel();
      }
   }

   public String localizeWithFallback(final Locale language, final String key)
   {
      Series entry = this.findTranslation(language, key);
      if (entry == null)
      {
         entry = this.findTranslation(Locale.US, key);
         if (entry == null)
         {
            return key;
         }
      }
      return entry.getDescription();
   }

   protected synchronized Series findTranslation(final Locale language, final String key)
   {
      if (this.translations == null)
      {
         return null;
      }
      final Map<String, Series> languageTranslations = this.translations.get(language);
      if (languageTranslations == null)
      {
         return null;
      }
      else
      {
         return languageTranslations.get(key);
      }
   }

   public static boolean sentinel;
}
