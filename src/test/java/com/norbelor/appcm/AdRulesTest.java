/*
 * Checks that AdData drops a movie whose scheme names an installed app's package, so the next
 * movie becomes current.
 */
package com.norbelor.appcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.norbelor.appcm.model.json.AdData;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppTestRunner;

/** A rule the ad jobs rest on (get.php's movies for apps already installed). */
@RunWith(AppTestRunner.class)
public class AdRulesTest {

    /**
     * Parses test JSON; org.json accepts the unquoted keys and single-quoted strings used below.
     */
    static AdData ad(String json) throws Exception {
        return AdData.fromJSON(new JSONObject(json));
    }

    @Test
    public void aMovieForAnInstalledAppIsDropped() throws Exception {
        AdData ad = ad("{movies:[{ad_id:1,path:'a',scheme:'jp.example.game'},{ad_id:2,path:'b'}]}");
        ApplicationInfo installed = new ApplicationInfo();
        installed.packageName = "jp.example.game";
        // Movie 1's scheme equals the installed package, so movie 2, which has no scheme, should
        // become current.
        assertTrue(ad.installVerify(Collections.singletonList(installed)));
        assertEquals(2, ad.getCurrentMovieData().ad_id);
    }
}
