/*
 * Loads PNG icons from the jar root, either by numeric id or by file name, and caches them per
 * file name in one static table that every caller shares. A load that fails is cached too, as a
 * marker, so a missing file is not read again and keeps returning null. fromBytes decodes raw
 * image data outside the cache.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteImage {
  public Image image;
  /**
   * Static, so cached sprites last for the whole run; no shown code removes entries.
   */
  private static Hashtable cache = new Hashtable(10);
  /**
   * Stored in place of a sprite after an IOException; getCached tells it apart by type and returns
   * null for it without retrying.
   */
  private static Integer missingMarker = new Integer(0);

  private SpriteImage(Image image) {
    this.image = image;
  }

  /**
   * Ids 11, 12, 13 and unlisted ids return null without touching the cache; 100 and 106 share one
   * file and so one cached sprite.
   */
  public static SpriteImage getIconById(int id) {
    String filename = null;
    switch (id) {
      case 2:
        filename = "checkon.png";
        break;
      case 9:
        filename = "new.png";
        break;
      case 10:
        filename = "bluearrow.png";
        break;
      case 11:
        filename = null;
        break;
      case 12:
        filename = null;
        break;
      case 13:
        filename = null;
        break;
      case 100:
      case 106:
        filename = "folderweb.png";
        break;
      case 101:
        filename = "settings.png";
        break;
      case 102:
        filename = "cart.png";
        break;
      case 103:
        filename = "folder.png";
        break;
      case 104:
        filename = "foldertask.png";
        break;
      case 105:
        filename = "foldercalendar.png";
        break;
      case 107:
        filename = "note.png";
        break;
      case 108:
        filename = "support.png";
        break;
      case 109:
        filename = "calendar.png";
        break;
      case 110:
        filename = "milestone.png";
        break;
      case 111:
        filename = "idea.png";
        break;
      case 112:
        filename = "project.png";
        break;
      case 113:
        filename = "contact.png";
        break;
      case 114:
        filename = "product.png";
        break;
      case 115:
        filename = "sale.png";
        break;
      case 116:
        filename = "news.png";
        break;
      case 117:
        filename = "money.png";
        break;
      case 118:
        filename = "delivery.png";
        break;
      case 119:
        filename = "maintenance.png";
        break;
      case 120:
        filename = "form.png";
        break;
      default:
        filename = null;
        break;
    }
    if (filename != null) {
      return getCached(filename);
    }
    return null;
  }

  public static SpriteImage getCached(String filename) {
    Object cached = cache.get(filename);
    if (cached != null) {
      if (cached instanceof SpriteImage) {
        return (SpriteImage) cached;
      } else {
        return null;
      }
    } else {
      try {
        // Only IOException is caught and cached as missing; any other exception propagates and
        // nothing is cached for that name.
        SpriteImage sprite = new SpriteImage(Image.createImage("/" + filename));
        cache.put(filename, sprite);
        return sprite;
      } catch (IOException ex) {
        cache.put(filename, missingMarker);
        return null;
      }
    }
  }

  /**
   * Not cached, so each call decodes a new Image; null data throws NullPointerException at
   * data.length.
   */
  public static SpriteImage fromBytes(byte[] data) {
    return new SpriteImage(Image.createImage(data, 0, data.length));
  }

  public final int getHeight() {
    return this.image.getHeight();
  }

  public final int getWidth() {
    return this.image.getWidth();
  }
}
