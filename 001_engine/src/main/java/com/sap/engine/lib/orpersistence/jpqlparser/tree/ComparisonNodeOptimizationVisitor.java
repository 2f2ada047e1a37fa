package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import java.util.Locale;

/**
 * Folds comparisons of two boolean literals into a literal and rewrites the enclosing combination;
 * every other node kind is left alone.
 */
public class ComparisonNodeOptimizationVisitor implements JPQLNodeVisitor {
	
	protected static enum SideOfExpression {
		LEFT, RIGHT
	}
	
	/**
	 * Passes a folded result from a child visit up to visitConditionalCombination; it must be
	 * cleared after use, or it would leak into the next operand.
	 */
	private Literal evaluatedLiteral = null;
	
	public void visitAllOrAnyExpression(AllOrAnyExpression allAnyExpr) {
		
	}

	public void visitArithmeticExpression(ArithmeticExpression arithExp) {
		
	}

	public void visitBetweenExpression(BetweenExpression betExpr) {
		
	}

	public void visitBuiltinAbs(BuiltinABS builtinAbs) {
		
	}

	public void visitBuiltinConcat(BuiltinCONCAT builtinConcat) {
		
	}

	public void visitBuiltinCurrenTimestamp(BuiltinCURRENT_TIMESTAMP builtinCurrentTimestamp) {
		
	}

	public void visitBuiltinCurrentDate(BuiltinCURRENT_DATE builtinCurrentDate) {
		
	}

	public void visitBuiltinCurrentTime(BuiltinCURRENT_TIME builtinCurrentTime) {
		
	}

	public void visitBuiltinLength(BuiltinLENGTH builtinLength) {
		
	}

	public void visitBuiltinLocate(BuiltinLOCATE builtinLocate) {
		
	}

	public void visitBuiltinLower(BuiltinLOWER builtinLower) {
		
	}

	public void visitBuiltinMod(BuiltinMOD builtinMod) {
		
	}

	public void visitBuiltinSize(BuiltinSIZE builtinSize) {
		
	}

	public void visitBuiltinSqrt(BuiltinSQRT builtinSqrt) {
		
	}

	public void visitBuiltinSubstring(BuiltinSUBSTRING builtinSubstring) {
		
	}

	public void visitBuiltinTrim(BuiltinTRIM builtinTrim) {
		
	}

	public void visitBuiltinUpper(BuiltinUPPER builtinUpper) {
		
	}

	public void visitCollectionMemberExpression(CollectionMemberExpression colMemberExp) {
		
	}

	public void visitComparisonExpression(ComparisonExpression compExpr) {
		//Checks whether both operands of the ComparisonExpression are literals of the type BOOLEAN
		//There can be only two kinds of BOOLEAN literals TRUE and FALSE
		if (compExpr.leftOperand.isLiteral() && compExpr.rightOperand.isLiteral()) {
			Literal leftHand = (Literal)compExpr.leftOperand;
			Literal rightHand = (Literal)compExpr.rightOperand;
			//If both literals are booleans
			if (leftHand.type.isBoolean() && rightHand.type.isBoolean()) {
				//And both literals are TRUE (compExr.leftOperand == TRUE && compExr.rightOperand = TRUE)
				//or
				//both literals are FALSE (compExr.leftOperand == FALSE && compExr.rightOperand = FALSE)
				if (((leftHand.getValue().toUpperCase(Locale.ENGLISH).equals("TRUE")) && (rightHand.getValue().toUpperCase(Locale.ENGLISH).equals("TRUE"))) ||
					((leftHand.getValue().toUpperCase(Locale.ENGLISH).equals("FALSE")) && (rightHand.getValue().toUpperCase(Locale.ENGLISH).equals("FALSE")))) {
					//both operands are the same => the result is TRUE, or FALSE for <>
					evaluatedLiteral = new Literal(compExpr.operator == ComparisonExpression.Operator.UNEQUAL ? "false" : "true", Type._boolean_);
				} else if (((leftHand.getValue().toUpperCase(Locale.ENGLISH).equals("FALSE")) && (rightHand.getValue().toUpperCase(Locale.ENGLISH).equals("TRUE"))) ||
					((leftHand.getValue().toUpperCase(Locale.ENGLISH).equals("TRUE")) && (rightHand.getValue().toUpperCase(Locale.ENGLISH).equals("FALSE")))) {
					//one of the operands is TRUE and the other is FALSE => the result is FALSE, or TRUE for <>
					evaluatedLiteral = new Literal(compExpr.operator == ComparisonExpression.Operator.UNEQUAL ? "true" : "false", Type._boolean_);
				}
			} 
		} else if (compExpr.leftOperand.isLiteral() && compExpr.leftOperand.type.isBoolean() && !(compExpr.rightOperand.isLiteral())) {
			//If the boolean literal is on the left operand change it to right
			Expression tmpOperand = compExpr.leftOperand;
			// Moves a lone boolean literal to the right, so that for TRUE = x the node becomes x =
			// TRUE.
			compExpr.leftOperand = compExpr.rightOperand;
			compExpr.rightOperand = tmpOperand;
		}
	}
	
	//Returns true expression representation - ComparissonExpression with arithmetic operands
    private com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression createTrueArithmeticComaprisonExpression() {
        // 1 = 1 stands for a constant true in a form that takes no boolean literal.
        return new com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression(
                com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression.Operator.EQUAL, 
                new com.sap.engine.lib.orpersistence.jpqlparser.tree.Literal("1", com.sap.engine.lib.orpersistence.jpqlparser.tree.NumericType.INT),
                new com.sap.engine.lib.orpersistence.jpqlparser.tree.Literal("1", com.sap.engine.lib.orpersistence.jpqlparser.tree.NumericType.INT),
                new Position(1, 1));
    }
    
    //Returns false expression representation - ComparissonExpression with arithmetic operands
    private com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression createFalseArithmeticComaprisonExpression() {
        return new com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression(
                com.sap.engine.lib.orpersistence.jpqlparser.tree.ComparisonExpression.Operator.UNEQUAL, 
                new com.sap.engine.lib.orpersistence.jpqlparser.tree.Literal("1", com.sap.engine.lib.orpersistence.jpqlparser.tree.NumericType.INT),
                new com.sap.engine.lib.orpersistence.jpqlparser.tree.Literal("1", com.sap.engine.lib.orpersistence.jpqlparser.tree.NumericType.INT),
                new Position(1, 1));
    }
    
    //Creates an arithmetic ComparisonExpression, if needed, which replaces an evaluated boolean operand
    private void createPlaceHolderComparison(ConditionalCombination condComb, SideOfExpression side) {
    	//If and only if operand is true or false the method will replace it with ComparisonExpression representing 
    	//true or false expression; otherwise this.evaluatedLiteral is set to null and the method does nothing
        if (evaluatedLiteral.type.isBoolean()) {
            //replace false or true statements from the side(LEFT or RIGHT) of ConditionalExpression with Comparison expressions
        	//like 1 <> 1 and 1 = 1
            if (evaluatedLiteral.getValue().toUpperCase(Locale.ENGLISH).equals("FALSE")) {
                if (side == SideOfExpression.LEFT) {
                    condComb.leftOperand = createFalseArithmeticComaprisonExpression();
                }
                else {
                     condComb.rightOperand = createFalseArithmeticComaprisonExpression();
                }
            }
            else if (evaluatedLiteral.getValue().toUpperCase(Locale.ENGLISH).equals("TRUE")) {
                if (side == SideOfExpression.LEFT) {
                    condComb.leftOperand = createTrueArithmeticComaprisonExpression();
                }
                else {
                    condComb.rightOperand = createTrueArithmeticComaprisonExpression();
                }
            }
        }
        // Cleared even when the literal is not boolean, so a stale result is never applied to the
        // other side.
        evaluatedLiteral = null;
    }

	/**
	 * The left side must be visited and replaced before the right is visited, since both share
	 * evaluatedLiteral.
	 */
	public void visitConditionalCombination(ConditionalCombination condComb) {
        condComb.leftOperand.acceptJPQLNodeVisitor(this);   

        //If left operand evaluated to a boolean literal (TRUE or FALSE)
        //then an arithmetic comparison expression will replace it
        //like (1 = 1) or (1 <> 1)
        if (evaluatedLiteral != null) {
            createPlaceHolderComparison(condComb, SideOfExpression.LEFT);
        }

        // A NOT combination has a null right operand and has only its left side folded.
        if (condComb.rightOperand != null) {

            condComb.rightOperand.acceptJPQLNodeVisitor(this);
            //If right operand evaluated to a boolean literal (TRUE or FALSE)
            //then an arithmetic comparison expression will replace it
            //like (1 = 1) or (1 <> 1)
            if (evaluatedLiteral != null) {
                createPlaceHolderComparison(condComb, SideOfExpression.RIGHT);
            } 
        }
	}

	public void visitConditionalExpression(ConditionalExpression condExp) {
		
	}

	public void visitEmptyCollectionExpression(EmptyCollectionExpression emptyColExpr) {
		
	}

	public void visitExistsExpression(ExistsExpression existsExpr) {
		
	}

	public void visitExpression(Expression expr) {
		
	}

	public void visitInExpression(InExpression inExp) {
		
	}

	public void visitLikeExpression(LikeExpression likeExp) {
		
	}

	public void visitNullComparisonExpression(NullComparisonExpression nullCompExp) {
		
	}

	public void visitSubqueryExpression(SubQueryExpression subExpr) {
		
	}

	public void visitUpdateItem(UpdateItem updtItem) {
		
	}
	
}
