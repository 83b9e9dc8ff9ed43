/*
 * Checks that FileCopy.copy reproduces a source file byte for byte, both into a new file and over
 * an existing one.
 */
package soundboard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCopyTest {

  @TempDir
  File dir;

  @Test
  void copyWritesTheSourceAndOverwritesAnExistingFile() throws Exception {
    byte[] data=new byte[2500];
    for (int i=0;i<data.length;i++) data[i]=(byte)i;
    File src=new File(dir,"src.wav");
    Files.write(src.toPath(),data);
    File dest=new File(dir,"dest.wav");
    FileCopy.copy(src,dest);
    assertArrayEquals(data,Files.readAllBytes(dest.toPath()));

    // The 4000-byte destination must shrink to the 2500 source bytes, so any leftover tail bytes
    // would fail the second check.
    Files.write(dest.toPath(),new byte[4000]);
    FileCopy.copy(src,dest);
    assertArrayEquals(data,Files.readAllBytes(dest.toPath()));
  }
}
