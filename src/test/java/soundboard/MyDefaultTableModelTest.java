/*
 * Checks which columns MyDefaultTableModel lets the user edit.
 */
package soundboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MyDefaultTableModelTest {

  @Test
  void cueNumberAndStatusAreLockedAndTheOtherColumnsEditable(){
    MyDefaultTableModel model=new MyDefaultTableModel();
    StringBuilder editable=new StringBuilder();
    for (int col=0;col<13;col++){
      editable.append(model.isCellEditable(0,col) ? 'e' : '-');
    }
    // One character per column: only Cue (0) and Status (3) are locked, even on an empty model.
    assertEquals("-ee-eeeeeeeee",editable.toString());
  }
}
