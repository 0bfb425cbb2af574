/*
 * isSettings is true only when the inherited param is non-null and non-empty.
 */
package jp.dranelio.jp_barcodereader.model.settings;

import java.io.Serializable;

/**
 * 商品検索エンジン
 */
public class ProductSearch extends BaseAdvancedSettings implements Serializable {

  private static final long serialVersionUID = -9043982127274752833L;

  public boolean isSettings() {
    return (param != null && param.length() > 0);
  }
}
