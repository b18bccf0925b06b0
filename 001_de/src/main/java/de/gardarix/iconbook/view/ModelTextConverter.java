/*
 * One-way converter that maps a value to one of two fixed texts: one for Identified model objects,
 * the other for everything else, null included. revert is unsupported.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ValueConverter;
import de.gardarix.iconbook.model.Identified;
import unnamed.EditableTableCell;

class ModelTextConverter implements ValueConverter {
	

		@Override
		public Object convert(Object value) {
			if (value instanceof Identified) {
				return IDENTIFIED_TEXT;
			} else {
				return OTHER_TEXT;
			}
		}

		@Override
		public Object revert(Object value) {
			throw new UnsupportedOperationException();
		}
		
		private ModelTextConverter(EditableTableCell owner) {
	    super();
	    this.owner = owner;
    }

		/**
		 * The placeholder argument is not stored; construction delegates to the private
		 * constructor.
		 */
		ModelTextConverter(EditableTableCell owner, Placeholder placeholder) {
			this(owner);
		}

    final EditableTableCell owner;

		private static final String strings[] = {"".intern(), "".intern()};
		private static final String OTHER_TEXT = strings[0], IDENTIFIED_TEXT = strings[1]; 
	}
