package unnamed;

/**
 * Header of one channel in a sync reply.
 */
final class HttpResponse {
	public String lastBuildDate;
	public int ttl;
	public String error;
}
