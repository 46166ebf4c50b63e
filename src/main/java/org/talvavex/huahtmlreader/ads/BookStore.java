/*
 * Holds static, app-wide state for an Android reader: the books described by config.json files
 * under assets/books, per-book reading settings and global display preferences. Settings persist
 * in the default SharedPreferences, and the font size and flip-tip count are cached in static
 * fields after their first read. The current book is chosen once, by matching AppConfig's default
 * book key against book titles, and its title prefixes every per-book preference key. Page lists
 * are parsed from the current book's chosen index file and cached by book and index number.
 */
package org.talvavex.huahtmlreader.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStore {
    public static SharedPreferences getPreferences(Context context) {
    	return 
    	  PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds a book from one config.json: "key" becomes the title, "name" the description, and
     * each object in "indexList" becomes an entry labelled by its "name" and pointing at its
     * "file". A missing field throws JSONException, which loadBookList's outer catch turns into a
     * null book list.
     */
    private static HtmlPage parseBook(String bookInfo) throws JSONException {    	
    	HtmlPage book = new HtmlPage();
    	JSONObject bookJson = new JSONObject(bookInfo);
    	book.setTitle(bookJson.getString("key"));
    	book.setDescription(bookJson.getString("name"));
    	book.setEntries(new ArrayList<Reference>());
    	
    	JSONArray tocJson = bookJson.getJSONArray("indexList");
    	
    	for(int i = 0, max = tocJson.length(); i < max; i++) {
    		JSONObject itemJson = tocJson.getJSONObject(i);
    		Reference item = new Reference();
    		item.setLabel(itemJson.getString("name"));
    		item.setUrl(itemJson.getString("file"));
    		book.getEntries().add(item);
    	}
    	
    	return book;
    }   
        
    
    /**
     * Zero marks the value as not yet read, so getFontSize falls back to the stored preference, or
     * 18 if none; clearFontSize forces that re-read.
     */
    private static int fontSize = 0;
    public static void clearFontSize() {
    	fontSize = 0;
    }
    
    public static void saveFontSize(Context context, int size) {
    	SharedPreferences.Editor editor = getPreferences(context).edit();
    	editor.putInt("fontSize", size);
    	editor.commit();
    	fontSize = size;
    }

    public static int getFontSize(Context context) {
    	if(fontSize == 0) {
    		fontSize = getPreferences(context).getInt("fontSize", 18);
    	}
    	
    	return fontSize;
    }
    
    public static void saveKeyTheme(Context context, int keyTheme) {
    	SharedPreferences.Editor editor = getPreferences(context).edit();
    	editor.putInt("keytheme", keyTheme);
    	editor.commit();    	
    }
    
    public static int getKeyTheme(Context context) {
    	return getPreferences(context).getInt("keytheme", 0);
    }
    
    /**
     * The key is the current book's title plus "-LastItem", so a book titled "abc" stores
     * "abc-LastItem" and each book keeps its own position.
     */
    public static void saveLastItem(Context context, int position) {
    	String configKey = getCurrentBook(context).getTitle();
    	    	
    	SharedPreferences.Editor editor =getPreferences(context).edit();
    	editor.putInt(configKey + "-LastItem", position);
    	editor.commit();    	
    }
    
    public static int getLastItem(Context context) {
    	String configKey = getCurrentBook(context).getTitle();

    	return getPreferences(context).
    	  getInt(configKey + "-LastItem", 0);
    }

    
    /**
     * Minus one marks the count as not yet read, since any stored count, including zero, is a
     * valid cached value.
     */
    private static int flipTipShownTimes = -1;
    public static void saveFlipTipShownTimes(Context context, int times) {
    	SharedPreferences.Editor editor = getPreferences(context).edit();
    	editor.putInt("flipTipShownTimes", times);
    	editor.commit();
    	
    	flipTipShownTimes = times;    	
    }
    
    public static int getFlipTipShownTimes(Context context) {
    	if(flipTipShownTimes < 0) {
    		flipTipShownTimes = getPreferences(context).getInt("flipTipShownTimes", 0);
    	}
    	
    	return flipTipShownTimes;
    }

    
    /**
     * Stores which entry of the current book's indexList supplies the page list, under the title
     * plus "-DefaultIndexXml".
     */
    public static void saveDefaultIndexXml(Context context, int position) {
    	String configKey = getCurrentBook(context).getTitle();
    	    	
    	SharedPreferences.Editor editor =getPreferences(context).edit();
    	editor.putInt(configKey + "-DefaultIndexXml", position);
    	editor.commit();   
    }
    
    public static int getDefaultIndexXml(Context context) {
    	String configKey = getCurrentBook(context).getTitle();

    	return getPreferences(context).
    	  getInt(configKey + "-DefaultIndexXml", 0);
    }
    
    public static List<TocItem> loadPages(Context context) {
    	HtmlPage book = getCurrentBook(context);
    	
    	TocParser parser = new TocParser(context);
    	
    	int indexNumber = getDefaultIndexXml(context);
    	// fall back to the first index when the stored one is out of range
    	if(indexNumber < 0 || indexNumber >= book.getEntries().size()) {
    		indexNumber = 0;
    	}
    	
    	Reference toc = book.getEntries().get(indexNumber);
    	
    	// Joins the book's asset folder, such as "books/x/", with the entry's file to get the
    	// index file handed to TocParser.
    	String path = PathUtil.join(book.getPath(), toc.getUrl());
    	
    	return parser.parseToc(path);
    }
    
    /**
     * Lists are keyed by title and index number, so title "abc" with index 2 gives "abc-2";
     * entries are never removed, so switching index keeps both lists in memory.
     */
    private static Map<String, TableOfContents> pageCaches = new HashMap<String, TableOfContents>();
    public static TableOfContents getPageCache(Context context) {
    	HtmlPage book = getCurrentBook(context);
    	int n = getDefaultIndexXml(context);
    	
    	String key = book.getTitle() + "-" + n;
    	
    	TableOfContents pageCache = null;
    	
    	if(null == pageCaches) {
    		pageCaches = new HashMap<String, TableOfContents>();
    	}
    	
    	if(pageCaches.containsKey(key)) {
    		pageCache = pageCaches.get(key);
    	}
    	
    	// A key that maps to null is treated like a missing one and reloaded.
    	if(null == pageCache) {
    		List<TocItem> items = loadPages(context);
    		pageCache = new TableOfContents();
    		pageCache.setItems(items);
    		pageCaches.put(key, pageCache);
    	}
    	
    	return pageCache;
    }
    
	private static HtmlPage currentBook;
    /**
     * Once a book is found it is returned for the rest of the process, even if AppConfig's default
     * book changes later.
     */
    public static HtmlPage getCurrentBook(Context context) {    	
    	if(null != currentBook) {
    		return currentBook;
    	}
    	
    	List<HtmlPage> books = loadBookList(context);
    	if(books != null && books.size() > 0) {
    		String currentBookKey = AppConfig.getInstance().getDefaultBook();
            if(currentBookKey == null)
            	currentBookKey = "";

            for(HtmlPage book : books) {
    			// Titles are matched ignoring case; when none matches, the first book read is
    			// used.
    			if(currentBookKey.equalsIgnoreCase(book.getTitle())) {
    				currentBook = book;
    				break;
    			}
    		}

            if(currentBook == null) {
            	currentBook = books.get(0);
            }
    		return currentBook;
    	} else {
    		Log.e(context.getPackageName(), "No book list");
    	}

    	// Callers receive null when the assets hold no books or cannot be read.
    	return null;
    }
    
	/**
	 * Null means the list has not been read yet or the last read failed, so a failed read is
	 * retried on the next call.
	 */
	private static List<HtmlPage> bookList;
    // reads the config.json of every folder under assets/books
	@SuppressWarnings("resource")
    private static List<HtmlPage> loadBookList(Context context) {
    	if(null != bookList) {
    		return bookList;
    	}
    	    	
    	bookList = new ArrayList<HtmlPage>();
    	try {
    		String root = "books/";
    		// Folders are visited in the order the asset manager lists them, each expected to hold
    		// a config.json.
    		String[] rootDirs = context.getAssets().list("books");
    		for(String dir : rootDirs) {
    			String path = root + dir + "/";
    			String metaName = path + "config.json";

    			try {					
					StringBuilder builder = new StringBuilder();
					
					InputStream is = context.getAssets().open(metaName);
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					String line;
					while ((line = in.readLine()) != null) {
						builder.append(line);						
					}
					is.close();
					in.close();					
					
					HtmlPage book = parseBook(builder.toString());
    				book.setPath(path);
    				bookList.add(book);					        
    			} catch(FileNotFoundException e) {
    				// A folder without config.json ends the scan, keeping the books already read
    				// and skipping the folders after it.
    				break;
    			}            			
    		}
    	} catch (Exception e) {
    		// Any other failure, including malformed JSON, discards every book read so far.
    		bookList = null;
    		e.printStackTrace();
    	} 
    
    	return bookList;
    }
    
}
