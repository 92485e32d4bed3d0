/*
 * Runs an update check on a tick: it sends version, platform and device parameters to a fixed
 * update service, then tells the listener the outcome. The tick data selects how silent or strict
 * the reply is.
 */
package unnamed;

public final class UpdateChecker implements TickListener
{
    private ViewListener listener;

    protected UpdateChecker(ViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * data must be an Integer, or the cast below throws.
     */
    public final void onTick(Object data)
    {
        String updateUrl = null;
        StringBuffer sb = new StringBuffer();
        NameValue.appendParam(sb, "version", "3.6.4");
        NameValue.appendParam(sb, "platform", AppInstaller.getPlatformName());
        NameValue.appendParam(sb, "device", Platform.getDeviceModel());
        // Notice 4 shows a connecting message during the request, and passing null removes it
        // again afterwards.
        this.listener.showNotice(4, UiStrings.connecting);
        RequestSender requester = new RequestSender();
        byte[] response = requester.buildRequest(
                "http://www.appvendor.example/uws/softwareupdate", sb
                        .toString(), null, false);
        this.listener.showNotice(4, null);
        // Only status 200 counts as success. markUpdated runs even when the body is empty, and
        // only a non-empty body is taken as an update link.
        switch (requester.getStatus()) {
            case 200:
                Settings.getInstance().markUpdated();
                String text = Convert.bytesToString(response);
                if (text != null
                        && text.length() > 0) {
                    updateUrl = text;
                }
                break;
            default:
                break;
        }
        // Mode 1 speaks only when an update exists. Mode 2 also confirms the current version is
        // the latest. Mode 3 demands an update and, when none is offered, shows notice 2 with an
        // error. Other values show nothing.
        switch (((Integer) data).intValue()) {
            case 1:
                if (updateUrl != null) {
                    listener.showDialog(UiStrings.newVersionAvailable, updateUrl);
                }
                break;
            case 2:
                if (updateUrl != null) {
                    listener.showDialog(UiStrings.newVersionAvailable, updateUrl);
                } else {
                    listener.showDialog(UiStrings.latestVersion, null);
                }
                break;
            case 3:
                if (updateUrl != null) {
                    listener.showDialog(UiStrings.appVersionRequired, updateUrl);
                } else {
                    listener.showNotice(2,
                            "Application error - invalid minruntimevers attribute.\r\n"
                                    + "Please contact customer support.");
                }
                break;
            default:
                break;
        }
    }
}
