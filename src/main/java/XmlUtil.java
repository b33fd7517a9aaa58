import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes XML documents and walks their elements.
 */
public class XmlUtil
{
	public static Document newDocument() throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public static Document read(String filename) throws Exception
	{
		// A default factory is not namespace aware, so tag names are read as written, prefix
		// included.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
	}

	public static void write(Document document, String filename) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Adds line breaks between elements; the indent width is left to the transformer.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(filename)));
	}

	/** The child elements of a parent with the given tag name. */
	public static ArrayList<Element> childrenNamed(Element parent, String name)
	{
		ArrayList<Element> children = new ArrayList<Element>();
		// Direct children only, in document order; unlike getElementsByTagName, deeper elements
		// are not found.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && ((Element) node).getTagName().equals(name))
				children.add((Element) node);
		}
		return children;
	}

	/** An attribute read as a number, or the default where it is missing or not a number. */
	public static double getDouble(Element element, String attribute, double def)
	{
		try
		{
			// A missing attribute reads as an empty string, which fails to parse, so it gives def
			// like any other non-number.
			return Double.parseDouble(element.getAttribute(attribute));
		}
		catch (Exception e)
		{
			return def;
		}
	}
}
