package com.galmero.appad;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppAdProvider {

	/**
	 * Must match the authority the provider is registered under, or CONTENT_URI resolves to
	 * nothing.
	 */
	public static final String AUTHORITY = "com.galmero.services.db.ad";

	// The MIME type for a content URI that returns multiple app ads.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.reglink.ad.appad";
	// The MIME type for a content URI that returns one app ad.
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.reglink.ad.appad";

	// app ad table
	public static final class AppAd implements BaseColumns {
		public static final String TABLE_NAME = "app_ad";

		// content://com.galmero.services.db.ad/appad
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/appad");

		/**
		 * Not unique: several rows may share an ad_id, and AppAdDB prefers the highest _ID.
		 */
		public static final String ad_id = "ad_id";
		public static final String seq_id = "seq_id";
		public static final String title = "title";
		public static final String img_url = "img_url";
		/**
		 * The stored column name has a trailing underscore; always use this constant.
		 */
		public static final String action = "action_";
		public static final String width = "width";
		public static final String height = "height";
		public static final String expire = "expire";
		public static final String extra = "extra";
		public static final String userdata = "userdata";
		public static final String push_time = "push_time";
	}

}
