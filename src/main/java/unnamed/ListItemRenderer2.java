/*
 * Paints the rows of a list view. layout draws one ListItem at a given position, chooses the
 * drawing path from the item's kind, and returns the height it used; update fills a given area
 * when its height is positive. Ordinary rows are drawn in three steps: background, content, then a
 * bottom separator. Text cells, section headers and image rows each have their own path. Rounded
 * rows, margin and layout style are static settings shared by every instance. rowHeight must be
 * set before layout, because ordinary rows, text cells and image rows take their size from it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItemRenderer2 implements ListLayout {
   private static boolean roundedRows = true;
   public static int MARGIN = 8;
   private int rowHeight;
   public static int LAYOUT_STYLE = 1;

   /**
    * Returns 0 whatever area or count is given.
    */
   public final int resolve(int areaHeight, int count) {
      return 0;
   }

   public final void setRowHeight(int height) {
      this.rowHeight = height;
   }

   public final int layout(Painter painter, ListItem item, boolean selected, int x, int y, int width) {
      switch(item.kind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
         paintBackground(painter, selected, x, y, width, this.rowHeight, roundedRows);
         drawItemContent(painter, item, selected, x, y, width, this.rowHeight);
         // With rounded rows the separator is inset 3 pixels on each side, matching the inset
         // rounded background. A 240-pixel row at x 0 gets a line from 3 to 237.
         int lineX = x;
         int lineWidth = width;
         if(roundedRows) {
            lineX += 3;
            lineWidth -= 6;
         }

         painter.setColor(14474460);
         painter.drawLine(lineX, y + this.rowHeight - 1, lineX + lineWidth, y + this.rowHeight - 1);
         break;
      case 4:
         // Kinds 4 and 5 draw a centred text cell. They differ only in text colour and frame style
         // when not selected.
         drawTextCell(painter, ViewLayout.titleFont, item, selected, x, y, width, this.rowHeight, 0, FrameStyle.ALERT);
         break;
      case 5:
         drawTextCell(painter, ViewLayout.titleFont, item, selected, x, y, width, this.rowHeight, 16777215, FrameStyle.FOCUSED);
         break;
      case 6:
         FontHolder font = ViewLayout.buttonFont;
         boolean hasTitle = false;
         // Section header height is the button font height plus MARGIN when there is a title, or
         // MARGIN alone; with a 16-pixel font and MARGIN 8 that is 24.
         int height;
         if(item.title != null && item.title.length() > 0) {
            height = font.font.getHeight() + MARGIN;
            hasTitle = true;
         } else {
            height = MARGIN;
         }

         painter.setColor(14737632);
         painter.fillRect(x, y, width + 1, height);
         painter.setColor(12040119);
         // The top border is drawn at y - 1, one pixel above the header's own area.
         painter.drawLine(x, y - 1, x + width, y - 1);
         painter.drawLine(x, y + height - 1, x + width, y + height - 1);
         if(hasTitle) {
            painter.setFont(font);
            painter.setColor(0);
            painter.drawTruncatedString(item.title, x + MARGIN, y + (height >> 1), width - MARGIN, 4);
         }

         return height;
      case 7:
         // Image rows reserve three row heights and return that height even when no file data is
         // found, which leaves a blank gap.
         int imageHeight = 3 * this.rowHeight;
         // The image bytes are read from the record store under the base name of the item title.
         byte[] data = RecordStoreUtil.readFile(StringUtil.basename(item.title));
         if(data != null) {
            FrameStyle.drawImageFit(SpriteImage.fromBytes(data), painter, x, y, width, imageHeight);
         }

         return imageHeight;
      }

      return this.rowHeight;
   }

   public final void update(Painter painter, int x, int y, int width, int height) {
      if(height > 0) {
         painter.setColor(16777215);
         painter.fillRect(x, y, width, height);
      }

   }

   /**
    * Selected rounded rows use stripes inset by 1 pixel and 3 pixels smaller than the row.
    * Unselected rows get a flat fill of the full area.
    */
   public static void paintBackground(Painter painter, boolean selected, int x, int y, int width, int height, boolean rounded) {
      if(selected) {
         if(!rounded) {
            FrameStyle.HIGHLIGHT.drawStripes(painter, x, y, width, height);
         } else {
            FrameStyle.HIGHLIGHT.drawRoundedStripes(painter, x + 1, y + 1, width - 3, height - 3);
         }
      } else {
         painter.setColor(16777215);
         painter.fillRect(x, y, width, height);
      }

   }

   /**
    * Lays out three horizontal regions inside the side margins: a right widget chosen by
    * checkState, an optional left icon when imageId is positive, and the text between them. For a
    * 240-pixel row with MARGIN 8, a 16-pixel right icon and a 20-pixel left icon, contentWidth is
    * 224, remainingWidth 208 and leftWidth 28. The text then gets 180 pixels starting at x + 36.
    */
   public static void drawItemContent(Painter painter, ListItem item, boolean selected, int x, int y, int width, int height) {
      int contentX = x + MARGIN;
      int contentWidth = width - 2 * MARGIN;
      FontHolder badgeFont = ViewLayout.tabFont;
      int rightWidth;
      switch(item.checkState) {
      case 2:
      case 3:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
         rightWidth = FrameStyle.drawIcon(item.checkState, painter, contentX + contentWidth, y + height / 2, Graphics.RIGHT);
         break;
      case 4:
         rightWidth = FrameStyle.drawBadge(painter, item.icon, badgeFont, contentX + contentWidth, y, height);
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         // Markers are drawn at x 0, not at the row's x.
         FrameStyle.drawMarker(painter, item.checkState, 0, y, height);
         // markers take no width on the right
      default:
         rightWidth = 0;
      }

      int remainingWidth = contentWidth - rightWidth;
      int leftWidth = 0;
      if(item.imageId > 0) {
         leftWidth = FrameStyle.drawIcon(item.imageId, painter, contentX, y + height / 2, Graphics.LEFT);
      }

      // The margin gap after the left icon is added only when an icon actually took width.
      if(leftWidth > 0) {
         leftWidth += MARGIN;
      }

      int textX = contentX + leftWidth;
      int textWidth = remainingWidth - leftWidth;
      switch(item.kind) {
      case 0:
      case 12:
      case 13:
         painter.setFont(ViewLayout.titleFont);
         painter.setColor(selected?16777215:0);
         painter.drawTruncatedString(item.title, textX, y + (height >> 1), textWidth, 4);
         return;
      case 1:
      case 8:
      case 9:
      case 10:
      case 11:
         String title = item.title;
         String subtitle = item.subtitle;
         int middleY = y + (height >> 1);
         if(LAYOUT_STYLE == 1) {
            if(!isEmpty(subtitle)) {
               // In layout style 1 the label takes 30 percent of the text width and the value the
               // rest, on one line. A 180-pixel text area splits into 54 and 126.
               int labelWidth = textWidth * 3 / 10;
               painter.setFont(ViewLayout.labelFont);
               painter.setColor(selected?16777215:Palette.colorSecondary);
               painter.drawTruncatedString(title, textX, middleY, labelWidth, 4);
               painter.setColor(selected?16777215:0);
               painter.setFont(ViewLayout.menuFont);
               painter.drawTruncatedString(subtitle, textX + labelWidth, middleY, textWidth - labelWidth, 4);
               return;
            }

            painter.setFont(ViewLayout.labelFont);
            painter.setColor(selected?16777215:Palette.colorSecondary);
            painter.drawTruncatedString(title, textX, middleY, textWidth, 4);
         } else {
            // Other layout styles stack the two: the label near the top and the value in the lower
            // half.
            if(!isEmpty(subtitle)) {
               int titleY = y + 2 + ViewLayout.labelFont.font.getHeight() / 2;
               painter.setFont(ViewLayout.labelFont);
               painter.setColor(selected?16777215:Palette.colorSecondary);
               painter.drawTruncatedString(title, textX, titleY, textWidth, 4);
               int subtitleY = y + (height + ViewLayout.menuFont.font.getHeight()) / 2;
               painter.setFont(ViewLayout.menuFont);
               painter.setColor(selected?16777215:0);
               painter.drawTruncatedString(subtitle, textX, subtitleY, textWidth, 4);
               return;
            }

            painter.setFont(ViewLayout.labelFont);
            painter.setColor(selected?16777215:Palette.colorSecondary);
            painter.drawTruncatedString(title, textX, middleY, textWidth, 4);
         }

         return;
      case 2:
         drawTitleSubtitle(painter, selected, item.title, item.subtitle, textX, y, textWidth, height, Palette.colorAccent);
         return;
      case 3:
         drawTitleSubtitle(painter, selected, item.title, item.subtitle, textX, y, textWidth, height, 11871269);
         return;
      default:
         // Only kinds 0 to 3 and 8 to 13 are handled, and layout calls this method only for those
         // kinds.
         throw new Error("style not valid");
      }
   }

   /**
    * Draws nothing when title is null. Positions come from labelFont and menuFont heights, while
    * the text itself uses titleFont and bodyFont. The subtitle colour applies only when the row is
    * not selected.
    */
   private static void drawTitleSubtitle(Painter painter, boolean selected, String title, String subtitle, int x, int y, int width, int height, int subtitleColor) {
      if(title != null) {
         FontHolder font = ViewLayout.labelFont;
         int textY = y + 2 + font.font.getHeight() / 2;
         painter.setFont(ViewLayout.titleFont);
         painter.setColor(selected?16777215:0);
         painter.drawTruncatedString(title, x, textY, width, 4);
         font = ViewLayout.menuFont;
         textY = y + (height + font.font.getHeight()) / 2;
         painter.setFont(ViewLayout.bodyFont);
         painter.setColor(selected?16777215:subtitleColor);
         painter.drawTruncatedString(subtitle, x, textY, width, 4);
      }
   }

   /**
    * Shrinks the cell by 3 pixels on every side, then draws the rounded box and centres the title
    * horizontally and vertically. Selection replaces both the frame and the text colour.
    */
   public static void drawTextCell(Painter painter, FontHolder font, ListItem item, boolean selected, int x, int y, int width, int height, int textColor, FrameStyle frame) {
      x += 3;
      y += 3;
      width -= 6;
      height -= 6;
      if(selected) {
         frame = FrameStyle.HIGHLIGHT;
         textColor = 16777215;
      }

      frame.drawRoundedBox(painter, x, y, width, height, 8092539);
      painter.setColor(textColor);
      painter.setFont(font);
      String title = item.title;
      int centerX = x + width / 2;
      int textY = y + (height - font.font.getHeight()) / 2;
      painter.drawString(title, centerX, textY, Graphics.HCENTER | Graphics.TOP);
   }

   private static boolean isEmpty(String text) {
      return text == null || text.length() == 0;
   }
}
