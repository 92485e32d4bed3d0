/*
 * Wraps one HttpConnection for a single request. open can add an enc=rc4 parameter to the URL,
 * post sends the body, and readResponseBody undoes RC4 and gzip on the reply. A single static
 * RC4Cipher is shared by every instance and every call; it is created and keyed on the first
 * encrypted open.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpClient {
   private static RC4Cipher cipher;
   private boolean encrypted;
   private HttpConnection connection;


   private HttpClient(HttpConnection connection, boolean encrypted) {
      this.connection = connection;
      this.encrypted = encrypted;
   }

   public static HttpClient open(String url, boolean encrypt) throws IOException {
      if(encrypt) {
         StringBuffer buffer = new StringBuffer(url);
         AppUri.appendParam(buffer, "enc", "rc4");
         url = buffer.toString();
         // Later encrypted opens reuse the existing cipher rather than keying it again.
         if(cipher == null) {
            cipher = new RC4Cipher();
            cipher.keySchedule(AppConfig.KEY_DATA);
         }
      }

      return new HttpClient((HttpConnection)Connector.open(url), encrypt);
   }

   public final void setRequestHeader(String name, String value) throws IOException {
      this.connection.setRequestProperty(name, value);
   }

   public final void post(byte[] data) {
      try {
         // encrypted bodies are RC4-processed and then Base64-encoded
         if(this.encrypted) {
            cipher.processBytes(data, 0);
            data = Base64.encode(data);
         }

         // The method is set before the output stream is opened, because an HttpConnection accepts
         // request settings only before that point.
         this.connection.setRequestMethod("POST");
         OutputStream stream = this.connection.openOutputStream();
         stream.write(data);
         stream.close();
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public final int getResponseCode() throws IOException {
      return this.connection.getResponseCode();
   }

   public final String getHeader(String name) throws IOException {
      return this.connection.getHeaderField(name);
   }

   public final byte[] readResponseBody() throws IOException {
      byte[] body = Utils.readAll(this.connection.openInputStream());
      // Decryption is chosen by the response header, not by this client's encrypted flag, and it
      // runs before gzip inflation.
      if("rc4".equals(this.getHeader("X-Encryption"))) {
         cipher.processBytes(body, 0);
      }

      if("gzip".equals(this.connection.getEncoding())) {
         body = GzipDecoder.inflate(body);
      }

      return body;
   }

   /**
    * Errors from closing are swallowed so that cleanup paths can call close without handling them.
    */
   public final void close() {
      try {
         this.connection.close();
      } catch (IOException e) {
         ;
      }

   }

   /**
    * Lets post pass an IOException or any other failure to its caller without declaring it.
    */
   private static <T extends Throwable>RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
