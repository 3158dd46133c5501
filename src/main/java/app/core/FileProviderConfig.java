/*
 * Static file-provider settings; authority is a fixed package name followed by ".fileprovider".
 */
package app.core;

public class FileProviderConfig {
  public static String mode = "0";
  public static String extra = "";
  public static String authority = String.format("%1$s.fileprovider", "com.music.jqssl");
}
