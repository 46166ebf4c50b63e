/*
 * Lists other apps from the more_apps string array and opens the market details page of the tapped
 * app through AppLinker. Each array entry is a comma-separated record: the first field is the
 * package name used for the link, and the second and third are the title and description shown in
 * the row.
 */
package org.talvavex.huahtmlreader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.AppConfig;
import org.talvavex.huahtmlreader.ads.AppLinker;

public class MoreAppsActivity extends Activity {
	private String[] apps;
	
	private void setupList() {
	    TitleBar title = (TitleBar)findViewById(R.id.moreapps_titlebar);
	    title.setTitle(getResources().getString(R.string.setting_more_app_title));
	    
	    ListView listView = (ListView)findViewById(R.id.moreapps_listview);
	    // The adapter and the click handler share the same array, so a row position is also the
	    // array index.
	    listView.setAdapter(new AppsAdapter(this, apps));
	    listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String packageName = apps[position].split("[\\,]{1}")[0];
				String url = String.format("market://details?id=%s", packageName);
				AppLinker linker = new AppLinker(MoreAppsActivity.this);
				linker.openUri(url);
			}
		});
	}
	
    @Override
    public void onCreate(Bundle savedState) {
    	super.onCreate(savedState);
    	try {
	        setContentView(R.layout.more_apps);
	        apps = getResources().getStringArray(R.array.more_apps);
	        setupList();
    	} catch (Exception ex) {
			Log.e(AppConfig.getInstance().getKey(), ex.getMessage());
		}
    }
    
    class AppsAdapter extends BaseAdapter {
    	private Context context;
    	private String[] items;
    	public AppsAdapter(Context context, String[] apps) {
    		this.context = context;
    		this.items = apps;
    	}
    	
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (items == null)
				return null;
			
			DefaultListItemView itemView;
			if (convertView != null) {
				// The cast holds because this adapter only ever creates DefaultListItemView rows.
				itemView = (DefaultListItemView)convertView;
			} else {
				itemView = new DefaultListItemView(context);
			}
			
			String item = items[position];
			String[] itemInfo = item.split("[\\,]{1}");
			// Each entry needs at least three fields; fewer throw ArrayIndexOutOfBoundsException
			// here.
			itemView.setTexts(itemInfo[1], itemInfo[2]);
			return itemView;
		}
    }
}
