/*
 * Part of the replacement server (stands in for the hospital's servers):
 * the surgery API under /surgery/ (to be filled in; answers 404 for now).
 */
package stubserver;

import java.util.Map;

public class SurgeryApi implements Api {

	private final ReplacementServer server;

	public SurgeryApi(ReplacementServer server) {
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
