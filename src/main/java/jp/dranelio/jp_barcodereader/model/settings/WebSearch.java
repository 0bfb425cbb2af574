/*
 * getParam falls back to a built-in search URL template with a %s query placeholder when param is
 * unset or empty; isSettings still reports only a value set explicitly.
 */
package jp.dranelio.jp_barcodereader.model.settings;

import java.io.Serializable;

public class WebSearch extends BaseAdvancedSettings implements Serializable {

  private static final long serialVersionUID = -8215210456895149364L;

  @Override
  public String getParam() {
    return (param != null && param.length() != 0) ? param : "http://www.google.com/search?q=%s"; 
  }
  
  public boolean isSettings() {
    return param != null && param.length() > 0;
  }
}
