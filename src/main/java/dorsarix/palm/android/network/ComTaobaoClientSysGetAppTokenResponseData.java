/*
 * Payload of the app token call: the RSA public key (Base64 X.509) that encrypts the password, and
 * the one-time token that the login sends back.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysGetAppTokenResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -2327730329290583454L;
	/**
	 * 公钥
	 */
	private String pubKey;
	/**
	 * 登录令牌
	 */
	private String token;
	public String getPubKey() {
		return pubKey;
	}
	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "ComTaobaoClientSysGetAppTokenResponseData [pubKey=" + pubKey + ", token=" + token + "]";
	}
}
