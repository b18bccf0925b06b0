/*
 * A JAX-WS client for the CoreWebService service. The constructor hands Service a static WSDL URL
 * and a service QName built from the class's string table, and both port getters ask
 * Service.getPort for a CoreWebServicePortType proxy under a port QName built from the same table.
 * The static initializer fills the table and sets the URL, and class initialization runs it before
 * any constructor or getter can read them. Each getter also changes a static counter shared with
 * OrderResponse or BasePanel.
 */
package de.gardarix.iconbook;

import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CoreWebService",
targetNamespace = "urn:iconbookconnect",
wsdlLocation = "CoreWebService.php?wsdl")
public class CoreWebServiceClient extends Service
{
    private static final URL wsdlUrl;
    private static final Logger logger;

    /**
     * The service QName takes its namespace from entry 1 and its local part from entry 0. Both
     * getters reuse entry 1 as the namespace of the port name.
     */
    public CoreWebServiceClient()
    {
        super(wsdlUrl,
                new QName(strings[ 1 ],
                strings[ 0 ]));
    }

    /**
     * Gets the port 'CoreWebServicePort'.
     *
     * @return CoreWebServicePortType a CoreWebServicePortType to access the
     * port.
     *
     */
    @WebEndpoint(name = "CoreWebServicePort")
    public CoreWebServicePortType getCoreWebServicePort()
    {
        // Saves OrderResponse.counter before getPort. Only when BasePanel.counter is nonzero
        // afterwards does it write back the saved value plus one. Both counters are static, so
        // other code sees the change.
        final int oldCounter = OrderResponse.counter;
		CoreWebServicePortType result =
			super.getPort(new QName(strings[1], strings[2]), CoreWebServicePortType.class);
		if (de.gardarix.iconbook.view.BasePanel.counter != 0) {
		  OrderResponse.counter = oldCounter + 1;
		}
		return result;

    }

    /**
     * Gets the port 'CoreWebServicePort'.
     *
     * @param features A list of {@link WebServiceFeature} to configure on the
     * proxy. Supported features not in the <code>features</code> parameter
     * will have their default values.
     *
     * @return CoreWebServicePortType a CoreWebServicePortType to access the
     * port.
     *
     */
    @WebEndpoint(name = "CoreWebServicePort")
    public CoreWebServicePortType getCoreWebServicePort(WebServiceFeature... features)
    {
        // Unlike the no-argument getter, this one tests the saved OrderResponse.counter and
        // increments BasePanel.counter. The two getters therefore have different side effects. The
        // features are passed straight to getPort.
        final int oldCounter = OrderResponse.counter;
		CoreWebServicePortType result =
			super.getPort(new QName(strings[1], strings[2]), CoreWebServicePortType.class, features);
		if (oldCounter != 0) {
		  de.gardarix.iconbook.view.BasePanel.counter++;
		}
		return result;
    }
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[ encoded.length ];
        // Each entry is transformed on its own, and decoded keeps the same length and order, so
        // strings[k] comes from encoded[k].
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[ index ].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // The key cycles through five values by character position. For i = 7, 7 % 5 is 2,
                // so key 119 applies. XOR with the same key a second time would restore the
                // original char.
                switch (i % 5)
                {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 109;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[ i ] = (char) (chars[ i ] ^ key);
            }
            // intern() makes equal entries share one String instance.
            decoded[ index ] = new String(chars).intern();
        }
        strings = decoded;
        logger = Logger.
                getLogger(CoreWebServiceClient.class.
                getName());
        wsdlUrl = null;
    }
}
