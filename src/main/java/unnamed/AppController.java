package unnamed;

public final class AppController implements Notifier {
	
	private ScreenActions view;
	private Scheduler dispatcher;
	private AppController2 session;
	private DelayedTrigger navigator;

	public AppController(ScreenActions view, Scheduler dispatcher) {
		this.view = view;
		this.dispatcher = dispatcher;
		this.view.show(this);
		this.dispatcher.setListener(this);
		navigator = new DelayedTrigger(this);
	}

	public final void setSession(AppController2 session) {
		this.session = session;
	}

	public final void showItem(PageState currentPage, int pos) {
		// injects a title
		if (currentPage.titleItem != null) {
			String title = currentPage.titleItem.value;
			if ((currentPage.titleItem.label != null)
					&& (currentPage.titleItem.label.length() > 0)) {
				String info = currentPage.titleItem.label;
				title = title + " (" + info + ")";
			}
			view.setTitle(title);
		}

		// show overlays
		boolean picture = false;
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

			picture = currentPage.searchBox && (currentPage.kind == 0);
		}

		// soft key: 0 without a way back, 2 for a selectable page, else 1
		view.showList(currentPage.getDisplayNames(),
				(!session.canGoBack()) ? 0
						: currentPage.isSelectable() ? 
								2
								: 1 , 
								session.canGoForward(),
				        session.canRefresh(), picture);

		view.setMode(pos);

		navigator.setValue(currentPage.autoRefresh);
	}

	public final void setBusy(boolean busy, String message) {
		view.setBusy(busy, message);
	}

	public final void navigateBack() {
		session.openUrl((String) null);
	}

	public final void cancelRequest() {
		session.openUrl((String) null);
	}

	public final void refreshScreen() {
		session.openDefault();
	}

	public final void reloadPage() {
		session.reloadIfNeeded();
	}

	public final void sendRequest(AppUri uri) {
		session.dispatch(uri);
	}

	public final void setFieldValue(int i, String s) {
		view.setCommand(i, s);
	}

	public final void showText(String s) {
		view.showMessage(s);
	}

	public final void setLabelValue(String s, String s1) {
		view.showDialog(s, s1);
	}

	public final void dispatchCommand(String address, String value, int type,
			String notify) {
		boolean flag = "snooze".equals(notify);
		switch (type) {
		default:
			if (((type == 7) || (type == 8))
					&& (Convert.toDouble((Object) value) == 0.0D))
				value = "";
			dispatcher.showInput(address, value, type);
			break;

		case 11:
			long l = Convert.toTime(value);
			if (l == 0)
				l = DateUtil.todayStart();
			dispatcher.showDatePicker(address, l, flag);
			break;

		case 12:
			dispatcher.showTimePicker(address, Convert.toTime(value));
			break;

		case 13:
			dispatcher.promptMinutes(Convert.toTime(value));
			break;

		case 14:
			dispatcher.showRepeatPicker(address, Convert.toTime(value));
			break;

		case 15:
			dispatcher.showCurrencies(address, value);
			break;
		}
	}

	public final void dispatchMultiCommand(String address, String params,
			int type, String notify) {
		NameValue attrs[] = NameValue.parsePairs(notify);
		switch (type) {
		case 4:
			dispatcher.showMultiChoice(address, params, attrs);
			break;

		case 23:
			break;

		default:
			dispatcher.showChoice(address, params, attrs);
			break;
		}
	}

	public final void sendAsync(String record) {
		if (!SessionManager.isLoggedIn()) {
			setFieldValue(2, UiStrings.emailSendError);
			return;
		}
		dispatcher.openEmail(record);
	}

	public final void removeRecord(String indicator) {
		dispatcher.openSms(indicator);
	}

	public final void setSelectedIndex(int selected) {
		dispatcher.showPasscode(selected);
	}

	public final void flushQueue() {
		dispatcher.launchCamera();
	}

	public final void setState(int status) {
		this.showMessageDetail(status, null, null);
	}

	public final void showMessage(int messageType, Object arg) {
		this.showMessageDetail(messageType, arg, null);
	}

	public final void showMessageDetail(int messageType, Object object,
			Object object1) {
		switch (messageType) {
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
			int position = Convert.toInt(object);
			session.openItemWithFlag(position, view.getTopIndex());
			break;

		case 22:
			int count1 = view.getSelectedId();
			if (count1 > -1)
				session.setSelection(count1);
			break;

		case 1000:
			session.openItemAt(Convert.toInt(object));
			break;

		case 24:
			int count2 = view.getSelectedId();
			if (count2 > -1)
				session.openItemLater(count2, view.getTopIndex());
			break;

		case 4:
			session.openUrl((String) object);
			break;

		case 23:
			session.setLink((String) object);
			break;

		case 10:
			runMenuAction(1);
			break;

		case 11:
			runMenuAction(2);
			break;

		case 6:
			session.showDetail();
			break;

		case 7:
			session.openFirst();
			break;

		case 200:
			session.setBody((String) object);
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
			session.submit((String) object);
			break;

		case 8:
			AppController2.shutdown();
			break;

		case 9:
			session.applyAltState();
			break;

		case 313:
			AppController2.applyMode(1);
			break;

		case 312:
			session.openDefault();
			break;

		case 311:
			AppController2.remember((String) object);
			break;

		case 500:
			session.saveField((String) object, (String) object1);
			break;

		case 501:
			session.saveField(null, null);
			break;

		case 700:
			session.setAttachment((byte[]) object);
			break;

		case 101:
			view.setCanGoBack(session.canGoBack());
			break;

		case 25:
			session.dispatch(new AppUri(null, (String) object, null, 0));
			break;
		}
	}

	private void runMenuAction(int option) {
		Settings s = Settings.getInstance();
		s.cycleFontSize(option);
		session.openDefault();
	}
}
