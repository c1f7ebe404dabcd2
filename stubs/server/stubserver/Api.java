/*
 * Part of the replacement server (stands in for the hospital's servers):
 * one API of the server (main, archive, surgery).
 */
package stubserver;

import java.util.Map;

public interface Api {

	/** Answers the request /<area>/<name> with its URL-decoded query parameters; null = 404. */
	Reply handle(String name, Map<String, String> params) throws Exception;

	/** Reloads the state from the data file. */
	void reset() throws Exception;
}
