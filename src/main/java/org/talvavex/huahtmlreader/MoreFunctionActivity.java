/*
 * Shows the settings and extras menu: theme, font size, an optional index type choice, rating,
 * about and more apps rows. Each row is identified by a numeric function id, which the adapter
 * returns as its item id and the click handler dispatches on. The index type row appears only when
 * the current book has more than one entry. Picking an index type stores its position through
 * BookStore and refreshes the list, so the row's description shows the new label.
 */
package org.talvavex.huahtmlreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.BookStore;
import org.talvavex.huahtmlreader.ads.HtmlPage;
import org.talvavex.huahtmlreader.ads.PathUtil;
import org.talvavex.huahtmlreader.ads.AppLinker;

public class MoreFunctionActivity extends Activity {
	/**
	 * Kept in a field so the index type dialog can refresh the rows after a choice.
	 */
	FunctionAdapter adapter;
	private HtmlPage currentBook;
	
	private void setupList() {
	    TitleBar title = (TitleBar)findViewById(R.id.morefunction_titlebar);
	    title.setTitle(getResources().getString(R.string.more_title));
	    
	    ListView listView = (ListView)findViewById(R.id.morefunction_listview);
	    adapter = new FunctionAdapter(this);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ids 6 and 1, the theme and font rows, take no action in this handler.
				if (id == 3) {
					Intent intent = new Intent(MoreFunctionActivity.this, HtmlActivity.class);
					// The about page comes from the app's assets, and HtmlActivity fills in the
					// version after it loads.
					String startUrl = PathUtil.join("file:///android_asset/", "about.html");
					intent.putExtra("url", startUrl);
					MoreFunctionActivity.this.startActivity(intent);
				} else if (id == 2) {
					// Rating opens this app's own market page.
					String url = String.format("market://details?id=%s", getPackageName());
					AppLinker linker = new AppLinker(MoreFunctionActivity.this);
					linker.openUri(url);
				} else if (id == 4) {
					Intent intent = new Intent(MoreFunctionActivity.this, MoreAppsActivity.class);
					MoreFunctionActivity.this.startActivity(intent);
				} else if (id == 5) {
					showIndexTypeDialog();
				}
			}
		});
	}
	
	private void showIndexTypeDialog() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle(getResources().getString(R.string.setting_indextype));
		
		// One choice per entry of the current book, labelled with the entry's label.
		CharSequence[] items = new CharSequence[currentBook.getEntries().size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = currentBook.getEntries().get(i).getLabel();
		}
		// The stored index preselects a choice, and the tapped position is saved as the new index
		// as it is.
		dlgBuilder.setSingleChoiceItems(items, BookStore.getDefaultIndexXml(this), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BookStore.saveDefaultIndexXml(MoreFunctionActivity.this, which);
				// Redraws the index type row with the newly chosen label.
				adapter.notifyDataSetChanged();
			}
		});
		
		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}
	
    @Override
    public void onCreate(Bundle savedState) {
    	super.onCreate(savedState);
    	
    	try {
	        setContentView(R.layout.more_function);
	        
	        // Must be set before setupList, because FunctionAdapter's constructor reads it to
	        // decide whether to include id 5.
	        currentBook = BookStore.getCurrentBook(this);
	        setupList();
        } catch (Exception ex) {
			Log.e(AppConfig.getInstance().getKey(), ex.getMessage());
		}
    }
    
    private class FunctionAdapter extends BaseAdapter {
    	private Context context;
    	private int[] functionIds;
    	FunctionAdapter(Context context) {
    		this.context = context;
    		// The id order is the row order: a book with three entries gets six rows with index
    		// type third, and a book with one entry gets five rows without it.
    		if (currentBook != null && currentBook.getEntries().size() > 1)
    			functionIds = new int[] {6, 1, 5, 2, 3, 4};
    		else
    			functionIds = new int[] {6, 1, 2, 3, 4};
    	}

		@Override
		public int getCount() {
			return functionIds.length;
		}

		@Override
		public Object getItem(int position) {
			return functionIds[position];
		}

		@Override
		public long getItemId(int position) {
			return functionIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (functionIds == null)
				return null;
			View itemView;
			int itemId = functionIds[position];
			// Theme and font rows are built anew on every call and never recycled.
			if (itemId == 6) {
				itemView = new ThemeSettingItemView(context);
			} else if (itemId == 1) {
				itemView = new FontSettingItemView(context);
			} else {
				// A recycled view is reused only if it is a DefaultListItemView, since convertView
				// may be a theme or font row.
				if (convertView != null && (convertView instanceof DefaultListItemView))
					itemView = convertView;
				else
					itemView = new DefaultListItemView(context);
			
				String title = "";
				String description = "";
				if (itemId == 2) {
					title = context.getResources().getString(R.string.setting_rating);
					description = context.getResources().getString(R.string.setting_rating_summary);
				} else if (itemId == 3) {
					title = context.getResources().getString(R.string.setting_about);
					description = context.getResources().getString(R.string.setting_about_summary);
				} else if (itemId == 4) {
					title = context.getResources().getString(R.string.setting_more_app_title);
					description = context.getResources().getString(R.string.setting_more_app_summary);
				} else if (itemId == 5) {
					title = context.getResources().getString(R.string.setting_indextype);
					try {
						// If the stored index lies outside the entries, the lookup throws and the
						// description is left empty.
						description = currentBook.getEntries().get(BookStore.getDefaultIndexXml(MoreFunctionActivity.this)).getLabel();
					} catch (Exception ex) {
						description = "";
					}
				}
				
				((DefaultListItemView)itemView).setTexts(title, description);
			}
			
			return itemView;
		}
    }
}
