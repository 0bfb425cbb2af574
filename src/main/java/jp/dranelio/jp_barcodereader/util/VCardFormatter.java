/*
 * Serializes a VCardData into two QR text formats, a "MEMORY:" form and a MECARD form, using only
 * items marked as used; setItemsUsed sets that flag by item type beforehand. Both writers keep at
 * most three type-6 and three type-5 items and one each of types 8, 7 and 9, silently skipping
 * extras in list order, and return an empty string when no item is used.
 */
package jp.dranelio.jp_barcodereader.util;

import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.qr.VCardItem;

public final class VCardFormatter {

	/*********************************************
	 * "MEMORY:"形式の文字列に変換
	 * @return
	 */
	public static String toMemoryString(VCardData vcdata) {

		if( vcdata.getUsedCount() == 0 ) return "";
		
		StringBuffer emptyLineText = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		String name = vcdata.getName();
		String sound = vcdata.getSound();
		if( name != null && name.length() != 0 ) {
			buf.append("\n").append("NAME1:").append(name);
		}
		if( sound != null && sound.length() != 0 ) {
			buf.append("\n").append("NAME2:").append(sound);
		}
		
		int mailCnt = 0;
		int telCnt = 0;
		int urlCnt = 0;
		int adrCnt = 0;
		int memoCnt = 0;
		for( VCardItem item : vcdata.itemList ) {
			if( item.isUsed() == false ) continue;
			
			if( item.itemType == 6 && mailCnt < 3 ) {
				++mailCnt;
				buf.append("\n").append("MAIL").append(mailCnt);
				buf.append(":").append(item.itemData);
				
			} else if( item.itemType == 5 && telCnt < 3 ) {
				++telCnt;
				buf.append("\n").append("TEL").append(telCnt);
				buf.append(":").append(item.itemData);
				
			} else if( item.itemType == 8 && urlCnt <= 0 ) {
				++urlCnt;
				// Type-8 and type-9 values get no label; they are gathered, space-separated, onto
				// the first line after "MEMORY:" in list order.
				emptyLineText.append(" ").append(item.itemData);
				
			} else if( item.itemType == 7 && adrCnt <= 0 ) {
				++adrCnt;
				buf.append("\n").append("ADD").append(":").append(item.parseAdr());
				
			} else if( item.itemType == 9 && memoCnt <= 0 ) {
				++memoCnt;
				emptyLineText.append(" ").append(item.itemData);
			}
		}
		
		//データがない場合はからの空白を追加
		if( emptyLineText.length() == 0 ) {
			emptyLineText.append(" ");
		}
		// substring(1) drops the leading space, so with a type-8 value "u" and a type-9 value "m"
		// the text starts "MEMORY:u m", followed by the "\nNAME1:..." lines; with neither, the
		// added single space leaves that first line empty.
		buf = new StringBuffer("MEMORY:").append( emptyLineText.substring(1) ).append(buf);
		return buf.toString();
	}

	public static void setItemsUsed(VCardData vcdata, int[] types, boolean used ) {
		for( VCardItem item : vcdata.itemList ) {
			for(int i=0; i < types.length; i++ ) {
				if( types[i] == item.itemType ) {
					item.setUsed(used);
					// Breaking after the first match means a type listed twice in types is still
					// applied once per item.
					break;
				}
			}
		}
	}

	/****************************
	 * MECARD形式の文字列を生成
	 */
	public static String toMeCard(VCardData vcdata) {

		if( vcdata.getUsedCount() == 0 ) return "";
		
		StringBuffer buf = new StringBuffer();
		buf.append("MECARD:");
		
		String name = vcdata.getName();
		String sound = vcdata.getSound();
		if( name != null && name.length() != 0 ) {
			buf.append("N:").append(name).append(";");
		}
		if( sound != null && sound.length() != 0 ) {
			buf.append("SOUND:").append(sound).append(";");
		}
		
		int mailCnt = 0;
		int telCnt = 0;
		int urlCnt = 0;
		int adrCnt = 0;
		int memoCnt = 0;
		for( VCardItem item : vcdata.itemList ) {
			if( item.isUsed() == false ) continue;
			
			if( item.itemType == 6 && mailCnt < 3 ) {
				++mailCnt;
				buf.append("EMAIL:").append(item.itemData).append(";");
				
			} else if( item.itemType == 5 && telCnt < 3 ) {
				++telCnt;
				buf.append("TEL:").append(item.itemData).append(";");
				
			} else if( item.itemType == 8 && urlCnt <= 0 ) {
				++urlCnt;
				buf.append("URL:").append(item.itemData).append(";");
				
			} else if( item.itemType == 7 && adrCnt <= 0 ) {
				++adrCnt;
				buf.append("ADR:").append(item.parseAdr()).append(";");
				
			} else if( item.itemType == 9 && memoCnt <= 0 ) {
				++memoCnt;
				buf.append("NOTE:").append(item.itemData).append(";");
			}
		}
		// This closing ';' follows the last field's own ';', so the card ends with two, e.g. a
		// name "A" alone gives "MECARD:N:A;;".
		buf.append(";");
		
		return buf.toString();
	}
}
