package com.melmerix.assuta_doctors.archive.softcommon.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpClient-implementation that performs HTTP POST and HTTP GET requests.
 *
 */
public final class HttpClient {
	/**
	 * Static helpers only; not instantiable.
	 */
	private HttpClient() {
	}
	
	//#region Public methods
	/**
	 * Performs a GET-request.
	 * @param uri Uri to perform the GET-request to.
	 * @param timeout Timeout of the HTTP GET-request.
	 * @param headers Collection of http-headers to set on the request. Optional.
	 * @return The result.
	 * @throws CommunicationException Thrown in case of an error in the communication.
	 */
	public static String Get(final String uri, final int timeout, final HTTPHeader... headers) throws CommunicationException {
		// A null body leaves output disabled, so the request goes out as a GET.
		return HttpRequest(uri, null, timeout, headers);
	}
	
	/**
	 * Performs a POST-request.
	 * @param uri Uri to perform the POST-request to.
	 * @param body Content of the POST request.
	 * @param timeout Timeout of the HTTP POST-request.
	 * @param headers Collection of http-headers to set on the request.
	 * @return The result.
	 * @throws CommunicationException Thrown in case of an error in the communication.
	 */
	public static String Post(final String uri, final byte[] body, final int timeout, final HTTPHeader... headers) throws CommunicationException {
		// The method is never set explicitly: writing a body switches HttpURLConnection to POST,
		// so a null body here sends a GET.
		return HttpRequest(uri, body, timeout, headers);
	}
	//#endregion
	
	//#region Private methods
	private static String HttpRequest(final String uri, final byte[] body, final int timeout, final HTTPHeader... headers) throws CommunicationException {
		HttpURLConnection httpUrlConnection = null;
		try {
			// Create URL object
			final URL url = new URL(uri);
			httpUrlConnection = (HttpURLConnection)url.openConnection();
			
			// Add headers
			for (HTTPHeader header : headers) {
				// Headers must be set before the body is written; setRequestProperty fails once
				// the connection is open.
				httpUrlConnection.setRequestProperty(header.Name, header.Value);
			}
			
			// Client side configuration
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setAllowUserInteraction(false);
			// Bounds only the connect phase, in milliseconds; zero means no limit.
			httpUrlConnection.setConnectTimeout(timeout);
			
			if (body != null) {
				httpUrlConnection.setDoOutput(true);
				// Writing the body already opens the connection and sends the request, so
				// connect() below then has no further effect.
				WriteContent(httpUrlConnection.getOutputStream(), body);
			}
			
			// Perform request
			httpUrlConnection.connect();
			
			// Any status other than exactly 200, including other 2xx codes, is an error; the
			// exception message is the server's error body, or null if there is none.
			if (httpUrlConnection.getResponseCode() != 200) {
				throw new CommunicationException(ReadContent(httpUrlConnection.getErrorStream()));
			}
			
			String content = ReadContent(httpUrlConnection.getInputStream());
			// ReadContent returns null when the stream could not be read, which is reported as a
			// failure rather than as empty content.
			if (content == null) {
				throw new CommunicationException("The response could not be read");
			}
			return content;
		}
		catch (CommunicationException ex) {
			// Rethrown as is so the server's error text is not wrapped a second time.
			throw ex;
		}
		catch (Exception ex) {
			// Any other failure (malformed URL, I/O, timeout) is wrapped with its message and kept
			// as the cause.
			throw new CommunicationException(ex.getMessage(), ex);
		}
		finally {
			if (httpUrlConnection != null) {
				// Releases the connection on both success and failure.
				httpUrlConnection.disconnect();
			}
		}
	}
	
	private static byte[] HttpRequest(final String uri, final byte[] body, final int timeout, final boolean isForBytes, final HTTPHeader... headers) throws CommunicationException {
		HttpURLConnection httpUrlConnection = null;
		try {
			// Create URL object
			final URL url = new URL(uri);
			httpUrlConnection = (HttpURLConnection)url.openConnection();

			// Add headers
			for (HTTPHeader header : headers) {
				httpUrlConnection.setRequestProperty(header.Name, header.Value);
			}

			// Client side configuration
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setAllowUserInteraction(false);
			httpUrlConnection.setConnectTimeout(timeout);

			if (body != null) {
				httpUrlConnection.setDoOutput(true);
				WriteContent(httpUrlConnection.getOutputStream(), body);
			}

			// Perform request
			httpUrlConnection.connect();

			if (httpUrlConnection.getResponseCode() != 200) {
				throw new CommunicationException(ReadContent(httpUrlConnection.getErrorStream()));
			}

			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			final byte[] data = new byte[16384];

			int nRead;
			while ((nRead = httpUrlConnection.getInputStream().read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}

			buffer.flush();

			return buffer.toByteArray();
		}
		catch (CommunicationException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new CommunicationException(ex.getMessage(), ex);
		}
		finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Returns null for a null stream or a read error and always closes the stream; lines are
	 * joined with '\n', so "a\r\nb\n" reads back as "a\nb".
	 */
	private static String ReadContent(final InputStream inputStream) {
		String result = null;
		if (inputStream != null) {
			try {
				BufferedReader bufferedReader  = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();
				for (String line; (line = bufferedReader .readLine()) != null;) {
					if (sb.length() > 0) sb.append('\n');
					sb.append(line);
				}
				result = sb.toString();
			}
			catch (Exception ex) {
				// Do nothing
			}
			finally {
				CloseInputStream(inputStream);
			}
		}
		
		return result;
	}
	
	private static void WriteContent(final OutputStream outputStream, final byte[] body) throws IOException {
		outputStream.write(body);
		outputStream.flush();
		// Closing the output stream completes the request body before the response is read.
		CloseOutputStream(outputStream);
	}
	
	/**
	 * Close failures are ignored so they cannot replace the request's own result or exception.
	 */
	private static void CloseInputStream(final InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			}
			catch (Exception ex) {
				// Do nothing.
			}
		}
	}
	
	private static void CloseOutputStream(final OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			}
			catch (Exception ex) {
				// Do nothing.
			}
		}
	}
	//#endregion
}
