/*
 * Checks the parsing and caption rules behind the result screen under the app's Robolectric
 * runner. MECARD and vCard text go through the contact models, and lists of language and value
 * pairs go through the caption lookup. Each check compares the joined output with one expected
 * string.
 */
package jp.dranelio.jp_barcodereader.fragment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.qr.AddressBookData;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.qr.VCardItem;
import jp.dranelio.jp_barcodereader.util.LocalizableTextUtils;

/** The rules the result screen rests on. */
@RunWith(AppTestRunner.class)
public class ResultRulesTest {

    @Test
    public void mecardAndVCardFillTheContactFields() throws Exception {
        // Repeated TEL and EMAIL keys collect into lists that print as "[a, b]", while the name,
        // address and note stay single strings; the closing ";;" ends the record.
        AddressBookData mecard = AddressBookData.createAddressBookData(
                "MECARD:N:Sato,Taro;TEL:0311112222;TEL:0333334444;EMAIL:t@x.example;ADR:Tokyo;NOTE:hi;;");
        assertEquals("Sato,Taro [0311112222, 0333334444] [t@x.example] Tokyo hi",
                mecard.name + " " + mecard.tel + " " + mecard.mail + " " + mecard.addr + " " + mecard.note);

        // parameters (TYPE, ENCODING, CHARSET) are read; quoted-printable continues over lines
        VCardData card = VCardData.putVCardData(new ArrayList<String>(Arrays.asList("BEGIN:VCARD", "VERSION:2.1",
                "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E4=BD=90=E8=97=A4=",
                "=E5=A4=AA=E9=83=8E", "TEL;HOME;VOICE:0311112222", "END:VCARD")));
        // Items follow the card's line order. The two quoted-printable lines make one FN item
        // because the first ends in a soft "=" break, so FN is first and TEL second.
        VCardItem name = card.itemList.get(0);
        VCardItem tel = card.itemList.get(1);
        assertEquals(VCardItem.FN_TYPE + " 佐藤太郎", name.itemType + " " + name.itemData);
        // The bare parameter HOME in "TEL;HOME;VOICE" becomes the first element, named TYPE with
        // value HOME; the later VOICE element is not checked.
        assertEquals(VCardItem.TEL_TYPE + " 0311112222 TYPE=HOME", tel.itemType + " " + tel.itemData + " "
                + tel.elementList.get(0).elementName + "=" + tel.elementList.get(0).elementData);

        // a name over 255 bytes is cut before an emoji that does not fit, not inside it
        String name254 = new String(new char[254]).replace('\0', 'a');
        // 254 one-byte letters leave one byte below the 255 limit, too few for the emoji, so both
        // halves of its surrogate pair are dropped and exactly the 254 letters remain.
        card = VCardData.putVCardData(new ArrayList<String>(Arrays.asList("BEGIN:VCARD", "VERSION:2.1",
                "FN:" + name254 + "\uD83D\uDE00", "END:VCARD")));
        assertEquals(name254, card.itemList.get(0).itemData);
    }

    @Test
    @Config(qualifiers = "ja")
    public void captionIsTheDeviceLanguageThenEnglishThenTheLastOne() {
        // The device language is ja through @Config, so the ja entry wins even though en comes
        // first.
        assertEquals("日本語", LocalizableTextUtils.getLocalizedValue(captions("en", "English", "ja", "日本語")));
        // Without a ja entry, English is chosen over the later fr entry.
        assertEquals("English", LocalizableTextUtils.getLocalizedValue(captions("en", "English", "fr", "Français")));
        // With neither ja nor en present, the last entry in the list is returned.
        assertEquals("Deutsch", LocalizableTextUtils.getLocalizedValue(captions("fr", "Français", "de", "Deutsch")));
    }

    /**
     * Builds a caption list from alternating language and value arguments; an odd count fails on
     * the missing value at i + 1.
     */
    static ArrayList<LocalizableData> captions(String... langAndValue) {
        ArrayList<LocalizableData> list = new ArrayList<LocalizableData>();
        for (int i = 0; i < langAndValue.length; i += 2) {
            LocalizableData data = new LocalizableData();
            data.setLang(langAndValue[i]);
            data.setValue(langAndValue[i + 1]);
            list.add(data);
        }
        return list;
    }
}
