package unnamed;

public final class UpdateChecker implements TickListener
{
    private ViewListener listener;

    protected UpdateChecker(ViewListener listener)
    {
        this.listener = listener;
    }

    public final void onTick(Object data)
    {
        UpdateChecker self = this;
        String updateUrl = null;
        StringBuffer body;
        StringBuffer sb = body = new StringBuffer();
        NameValue.appendParam(sb, "version", "3.6.4");
        NameValue.appendParam(sb, "platform", AppInstaller.getPlatformName());
        NameValue.appendParam(sb, "device", AppInstaller.getDeviceModel());
        self.listener.setCommand(4, UiStrings.connecting);
        RequestSender requester = new RequestSender();
        HttpFetcher fetcher = requester;
        byte[] response = requester.buildRequest(
                "http://www.appvendor.example/uws/softwareupdate", body
                        .toString(), null, false);
        self.listener.setCommand(4, null);
        switch (fetcher.getStatus()) {
            case 200:
                Settings.getInstance().markUpdated();
                String text;
                if ((text = Convert.bytesToString(response)) != null
                        && text.length() > 0) {
                    updateUrl = text;
                }
                break;
            default:
                break;
        }
        String version = updateUrl;
        int arg = ((Integer) data).intValue();
        switch (arg) {
            case 1:
                if (version != null) {
                    listener.showDialog(UiStrings.newVersionAvailable, version);
                }
                break;
            case 2:
                if (version != null) {
                    listener.showDialog(UiStrings.newVersionAvailable, version);
                } else {
                    listener.showDialog(UiStrings.latestVersion, null);
                }
                break;
            case 3:
                if (version != null) {
                    listener.showDialog(UiStrings.appVersionRequired, version);
                } else {
                    listener.setCommand(2,
                            "Application error - invalid minruntimevers attribute.\r\n"
                                    + "Please contact customer support.");
                }
                break;
            default:
                break;
        }
    }
}
