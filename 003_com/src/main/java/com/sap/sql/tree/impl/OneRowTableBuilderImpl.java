/*
 * Builds a OneRowTable node: setTokenPosition records the token position, and build wraps it in an
 * inner OneRowTableImpl whose text form comes from the SqlTextExpert passed in.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.OneRowTable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.OneRowTableBuilder;

final class OneRowTableBuilderImpl implements OneRowTableBuilder {
	private Position m_position;

	public OneRowTableBuilder setTokenPosition(Position position) {
		m_position = position;
		return this;
	}

	public OneRowTable build() {
		// If setTokenPosition was never called, the node is built with a null position.
		return new OneRowTableImpl(m_position);
	}

	public class OneRowTableImpl extends TableReferenceImpl implements OneRowTable {

		public OneRowTableImpl() {
			super(null, null, null, null);
		}

		public OneRowTableImpl(Position position) {
			super(null, null, null, position);
		}

		void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
			expert.oneRowTableToText(this, strBuf);
		}
	}
	
}
