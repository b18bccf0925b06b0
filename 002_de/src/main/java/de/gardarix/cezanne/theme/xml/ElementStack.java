package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An element stack used during parsing a Cezanne XML file.
 * During parsing the stack is adjusted when beginning and ending nested
 * elements are encountered.
 */
@CodeGroup("cezanne-core")
public class ElementStack {
    /** The stack of nested elements during parsing. */
    protected List<List<ElementEvent>> stack;

    /**
     * Constructs an empty ElementStack.
     */
    public ElementStack() {
        stack = new ArrayList<List<ElementEvent>>();
        stack.add(new ArrayList<ElementEvent>());
    }

    /**
     * Pushes an event on the stack, so it become the topmost event.
     * @param event the event to push
     */
    public void addAndOpen(ElementEvent event) {
        stack.get(stack.size() - 1).add(event);
        stack.add(new ArrayList<ElementEvent>());
    }

    /**
     * Adds an event to the current level of the stack.
     * @param event the event to add
     */
    public void add(ElementEvent event) {
        stack.get(stack.size() - 1).add(event);
    }

    /**
     * Returns the topmost stack element, which is the last event on the current level of the stack,
     * without removing it from the stack.
     * @return the topmost element, or null if the current stack level is empty
     */
    public ElementEvent peek() {
        return peekLevel(stack.size() - 1);
    }

    /**
     * Returns the topmost stack element of a specified stack level or null if none.
     * @param level the stack level to use
     * @return the topmost element, or null if stack level is empty
     */
    protected ElementEvent peekLevel(int level) {
        List<ElementEvent> top = stack.get(level);
        return (top.size() == 0) ? null : top.get(top.size() - 1);
    }

    /**
     * Pops a stack level from the stack while closing an element.
     * After this operation the topmost event is also available for removal.
     * @return the stack level list of events that have just popped off
     */
    public List<ElementEvent> closeLevel() {
        return stack.remove(stack.size() - 1);
    }

    /**
     * Removes the topmost stack element (last element of the current stack level) and returns it.
     * @return the removed stack element
     */
    public ElementEvent removeLast() {
        List<ElementEvent> level = stack.get(stack.size() - 1);
        return level.remove(level.size() - 1);
    }

    /**
     * Collects the topmost element from each stack level, beginning with the deepest level
     * whose topmost element is returned first; the root level comes last.
     * @return a list of ElementEvents
     */
    public List<ElementEvent> collectTops() {
        List<ElementEvent> result = new ArrayList<ElementEvent>();

        for (int level = stack.size() - 1; level >= 0; --level) {
            ElementEvent top = peekLevel(level);

            if (top != null) {
                result.add(top);
            }

            if (ThemeElementParser.trace) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the topmost element on the previous level of the stack.
     * This is most likely the parent of the current element if existing.
     * @return topmost element of parent level, or null if no parent exists
     */
    public ElementEvent peekParent() {
        return peekLevel(stack.size() - 2);
    }

    /**
     * Adds an event as topmost element of the current stack level.
     * @param event the event to add
     */
    public void addLast(ElementEvent event) {
        add(event);
    }
}
