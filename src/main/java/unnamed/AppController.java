package unnamed;

public final class AppController implements Notifier {
	
	private ScreenActions view;
	private Scheduler dispatcher;
	private AppController2 session;
	private DelayedTrigger refreshTimer;

	public AppController(ScreenActions view, Scheduler dispatcher) {
		this.view = view;
		this.dispatcher = dispatcher;
		this.view.setListener(this);
		this.dispatcher.setListener(this);
		refreshTimer = new DelayedTrigger(this);
	}

	public final void setSession(AppController2 session) {
		this.session = session;
	}

	public final void showItem(PageState currentPage, int direction) {
		// injects a title
		if (currentPage.titleItem != null) {
			String title = currentPage.titleItem.value;
			if ((currentPage.titleItem.label != null)
					&& (currentPage.titleItem.label.length() > 0)) {
				title = title + " (" + currentPage.titleItem.label + ")";
			}
			view.setTitle(title);
		}

		// show overlays
		boolean searching = false;
		FormItem overlay = currentPage.textArea;
		FormItem pic = currentPage.image;
		if (overlay != null) {
			view.putValue(overlay.value, overlay.label);
		} else if (pic != null) {
			String fileName = StringUtil.basename(pic.value);
			byte[] bytes = RecordStoreUtil.readFile(fileName);
			view.setImage(bytes);
		} else {
			ItemView itemView = new ItemView(currentPage);
			view.showItem(itemView);

			searching = currentPage.searchBox && (currentPage.kind == 0);
		}

		// soft key: 0 without a way back, 2 for a selectable page, else 1
		view.showList(currentPage.getDisplayNames(),
				(!session.canGoBack()) ? 0
						: currentPage.isSelectable() ? 
								2
								: 1 , 
								session.hasNextRecord(),
				        session.hasPreviousRecord(), searching);

		view.makeCurrent(direction);

		refreshTimer.setInterval(currentPage.autoRefresh);
	}

	public final void setBusy(boolean busy, String message) {
		view.setBusy(busy, message);
	}

	public final void goHome() {
		session.openUrl(null);
	}

	public final void refreshScreen() {
		session.openDefault();
	}

	public final void reloadPage() {
		session.reloadIfNeeded();
	}

	public final void navigate(AppUri uri) {
		session.dispatch(uri);
	}

	public final void showNotice(int level, String text) {
		view.showNotice(level, text);
	}

	public final void confirm(String text) {
		view.confirm(text);
	}

	public final void showDialog(String message, String url) {
		view.showDialog(message, url);
	}

	public final void editValue(String caption, String value, int type,
			String style) {
		boolean snoozing = "snooze".equals(style);
		switch (type) {
		default:
			if (((type == 7) || (type == 8))
					&& (Convert.toDouble(value) == 0.0D))
				value = "";
			dispatcher.showInput(caption, value, type);
			break;

		case 11:
			long l = Convert.toTime(value);
			if (l == 0)
				l = DateUtil.todayStart();
			dispatcher.showDatePicker(caption, l, snoozing);
			break;

		case 12:
			dispatcher.showTimePicker(caption, Convert.toTime(value));
			break;

		case 13:
			dispatcher.promptMinutes(Convert.toTime(value));
			break;

		case 14:
			dispatcher.showRepeatPicker(caption, Convert.toTime(value));
			break;

		case 15:
			dispatcher.showCurrencies(caption, value);
			break;
		}
	}

	public final void editChoice(String caption, String text,
			int type, String options) {
		NameValue attrs[] = NameValue.parsePairs(options);
		switch (type) {
		case 4:
			dispatcher.showMultiChoice(caption, text, attrs);
			break;

		case 23:
			break;

		default:
			dispatcher.showChoice(caption, text, attrs);
			break;
		}
	}

	public final void openEmail(String email) {
		if (!SessionManager.isLoggedIn()) {
			showNotice(2, UiStrings.emailSendError);
			return;
		}
		dispatcher.openEmail(email);
	}

	public final void openSms(String number) {
		dispatcher.openSms(number);
	}

	public final void showPasscode(int mode) {
		dispatcher.showPasscode(mode);
	}

	public final void openCamera() {
		dispatcher.launchCamera();
	}

	public final void setState(int code) {
		this.showMessageDetail(code, null, null);
	}

	public final void showMessage(int code, Object arg) {
		this.showMessageDetail(code, arg, null);
	}

	public final void showMessageDetail(int code, Object data,
			Object detail) {
		switch (code) {
		case 1:
			session.openSelected();
			break;

		case 3:
			session.updateView(true);
			break;

		case 12:
			session.updateView(false);
			break;

		case 20:
			int index = view.getSelectedId();
			if (index > -1)
				session.openItemWithFlag(index, view.getTopIndex());
			break;

		case 21:
			int position = Convert.toInt(data);
			session.openItemWithFlag(position, view.getTopIndex());
			break;

		case 22:
			int focused = view.getSelectedId();
			if (focused > -1)
				session.setSelection(focused);
			break;

		case 1000:
			session.openItemAt(Convert.toInt(data));
			break;

		case 24:
			int deleted = view.getSelectedId();
			if (deleted > -1)
				session.runOnDelete(deleted, view.getTopIndex());
			break;

		case 4:
			session.openUrl((String) data);
			break;

		case 23:
			session.setLink((String) data);
			break;

		case 10:
			changeFontSize(1);
			break;

		case 11:
			changeFontSize(2);
			break;

		case 6:
			session.showNextRecord();
			break;

		case 7:
			session.openSettings();
			break;

		case 200:
			session.setBody((String) data);
			break;

		case 201:
			session.setBody(null);
			break;

		case 202:
			session.showCurrent(true);
			break;

		case 203:
			session.showCurrent(false);
			break;

		case 310:
			session.submit((String) data);
			break;

		case 8:
			AppController2.shutdown();
			break;

		case 9:
			session.showPreviousRecord();
			break;

		case 313:
			AppController2.applyMode(1);
			break;

		case 312:
			session.openDefault();
			break;

		case 311:
			AppController2.remember((String) data);
			break;

		case 500:
			session.sendEmail((String) data, (String) detail);
			break;

		case 501:
			session.sendEmail(null, null);
			break;

		case 700:
			session.setAttachment((byte[]) data);
			break;

		case 101:
			view.setCanGoBack(session.canGoBack());
			break;

		case 25:
			session.dispatch(new AppUri(null, (String) data, null, 0));
			break;
		}
	}

	private void changeFontSize(int option) {
		Settings.getInstance().cycleFontSize(option);
		session.openDefault();
	}
}
