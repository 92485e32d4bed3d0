/*
 * Builds request URLs on top of HttpFetcher and returns the response body, or null when the fetch
 * fails. Each public builder starts a buffer from the URL and appends its own parameters, then
 * hands off to send. send adds the authentication parameters, chooses header encryption and
 * fetches. reportStatusTo turns a fetch status into a notice or a mode change. The static
 * lastSentTime is shared by all instances; it limits how often the offline notice appears.
 */
package unnamed;

/**
 * Sends requests to the server and returns the response body.
 *
 */
public final class RequestSender extends HttpFetcher {
	/**
	 * Time the offline notice was last shown. Zero lets the next offline status show it at once.
	 */
	private static long lastSentTime = 0L;
	
	public static void resetSendTime () {
		lastSentTime = 0;
	}
	
    public final byte[] buildRequest(String url, String query, String lbd, boolean returnSystemDate) {
        StringBuffer sb = newBuffer(url);
		
		// Append params
        AppUri.appendQuery(sb, query);
        AppUri.appendParam(sb, "lbd", lbd);
        if (returnSystemDate) {
            AppUri.appendParam(sb, "rsd", "1");
        }

        return send(sb, null, false);
    }

    public final byte[] buildMethodRequest(String url, String method, String data) {
        StringBuffer sb = newBuffer(url);
        // only delete / update multiple are passed as method
        if ("DELETE".equals(method) || "UPDATEMULTIPLE".equals(method)) {
            // Other methods add no meth parameter, so the server gets only the URL and the body
            // data.
            AppUri.appendParam(sb, "meth", method);
        }

        return send(sb, data, false);
    }

    public final byte[] buildSimpleRequest(String url, String data) {
        // simple requests are always sent encrypted
        return send(newBuffer(url), data, true);
    }

    private static StringBuffer newBuffer(final String prefix) {
		// Prepare url
        return new StringBuffer(prefix);
	}

    /**
     * Authentication is appended after the caller's parameters, so it always ends the query. A
     * failed fetch returns null; reportStatus then reads the stored status.
     */
    private byte[] send(StringBuffer sb, String data, boolean simple) {
        enableGzip(); // enable possible zipped content

        // append authentication parameters
        SessionManager.appendAuth(sb);

        // encrypt when asked to or when the settings require it
        boolean encryptHeader = simple || Settings.getInstance().isNetworkEncrypted();
        if(!fetch(sb.toString(), data, encryptHeader)) {
            return null;
        }

        byte[] reply = readBody();
		// A successful reply clears the offline throttle, so a later loss of network is reported
		// straight away.
		lastSentTime = 0L;
		
        return reply;
    }

    public final void reportStatus(ViewListener consumer) {
		reportStatusTo(consumer, getStatus(), getResponseCode(), getErrorMessage());
	}

    public static void reportStatusTo(ViewListener screen, int status, int responseCode, String serverMessage) {
        String serverErrorMsg = (serverMessage != null) ? serverMessage : "";
		// The trailing space is added only when a server message exists, so the local text is
		// never preceded by a stray blank.
		if (serverErrorMsg.length() > 0) serverErrorMsg += " ";

        switch(status)
        {
            case 200:
                screen.showNotice(2, serverErrorMsg + UiStrings.receiveError);
                return;
            case 1:
                screen.showNotice(2, serverErrorMsg + UiStrings.connectionInitError);
                return;
            case 2:
                // show only offline message occasionally
                if(DateUtil.currentTime() - lastSentTime > 600000) { // 10 minutes in milliseconds
                    // For example, after a notice at time T, another offline status five minutes
                    // later stays silent.
                    lastSentTime = DateUtil.currentTime();
                    screen.showNotice(2, serverErrorMsg + UiStrings.networkUnavailable);
                }
                return;
            case 3:
                screen.showNotice(2, serverErrorMsg + UiStrings.sendError);
                return;
            case 6: // error with a response code
                screen.showNotice(2, serverErrorMsg + UiStrings.receiveError + ": " + responseCode);
                return;
            case 5:
                screen.showNotice(2, serverErrorMsg + UiStrings.serverUnreachable);
                return;
            // Codes 600 and 601 change the app mode instead of showing a notice; 602 and 603 drop
            // any server message.
            case 600:
                AppController2.applyMode(0);
                return;
            case 602:
                screen.showNotice(2, UiStrings.loginFailed);
                return;
            case 601:
                AppController2.applyMode(1);
                return;
            case 603:
                screen.showNotice(2, UiStrings.duplicateAccount);
                return;
            default:
                screen.showNotice(2, serverErrorMsg + UiStrings.unknownError);
        }
    }
}
