/*
 * Decodes HTML character references and reduces markup to one short line of plain text. A fixed
 * table of named entities becomes a name-to-Token map on first use, built under a lock by
 * initEntityMap; lookupEntity and unescape both read that map afterwards. unescape walks the
 * string from one '&' to the next. It copies plain runs, replaces decimal, hexadecimal and named
 * references it can decode, and copies any other reference unchanged. stripTagsAndTruncate
 * collects the text outside tags up to a length limit, a line break or a block tag, then passes
 * the result through unescape.
 */
package unnamed;

/**
 * Class for converting html entities.
 */
public final class HtmlEntities {

	/** Array of html entities to convert: <code>{ entity text, entity value }</code> */
	private static Token[] ENTITIES = {
		new Token("nbsp", '\u00a0'),
		new Token("iexcl", '\u00a1'),
		new Token("cent", '\u00a2'),
		new Token("pound", '\u00a3'),
		new Token("curren", '\u00a4'),
		new Token("yen", '\u00a5'),
		new Token("brvbar", '\u00a6'),
		new Token("sect", '\u00a7'),
		new Token("uml", '\u00a8'),
		new Token("copy", '\u00a9'),
		new Token("ordf", '\u00aa'),
		new Token("laquo", '\u00ab'),
		new Token("not", '\u00ac'),
		new Token("shy", '\u00ad'),
		new Token("reg", '\u00ae'),
		new Token("macr", '\u00af'),
		new Token("deg", '\u00b0'),
		new Token("plusmn", '\u00b1'),
		new Token("sup2", '\u00b2'),
		new Token("sup3", '\u00b3'),
		new Token("acute", '\u00b4'),
		new Token("micro", '\u00b5'),
		new Token("para", '\u00b6'),
		new Token("middot", '\u00b7'),
		new Token("cedil", '\u00b8'),
		new Token("sup1", '\u00b9'),
		new Token("ordm", '\u00ba'),
		new Token("raquo", '\u00bb'),
		new Token("frac14", '\u00bc'),
		new Token("frac12", '\u00bd'),
		new Token("frac34", '\u00be'),
		new Token("iquest", '\u00bf'),
		new Token("Agrave", '\u00c0'),
		new Token("Aacute", '\u00c1'),
		new Token("Acirc", '\u00c2'),
		new Token("Atilde", '\u00c3'),
		new Token("Auml", '\u00c4'),
		new Token("Aring", '\u00c5'),
		new Token("AElig", '\u00c6'),
		new Token("Ccedil", '\u00c7'),
		new Token("Egrave", '\u00c8'),
		new Token("Eacute", '\u00c9'),
		new Token("Ecirc", '\u00ca'),
		new Token("Euml", '\u00cb'),
		new Token("Igrave", '\u00cc'),
		new Token("Iacute", '\u00cd'),
		new Token("Icirc", '\u00ce'),
		new Token("Iuml", '\u00cf'),
		new Token("ETH", '\u00d0'),
		new Token("Ntilde", '\u00d1'),
		new Token("Ograve", '\u00d2'),
		new Token("Oacute", '\u00d3'),
		new Token("Ocirc", '\u00d4'),
		new Token("Otilde", '\u00d5'),
		new Token("Ouml", '\u00d6'),
		new Token("times", '\u00d7'),
		new Token("Oslash", '\u00d8'),
		new Token("Ugrave", '\u00d9'),
		new Token("Uacute", '\u00da'),
		new Token("Ucirc", '\u00db'),
		new Token("Uuml", '\u00dc'),
		new Token("Yacute", '\u00dd'),
		new Token("THORN", '\u00de'),
		new Token("szlig", '\u00df'),
		new Token("agrave", '\u00e0'),
		new Token("aacute", '\u00e1'),
		new Token("acirc", '\u00e2'),
		new Token("atilde", '\u00e3'),
		new Token("auml", '\u00e4'),
		new Token("aring", '\u00e5'),
		new Token("aelig", '\u00e6'),
		new Token("ccedil", '\u00e7'),
		new Token("egrave", '\u00e8'),
		new Token("eacute", '\u00e9'),
		new Token("ecirc", '\u00ea'),
		new Token("euml", '\u00eb'),
		new Token("igrave", '\u00ec'),
		new Token("iacute", '\u00ed'),
		new Token("icirc", '\u00ee'),
		new Token("iuml", '\u00ef'),
		new Token("eth", '\u00f0'),
		new Token("ntilde", '\u00f1'),
		new Token("ograve", '\u00f2'),
		new Token("oacute", '\u00f3'),
		new Token("ocirc", '\u00f4'),
		new Token("otilde", '\u00f5'),
		new Token("ouml", '\u00f6'),
		new Token("divide", '\u00f7'),
		new Token("oslash", '\u00f8'),
		new Token("ugrave", '\u00f9'),
		new Token("uacute", '\u00fa'),
		new Token("ucirc", '\u00fb'),
		new Token("uuml", '\u00fc'),
		new Token("yacute", '\u00fd'),
		new Token("thorn", '\u00fe'),
		new Token("yuml", '\u00ff'),
		new Token("fnof", '\u0192'),
		new Token("Alpha", '\u0391'),
		new Token("Beta", '\u0392'),
		new Token("Gamma", '\u0393'),
		new Token("Delta", '\u0394'),
		new Token("Epsilon", '\u0395'),
		new Token("Zeta", '\u0396'),
		new Token("Eta", '\u0397'),
		new Token("Theta", '\u0398'),
		new Token("Iota", '\u0399'),
		new Token("Kappa", '\u039a'),
		new Token("Lambda", '\u039b'),
		new Token("Mu", '\u039c'),
		new Token("Nu", '\u039d'),
		new Token("Xi", '\u039e'),
		new Token("Omicron", '\u039f'),
		new Token("Pi", '\u03a0'),
		new Token("Rho", '\u03a1'),
		new Token("Sigma", '\u03a3'),
		new Token("Tau", '\u03a4'),
		new Token("Upsilon", '\u03a5'),
		new Token("Phi", '\u03a6'),
		new Token("Chi", '\u03a7'),
		new Token("Psi", '\u03a8'),
		new Token("Omega", '\u03a9'),
		new Token("alpha", '\u03b1'),
		new Token("beta", '\u03b2'),
		new Token("gamma", '\u03b3'),
		new Token("delta", '\u03b4'),
		new Token("epsilon", '\u03b5'),
		new Token("zeta", '\u03b6'),
		new Token("eta", '\u03b7'),
		new Token("theta", '\u03b8'),
		new Token("iota", '\u03b9'),
		new Token("kappa", '\u03ba'),
		new Token("lambda", '\u03bb'),
		new Token("mu", '\u03bc'),
		new Token("nu", '\u03bd'),
		new Token("xi", '\u03be'),
		new Token("omicron", '\u03bf'),
		new Token("pi", '\u03c0'),
		new Token("rho", '\u03c1'),
		new Token("sigmaf", '\u03c2'),
		new Token("sigma", '\u03c3'),
		new Token("tau", '\u03c4'),
		new Token("upsilon", '\u03c5'),
		new Token("phi", '\u03c6'),
		new Token("chi", '\u03c7'),
		new Token("psi", '\u03c8'),
		new Token("omega", '\u03c9'),
		new Token("thetasym", '\u03d1'),
		new Token("upsih", '\u03d2'),
		new Token("piv", '\u03d6'),
		new Token("bull", '\u2022'),
		new Token("hellip", '\u2026'),
		new Token("prime", '\u2032'),
		new Token("Prime", '\u2033'),
		new Token("oline", '\u203e'),
		new Token("frasl", '\u2044'),
		new Token("weierp", '\u2118'),
		new Token("image", '\u2111'),
		new Token("real", '\u211c'),
		new Token("trade", '\u2122'),
		new Token("alefsym", '\u2135'),
		new Token("larr", '\u2190'),
		new Token("uarr", '\u2191'),
		new Token("rarr", '\u2192'),
		new Token("darr", '\u2193'),
		new Token("harr", '\u2194'),
		new Token("crarr", '\u21b5'),
		new Token("lArr", '\u21d0'),
		new Token("uArr", '\u21d1'),
		new Token("rArr", '\u21d2'),
		new Token("dArr", '\u21d3'),
		new Token("hArr", '\u21d4'),
		new Token("forall", '\u2200'),
		new Token("part", '\u2202'),
		new Token("exist", '\u2203'),
		new Token("empty", '\u2205'),
		new Token("nabla", '\u2207'),
		new Token("isin", '\u2208'),
		new Token("notin", '\u2209'),
		new Token("ni", '\u220b'),
		new Token("prod", '\u220f'),
		new Token("sum", '\u2211'),
		new Token("minus", '\u2212'),
		new Token("lowast", '\u2217'),
		new Token("radic", '\u221a'),
		new Token("prop", '\u221d'),
		new Token("infin", '\u221e'),
		new Token("ang", '\u2220'),
		new Token("and", '\u2227'),
		new Token("or", '\u2228'),
		new Token("cap", '\u2229'),
		new Token("cup", '\u222a'),
		new Token("int", '\u222b'),
		new Token("there4", '\u2234'),
		new Token("sim", '\u223c'),
		new Token("cong", '\u2245'),
		new Token("asymp", '\u2248'),
		new Token("ne", '\u2260'),
		new Token("equiv", '\u2261'),
		new Token("le", '\u2264'),
		new Token("ge", '\u2265'),
		new Token("sub", '\u2282'),
		new Token("sup", '\u2283'),
		new Token("nsub", '\u2284'),
		new Token("sube", '\u2286'),
		new Token("supe", '\u2287'),
		new Token("oplus", '\u2295'),
		new Token("otimes", '\u2297'),
		new Token("perp", '\u22a5'),
		new Token("sdot", '\u22c5'),
		new Token("lceil", '\u2308'),
		new Token("rceil", '\u2309'),
		new Token("lfloor", '\u230a'),
		new Token("rfloor", '\u230b'),
		new Token("lang", '\u2329'),
		new Token("rang", '\u232a'),
		new Token("loz", '\u25ca'),
		new Token("spades", '\u2660'),
		new Token("clubs", '\u2663'),
		new Token("hearts", '\u2665'),
		new Token("diams", '\u2666'),
		new Token("quot", '"'),
		new Token("amp", '&'),
		new Token("lt", '<'),
		new Token("gt", '>'),
		new Token("OElig", '\u0152'),
		new Token("oelig", '\u0153'),
		new Token("Scaron", '\u0160'),
		new Token("scaron", '\u0161'),
		new Token("Yuml", '\u0178'),
		new Token("circ", '\u02c6'),
		new Token("tilde", '\u02dc'),
		new Token("ensp", '\u2002'),
		new Token("emsp", '\u2003'),
		new Token("thinsp", '\u2009'),
		new Token("zwnj", '\u200c'),
		new Token("zwj", '\u200d'),
		new Token("lrm", '\u200e'),
		new Token("rlm", '\u200f'),
		new Token("ndash", '\u2013'),
		new Token("mdash", '\u2014'),
		new Token("lsquo", '\u2018'),
		new Token("rsquo", '\u2019'),
		new Token("sbquo", '\u201a'),
		new Token("ldquo", '\u201c'),
		new Token("rdquo", '\u201d'),
		new Token("bdquo", '\u201e'),
		new Token("dagger", '\u2020'),
		new Token("Dagger", '\u2021'),
		new Token("permil", '\u2030'),
		new Token("lsaquo", '\u2039'),
		new Token("rsaquo", '\u203a'),
		new Token("euro", '\u20ac')
	};
	
	/** Hashmap of {@link #ENTITIES html entities} */
	private static AppCache entityMap;
	
	/**
	 * Convert the entities array to a hashmap
	 */
	private static synchronized void initEntityMap() {
		// The map is built once; the method is synchronized so two first callers cannot both
		// create it, and every later call returns at once.
		if (entityMap == null) {
			entityMap = new AppCache(ENTITIES.length);
			for (int i=0; i<ENTITIES.length; i++) {
				Token e = ENTITIES[i];
				// Names that differ only in case, such as "Agrave" (U+00C0) and "agrave" (U+00E0),
				// are stored as separate keys.
				entityMap.put(e.text, e);
			}
		}
	}
	
	/**
	 * Look up the character represented by a named html entity.
	 * @param entity entity name without the leading '&amp;' and trailing ';'
	 * @return the character as a string, or <code>null</code> if the name is unknown
	 */
	public static String lookupEntity(String entity) {
		// The map must exist before get, so the first lookup builds it.
		initEntityMap();
		Token token = (Token)entityMap.get(entity);
		// For example "eacute" yields the one-char string U+00E9; an unknown name gives null
		// rather than echoing the input.
		if (token != null) {
			return String.valueOf(token.character);
		}
		return null;
	}

		/**
	 * Convert html entities in the specified string to the literal text character that the string represents.
	 * Entities can be in decimal: "&#<i>n</i>;", hexadecimal: "&#x<i>n</i>;" or also as a names: "&<i>name</i>;"
	 * @param s the string to unescape
	 * @return the unescaped string
	 */
	public static String unescape(String s) {
		// With no '&' at all, the input object itself is returned and no buffer is built; a null s
		// throws NullPointerException here.
		int startIndex = s.indexOf('&');
		if (startIndex == -1)
			return s;
		
		// currIndex is the next unread position. startIndex marks the '&' of the current reference
		// and, after a failed decode, the start of the text still to be copied literally.
		int currIndex = 0;
		StringBuffer result = new StringBuffer();
		int slen = s.length();
		initEntityMap();
		
		// Each pass handles one '&' at startIndex: copy the plain text before it, try to decode
		// the reference, then copy back any part that was not decoded.
		do {
			// add any characters until next &
			while (currIndex < startIndex)
				result.append(s.charAt(currIndex++));
			
			// Step past the '&'; a '&' at the very end leaves nothing to parse and is copied back
			// by the literal copy loop below.
			if (++currIndex < slen) {
				char afterAmp = s.charAt(currIndex);
				if (afterAmp == '#') {
					currIndex++;
					
					// base stays 0 until a first digit fixes it at 10 or a leading 'x'/'X' fixes
					// it at 16. The ';' is optional, and any char that fits neither ends the
					// number without being consumed.
					int base = 0;
					int entityValue = 0;
					int endIndex = currIndex;
					boolean finished = false;
					while (endIndex < slen && !finished) {
						char c = s.charAt(endIndex);
						switch (c) {
							case ';':
								endIndex++;
								finished = true;
								break;
							
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								if (base == 0)
									base = 10;
								// Example: "&#65;" gives 6, then 6*10+5 = 65, which is 'A'.
								entityValue = entityValue * base + (c - 48);
								break;
								
							case 'X':
							case 'x':
								// An 'x' is accepted only as the first char after '#'; after
								// digits it ends the number, so "&#0x41;" stops with value 0.
								if (base == 0)
									base = 16;
								else {
									finished = true;
									// continue skips the endIndex increment, and the finished flag
									// then ends the loop, leaving endIndex on this char.
									continue;
								}
								break;
								
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								// Hex letters count only once base is 16: "&#x41;" gives 4, then
								// 4*16+1 = 65. In decimal mode a letter ends the number.
								if (base == 16)
									entityValue = entityValue * base + (c - 65 + 10);
								else {
									finished = true;
									continue;
								}
								break;
								
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								if (base == 16)
									entityValue = entityValue * base + (c - 97 + 10);
								else {
									finished = true;
									continue;
								}
								break;
								
							default:
								finished = true;
								break;
						}
						if (!finished) {
							endIndex++;
						}
					}
					// A value of 0 (no digits, or only zeros) is not decoded. startIndex still
					// points at '&', so "&#" is copied literally and scanning resumes after the
					// '#'.
					if (entityValue != 0) {
						// Code points above U+FFFF become a surrogate pair: for 0x1F600, 0xD7C0 +
						// (0x1F600 >> 10) = 0xD83D and 0xDC00 + 0x200 = 0xDE00.
						if (entityValue > 0xFFFF) {
							result.append((char)(0xD7C0 + (entityValue >> 10)));
							entityValue = 0xDC00 + (entityValue & 0x3FF);
						}
						result.append((char)entityValue);
						// Both indexes move past the reference and its ';' if present, so the
						// literal copy loop adds nothing.
						currIndex = startIndex = endIndex;
					}
				}
				else if (StringUtil.isNameChar(afterAmp)) {
					// The name runs from the char after '&' to a ';' or to the first char that is
					// not a name char. nameEnd excludes the ';' and stays at slen when the string
					// ends inside the name.
					int endIndex = currIndex + 1;
					boolean finished = false;
					int nameEnd = slen;
					while (endIndex < slen && !finished) {
						char c = s.charAt(endIndex);
						if (c == ';') {
							finished = true;
							nameEnd = endIndex;
							endIndex++;
						}
						else if (StringUtil.isNameChar(c)) {
							endIndex++;
						}
						else {
							finished = true;
							nameEnd = endIndex;
						}
					}
					
					// The whole run of name chars is looked up, not the longest known prefix of
					// it.
					String entityName = s.substring(currIndex, nameEnd);
					Token entity = (Token)entityMap.get(entityName);
					// For an unknown name only the '&' is copied literally below, and the name is
					// then scanned again as plain text.
					if (entity != null) {
						result.append(entity.character);
						// Advance over the name and at most one ';'; for example "&lt;b" appends
						// '<' and leaves currIndex on 'b'.
						currIndex += entityName.length();
						if (currIndex < slen && s.charAt(currIndex) == ';')
							currIndex++;
						startIndex = currIndex;
					}
				}
			}
			
			// copy the characters of an unrecognised entity unchanged
			while (startIndex < currIndex)
				result.append(s.charAt(startIndex++));
			
			// find start of next entity
		} while (currIndex < slen  &&  (startIndex = s.indexOf('&', currIndex)) != -1);
		
		// add remaining characters
		for (; currIndex < slen; currIndex++)
			result.append(s.charAt(currIndex));

		// return result		
		return result.toString();
	}

	
	/**
	 * Get plain text by stripping html markup from the specified string.
	 * Stops at the first line break or at a p, h*, br, ul or li tag once some text was collected.
	 */
	public static String stripTagsAndTruncate(String s, int maxLength, boolean all) {
		// A null input gives null; any other input, even with no markup, goes through the loop and
		// unescape.
		if (s == null)
			return null;
		
		int len = s.length();
		// A limit of -1 means the whole length of s.
		if (maxLength == -1) {
			maxLength = len;
		}
		boolean tag = false;
		char first = 0;
		char second = 0;
		int i = 0;
		StringBuffer sb = new StringBuffer(maxLength);
		// The limit counts collected chars before unescape, so the result can be shorter than
		// maxLength, and an entity cut at the limit, such as "&am", stays as literal text.
		while (i < len && sb.length() < maxLength) {
			char c = s.charAt(i++);
			if (!tag) {
				// A line break ends the result only once some text exists; a break at the very
				// start is not skipped but appended, and the next break then stops.
				if ((c == '\r' || c == '\n') && sb.length() > 0) {
					break;
				}
				else if (c == '<') {
					// Clear the two recorded tag-name chars for each new tag.
					tag = true;
					first = 0;
					second = 0;
				}
				else {
					sb.append(c);
				}
			}
			else if (c == '>') {
				tag = false;
				// Block tags are matched case-sensitively on the first one or two recorded chars:
				// any tag starting with 'p' or 'h' (so "pre" and "hr" too), plus br, ul and li.
				// Opening and closing forms both match because '/' is never recorded.
				if ((first == 'p' || first == 'h')
					|| (first == 'b' && second == 'r')
					|| (first == 'u' && second == 'l')
					|| (first == 'l' && second == 'i')
				) {
					// A block tag before any text is skipped, so "<p>Hi</p>" yields "Hi".
					if (sb.length() > 0) {
						break;
					}
				}
			}
			else if (c != ' ' && c != '/') {
				// Spaces and slashes are ignored, so "</li>" and "< br/>" record 'l','i' and
				// 'b','r'; chars after the second, such as attributes, are dropped.
				if (first == 0) {
					first = c;
				}
				else if (second == 0) {
					second = c;
				}
			}			
		}
		// Entities are decoded only after tags are stripped, so "&lt;b&gt;" comes out as the text
		// "<b>" rather than being treated as a tag.
		return unescape(sb.toString());
	}
}
