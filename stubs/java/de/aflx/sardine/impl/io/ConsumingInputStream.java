/*
 * Stand-in for de.aflx.sardine.impl.io.ConsumingInputStream (Sardine-Android, served by no
 * registry): the body of a GET, read from the served com.github.lookfirst:sardine client's stream;
 * close() releases the connection.
 */
package de.aflx.sardine.impl.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ConsumingInputStream extends FilterInputStream {
	public ConsumingInputStream(InputStream in) {
		super(in);
	}
}
