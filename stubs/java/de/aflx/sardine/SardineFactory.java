/*
 * Stand-in for de.aflx.sardine.SardineFactory (Sardine-Android, served by no registry): begin()
 * gives a Sardine whose calls go to the served com.github.lookfirst:sardine client, which speaks
 * WebDAV over HTTP with Basic authentication.
 */
package de.aflx.sardine;

import com.github.sardine.impl.SardineImpl;

import de.aflx.sardine.impl.io.ConsumingInputStream;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

public final class SardineFactory {
	private SardineFactory() {
	}

	public static Sardine begin(String username, String password) {
		final com.github.sardine.Sardine client = new SardineImpl(username, password) {
			// httpclient's TLS factory can't load beside the older org.apache.http classes that
			// Android itself carries, and the app's WebDAV address is always http://<desktop>:8080
			// (ISpaceUiHandler.getSucess): https is refused.
			@Override
			protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
				return new ConnectionSocketFactory() {
					@Override
					public Socket createSocket(HttpContext context) throws IOException {
						throw new SSLException("https is not supported by this WebDAV client");
					}

					@Override
					public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
							InetSocketAddress local, HttpContext context) throws IOException {
						throw new SSLException("https is not supported by this WebDAV client");
					}
				};
			}
		};
		return new Sardine() {
			@Override
			public List<DavResource> getResources(String url) throws IOException {
				List<DavResource> resources = new ArrayList<DavResource>();
				for (com.github.sardine.DavResource resource : client.list(url)) {
					resources.add(new DavResource(resource));
				}
				return resources;
			}

			@Override
			public boolean exists(String url) throws IOException {
				return client.exists(url);
			}

			@Override
			public void createDirectory(String url) throws IOException {
				client.createDirectory(url);
			}

			@Override
			public void delete(String url) throws IOException {
				client.delete(url);
			}

			@Override
			public void copy(String sourceUrl, String destinationUrl) throws IOException {
				client.copy(sourceUrl, destinationUrl);
			}

			@Override
			public void move(String sourceUrl, String destinationUrl) throws IOException {
				client.move(sourceUrl, destinationUrl);
			}

			@Override
			public void put(String url, InputStream data) throws IOException {
				client.put(url, data);
			}

			@Override
			public ConsumingInputStream get(String url) throws IOException {
				return new ConsumingInputStream(client.get(url));
			}
		};
	}
}
