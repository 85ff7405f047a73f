/*
 * Immutable holder for the installation's udid, the app id and the login session id, combined into
 * one value for platform requests.
 */
package p4p.user.session.id;

/**
 * Who asks the platform: this installation (udid), the app and the reader's login session.
 */
public class UserId {
	private final String udid;
	private final String appId;
	private final String ssoId;

	public UserId(String udid, String appId, String ssoId) {
		this.udid = udid;
		this.appId = appId;
		this.ssoId = ssoId;
	}

	public String getUdid() {
		return udid;
	}

	public String getAppId() {
		return appId;
	}

	/** The login session id, null while the reader is not logged in. */
	public String getSsoId() {
		return ssoId;
	}
}
