/*
 * Gathers the style bindings that may apply to one context and qualifier, keeps a weight, a flag
 * and per-state flags for each of them, then orders them so the best match comes first. Callers
 * add a binding with addBinding and then adjust that newest entry through the setLast methods,
 * which always act on the most recently added candidate. After an optional setPreferredBinding,
 * sortCandidates ranks the list with CandidateComparator, which reads the qualifier back from this
 * analysis, and then moves the preferred binding's candidate to the front. getCandidates then
 * hands out the ordered list itself, not a copy.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.FieldStringBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyleBindingAnalysis {

    /**
     * Orders by descending weight, then prefers selectors matching the qualifier, then selectors
     * without id, then the style name.
     */
    protected static class CandidateComparator implements Comparator<BindingCandidate> {

        /**
         * Gives the comparator access to the qualifier of the analysis it belongs to, read fresh
         * on each compare call.
         */
        protected CezanneStyleBindingAnalysis owner;

        public CandidateComparator(CezanneStyleBindingAnalysis owner) {
            this.owner = owner;
        }

        @Override
        public int compare(BindingCandidate o1, BindingCandidate o2) {
            // Higher weight sorts first: weights 2.0 and 1.5 give -1, putting the 2.0 candidate
            // ahead. Equal weights fall through to the tie-breakers, and so does NaN against any
            // value, since both comparisons are false.
            if (o1.getWeight() > o2.getWeight()) {
                return -1;
            }
            if (o2.getWeight() > o1.getWeight()) {
                return 1;
            }
            // First tie-breaker: a candidate whose selector value from getId(0, 0) equals the
            // qualifier's value wins. If both or neither match, the next test decides. Binding,
            // selector and style are dereferenced without checks, so every sorted candidate needs
            // all three non-null.
            String sqid = owner.getQualifier().getId(0, 0);
            String s1id = o1.getBinding().getSelector().getId(0, 0);
            String s2id = o2.getBinding().getSelector().getId(0, 0);
            boolean e1 = CezanneJavaUtil.equals(sqid, s1id);
            boolean e2 = CezanneJavaUtil.equals(sqid, s2id);
            if (e1 && !e2) {
                return -1;
            }
            if (e2 && !e1) {
                return 1;
            }
            // Second tie-breaker: a selector with a null id sorts before one that has an id.
            if (s1id == null && s2id != null)
                return -1;
            if (s2id == null && s1id != null)
                return 1;
            // Last resort is the bound style names; CezanneStyle.getName returns null when a style
            // has no id.
            return CezanneStrings.compare(o1.getBinding().getStyle().getName(),
                                    o2.getBinding().getStyle().getName());
        }

    }

    /**
     * Wraps one binding with the scoring data the analysis attaches to it, filled in through the
     * analysis's setLast methods.
     */
    public static class BindingCandidate {

        protected StyleBinding binding;

        /**
         * Stays 0.0 until setWeight is called; CandidateComparator ranks on this value.
         */
        protected double weight;

        protected boolean flagged;

        /**
         * Created on the first setStateFlag call with eight slots; null means no flag was ever
         * set.
         */
        protected boolean[] stateFlags;

        /**
         * Field labels used by describe, filled once by the static initializer.
         */
        private static final String[] STRINGS;

        // decodes the field labels used by this class
        static {
            String[] decoded = new String[2];
            String[] target = decoded;
            int slot = 0;
            String encoded = "";
            int nextCase = -1;
            decode: while (true) {
                int currentCase = nextCase;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int limit = length;
                char[] buffer = chars;
                int done;
                if (length <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done == 0) {
                        char[] work = buffer;
                        int index = pos;
                        while (true) {
                            char ch = work[index];
                            int key;
                            switch (pos % 5) {
                                case 0:
                                    key = 26;
                                    break;
                                case 1:
                                    key = 125;
                                    break;
                                case 2:
                                    key = 22;
                                    break;
                                case 3:
                                    key = 124;
                                    break;
                                default:
                                    key = 97;
                                    break;
                            }
                            work[index] = (char) (ch ^ key);
                            pos++;
                            if (limit != 0) {
                                break;
                            }
                            work = buffer;
                            index = limit;
                        }
                        done = 1;
                        continue;
                    }
                    if (limit <= pos) {
                        String value = new String(buffer).intern();
                        switch (currentCase) {
                            case 0:
                                target[slot] = value;
                                STRINGS = decoded;
                                break decode;
                            default:
                                target[slot] = value;
                                target = decoded;
                                slot = 1;
                                encoded = "";
                                nextCase = 0;
                                continue decode;
                        }
                    }
                    done = 0;
                }
            }
        }

        public BindingCandidate(StyleBinding binding) {
            super();
            this.binding = binding;
        }

        /**
         * @return the binding
         */
        public StyleBinding getBinding() {
            return binding;
        }

        /**
         * @return the weight
         */
        public double getWeight() {
            return weight;
        }

        /**
         * @param weight the weight to set
         */
        public void setWeight(double weight) {
            this.weight = weight;
        }

        /**
         * @return the flagged
         */
        public boolean isFlagged() {
            return flagged;
        }

        /**
         * @param flagged the flagged to set
         */
        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        /**
         * @param stateIndex
         * @return whether the flag at the index is set, false if no flags were set
         */
        public boolean isStateFlagSet(int stateIndex) {
            // Before any setStateFlag call every index reads false. Afterwards, an index outside 0
            // to 7 throws ArrayIndexOutOfBoundsException.
            if (stateFlags == null) {
                return false;
            }
            return stateFlags[stateIndex];
        }

        /**
         * @param stateIndex
         * @param stateFlag
         * @param checked the checked to set
         */
        public void setStateFlag(int stateIndex, int stateFlag, boolean checked) {
            // The slot is chosen by stateIndex alone, and the array has eight entries, so
            // stateIndex must lie in 0 to 7.
            if (stateFlags == null) {
                stateFlags = new boolean[8];
            }
            stateFlags[stateIndex] = checked;
        }

        @Override
        public String toString() {
            return describe().toString();
        }

        protected FieldStringBuilder describe() {
            FieldStringBuilder fb = new FieldStringBuilder(this);
            // Only weight and binding appear in the text; the flag and the state flags are left
            // out.
            fb.addDoubleField(STRINGS[1], weight);
            fb.addField(STRINGS[0], binding);
            return fb;
        }

    }

    protected CezanneContext<?> context;

    protected StyleQualifier qualifier;

    /**
     * Kept in insertion order until sortCandidates reorders it in place.
     */
    protected List<BindingCandidate> candidates;

    /**
     * Compared by reference, not equals, against each candidate's binding in sortCandidates.
     */
    protected StyleBinding preferredBinding;

    /**
     * Set by sortCandidates to the candidate whose binding is preferredBinding; it stays null if
     * none matched.
     */
    protected BindingCandidate preferredCandidate;

    protected double weight;

    private static final String[] STRINGS;

    // decodes the field labels used by this class
    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int done;
            if (length <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 83;
                                break;
                            case 1:
                                key = 104;
                                break;
                            case 2:
                                key = 40;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 27;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    done = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    public CezanneStyleBindingAnalysis(CezanneContext<?> context, StyleQualifier qualifier) {
        super();
        this.context = context;
        this.qualifier = qualifier;
        // An empty list from the start lets addBinding run without a null check.
        this.candidates = new ArrayList<BindingCandidate>();

        weight = 0;
    }

    /**
     * @param binding the binding to add as new candidate
     */
    public void addBinding(StyleBinding binding) {
        candidates.add(new BindingCandidate(binding));
    }

    /**
     * @return the candidate added last
     */
    protected BindingCandidate lastCandidate() {
        // On an empty list this calls get(-1), which ArrayList rejects with
        // IndexOutOfBoundsException, so addBinding must come before any setLast call.
        return candidates.get(candidates.size() - 1);
    }

    /**
     * Affects only the newest candidate. Set weights before sortCandidates, because a weight
     * changed after the sort does not move the candidate.
     */
    public void setLastWeight(double weight) {
        lastCandidate().setWeight(weight);
    }

    /**
     * @param preferredBinding the preferredBinding to set
     */
    public void setPreferredBinding(StyleBinding preferredBinding) {
        this.preferredBinding = preferredBinding;
    }

    public void setLastFlagged(boolean flagged) {
        lastCandidate().setFlagged(flagged);
    }

    public void setLastStateFlag(int stateIndex, int stateFlag, boolean checked) {
        lastCandidate().setStateFlag(stateIndex, stateFlag, checked);
    }

    /**
     * Sorts the candidates and moves the candidate of the preferred binding to the front.
     */
    public void sortCandidates() {
        // Search before sorting; if one binding instance was added twice, the first candidate
        // holding it is the one that becomes preferred.
        if (preferredBinding != null) {
            for (BindingCandidate c : candidates) {
                if (c.getBinding() == preferredBinding) {
                    preferredCandidate = c;
                    break;
                }
            }
        }
        // Collections.sort is stable, so candidates the comparator rates as equal keep the order
        // they were added in.
        Collections.sort(candidates, new CandidateComparator(this));
        // Moving the preferred candidate to index 0 overrides the comparator's ranking. For
        // example, a preferred candidate with weight 0.5 ends up ahead of one with weight 3.0.
        // remove matches by identity here, because BindingCandidate does not override equals.
        if (preferredCandidate != null) {
            candidates.remove(preferredCandidate);
            candidates.add(0, preferredCandidate);
        }
    }

    /**
     * @return the context
     */
    public CezanneContext<?> getContext() {
        return context;
    }

    /**
     * @return the qualifier
     */
    public StyleQualifier getQualifier() {
        return qualifier;
    }

    /**
     * @return the candidates
     */
    public List<BindingCandidate> getCandidates() {
        return candidates;
    }

    @Override
    public String toString() {
        // A header built from describe, then each candidate on its own line through its toString.
        StringBuilder sb = new StringBuilder(describe().toString());
        for (BindingCandidate c : candidates) {
            sb.append("\n");
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Lists only context and qualifier; toString appends the candidates after it.
     */
    protected FieldStringBuilder describe() {
        FieldStringBuilder fb = new FieldStringBuilder(this);
        fb.addField(STRINGS[1], context);
        fb.addField(STRINGS[0], qualifier);
        return fb;
    }

}
