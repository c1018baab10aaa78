/*
 * Stand-in for the WebDAV client library de.aflx.sardine (Sardine-Android), which no registry
 * serves. Only the members the app calls. SardineFactory.begin hands each call on to the served
 * WebDAV client com.github.lookfirst:sardine, which does the real HTTP work.
 */
package de.aflx.sardine;

import de.aflx.sardine.impl.io.ConsumingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Sardine {
	/** PROPFIND with depth 1: the folder itself and its children. */
	List<DavResource> getResources(String url) throws IOException;

	/** HEAD: true for a 2xx answer, false for 404. */
	boolean exists(String url) throws IOException;

	/** MKCOL. */
	void createDirectory(String url) throws IOException;

	/** DELETE. */
	void delete(String url) throws IOException;

	/** COPY to an absolute destination, overwriting it. */
	void copy(String sourceUrl, String destinationUrl) throws IOException;

	/** MOVE to an absolute destination, overwriting it. */
	void move(String sourceUrl, String destinationUrl) throws IOException;

	/** PUT of the stream's bytes. */
	void put(String url, InputStream data) throws IOException;

	/** GET: the body, to be read and closed by the caller. */
	ConsumingInputStream get(String url) throws IOException;
}
