/*
 * JAX-WS endpoint interface for an RPC-style SOAP service in namespace urn:iconbookconnect. It
 * exposes a single operation that sends an order and returns the order response. ObjectFactory is
 * listed so that JAXB can bind the DTO types.
 */
package de.gardarix.iconbook;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "CoreWebServicePortType", targetNamespace = "urn:iconbookconnect")
@XmlSeeAlso({
    ObjectFactory.class
})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface CoreWebServicePortType {


    /**
     * 
     * @param order
     * @return
     *     returns de.gardarix.iconbook.OrderResponse
     */
    @WebMethod(action = "CoreWebService.php#processOrder")
    @WebResult(name = "orderResult", partName = "orderResult")
    public OrderResponse processOrder(
        @WebParam(name = "order", partName = "order")
        OrderDTO order);

}
