/*
 * Wraps an Intent so an activity can launch another while carrying a chain of follow-up
 * activities, extra parameter entries and a timestamp. The sender builds it with createIntent,
 * picks a target with setCallActivity, adds follow-ups with appendAutoCallActivity and launches it
 * with startActivity; setupForCallActivity writes the chain into indexed extras. The receiving
 * activity calls parseIntent, which takes the first follow-up as its own next target and keeps the
 * rest as the new chain. It then calls post to forward that follow-up's map values, waiting for
 * any delay first. A static stack records the activities taking part so that finishAll can close
 * them together.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * 次処理情報などを格納するIntentラッパー
 */
public class DranelioStackIntent extends Intent {
	/**
	 * The activity this intent is launched from. setClass uses it as the package context,
	 * setupForCallActivity records its simple class name as the caller, and post reads its
	 * incoming intent.
	 */
	private Activity activity;
	/**
	 * Follow-up activities in order, written out as nextActivity0 to nextActivityN-1. Index 0
	 * produces the same key as NEXT_FIRST_ACTIVTY, which is the key parseIntent reads first.
	 */
	private ArrayList<ActivityInformation> nextArray = new ArrayList<ActivityInformation>();
	/**
	 * Entries added by putActivity, written out as paramActivities0 to paramActivitiesM-1 together
	 * with their count.
	 */
	private ArrayList<ActivityInformation> putArray = new ArrayList<ActivityInformation>();

	private DranelioStackIntent(Activity _activity) {
		activity = _activity;
	}

	public final static String NEXT_FIRST_ACTIVTY = "nextActivity0";
	public final static String NEXT_ACTIVTY = "nextActivity";
	public final static String PARAM_CALL_ACTIVITY = "paramCallActivity";
	public final static String NEXT_ACTIVTY_COUNT = "nextActivityCount";
	public final static String PARAM_ACTIVITIES_COUNT = "paramActivitiesCount";
	public final static String PARAM_ACTIVITIES = "paramActivities";
	public final static String NEXT_FIRST_SETUP = "nextSetup0";
	public final static String NEXT_SETUP = "nextSetup";
	public final static String NEXT_ACTIVTY_DELAY = "nextActivityDelay";

	public final static String NEXT_VALIDATED_DATE = "nextTime";

	/**
	 * Compares the name against the simple class name that setupForCallActivity stored in the
	 * caller. Any exception, such as an intent with no extras, makes the result false.
	 */
	public static boolean checkCallActivityName(Activity activity, String name) {
		try {
			String val = activity.getIntent().getExtras().getString(PARAM_CALL_ACTIVITY, "");
			if (val.equals(name)) {
				return true;
			}
		} catch (Exception e) {
			// do nothing
		}
		return false;
	}

	public void startActivity() {
		setupForCallActivity();

		activity.startActivity(this);
	}

	public void startActivityForResult(int req) {
		setupForCallActivity();

		activity.startActivityForResult(this, req);
	}

	public void startActivityForResult(Fragment fr, int req) {
		setupForCallActivity();

		fr.startActivityForResult(this, req);
	}

	/*
	 * 次処理情報を含めてActivityを構築
	 */
	private void setupForCallActivity() {
		// The counts are written so the receiver knows how many indexed keys to read. The
		// timestamp lets parseIntent reject a chain older than ENABLE_TIME.
		putExtra(NEXT_ACTIVTY_COUNT, nextArray.size());
		putExtra(NEXT_VALIDATED_DATE, System.currentTimeMillis());
		putExtra(PARAM_ACTIVITIES_COUNT, putArray.size());

		putExtra(PARAM_CALL_ACTIVITY, activity.getClass().getSimpleName());

		// 次処理の登録
		int i = 0;
		for (ActivityInformation act : nextArray) {
			DebugLog.printDebug("newset: " + NEXT_ACTIVTY + i);
			putExtra(NEXT_ACTIVTY + i, act);
			i++;
		}

		// paramの登録
		i = 0;
		for (ActivityInformation act : putArray) {
			putExtra(PARAM_ACTIVITIES + i, act);
			i++;
		}
	}

	// アクティビティマップへ登録
	public void putActivity(ActivityInformation act) {
		putArray.add(act);
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean hasNext() {
		// This is true only after parseIntent has found a chain inside its time window and put
		// NEXT_ACTIVTY on this intent.
		return hasExtra(NEXT_ACTIVTY);
	}

	// 呼び出し先と遅延を設定する
	public void setCallActivity(ActivityInformation act) {
		putExtra(NEXT_ACTIVTY_DELAY, act.getDelay());
		// super.setClass is called so that the overridden setClass below does not reset to 0 the
		// delay written just before.
		super.setClass(activity, act.getActivity());
	}

	public void setCallActivity(Class<?> cls) {
		putExtra(NEXT_ACTIVTY_DELAY, 0);
		super.setClass(activity, cls);
	}

	public void appendAutoCallActivity(ActivityInformation act) {
		nextArray.add(act);
	}

	public void setCallActivity(ActivityInformation act, ActivityInformation nextAct) {
		setCallActivity(act);
		// Any chain built so far is replaced by this single follow-up.
		nextArray.clear();
		nextArray.add(nextAct);
	}

	@Override
	public Intent setClass(Context packageContext, Class<?> cls) {
		Intent i = super.setClass(packageContext, cls);
		// A target set through plain setClass never carries a delay, so post starts it at once.
		putExtra(NEXT_ACTIVTY_DELAY, 0);
		return i;
	}

	/**
	 * Shared by every instance. pushActivity skips an activity already present, but parseIntent
	 * pushes without checking, so remove and finish act on the last matching entry.
	 */
	static Stack<Activity> activityStack = new Stack<Activity>();

	// アクティビティスタックを空にしつつ、指定のアクティビティ以外をすべてfinishする
	public static synchronized void finishAll(Activity activity) {
		try {
			// The loop ends when pop throws EmptyStackException on the empty stack. The activity
			// to keep is popped without being finished, so the stack ends empty in every case.
			while (true) {
				Activity a = activityStack.pop();
				if (a == null) {
					return;
				}
				if (activity != null) {
					if (activity.equals(a)) {
						continue;
					}
				}
				try {
					a.finish();
				} catch (Exception e) {}
			}
		} catch (EmptyStackException e) {}
	}

	// アクティビティスタックにアクティビティがあるか
	public static boolean hasActivity(Activity activity) {
		return activityStack.lastIndexOf(activity) != -1;
	}

	// アクティビティスタックからアクティビティを取り除いてfinishする。
	public static synchronized void finish(Activity activity) {
		remove(activity);
		activity.finish();
	}

	// アクティビティを除外
	public static synchronized void remove(Activity activity) {
		int idx = activityStack.lastIndexOf(activity);

		if (idx != -1) {
			activityStack.remove(idx);
		}
	}

	// アクティビティを登録
	public static synchronized void pushActivity(Activity activity) {
		if (activityStack.indexOf(activity) == -1) {
			activityStack.push(activity);
		}
	}

	public Intent getIntent() {
		return this;
	}

	// 次処理情報の有効期間（ミリ秒）
	public static final int ENABLE_TIME = 20 * 1000;

	// 呼び出し元の次処理パラメータを引き継ぎ、遅延があれば遅らせてstartActivityを呼ぶ
	public void post() {
		int delay = 0;
		// The delay comes from setCallActivity or setClass; an intent that has neither starts with
		// no delay.
		if (hasExtra(NEXT_ACTIVTY_DELAY)) {
			delay = getExtras().getInt(NEXT_ACTIVTY_DELAY);
		}

		// NEXT_SETUP holds the first chain entry, which parseIntent stored on the current
		// activity's intent. Each of its map values is copied as an extra and must be
		// Serializable, or the cast fails.
		if (activity.getIntent().hasExtra(DranelioStackIntent.NEXT_SETUP)) {
			ActivityInformation ai = (ActivityInformation) activity.getIntent().getSerializableExtra(DranelioStackIntent.NEXT_SETUP);
			if (ai != null && ai.hasMap()) {
				HashMap<String, Object> map = ai.getMap();
				Iterator<String> i = map.keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();
					putExtra(key, (Serializable) map.get(key));
				}
			}
		}
		// A delay of 0 starts the activity at once; any other value hands this intent to
		// IntentStarter on a Handler of the current thread after that many milliseconds.
		if (delay == 0) {
			startActivity();
		} else {
			(new Handler()).postDelayed(new IntentStarter(this), delay);
		}
	}

	public static synchronized DranelioStackIntent createIntent(Activity _activity) {
		DranelioStackIntent intent = new DranelioStackIntent(_activity);
		pushActivity(_activity);
		return intent;
	}

	public static DranelioStackIntent parseIntent(Activity _activity) {
		DranelioStackIntent intent = new DranelioStackIntent(_activity);
		Intent curIntent = _activity.getIntent();
		Bundle bundle = curIntent.getExtras();
		if (bundle != null) {
			// Only an intent whose extras carry a chain is acted on. Without one, the returned
			// intent has no target and hasNext is false.
			if (bundle.containsKey(NEXT_FIRST_ACTIVTY)) {
				try {
					ActivityInformation ai = (ActivityInformation) bundle.getSerializable(NEXT_FIRST_ACTIVTY);
					int nextAmount = bundle.getInt(NEXT_ACTIVTY_COUNT);

					intent.setCallActivity(ai);
					curIntent.putExtra(NEXT_SETUP, bundle.getSerializable(NEXT_FIRST_ACTIVTY));

					// The loop starts at 1 because entry 0 became this intent's target; a count of
					// 3 appends entries 1 and 2.
					for (int i = 1; i < nextAmount; i++) {
						ai = (ActivityInformation) bundle.getSerializable(NEXT_ACTIVTY + i);
						intent.appendAutoCallActivity(ai);
					}

					// These are removed from the incoming intent so that a second parseIntent on
					// the same activity finds no chain to start again.
					curIntent.removeExtra(NEXT_FIRST_ACTIVTY);
					curIntent.removeExtra(NEXT_ACTIVTY_COUNT);

					// Example: a chain stamped at 1,000,000 ms and read at 1,015,000 is within
					// 20,000 ms, so hasNext is true. Read at 1,025,000 it has expired, and a stamp
					// later than the current time is also rejected.
					long itime = bundle.getLong(NEXT_VALIDATED_DATE);
					if (itime > System.currentTimeMillis()) {
						intent.removeExtra(NEXT_ACTIVTY);
					} else if (System.currentTimeMillis() > itime + ENABLE_TIME) {
						intent.removeExtra(NEXT_ACTIVTY);
						DebugLog.printDebug("無効な日付: " + itime);
					} else {
						intent.putExtra(NEXT_ACTIVTY, 0);
					}

					synchronized (activityStack) {
						activityStack.push(_activity);
					}
				} catch (Throwable e) {
					DebugLog.printDebug(e);
				}
			}
		}

		return intent;
	}
}
