package soundboard;

/**
 * Reorderable models should implement this action.
 */
interface Reorderable {
  
  /**
   * Moves the item at fromIndex so that it ends up at toIndex.
   */
  public void reorder(int fromIndex, int toIndex);
  
}
