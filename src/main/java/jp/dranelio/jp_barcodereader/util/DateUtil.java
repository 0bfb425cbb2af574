/*
 * Date helpers that produce timestamps in two formats (17-digit local yyyyMMddHHmmssSSS and ISO
 * 8601 with a colon in the offset), parse digit-only date strings into Calendar objects, reformat
 * ISO strings for display, check a server time against the device clock, and pad one-digit
 * time-zone hours. Each method builds its own SimpleDateFormat, so no formatter state is shared
 * between calls.
 */
package jp.dranelio.jp_barcodereader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtil {

	/*******************************************
	 * 現在日時を取得
	 * yyyyMMddHHmmssSSS 形式
	 * @return
	 */
	public static String currentTimestamp() {
		final Calendar cal = Calendar.getInstance();
        final Date date = cal.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(date);
	}

    /*******************************
     * 有効期限切れかどうかを確認する
     * @param serverTime サーバー時間(YYYY-MM-dd'T'HH:mm:ssZ)
     * @return
     * @throws ParseException
     */
    public static boolean isExpired(String serverTime) throws ParseException {

        // Null or empty input counts as expired. Otherwise the server time must lie strictly
        // within 600 seconds of the device clock in either direction: a gap of 599 seconds is
        // valid, 600 is expired. Both sides are compared as epoch milliseconds, so the GMT zones
        // set here don't shift the result. A string not matching the pattern throws ParseException
        // to the caller.
        if( serverTime == null || 0 == serverTime.length() ) {
            return true;
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            sdf.setTimeZone( TimeZone.getTimeZone("GMT") );
            Date dtServer = sdf.parse( serverTime );

            Calendar calLocal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Date dtLocal = calLocal.getTime();

            //秒数に直して比較
            long diff =(dtLocal.getTime() - dtServer.getTime() )/1000;
            if( diff < (10*60) && (-10*60) < diff ) {
                return false;
            }else {
                return true;
            }
        }
    }

    /*******************************************
	 * ISO 8601形式
	 * @return
	 */
	public static String currentIsoTimestamp() {
		final Calendar cal = Calendar.getInstance();
        final Date date = cal.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH );
        

        // タイムゾーンの時と分の間に":"を挿入
        String time = sdf.format(date);
        // The Z pattern writes the offset as "+0900"; the last two characters are moved behind an
        // inserted colon, giving "...+09:00".
        StringBuffer offset = new StringBuffer();
        offset.append(":").append(time.substring(time.length() - 2, time.length()));
        String ret = time.substring(0, time.length() - 2);
        ret = ret + offset.toString();
        
        return ret;
	}
	
	
	/*************************************
     * ISO 8601形式の日付を表示用のフォーマットに変換する
     * @param time
     * @return 表示用の日付(yy/MM/dd HH:mm:ss)。変換できなければ入力のまま
     */
	public static String formatDisplayDate(String time) {
		
		// Null skips parsing and is returned as null; a ParseException is logged rather than
		// thrown.
		if( time == null ) {
			//nop
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			try {
				final Date date = sdf.parse(time);
				SimpleDateFormat sdfOut = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
				time = sdfOut.format(date);
			}catch(ParseException ex) {
				DebugLog.logError(ex);
			}
		}
		
		return time;
	}
	
	/***************************************
	 * 日付をパースする
	 * @param exprDate
	 * @return
	 */
	public static Calendar parseDate(String exprDate) {
		// Only year, month and day are set from the first eight characters, e.g. "20120117" gives
		// 2012, month 0 and day 17, since Calendar months start at zero; the time fields keep the
		// current time. Shorter or non-digit input throws.
		Calendar inputCal = Calendar.getInstance();
        inputCal.set(Calendar.YEAR, Integer.parseInt(exprDate.substring(0, 4)));
        inputCal.set(Calendar.MONTH, Integer.parseInt(exprDate.substring(4, 6)) -1 );
        inputCal.set(Calendar.DATE, Integer.parseInt(exprDate.substring(6, 8)));
        return inputCal;
	}
	
	/**************************************
     * 日付時刻をパース
     * @param exprDateTime
     * @return
     */
	public static Calendar parseDateTime(String exprDateTime) {
		Calendar inputCal = Calendar.getInstance();
		inputCal.set(Calendar.YEAR, Integer.parseInt(exprDateTime.substring(0, 4)));
		inputCal.set(Calendar.MONTH, Integer.parseInt(exprDateTime.substring(4, 6)) -1 );
		inputCal.set(Calendar.DATE, Integer.parseInt(exprDateTime.substring(6, 8)));
		inputCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(exprDateTime.substring(8, 10)));
		inputCal.set(Calendar.MINUTE, Integer.parseInt(exprDateTime.substring(10,12)));
		// Seconds are zeroed, but milliseconds keep the current clock value.
		inputCal.set(Calendar.SECOND, 0 );
		return inputCal;
	}
	
	
	/**************************************
	 * タイムゾーンを正規化する
	 * @param timestamp　正規化前のタイムスタンプ。たとえば、"2012-01-17T15:59:23+9:00"など
	 * @return　正規化後のタイムスタンプ。"2012-01-17T15:59:23+09:00"となる。タイムゾーンが存在しない場合は、文字列の変化はない。
	 */
	public static String normalizeTimezone(String timestamp) {
		//桁数が1桁の場合には補完する。例えば +9:00 → +09:00
		String inputStr = timestamp;
		if( inputStr.lastIndexOf("+") != -1 ) {
			Pattern ptn = Pattern.compile("([0-9]{4}-[0-9]{1,2}-[0-9]{1,2}T[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2})([^:]*)(:.*$)");
			Matcher matcher = ptn.matcher(inputStr);
			if( matcher.find() ) {
				String date = matcher.group(1);		//日時
				String tmz = matcher.group(2);		//タイムゾーン(時)
				String sec = matcher.group(3);		//タイムゾーン(分)

				if( false == tmz.startsWith("-")) {
					// For "2012-01-17T15:59:23+9:00", group 1 is the date-time, group 2 is "+9"
					// and group 3 is ":00"; the digits after the sign are parsed and rewritten
					// with two digits, giving "+09". An offset starting with "-", or a string with
					// no colon after the seconds, is left as it was.
					byte num = (byte)Integer.parseInt( tmz.substring(1) );
					if( num < 0 ) {
						inputStr = date + "-" + String.format( "%02d", Math.abs(num) ) + sec;
					}else {
						inputStr = date + "+" + String.format( "%02d", Math.abs(num) ) + sec;
					}
				}
			}
		}
		return inputStr;
	}
	
}
