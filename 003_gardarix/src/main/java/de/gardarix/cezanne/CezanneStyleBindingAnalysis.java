package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A style binding analysis contains intermediate state created while finding new bindings for a component.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStyleBindingAnalysis {

	/** The context of the analysed component. */
	protected CezanneContext<?>									context;
	/** The binding qualifier for the current binding process. */
	protected AbstractStyleQualifier							qualifier;

	/** List of bindings that match in the current binding process. */
	protected List<CezanneStyleBindingAnalysis.Candidate>	candidates;
	/** If set, the preferred Rule */
	protected StyleRule												preferredTarget;
	/** If set, this is the candidate of the preferred Rule */
	protected Candidate												preferred;
	/** Weight, initially 0. */
	protected double													weight;

	/**
	 * Constructor.
	 * 
	 * @param context The <code>CezanneContext</code> performing the analysis.
	 * @param qualifier The style qualifier for the analysis.
	 */
	public CezanneStyleBindingAnalysis(CezanneContext<?> context, AbstractStyleQualifier qualifier) {
		this.context = context;
		this.qualifier = qualifier;
		candidates = new ArrayList<CezanneStyleBindingAnalysis.Candidate>();
		weight = 0;
	}

	/**
	 * Add the target <code>StyleRule</code> to the list of matching bindings.
	 * 
	 * @param target The <code>StyleRule</code> representing one compatible binding.
	 */
	public void addCandidate(StyleRule target) {
		candidates.add(new Candidate(target));
	}

	/**
	 * Return the most recent candidate.
	 */
	protected Candidate getLastCandidate() {
		return candidates.get(candidates.size() - 1);
	}

	/**
	 * Set the weight of the most recently added StyleRule.
	 * 
	 * @param weight The new weight.
	 */
	public void setWeight(double weight) {
		getLastCandidate().setWeight(weight);
	}


	/**
	 * Set the preferred target rule, whose candidate is moved to the front by {@link #sortCandidates()}.
	 * 
	 * @param target The preferred rule.
	 */
	public void setPreferredTarget(StyleRule target) {
		this.preferredTarget = target;
	}

	/**
	 * Set the flag of the most recently added candidate.
	 * 
	 * @param flag The new flag value.
	 */
	public void setFlag(boolean flag) {
		getLastCandidate().setFlag(flag);
	}

	/**
	 * Set a flag for a dimension on the most recently added candidate.
	 * 
	 * @param index The index of the <code>CezanneStyleQualifierDefinition.DIMENSION_INDEX_</code> constant.
	 * @param value The qualifier value.
	 * @param flag <code>True</code>, if this dimension is set, <code>false</code> otherwise.
	 */
	public void setDimensionFlag(int index, int value, boolean flag) {
		getLastCandidate().setDimensionFlag(index, value, flag);
	}

	/**
	 * Sorts the list of binding candidates.
	 */
	public void sortCandidates() {
		if (preferredTarget != null) {
			for (Candidate c : candidates) {
				if (c.getTarget() == preferredTarget) {
					preferred = c;
					break;
				}
			}
		}

		Collections.sort(candidates, new StyleComparator(this));

		if (preferred != null) {
			candidates.remove(preferred);
			candidates.add(0, preferred);
		}
	}

	/**
	 * Return the <code>CezanneContext</code> associated with this binding analysis.
	 */
	public CezanneContext<?> getContext() {
		return context;
	}

	/**
	 * Return the <code>AbstractStyleQualifier</code> used for the binding analysis.
	 */
	public AbstractStyleQualifier getQualifier() {
		return qualifier;
	}

	/**
	 * Return the list of matching candidates.
	 */
	public List<CezanneStyleBindingAnalysis.Candidate> getCandidates() {
		return candidates;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(describe().toString());

		for (Candidate c : candidates) {
			sb.append("\n").append(c);
		}

		return sb.toString();
	}
	protected DescriptionBuilder describe() {
		DescriptionBuilder w = new DescriptionBuilder(this);
		w.appendField(keys[0], context);
		w.appendField(keys[1], qualifier);
		return w;
	}

	private static final String[] keys = new String[2];
	// XOR-decodes the field labels.
	static {
		String[] encoded = { "", "" };
		for (int i = 0; i < encoded.length; i++) {
			char[] b = encoded[i].toCharArray();
			char d;
			for (int x = 0, y = b.length; x < y; ++x) {
				switch (x%5) {
				case 0:		d = 116; break;
				case 1:		d = 96; break;
				case 2:		d = 87; break;
				case 3:		d = 47; break;
				default:	d = 57; break;
				}
				b[x] = (char)(b[x] ^ d);
			}
			keys[i] = new String(b).intern();
		}
	}



	/**
	 * Describes a candidate StyleRule for binding.
	 * 
	 * This is only a wrapper of a single StyleRule plus attributes present during the binding analysis.
	 */
	public static class Candidate {

		/** The StyleRule representing the bound style or style fragment. */
		protected StyleRule	target;
		/** The weight representing the overall score of the candidate. */
		protected double		weight;
		/** Arbitrary binding flag. */
		protected boolean		flag;
		/** If present, the flags for each individual dimension. */
		protected boolean[]	flags;

		/**
		 * Constructor.
		 * 
		 * @param target The wrapped rule.
		 */
		public Candidate(StyleRule target) {
			this.target = target;
		}

		public StyleRule getTarget() {
			return target;
		}

		public double getWeight() {
			return weight;
		}

		public void setWeight(double weight) {
			this.weight = weight;
		}

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public boolean isDimensionSet(int dimension) {
			if (flags == null) {
				return false;
			}

			return flags[dimension];
		}

		/**
		 * @see #setDimensionFlag
		 */
		public void setDimensionFlag(int dimension, int value, boolean flag) {
			if (flags == null) {
				flags = new boolean[8];
			}

			flags[dimension] = flag;
		}

		public String toString() {
			return describe().toString();
		}
		protected DescriptionBuilder describe() {
			DescriptionBuilder w = new DescriptionBuilder(this);
			w.appendField(keys[1], weight);
			w.appendField(keys[0], target);
			return w;
		}


		private static final String[] keys = new String[2];
		// XOR-decodes the field labels.
		static {
			String[] encoded = { "", "" };
			for (int i = 0; i < encoded.length; i++) {
				char[] b = encoded[i].toCharArray();
				char d;
				for (int x = 0, y = b.length; x < y; ++x) {
					switch (x%5) {
					case 0:		d = 122; break;
					case 1:		d = 67; break;
					case 2:		d = 9; break;
					case 3:		d = 17; break;
					default:	d = 45; break;
					}
					b[x] = (char)(b[x] ^ d);
				}
				keys[i] = new String(b).intern();
			}
		}
	}




	/**
	 * Compares two candidates.
	 */
	protected static class StyleComparator implements Comparator<Candidate> {

		/** The analysis that is being sorted by this comparator. */
		protected CezanneStyleBindingAnalysis	analysis;

		public StyleComparator(CezanneStyleBindingAnalysis analysis) {
			this.analysis = analysis;
		}

		/**
		 * Compares two candidates.
		 * <ul>
		 * <li>Candidates with a higher weight come first.
		 * <li>A candidate whose first qualifier value equals the one of the analysis' qualifier comes before one whose value
		 * does not.
		 * <li>A candidate without such a value comes before one with a value.
		 * <li>Otherwise the names of the applied <code>CezanneStyle</code> objects are compared.
		 * </ul>
		 */
		public int compare(Candidate c1, Candidate c2) {

			// Primary sort key is the weight.
			if (c1.getWeight() > c2.getWeight()) { 
				return -1;
			} else if (c2.getWeight() > c1.getWeight()) {
				return 1;
			}

			// Take the first value of dimension 0
			String keyasked = analysis.getQualifier().getValue(0, 0);
			String keyc1  = c1.getTarget().getQualifier().getValue(0, 0);
			String keyc2 = c2.getTarget().getQualifier().getValue(0, 0);

			// A candidate whose value matches is sorted to the top.
			boolean c1equals = CezanneJavaUtil.equals(keyasked, keyc1);
			boolean c2equals  = CezanneJavaUtil.equals(keyasked, keyc2);

			if (c1equals && !c2equals) {
				return -1;
			} else if (c2equals && !c1equals) {
				return 1;
			}

			// A candidate without a value comes first.
			if (keyc1 == null && keyc2 != null) {
				return -1;
			} else if (keyc2 == null && keyc1 != null) {
				return 1;
			}

			// Otherwise order by the style names.
			return CezanneStrings.compare(
					c1.getTarget().getStyle().getName(),
					c2.getTarget().getStyle().getName());
		}

	}

	// - members used by the style sheet of part 004 ---------------------------------

	/** The rules that stand for the style bindings of the style sheet, one per binding. */
	protected final java.util.Map<StyleBinding, StyleRule> bindingRules = new java.util.IdentityHashMap<StyleBinding, StyleRule>();

	protected StyleRule getRule(StyleBinding binding) {
		StyleRule rule = bindingRules.get(binding);
		if (rule == null) {
			rule = new StyleRule(binding.getStyle(), binding.getSelector());
			bindingRules.put(binding, rule);
		}
		return rule;
	}

	/** Adds the binding as a candidate, see {@link #addCandidate(StyleRule)}. */
	public void addBinding(StyleBinding binding) {
		addCandidate(getRule(binding));
	}

	/** See {@link #setPreferredTarget(StyleRule)}. */
	public void setPreferredBinding(StyleBinding binding) {
		setPreferredTarget(getRule(binding));
	}

	/** See {@link #setWeight(double)}. */
	public void setLastWeight(double weight) {
		setWeight(weight);
	}
}
