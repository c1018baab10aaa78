package com.drasano.bVNC;

/**
 * The colour depths a session can ask the server for. toString gives the menu's text and
 * nameString the value stored with the connection.
 */
public enum COLORMODEL {
	C24bit(24, "24-bit color"),
	C16bit(16, "16-bit color"),
	C8bit(8, "256 colors");

	private final int bpp;
	private final String label;

	COLORMODEL(int bpp, String label) {
		this.bpp = bpp;
		this.label = label;
	}

	public int bpp() {
		return bpp;
	}

	public String nameString() {
		return name();
	}

	@Override
	public String toString() {
		return label;
	}

	/** The model stored under name, or 24-bit colour for an unknown name. */
	static COLORMODEL fromName(String name) {
		for (COLORMODEL model : values()) {
			if (model.name().equals(name))
				return model;
		}
		return C24bit;
	}
}
