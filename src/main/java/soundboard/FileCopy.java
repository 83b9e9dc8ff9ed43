package soundboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class for file copy operation.
 */
class FileCopy{

  /**
   * Copies srcFile into destFile through a 1024-byte buffer.
   */
  static void copy(File srcFile, File destFile) throws IOException {
    
    //For Overwrite the file.
    // Both streams are closed when the copy ends, also when a read or write fails.
    try (InputStream srcStream = new FileInputStream(srcFile);
        // FileOutputStream truncates an existing destFile, so its old content is replaced.
        OutputStream destStream = new FileOutputStream(destFile)){
      
      byte[] buff = new byte[1024];
      int length;
      while ((length = srcStream.read(buff)) > 0){
        // Writes only the bytes actually read in this pass.
        destStream.write(buff, 0, length);
      }
    }
    
  }
}
