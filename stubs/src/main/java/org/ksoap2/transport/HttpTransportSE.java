/*
 * Sends each call as a hand-built SOAP 1.1 POST and turns the reply Body's first element into
 * nested SoapObjects. Unlike ksoap2's class, setting debug keeps no request or response dumps.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's HttpTransportSE, for running and testing here. call() POSTs a SOAP 1.1
 * envelope holding the request SoapObject and parses the reply's Body into SoapObjects.
 */
public class HttpTransportSE {
    public boolean debug;
    String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        body.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String n = request.getPropertyName(i);
            body.append('<').append(n).append('>').append(escape(String.valueOf(request.getProperty(i)))).append("</").append(n).append('>');
        }
        body.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            // Envelope -> Body -> the method's Response element.
            Element soapBody = firstChild(root);
            while (soapBody != null && !"Body".equals(soapBody.getLocalName())) {
                soapBody = nextSibling(soapBody);
            }
            envelope.bodyIn = soapBody == null ? null : convert(firstChild(soapBody));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    /** An element with child elements becomes a SoapObject, a leaf with text its text. */
    static Object convert(Element element) {
        if (element == null) {
            return null;
        }
        Element child = firstChild(element);
        // A leaf with text becomes a plain String here, whereas ksoap2 gives a SoapPrimitive.
        if (child == null && element.getTextContent().length() > 0) {
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = nextSibling(child)) {
            object.addProperty(child.getLocalName(), convert(child));
        }
        return object;
    }

    static Element firstChild(Node node) {
        Node n = node.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static Element nextSibling(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
