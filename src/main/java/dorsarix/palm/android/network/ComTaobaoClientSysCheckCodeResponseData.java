/*
 * Payload of the check code call; the app reads nothing of it.
 */
package dorsarix.palm.android.network;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientSysCheckCodeResponseData implements Serializable,IMTOPDataObject{

	private static final long serialVersionUID = -766641552922256376L;
}
