package soundboard;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for cell, necessary for the file selection buttons.
 */
abstract class FileRenderer extends JFileChooser implements TableCellRenderer{
  
  public FileRenderer(){
  }
  
  public Component getTableCellRendererComponent(JTable table, boolean isSelected,
                                                 int row, int col){
    
    if(isSelected){
      // A selected cell opens a modal open dialog, centred on screen because the parent is null.
      JFileChooser soundChooser=new JFileChooser();
      soundChooser.showOpenDialog(null);
      soundChooser.getSelectedFile();
    }
    // The chooser itself is what gets drawn in the cell.
    return this;
  }
  
}
