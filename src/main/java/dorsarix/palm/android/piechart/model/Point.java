/*
 * Mutable float x/y pair used for touch and center coordinates in DegreeUtil and HistoryManager;
 * its fields are public and also reachable through accessors.
 */
package dorsarix.palm.android.piechart.model;

public class Point {
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public float x;
	public float y;

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}
	
	public void setY(float y) {
		this.y = y;
	}
}
