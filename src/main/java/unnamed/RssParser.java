/*
 * Reads an RSS document from bytes with a pull parser in two steps: readChannel collects
 * channel-level fields, then repeated nextItem calls return each item as a record of tag name to
 * unescaped text. state tells nextItem where readChannel stopped. It is 0 for a channel that ended
 * with no items and 1 when the parser already stands on the first item's start tag. Any other
 * value means nextItem must search for the next item.
 */
package unnamed;

public final class RssParser {
   private PullParser parser = new PullParser();
   private int state;

   public RssParser(byte[] data) {
      this.parser.parse(data);
   }

   /**
    * Returns null when no channel start tag is found or the input ends inside the channel. Title,
    * link and description are read and discarded.
    */
   public final HttpResponse readChannel() {
      this.state = -1;

      while(this.parser.hasMore()) {
         if(this.parser.isStartTag() && "channel".equals(this.parser.getName())) {
            HttpResponse response = new HttpResponse();

            while(this.parser.hasMore()) {
               String name = this.parser.getName();
               if(this.parser.isStartTag()) {
                  if(name.equals("title")) {
                     this.parser.getText();
                  } else if(name.equals("link")) {
                     this.parser.getText();
                  } else if(name.equals("description")) {
                     this.parser.getText();
                  } else if(name.equals("lastBuildDate")) {
                     response.lastBuildDate = this.parser.getText();
                  } else if(name.equals("ttl")) {
                     response.ttl = Convert.toInt(this.parser.getText());
                  } else if(name.equals("error")) {
                     response.error = this.parser.getText();
                  } else if(name.equals("item")) {
                     this.state = 1;
                     return response;
                  }
               } else if(this.parser.isEndTag() && name.equals("channel")) {
                  this.state = 0;
                  return response;
               }
            }

            return null;
         }
      }

      return null;
   }

   public final StoredRecord nextItem() {
      if(this.state == 0) {
         return null;
      } else if(this.state == 1) {
         this.state = 2;
         return this.readItem();
      } else {
         // The search stops at the next item start tag, at the channel end tag, or at the end of
         // input.
         do {
            if(!this.parser.hasMore()) {
               return null;
            }

            if(this.parser.isStartTag() && this.parser.getName().equals("item")) {
               return this.readItem();
            }
         } while(!this.parser.isEndTag() || !this.parser.getName().equals("channel"));

         return null;
      }
   }

   private StoredRecord readItem() {
      StoredRecord record = new StoredRecord();

      while(this.parser.hasMore()) {
         if(this.parser.isStartTag()) {
            String name = this.parser.getName();
            String text = this.parser.getText();
            // A tag with no name or text makes readItem return null, and so does input that ends
            // before the item's end tag.
            if(name == null || text == null) {
               return null;
            }

            record.put(name, HtmlEntities.unescape(text));
         } else if(this.parser.isEndTag() && this.parser.getName().equals("item")) {
            return record;
         }
      }

      return null;
   }
}
