/*
 * Feeds a list of table-of-contents entries to a list view and exposes a subset of them as
 * sections for both the platform fast-scroll indexer and the SideBar. Header entries render with
 * the tag layout and are reported disabled, while other entries use the plain item layout. Section
 * lookups map between the two lists: a section's position is found by searching items for the
 * section object, and an item's section comes from the index stored on the item itself, so the
 * caller must build both lists consistently.
 */
package org.talvavex.huahtmlreader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import org.talvavex.historyevents.zhs.R;
import org.talvavex.huahtmlreader.ads.TocItem;

public class ChapterListAdapter extends BaseAdapter implements SectionIndexer, SideBar.SideBarAdapter {

	/**
	 * Row view for ordinary chapter entries, inflated from the list item layout into itself.
	 */
	class ListItemView extends LinearLayout {
		private TextView nameView;

		public ListItemView(Context context) {
			super(context);
			initView();
		}
		
		private void initView() {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.list_item, this, true);
			nameView = (TextView) findViewById(R.id.list_item_name);
		}

		public void setName(String name) {
			nameView.setText(name);
		}
	}
	
	/**
	 * Row view for header entries, inflated from the tag item layout into itself.
	 */
	class TagItemView extends LinearLayout {
		private TextView nameView;

		public TagItemView(Context context) {
			super(context);
			initView();
		}
		
		private void initView() {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.list_tag_item, this, true);
			nameView = (TextView) findViewById(R.id.list_tag_item_name);
		}

		public void setName(String name) {
			nameView.setText(name);
		}
	}
	
	private Context context;
	private List<TocItem> items;
	private List<TocItem> sections;
	
	public ChapterListAdapter(Context context, List<TocItem> items, List<TocItem> sections) {
		super();
		this.context = context;
		this.items = items;
		this.sections = sections;
	}
	
	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public String getSectionTitle(int position) {
		TocItem item = sections.get(position);
		return item.getTitle();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Searches items for the section object with indexOf, so the result is -1 when that entry is
	 * absent from items, and the search is linear in the list size.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		TocItem section = sections.get(sectionIndex);
		return items.indexOf(section);
	}

	/**
	 * Reads the section index carried by the item instead of searching the sections list.
	 */
	@Override
	public int getSectionForPosition(int position) {
		TocItem item = items.get(position);
		return item.getSectionIndex();
	}

	@Override
	public Object[] getSections() {
		Object[] sectionArray = new Object[sections.size()];
		int idx = 0;
		for (TocItem item : sections) {
			sectionArray[idx] = item;
			idx++;
		}
		return sectionArray;
	}
	
	/**
	 * Header rows reuse convertView only when it is already a TagItemView; other rows get a newly
	 * inflated ListItemView on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) { 
			return null;
		}
		
		TocItem tocItem = items.get(position);
		if (tocItem.isHeader()) {
			TagItemView itemView = null;
			if (convertView == null || !(convertView instanceof TagItemView)) {
				itemView = new TagItemView(context);
			} else {
				itemView = (TagItemView)convertView;
			}
			itemView.setName(tocItem.getTitle());
			return itemView;
		} else {
			ListItemView itemView = new ListItemView(context);
			itemView.setName(tocItem.getTitle());
			return itemView;
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Headers are reported disabled so they cannot be clicked or selected; other rows fall
		// back to the BaseAdapter default, which is enabled.
		TocItem item = (TocItem) getItem(position);
		if (item.isHeader()) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
}
