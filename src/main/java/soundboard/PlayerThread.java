package soundboard;

import java.awt.Dimension;
import java.io.File;

import javax.media.Player;
import javax.media.Time;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerException;

/**
 * Player abstraction.
 * Plays the sound file of a cue on its own thread.
 */
class PlayerThread extends Thread implements Runnable{
  
  /**
   * The cue row this thread plays. fadeLevel, stopPlayer, pausePlayer and resumePlayer replace it,
   * so error messages name the latest cue number.
   */
  private Object[] cueData;
  
  /**
   * Positions of each field within a cue row array; every read of cueData goes through these.
   */
  static final int number_index=0;
  private static final int name_index=1;
  static final int autoFollow_index=2;
  private static final int type_index=3;
  private static final int preWait_index=4;
  private static final int duration_index=5;
  private static final int status_index=6;
  private static final int target_index=7;
  static final int targetNumber_index=8;
  private static final int notes_index=9;
  static final int level_index=10;
  static final int pan_index=11;
  static final int filepath_index=12;   
  
  
  public Player player;
  public BasicPlayer mp3Player;
  public Time stopTime;
  public File soundFile;
  
  public PlayerThread(Object[] cueData){
    this.cueData=cueData;
  }
  
  String OS=System.getProperty("os.name");
  float dblev=0;
  double panVal=0;
  volatile boolean playing=false;
  
  /**
   * Waits the cue's pre-wait, then opens and starts the file and applies level and pan. A cell
   * that does not parse as a number throws NumberFormatException, which the generic catch shows.
   */
  public void run(){
    try{
      double baseTime=Double.valueOf(String.valueOf(cueData[preWait_index]));
      // Pre-wait is in seconds: 1.5 becomes 1500 ms, and fractions below 1 ms are dropped. A
      // negative value makes sleep throw IllegalArgumentException.
      int preWaitTime=(int)(1000*baseTime);
      Thread.sleep(preWaitTime);
      soundFile=new File(String.valueOf(cueData[filepath_index]));
      // Marks the file read-only on disk as a side effect of playing it.
      soundFile.setReadOnly();
      float gain=Float.valueOf(String.valueOf(cueData[level_index]));
      
      mp3Player=new BasicPlayer();
      System.out.println(String.valueOf(cueData[filepath_index]));
      mp3Player.open(soundFile.getAbsoluteFile());
      mp3Player.play();
      // Gain is 10 raised to the level divided by the player's maximum gain, so a level of 0 gives
      // 1 and a level equal to the maximum gives 10.
      dblev=(float)Math.pow(10,Double.valueOf(String.valueOf(gain))/mp3Player.getMaximumGain());
      // Cue pan is in tenths: 5 becomes 0.5, and -10..10 spans -1.0..1.0.
      panVal=Double.valueOf(String.valueOf(cueData[pan_index]))/10;
      mp3Player.setGain(dblev);
      mp3Player.setPan(panVal);
      // Set only after play, gain and pan all succeeded; until then setPan and setLevel do
      // nothing. The flag is set before the player's status is read, so a stop or pause that
      // came in since play either finds it set and clears it, or is seen here and clears it.
      playing=true;
      if (mp3Player.getStatus()!=BasicPlayer.PLAYING) playing=false;
    }
    catch(InterruptedException e){
      // Interrupted during the pre-wait, so the file is never opened and playing stays false.
      String error=e.getMessage();
      JOptionPane.showMessageDialog(null,error,"Error",JOptionPane.ERROR_MESSAGE);
    }
    catch(java.lang.IllegalMonitorStateException ignore){
      //occasionally raised during playback; ignored
    }
    catch(Exception e){
      //code to show appropriate error message
      String error=e.toString();
      String errorMsg=e.getMessage();
      errorMsg += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
      JTextArea sizedPane=new JTextArea();
      sizedPane.setWrapStyleWord(true);
      sizedPane.setLineWrap(true);
      sizedPane.setText(errorMsg);
      // Sizing to 500 wide first lets the wrapped text report its real height, so long messages
      // wrap instead of widening the dialog.
      sizedPane.setSize(new Dimension(500,100));
      sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
      sizedPane.setBackground(UIManager.getColor("control"));
      JOptionPane.showMessageDialog(null,sizedPane,error,JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
  }
  
  /**
   * Live pan change in tenths. It is ignored unless playing and blocks while a fade holds this
   * object's lock.
   */
  public synchronized void setPan(int newPan){
    if ((playing) && (mp3Player!=null)){
      // Dividing by 10.0 turns 3 into 0.3; integer division would give 0.
      double target_pan=newPan/10.0;
      try{
        mp3Player.setPan(target_pan);
      }
      catch(Exception e){
        //code to show appropriate error message
        String error=e.getMessage();
        error += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
        JTextArea sizedPane=new JTextArea();
        sizedPane.setWrapStyleWord(true);
        sizedPane.setLineWrap(true);
        sizedPane.setText(error);
        sizedPane.setSize(new Dimension(500,100));
        sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
        sizedPane.setBackground(UIManager.getColor("control"));
        JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
      // Recorded even when the player rejected the value.
      panVal=target_pan;
    }
  }
  
  /**
   * Live level change. It is ignored unless playing and blocks while a fade holds the lock.
   */
  public synchronized void setLevel(int newLevel){
    if ((playing) && (mp3Player!=null)){
      // Gain is 10 raised to the level divided by the maximum gain, as in run and fadeLevel.
      float target_gain=(float)Math.pow(10, newLevel/mp3Player.getMaximumGain());
      try{
        mp3Player.setGain(target_gain);
      }
      catch(Exception e){
        //code to show appropriate error message
        String error=e.getMessage();
        error += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
        JTextArea sizedPane=new JTextArea();
        sizedPane.setWrapStyleWord(true);
        sizedPane.setLineWrap(true);
        sizedPane.setText(error);
        sizedPane.setSize(new Dimension(500,100));
        sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
        sizedPane.setBackground(UIManager.getColor("control"));
        JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
      dblev=target_gain;
    }
  }
  
  
  /**
   * Fades level and pan from their current values to the cue's values over the cue's duration in
   * seconds, in 1/8 s steps. It runs on the calling thread and holds this object's lock
   * throughout, so other synchronized calls wait. An interruption ends the fade early and leaves
   * dblev unchanged.
   */
  public synchronized void fadeLevel(Object[] cueData){
    this.cueData=cueData;
    try{
      if (mp3Player!=null){
        
        //fade to level with duration of time
        float target_gainUnconverted=Float.valueOf(String.valueOf(cueData[level_index]));
        float target_gain;
        // A level of 0 maps straight to gain 1.
        if (target_gainUnconverted==0) {
          target_gain=1;
        }
        else {
           target_gain=(float)Math.pow(10, target_gainUnconverted/mp3Player.getMaximumGain());
        }
        
        // Starts from the last gain this object set, not from a value read back from the player.
        float current_gain=dblev;
        double current_pan=mp3Player.getPan();
        double target_pan=Double.valueOf(String.valueOf(cueData[pan_index]))/10;
        float dur=Float.valueOf(String.valueOf(cueData[duration_index]));
        // Zero duration jumps straight to the target with no steps.
        if (dur==0){
          mp3Player.setGain(target_gain);
          dblev=target_gain;
          mp3Player.setPan(target_pan);
        }
        else{
          
          // deal with level first
          if (target_gain>current_gain){
            float gain_adjust;
            float gain_interval;
            float gain_buff;
            double pan_adjust;
            double pan_interval;
            double pan_buff;
            
            gain_adjust=target_gain-current_gain;	// the range in which we must adjust the gain
            // For example, going from 1 to 3 over 2 s takes 16 steps of 0.125.
            gain_interval=gain_adjust/(dur*8);		// the change in level over 1/8 second
            current_gain=dblev;
            gain_buff=current_gain;
            
            // also do panning now
            if (target_pan>current_pan){
              pan_adjust=target_pan-current_pan;  // the range in which we must adjust the current "pan" value
            }
            else if (current_pan>target_pan){
              pan_adjust=current_pan-target_pan;  // the range in which we must adjust the current "pan" value
            }
            else pan_adjust=0;
            // Uses the same step count as the gain, so pan and gain arrive together.
            pan_interval=pan_adjust/(dur*8);
            pan_buff=current_pan;
            // Stops once the gain reaches or passes the target; the values set are held at their
            // targets, so the last step may be shorter than one interval.
            while (!(gain_buff>=target_gain)){
              gain_buff+=gain_interval;
              mp3Player.setGain(Math.min(gain_buff,target_gain));	// set the gain
              if (target_pan>current_pan){
                pan_buff+=pan_interval;
                mp3Player.setPan(Math.min(pan_buff,target_pan));	// set the pan
              }
              else if (current_pan>target_pan){
                pan_buff-=pan_interval;
                mp3Player.setPan(Math.max(pan_buff,target_pan));	// set the pan
              }
              Thread.sleep(125);
            }
          }
          else if (current_gain>target_gain){
            float gain_adjust;
            float gain_interval;
            float gain_buff;
            double pan_adjust;
            double pan_interval;
            double pan_buff;

            
            gain_adjust=current_gain-target_gain;	// the range in which we must adjust the gain
            gain_interval=gain_adjust/(dur*8);		// the change in level over 1/8 second
            current_gain=dblev;
            gain_buff=current_gain;
            
            // also do panning now
            if (target_pan>current_pan){
              pan_adjust=target_pan-current_pan;  // the range in which we must adjust the current "pan" value
            }
            else if (current_pan>target_pan){
              pan_adjust=current_pan-target_pan;  // the range in which we must adjust the current "pan" value
            }
            else pan_adjust=0;
            // pan_buff starts from the player's pan as read here.
            current_pan=mp3Player.getPan();
            pan_interval=pan_adjust/(dur*8);
            pan_buff=current_pan;
            
            // Stops at or below the target; the values set are held at their targets, so the last
            // step may be shorter than one interval.
            while (!(gain_buff<=target_gain)){
              gain_buff-=gain_interval;
              mp3Player.setGain(Math.max(gain_buff,target_gain));	// set the gain
              if (target_pan>current_pan){
                pan_buff+=pan_interval;
                mp3Player.setPan(Math.min(pan_buff,target_pan));	// set the pan
              }
              else if (current_pan>target_pan){
                pan_buff-=pan_interval;
                mp3Player.setPan(Math.max(pan_buff,target_pan));	// set the pan
              }
              Thread.sleep(125);
            }
          }
          // handle panning separately from the gain
          else {
            // Gain is already at the target, so only pan moves, with the same 1/8 s step timing.
            double pan_adjust;
            double pan_interval;
            double pan_buff;
            if (target_pan>current_pan){
              pan_adjust=target_pan-current_pan;  // the range in which we must adjust the current "pan" value
              pan_interval=pan_adjust/(dur*8);
              pan_buff=current_pan;
              while (!(pan_buff>=target_pan)){
                pan_buff+=pan_interval;
                mp3Player.setPan(Math.min(pan_buff,target_pan));	// set the pan
                Thread.sleep(125);
              }
            }
            else if (current_pan>target_pan){
              pan_adjust=current_pan-target_pan;  // the range in which we must adjust the current "pan" value
              pan_interval=pan_adjust/(dur*8);
              pan_buff=current_pan;
              
              while (!(pan_buff<=target_pan)){
                pan_buff-=pan_interval;
                mp3Player.setPan(Math.max(pan_buff,target_pan));	// set the pan
                Thread.sleep(125);
              }
            }
            else{ //target_pan==current_pan
              pan_adjust=0;
            }
          }
          // Records the target, where the stepped values set have ended.
          dblev=target_gain;
        }
      }
    }
    catch(InterruptedException ignore){
    }
    catch(Exception e){
      //code to show appropriate error message
      String error=e.getMessage();
      error += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
      JTextArea sizedPane=new JTextArea();
      sizedPane.setWrapStyleWord(true);
      sizedPane.setLineWrap(true);
      sizedPane.setText(error);
      sizedPane.setSize(new Dimension(500,100));
      sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
      sizedPane.setBackground(UIManager.getColor("control"));
      JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
  }
  
  //code to stop the player and clear the interrupted flag
  //the "fade" function uses Thread.sleep()
  
  public void stopPlayer(Object[] cueData){
    // Clearing playing makes later live level and pan changes be ignored.
    try{
      this.cueData=cueData;
      if (mp3Player!=null){
        mp3Player.stop();
        playing=false;
      }
      // This clears the calling thread's flag, not this PlayerThread's, so a later sleep on that
      // thread is not cut short.
      Thread.interrupted();
    }
    
    catch(BasicPlayerException e){
      e.printStackTrace();
      JTextArea sizedPane=new JTextArea();
      sizedPane.setWrapStyleWord(true);
      sizedPane.setLineWrap(true);
      sizedPane.setText(e.getMessage());
      sizedPane.setSize(new Dimension(500,100));
      sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
      sizedPane.setBackground(UIManager.getColor("control"));
      JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
    }
    finally{
      Thread.yield();
    }
  }
  /**
   * Stops without replacing cueData and does nothing when no player was opened.
   */
  public void stopPlayer(){
    if (mp3Player!=null){
      try{
        mp3Player.stop();
        playing=false;
        Thread.interrupted();
        Thread.yield();
      }
      catch(BasicPlayerException e){
        e.printStackTrace();
        JTextArea sizedPane=new JTextArea();
        sizedPane.setWrapStyleWord(true);
        sizedPane.setLineWrap(true);
        sizedPane.setText(e.getMessage());
        sizedPane.setSize(new Dimension(500,100));
        sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
        sizedPane.setBackground(UIManager.getColor("control"));
        JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  /**
   * Waits the cue's pre-wait before pausing; an interrupted wait shows a dialog and still pauses.
   */
  public void pausePlayer(Object[] cueData){
    this.cueData=cueData;
    double baseTime=Double.valueOf(String.valueOf(cueData[preWait_index]));
    int preWaitTime=(int)(1000*baseTime);
    try{
      Thread.sleep(preWaitTime);
    }
    catch(InterruptedException e){
      String error=e.getMessage();
      error += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
      JTextArea sizedPane=new JTextArea();
      sizedPane.setWrapStyleWord(true);
      sizedPane.setLineWrap(true);
      sizedPane.setText(error);
      sizedPane.setSize(new Dimension(500,100));
      sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
      sizedPane.setBackground(UIManager.getColor("control"));
      JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
    }
    
    if (mp3Player!=null){
      try{
        mp3Player.pause();
        playing=false;
      }
      catch(BasicPlayerException e){
        e.printStackTrace();
        JTextArea sizedPane=new JTextArea();
        sizedPane.setWrapStyleWord(true);
        sizedPane.setLineWrap(true);
        sizedPane.setText(e.getMessage());
        sizedPane.setSize(new Dimension(500,100));
        sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
        sizedPane.setBackground(UIManager.getColor("control"));
        JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  /**
   * Waits the cue's pre-wait before resuming; an interrupted wait shows a dialog and still
   * resumes.
   */
  public void resumePlayer(Object[] cueData){
    this.cueData=cueData;
    double baseTime=Double.valueOf(String.valueOf(cueData[preWait_index]));
    int preWaitTime=(int)(1000*baseTime);
    try{
      Thread.sleep(preWaitTime);
    }
    catch(InterruptedException e){
      String error=e.getMessage();
      error += "\nPlease check cue number "+String.valueOf(cueData[number_index]);
      JTextArea sizedPane=new JTextArea();
      sizedPane.setWrapStyleWord(true);
      sizedPane.setLineWrap(true);
      sizedPane.setText(error);
      sizedPane.setSize(new Dimension(500,100));
      sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
      sizedPane.setBackground(UIManager.getColor("control"));
      JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
    }
    
    if (mp3Player!=null){
      try{
        mp3Player.resume();
        playing=true;
      }
      catch(BasicPlayerException e){
       e.printStackTrace();
       JTextArea sizedPane=new JTextArea();
       sizedPane.setWrapStyleWord(true);
       sizedPane.setLineWrap(true);
       sizedPane.setText(e.getMessage());
       sizedPane.setSize(new Dimension(500,100));
       sizedPane.setPreferredSize(new Dimension(500,sizedPane.getPreferredSize().height));
       sizedPane.setBackground(UIManager.getColor("control"));
       JOptionPane.showMessageDialog(null,sizedPane,"Error",JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  
  
  public void printMessage(){
    System.out.println("Test message");
    return;
  }
  
  /**
   * It is synchronized, so it waits while a fade holds the lock.
   */
  public synchronized boolean isPlaying(){
    if (playing){
      return true;
    }
    else{
      return false;
    }
  }

}
