/*
 * Static entry point to the platform through one MIDlet, which setMidlet must store before
 * callPhone, openUrl, openMap or exit run, since they all dereference it. Listener callbacks go
 * either through a single shared TaskQueue or through a one-off Timer per call. It also provides a
 * case-insensitive string compare, resource loading from the jar root and fixed platform values.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class AppInstaller {
  private static MIDlet midlet;
  private static TaskQueue dispatcher = new TaskQueue();

  public static void setMidlet(MIDlet midlet) {
    AppInstaller.midlet = midlet;
  }

  public static void send(TickListener listener, Object arg) {
    dispatcher.enqueue(listener, arg);
  }

  public static void scheduleAfter(TickListener listener, int delay) {
    dispatcher.scheduleAfter(listener, delay);
  }

  /**
   * Each call creates its own Timer; delay is in seconds and is multiplied by 1000 to the
   * milliseconds Timer.schedule expects, e.g. 3 becomes 3000.
   */
  public static void sendLater(TickListener listener, int delay) {
    Timer timer = new Timer();
    timer.schedule(new CallbackTask(listener, timer), delay * 1000);
  }

  /**
   * Shuts down the shared dispatcher first, then tells the platform the MIDlet is destroyed.
   */
  public static void exit() {
    dispatcher.shutdown();
    midlet.notifyDestroyed();
  }

  public static boolean callPhone(String number) {
    String url = "tel:" + StringUtil.cleanPhoneNumber(number);
    try {
      return midlet.platformRequest(url);
    } catch (ConnectionNotFoundException ex) {
      return false;
    }
  }

  /**
   * Ignores the boolean that platformRequest returns and reports true whenever no
   * ConnectionNotFoundException is thrown.
   */
  public static boolean openUrl(String url) {
    try {
      midlet.platformRequest(url);
      return true;
    } catch (ConnectionNotFoundException ex) {
      return false;
    }
  }

  /**
   * exit() runs whenever platformRequest returns without throwing, whatever its result, and that
   * result is still returned.
   */
  public static boolean openUrlAndExit(String url) {
    try {
      boolean result = midlet.platformRequest(url);
      exit();
      return result;
    } catch (ConnectionNotFoundException ex) {
      return false;
    }
  }

  /**
   * Needs "q=" after position 0; for example "map?q=Main St" gives the address "Main St", while a
   * query that starts with "q=" yields index 0 and returns false.
   */
  public static boolean openMap(String query) {
    int start = query.indexOf("q=");
    if (start > 0) {
      start += 2;
      String address = query.substring(start);
      String url = "http://www.maps.example/uws/map.aspx?q=" + address;
      return openUrlAndExit(url);
    }
    return false;
  }

  public static String getPlatformName() {
    return "j2me";
  }

  public static String getPlatformInfo() {
    return getPlatformName() + " / " + Platform.getDeviceModel();
  }

  public static String getDefaultLanguage() {
    return Platform.getLocale();
  }

  /**
   * Returns null both when the resource is missing and when reading it throws.
   */
  public static byte[] readResource(String path) {
    try {
      InputStream in = AppInstaller.class.getResourceAsStream("/" + path);
      if (in == null) {
        return null;
      }
      return Utils.readAll(in);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Characters that differ are compared again as upper case, then as lower case, before a
   * difference counts; for example "abc" against "ABD" gives 'c' - 'd' = -1. When one string is a
   * prefix of the other, the length difference decides, so "ab" against "abc" gives -1.
   */
  public static int compareIgnoreCase(String s1, String s2) {
    int len1 = s1.length();
    int len2 = s2.length();
    int len = Math.min(len1, len2);
    for (int i = 0; i < len; i++) {
      char ch1 = s1.charAt(i);
      char ch2 = s2.charAt(i);
      if (ch1 != ch2) {
        char upper1 = Character.toUpperCase(ch1);
        char upper2 = Character.toUpperCase(ch2);
        if (upper1 != upper2) {
          char lower1 = Character.toLowerCase(upper1);
          char lower2 = Character.toLowerCase(upper2);
          if (lower1 != lower2) {
            return lower1 - lower2;
          }
        }
      }
    }
    return len1 - len2;
  }

  public static float getUnsetFloat() {
    return -1f;
  }

  public static String getEmptyString() {
    return "";
  }
}
