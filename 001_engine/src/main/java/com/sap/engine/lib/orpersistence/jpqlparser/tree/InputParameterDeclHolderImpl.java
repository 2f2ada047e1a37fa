package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class realizes the handling of types of input parameters. A named input parameter
 * and the positional input parameter occurrences based on it both belong to this holder.
 */
public class InputParameterDeclHolderImpl implements InputParameterDeclHolder {

	private Type parameterType;
	
	private final List<Expression> occurences = new ArrayList<Expression>();

	/**
	 * Gives every UNKNOWN occurrence the type of the first typed one; if none is typed, they
	 * become null.
	 */
	public void typeUntypedParameterOccurences() {
		Type foundType = null;

		for (Expression expr : occurences) {
			if (expr.type != Type.UNKNOWN && foundType == null) {
				foundType = expr.type;
				break; 
			}
		}
		
		for (Expression expr : occurences) {
			if (expr.type == Type.UNKNOWN) {
				expr.type = foundType;
			}
		}
	}
	
	/**
	 * Merges the occurrence's type first, then overwrites the occurrence with the merged type when
	 * one is known.
	 */
	public void addOccurence(Expression expr) {
		setParameterType(expr.type);
		if (this.parameterType != null) {
			expr.type = this.parameterType;
		}
		occurences.add(expr);
	}
	
	public void removeOccurence(Expression expr) {
		occurences.remove(expr);
	}
	
	public Type getParameterType() {
		return parameterType;
	}
	
	/**
	 * Null is treated as an internal error. Two numeric types keep the more special one, and two
	 * other known types must be the same object. UNKNOWN is stored only when no type is known
	 * yet, and a known type replaces it.
	 */
	public void setParameterType(Type parameterType) {
		if (parameterType == null) {
			throw new JPQLException("It seems that an untyped InputParameter occured inside the JPQL-Tree. This is an internal programming error in the JPQL-Parser.");
		} else if (parameterType != Type.UNKNOWN) {
			if (this.parameterType != null && this.parameterType != Type.UNKNOWN) {
				if (this.parameterType.isNumeric() && parameterType.isNumeric()) {
					if (NumericType.isMoreSpecialNumericType((NumericType) parameterType, (NumericType) this.parameterType))
						this.parameterType = parameterType;
				} else if (this.parameterType != parameterType) {
					throw new JPQLException("A typing error occured during the typing of input parameters parameter-type " + this.parameterType + " does not match to  parametertype " + parameterType);
				}
			} else {
				this.parameterType = parameterType;
			}
		} else if (this.parameterType == null) {
			this.parameterType = parameterType;
		}
	}

}
