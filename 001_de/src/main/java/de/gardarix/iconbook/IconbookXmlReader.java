/*
 * A background task that turns the loader's XML document into a list of LocalizedItem collections.
 * Each element matched by the first query gets a name from an attribute, and a file URL from a
 * child node resolved by the loader and then by ActionFlags. It may also get a source URL from an
 * optional child node. When ServiceLocator.cacheFlag is nonzero, only the first element is read.
 */
package de.gardarix.iconbook;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

import de.gardarix.iconbook.model.LocalizedItem;
import unnamed.BackgroundTask;

class IconbookXmlReader
    extends
    BackgroundTask {
  final IconBookLoader source;

  IconbookXmlReader(final IconBookLoader db) {
    source = db;
  }

  @Override
  protected Object compute() throws Throwable {
    // The flag is read once before the loop, so a later change does not affect a run already in
    // progress.
    final int runTest = ServiceLocator.cacheFlag;
    final Document document = source.readDocument();
    final List<LocalizedItem> result =
        new ArrayList<LocalizedItem>();
    for (final Element collectionEntryElement : (List<Element>) (List<?>) document
        .selectNodes(strings[0])) {
      final LocalizedItem item = new LocalizedItem();
      item.setName(collectionEntryElement
          .attribute(strings[2])
          .getStringValue()
          .trim());
      // The name attribute and the file node are required. If either is missing, a null is
      // dereferenced and compute throws. The source node may be absent.
      Node n = collectionEntryElement.selectSingleNode(strings[1]);
      final String uri = n.getStringValue().trim();
      item.setFileUrl(ActionFlags
          .resolve(source.resolveUrl(uri)));
      n =
          collectionEntryElement.selectSingleNode(strings[3]);
      if (n != null) {
        final String projectUrl = n.getStringValue().trim();
        item.setSourceUrl(source.resolveUrl(projectUrl));
      }
      result.add(item);
      if (runTest != 0) {
        break;
      }
    }
    return result;
  }

  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    final String[] encoded = { "", "", "", "" };
    final String[] decoded = new String[ encoded.length ];
    for (int index = 0; index < encoded.length; index++) {
      final char[] chars = encoded[ index ].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 3;
            break;
          case 1:
            key = 74;
            break;
          case 2:
            key = 102;
            break;
          case 3:
            key = 71;
            break;
          default:
            key = 85;
            break;
        }
        chars[ i ] = (char) (chars[ i ] ^ key);
      }
      decoded[ index ] = new String(chars).intern();
    }
    strings = decoded;
  }
}
