package de.gardarix.iconbook;

import de.gardarix.Request;

class RefreshTask implements Runnable {
  final Request target;
  final int index;
  final ExportTask outer;

  RefreshTask(final ExportTask pThis0,
              final Request e, final int i) {
    outer = pThis0;
    target = e;
    index = i;
  }

  @Override
  public void run() {
    target.setProgress(index);
  }
}
