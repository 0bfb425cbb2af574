/*
 * Holds the fixed set of ad API endpoint groups and picks one of them by an integer index.
 */
package com.norbelor.appcm.util;

import com.norbelor.appcm.functional.List;

public class Constant {
	public static class APISet {
		public final String API_ADSET_URL;
		public final String API_ON_CLOSE;
		public final String API_INSTALL_CHECK_LIST;
		public final String API_ON_INSTALLED;

		public APISet(final String get, final String view, final String checklist, final String install) {
			this.API_ADSET_URL = get;
			this.API_ON_CLOSE = view;
			this.API_INSTALL_CHECK_LIST = checklist;
			this.API_ON_INSTALLED = install;
		}
	}

	/**
	 * An anonymous List subclass whose initializer block adds the single endpoint group.
	 */
	public static final List<APISet> APIS = new List<APISet>() {
		private static final long serialVersionUID = 1;
		{
			add(new APISet(
				"http://ads-api.example/ad/get.php",
				"http://ads-api.example/ad/view.php",
				"http://ads-api.example/ad/checklist.php",
				"http://ads-api.example/ad/install.php"
			));
		}
	};

	public static APISet selectAPI(final int i) {
		// The modulo wraps the index onto the list; with one entry, i = 7 gives 7 % 1 = 0.
		return Constant.APIS.get(Math.abs(i) % Constant.APIS.size());
	}

	public static final String SMPCM_VERSION =  "1.1";

	private Constant() {

	}
}
