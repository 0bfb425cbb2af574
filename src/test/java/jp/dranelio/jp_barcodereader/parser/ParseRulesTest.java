package jp.dranelio.jp_barcodereader.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;

/** Issue 5: what DranelioParser makes of a code's bytes (data types, items, Shift_JIS, own codes). */
@RunWith(AppTestRunner.class)
public class ParseRulesTest {

    @Test
    public void ownIdProfileAndLinkCodes() throws Exception {
        String id = "ID0042";
        String encoded = DranelioParser.encodeDranelioId(id);
        assertEquals(id, DranelioParser.extractDranelioData(encoded));
        ParseResult idCode = DranelioParser.parseBarcode(("dranelio://i/" + encoded).getBytes());
        assertEquals(0, idCode.getDataType());
        assertEquals("[10:" + id + "]", items(idCode));

        ParseResult profile = DranelioParser.parseBarcode(
                DranelioParser.encodeProfile(id, "Taro", "", "", "").getBytes());
        assertEquals(1, profile.getDataType());
        assertEquals(id, BarcodeIconUtils.buildIcon(profile).getDranelioId());
        assertFalse(DateUtil.isExpired(BarcodeIconUtils.buildIcon(profile).getOpTime()));

        ParseResult link = DranelioParser.parseBarcode(("dranelio://l/" + encoded).getBytes());
        assertEquals(5, link.getDataType());
        assertEquals(id, BarcodeIconUtils.extractDranelioUrl(link));
    }

    @Test
    public void addressBookFormatsAreType2() throws Exception {
        String[] codes = {
                "MECARD:N:Sato Taro;SOUND:sato;TEL:0312345678;EMAIL:t@x.example;;",
                "MEMORY:memo\r\nNAME1:Sato Taro\r\nNAME2:sato\r\nTEL1:0312345678\r\nMAIL1:t@x.example",
                "BEGIN:VCARD\nVERSION:3.0\nFN:Sato Taro\nSOUND:sato\nTEL;TYPE=CELL:0312345678\nEMAIL:t@x.example\nEND:VCARD" };
        for (String code : codes) {
            ParseResult result = DranelioParser.parseBarcode(code.getBytes("UTF-8"));
            assertEquals(code, 2, result.getDataType());
            assertTrue(code, items(result).contains("1:Sato Taro, 2:sato, 3:0312345678, 7:t@x.example"));
        }
    }

    @Test
    public void mailFormatsAreType3() throws Exception {
        ParseResult matmsg = DranelioParser.parseBarcode("MATMSG:TO:a@x.example;SUB:Hi;BODY:See you\\;ok;;".getBytes());
        assertEquals(3, matmsg.getDataType());
        assertEquals("[7:a@x.example, 8:Hi, 9:See you\\;ok]", items(matmsg));
        ParseResult mailto = DranelioParser.parseBarcode("mailto:a@x.example?subject=Hi&body=Yo".getBytes());
        assertEquals(3, mailto.getDataType());
        assertEquals("[7:a@x.example, 8:Hi, 9:Yo]", items(mailto));
    }

    @Test
    public void plainDataIsTypedByItem() throws Exception {
        assertEquals("[4:https://www.help.example/a?b=c]", plain("https://www.help.example/a?b=c"));
        assertEquals("[3:03-1234-5678]", plain("03-1234-5678"));
        assertEquals("[3:0312345678]", plain("TEL:0312345678"));
        assertEquals("[7:a@x.example]", plain("a@x.example"));
        assertEquals("[6:Title, 4:http://www.help.example/]", plain("MEBKM:TITLE:Title;URL:http://www.help.example/;;"));
        assertEquals("[6:こんにちは 世界]", plain("こんにちは 世界"));
    }

    @Test
    public void shiftJisCodesGiveTheirText() throws Exception {
        // 表 is 0x95 0x5C in Shift_JIS: its trail byte is no escape of the ';' after it
        ParseResult result = DranelioParser.parseBarcode("MECARD:N:表;NOTE:ソフト;;".getBytes("Shift_JIS"));
        assertEquals(2, result.getDataType());
        assertEquals("[1:表, 6:ソフト]", items(result));
        assertEquals("[6:日本語のテキスト]", items(DranelioParser.parseBarcode("日本語のテキスト".getBytes("Shift_JIS"))));
    }

    @Test
    public void itemsAreNeverNull() throws Exception {
        ParseResult empty = DranelioParser.parseBarcode(new byte[0]);
        assertEquals(0, empty.getItems().length);
        ParseResult malformed = DranelioParser.parseBarcode("dranelio://i/not-an-id".getBytes());
        assertTrue(malformed.isFailed());
        assertEquals(0, malformed.getItems().length);
        assertEquals("", DranelioParser.extractDranelioData("zz"));
    }

    private static String plain(String code) throws Exception {
        ParseResult result = DranelioParser.parseBarcode(code.getBytes("UTF-8"));
        assertEquals(code, 4, result.getDataType());
        return items(result);
    }

    private static String items(ParseResult result) throws Exception {
        List<String> items = new ArrayList<String>();
        for (ParseItem item : result.getItems()) {
            items.add(item.getDataType() + ":" + new String(item.getData(), "UTF-8"));
        }
        return items.toString();
    }
}
