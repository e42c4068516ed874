package org.garnevio.android.library.flow;

/**
 * Abstract class of flow node. Generally, each instance means a certain logic.
 * 
 */
public abstract class FlowNode {

	private Object input = null;
	private Object output = null;

	/**
	 * Set only while the owning chain is executing this node; null otherwise.
	 */
	private FlowHost actions = null;

	public void detach() {
		actions = null;
	}

	final void attach(FlowHost host) {
		actions = host;
	}

	/**
	 * Stores the input before validating, so getInput() returns it even when validation fails.
	 */
	final boolean acceptInput(Object object) {
		this.input = object;
		return validate(this.input);
	}

	protected Object getInput() {
		return input;
	}

	protected void setOutput(Object object) {
		output = object;
	}

	/**
	 * Package-private so only the chain reads the output to feed the next node.
	 */
	Object getOutput() {
		return output;
	}

	/**
	 * Validate the input object.
	 * 
	 * @param object
	 *            Object, input
	 * @return true if it is a right object, otherwise return false.
	 */
	public abstract boolean validate(Object object);

	/**
	 * Begin the flow.
	 */
	public abstract void execute();

}
