/*
 * Checks, under the app's test runner, what DranelioParser.parseBarcode makes of Shift_JIS bytes
 * and of empty or malformed input. Item lists are turned into "type:text" strings by decoding each
 * item's data as UTF-8.
 */
package jp.dranelio.jp_barcodereader.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppTestRunner;

/** What DranelioParser's own Java makes of the parse (Shift_JIS text; failed and empty codes). */
@RunWith(AppTestRunner.class)
public class ParseRulesTest {

    @Test
    public void shiftJisCodesGiveTheirText() throws Exception {
        // 表 is 0x95 0x5C in Shift_JIS: its trail byte is no escape of the ';' after it
        ParseResult result = DranelioParser.parseBarcode("MECARD:N:表;NOTE:ソフト;;".getBytes("Shift_JIS"));
        // Data type 2 here is a MECARD result; its N field comes out as item type 1 and NOTE as
        // type 6.
        assertEquals(2, result.getDataType());
        assertEquals("[1:表, 6:ソフト]", items(result));
        // Plain Shift_JIS text gives one item of type 6 holding the decoded text.
        assertEquals("[6:日本語のテキスト]", items(DranelioParser.parseBarcode("日本語のテキスト".getBytes("Shift_JIS"))));
    }

    @Test
    public void itemsAreNeverNull() throws Exception {
        // Empty input yields a zero-length item array, not null.
        ParseResult empty = DranelioParser.parseBarcode(new byte[0]);
        assertEquals(0, empty.getItems().length);
        // A dranelio link whose ID cannot be read is marked failed and still has an empty,
        // non-null item array.
        ParseResult malformed = DranelioParser.parseBarcode("dranelio://i/not-an-id".getBytes());
        assertTrue(malformed.isFailed());
        assertEquals(0, malformed.getItems().length);
        assertEquals("", DranelioParser.extractDranelioData("zz"));
    }

    private static String items(ParseResult result) throws Exception {
        List<String> items = new ArrayList<String>();
        for (ParseItem item : result.getItems()) {
            // Item data is read as UTF-8, so matching the Japanese text shows that the parser
            // re-encodes Shift_JIS input.
            items.add(item.getDataType() + ":" + new String(item.getData(), "UTF-8"));
        }
        return items.toString();
    }
}
