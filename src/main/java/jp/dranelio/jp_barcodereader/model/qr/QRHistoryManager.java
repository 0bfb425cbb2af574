/*
 * Holds the scan history as a newest-first list of up to twenty entries, shared through one lazily
 * created instance. load reads from LocalStorageV4 and load_v3 from LocalStorage. Each replaces
 * the list and falls back to an empty one when nothing is stored. save always writes through
 * LocalStorageV4. release clears only the static reference, so a later getInstance starts empty
 * until load is called.
 */
package jp.dranelio.jp_barcodereader.model.qr;

import java.io.IOException;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalStorage;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

public class QRHistoryManager {
	
	private static final int MAX_NUM = 20; 
	private static QRHistoryManager instance;
	private ArrayList<QRHistoryData> historyDatas = new ArrayList<QRHistoryData>();
	
	private QRHistoryManager(){}
	
	public static QRHistoryManager getInstance(){
		
		if(instance == null)
			instance = new QRHistoryManager();
		
		return instance;
	}
	
	/**
	 * インスタンスの開放処理を行う。
	 */
	public void release(){
		instance = null;
	}
	
	public void addData(QRHistoryData historyData) {
		
		// With twenty entries, the scan runs from index 19 toward the front and removes the oldest
		// unlocked entry; if all twenty are locked, nothing is removed and the size check below
		// skips the insert.
		if(historyDatas.size() > MAX_NUM - 1){
			
			//末尾からロックされていない履歴を1件削除する
			int index = MAX_NUM - 1;
			do{
				
				boolean isLock = historyDatas.get(index).isLock();
				
				if(!isLock){
			    	
			    	historyDatas.remove(index);
					break;
			    	
			    }
				
				index--;
				
			}while(index >= 0);
		}
		
		if(historyDatas.size() != MAX_NUM){
			historyDatas.add(0,historyData);
		}
	}
	
	public ArrayList<QRHistoryData> getHitoryDatas() {
		return historyDatas;
	}
	
	/**
	 * ロード処理を行う
	 */
	public void load(){
		@SuppressWarnings("unchecked")
		ArrayList<QRHistoryData> tmp = (ArrayList<QRHistoryData>) LocalStorageV4.loadQuietly(LocalStorageV4.FileType.QR_HISTORY);
		historyDatas = tmp;
		
		
		if(historyDatas == null){
			historyDatas = new ArrayList<QRHistoryData>();
		}
		
		DebugLog.printDebug("read historyDatas::"+"size="+historyDatas.size());
		
	}

	/**
	 * v3用のロード処理を行う
	 */
	public void load_v3(){
		@SuppressWarnings("unchecked")
		ArrayList<QRHistoryData> tmp = (ArrayList<QRHistoryData>) LocalStorage.loadQuietly(LocalStorage.FileType.QR_HISTORY);
		historyDatas = tmp;
		
		
		if(historyDatas == null){
			historyDatas = new ArrayList<QRHistoryData>();
		}
		
		DebugLog.printDebug("read historyDatas::"+"size="+historyDatas.size());
	}

	public void removeData(QRHistoryData data){
		historyDatas.remove(data);
	}
	
	public void save() throws IOException {
		
		LocalStorageV4.save(LocalStorageV4.FileType.QR_HISTORY, historyDatas);
		
	}
	
	public void setHitoryDatas(ArrayList<QRHistoryData> historyDatas) {
		this.historyDatas = historyDatas;
	}
	
}
