package com.norbelor.appcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Left;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.functional.Right;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.model.json.MovieData;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.a.AdManager;

/** Issue 12: the rules the ad jobs rest on (get.php answers, Either, the exit ad state). */
@RunWith(AppTestRunner.class)
public class AdRulesTest {

    static AdData ad(String json) throws Exception {
        return AdData.fromJSON(new JSONObject(json));
    }

    @Test
    public void getAnswersOfEachAdType() throws Exception {
        // popup or banner movie; a banner's click may open a full-screen movie
        AdData movie = ad("{movies:[{ad_id:201,path:'m.mp4',url:'c',image:'i.png',skippable:true,"
                + "caption:{link:'L',resume:'R'},fullscreen:{ad_id:101,path:'f.mp4',url:'fc'}}]}");
        MovieData m = movie.getCurrentMovieData();
        assertTrue(movie.hasMovie());
        assertEquals(201, m.ad_id);
        assertEquals("m.mp4", m.path);
        assertEquals("i.png", m.image);
        assertTrue(m.skippable);
        assertEquals("R", m.caption.resume);
        assertEquals("f.mp4", m.fullscreen.path);
        assertNull(movie.webview);
        // web view
        AdData web = ad("{webview:{url:'w'}}");
        assertFalse(web.hasMovie());
        assertEquals("w", web.webview.url);
        assertTrue(web.installVerify(Collections.<ApplicationInfo>emptyList()));
        // text
        AdData text = ad("{text:{ad_id:401,title:'T',body:'B',cancel:'C',button:'O',url:'u'}}");
        assertEquals(401, text.text.ad_id);
        assertEquals("O", text.text.button);
        // out of stock: nothing to show
        AdData empty = ad("{}");
        assertFalse(empty.installVerify(Collections.<ApplicationInfo>emptyList()));
        assertNull(empty.getCurrentMovieData());
    }

    @Test
    public void aMovieForAnInstalledAppIsDropped() throws Exception {
        AdData ad = ad("{movies:[{ad_id:1,path:'a',scheme:'jp.example.game'},{ad_id:2,path:'b'}]}");
        ApplicationInfo installed = new ApplicationInfo();
        installed.packageName = "jp.example.game";
        assertTrue(ad.installVerify(Collections.singletonList(installed)));
        assertEquals(2, ad.getCurrentMovieData().ad_id);
    }

    @Test
    public void bindChainsOnRightAndPassesLeftOn() {
        Mapper<Integer, Either<Exception, String>> twice = new Mapper<Integer, Either<Exception, String>>() {
            public Either<Exception, String> apply(Integer i) {
                return new Right<Exception, String>(String.valueOf(i * 2));
            }
        };
        assertEquals("42", new Right<Exception, Integer>(21).bind(twice).getRight());
        Exception e = new Exception("no answer");
        Either<Exception, String> left = new Left<Exception, Integer>(e).bind(twice);
        assertTrue(left.isLeft());
        assertSame(e, left.getLeft());
    }

    @Test
    public void exitAdStateFollowsWhetherAdsAreOn() {
        assertEquals(0, AdManager.getExitAdState());
        MyApplication.getInstance().asyncTaskUnavailable = true;
        assertEquals(1, AdManager.getExitAdState());
    }
}
