package unnamed;

/**
 * <p>
 * This class implements multi-tap numeric keypad text input. Each time a key is pressed,
 * the generated letter is appended to the text buffer. If the same key is pressed again
 * within 1 second then the last letter in the text buffer is changed to the next letter
 * on the selected key.
 * </p>
 */
public final class T9Input {
	
	/** Current text input */
	private StringBuffer buffer  = new StringBuffer();

	/** Store the keys for allowing cycling between them */
	private static final String[] KEY_LETTERS = { " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
	/** Letter groups of a compact keyboard layout */
	private static final String[] LETTER_PAIRS = {"qw", "er", "ty", "ui", "op", "as", "df", "gh", "jk", "l", "zx", "cv", "bn", "m"};
	
	// timestamp of last key press
	private long lastKeyTime;
	
	// last key pressed
	private int lastKey;
	
	/**
	 * Call this method whenever a key event is detected, to change the text input buffer.
	 * Digits, letters and space are accepted; for any other key the method returns
	 * <code>false</code>.
	 * 
	 * @param keyCode the key code of the key event that was processed
	 * @param textCase not used
	 * @return <code>true</code> if the key was processed, else <code>false</code>.
	 */
	public final boolean pressKey(int keyCode, int textCase) {
		// numeric characters
		String keysCurrent;
		switch (1) {
			case 1:
				// Digit keys take their letter group from KEY_LETTERS, indexed by keyCode - '0'.
				// Letters of either case and space map to a one-character group of themselves.
				keysCurrent = keyCode >= '0' && keyCode <= '9' ? KEY_LETTERS[keyCode - '0']
					: (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z' || keyCode == ' ') ? String.valueOf((char)keyCode)
					: null;
				break;
			
			case 2:
				keysCurrent = keyCode >= 'a' && keyCode <= 'z' || keyCode >= '0' && keyCode <= '9' || keyCode == ' ' ? String.valueOf((char)keyCode) : null;
				break;
			case 3:
			
				if (keyCode >= 'a' && keyCode <= 'z') {
					char chr = (char)keyCode;
					keysCurrent = null;
					for (int i=0; i<LETTER_PAIRS.length; i++) {
						if (LETTER_PAIRS[i].indexOf(chr) > -1) {
							keysCurrent = LETTER_PAIRS[i];
							break;
						}
					}
				}
				else {
					keysCurrent = keyCode >= '0' && keyCode <= '9' || keyCode == ' ' ? String.valueOf((char)keyCode) : null;
				}
				break;

			default:
				keysCurrent = null;
				break;
		}
		
		// invalid key?
		if (keysCurrent == null) {
			return false;
		}
		
		// if the same key pressed twice within 1 seconds, shift current char
		if (keyCode == this.lastKey  &&  System.currentTimeMillis() - this.lastKeyTime < 1000) {
			// A repeat press on an empty buffer changes nothing but still returns true and renews
			// the one-second window.
			if (buffer.length() > 0) {
				// toggle current char that is already in buffer
				int lpos = buffer.length() - 1;
				buffer.setCharAt(lpos, cycleLetter(keysCurrent, buffer.charAt(lpos)));
			}
		}
		else {
			// new char
			buffer.append(cycleLetter(keysCurrent, (char)0));
		}
		
		// remember last key
		this.lastKey = keyCode;
		// The window is measured from the latest press, so steady repeated presses keep cycling
		// the same character.
		this.lastKeyTime = System.currentTimeMillis();
		
		return true;
	}

	/**
	 * Change a character in buffer to the next character on the key pad.
	 */
	private static char cycleLetter(String keysCurrent, char keyAsc) {
		// (char)0 means no current character, and the first letter of the group is returned.
		// Cycling wraps: in "abc2", 'c' gives '2' and '2' gives 'a'. A character not in the group
		// is returned unchanged.
		if (keyAsc != ((char)0)) {	
			// check if current key is already in buffer
			int p = keysCurrent.indexOf(keyAsc);
			if (p != -1) {
				if (p+1 < keysCurrent.length()) {
					// next character on key
					return keysCurrent.charAt(p+1);
				}
				else {
					return keysCurrent.charAt(0);
				}
			}
			
			// invalid key
			return keyAsc;
		}
		
		// new character on buffer
		return keysCurrent.charAt(0);
	}
	
	/**
	 * Return the current text input, or null to indicate no input.
	 */
	public final String getText() {
		if (buffer.length() == 0)
			return null;
		return buffer.toString();
	}
	
	/**
	 * Set the text buffer that is used for keypad input.
	 */
	public final void setText(String text) {
		if (text == null) {
			text = "";
		}
		buffer = new StringBuffer(text);
	}
	
	/**
	 * Clear current text buffer.
	 */
	public final void clear() {
		buffer.delete(0, buffer.length());
		// Resetting the key and time makes the next press append a new character instead of
		// changing the last one.
		lastKey = 0;
		lastKeyTime = 0;
	}

	/**
	 * Remove a character from the end of the keypad text buffer.
	 * If the buffer is empty then no action will be taken.
	 */
	public final void backspace() {
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length()-1);
			// The reset makes the next press of the same key append, rather than cycle the
			// character before the deleted one.
			lastKey = 0;
			lastKeyTime = 0;
		}
	}
}
