/*
 * Serializable notification settings: a token, flags for message, sound and vibration, and a retry
 * flag. The token counts as usable only when the message flag is on and the token is not empty.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import java.io.Serializable;

public class Notification implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7478275793293598885L;

	private String token;

	private boolean messageState;
	private boolean soundState;
	private boolean vibState;
	private boolean retry;

	public Notification() {
		resetAll();
	}

	/**
	 * The retry flag is not copied, so a copy starts with retry false whatever the source held.
	 */
	public Notification(Notification noti) {
		if (noti.token != null) {
			token = new String(noti.token);
		}
		messageState = noti.messageState;
		soundState = noti.soundState;
		vibState = noti.vibState;
	}


    public boolean hasToken() {
        // Null and empty tokens both count as having no token.
        if (token == null || (token != null && token.length() == 0)) {
            return false;
        }
        return true;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenIfEnable() {
        if (isEnableMessageState()) {
            return token;
        } else {
            return null;
        }
    }

    public boolean hasTokenIfEnable() {
        final String gcmId = getTokenIfEnable();
        // This is false when the message flag is off, even if a token is stored, and also for an
        // empty token.
        if (gcmId == null || gcmId != null && gcmId.length() <= 0) {
            return false;
        }
        return true;
    }

	public void resetAll() {
		setMessageState(false);
		setSoundPlay(false);
		setVibration(false);
	}

	/**
	 * Sound and vibration settings are kept; only the token and the message flag are cleared.
	 */
	public void resetToken() {
		setToken(null);

		setMessageState(false);
	}

	public boolean isEnableMessageState() {
		return messageState;
	}
	public void setMessageState(boolean messageState) {
		this.messageState = messageState;
	}

	public boolean isSoundPlay() {
		return soundState;
	}
	public void setSoundPlay(boolean soundPlay) {
		this.soundState = soundPlay;
	}

	public boolean isVibration() {
		return vibState;
	}

	public void setVibration(boolean vibration) {
		this.vibState = vibration;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}
}
