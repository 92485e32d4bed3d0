package unnamed;

/**
 * The user's session: sign-in, sign-up and sign-out against the server, and the passcode lock.
 */
public final class SessionManager implements TickListener {
	private static final String LOGIN_URL = "http://www.appservice.example/uws/login";
	private static final String SIGNUP_URL = "http://www.appservice.example/uws/signup";

	private ViewListener view;
	private DataController state;
	private boolean unlocked;

	public SessionManager(ViewListener view, DataController state) {
		this.view = view;
		this.state = state;
		initStorage();
	}

	public static boolean isLoggedIn() {
		return Settings.getInstance().getUserToken() != null;
	}

	/** Adds the user's token to a server URL. */
	public static void appendAuth(StringBuffer url) {
		AppUri.appendParam(url, "token", Settings.getInstance().getUserToken());
	}

	public final void login(String email, String password) {
		if (checkInput(email, password)) {
			AppInstaller.send(this, new String[] { LOGIN_URL, email, password });
		}
	}

	public final void signUp(String email, String password, String name, String company) {
		if (checkInput(email, password)) {
			AppInstaller.send(this, new String[] { SIGNUP_URL, email, password, name, company });
		}
	}

	public final void logout() {
		state.clearAll();
		Settings.getInstance().putSetting("country", null);
		Settings.getInstance().saveUser(null, null, null, null);
	}

	/** Runs a sign-in or sign-up request on the background queue. */
	public final void onTick(Object arg) {
		String[] args = (String[]) arg;
		boolean signUp = args.length > 3;
		StringBuffer form = new StringBuffer();
		NameValue.appendParam(form, "email", args[1]);
		NameValue.appendParam(form, "password", args[2]);
		if (signUp) {
			NameValue.appendParam(form, "name", args[3]);
			NameValue.appendParam(form, "company", args[4]);
		}
		view.setBusy(true, UiStrings.connecting);
		RequestSender sender = new RequestSender();
		byte[] body = sender.buildMethodRequest(args[0], "POST", form.toString());
		view.setBusy(false, null);
		if (sender.getStatus() != 200) {
			sender.reportStatus(view);
			return;
		}
		String reply = Convert.bytesToString(body);
		String[] lines = StringUtil.split(reply == null ? "" : reply, '\n');
		String token = lines[0].trim();
		if (token.length() == 0) {
			view.showNotice(2, signUp ? UiStrings.accountCreationError : UiStrings.loginFailed);
			return;
		}
		Settings.getInstance().saveUser(token, args[1],
				lines.length > 1 ? lines[1].trim() : null,
				lines.length > 2 ? lines[2].trim() : null);
		view.goHomeLater();
	}

	private boolean checkInput(String email, String password) {
		if (email == null || email.indexOf('@') < 1) {
			view.showNotice(2, UiStrings.invalidEmail);
			return false;
		}
		if (password == null || password.length() == 0) {
			view.showNotice(2, UiStrings.passwordRequired);
			return false;
		}
		return true;
	}

	/** True when a passcode is set and has not been entered yet; relock asks for it again. */
	public final boolean isLocked(boolean relock) {
		if (relock) {
			unlocked = false;
		}
		return !unlocked && Settings.getInstance().getPasscode().length() > 0;
	}

	public final boolean unlock(String pin) {
		unlocked = Settings.getInstance().getPasscode().equals(pin);
		return unlocked;
	}

	/** Past the lock screen: the session stays open. */
	public final void applyPin() {
		unlocked = true;
	}

	/** "" turns the lock off; else asks for a passcode: a new one when one is set, a first one when none is. */
	public final void changePin(String pin) {
		if (pin.length() > 0)
			view.showPasscode(Settings.getInstance().getPasscode().length() > 0 ? 1 : 2);
		else
			setPin(pin);
	}

	/** Stores a new passcode, 4 digits as the lock screen takes it or "" (the lock off), and shows the page again. */
	public final void setPin(String pin) {
		if (pin.length() > 0 && pin.length() != 4) {
			view.showNotice(2, UiStrings.passcodePrompt);
			return;
		}
		Settings.getInstance().setPasscode(pin);
		unlocked = true;
		view.refreshScreen();
	}

	/** The storage-encryption setting changed: rows stored under the old setting are dropped. */
	public final void refresh() {
		initStorage();
		state.clearAll();
	}

	private static void initStorage() {
		ObjectCodec.initChannel(Settings.getInstance().isStorageEncrypted() ? "3.6.4" : null, AppConfig.KEY_TABLE);
	}
}
