/*
 * Runs the nodes in the order they were added and passes each node's output to the next node as
 * its input. The first node gets the value given to setInput. A node that rejects its input is
 * detached and ends the run with false.
 */
package org.garnevio.android.library.flow;

import java.util.ArrayList;

/**
 * Provide the definition of flow chain.
 * 
 */
public class FlowChain implements FlowHost {

	private ArrayList<FlowNode> nodes = new ArrayList<FlowNode>();

	private Object input = null;

	private int state = 0;

	public void setInput(Object object) {
		input = object;
	}

	public FlowChain addNode(FlowNode node) {
		// Null nodes and nodes already in the list, as judged by equals, are skipped, so a node
		// runs at most once per execute.
		if (null != node && !nodes.contains(node)) {
			nodes.add(node);
		}

		return this;
	}

	public boolean execute() {
		if (null != nodes && nodes.size() > 0) {
			state = 0;
		} else {
			return false;
		}

		Object tmpInput = input;

		for (FlowNode node : nodes) {
			if (state == 1) {
				return false;
			}

			if (state == 2) {
				// Success stop.
				return true;
			}

			node.attach(this);

			if (!node.acceptInput(tmpInput)) {
				node.detach();
				return false;
			}

			node.execute();
			node.detach();

			tmpInput = node.getOutput();
		}

		return true;
	}
}
