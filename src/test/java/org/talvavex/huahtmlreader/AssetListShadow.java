package org.talvavex.huahtmlreader;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric's binary resources list the files of an asset folder's subfolders too, as
 * "events/ch1.html"; Android lists the subfolder once, as "events". This lists as Android does.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		// A folder that cannot be listed stays null, as the base shadow gives it.
		if (names == null) {
			return null;
		}
		Set<String> entries = new LinkedHashSet<String>();
		for (String name : names) {
			int slash = name.indexOf('/');
			// The LinkedHashSet keeps first-seen order and drops repeats, so "events/a" and
			// "events/b" list "events" once.
			entries.add(slash < 0 ? name : name.substring(0, slash));
		}
		return entries.toArray(new String[0]);
	}
}
