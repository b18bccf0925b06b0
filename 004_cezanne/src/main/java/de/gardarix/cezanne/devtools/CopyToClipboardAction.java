/*
 * A Swing action that asks CezanneUtil for clipboard text, logs the outcome and, when the text is
 * not null, puts it on the system clipboard. The static initializer fills the message array and
 * creates the logger, and actionPerformed relies on both being set. Any exception raised while
 * building or copying the text is logged as a warning and not passed back to the Swing caller.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@CodeGroup("cezanne-core")
public class CopyToClipboardAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in the last branch of the static decoding loop, after every message slot has
     * been filled.
     */
    protected static final CezanneLogger log;
    
    /**
     * Three entries used by actionPerformed: index 0 for the failure warning, 1 when no text is
     * produced, and 2 for the success log, which receives the text as an argument.
     */
    private static final String[] messages;

    static {
        // Decodes the message strings.
        String[] decoded = new String[3];
        // target and slot name the cell that receives the next finished string, and next picks the
        // switch branch that runs after it. next starts at -1, so the default branch fills slot 0
        // first.
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        decoding: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            // A two-state loop: state 0 transforms one character at pos (the break stops after
            // one) and state 1 checks whether pos has reached end, so a string of n characters
            // takes n passes through state 0.
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (index < work.length) {
                        char c = work[index];
                        int key;
                        // Each character is XORed with one of five fixed keys picked by its
                        // position modulo 5, so position 7 uses the key for case 2.
                        switch (pos % 5) {
                            case 0:
                                key = 15;
                                break;
                            case 1:
                                key = 43;
                                break;
                            case 2:
                                key = 84;
                                break;
                            case 3:
                                key = 6;
                                break;
                            default:
                                key = 12;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    // The branches run in order default, 0, 1, filling slots 0, 1 and 2 in turn,
                    // and the last branch publishes the array and leaves the outer loop.
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue decoding;
                        case 1:
                            target[slot] = value;
                            messages = decoded;
                            log = CezanneLogger.getLogger(CopyToClipboardAction.class);
                            break decoding;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue decoding;
                    }
                }
                state = 0;
            }
        }
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            String result = CezanneUtil.createClipboardText();
            if (result == null) {
                log.info(this, messages[1]);
            } else {
                log.info(this, messages[2], result);
                StringSelection stringSelection = new StringSelection(result);
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                // A null owner means no ClipboardOwner is told when another program later replaces
                // the contents.
                clpbrd.setContents(stringSelection, null);
            }
        } catch (Exception e) {
            log.warn(this, messages[0], e);
        }
    }
    
}
