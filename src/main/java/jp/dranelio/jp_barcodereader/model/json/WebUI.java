/*
 * Serializable page name paired with an open map of named parameter values.
 */
package jp.dranelio.jp_barcodereader.model.json;

import java.io.Serializable;
import java.util.HashMap;

public class WebUI implements Serializable {

	private static final long serialVersionUID = 4875260102212182500L;

	public String page;
	public HashMap<String, Object> params;
}
