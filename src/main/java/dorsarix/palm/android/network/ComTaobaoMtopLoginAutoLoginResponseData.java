/*
 * Auto-login reply payload that holds one LoginDataModel in a public field.
 */
package dorsarix.palm.android.network;

import dorsarix.palm.android.model.LoginDataModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginAutoLoginResponseData implements IMTOPDataObject {
	public LoginDataModel model;
}
