package unnamed;

final class TagStack
{
    private boolean inList;
    private ObjectList tagStack = new ObjectList(5);

    protected TagStack(int baseFontSize)
    {
        TagEntry t = new TagEntry(null, false, false, false,
                0, baseFontSize, 0, 0, null, null);
        tagStack.add(t);
    }

    protected final boolean handleTag(String tag, boolean open, String href)
    {
        TagStack view = this;
        tag = tag.toLowerCase();
        if (tag.equals("p")
                || ((tag.equals("br") || tag.equals("hr")) && open == true)) {
            return true;
        }
        if (tag.equals("a")) {
            if (open) {
                // Links are drawn in blue
                TagEntry e;
                e = new TagEntry(tag, false, false, false, 255,
                        -1, 0, 0, null, href);
                view.tagStack.add(e);
            } else {
                String tags = tag.toLowerCase();
                // Remove every open link entry
                for (int i = view.tagStack.size() - 1; i >= 0; i--) {
                    TagEntry entry;
                    if (tags.equals((entry = (TagEntry) view.tagStack.get(i)).tag)) {
                        view.tagStack.remove(i);
                    }
                }
            }
        } else if (tag.equals("b") || tag.equals("strong")) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, true, false, false, -1,
                        -1, 0, 0, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
        } else if (tag.equals("u")) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, false, false, true, -1,
                        -1, 0, 0, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
        } else if (tag.equals("i") || tag.equals("em")) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, false, true, false, -1,
                        -1, 0, 0, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
        } else if (tag.equals("small")) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, false, false, false, -1,
                        8, 0, 0, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
        } else if (tag.equals("h1")) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, true, false, false, -1,
                        16, 0, 5, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
            return true;
        } else if (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1))) {
            if (open) {
                TagEntry e;
                e = new TagEntry(tag, false, false, false, -1,
                        16, 0, 3, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag(tag);
            }
            return true;
        } else if (tag.equals("ul")) {
            if (open) {
                view.inList = true;
                TagEntry e;
                e = new TagEntry(tag, false, false, false, -1,
                        -1, 15, 10, null, null);
                view.tagStack.add(e);
            } else {
                view.closeTag("li");
                view.closeTag(tag);
                TagEntry e;
                e = new TagEntry(null, false, false, false, -1,
                        -1, 0, 10, null, null);
                view.tagStack.add(e);
                return true;
            }
        } else if (tag.equals("li") && open) {
            // The first item of a list has no previous item to close
            if (view.inList) {
                view.inList = false;
            } else {
                view.closeTag(tag);
            }
            TagEntry e;
            e = new TagEntry(tag, false, false, false, -1, -1,
                    10, 0, null, null);
            view.tagStack.add(e);
            e = new TagEntry(null, false, false, false, -1, -1,
                    0, 0, "\u2022", null);
            view.tagStack.add(e);
            return true;
        }
        return false;
    }

    private void closeTag(String tag)
    {
        tag = tag.toLowerCase();
        TagStack self = this;
        int size = self.tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry s;
            if (tag.equals((s = (TagEntry) self.tagStack.get(size - 1 - i)).tag)) {
                self.tagStack.remove(size - 1 - i);
                break;
            }
            i++;
        }
    }

    protected final FontHolder getFormat()
    {
        int color = -1;
        int bold = 0;
        int italic = 0;
        int underline = 0;
        TagStack self = this;
        int size = self.tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry it;
            if ((it = (TagEntry) self.tagStack.get(size - 1 - i)).bold && bold == 0) {
                bold = 1;
            }
            if (it.underline && underline == 0) {
                underline = 1;
            }
            if (it.italic && italic == 0) {
                italic = 1;
            }
            if (it.fontSize != -1 && color == -1) {
                color = it.fontSize;
            }
            i++;
        }
        // Style bits: 1 bold, 2 italic, 4 underlined
        int face = 0;
        if (bold != 0) {
            face = 1;
        }
        if (italic != 0) {
            face |= 2;
        }
        if (underline != 0) {
            face |= 4;
        }
        if (bold == 0 && italic == 0 && underline == 0) {
            face = 0;
        }
        return FontHolder.getFont(face, color);
    }

    protected final int getFontSize()
    {
        int size = -1;
        TagStack self = this;
        int len = self.tagStack.size();
        int i = 0;
        while (i < len) {
            TagEntry t;
            if ((t = (TagEntry) self.tagStack.get(len - 1 - i)).color != -1 && size == -1) {
                size = t.color;
            }
            i++;
        }
        return size;
    }

    protected final int getIndent()
    {
        int indent = 0;
        TagStack self = this;
        int count = self.tagStack.size();
        int i = 0;
        while (i < count) {
            TagEntry t;
            indent += (t = (TagEntry) self.tagStack.get(count - 1 - i)).indent;
            i++;
        }
        return indent;
    }

    protected final String getLinkUrl()
    {
        TagStack self = this;
        int count = self.tagStack.size();
        int x = 0;
        while (x < count) {
            TagEntry u;
            if ((u = (TagEntry) self.tagStack.get(count - 1 - x)).bullet != null) {
                return u.bullet;
            }
            x++;
        }
        return null;
    }

    protected final void removeAnonymousEntry()
    {
        TagStack self = this;
        int count = self.tagStack.size();
        int i = 0;
        while (i < count) {
            TagEntry q;
            if ((q = (TagEntry) self.tagStack.get(count - 1 - i)).bullet != null
                    && q.tag == null) {
                self.tagStack.remove(count - 1 - i);
                break;
            }
            i++;
        }
    }

    protected final int popIndent()
    {
        TagStack self = this;
        TagEntry s;
        int size;
        if ((size = self.tagStack.size()) > 0) {
            int spacing;
            if ((spacing = (s = (TagEntry) self.tagStack.get(size - 1)).spacing) > 0
                    && s.tag == null) {
                self.tagStack.remove(size - 1);
            }
            return spacing;
        }
        return 0;
    }

    protected final String getAction()
    {
        TagStack self = this;
        int size = self.tagStack.size();
        int i = 0;
        while (i < size) {
            TagEntry top;
            if ((top = (TagEntry) self.tagStack.get(size - 1 - i)).link != null) {
                return top.link;
            }
            i++;
        }
        return null;
    }
}
