/*
 * Stand-in for de.aflx.sardine.DavResource (Sardine-Android, served by no registry): one entry of
 * a PROPFIND answer, taken over from the served com.github.lookfirst:sardine client's entry.
 */
package de.aflx.sardine;

import java.net.URI;
import java.util.Date;

public class DavResource {
	private final com.github.sardine.DavResource resource;

	DavResource(com.github.sardine.DavResource resource) {
		this.resource = resource;
	}

	/** The path as the server wrote it, e.g. "/webdav/a%20b.txt" (getPath() decodes it). */
	public URI getHref() {
		return resource.getHref();
	}

	/** The last segment of the path, decoded. */
	public String getName() {
		return resource.getName();
	}

	public boolean isDirectory() {
		return resource.isDirectory();
	}

	/** The size in bytes, or -1 when the server gave none (folders). */
	public long getContentLength() {
		return resource.getContentLength();
	}

	public String getContentType() {
		return resource.getContentType();
	}

	/** null when the server gave no creation date. */
	public Date getCreation() {
		return resource.getCreation();
	}

	/** null when the server gave no modification date. */
	public Date getModified() {
		return resource.getModified();
	}
}
