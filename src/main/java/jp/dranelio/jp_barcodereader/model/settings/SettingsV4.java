/*
 * Extended shared settings persisted through LocalStorageV4, which add the external app, product
 * search and web search choices. They also hold revision strings for the icon sheet and notices,
 * with NEW-mark flags, plus a share-alert flag and a first-shown flag. Three dirty flags track
 * changes. isUpdate is set by the setters for the external app, product search, web search,
 * launcher and share alert, and is read by isUpdated. isUpdateRevision and isLocoboUpdate make
 * saveIfNecessary write, and both save paths clear them. After load, notification and the three
 * search objects are never null.
 */
package jp.dranelio.jp_barcodereader.model.settings;

import java.io.IOException;
import java.io.Serializable;

import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.json.AppSettings;
import jp.dranelio.jp_barcodereader.model.json.LocoboSettings;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

/**
 * アプリ固有の設定情報を格納するモデルクラス
 */

public class SettingsV4 implements Serializable {

	private static final long serialVersionUID = -9136299749580704624L;
	
	/** 利用規約同意 */
	protected boolean agree;
	/** 追加利用規約同意 */
	protected boolean kddi_agree;
	/** 通知 画面の状態保持 */
	protected Notification notification;

	protected LocoboSettings locobo_settings;
	
	/** Webブラウザ */
  protected ExternalApp externalApp;
  /** 商品検索 */
  protected ProductSearch productSearch;
  /** web検索 */
  protected WebSearch webSearch;
	
	/** 更新チェック用リビジョン、ピクトグラム対応表*/
	protected String iconSheetRev;
	/** 更新チェック用リビジョン、お知らせ */
	protected String noticeRev;
	
	/** NEWマーク:ピクトグラム対応表 */
	protected boolean iconSheet_newmark;
	/** NEWマーク:お知らせ */
	protected boolean notice_newmark;
	/** NEWマーク:お知らせ */
	protected boolean announce_newmark;
	/** 本クラス保存有無 */
	protected boolean isUpdateRevision;

	/** サウンド再生の有無 */
	protected boolean soundState = DEFAULT_SOUND_STATE;
	/** サウンド再生の有無の初期値 */
	public static final boolean DEFAULT_SOUND_STATE = false;
	/** バイブレーションの有無 */
	protected boolean vibState = DEFAULT_VIB_STATE;
	/** バイブレーションの有無の初期値 */
	public static final boolean DEFAULT_VIB_STATE = false;
	/** Logo Launcher */
	protected int launcher = 0;
	/** DEFAULT Logo Launcher */
	public static final int DEFAULT_LAUNCHER = 0;

	/**
	 * 設定が変更された目印
	 */
  protected boolean isUpdate;
  /**
   * Set by setFirstLocoboShown so saveIfNecessary persists the change.
   */
  protected boolean isLocoboUpdate;
  /** 共有アラート非表示 */
  protected boolean shareAlertNotShow;
  
  /** 初回ローボー表示済 */
  protected boolean firstuLocoboShown;	
	
	/**
	 * A new instance starts with a Notification, but with the three search objects null until load
	 * or release.
	 */
	protected SettingsV4(){
	  notification = new Notification();
	}

	//インスタンス取得
	protected static SettingsV4 instance;

	/**
	* @return SettingsV4
	*/
	public static SettingsV4 getInstance(){
		// Created on first call with no locking.
		if(instance == null){
			instance = new SettingsV4();
		}
		return instance;
	}
	
	/**
	 * Null or empty text counts as 0; the rest is parsed with Long.parseLong, which throws
	 * NumberFormatException on non-numeric text. Returns true only when latest is strictly
	 * greater, so "12" against "13" gives true and "13" against "13" gives false.
	 */
	protected boolean checkRevision(String current, String latest){
	  if (current == null) current = "0";
	  if (latest == null) latest = "0";

	  long int_current = current.equals("") ? 0 : Long.parseLong(current);
	  long int_latest = latest.equals("") ? 0 : Long.parseLong(latest);

	  if ( int_current < int_latest ) {
      return true;
    } else {
    	return false;
    }
	}
	
	
	/**
	 * Copies every field except locobo_settings; object fields are shared by reference, not
	 * duplicated.
	 */
	public void copy(SettingsV4 info){
		agree = info.agree;
		notification = info.notification;
		soundState = info.soundState;
		vibState = info.vibState;
		kddi_agree = info.kddi_agree;
		launcher = info.launcher;
		externalApp = info.externalApp;
		productSearch = info.productSearch;
		webSearch     = info.webSearch;
		iconSheetRev = info.iconSheetRev;
		noticeRev  = info.noticeRev;
		iconSheet_newmark = info.iconSheet_newmark;
		notice_newmark = info.notice_newmark;
		announce_newmark = info.announce_newmark;
		isUpdate = info.isUpdate;
		isUpdateRevision = info.isUpdateRevision;
		isLocoboUpdate = info.isLocoboUpdate;
		shareAlertNotShow = info.shareAlertNotShow;
		firstuLocoboShown = info.firstuLocoboShown;
	}
	
	/**
	 * @return AppSettings 起動設定を戻します
	 */
	public AppSettings createRequestSettings(){
		
		AppSettings _ret = new AppSettings();
		
		// Launcher 0, 1 and 2 map to Camera, Feed and Sheet; any other value leaves startView as
		// AppSettings sets it.
		switch(launcher){
	  case 0:
			_ret.startView = "Camera";
			break;
	  case 1:
        _ret.startView = "Feed";
        break;
	  case 2:
  	  _ret.startView = "Sheet";
	    break;
	  default:
        break;
		}
		
		_ret.externalApp = (externalApp != null) ? externalApp.getParam() : null;
    _ret.goodsSearchUrl = (productSearch != null) ? productSearch.getParam() : null;
		// WebSearch.getParam returns its built-in template when no URL is set, so this is non-null
		// whenever webSearch exists.
		_ret.textSearchUrl = (webSearch != null) ? webSearch.getParam() : null;
		return _ret;
	}
	
	public ExternalApp getExternalApp(){
	  return externalApp;
	}
	
	public String getIconSheetRevision(){
    return iconSheetRev;
  }
	
	public int getLauncher(){
		return launcher;
	}
	
	public String getNoticeRevision(){
    return noticeRev;
  }
	
	public Notification getNotification(){
		return notification;
	}
	
	public ProductSearch getProductSearch() {
	  return productSearch;
	}
	
	public WebSearch getWebSearch() {
	  return webSearch;
	}
	
	public boolean hasNewMark_announce(){
    return announce_newmark;
  }
	
	public boolean hasNewMark_iconSheet(){
    return iconSheet_newmark;
  }
	
	public boolean hasNewMark_notice(){
    return notice_newmark;
  }
	
	public boolean isAgree(){
		return agree;
	}

	public boolean isFirstLocoboShown() {
	  return firstuLocoboShown;
	}
	
	public boolean isKddiAgree() {
		return kddi_agree;
	}

	/**
   * 共有アラート非表示設定の取得
   * @return boolean
   */
  public boolean isShareAlertNotShow() {
    return shareAlertNotShow;
  }
	
	public boolean isSoundPlay() {
		return soundState;
	}
	
	/**
	 * 設定変更があったか否か
	 * @param clear trueの場合は変更フラグを落とす
	 * @return
	 */
	public boolean isUpdated(boolean clear){
	  // Returns the flag as it was before any clearing, so a caller that clears sees the pending
	  // change exactly once.
	  boolean ret = isUpdate;
	  if (clear) isUpdate = false;
	  return ret;
	}
	
	public boolean isVibration(){
		return vibState;
	}
	
	public void load(){
    SettingsV4 loaded = (SettingsV4)LocalStorageV4.loadQuietly(LocalStorageV4.FileType.SETTINGS);
    if(loaded != null){
      copy(loaded);
    }
    if(notification == null){
      notification = new Notification();
    }
    // Fills null search objects, including ones a stored instance carried in, so later getters
    // return usable objects.
    if(externalApp == null){
      externalApp = new ExternalApp();
    }
    if(productSearch == null){
      productSearch = new ProductSearch();
    }
    if(webSearch == null){
      webSearch = new WebSearch();
    }
  }
	
	/**
	 * 設定情報の初期化
	 */
	public void release() {
		// Unlike Settings.release, this does not save. It leaves agree, the NEW marks and the
		// dirty flags unchanged.
		soundState = DEFAULT_SOUND_STATE;
		vibState = DEFAULT_VIB_STATE;
		launcher = DEFAULT_LAUNCHER;
    iconSheetRev = null;
    noticeRev = null;
		// 通知情報をリセットする
		notification = new Notification();
		externalApp = new ExternalApp();
		productSearch = new ProductSearch();
		webSearch = new WebSearch();
		shareAlertNotShow = false;
	}
	
	public void reset(){
	}
	
	/** 
	 * お知らせのNEWマークをリセット
	 */
	public void resetNewMark_announce(){
		// Setting isUpdateRevision makes the next saveIfNecessary persist the cleared mark.
		isUpdateRevision = true;
    announce_newmark = false;
  }
		
	/** 
	 * ピクトグラム対応表のNEWマークをリセット
	 */
	public void resetNewMark_iconSheet(){
		isUpdateRevision = true;
		iconSheet_newmark = false;
	}
	
	/** 
	 * お知らせのNEWマークをリセット
	 */
	public void resetNewMark_notice(){
		isUpdateRevision = true;
		notice_newmark = false;
	}
	
	/** 設定情報保存 */
	public void save() throws IOException {
		LocalStorageV4.save(LocalStorageV4.FileType.SETTINGS, this);
    // The flags are cleared only after a successful save; if save throws, they stay set and a
    // later saveIfNecessary tries again.
    this.isUpdateRevision = false;
    this.isLocoboUpdate = false;
	}
	
	public void saveIfNecessary() throws IOException {
	  if(this.isUpdateRevision || this.isLocoboUpdate){
  	  LocalStorageV4.save(LocalStorageV4.FileType.SETTINGS, this);
      this.isUpdateRevision = false;
      this.isLocoboUpdate = false;
	  }
	}

	/** 
	 * 利用規約情報のセット
	 * @param agree 利用規約同意
	 */
	public void setAgree(boolean agree){
		this.agree = agree;
	} 

  /** 
   * ブラウザのセット
   * @param _externalApp ブラウザ
   */
  public void setExternalApp(ExternalApp _externalApp) {
    this.externalApp = _externalApp;
    // Marks a user-visible change for isUpdated; setSoundPlay, setVibration and the agreement
    // setters do not set this flag.
    this.isUpdate = true;
  }
  
  /** 
   * ローボー 初回設定
   * @param firstuLocoboShown ローボー
   */
  public void setFirstLocoboShown(boolean firstuLocoboShown) {
    this.firstuLocoboShown = firstuLocoboShown;
    this.isLocoboUpdate = true;
  }
	
	/**
	 * 更新チェック用リビジョン(ピクトグラム対応表)
	 * @param _revision
	 * @param _isForce 強制実行時は常にisUpdateRevisionがtrueになる 
	 */
	public void setIconSheetRevision(String _revision) {
	  setIconSheetRevision(_revision, false);
	}
  public void setIconSheetRevision(String _revision, boolean _isForce) {
    // A mark that is already set stays set until resetNewMark_iconSheet. When forced, no
    // comparison runs, the revision is stored, and isUpdateRevision is set anyway. For example,
    // stored "5" with incoming "7" sets the mark and the save flag, while incoming "5" sets
    // neither.
    if (!_isForce && iconSheet_newmark == false) {
      this.iconSheet_newmark = checkRevision(this.iconSheetRev, _revision);
    }
    this.iconSheetRev = _revision;

    if (this.iconSheet_newmark || _isForce) {
      this.isUpdateRevision = true;
    }
  }
	
	/** 
	 * 追加利用規約情報のセット
	 * @param kddi_agree 追加利用規約同意
	 */
	public void setKddiAgree(boolean kddi_agree){
		this.kddi_agree = kddi_agree;
	} 
	
	/** 
	 * LauncherのLogoをセットする。
	 * @param _launcher
	 */
	public void setLauncher(int _launcher) {
		this.launcher = _launcher;
		this.isUpdate = true;
	} 
	
	/**
	 * 更新チェック用リビジョン(お知らせ)
	 * @param _revision
	 * @param _isForce 強制実行時は常にisUpdateRevisionがtrueになる 
	 */
  public void setNoticeRevision(String _revision) {
    setNoticeRevision(_revision, false);
  }
	public void setNoticeRevision(String _revision, boolean _isForce) {
	  // The announce mark mirrors the notice mark whenever the notice mark is recomputed.
	  if (!_isForce && notice_newmark == false) {
	    notice_newmark = checkRevision(this.noticeRev, _revision);
	    announce_newmark = notice_newmark;
    }
		this.noticeRev = _revision;

		if (this.notice_newmark || _isForce) {
			this.isUpdateRevision = true;
		}
	}
	
	/** 
	 * 通知バーの設定情報のセット
	 * @param notification
	 */
	public void setNotification(Notification notification){
		this.notification = new Notification(notification);
	}

	/** 
   * 商品検索エンジン
   * @param _productSearch 商品検索エンジン
   */
  public void setProductSearch(ProductSearch _productSearch) {
    this.productSearch = _productSearch;
    this.isUpdate = true;
  }
	
	/**
	 * サーバーのリビジョン情報をセット
	 * @param client
	 */
	public boolean setRevision(ClientInfo client) {
	  return setRevision(client, false);
	}	
	/**
	 * Updates both revisions from client at once. It returns true when either mark is set
	 * afterwards, including marks left from earlier calls. When forced, no comparison runs, and
	 * isUpdateRevision is set only if a mark was already set.
	 */
	public boolean setRevision(ClientInfo client, boolean _isForce) {
    DebugLog.printDebug("current_notice_rev: " + noticeRev);
    DebugLog.printDebug("current_iconsheet_rev: " + iconSheetRev);
    DebugLog.printDebug("new_current_notice_rev: "  + client.noticeRev);
    DebugLog.printDebug("_current_iconsheet_rev: "  + client.iconSheetRev);
    DebugLog.printDebug("-------------------------------------------");
		
		boolean ret = false;
		if (!_isForce) {
	    // お知らせ
	    if (notice_newmark == false) {
	      notice_newmark = checkRevision(this.noticeRev, client.noticeRev);
	      announce_newmark = notice_newmark;
	    }
	    // ピクトグラム対応表
	    if (iconSheet_newmark == false) {
        iconSheet_newmark = checkRevision(this.iconSheetRev, client.iconSheetRev);
      }
		}
		
    // Stored revisions are overwritten even when client's values are null, and checkRevision
    // treats null as "0" on the next call.
    noticeRev = client.noticeRev;
    iconSheetRev = client.iconSheetRev;

    if (notice_newmark || iconSheet_newmark) {
      this.isUpdateRevision = true;
      ret = true;
    }
    
    return ret;
	}

  /**
   * 共有アラートダイアログを非表示設定する
   * @param shareAlertNotShow 共有アラート非表示有無
   */
  public void setShareAlertNotShow(boolean shareAlertNotShow) {
    this.shareAlertNotShow = shareAlertNotShow;
    // Also marks the change for isUpdated.
    this.isUpdate = true;
  }
	
	/**
	 * サウンド再生の有無をセットする
	 * @param _soundState
	 */
	public void setSoundPlay(boolean _soundState) {
		this.soundState = _soundState;
	}
	
	/**
	 * バイブレーションの有無をセットする
	 * @param _vibState
	 */
	public void setVibration(boolean _vibState) {
		this.vibState = _vibState;
	} 
	
  /** 
   * WEB検索
   * @param _webSearch WEB検索
   */
  public void setWebSearch(WebSearch _webSearch){
    this.webSearch = _webSearch;
    this.isUpdate = true;
  } 
}
