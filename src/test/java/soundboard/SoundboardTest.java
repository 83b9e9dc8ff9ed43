/*
 * Drives a real Soundboard on the Swing event thread with a generated 10 s WAV. Each test fills
 * cue rows with typed-text values, clicks buttons, then polls the players map, BasicPlayer state
 * and the Status column until the background threads that fire cues catch up. Cue numbers come
 * from addCue as 1, 2, 3 in row order, and the map keys are their string forms, so cue 1 is found
 * under "1".
 */
package soundboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static soundboard.Ui.edt;
import static soundboard.Ui.waitFor;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import javazoom.jlgui.basicplayer.BasicPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The board's jobs, driven through its buttons and cells as a user drives them.
 */
class SoundboardTest {

  @TempDir
  File dir;
  File wav;
  Soundboard board;

  @BeforeEach
  void open() throws Exception {
    wav=Ui.wav(dir,"tone.wav");
    board=edt(() -> new Soundboard());
    edt(() -> board.setVisible(true));
  }

  @AfterEach
  void close() throws Exception {
    // Waits up to 10 s for each player's thread to end before stopping it, so no tone keeps
    // sounding into the next test.
    for (PlayerThread player : board.players.values()){
      player.join(10000);
      player.stopPlayer();
    }
    edt(() -> board.dispose());
  }

  void click(String text) throws Exception {
    edt(() -> ((JButton)Ui.find(board,
        c -> c instanceof JButton && ((JButton)c).getText().equals(text))).doClick());
  }

  /** Adds a cue and sets the given cells, as typed into the table. */
  void cue(Object... cells) throws Exception {
    click("Add cue");
    edt(() -> {
      int row=board.model.getRowCount()-1;
      // Cells come in pairs of column index then value, so cue(6,"Fade",8,"1") sets Type to Fade
      // and Target number to 1.
      for (int i=0;i<cells.length;i+=2){
        board.model.setValueAt(cells[i+1],row,(Integer)cells[i]);
      }
    });
  }

  void go(int row) throws Exception {
    // GO fires the selected row, so the row is selected first.
    edt(() -> board.table.changeSelection(row,0,false,false));
    click("GO");
  }

  Object cell(int row,int col) throws Exception {
    return edt(() -> board.model.getValueAt(row,col));
  }

  PlayerThread playing(String number){
    // Polls until fire has put the cue's player in the map and it reports playing.
    waitFor(() -> board.players.containsKey(number) && board.players.get(number).isPlaying());
    return board.players.get(number);
  }

  static double gain(PlayerThread player,int level){
    // The dblev a player should hold for a Level value, by the formula the assertions use; level 0
    // gives 1.
    return Math.pow(10,level/player.mp3Player.getMaximumGain());
  }

  @Test
  void goPlaysCueThenFadeCueBringsItToTheFadeLevelAndPan() throws Exception {
    // Cue 1 plays at level -6 and pan 3, which BasicPlayer shows as 0.3; cue 2 fades cue 1 to
    // level -3 and pan -5 over a Duration of 0.5.
    cue(10,"-6",11,"3",12,wav.getPath());
    cue(6,"Fade",8,"1",5,"0.5",10,"-3",11,"-5");
    click("GO");
    PlayerThread player=playing("1");
    assertEquals(gain(player,-6),player.dblev,1e-4);
    assertEquals(0.3,player.mp3Player.getPan(),0.01);
    waitFor(() -> "Playing".equals(Ui.call(() -> cell(0,3))));
    // GO has moved the selection on to the Fade row, so the next click fires it.
    assertEquals(1,(int)edt(() -> board.table.getSelectedRow()));

    float before=player.mp3Player.getGainValue();
    click("GO");
    waitFor(() -> Math.abs(player.dblev-gain(player,-3))<1e-4);
    float reached=player.mp3Player.getGainValue();
    // Going from -6 to -3 must raise the line gain by over 3 dB, and setting the target gain
    // directly must land within 1 dB of where the fade ended.
    assertTrue(reached>before+3,before+" dB faded to "+reached);
    player.mp3Player.setGain(gain(player,-3));
    assertEquals(player.mp3Player.getGainValue(),reached,1.0);
    assertEquals(-0.5,player.mp3Player.getPan(),0.1);
  }

  @Test
  void stopCueAndStopAllStopTheirPlayers() throws Exception {
    cue(12,wav.getPath());
    cue(12,Ui.wav(dir,"other.wav").getPath());
    // Cue 3 stops only cue 1, so cue 2 must keep playing until Stop all.
    cue(6,"Stop",8,"1");
    go(0);
    go(1);
    PlayerThread first=playing("1");
    PlayerThread second=playing("2");
    go(2);
    waitFor(() -> "Stopped".equals(Ui.call(() -> cell(0,3))));
    assertFalse(first.isPlaying());
    assertEquals(BasicPlayer.STOPPED,first.mp3Player.getStatus());
    assertTrue(second.isPlaying());

    click("Stop all");
    waitFor(() -> "Stopped".equals(Ui.call(() -> cell(1,3))));
    assertEquals(BasicPlayer.STOPPED,second.mp3Player.getStatus());
  }

  @Test
  void pauseCueAndResumeCue() throws Exception {
    cue(12,wav.getPath());
    cue(6,"Pause",8,"1");
    cue(6,"Resume",8,"1");
    go(0);
    PlayerThread player=playing("1");
    waitFor(() -> "Playing".equals(Ui.call(() -> cell(0,3))));
    go(1);
    // A paused player is not playing, so its Status reads Stopped while BasicPlayer reports
    // PAUSED.
    waitFor(() -> "Stopped".equals(Ui.call(() -> cell(0,3))));
    assertEquals(BasicPlayer.PAUSED,player.mp3Player.getStatus());
    go(2);
    waitFor(() -> "Playing".equals(Ui.call(() -> cell(0,3))));
    assertEquals(BasicPlayer.PLAYING,player.mp3Player.getStatus());
  }

  @Test
  void autoFollowFiresTheNextCueUntilOneWithoutIt() throws Exception {
    // The Fade comes while cue 1 still waits its pre-wait, and must not take the place of its row.
    cue(2,true,4,"0.3",10,"-6",12,wav.getPath());
    cue(2,true,12,wav.getPath());
    // One GO fires rows 0, 1 and 2 through Auto follow; row 2 leaves it unset, so the fourth cue
    // never starts.
    cue(6,"Fade",8,"1",10,"-3",11,"-5");
    cue(12,wav.getPath());
    click("GO");
    PlayerThread player=playing("1");
    playing("2");
    waitFor(() -> Math.abs(player.dblev-gain(player,-3))<1e-4);
    assertEquals(-0.5,player.mp3Player.getPan(),0.01);
    assertFalse(board.players.containsKey("4"));
  }

  @Test
  void moveUpAndDownReorderCuesAndTheSelectionFollows() throws Exception {
    cue();
    cue();
    cue();
    edt(() -> board.table.changeSelection(0,0,false,false));
    click("Move down");
    // Move down swaps the selected first row with the second, as the cue numbers show.
    assertEquals(List.of(2,1,3),List.of(cell(0,0),cell(1,0),cell(2,0)));
    assertEquals(1,(int)edt(() -> board.table.getSelectedRow()));
    click("Move up");
    // The second Move up starts from row 0 and is ignored, leaving order and selection as they
    // are.
    click("Move up");
    assertEquals(List.of(1,2,3),List.of(cell(0,0),cell(1,0),cell(2,0)));
    assertEquals(0,(int)edt(() -> board.table.getSelectedRow()));
  }

  @Test
  void liveLevelAndPanEditsReachThePlayingCue() throws Exception {
    cue(12,wav.getPath());
    click("GO");
    PlayerThread player=playing("1");
    float before=player.mp3Player.getGainValue();
    // Editing Level or Pan of a playing Play cue reaches its player through the table listener,
    // with no GO.
    edt(() -> board.model.setValueAt("-6",0,10));
    waitFor(() -> Math.abs(player.dblev-gain(player,-6))<1e-4);
    assertTrue(player.mp3Player.getGainValue()<before-3);
    edt(() -> board.model.setValueAt("4",0,11));
    waitFor(() -> Math.abs(player.mp3Player.getPan()-0.4)<0.01);
  }

  @Test
  void fadeCueWhoseTargetWasNeverPlayedDoesNothing() throws Exception {
    // Target 9 has no player, so the Fade is dropped: no player is made, Status stays empty and no
    // dialog opens.
    cue(6,"Fade",8,"9",10,"-3");
    click("GO");
    Ui.sleep(300);
    assertTrue(board.players.isEmpty());
    assertEquals("",cell(0,3));
    assertNull(Ui.shown(javax.swing.JOptionPane.class));
  }

  @Test
  void fileCellOpensTheChooserOnceAndTheChosenFileIsPlayed() throws Exception {
    cue();
    // Selecting the File cell opens the chooser, and approving writes the chosen path into the
    // cell.
    edt(() -> board.table.changeSelection(0,12,false,false));
    waitFor(() -> Ui.call(() -> Ui.shown(JFileChooser.class))!=null);
    JFileChooser chooser=Ui.shown(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(wav);
      chooser.approveSelection();
    });
    waitFor(() -> wav.getPath().equals(Ui.call(() -> cell(0,12))));
    // Leaves time for a second chooser to show, if one opened.
    Ui.sleep(300);
    assertNull(Ui.shown(JFileChooser.class));
    click("GO");
    assertEquals(wav.getAbsoluteFile(),playing("1").soundFile.getAbsoluteFile());

    edt(() -> board.table.changeSelection(0,12,false,false));
    waitFor(() -> Ui.call(() -> Ui.shown(JFileChooser.class))!=null);
    JFileChooser again=Ui.shown(JFileChooser.class);
    // Cancelling keeps the cell's earlier path.
    edt(() -> again.cancelSelection());
    Ui.sleep(300);
    assertNull(Ui.shown(JFileChooser.class));
    assertEquals(wav.getPath(),cell(0,12));
  }
}
