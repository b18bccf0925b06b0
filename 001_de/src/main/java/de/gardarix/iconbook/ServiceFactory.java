package de.gardarix.iconbook;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.spi.Provider;
import javax.xml.ws.spi.ServiceDelegate;

import de.gardarix.iconbook.view.BasePanel;

/**
 * Creates web service ports from the wsdl location of a generated service class.
 */
public class ServiceFactory {

  /** true if service is initialized */
  protected static boolean initialized;

  /**
   * checks if service is initialized, yes: does nothing no: loads the configuration resource first
   */
  public static void ensureInitialized() {
    if (!initialized) {
      ErrorCounter handler = new ErrorCounter();
      handler.setResource(ServiceFactory.class.getResource(strings[0]));
      try {
        handler.load();
      } catch (Exception e) {
        e.printStackTrace();
      }
      initialized = true;
    }
  }

  /**
   * interprets the wsdl-xml-file of the service class to create the webservice port
   * 
   * @param baseUrl base of the wsdl location
   * @param serviceType generated service class
   * @param portType type of the port
   * @return the port
   */
  public static <T> T createPort(URL baseUrl, Class<? extends Service> serviceType, Class<T> portType) {
    int flag = ErrorCounter.flag;
    WebServiceClient webServiceClient = serviceType.getAnnotation(WebServiceClient.class);

    QName qn = new QName(webServiceClient.targetNamespace(), webServiceClient.name());

    URL wsdlLocationUrl;
    try {
      wsdlLocationUrl = new URL(baseUrl, webServiceClient.wsdlLocation());
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(strings[2] + baseUrl + strings[1]);
    }

    WebEndpoint webEndpoint = null;
    QName endpointName = null;
    for (Method method : serviceType.getMethods()) {
      if (method.isAnnotationPresent(WebEndpoint.class)) {
        webEndpoint = method.getAnnotation(WebEndpoint.class);
        endpointName = new QName(webServiceClient.targetNamespace(), webEndpoint.name());
        break;
      }
    }

    ServiceDelegate delegate = Provider.provider().createServiceDelegate(wsdlLocationUrl, qn,
        serviceType);
    T port = delegate.getPort(endpointName, portType);
    if (flag != 0) {
      BasePanel.counter++;
    }
    return port;
  }

  private static final String[] strings;

  // decodes the obfuscated string constants
  static {
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] c = encoded[index].toCharArray();
      for (int i = 0; i < c.length; i++) {
        int key;
        switch (i % 5) {
        case 0:
          key = 71;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 51;
          break;
        }
        c[i] = (char) (c[i] ^ key);
      }
      decoded[index] = new String(c).intern();
    }
    strings = decoded;
  }

}
