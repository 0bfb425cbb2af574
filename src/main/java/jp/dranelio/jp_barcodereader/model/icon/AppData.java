package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;

/**
 * The app of an "Appli" action on one platform: the platform type ("Android"), the package to
 * launch and the URL opened when the package is not installed.
 */
public class AppData implements Serializable {
	private static final long serialVersionUID = 5318007728432671907L;
	public String type;
	public String packageName;
	public String url;

	public AppData() {
	}

	public String getPackageName() {
		return packageName;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
