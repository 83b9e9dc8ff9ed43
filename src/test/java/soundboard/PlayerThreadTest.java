package soundboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of PlayerThread that the board's jobs rest on.
 */
class PlayerThreadTest {

  @TempDir
  File dir;

  /** A cue row: number, pre-wait, duration, level, pan and file in PlayerThread's columns. */
  static Object[] row(Object number,Object preWait,Object duration,Object level,Object pan,
      Object file){
    return new Object[]{number,"",false,"",preWait,duration,"Play","","","",level,pan,file};
  }

  @Test
  void badPreWaitOrMissingFileShowsTheCueNumberAndDoesNotPlay() throws Exception {
    PlayerThread badPreWait=new PlayerThread(row(4,"soon",0,0,0,Ui.wav(dir,"tone.wav").getPath()));
    badPreWait.start();
    assertTrue(Ui.closeMessage().contains("cue number 4"));
    badPreWait.join();
    assertFalse(badPreWait.isPlaying());
    assertNull(badPreWait.mp3Player);

    PlayerThread missing=new PlayerThread(row(7,0,0,0,0,new File(dir,"none.wav").getPath()));
    missing.start();
    assertTrue(Ui.closeMessage().contains("cue number 7"));
    missing.join();
    assertFalse(missing.isPlaying());
  }

  @Test
  void levelAndPanChangesAreIgnoredBeforeTheCuePlays(){
    PlayerThread player=new PlayerThread(row(1,0,0,0,0,"none.wav"));
    player.setLevel(-6);
    player.setPan(5);
    assertEquals(0,player.dblev);
    assertEquals(0,player.panVal);
  }

  @Test
  void fadeDownPanOnlyAndInstantReachTheirTargets() throws Exception {
    PlayerThread player=new PlayerThread(row(1,0,0,0,0,Ui.wav(dir,"tone.wav").getPath()));
    player.start();
    player.join();
    double max=player.mp3Player.getMaximumGain();

    // No step may set a value past its target: a gain below zero mutes the line, and a pan past
    // full left or right is refused with a dialog that blocks the fade.
    assertTimeoutPreemptively(Duration.ofSeconds(10),() -> player.fadeLevel(row(2,0,1,-6,-10,"")));
    assertEquals(Math.pow(10,-6/max),player.dblev,1e-4);
    float reached=player.mp3Player.getGainValue();
    player.mp3Player.setGain(player.dblev);
    assertEquals(player.mp3Player.getGainValue(),reached,0.01);
    assertEquals(-1,player.mp3Player.getPan(),0.01);

    assertTimeoutPreemptively(Duration.ofSeconds(10),() -> player.fadeLevel(row(3,0,0.3,-6,10,"")));
    assertEquals(1,player.mp3Player.getPan(),0.01);

    player.fadeLevel(row(4,0,0,0,0,""));
    assertEquals(1,player.dblev);
    assertEquals(0,player.mp3Player.getPan(),0.01);
    player.stopPlayer();
  }
}
