/*
 * Payload type for the feedback reply; it declares no fields or methods.
 */
package dorsarix.palm.android.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoClientUserFeedbackResponseData implements IMTOPDataObject {
}
