/*
 * Shared app settings: the two agreement flags, notification state, sound, vibration and launcher
 * choice. The object persists through LocalStorage as one serialized instance. load copies the
 * stored instance's fields into this one, and save writes this one back. release restores defaults
 * for sound, vibration, launcher and notification, then saves, ignoring any failure. It leaves the
 * agreement flags as they are.
 */
package jp.dranelio.jp_barcodereader.model.settings;

import java.io.IOException;
import java.io.Serializable;

import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.util.LocalStorage;

/**
 * アプリ固有の設定情報を格納するモデルクラス
 */

public class Settings implements Serializable {

  private static final long serialVersionUID = -9136299749580704624L;
  
  /** 利用規約同意 */
  protected boolean agree;
  /** 追加利用規約同意 */
  protected boolean kddi_agree;
  /** 通知 画面の状態保持 */
  protected Notification notification;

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
   * Creating the Notification here means a new instance never has null notification.
   */
  protected Settings(){
    notification = new Notification();
  }

  //インスタンス取得
  protected static Settings instance;

  /**
  * @return Settings
  */
  public static Settings getInstance(){
    // Created on first call with no locking.
    if (instance == null) {
      instance = new Settings();
    }
    return instance;
  }
  
  /**
   * The notification object is shared by reference with info, while setNotification stores a new
   * Notification.
   */
  public void copy(Settings info){
    agree = info.agree;
    notification = info.notification;
    soundState = info.soundState;
    vibState = info.vibState;
    kddi_agree = info.kddi_agree;
    launcher = info.launcher;
  }
  
  public int getLauncher(){
    return launcher;
  }
  
  public Notification getNotification(){
    return notification;
  }
  
  public boolean isAgree(){
    return agree;
  }
  
  public boolean isKddiAgree() {
    return kddi_agree;
  }
  
  public boolean isSoundPlay() {
    return soundState;
  }
  
  public boolean isVibration(){
    return vibState;
  }
  
  public void load(){
    Settings _setting = null;
    _setting = (Settings)LocalStorage.loadQuietly(LocalStorage.FileType.SETTINGS);
    // With no stored settings, the current in-memory values are kept.
    if (_setting != null) {
      copy(_setting);
    }
    // A stored instance can carry a null notification, which copy would bring over.
    if (notification == null) {
      notification = new Notification();
    }
  }
  
  /**
   * 設定情報の初期化
   */
  public void release() {
    soundState = DEFAULT_SOUND_STATE;
    vibState = DEFAULT_VIB_STATE;
    launcher = DEFAULT_LAUNCHER;
    // 通知情報をリセットする
    notification = new Notification();
    
    // Save errors are swallowed, so release never throws, even when nothing was written.
    try {
      save();
    } catch (Exception ex) {
    }
  }
  
  public void reset(){
  }
  
  /** 設定情報保存 */
  public void save() throws IOException {
    LocalStorage.save(LocalStorage.FileType.SETTINGS, this);
  }
  

  
  /** 
   * 利用規約情報のセット
   * @param agree 利用規約同意
   */
  public void setAgree(boolean agree){
    this.agree = agree;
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
  }
  
  /** 
   * 通知バーの設定情報のセット
   * @param notification
   */
  public void setNotification(Notification notification){
    this.notification = new Notification(notification);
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
}
