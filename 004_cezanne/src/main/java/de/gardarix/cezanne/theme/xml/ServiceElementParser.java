/*
 * Parses theme XML elements that stand for service objects looked up by id. beginElement copies
 * the element's attributes into StyleAttributes, resolves the id through attributeKey, fetches the
 * service from CezanneServiceLocator, sets its id and parent, and pushes the attributes.
 * finishElement pops those attributes, adds the parameters collected from child elements, and
 * applies them via setParameters. The stack pairs each begin with its finish in last-in, first-out
 * order, so nested elements handled by one parser keep their own attributes.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.StyleAttributes;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.ParameterKey;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@CodeGroup("cezanne-core")
public abstract class ServiceElementParser<T extends CezanneThemeServiceObject<T>> extends ElementDefinition<T> {

  private static final char[] KEY = {51, 51, 104, 2, 109};
  private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode("")};

  protected Class<? extends T> serviceClass;
  protected ParameterKey<String> attributeKey;
  protected Stack<StyleAttributes> parameterStack;

  public ServiceElementParser(String elementName, Class<? extends T> serviceClass, String attributeName, boolean canHaveCondition, boolean canHaveChildren,
                              boolean canHaveCharacters) {
    super(elementName, canHaveCondition, canHaveChildren, canHaveCharacters);
    this.serviceClass = serviceClass;
    // The key reads the attribute whose name was passed as attributeName; its value selects the
    // service in beginElement.
    attributeKey = new ParameterKey<>(STRINGS[7], String.class, attributeName, false);
    parameterStack = new Stack<StyleAttributes>();
  }

  // Decodes a string stored XOR-masked with a five-character key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      chars[index] ^= KEY[index % 5];
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  public T parseElement(CezanneThemeParserHandler handler, String namespace, CezanneId cezanneId, T parent, List<ElementAttribute> attributeList)
      throws CezanneThemeParsingException {
    // The namespace argument is not used; parsing starts with beginElement.
    return beginElement(handler, cezanneId, parent, attributeList);
  }

  @Override
  protected T finishElement(CezanneThemeParserHandler handler, String localName, CezanneId cezanneId, T parent, List<Object> parameterList)
      throws CezanneThemeParsingException {
    try {
      // This matches the push in beginElement. A finish without a begin makes pop throw
      // EmptyStackException, which the catch below wraps.
      StyleAttributes attributes = parameterStack.pop();

      if (parameterList != null && !parameterList.isEmpty()) {
        // named parameters become attributes, all others are added as one unnamed attribute
        List<Object> nonNameParameters = null;
        // Example: parameters [NamedParameter a=1, "x", "y"] give attribute a=1 plus one unnamed
        // attribute holding the list [x, y]. A single unnamed parameter "x" is added as itself,
        // not as a list.
        for (Object object : parameterList) {
          if (object instanceof NamedParameter) {
            NamedParameter parameter = (NamedParameter) object;
            attributes.addAttribute(parameter.getName(), parameter.getValue());
          } else {
            if (nonNameParameters == null) {
              nonNameParameters = new ArrayList<Object>();
            }
            nonNameParameters.add(object);
          }
        }
        if (nonNameParameters != null) {
          if (nonNameParameters.size() == 1) {
            attributes.addAttribute((String) null, nonNameParameters.get(0));
          } else {
            attributes.addAttribute((String) null, nonNameParameters);
          }
        }
      }
      parent.setParameters(attributes);
      // assertEmpty runs only after setParameters has consumed the attributes; a failure from
      // either call is wrapped below.
      attributes.assertEmpty();
      return parent;
    } catch (Exception e) {
      // Any exception, checked or not, is turned into a parsing exception that carries the simple
      // class name of the object.
      throw new CezanneThemeParsingException(STRINGS[6] + parent.getClass().getSimpleName() + "",
          e);
    }
  }

  protected T beginElement(CezanneThemeParserHandler handler, CezanneId cezanneId, T parent, List<ElementAttribute> attributeList)
      throws CezanneThemeParsingException {
    // The theme locator is handed to StyleAttributes, which may use it when resolving the
    // properties below.
    StyleAttributes attributes = new StyleAttributes(handler.getThemeLocator());
    if (attributeList != null && !attributeList.isEmpty()) {
      for (ElementAttribute attribute : attributeList) {
        attributes.addAttribute(attribute.getName(), attribute.getValue());
      }
    }
    String key = attributes.resolveProperty(attributeKey);
    CezanneThemeServiceObject serviceObject = CezanneServiceLocator.findServiceById(serviceClass, key);
    // If no service is registered under the key, parsing stops with a message naming the service
    // class and key.
    if (serviceObject == null) {
      throw new CezanneThemeParsingException(STRINGS[4] + serviceClass + STRINGS[5] + key + STRINGS[1]);
    }
    try {
      T object = (T) serviceObject.getService();
      object.setCezanneId(cezanneId);
      object.setParent(parent);
      // The push happens only after the object is set up without error, so a failed begin leaves
      // the stack unchanged for the finish calls of enclosing elements.
      parameterStack.push(attributes);
      return object;
    } catch (Exception e) {
      // Failures from getService, setCezanneId or setParent are reported with the service's class
      // name and key.
      throw new CezanneThemeParsingException(STRINGS[2] + serviceObject.getClass().getSimpleName()
          + STRINGS[3] + key + STRINGS[0], e);
    }
  }
}
