/*
 * Parses an XML asset into a flat list of TocItem rows, with each section header followed by its
 * entries, ready for TableOfContents. Parse, configuration and I/O errors are printed and the rows
 * read so far are returned, so a failure can yield a partial or empty list.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TocParser {
	private Context context;

	public TocParser(Context context) {
		this.context = context;
	}

	public List<TocItem> parseToc(String name) {
		List<TocItem> items = new ArrayList<TocItem>();

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		InputStream is = null;

		try {
			builder = builderFactory.newDocumentBuilder();
			is = context.getResources().getAssets().open(name);
			Document dom = builder.parse(is);
			Element root = dom.getDocumentElement();
			// getElementsByTagName matches descendants at any depth in document order, so sections
			// nested inside other sections are listed too.
			NodeList sections = root.getElementsByTagName("section");

			for (int i = 0; i<sections.getLength(); i++) {
				TocItem sectionItem = new TocItem();
				sectionItem.setHeader(true);
				Element section = (Element) sections.item(i);
				NodeList sectionTitles = section.getElementsByTagName("title");
				// The section title is its first title descendant, so it must come before the
				// items element; otherwise an entry's title is taken instead.
				Element sectionTitle = (Element) sectionTitles.item(0);
				// An empty title element has no first child and throws NullPointerException, which
				// these catch blocks do not handle; entry titles and URLs need text as well.
				sectionItem.setTitle(sectionTitle.getFirstChild().getNodeValue());
				sectionItem.setSectionIndex(i);

				items.add(sectionItem);

				NodeList itemsList = section.getElementsByTagName("items");
				Element itemsElement = (Element) itemsList.item(0);
				// Entries come from the first items element only. For example, sections with two
				// entries and one entry give H0, E0, E1, H1, E0.
				NodeList itemNodes = itemsElement.getElementsByTagName("item");
				for (int j = 0; j<itemNodes.getLength(); j++) {
					Element itemElement = (Element) itemNodes.item(j);
					TocItem entryItem = new TocItem();
					entryItem.setHeader(false);
					NodeList itemTitles = itemElement.getElementsByTagName("title");
					Element valueElement = (Element) itemTitles.item(0);
					entryItem.setTitle(valueElement.getFirstChild().getNodeValue());
					NodeList urls = itemElement.getElementsByTagName("url");
					valueElement = (Element) urls.item(0);
					entryItem.setUrl(valueElement.getFirstChild().getNodeValue());

					entryItem.setSectionIndex(i);
					entryItem.setItemIndex(j);
					items.add(entryItem);
				}
			}

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return items;
	}

}
