package soundboard;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for cell, necessary for the file selection buttons.
 */
class FileRenderer extends JFileChooser implements TableCellRenderer{
  
  public FileRenderer(){
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int col){
    
    if(isSelected){
      // A selected cell opens a modal open dialog, centred on screen because the parent is null.
      // The selection is cleared first, so that the next paint does not open it again.
      // It opens once this paint has ended, since a dialog opened while the table paints is
      // itself never painted.
      table.clearSelection();
      SwingUtilities.invokeLater(() -> {
        JFileChooser soundChooser=new JFileChooser();
        if(soundChooser.showOpenDialog(null)==JFileChooser.APPROVE_OPTION){
          table.setValueAt(soundChooser.getSelectedFile().getPath(), row, col);
        }
      });
    }
    // The chooser itself is what gets drawn in the cell.
    return this;
  }
  
}
