package de.gardarix.iconbook;

/**
 * Shows the type of export that is currently processed.
 */
class ProgressUpdate implements Runnable {
  final IconBookApp owner;
  final int value;
  final ExportTask target;

  ProgressUpdate(ExportTask target, IconBookApp owner, int value) {
    this.target = target;
    this.owner = owner;
    this.value = value;
  }

  /**
   * Refreshes UI.
   */
  @Override
  public void run() {
    owner.getImportState().setValue(value);
  }

}
