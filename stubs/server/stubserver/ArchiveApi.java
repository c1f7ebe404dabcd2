/*
 * Part of the replacement server (stands in for the hospital's servers):
 * the archive API under /archive/ (to be filled in; answers 404 for now).
 */
package stubserver;

import java.util.Map;

public class ArchiveApi implements Api {

	private final ReplacementServer server;

	public ArchiveApi(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public Reply handle(String name, Map<String, String> params) throws Exception {
		return Reply.notFound();
	}

	@Override
	public void reset() throws Exception {
	}
}
