/*
 * Forwards each Swing timer tick to the owning installer's processNext, which runs on the event
 * dispatch thread.
 */
package de.gardarix.iconbook.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerTickListener implements ActionListener {

  final LookAndFeelInstaller owner;

  TimerTickListener(LookAndFeelInstaller owner) {
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    owner.processNext();
  }

}
