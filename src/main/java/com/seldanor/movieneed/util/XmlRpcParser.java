package com.seldanor.movieneed.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads XML-RPC responses. Whitespace between elements is dropped, so the children of a struct
 * are its member elements only.
 */
public class XmlRpcParser {

    /**
     * Returns null when the text is not well-formed XML.
     */
    public Document parse(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            dropWhitespace(doc.getDocumentElement());
            return doc;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Removes whitespace-only text between elements; a lone text child, such as a value, stays.
    private void dropWhitespace(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
                dropWhitespace(child);
            else if (children.getLength() > 1 && child.getTextContent().trim().isEmpty())
                node.removeChild(child);
        }
    }

    /**
     * The text of the first element named tag inside item, or "" when there is none.
     */
    public String getValue(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
