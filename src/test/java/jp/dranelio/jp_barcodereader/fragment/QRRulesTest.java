/*
 * Checks two rules without any screen. VCardFormatter turns a parsed VCardData into MEMORY and
 * MECARD texts, limiting phones and reordering the address. QRHistoryManager, when adding to a
 * full history of 20, drops the oldest unlocked entry, or drops the new entry if every stored one
 * is locked.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.util.VCardFormatter;

/** The texts a contact's QR codes carry, and the QR history's limit that keeps locked entries. */
@RunWith(AppTestRunner.class)
public class QRRulesTest {

    @Test
    public void contactBecomesMemoryAndMecardTextWithTheirLimits() {
        // vCard 2.1 as phones export it: a Shift_JIS quoted-printable name (田中;太郎), four phone numbers
        VCardData card = VCardData.putVCardData(new ArrayList<String>(Arrays.asList("BEGIN:VCARD", "VERSION:2.1",
                "N;CHARSET=SHIFT_JIS;ENCODING=QUOTED-PRINTABLE:=93=63=92=86;=91=BE=98=59", "TEL;CELL:111", "TEL:222", "TEL:333",
                "TEL:444", "ADR;HOME:;;1-2 Chiyoda;Tokyo;;100-0001;Japan", "URL:http://www.help.example/", "NOTE:memo",
                "END:VCARD")));
        // The first MEMORY line joins URL and NOTE with a space, and the name parts are joined
        // with a space. Only three of the four phones appear (444 is dropped). The address is
        // reversed, country first, with empty parts skipped: ";;1-2 Chiyoda;Tokyo;;100-0001;Japan"
        // gives "Japan 100-0001 Tokyo 1-2 Chiyoda".
        assertEquals("MEMORY:http://www.help.example/ memo\nNAME1:田中 太郎\nTEL1:111\nTEL2:222\nTEL3:333"
                + "\nADD:Japan 100-0001 Tokyo 1-2 Chiyoda", VCardFormatter.toMemoryString(card));
        // MECARD uses the same three-phone limit with one TEL field each, followed by ADR, URL and
        // NOTE, and ends with ";;".
        assertEquals("MECARD:N:田中 太郎;TEL:111;TEL:222;TEL:333;ADR:Japan 100-0001 Tokyo 1-2 Chiyoda;"
                + "URL:http://www.help.example/;NOTE:memo;;", VCardFormatter.toMeCard(card));
    }

    @Test
    public void fullQrHistoryDropsTheOldestUnlockedEntryAndKeepsLockedOnes() {
        QRHistoryManager history = QRHistoryManager.getInstance();
        // Starts from an empty list, so entries left by other tests do not count toward the 20.
        history.setHitoryDatas(new ArrayList<QRHistoryData>());
        // Each add goes to the front, so after the loop c19 is at index 0 and c0 at index 19.
        for (int i = 0; i < 20; i++) {
            history.addData(new QRHistoryData(3, "", "c" + i, "c" + i));
        }
        history.getHitoryDatas().get(19).setLock(true); // c0, the oldest
        // The 21st add finds c0 locked, so the oldest unlocked entry, c1, is dropped. c2 moves to
        // index 18 and c0 stays last.
        history.addData(new QRHistoryData(3, "", "new", "new"));
        assertEquals(20, history.getHitoryDatas().size());
        assertEquals("new", history.getHitoryDatas().get(0).getCaption());
        assertEquals("c0", history.getHitoryDatas().get(19).getCaption());
        assertEquals("c2", history.getHitoryDatas().get(18).getCaption());

        for (QRHistoryData data : history.getHitoryDatas()) {
            data.setLock(true);
        }
        // With every stored entry locked, nothing can be dropped, so the new entry is not kept:
        // the size stays 20 and "new" stays first.
        history.addData(new QRHistoryData(3, "", "dropped", "dropped"));
        assertEquals("new", history.getHitoryDatas().get(0).getCaption());
        assertEquals(20, history.getHitoryDatas().size());
    }
}
