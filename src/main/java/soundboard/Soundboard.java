package soundboard;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * The main window: the cue list in a table, and the buttons that run it.
 */
public class Soundboard extends JFrame{
  
  /**
   * The columns of a cue row, in the order that PlayerThread reads them.
   */
  static final String[] columns={"Cue","Name","Auto follow","Status","Pre-wait","Duration","Type",
    "Target","Target number","Notes","Level","Pan","File"};
  static final String[] types={"Play","Fade","Stop","Pause","Resume"};
  
  MyDefaultTableModel model=new MyDefaultTableModel();
  JTable table=new JTable(model);
  
  /**
   * The players the board has started, under their cue numbers.
   */
  Map<String,PlayerThread> players=new HashMap<String,PlayerThread>();
  
  public Soundboard(){
    super("Soundboard");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    model.setColumnIdentifiers(columns);
    // Cell selection, so that only a selected File cell opens the file chooser.
    table.setCellSelectionEnabled(true);
    table.getColumnModel().getColumn(PlayerThread.autoFollow_index).setCellRenderer(
        table.getDefaultRenderer(Boolean.class));
    table.getColumnModel().getColumn(PlayerThread.autoFollow_index).setCellEditor(
        table.getDefaultEditor(Boolean.class));
    table.getColumnModel().getColumn(6).setCellEditor(
        new DefaultCellEditor(new JComboBox<String>(types)));
    table.getColumnModel().getColumn(PlayerThread.filepath_index).setCellRenderer(
        new FileRenderer());
    model.addTableModelListener(e -> cellChanged(e));
    
    JPanel buttons=new JPanel();
    addButton(buttons,"Add cue",e -> addCue());
    addButton(buttons,"Move up",e -> move(-1));
    addButton(buttons,"Move down",e -> move(1));
    addButton(buttons,"GO",e -> go());
    addButton(buttons,"Stop all",e -> stopAll());
    add(buttons,BorderLayout.NORTH);
    add(new JScrollPane(table),BorderLayout.CENTER);
    pack();
  }
  
  public static void main(String[] args){
    SwingUtilities.invokeLater(() -> new Soundboard().setVisible(true));
  }
  
  void addButton(JPanel panel,String text,ActionListener action){
    JButton button=new JButton(text);
    button.addActionListener(action);
    panel.add(button);
  }
  
  void addCue(){
    model.addRow(new Object[]{model.getRowCount()+1,"",false,"",0,0,"Play","","","",0,0,""});
  }
  
  void move(int step){
    int from=table.getSelectedRow();
    int to=from+step;
    if (from>=0 && to>=0 && to<model.getRowCount()){
      model.reorder(from,to);
      table.changeSelection(to,0,false,false);
    }
  }
  
  /**
   * Fires the selected cue, the first when none is selected, then selects the next one.
   */
  void go(){
    int row=Math.max(table.getSelectedRow(),0);
    if (row<model.getRowCount()){
      fire(row);
      if (row+1<model.getRowCount()){
        table.changeSelection(row+1,0,false,false);
      }
    }
  }
  
  /**
   * Fires the cue in a row by its type, then the next cue while Auto follow is set.
   */
  void fire(int row){
    Object[] cue=model.getDataVector().get(row).toArray();
    String type=String.valueOf(cue[6]);
    if (type.equals("Play")){
      String number=String.valueOf(cue[PlayerThread.number_index]);
      PlayerThread player=new PlayerThread(cue);
      players.put(number,player);
      player.start();
      act(number,player,() -> {});
    }
    else{
      String target=String.valueOf(cue[PlayerThread.targetNumber_index]);
      PlayerThread player=players.get(target);
      if (player!=null){
        act(target,player,() -> {
          if (type.equals("Fade")) player.fadeLevel(cue);
          else if (type.equals("Stop")) player.stopPlayer(cue);
          else if (type.equals("Pause")) player.pausePlayer(cue);
          else if (type.equals("Resume")) player.resumePlayer(cue);
        });
      }
    }
    if (Boolean.valueOf(String.valueOf(cue[PlayerThread.autoFollow_index]))
        && row+1<model.getRowCount()){
      fire(row+1);
    }
  }
  
  void stopAll(){
    for (Map.Entry<String,PlayerThread> entry : players.entrySet()){
      act(entry.getKey(),entry.getValue(),() -> entry.getValue().stopPlayer());
    }
  }
  
  /**
   * Runs an action on a player off the event thread, since it may sleep or wait for a fade, then
   * shows in the Status of the player's cue whether it plays. The action waits until the player
   * has read its cue row and started, as Fade, Stop, Pause and Resume replace that row.
   */
  void act(String number,PlayerThread player,Runnable action){
    new Thread(() -> {
      try{
        player.join();
      }
      catch(InterruptedException ignore){
      }
      action.run();
      String status=player.isPlaying() ? "Playing" : "Stopped";
      SwingUtilities.invokeLater(() -> {
        for (int i=0;i<model.getRowCount();i++){
          if (String.valueOf(model.getValueAt(i,PlayerThread.number_index)).equals(number)){
            model.setValueAt(status,i,3);
          }
        }
      });
    }).start();
  }
  
  /**
   * An edited Level or Pan of a Play cue reaches its player while it plays.
   */
  void cellChanged(TableModelEvent e){
    int col=e.getColumn();
    if (e.getType()==TableModelEvent.UPDATE
        && (col==PlayerThread.level_index || col==PlayerThread.pan_index)){
      int row=e.getFirstRow();
      PlayerThread player=
          players.get(String.valueOf(model.getValueAt(row,PlayerThread.number_index)));
      if (player!=null && String.valueOf(model.getValueAt(row,6)).equals("Play")){
        int value=Integer.valueOf(String.valueOf(model.getValueAt(row,col)));
        new Thread(() -> {
          if (col==PlayerThread.level_index) player.setLevel(value);
          else player.setPan(value);
        }).start();
      }
    }
  }
  
}
