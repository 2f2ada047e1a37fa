/*
 * Walks a parsed query's conditional, arithmetic and builtin-function nodes and gives each input
 * parameter a type taken from what it is compared with, assigned to or passed into. It then
 * records the parameter in an InputParameterDeclListImpl keyed by name or position. Each visit
 * method sets the type field of parameter operands directly, calls noteInputParameterType, and
 * descends into subqueries and nested arithmetic through acceptJPQLNodeVisitor. Arithmetic,
 * comparison and BETWEEN handling share lastEncounteredType, a type carried out of nested
 * arithmetic visits, which persists across calls until resetVisitor clears it. The collected list
 * is read through getInputParameterList.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLException;

import java.util.ArrayList;
import java.util.Iterator;

public class InputParameterTypePropagateVisitor implements JPQLNodeVisitor {
	/**
	 * Type carried out of nested arithmetic visits to the enclosing node; it is null until an
	 * operand sets it and is cleared only by resetVisitor.
	 */
	private Type lastEncounteredType;
	/**
	 * Accumulates every parameter occurrence noted during the walk; it is created once, so all
	 * visits on this instance add to the same list.
	 */
	private final InputParameterDeclList inputParameterList;

	public InputParameterTypePropagateVisitor() {
		super();
		this.inputParameterList = new InputParameterDeclListImpl();
	}

	/**
	 * Routes a parameter to the named or positional map; any other expression is ignored. Callers
	 * assign the type field first and then call this.
	 */
	protected void noteInputParameterType(Expression input) {
		if (input.isNamedInputParameter()) {
			this.inputParameterList.addNamedInputParameter(
					((NamedInputParameter) input).getName(), input);
		} else if (input.isPositionalInputParameter()) {
			// The position number is boxed to an Integer key, so a later ?1 lands in the same
			// holder as the first one.
			this.inputParameterList.addInputParameter(new Integer(
					((PositionalInputParameter) input).getNumber()), input);
		}
	}

	/**
	 * Only the WHERE clause of a subquery is walked; a subquery without one contributes no
	 * parameters.
	 */
	public void visitSubqueryExpression(SubQueryExpression subExpr) {
		if (subExpr.getWhere() != null) {
			subExpr.getWhere().acceptJPQLNodeVisitor(this);
		}
	}

	/**
	 * Each kind of condition tested below is handed to condExp.acceptJPQLNodeVisitor(this); a
	 * condition matching none of the tests is not visited at all.
	 */
	public void visitConditionalExpression(ConditionalExpression condExp) {
		if (condExp.isInExpression()) {
			// IN EXPR (TODO: LEFT PATHEXPRESSION TYPE IS PROPAGATED TO
			// INPUTPARAMETERS!)
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isComparisonExpression()) {
			// COMP EXPR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isLikeExpression()) {
			// LIKE EXPR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isNullComparisonExpression()) {
			// IS NULL EXPR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isCollectionMemberExpression()) {
			// MEMBER EXPR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isConditionalCombination()) {
			// AND OR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isExistsExpression()) {
			// EXISTS EXPR
			condExp.acceptJPQLNodeVisitor(this);
		} else if (condExp.isBetweenExpression()) {
			// BETWEEN EXPR
			condExp.acceptJPQLNodeVisitor(this);
		}
	}

	/**
	 * The right operand may be null and is then skipped; the left operand is always visited first.
	 */
	public void visitConditionalCombination(ConditionalCombination condComb) {
		ConditionalExpression leftSide = condComb.getLeftOperand();
		ConditionalExpression rightSide = condComb.getRightOperand();
		leftSide.acceptJPQLNodeVisitor(this);
		if (rightSide != null) {
			rightSide.acceptJPQLNodeVisitor(this);
		}
	}

	public void visitInExpression(InExpression inExp) {
		PathExpression leftSide = inExp.getPath();
		Expression exprList[] = inExp.getExpressionList();
		// Every input parameter in the list takes the type of the path on the left; for example,
		// in x IN (?1, 'a', ?2) both ?1 and ?2 get x's type. Subqueries are walked, while other
		// entries and null slots are skipped.
		for (int i = 0; i < exprList.length; i++) {
			if (exprList[i] == null) {
				continue;
			}
			if (exprList[i].isSubQueryExpression()) {
				exprList[i].acceptJPQLNodeVisitor(this);
				// we dont now how to propagate it!
			} else if (exprList[i].isInputParameter()) {
				exprList[i].type = leftSide.type;
				noteInputParameterType(exprList[i]);
			}
		}
	}

	public void visitNullComparisonExpression(
			NullComparisonExpression nullCompExp) {
		// A parameter tested with IS NULL has no other operand to take a type from, so it is
		// recorded with Type.UNKNOWN.
		if (nullCompExp.getValue() != null) {
			if (nullCompExp.getValue().isInputParameter()) {
				nullCompExp.getValue().type = Type.UNKNOWN;
				noteInputParameterType(nullCompExp.getValue());
			}
		}
	}

	/**
	 * Infers parameter types in a binary or single-operand arithmetic expression. Nested
	 * arithmetic operands and subqueries are visited first, so lastEncounteredType already holds
	 * the type found deeper in the tree before this node assigns anything. A parameter beside a
	 * plain typed operand takes that operand's type. A parameter beside nested arithmetic takes
	 * lastEncounteredType, or MOST_GENERAL_NUMERIC_TYPE when nothing was stored.
	 */
	public void visitArithmeticExpression(ArithmeticExpression arithExp) {
		Expression leftSide = arithExp.getLeftOperand();
		Expression rightSide = arithExp.getRightOperand();
		if (leftSide.isArithmeticExpression() || leftSide.isSubQueryExpression()) {
			leftSide.acceptJPQLNodeVisitor(this);
		}
		if (rightSide != null) {
			if (rightSide.isArithmeticExpression() || rightSide.isSubQueryExpression()) {
				rightSide.acceptJPQLNodeVisitor(this);
			}
		}
		// Only the left operand exists here, for example the last operand of a chain.
		if (rightSide == null) {
			// left operand is last one.
			if (leftSide.isInputParameter()) {
				// if a type is can be propagated from right AE, so take it to
				// propagate further
				if (lastEncounteredType != null) {
					// propagate lastEncounted type found on propageTypes()-call
					// of recursion on following side of the AE
					leftSide.type = lastEncounteredType;
				} else {
					// Nothing was carried up from deeper arithmetic, so the widest numeric type is
					// used.
					leftSide.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				}
				noteInputParameterType(leftSide);
			} else {
				// found type is simple path expression which has no negative
				// consequences.
				if ((lastEncounteredType != null && NumericType
						.isMoreSpecialNumericType(((NumericType) leftSide.type),
								((NumericType) lastEncounteredType)))
						|| lastEncounteredType == null) {
					// Reached when nothing is stored yet or this operand's type is more special
					// than the stored one by NumericType.isMoreSpecialNumericType, so the stored
					// type moves toward the more special one. Both casts need NumericType values.
					lastEncounteredType = leftSide.type;
				}
			}
		} else {
			// left and right operand exist
			if (leftSide.isInputParameter() && !rightSide.isInputParameter()) {
				// left is input parameter, right is atomic type with or without
				// preceding arithmetic expression
				if (rightSide.isArithmeticExpression()) {
					// if preceding AE exists, propagate the type which where
					// found deeper in the AEs!
					if (lastEncounteredType != null) {
						// propagate lastEncounted type found on propageTypes()
						// -call of recursion on following side of the AE
						leftSide.type = lastEncounteredType;
					} else {
						// no type was found deeper in AEs so pull a type from
						// strings own!
						leftSide.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
					}
				} else {
					// no preceding AE exists, which is good for the input
					// parameter
					leftSide.type = rightSide.type;
					// After ?1 in ?1 + a takes a's type, that type also replaces
					// lastEncounteredType when nothing is stored or it is more special, so
					// enclosing arithmetic sees it.
					if ((lastEncounteredType != null && NumericType
							.isMoreSpecialNumericType(
									((NumericType) rightSide.type),
									((NumericType) lastEncounteredType)))
							|| lastEncounteredType == null) {
						lastEncounteredType = rightSide.type;
					}
				}
				// The parameter is recorded in both sub-cases, after its type has been set.
				noteInputParameterType(leftSide);
			} else if (rightSide.isInputParameter() && !leftSide.isInputParameter()) {
				// right is input parameter, left is atomic type with or without
				// preceding arithmetic expression
				if (leftSide.isArithmeticExpression()) {
					// if preceding AE exists, propagate the type which where
					// found deeper in the AEs!
					if (lastEncounteredType != null) {
						// propagate lastEncounted type found on propagateTypes
						// ()-call of recursion on following side of the AE
						rightSide.type = lastEncounteredType;
					} else {
						// no type was found deeper in AEs so pull a type from
						// strings own!
						rightSide.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
					}
				} else {
					// no preceding AE exists, which is good for the input
					// parameter
					rightSide.type = leftSide.type;
					// Mirror of the left-parameter case: in a + ?1 the parameter takes a's type,
					// which then competes with the stored type by the same more-special rule.
					if ((lastEncounteredType != null && NumericType
							.isMoreSpecialNumericType(
									((NumericType) rightSide.type),
									((NumericType) lastEncounteredType)))
							|| lastEncounteredType == null) {
						lastEncounteredType = rightSide.type;
					}
				}
				noteInputParameterType(rightSide);
			} else if (rightSide.isInputParameter() && leftSide.isInputParameter()) {
				// left and right operands are input parameters. grab the type
				// which is most spezialized for both input parameters
				if (lastEncounteredType != null) {
					// In ?1 + ?2 neither side has a type of its own and neither is arithmetic, so
					// both take whatever lastEncounteredType already holds from earlier visits, or
					// the most general numeric type when nothing is stored.
					rightSide.type = lastEncounteredType;
					leftSide.type = lastEncounteredType;
				} else {
					rightSide.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
					leftSide.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				}
				// Both parameters get the same type; the right one is recorded first.
				noteInputParameterType(rightSide);
				noteInputParameterType(leftSide);
			} else if (!rightSide.isInputParameter() && !leftSide.isInputParameter()) {
				// both sides are in general AEs and/or PathExpressions
				if (!leftSide.isArithmeticExpression() && rightSide.isArithmeticExpression()) {
					NumericType tmpType = ((NumericType) leftSide.type);
				} else if (!rightSide.isArithmeticExpression()
						&& leftSide.isArithmeticExpression()) {
					NumericType tmpType = ((NumericType) rightSide.type);
				} else if (!leftSide.isArithmeticExpression()
						&& !rightSide.isArithmeticExpression()) {
					// Neither operand is arithmetic. The code picks the shared type when both are
					// equal, else the left type when it is more special than the right, else the
					// right type, and the result then competes with lastEncounteredType as above.
					NumericType tmpType = null;
					// none of the operands is a AE
					if (leftSide.type == rightSide.type) {
						tmpType = ((NumericType) leftSide.type);
					} else if (NumericType.isMoreSpecialNumericType(
							((NumericType) leftSide.type),
							((NumericType) rightSide.type))) {
						tmpType = ((NumericType) leftSide.type);
					} else {
						tmpType = ((NumericType) rightSide.type);
					}
					if ((lastEncounteredType != null && NumericType
							.isMoreSpecialNumericType(tmpType,
									((NumericType) lastEncounteredType)))
							|| lastEncounteredType == null) {
						lastEncounteredType = tmpType;
					}
				}
			}
		}
	}

	/**
	 * Visits the right operand and then the left, so nested arithmetic updates lastEncounteredType
	 * before the parameter is typed. Only when exactly one side is a parameter does the other side
	 * lend its type; ?1 = ?2 and a = b assign nothing here.
	 */
	public void visitComparisonExpression(ComparisonExpression compExpr) {
		Expression leftSide = compExpr.getLeftOperand();
		Expression rightSide = compExpr.getRightOperand();
		Expression withType;
		Expression withoutType;
		rightSide.acceptJPQLNodeVisitor(this);
		leftSide.acceptJPQLNodeVisitor(this);
		if (!leftSide.isInputParameter() && rightSide.isInputParameter()) {
			withType = leftSide;
			withoutType = rightSide;
		} else if (leftSide.isInputParameter() && !rightSide.isInputParameter()) {
			withType = rightSide;
			withoutType = leftSide;
		} else {
			// both or neither sides are input parameters. we dont known here
			// how to propagate any types
			return;
		}
		// An arithmetic side lends the numeric type carried up from its operands, falling back to
		// the arithmetic node's own type when nothing is stored or the stored type is not numeric.
		// For example, ?1 = a * b gives ?1 the type chosen between a and b while the product was
		// visited.
		if (withType.isArithmeticExpression()) {
			if (lastEncounteredType != null && lastEncounteredType.isNumeric()) {
				// propagate lastEncounted type found on propageTypes()-call of
				// recursion on following side of the AE
				withoutType.type = lastEncounteredType;
			} else {
				withoutType.type = withType.type;
			}
		} else {
			withoutType.type = withType.type;
		}
		noteInputParameterType(withoutType);
	}

	/**
	 * The source value, the pattern and the escape character are all typed Type.String when they
	 * are parameters; only a subquery source is walked.
	 */
	public void visitLikeExpression(LikeExpression likeExp) {
		if (likeExp.getSourceValue().isSubQueryExpression()) {
			likeExp.getSourceValue().acceptJPQLNodeVisitor(this);
		}
		if (likeExp.getPattern() != null && likeExp.getPattern().isInputParameter()) {
			likeExp.getPattern().type = Type.String;
			noteInputParameterType(likeExp.getPattern());
		}
		if (likeExp.getEscapeCharacter() != null && likeExp.getEscapeCharacter().isInputParameter()) {
			likeExp.getEscapeCharacter().type = Type.String;
			noteInputParameterType(likeExp.getEscapeCharacter());

		}
		if (likeExp.getSourceValue() != null && likeExp.getSourceValue().isInputParameter()) {
			likeExp.getSourceValue().type = Type.String;
			noteInputParameterType(likeExp.getSourceValue());
		}
	}

	/**
	 * A parameter tested with MEMBER OF takes the type of the collection path; a null value or a
	 * value that is not a parameter is skipped.
	 */
	public void visitCollectionMemberExpression(
			CollectionMemberExpression colMemberExp) {
		Expression leftSide = colMemberExp.getValue();
		PathExpression rightSide = colMemberExp.getPath();
		if (leftSide != null) {
			if (leftSide.isInputParameter()) {
				leftSide.type = rightSide.type;
				noteInputParameterType(leftSide);
			}
		}
	}

	/**
	 * For SQRT, a parameter argument gets MOST_GENERAL_NUMERIC_TYPE, and nested arithmetic or a
	 * subquery argument is walked instead.
	 */
	public void visitBuiltinSqrt(BuiltinSQRT builtinSqrt) {
		if (builtinSqrt.argument != null) {
			if ((builtinSqrt.argument.isSubQueryExpression()) || (builtinSqrt.argument.isArithmeticExpression())) {
				builtinSqrt.argument.acceptJPQLNodeVisitor(this);
			} else if (builtinSqrt.argument.isInputParameter()) {
				builtinSqrt.argument.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				noteInputParameterType(builtinSqrt.argument);
			}
		}
	}

	/**
	 * ABS follows the same rule as SQRT.
	 */
	public void visitBuiltinAbs(BuiltinABS builtinAbs) {
		if (builtinAbs.argument != null) {
			if ((builtinAbs.argument.isSubQueryExpression()) || (builtinAbs.argument.isArithmeticExpression())) {
				builtinAbs.argument.acceptJPQLNodeVisitor(this);
			} else if (builtinAbs.argument.isInputParameter()) {
				builtinAbs.argument.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				noteInputParameterType(builtinAbs.argument);
			}
		}
	}

	/**
	 * Plain expressions add nothing to the parameter list.
	 */
	public void visitExpression(Expression expr) {
	}

	/**
	 * Both CONCAT operands are handled alike: parameters become Type.String, subqueries are
	 * walked, and anything else is left as it is.
	 */
	public void visitBuiltinConcat(BuiltinCONCAT builtinConcat) {
		if (builtinConcat.leftString != null) {
			if (builtinConcat.leftString.isSubQueryExpression()) {
				builtinConcat.leftString.acceptJPQLNodeVisitor(this);
			} else if (builtinConcat.leftString.isInputParameter()) {
				builtinConcat.leftString.type = Type.String;
				noteInputParameterType(builtinConcat.leftString);
			}
		}
		if (builtinConcat.rightString != null) {
			if (builtinConcat.rightString.isSubQueryExpression()) {
				builtinConcat.rightString.acceptJPQLNodeVisitor(this);
			} else if (builtinConcat.rightString.isInputParameter()) {
				builtinConcat.rightString.type = Type.String;
				noteInputParameterType(builtinConcat.rightString);
			}
		}
	}

	public void visitBuiltinCurrentDate(BuiltinCURRENT_DATE builtinCurrentDate) {
		// nothing to do
	}

	public void visitBuiltinCurrenTimestamp(
			BuiltinCURRENT_TIMESTAMP builtinCurrentTimestamp) {
		// nothing to do
	}

	public void visitBuiltinCurrentTime(BuiltinCURRENT_TIME builtinCurrentTime) {
		// nothing to do
	}

	/**
	 * LENGTH operates on a string, so a parameter argument becomes Type.String.
	 */
	public void visitBuiltinLength(BuiltinLENGTH builtinLength) {
		if (builtinLength.argument != null) {
			if (builtinLength.argument.isSubQueryExpression()) {
				builtinLength.argument.acceptJPQLNodeVisitor(this);
			} else if (builtinLength.argument.isInputParameter()) {
				builtinLength.argument.type = Type.String;
				noteInputParameterType(builtinLength.argument);
			}
		}
	}

	/**
	 * For LOCATE, both string arguments become Type.String and the optional start position becomes
	 * NumericType.Integer; for example, LOCATE(?1, name, ?2) records ?1 as String and ?2 as
	 * Integer.
	 */
	public void visitBuiltinLocate(BuiltinLOCATE builtinLocate) {
		if (builtinLocate.containedString != null) {
			if (builtinLocate.containedString.isInputParameter()) {
				builtinLocate.containedString.type = Type.String;
				noteInputParameterType(builtinLocate.containedString);
			} else if (builtinLocate.containedString.isSubQueryExpression()) {
				builtinLocate.containedString.acceptJPQLNodeVisitor(this);
			}
		}
		if (builtinLocate.containerString != null) {
			if (builtinLocate.containerString.isSubQueryExpression()) {
				builtinLocate.containerString.acceptJPQLNodeVisitor(this);
			} else if (builtinLocate.containerString.isInputParameter()) {
				builtinLocate.containerString.type = Type.String;
				noteInputParameterType(builtinLocate.containerString);
			}
		}
		if (builtinLocate.start != null) {
			if (builtinLocate.start.isSubQueryExpression()) {
				builtinLocate.start.acceptJPQLNodeVisitor(this);
			} else if (builtinLocate.start.isInputParameter()) {
				builtinLocate.start.type = NumericType.Integer;
				noteInputParameterType(builtinLocate.start);
			}
		}
	}

	/**
	 * LOWER types a parameter argument as Type.String and walks a subquery argument.
	 */
	public void visitBuiltinLower(BuiltinLOWER builtinLower) {
		if (builtinLower.argument != null) {
			if (builtinLower.argument.isSubQueryExpression()) {
				builtinLower.argument.acceptJPQLNodeVisitor(this);
			} else if (builtinLower.argument.isInputParameter()) {
				builtinLower.argument.type = Type.String;
				noteInputParameterType(builtinLower.argument);
			}
		}
	}

	/**
	 * Each MOD operand that is a parameter gets MOST_GENERAL_NUMERIC_TYPE; nested arithmetic or
	 * subquery operands are walked, which can change lastEncounteredType.
	 */
	public void visitBuiltinMod(BuiltinMOD builtinMod) {
		// builtins with static known input types
		if (builtinMod.dividend != null) {
			if (builtinMod.dividend.isInputParameter()) {
				// TODO: isr es korrekt das alle zahlenfunktionen ohen null den
				// gleichen typ besitzen?
				builtinMod.dividend.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				noteInputParameterType(builtinMod.dividend);
			} else if (builtinMod.dividend.isArithmeticExpression() || builtinMod.dividend.isSubQueryExpression()) {
				builtinMod.dividend.acceptJPQLNodeVisitor(this);
			}
		}
		if (builtinMod.divisor != null) {
			if (builtinMod.divisor.isInputParameter()) {
				builtinMod.divisor.type = NumericType.MOST_GENERAL_NUMERIC_TYPE;
				noteInputParameterType(builtinMod.divisor);
			} else if (builtinMod.divisor.isArithmeticExpression() || builtinMod.divisor.isSubQueryExpression()) {
				builtinMod.divisor.acceptJPQLNodeVisitor(this);
			}
		}
	}

	public void visitBuiltinSize(BuiltinSIZE builtinSize) {
		// nothing todo. this is PathExpression!
	}

	/**
	 * For SUBSTRING, the length and start parameters become NumericType.Integer and a
	 * source-string parameter becomes Type.String. The numeric operands may also be nested
	 * arithmetic, which is walked.
	 */
	public void visitBuiltinSubstring(BuiltinSUBSTRING builtinSubstring) {
		if (builtinSubstring.length != null) {
			if (builtinSubstring.length.isInputParameter()) {
				builtinSubstring.length.type = NumericType.Integer;
				noteInputParameterType(builtinSubstring.length);
			} else if ((builtinSubstring.length.isSubQueryExpression())
					|| (builtinSubstring.length.isArithmeticExpression())) {
				builtinSubstring.length.acceptJPQLNodeVisitor(this);
			}
		}
		if (builtinSubstring.start != null) {
			if (builtinSubstring.start.isInputParameter()) {
				builtinSubstring.start.type = NumericType.Integer;
				noteInputParameterType(builtinSubstring.start);
			} else if (builtinSubstring.start.isSubQueryExpression()
					|| (builtinSubstring.start.isArithmeticExpression())) {
				builtinSubstring.start.acceptJPQLNodeVisitor(this);
			}
		}
		if (builtinSubstring.sourceString != null) {
			if (builtinSubstring.sourceString.isInputParameter()) {
				builtinSubstring.sourceString.type = Type.String;
				noteInputParameterType(builtinSubstring.sourceString);
			} else if (builtinSubstring.sourceString.isSubQueryExpression()) {
				builtinSubstring.sourceString.acceptJPQLNodeVisitor(this);
			}
		}
	}

	/**
	 * For TRIM, the trimmed string is typed Type.String, while a parameter trim character gets
	 * NumericType.Character.
	 */
	public void visitBuiltinTrim(BuiltinTRIM builtinTrim) {
		if (builtinTrim.argument != null) {
			if (builtinTrim.argument.isInputParameter()) {
				builtinTrim.argument.type = Type.String;
				noteInputParameterType(builtinTrim.argument);
			} else if (builtinTrim.argument.isSubQueryExpression()) {
				builtinTrim.argument.acceptJPQLNodeVisitor(this);
			}
		}
		if (builtinTrim.trimCharacter != null) {
			if (builtinTrim.trimCharacter.isInputParameter()) {
				builtinTrim.trimCharacter.type = NumericType.Character;
				noteInputParameterType(builtinTrim.trimCharacter);
			} else if (builtinTrim.trimCharacter.isSubQueryExpression()) {
				builtinTrim.trimCharacter.acceptJPQLNodeVisitor(this);
			}
		}
	}

	/**
	 * UPPER types a parameter argument as Type.String and walks a subquery argument.
	 */
	public void visitBuiltinUpper(BuiltinUPPER builtinUpper) {
		if (builtinUpper.argument != null) {
			if (builtinUpper.argument.isInputParameter()) {
				builtinUpper.argument.type = Type.String;
				noteInputParameterType(builtinUpper.argument);
			} else if (builtinUpper.argument.isSubQueryExpression()) {
				builtinUpper.argument.acceptJPQLNodeVisitor(this);
			}
		}
	}

	/**
	 * Types BETWEEN parameters from the operands that already have types. Operands are sorted into
	 * two lists in lower, upper, value order, and subqueries and nested arithmetic are walked
	 * first. The typed operands are merged into one type, which every parameter then receives. For
	 * x BETWEEN ?1 AND y, ?1 goes to withoutTypes and y, x go to withTypes; their merged type is
	 * given to ?1.
	 */
	public void visitBetweenExpression(BetweenExpression betExpr) {
		ArrayList<Expression> withTypes = new ArrayList<Expression>();
		ArrayList<Expression> withoutTypes = new ArrayList<Expression>();
		if (betExpr.lowerBound != null) {
			if (betExpr.lowerBound.isInputParameter()) {
				withoutTypes.add(betExpr.lowerBound);
			} else {
				if ((betExpr.lowerBound.isSubQueryExpression())
						|| (betExpr.lowerBound.isArithmeticExpression())) {
					betExpr.lowerBound.acceptJPQLNodeVisitor(this);
					withTypes.add(betExpr.lowerBound);
				} else {
					withTypes.add(betExpr.lowerBound);
				}
			}
		}
		if (betExpr.upperBound != null) {
			if (betExpr.upperBound.isInputParameter()) {
				withoutTypes.add(betExpr.upperBound);
			} else {
				if ((betExpr.upperBound.isSubQueryExpression())
						|| (betExpr.upperBound.isArithmeticExpression())) {
					betExpr.upperBound.acceptJPQLNodeVisitor(this);
					withTypes.add(betExpr.upperBound);
				} else {
					withTypes.add(betExpr.upperBound);
				}
			}
		}
		if (betExpr.value != null) {
			if (betExpr.value.isInputParameter()) {
				withoutTypes.add(betExpr.value);
			} else {
				if ((betExpr.value.isSubQueryExpression())
						|| (betExpr.value.isArithmeticExpression())) {
					betExpr.value.acceptJPQLNodeVisitor(this);
					withTypes.add(betExpr.value);
				} else {
					withTypes.add(betExpr.value);
				}
			}
		}
		// With no parameter there is nothing to type, so the merge and its type checks are skipped
		// entirely.
		if (withoutTypes.size() > 0) {
			Type tmpType = null;
			Iterator withTypesItr = withTypes.iterator();
			Expression tmpExpr = null;
			while (withTypesItr.hasNext()) {
				tmpExpr = ((Expression) withTypesItr.next());
				// Numeric types merge towards the wider one, as a comparison promotes them, so a
				// parameter can hold every value of the typed operands; any mix of numeric and
				// non-numeric, or two unequal non-numeric types, raises JPQLException.
				if (tmpType != null) {
					if (tmpType.isNumeric()) {
						if (tmpExpr.type.isNumeric()) {
							if (NumericType.isMoreSpecialNumericType(
									((NumericType) tmpType),
									((NumericType) tmpExpr.type))) {
								tmpType = tmpExpr.type;
							}
						} else {
							throw new JPQLException(
									"Incompatible types " + tmpType + ", "
											+ tmpExpr.type
											+ " found in BetweenExpression"
											+ " of JPQL-Query.");
						}
					} else {
						// Non-numeric types must match exactly by equals.
						if (!tmpType.equals(tmpExpr.type)) {
							throw new JPQLException(
									"Incompatible types " + tmpType + ", "
											+ tmpExpr.type
											+ " found in BetweenExpression"
											+ " of JPQL-Query.");
						}
					}
				} else {
					// start with the first
					tmpType = tmpExpr.type;
				}
			}
			// tmpType stays null when every operand is a parameter, as in ?1 BETWEEN ?2 AND ?3,
			// and then none of them is typed or recorded.
			if (tmpType != null) {
				Iterator withoutTypesItr = withoutTypes.iterator();
				while (withoutTypesItr.hasNext()) {
					tmpExpr = ((Expression) withoutTypesItr.next());
					// Every parameter gets the same merged type before it is recorded.
					tmpExpr.type = tmpType;
					noteInputParameterType(tmpExpr);
				}
			}
		}
	}

	public void visitEmptyCollectionExpression(
			EmptyCollectionExpression emptyColExpr) {
		// nothing to do
	}

	/**
	 * Returns the shared list itself, which grows with every visit made on this instance.
	 */
	public InputParameterDeclList getInputParameterList() {
		return inputParameterList;
	}

	/**
	 * ALL/ANY, like EXISTS below, only walks its subquery when there is one.
	 */
	public void visitAllOrAnyExpression(AllOrAnyExpression allAnyExpr) {
		if (allAnyExpr.getSubQuery() != null) {
			allAnyExpr.getSubQuery().acceptJPQLNodeVisitor(this);
		}
	}

	public void visitExistsExpression(ExistsExpression existsExpr) {
		if (existsExpr.getSubQuery() != null) {
			existsExpr.getSubQuery().acceptJPQLNodeVisitor(this);
		}
	}

	/**
	 * In SET path = ?1 the new value takes the path's type; both sides are visited before the
	 * check.
	 */
	public void visitUpdateItem(UpdateItem updtItem) {
		PathExpression leftSide = updtItem.getPath();
		Expression rightSide = updtItem.getNewValue();
		leftSide.acceptJPQLNodeVisitor(this);
		rightSide.acceptJPQLNodeVisitor(this);
		if (rightSide.isInputParameter()) {
			rightSide.type = leftSide.type;
			noteInputParameterType(rightSide);
		} else { // parse further only when we had a more complex expression
			rightSide.acceptJPQLNodeVisitor(this);
		}
	}

	/**
	 * Clears only the carried arithmetic type, while recorded parameters stay in the list. Call it
	 * between independent expressions so a type stored from one is not picked up by the next.
	 */
	public void resetVisitor() {
		lastEncounteredType = null;
	}
}
