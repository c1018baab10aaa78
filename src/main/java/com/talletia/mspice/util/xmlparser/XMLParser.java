/*
 * Abstract base that holds a Context and a resource name, leaving it to subclasses to turn the
 * name into a stream and to decide what parser() builds. getRootNode offers a DOM route instead:
 * it parses the subclass's stream with external entities switched off where the parser allows,
 * then returns the document's first child. getFirstChildByName then searches the direct element
 * children of a node.
 */
package com.talletia.mspice.util.xmlparser;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XMLParser {
	/**
	 * How this name is resolved is up to getInputStream in the subclass; the address parser opens
	 * it as a file path.
	 */
	protected String fileName;
	protected Context cx;
	public XMLParser(Context context, String file){
		fileName = file;
		cx = context;
	}
	
	public abstract InputStream getInputStream();
	
	public abstract Object parser();
	
	public Context getContext(){
		return cx;
	}
	
	public Node getRootNode(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder builder;
        Node root = null;
        
        try {
            // 禁止解析外部实体；不支持这些特性的解析器忽略即可
            try {
                // Parsers that do not know these feature names throw ParserConfigurationException;
                // the inner catch lets parsing continue with their defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setExpandEntityReferences(false);
            builder = factory.newDocumentBuilder();
            InputStream in = getInputStream();
            Document doc = null;
            if(in != null) {
            	// If parse throws, finally still closes the stream, and the outer catch makes the
            	// method return null.
            	try {
            		doc = builder.parse(in);
            	} finally {
            		try {
            			in.close();
            		} catch (IOException ignored) {
            		}
            	}
            }
            if(doc != null)
            	root =	doc.getFirstChild();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
	}
	public Node getFirstChildByName(Node node, String name){
		NodeList nodeList = node.getChildNodes();
		for(int i=0;i<nodeList.getLength();i++){
			Node firstNode = nodeList.item(i);
			if(firstNode.getNodeType() == Node.ELEMENT_NODE){
				// Matches by substring: name "ip" also matches "ipconfig". Returns the first such
				// element child, or null if none. node must not be null.
				if(nodeList.item(i).getNodeName().indexOf(name)>=0){
					return nodeList.item(i);
				}
			}
		}
		return null;	
	}
}
