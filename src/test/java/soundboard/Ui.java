package soundboard;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a short WAV made on the spot, waits, and the dialogs that the code opens.
 */
final class Ui {

  /** Writes a 10 s stereo 440 Hz tone, long enough to still play while a test runs. */
  static File wav(File dir, String name) throws Exception {
    AudioFormat format=new AudioFormat(44100,16,2,true,false);
    int frames=44100*10;
    byte[] data=new byte[frames*4];
    for (int i=0;i<frames;i++){
      short s=(short)(8000*Math.sin(2*Math.PI*440*i/44100));
      for (int c=0;c<4;c+=2){
        data[i*4+c]=(byte)s;
        data[i*4+c+1]=(byte)(s>>8);
      }
    }
    File file=new File(dir,name);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data),format,frames),
        AudioFileFormat.Type.WAVE,file);
    return file;
  }

  static void waitFor(BooleanSupplier condition){
    long end=System.currentTimeMillis()+10000;
    while (!condition.getAsBoolean()){
      if (System.currentTimeMillis()>end) fail("timed out");
      sleep(20);
    }
  }

  static void sleep(long millis){
    try{
      Thread.sleep(millis);
    }
    catch(InterruptedException e){
      throw new RuntimeException(e);
    }
  }

  static <T> T edt(Callable<T> call) throws Exception {
    AtomicReference<T> result=new AtomicReference<T>();
    SwingUtilities.invokeAndWait(() -> result.set(call(call)));
    return result.get();
  }

  static void edt(Runnable run) throws Exception {
    SwingUtilities.invokeAndWait(run);
  }

  /** The first showing dialog that holds a component of the given type, or null. */
  static <T extends Component> T shown(Class<T> type) throws Exception {
    return edt(() -> {
      for (Window window : Window.getWindows()){
        Component found=window instanceof JDialog && window.isShowing()
            ? find(window,type::isInstance) : null;
        if (found!=null) return type.cast(found);
      }
      return null;
    });
  }

  /** The first component in a tree that passes the test, or null. */
  static Component find(Component component, Predicate<Component> test){
    if (test.test(component)) return component;
    if (component instanceof Container){
      for (Component child : ((Container)component).getComponents()){
        Component found=find(child,test);
        if (found!=null) return found;
      }
    }
    return null;
  }

  /** Waits for a message dialog, closes it and returns its text. */
  static String closeMessage() throws Exception {
    waitFor(() -> call(() -> shown(JOptionPane.class))!=null);
    JOptionPane pane=shown(JOptionPane.class);
    Object message=pane.getMessage();
    edt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
    return message instanceof JTextArea ? ((JTextArea)message).getText() : String.valueOf(message);
  }

  static <T> T call(Callable<T> call){
    try{
      return call.call();
    }
    catch(Exception e){
      throw new RuntimeException(e);
    }
  }
}
