/*
 * A Runnable that sets a request's progress to the index captured at construction, so the update
 * can be applied later.
 */
package de.gardarix.iconbook;

import de.gardarix.Request;

class RefreshTask implements Runnable {
  final Request target;
  final int index;
  final ExportTask outer;

  RefreshTask(final ExportTask exportTask,
              final Request request, final int i) {
    outer = exportTask;
    target = request;
    index = i;
  }

  @Override
  public void run() {
    target.setProgress(index);
  }
}
