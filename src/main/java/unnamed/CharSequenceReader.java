package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class CharSequenceReader extends Reader
{
  private int position;
  private int length;
  private String text;

  public CharSequenceReader(String text, int start)
  {
    this.position = start;this.text = text;
    this.length = text.length();
  }

  public final void close() {
    this.text = null;
  }

  public final int read() throws IOException
  {
    if (this.text == null)
      throw new IOException("stream closed");
    if (this.position >= this.length) {
      return -1;
    }
    return this.text.charAt(this.position++) & 0xFFFF;
  }

  public final int read(char[] buf, int off, int len)
    throws IOException
  {
    if (this.text == null)
      throw new IOException("stream closed");
    if ((off < 0) || (len < 0) || (off + len > buf.length)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    if (this.position >= this.length) {
      return -1;
    }
    int end = Math.min(this.length, this.position + len);
    this.text.getChars(this.position, end, buf, off);
    int count = end - this.position;
    this.position = end;
    return count;
  }
}
