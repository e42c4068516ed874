/*
 * Pairs connection kinds with integer codes 1 to 3, which setConnType can change at runtime.
 */
package anetwork.channel.entity;

public enum ConnTypeEnum {
	HTTP(1), SPDY(2), ACCS(3);

	private int connType;

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	ConnTypeEnum(int connType) {
		this.connType = connType;
	}

}
