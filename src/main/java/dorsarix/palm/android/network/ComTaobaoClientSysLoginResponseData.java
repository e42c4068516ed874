/*
 * Payload of the direct login; the app reads nothing of it.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysLoginResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -2023991063869152533L;
}
