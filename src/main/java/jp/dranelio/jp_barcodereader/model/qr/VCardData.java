/*
 * Parses, holds and re-encodes a single vCard as a list of VCardItem lines plus a version number.
 * putVCardData checks the card's framing and builds one item per property line. It unfolds and
 * decodes quoted-printable values and collects readings into parseSound. getName, getSound and
 * getUsedCount derive display values from used items, and encodeVCard writes used items back as
 * NAME:DATA lines.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.io.Serializable;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.util.DebugLog;

public class VCardData implements Serializable {
	
	private static final long serialVersionUID = 985318592488601248L;
	public ArrayList<VCardItem> itemList = new ArrayList<VCardItem>();
	public float version;
	
	private StringBuffer parseSound = new StringBuffer();
	
	/**
	 * QuotedPrintable形式のバイト列を取得
	 * @param qp
	 * @return バイト列
	 */
	public static byte[] decodeQuotedPrintable(String qp){
		
		int counter = 0;
		byte[] byteLine = new byte[qp.length()];
		
		for(int index=0; index < qp.length(); index++){
			char c = qp.charAt(index);
			if(c=='='){
				byteLine[counter] = (byte)Integer.parseInt(qp.substring(index+1, index+3), 16);
				index+=2;
			} else{
				byteLine[counter] = (byte)c;
			}
			counter++;
		}
		
		byte[] newLine = new byte[counter];
		for(int index =0; index<counter; index++){
			newLine[index] = byteLine[index];
		}
		
		return newLine;
	}
	
	/**
	 * Returns an empty string when getUsedCount is zero; otherwise it omits unused and type 0
	 * items.
	 */
	public static String encodeVCard(VCardData vCard){
		StringBuffer qr = new StringBuffer();
		if(vCard.getUsedCount() == 0) return qr.toString();
		qr.append("BEGIN:VCARD").append("\n");
		qr.append("VERSION:").append(vCard.version);
		for(VCardItem item : vCard.itemList){
			if(item.isUsed() && item.itemType != 0){
				qr.append("\n").append(item.itemName);
				qr.append(":").append(item.itemData);
			}
		}
		qr.append("\n").append("END:VCARD");
		return qr.toString();
	}
	
	/**
	 * BEGIN:VCARDの数を取得
	 * @param vcardList
	 * @return BEGIN:VCARDの数
	 */
	public static int getBeginVCardNum(ArrayList<String> vcardList){
		int num = 0;
		
		for(String line : vcardList){
			if("BEGIN:VCARD".equals(line)) {
				num++;
			}
		}
		
		return num;
	}
	
	public static int getEndVCardNum(ArrayList<String> vcardList){
		int num = 0;
		
		for(String line : vcardList){
			if("END:VCARD".equals(line)) {
				num++;
			}
		}
		
		return num;
	}
	
	/**
	 * VERSION:の数を取得
	 * @param vcardList
	 * @return Version:の数
	 */
	public static int getVersionVCardNum(ArrayList<String> vcardList){
		int num = 0;
		
		for(String line : vcardList){
			if(line != null && line.startsWith("VERSION:")) {
				num++;
			}
		}
		
		return num;
	}
	
	/**
	 * VCardの数を取得
	 *
	 * @param vcardList
	 * @return BEGIN:VCARD、END:VCARD、VERSION:の数が一致しない場合は0、一致する場合はその数
	 */
	public static int getVCardNum(ArrayList<String> vcardList){
		int beginNum = getBeginVCardNum(vcardList);
		int endNum = getEndVCardNum(vcardList);
		int versionNum = getVersionVCardNum(vcardList);
		
		if(beginNum != endNum || beginNum != versionNum){
			return 0;
		}
		
		return beginNum;
	}
	
	/**
	 * Returns null unless there are more than two lines, BEGIN and END frame exactly one card, and
	 * VERSION is on the second line; decodeText is a copy, so indices stay valid while textList
	 * shrinks.
	 */
	public static VCardData putVCardData(ArrayList<String> textList){
		ArrayList<String> decodeText = new ArrayList<String>(textList);
		VCardData vCard = null;
		int nNum = 0, snNum = 0, uNum = 0, ruNum = 0;
		
		if(textList.size() <= 2 || !(textList.get(0).equals("BEGIN:VCARD")) || !textList.get(textList.size()-1).equals("END:VCARD")) return null;

		else if(getVCardNum(textList) == 1 && textList.get(1).startsWith("VERSION:")){
			vCard = new VCardData(); 
			try{
				vCard.version = Float.parseFloat(textList.get(1).split(":", 2)[1]);
				for(int i=2; i<decodeText.size()-1; i++){
					String line = decodeText.get(i);
					VCardItem item = new VCardItem();
					
					// For "TEL;TYPE=CELL:123", the name is "TEL", taken up to the first unescaped
					// ':' or ';', and the data is "123"; a line without ':' throws and makes the
					// card null.
					item.itemName = line.split("(?<!\\\\):|(?<!\\\\);")[0];
					item.setType();
					item.itemData = line.split("(?<!\\\\):", 2)[1];
					
					//同じ項目が複数ある場合は解析不可とする
					if(item.itemType == 1) nNum += 1;
					else if(item.itemType == 2) snNum += 1;
					else if(item.itemType == 3) uNum += 1;
					else if(item.itemType == 4) ruNum += 1;
					
					//パラメータがある場合
					if(!item.itemName.equals(line.split("(?<!\\\\):", 2)[0])) {
						item.elementList = VCardElement.parseElement(line.split("(?<!\\\\):", 2)[0].split("(?<!\\\\);", 2)[1]);
						item.setElem();
					}
					
					//エンコードがquotedprintableだった場合
					if(item.encodeType == 1){
						while(item.itemData.endsWith("=")){
							i++;
							item.itemData = item.itemData.substring(0, item.itemData.length()-1);
							item.itemData = item.itemData + decodeText.get(i);
						}
						if(item.itemType == 10) item.itemData = item.itemData.replaceAll(";", "");
						byte[] data = decodeQuotedPrintable(item.itemData);
						
						if(item.charsetType == 1){
							item.itemData = new String(data, "UTF-8");
						}
						else if(item.charsetType == 2){
							item.itemData = new String(data, "SJIS");
						}
						else{
							item.itemData = new String(data);
						}
					}else if(item.encodeType == 2){
						//空行までの行を読み飛ばして元のリストから取り除く
						int temp2 = textList.size() + i - decodeText.size();
						
						while(textList.get(temp2).length() > 0 ){
							i++;
							textList.remove(temp2);
						}
						textList.remove(temp2);
						continue;
					}else if(item.itemType == 10){
							item.itemData = item.itemData.replaceAll(";", "");
							item.itemData = item.itemData.replace("\\;", "");
					}
					item.itemData = item.itemData.replace("\n", " ");
					item.checkLength(vCard.parseSound.toString());
					item.checkString();
					
					//読みをparseSoundに集める
					if(item.itemType == 3) vCard.parseSound.append(item.itemData);
					if(item.itemType == 4) vCard.parseSound.insert(0, item.itemData);
					if(item.itemType == 10){
						DebugLog.printDebug(">>>sound: " + item.itemData);
						vCard.parseSound.insert(0, item.itemData);
					}
					if(item.itemData != null && item.itemData.length()>0){
						if(item.itemType != 0) vCard.itemList.add(item);
					}
				}
				// A repeat of any of types 1 to 4 discards the whole card.
				if((nNum > 1) || (snNum > 1) || (uNum > 1) || (ruNum > 1)) vCard = null;
			}catch(Exception e){
				e.printStackTrace();
				vCard = null;
			}
		}
		return vCard;
	}
	
	/**
	 * Prefers the first used type 2 item's data, then the first used type 1 item through parseN,
	 * and otherwise returns an empty string.
	 */
	public String getName(){
		for(VCardItem item : itemList){
			if(item.itemType == 2 && item.isUsed()) return item.itemData;
		}
		for(VCardItem item : itemList){
			if(item.itemType == 1 && item.isUsed()) return item.parseN();
		}
		return "";
	}
	
	/**
	 * A parseSound measuring 255 by getBLen is returned whole. Otherwise type 4 "A" and type 3 "B"
	 * give "A B" in either order, and type 10 serves only when that result is empty.
	 */
	public String getSound(){
		String ruby = "";
		if(VCardItem.getBLen(parseSound.toString()) == 255) ruby = parseSound.toString();
		else {
			for(VCardItem item : itemList){
				if(item.isUsed()){
					if(item.itemType == 3){
						if(ruby.length() != 0 && item.itemData.length() != 0){
							ruby += " ";
						}
						ruby += item.itemData;
					} else if(item.itemType == 4){
						if(ruby.length() != 0 && item.itemData.length() != 0){
							ruby = " " + ruby;
						}
						ruby = item.itemData + ruby;
					}
				}
			}
			if(ruby.length() == 0){
				for(VCardItem item : itemList){
					if(item.isUsed() && item.itemType == 10) {
						ruby = item.itemData;
						break;
					}
				}
			}
		}
		return ruby;
	}
	
	public int getTypeCount(int type){
		int size = 0;
		for(VCardItem item : itemList){
			if(item.itemType == type && item.isUsed()) size++;
		}
		return size;
	}
	
	/**
	 * Counts used items outside types 0 to 4, counting type 7 only when parseAdr yields text, and
	 * adds one each for a non-empty name and reading.
	 */
	public int getUsedCount(){
		int size = 0;
		for(VCardItem item : itemList){
			if(item.itemType != 2 && item.itemType != 1 && item.itemType != 3 && item.itemType != 4 && item.isUsed() && item.itemType != 0){
				if(item.itemType == 7){
					if(item.parseAdr() != null && item.parseAdr().length() != 0) size++;
				} else {
					size++;
				}
			}
		}
		if(getName() != null && getName().length() != 0) size++;
		if(getSound() != null && getSound().length() != 0) size++;
		return size;
	}
}
