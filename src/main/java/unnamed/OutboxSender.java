/*
 * Queues server write operations in the persistent "system.outbox" store as rows of URL, query
 * string and method, and sends them later from a scheduled tick. enqueue maps an operation code to
 * a method name, inlines a pending file attachment for file uploads, and asks for a send in 3
 * seconds. onTick first tries one XML batch and falls back to one request per row when the batch
 * cannot be built. Send, clear and lookup code lock on this instance, while scheduled stops a
 * second tick from being queued.
 */
package unnamed;

final class OutboxSender implements TickListener {
    private ViewListener view;
    private RecordStore2 outbox;
    /**
     * True from scheduling until onTick has finished sending; rows queued in the meantime are
     * picked up by the reschedule in onTick.
     */
    private boolean scheduled;
    /**
     * Checked only between requests in sendQueued, which also resets it.
     */
    private boolean cancelled;

    public OutboxSender(ViewListener view) {
        this.view = view;
        this.outbox = RecordStoreUtil.openStore("system.outbox", true);
    }

    public final void enqueue(QueryRequest query) {
        String uri = query.table.getUrl(), method;
        switch (query.operationCode()) {
            case 3:
            case 2:
            case 8:
                method = "POST";
                break;
            case 7:
                method = "GET";
                break;
            case 6:
                method = "UPDATEMULTIPLE";
                break;
            case 4:
                method = "DELETE";
                break;
            default:
                method = null;
        }
        // Unmapped codes and tables without a URL queue nothing.
        if (uri == null || method == null) {
            return;
        }
        // For file uploads, the pending attachment is saved locally under a name built from the
        // source's id parameter and sent Base64-encoded as the content parameter. The source must
        // carry at least one named query parameter, or the loop throws.
        if ("POST".equals(method) && uri.indexOf("system.user.files") > -1) {
            byte[] data = AppController2.getAttachment();
            if (data != null) {
                AppUri source = AppUri.parse(query.source);
                String id = null;
                for (int i = 0; i < source.params.length; i++) {
                    if (source.params[i].key.equals("id")) {
                        id = source.params[i].value;
                        break;
                    }
                }
                if (id != null) {
                    String fileName = StringUtil.basename("http://api.syncserver.example/uws/downloadfile/?id=" + id);
                    RecordStoreUtil.writeFile(fileName, data);
                }
                query.replaceInSource("content", Base64.encodeToString(data));
            }
        }
        // Demo users still get the attachment handling, but nothing is queued.
        if (Settings.getInstance().isDemoUser()) return;
        // Only the query part of the source is stored, and it is null when there is none.
        outbox.addRow(new String[]{uri, AppUri.getQuery(query.source), method});
        scheduleSend(3);
    }

    public final void clearOutbox() {
        // Set before taking the lock, so a running sendQueued stops at its next row and releases
        // the lock; the store is then deleted and reopened empty.
        cancelled = true;
        synchronized (this) {
            outbox.close();
            RecordStoreUtil.deleteStore("system.outbox");
            outbox = RecordStoreUtil.openStore("system.outbox", true);
        }
    }

    public final void cancel() {
        cancelled = true;
        outbox.close();
    }

    /**
     * No-op when offline, when a tick is already pending or when nothing is queued; delaySec is in
     * seconds.
     */
    public final void scheduleSend(int delaySec) {
        if (Settings.getInstance().isOfflineMode()) return;
        if (scheduled) return;
        if (outbox.size() == 0) return;
        scheduled = true;
        AppInstaller.scheduleAfter(this, delaySec * 1000);
    }

    public final boolean containsPending(String pattern) {
        synchronized (this) {
            int count = outbox.size();
            if (count == 0) return false;
            int[] ids = outbox.toIndices(null);
            if (ids == null) return false;
            for (int i = 0; i < ids.length; i++) {
                // Searches the stored query strings in column 1 for the pattern.
                String source = (String) outbox.getAt(ids[i], 1);
                if (source == null) continue;
                if (source.indexOf(pattern) >= 0) return true;
            }
            return false;
        }
    }

    public final void onTick(Object arg) {
        view.setBusy(true, null);
        int result = sendBatch();
        // -2 means the batch could not be built, so the rows go out one by one.
        if (result == -2) result = sendQueued();
        view.setBusy(false, null);
        scheduled = false;
        // 1 means all were sent: reload if the outbox is empty, else check again in 5 s for rows
        // added meanwhile. 0 means the server refused, so retry in 30 s. -1 (cancelled) schedules
        // nothing.
        switch (result) {
            case 1:
                if (outbox.size() == 0) {
                    view.reloadPage();
                    view.showNotice(3, UiStrings.syncComplete);
                } else {
                    scheduleSend(5);
                }
                break;
            case 0:
                scheduleSend(30);
                break;
        }
    }

    private int sendQueued() {
        synchronized (this) {
            int[] ids = outbox.toIndices(null);
            if (ids == null || ids.length == 0) return 1;
            RequestSender http = new RequestSender();
            cancelled = false;
            for (int i = 0; i < ids.length; i++) {
                if (cancelled) {
                    cancelled = false;
                    return -1;
                }
                int id = ids[i];
                String url = (String) outbox.getAt(id, 0);
                String query = (String) outbox.getAt(id, 1);
                String method = (String) outbox.getAt(id, 2);
                http.buildMethodRequest(url, method, query);
                int status = http.getStatus();
                // Rows go out in index order; the first status other than 200 or 6 stops the loop
                // and leaves that row and later ones queued.
                if (status == 200 || status == 6) {
                    outbox.removeAt(ids[i]);
                } else {
                    return 0;
                }
            }
            outbox.close();
            outbox = RecordStoreUtil.openStore("system.outbox", true);
            return 1;
        }
    }

    private int sendBatch() {
        synchronized (this) {
            int[] ids = outbox.toIndices(null);
            if (ids == null || ids.length == 0) return 1;
            // At most 100 rows per batch; with 150 queued, 100 are sent and removed, and onTick
            // reschedules for the other 50.
            int count = Math.min(ids.length, 100);
            StringBuffer xml = new StringBuffer();
            xml.append("<batch>");
            for (int i = 0; i < count; i++) {
                int id = ids[i];
                String url = (String) outbox.getAt(id, 0);
                // Any row outside the batch service's URL base makes the whole batch unusable.
                if (!url.startsWith("http://api.syncserver.example/uws")) {
                    xml = null;
                    break;
                }
                // The scheme, host and the URL's own query are dropped and the path from the first
                // slash is kept, e.g. host/a/b?x gives /a/b; the stored query goes into the params
                // attribute, XML-escaped.
                String strippedUrl = AppUri.stripQuery(url);
                String pathWithVersion = strippedUrl.substring("http://".length());
                int slash = pathWithVersion.indexOf('/');
                String path;
                if (slash <= 1) {
                    path = pathWithVersion;
                } else {
                    path = pathWithVersion.substring(slash);
                }
                String query = (String) outbox.getAt(id, 1);
                String method = (String) outbox.getAt(id, 2);
                xml.append("<query type=\"").append(method).append("\"");
                if (query != null && query.length() > 0) {
                    xml.append(" params=\"").append(StringUtil.escapeXml(query)).append("\"");
                }
                xml.append(">");
                xml.append(StringUtil.escapeXml(path));
                xml.append("</query>");
            }
            if (xml == null) return -2;
            xml.append("</batch>");
            RequestSender http = new RequestSender();
            http.buildMethodRequest("http://api.syncserver.example/uws/batch", "POST", xml.toString());
            int status = http.getStatus();
            if (status == 200 || status == 6) {
                for (int i = 0; i < count; i++) {
                    outbox.removeAt(ids[i]);
                }
                outbox.close();
                outbox = RecordStoreUtil.openStore("system.outbox", true);
                return 1;
            }
            return 0;
        }
    }
}
