package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.binding.BeanModel;
import de.gardarix.cezanne.function.FloatFunction;
import de.gardarix.util.integrated.CodeGroup;

/**
 * A preview of the curve of a float function in the theme designer: the {@link FunctionGraph} of the bound function.
 */
@CodeGroup("cezanne-devtools")
public class CurvePreview extends FunctionGraph {

	private static final long serialVersionUID = 1L;

	public CurvePreview(BeanModel<? extends FloatFunction> function) {
		// Accepts a model of any FloatFunction subtype and hands it to FunctionGraph unchanged.
		super(function);
	}

}
