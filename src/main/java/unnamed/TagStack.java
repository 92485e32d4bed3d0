/*
 * Tracks nested inline HTML-like tags as a stack of TagEntry objects and answers formatting
 * queries from it. handleTag pushes an entry on an opening tag and removes the matching one on a
 * closing tag. The getters then walk the stack from top to bottom: font style flags are combined
 * from all entries, while size, colour, bullet and link come from the topmost entry that sets
 * them, and indents are summed. Tagless entries act as one-shot markers that popSpacing and
 * removeAnonymousEntry take off again.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class TagStack
{
    /**
     * Set when a ul opens, so that the list's first li does not close a previous item.
     */
    private boolean inList;
    private ObjectList tagStack = new ObjectList(5);

    protected TagStack(int baseFontSize)
    {
        // The bottom entry has a null tag, so closeTag never matches it. It has no bullet, so
        // removeAnonymousEntry skips it, and popSpacing keeps it while its spacing is not above
        // zero.
        tagStack.add(new TagEntry(null, false, false, false,
                0, baseFontSize, 0, 0, null, null));
    }

    /**
     * Returns true for p (open or closed), opening br and hr, any h plus a digit, closing ul and
     * opening li. Returns false for everything else, including unknown tags, which leave the stack
     * unchanged.
     */
    protected final boolean handleTag(String tag, boolean open, String href)
    {
        tag = tag.toLowerCase();
        if (tag.equals("p")
                || ((tag.equals("br") || tag.equals("hr")) && open)) {
            return true;
        }
        // Closing a link removes every a entry on the stack, not only the nearest, unlike
        // closeTag.
        if (tag.equals("a")) {
            if (open) {
                // Links are drawn in blue
                tagStack.add(new TagEntry(tag, false, false, false, 255,
                        -1, 0, 0, null, href));
            } else {
                String tags = tag.toLowerCase();
                // Remove every open link entry
                for (int i = tagStack.size() - 1; i >= 0; i--) {
                    TagEntry entry = (TagEntry) tagStack.get(i);
                    if (tags.equals(entry.tag)) {
                        tagStack.remove(i);
                    }
                }
            }
        } else if (tag.equals("b") || tag.equals("strong")) {
            if (open) {
                tagStack.add(new TagEntry(tag, true, false, false, -1,
                        -1, 0, 0, null, null));
            } else {
                closeTag(tag);
            }
        } else if (tag.equals("u")) {
            if (open) {
                tagStack.add(new TagEntry(tag, false, false, true, -1,
                        -1, 0, 0, null, null));
            } else {
                closeTag(tag);
            }
        } else if (tag.equals("i") || tag.equals("em")) {
            if (open) {
                tagStack.add(new TagEntry(tag, false, true, false, -1,
                        -1, 0, 0, null, null));
            } else {
                closeTag(tag);
            }
        } else if (tag.equals("small")) {
            if (open) {
                tagStack.add(new TagEntry(tag, false, false, false, -1,
                        Font.SIZE_SMALL, 0, 0, null, null));
            } else {
                closeTag(tag);
            }
        } else if (tag.equals("h1")) {
            if (open) {
                tagStack.add(new TagEntry(tag, true, false, false, -1,
                        Font.SIZE_LARGE, 0, 5, null, null));
            } else {
                closeTag(tag);
            }
            return true;
        } else if (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1))) {
            if (open) {
                tagStack.add(new TagEntry(tag, false, false, false, -1,
                        Font.SIZE_LARGE, 0, 3, null, null));
            } else {
                closeTag(tag);
            }
            return true;
        } else if (tag.equals("ul")) {
            if (open) {
                inList = true;
                tagStack.add(new TagEntry(tag, false, false, false, -1,
                        -1, 15, 10, null, null));
            } else {
                // Closing a list removes the nearest open li and then the ul. It then pushes a
                // tagless entry that popSpacing can later remove.
                closeTag("li");
                closeTag(tag);
                tagStack.add(new TagEntry(null, false, false, false, -1,
                        -1, 0, 10, null, null));
                return true;
            }
        } else if (tag.equals("li") && open) {
            // The first item of a list has no previous item to close
            if (inList) {
                inList = false;
            } else {
                closeTag(tag);
            }
            tagStack.add(new TagEntry(tag, false, false, false, -1, -1,
                    10, 0, null, null));
            // A tagless bullet entry is pushed above the li entry so getBullet finds it.
            // removeAnonymousEntry takes it off again without touching the li entry.
            tagStack.add(new TagEntry(null, false, false, false, -1, -1,
                    0, 0, "\u2022", null));
            return true;
        }
        return false;
    }

    /**
     * Removes only the topmost entry with this tag, and does nothing when none matches.
     */
    private void closeTag(String tag)
    {
        tag = tag.toLowerCase();
        int size = tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry s = (TagEntry) tagStack.get(size - 1 - i);
            if (tag.equals(s.tag)) {
                tagStack.remove(size - 1 - i);
                break;
            }
            i++;
        }
    }

    /**
     * Each of bold, italic and underline is set if any entry on the stack sets it. Size comes from
     * the topmost entry whose fontSize is not -1. For example, a small tag inside b gives bold at
     * the small size.
     */
    protected final FontHolder getFormat()
    {
        int fontSize = -1;
        int bold = 0;
        int italic = 0;
        int underline = 0;
        int size = tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry it = (TagEntry) tagStack.get(size - 1 - i);
            if (it.bold && bold == 0) {
                bold = 1;
            }
            if (it.underline && underline == 0) {
                underline = 1;
            }
            if (it.italic && italic == 0) {
                italic = 1;
            }
            if (it.fontSize != -1 && fontSize == -1) {
                fontSize = it.fontSize;
            }
            i++;
        }
        // Style bits: 1 bold, 2 italic, 4 underlined
        int style = Font.STYLE_PLAIN;
        if (bold != 0) {
            style = Font.STYLE_BOLD;
        }
        if (italic != 0) {
            style |= Font.STYLE_ITALIC;
        }
        if (underline != 0) {
            style |= Font.STYLE_UNDERLINED;
        }
        if (bold == 0 && italic == 0 && underline == 0) {
            style = Font.STYLE_PLAIN;
        }
        return FontHolder.getFont(style, fontSize);
    }

    /**
     * Returns the topmost colour that is not -1. Inside a link the link's colour wins over the
     * bottom entry's.
     */
    protected final int getColor()
    {
        int color = -1;
        int len = tagStack.size();
        int i = 0;
        while (i < len) {
            TagEntry t = (TagEntry) tagStack.get(len - 1 - i);
            if (t.color != -1 && color == -1) {
                color = t.color;
            }
            i++;
        }
        return color;
    }

    /**
     * Adds up the indent of every entry, so each nested list level increases the total.
     */
    protected final int getIndent()
    {
        int indent = 0;
        int count = tagStack.size();
        int i = 0;
        while (i < count) {
            indent += ((TagEntry) tagStack.get(count - 1 - i)).indent;
            i++;
        }
        return indent;
    }

    protected final String getBullet()
    {
        int count = tagStack.size();
        int i = 0;
        while (i < count) {
            TagEntry entry = (TagEntry) tagStack.get(count - 1 - i);
            if (entry.bullet != null) {
                return entry.bullet;
            }
            i++;
        }
        return null;
    }

    /**
     * Removes only the topmost entry that has a bullet and no tag.
     */
    protected final void removeAnonymousEntry()
    {
        int count = tagStack.size();
        int i = 0;
        while (i < count) {
            TagEntry entry = (TagEntry) tagStack.get(count - 1 - i);
            if (entry.bullet != null
                    && entry.tag == null) {
                tagStack.remove(count - 1 - i);
                break;
            }
            i++;
        }
    }

    /**
     * Returns the top entry's spacing. The entry is removed only when it is tagless with positive
     * spacing, so tagged entries stay until their closing tag. An empty stack gives 0.
     */
    protected final int popSpacing()
    {
        int size = tagStack.size();
        if (size > 0) {
            TagEntry s = (TagEntry) tagStack.get(size - 1);
            int spacing = s.spacing;
            if (spacing > 0
                    && s.tag == null) {
                tagStack.remove(size - 1);
            }
            return spacing;
        }
        return 0;
    }

    /**
     * Returns the link of the innermost entry that has one, or null outside any link.
     */
    protected final String getAction()
    {
        int size = tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry top = (TagEntry) tagStack.get(size - 1 - i);
            if (top.link != null) {
                return top.link;
            }
            i++;
        }
        return null;
    }
}
