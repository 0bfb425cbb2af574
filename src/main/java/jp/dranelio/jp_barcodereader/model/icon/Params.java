/*
 * Serializable set of action parameters: contact fields (names, address, post, phone numbers,
 * email), message fields (subject, body), URL, view, data, pages and size strings, an AppData list
 * named platform, the raw source data and type, and the auth and nav flags. Getters and setters
 * are plain field access; the arrays and the platform list are stored by reference, not copied.
 * addAddress is the only method that does more than get or set a field.
 */
package jp.dranelio.jp_barcodereader.model.icon;

import java.io.Serializable;
import java.util.ArrayList;

public class Params implements Serializable {
	private static final long serialVersionUID = 8130182041542464682L;
	public String address;
	public String confirm;
	public String data;
	/**
	 * Defaults to 0 when never set.
	 */
	public int dataType;
	public String firstName;
	public String[] email;
	public String iconType;
	public String info;
	public String lastName;
	public String pages;
	public String password;
	public String post;
	public ArrayList<AppData> platform;
	public String sourceRawdata;
	public String sourceType;
	public String[] tel;
	public String url;
	public String view;
	/**
	 * auth and nav default to false.
	 */
	public boolean auth;
	public String body;
	public String bookId;
	public String subject;
	public boolean nav;
	public String size;


	/**
	 * Appends to a comma-separated list: starting from null, adding "A" and then "B" gives "A" and
	 * then "A,B". If address was set to "" through setAddress, the next add gives ",A"; a null
	 * argument is appended as the text "null". The parameter differs from the field only in case.
	 */
	public void addAddress(final String Address) {
		if (address == null) {
			address = "";
		} else {
			// 2件目以降の場合。区切りの","を付与する。
			address += ",";
		}
		address += Address;
	}
	public String getAddress() {
		return address;
	}

	public String getBody() {
		return body;
	}

	public String getBookId() {
		return bookId;
	}

	public String getConfirm() {
		return confirm;
	}

	public String[] getEmail() {
		return email;
	}

	public String getData() {
		return data;
	}

	public int getDataType() {
		return dataType;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getIconType() {
		return iconType;
	}

	public String getInfo() {
		return info;
	}

	public String getLastName() {
		return lastName;
	}

	public boolean getAuth() {
		return auth;
	}

	public String getPages() {
		return pages;
	}

	public String getPassword() {
		return password;
	}

	public ArrayList<AppData> getPlatform() {
		return platform;
	}

	public String getPost() {
		return post;
	}
	public String getSize() {
		return size;
	}

	public String getSourceRawdata() {
		return sourceRawdata;
	}

	public String getSourceType() {
		return sourceType;
	}

	public String getSubject() {
		return subject;
	}


	public String[] getTel() {
		return tel;
	}

	public String getUrl() {
		return url;
	}

	public String getView() {
		return view;
	}

	public boolean getNav() {
		return nav;
	}

	/**
	 * Replaces any list built by addAddress; after null, the next addAddress starts a new list.
	 */
	public void setAddress(final String address) {
		this.address = address;
	}

	public void setBookId(final String bookId) {
		this.bookId = bookId;
	}

	public void setAuth(final boolean auth) {
		this.auth = auth;
	}

	public void setConfirm(final String confirm) {
		this.confirm = confirm;
	}

	/**
	 * Keeps the caller's array, so later changes to it show through getEmail; setTel does the same
	 * for phone numbers.
	 */
	public void setEmail(final String[] email) {
		this.email = email;
	}

	public void setData(final String data) {
		this.data = data;
	}

	public void setDataType(final int dataType) {
		this.dataType = dataType;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public void setIconType(final String iconType) {
		this.iconType = iconType;
	}
	public void setInfo(final String info) {
		this.info = info;
	}
	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public void setNav(final boolean nav) {
		this.nav = nav;
	}

	public void setPages(final String pages) {
		this.pages = pages;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	/**
	 * Keeps the caller's list, so later changes to it show through getPlatform.
	 */
	public void setPlatform(final ArrayList<AppData> platform) {
		this.platform = platform;
	}

	public void setPost(final String post) {
		this.post = post;
	}

	public void setSize(final String size) {
		this.size = size;
	}

	public void setSourceRawdata(final String sourceRawdata) {
		this.sourceRawdata = sourceRawdata;
	}

	public void setSourceType(final String sourceType) {
		this.sourceType = sourceType;
	}

	public void setBody(final String body) {
		this.body = body;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public void setTel(final String[] tel) {
		this.tel = tel;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setView(final String view) {
		this.view = view;
	}
}
