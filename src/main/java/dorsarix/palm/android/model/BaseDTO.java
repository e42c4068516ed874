/*
 * Plain base holder for a response's success flag and message, both kept as strings in
 * package-visible fields.
 */
package dorsarix.palm.android.model;

public class BaseDTO {
	String isSuccess;
	String message ;
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
