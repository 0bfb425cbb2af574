/*
 * Builds an address-book record from raw barcode text by passing its bytes to DranelioParser and
 * mapping each parsed item's data type onto a field. Types 1 to 7 fill name, reading, phone, URL,
 * address, note and mail. Phone and mail entries accumulate, while the other fields keep the last
 * value seen. A parser exception is swallowed, so the caller always gets a record, which may be
 * empty.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

public class AddressBookData {
	
	public String name;
	public String sound;
	public ArrayList<String> tel = new ArrayList<String>();
	public String addr;
	public String note;
	public ArrayList<String> mail = new ArrayList<String>();
	public String url;
	
	/**
	 * 取り込んだデータから生成する
	 */
	public static AddressBookData createAddressBookData(String rawData){
		
		AddressBookData data = new AddressBookData();
		
		try {
			ParseResult result = DranelioParser.parseBarcode(rawData.getBytes());
			
			//データだったら
			if(result.getDataType() == 2){
				
				ParseItem[] items = result.getItems();
				for (int i=0; i<items.length; i++) {
					
					if(items[i].getDataType() == 0){
						continue;
					}
					
					switch(items[i].getDataType()){
					case 0x01:
						data.name = new String(items[i].getData());
						break;
					case 0x02:
						data.sound = new String(items[i].getData());
						break;
					case 0x03:
						data.tel.add(new String(items[i].getData()));
						break;
					case 0x04:
						data.url = new String(items[i].getData());
						break;
					case 0x05:
						data.addr = new String(items[i].getData());
						break;
					case 0x06:
						data.note = new String(items[i].getData());
						break;
					case 0x07:
						data.mail.add(new String(items[i].getData()));
						break;
					}
				}
				
			}
			
		} catch (DranelioParserException e) {
			
		}
		
		return data;
		
	}
	
}
