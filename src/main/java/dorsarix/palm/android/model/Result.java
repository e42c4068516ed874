/*
 * Outcome of a local step: a success flag and the model it produced (null when it failed).
 */
package dorsarix.palm.android.model;

public class Result<T> {

	private boolean success;
	private T model;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public T getModel() {
		return model;
	}
	public void setModel(T model) {
		this.model = model;
	}
}
