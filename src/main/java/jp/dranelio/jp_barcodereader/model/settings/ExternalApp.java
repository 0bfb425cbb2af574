/*
 * Reports whether a non-empty param, inherited from BaseAdvancedSettings, has been set.
 */
package jp.dranelio.jp_barcodereader.model.settings;

import java.io.Serializable;

public class ExternalApp extends BaseAdvancedSettings implements Serializable {

    private static final long serialVersionUID = -3347244621618549915L;

    public boolean isSettings() {
        return param != null && param.length() > 0;
    }
}
