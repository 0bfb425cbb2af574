/*
 * Small Android helpers: building a title-less list dialog from id/label pairs, resizing a bitmap
 * to a fixed size, formatting the current clock time, taking a path's extension, and recording
 * debug logs. Out-of-memory reports and a bounded log list are kept in static lists shared by all
 * callers for the life of the process.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Window;

import java.util.ArrayList;
import java.util.Calendar;

public final class AppUtil {
	
	/**
	 * Pairs an id with a display label; the dialog shows only labels, so a click handler has to
	 * map the reported position back to items[which].id itself.
	 */
	public static final class ChoiceItem {
		//選択アイテムID
		int id = -1;
		//表示文字列
		String label = "";
		
		public ChoiceItem( int id_, String label_ ) {
			this.id = id_;
			this.label = label_;
		}
	}
	
	/********************************************
	 * 選択肢ダイアログを作成
	 * @param items
	 * @return
	 */
	public static AlertDialog createChoiceDialog(final Context context, final ChoiceItem[] items, final DialogInterface.OnClickListener listener ) {
		
		final String[] arrItemsText = new String[items.length];
		for( int i=0; i < items.length; i++ ) {
			arrItemsText[i] = items[i].label;
		}
		
		final AlertDialog.Builder builder = new AlertDialog.Builder( context );
		
        // リスト表示
        builder.setItems( arrItemsText, listener );
        
        // ダイアログを作成
        final AlertDialog dlg = builder.create();
        // The title feature has to be requested before the dialog is shown, which is why it sits
        // between create and return.
        dlg.requestWindowFeature( Window.FEATURE_NO_TITLE );

        dlg.setCanceledOnTouchOutside( true );
        
        return dlg;
	}
    
    /*****************************************
     * 画像を114x114に変換する
     * @param bmp
     * @return 変換できなければnull
     */
    public static Bitmap scaleBitmap(Bitmap bmp){
    	
    	// Width and height are scaled separately to 114, so a 228x114 source becomes 114x114 with
    	// its aspect ratio changed; if createBitmap throws, the error is logged and null is
    	// returned.
    	Bitmap retBmp = null;
    	int iOrgWidth = bmp.getWidth();
    	int iOrgHeight = bmp.getHeight();
    	final float LONG_EDGE = 114.0F;
		
		//変換             		
		try {
    		Matrix matrix = new Matrix();
    		matrix.postScale( LONG_EDGE/iOrgWidth, LONG_EDGE/iOrgHeight );
    		retBmp = Bitmap.createBitmap(bmp, 0, 0, iOrgWidth, iOrgHeight, matrix, true);
    	}catch(Exception e1) {
    		DebugLog.printDebug(e1);
    	}
    	return retBmp;
    }
    
    public static String getTimeString() {
    	Calendar cal = Calendar.getInstance();
    	return String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND) );
    }
    
    public static String getFileExtension(String path) {
    	// With no dot, lastIndexOf gives -1 and the whole path comes back; "a/b.png" gives "png".
    	return path.substring( path.lastIndexOf(".") + 1);
    }
    
    //OutOfMemoryErrorの発生記録
    private static ArrayList<String> oomReports = new ArrayList<String>();
    
    
    public static void logOutOfMemory( OutOfMemoryError err, String report ) {

    	DebugLog.printDebug("------------------------");
    	DebugLog.printDebug("fatal outOfMemoryError : " + err.toString() );
    	DebugLog.printDebug(report);
    	long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    	DebugLog.printDebug( " usedMemory=" + usedMemory + "byte" );
    	DebugLog.printDebug("------------------------");
    	
    	//GCを実行して1秒待つ
    	System.gc();
    	try{
			Thread.sleep(1000);
		}catch(Exception e) {
		}
    	
    	// Each stored entry reads "<cause> : HH:mm:ss <report>", and the cause prints as "null"
    	// when the error has none; the list is locked while adding.
    	report = AppUtil.getTimeString() + " " + report;
		
		//発生記録を登録
		synchronized( oomReports ) {
			oomReports.add( new StringBuilder( String.valueOf( err.getCause() ) ).append( " : " ).append(report).toString() );
		}
    }
    
    public static boolean logEnabled = false;
    public static boolean dialogEnabled = false;
    
    public static ArrayList<String> logs = new ArrayList<String>();
    public static void addLog( String text, FragmentManager fmManager ) {
    	// Dropping the oldest entry only when size exceeds 20 lets the list grow to 21 and then
    	// stay there: at 21, one is removed and one added.
    	if( logs.size() > 20 ) {
    		logs.remove( 0 );
    	}
    	logs.add( text + "  stack=" + fmManager.getBackStackEntryCount() );
    }
    
    
    private static int dialogDepth = 0;
    
    public static boolean isDialogOpen() {
    	return dialogDepth != 0;
    }
    
    public static ArrayList<String> getLogs() {
    	return logs;
    }
}
