/*
 * Describes one serializable user-action record: what was touched (target and targetId), where it
 * came from, and when. Entries are built empty, then update fills target, targetId and a fresh ISO
 * timestamp in one step, with setFrom added afterwards.
 */
package jp.dranelio.jp_barcodereader.model.log;

import java.io.Serializable;

import jp.dranelio.jp_barcodereader.util.DateUtil;

public class Log implements Serializable {
	private static final long serialVersionUID = -8317390751035474729L;
	public String from;
	public String opTime;
	public String target;
	public String targetId;

	public Log() {
	}

	public String getFrom() {
		return from;
	}

	public String getOpTime() {
		return opTime;
	}

	public String getTarget() {
		return target;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/**
	 * Sets opTime to the current time on every call, so re-using a Log moves its timestamp
	 * forward; from is left unchanged.
	 */
	public void update(String target, String targetId) {
		this.target = target;
		this.targetId = targetId;
		this.opTime = DateUtil.currentIsoTimestamp();
	}
}
