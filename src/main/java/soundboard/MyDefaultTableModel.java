package soundboard;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for file selection.
 * Prevents editing of cue number and status cells.
 */
class MyDefaultTableModel extends DefaultTableModel implements Reorderable{
  
  public MyDefaultTableModel(){
  }
  
  /** 
  * Every column except the cue number and status columns is editable.
  */ 
  @Override
  public boolean isCellEditable(int rowIndex, int mColIndex) {
    if (mColIndex==0){    // Cue number
      return false;
    }
    else if (mColIndex==3){      // Status
      return false;
    }
    else return true;
  }
  
  public void reorder(int fromIndex, int toIndex) {
    // toIndex counts positions after the removal: moving 1 to 3 in A,B,C,D gives A,C,D,B.
    Vector o = getDataVector().remove(fromIndex);
    getDataVector().add(toIndex, o);
    // A full-table change is fired because every row between the two indices shifts.
    fireTableDataChanged();
  }  

}
