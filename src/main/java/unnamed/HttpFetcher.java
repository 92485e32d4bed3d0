/*
 * Runs one HTTP request and records its outcome as a status for the caller. fetch opens the
 * connection, sets no-cache headers and an optional form-encoded POST body, and records the
 * response code. readBody then reads or rejects the reply and closes the connection. A status of
 * 200 means success, and other values record which stage or exception ended the request. Calls
 * must come in order: readBody only after fetch has returned true.
 */
package unnamed;

import java.io.IOException;

public class HttpFetcher {
   private HttpClient connection;
   private int status;
   private int responseCode;
   private String errorMessage;
   private String contentEncoding;


   public final void enableGzip() {
      this.contentEncoding = "gzip";
   }

   public final boolean fetch(String url, String postData, boolean encrypt) {
      // tracks how far the request got, to classify an IOException
      int stage = 0;
      // Both codes start at 200 so that values from an earlier request do not remain.
      this.status = 200;
      this.responseCode = 200;

      try {
         stage = 1;
         this.connection = HttpClient.open(url, encrypt);
         if(this.connection == null) {
            this.status = 3;
            return false;
         }

         stage = 2;
         if(this.contentEncoding != null) {
            this.connection.setRequestHeader("Accept-Encoding", this.contentEncoding);
         }

         this.connection.setRequestHeader("Cache-Control", "no-transform;no-cache");
         this.connection.setRequestHeader("Pragma", "no-cache");
         if(postData != null) {
            // getBytes uses the platform's default character encoding.
            byte[] body = postData.getBytes();
            this.connection.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
            // post declares no checked exception, but an IOException it throws through rethrow is
            // still caught by the IOException handler below as a stage 2 failure.
            this.connection.post(body);
         }

         this.responseCode = this.connection.getResponseCode();
         // Stage 3 is set only after getResponseCode returns, so a failure while sending or
         // waiting counts as stage 2.
         stage = 3;
         if(this.responseCode == 200) {
            this.status = 200;
         } else {
            this.status = 6;
         }
      } catch (SecurityException e) {
         this.status = 1;
         this.errorMessage = e.getMessage();
      } catch (IOException e) {
         this.errorMessage = e.getMessage();
         switch(stage) {
         case 1:
            this.status = 3;
            break;
         case 2:
            // A reachability probe to a fixed outside URL separates status 2 (the probe fails too)
            // from status 5 (the probe succeeds).
            if(!isReachable("http://www.google.com")) {
               this.status = 2;
            } else {
               this.status = 5;
            }
            break;
         // Stages 0 and 3 map to the generic status 10.
         default:
            this.status = 10;
         }
      } catch (Exception e) {
         this.status = 10;
         this.errorMessage = e.getMessage();
      }

      // A failed request closes its connection here; a successful one stays open for readBody.
      if(this.status != 200) {
         this.closeConnection();
      }

      return this.status == 200;
   }

   public final byte[] readBody() {
      try {
         String statusHeader;
         int statusCode;
         // A nonzero X-Status-Code header replaces the status, and no body is read, so null is
         // returned.
         if((statusHeader = this.connection.getHeader("X-Status-Code")) != null && (statusCode = Convert.parseInt(statusHeader)) != 0) {
            this.status = statusCode;
         } else {
            return this.connection.readResponseBody();
         }
      } catch (IOException e) {
         this.status = 6;
         this.errorMessage = e.getMessage();
         return null;
      } finally {
         // The connection is closed on every path, so each successful fetch allows one readBody.
         this.closeConnection();
      }

      return null;
   }

   public final int getStatus() {
      return this.status;
   }

   public final int getResponseCode() {
      return this.responseCode;
   }

   public final String getErrorMessage() {
      return this.errorMessage;
   }

   private void closeConnection() {
      if(this.connection != null) {
         this.connection.close();
         this.connection = null;
      }
   }

   /**
    * Returns true only when a plain request to url answers 200. Any exception gives false, and the
    * connection is closed in every case.
    */
   private static boolean isReachable(String url) {
      int code = 0;
      HttpClient client = null;

      try {
         client = HttpClient.open(url, false);
         code = client.getResponseCode();
      } catch (Exception e) {
         return false;
      } finally {
         try {
            if(client != null) {
               client.close();
            }
         } catch (Exception e) {
            ;
         }

      }

      return code == 200;
   }
}
