/*
 * Turns a text formula over named variables into operations on an Evaluator, then uses it as a
 * function for evaluation, numeric derivatives, root finding, Simpson integration in one to three
 * dimensions, and axis tick layout. The constructor runs init, which upper-cases the input,
 * tokenizes it with nextToken and checks the token list with validate. compute then repeatedly
 * folds divisions, has optimizeTokens pick the next window of tokens and replaces that window by
 * one token whose position is a slot in evaluator.values; constant sub-expressions are worked out
 * at once and the rest are queued on the evaluator. These helpers share the pos cursor,
 * startIndex/endIndex and the current operation through fields, so they only work in that order.
 * The integration methods share evalCount, steps, innerSteps and outerSteps so that getProgress
 * can report a percentage while nested integrals run.
 */
package obmevia.iaddi;

import java.util.Locale;
import java.util.Vector;

public class FormulaEvaluator {
	/**
	 * Set by compute when Evaluator.isVolatile reports an operation, which is then queued as a
	 * run-time value even if its inputs are constants.
	 */
	private boolean simplified = false;

	/**
	 * Variable tokens use their variable index as position and getValue reads values[i], so the
	 * first varCount slots of this evaluator's values are the variables.
	 */
	protected Evaluator evaluator;
	private String input;
	private String error = null;
	/**
	 * Written by stop, possibly from another thread, and cleared by the next evaluate that sees
	 * it.
	 */
	private volatile boolean stopped = false;
	private boolean valid = false;
	/**
	 * Filled by tokenize and shrunk by compute until one token remains, after which it is cleared.
	 */
	private Vector<Token> tokens;
	/**
	 * Cursor into input while tokenizing; afterwards it is -1 after a full read, or the index just
	 * past the unreadable character, which validate tests.
	 */
	private int pos;
	private int errorPos;
	private int varCount;
	/**
	 * Upper-cased, so matching against the upper-cased input ignores case.
	 */
	private String[] varNames;
	private boolean[] varUsed;

	/**
	 * Divisors for getProgress: steps is the sample count of the running integrate, innerSteps and
	 * outerSteps the y and z counts of enclosing double and triple integrals; each is 1 when no
	 * such loop runs.
	 */
	private int steps = 1;
	private int innerSteps = 1;
	private int outerSteps = 1;
	private int evalCount = 0;

	/**
	 * Window chosen by optimizeTokens and reduced by compute: three tokens (endIndex - startIndex
	 * == 2) for a binary step or bracket, two for a sign and its operand.
	 */
	private int startIndex, endIndex;
	/**
	 * Operation being built in the current compute step.
	 */
	private Operation operation;

	/**
	 * Picks round axis limits and a tick step covering [min, max] in either order, plus %g texts
	 * for them. Example: min 0, max 3.7 gives diff 3.7, base 1, floor(diff/base) 3 so step 0.25;
	 * mins/diff is 0 so center is 1.85, middle round(7.4)*0.25 = 1.75, low 1.75 - 0.25*7 = 0 and
	 * high 1.75 + 0.25*ceil(7.8) = 3.75, giving 15 steps and 16 labels.
	 */
	public static AxisScale computeAxisScale(double min, double max) {
		double diff, base;
		double maxs = 0;
		double mins = 0;
		double step;

		// An empty range returns both ends as text, step 0 and no labels.
		if (min == max) {
			String value = Double.toString(min);
			return new AxisScale(min, max, value, value, 0.0, new String[0]);
		}

		if (min <= max) {
			maxs = max;
			mins = min;
		} else {
			maxs = min;
			mins = max;
		}

		diff = maxs - mins;

		// Largest power of ten not above diff.
		base = Math.pow(10, Math.floor(Math.log10(diff)));

		double center = 0;

		// center stays 0 unless one end lies within 1% of the span from zero or both ends share a
		// sign; middle is then the step multiple nearest center, from which low and high are
		// counted out.
		if (Math.abs(mins / diff) < .01 || Math.abs(maxs / diff) < .01 || maxs * mins > 0) {
			center = (mins + maxs) * .5;
		}

		step = base;
		// floor(diff/base) normally lies in 1..9, so narrower spans get finer steps: 1 gives
		// base/10, 2 base/5, 3 base/4, 4 to 6 base/2, and any other value keeps base.
		switch ((int) Math.floor(diff / base)) {
		case 1:
			step = base / 10.;
			break;
		case 2:
			step = base / 5.;
			break;
		case 3:
			step = base / 4.;
			break;
		case 4:
		case 5:
		case 6:
			step = base / 2.;
			break;
		}
		double middle = Math.round(center / step) * step;

		// low and high are the step multiples counted out from middle that first reach or pass
		// mins and maxs.
		double low = middle - step * (Math.ceil((middle - mins) / step));
		double high = middle + step * (Math.ceil((maxs - middle) / step));

		// Rounding errors below are measured as fractions of the whole span.
		double rstep = 1. / (high - low);
		String startstring = null;
		String endstring = null;

		int precision = 0;
		boolean ok = true;
		// Raises the %g precision until low and high round-trip within 1% of the span and the
		// rounded span is within 1% of the true one; startstring and endstring keep that text.
		do {
			ok = true;
			precision++;
			String format = "%." + precision + "g";

			startstring = String.format(Locale.US, format, low);
			double va = Double.parseDouble(startstring);
			double r = Math.abs((low - va) * rstep);
			ok = ok & !(r > .01d);
			if (ok) {
				endstring = String.format(Locale.US, format, high);
				double vb = Double.parseDouble(endstring);
				r = Math.abs((high - vb) * rstep);
				ok = ok & !(r > .01d);
				if (ok) {
					r = Math.abs((vb - va) * rstep - 1);
					ok = ok & !(r > .01d);
				}
			}

		} while (!ok);

		// find the precision at which the first two and last two ticks are exact enough
		precision = 0;
		String format;
		double v;

		do {
			precision++;
			format = "%." + precision + "g";
			v = Math.abs(low - Double.parseDouble(String.format(Locale.US, format, low))) / step;

			if (!(v > .01d)) {
				double next = low + step;
				v = Math.abs(next - Double.parseDouble(String.format(Locale.US, format, next))) / step;
				if (!(v > .01d)) {
					v = Math.abs(high - Double.parseDouble(String.format(Locale.US, format, high))) / step;
					if (!(v > .01d)) {
						double previous = high - step;
						v = Math.abs(previous - Double.parseDouble(String.format(Locale.US, format, previous))) / step;
					}
				}
			}
		} while (v > .01d);

		// Rounding absorbs floating drift, so a quotient like 14.999999 still counts as 15 steps.
		int nrsteps = (int) Math.round(((high - low) / step));
		String[] labels = new String[nrsteps + 1];
		for (int i = 0; i <= nrsteps; i++) {
			labels[i] = String.format(Locale.US, format, low + i * step);
		}

		return new AxisScale(low, high, startstring, endstring, step, labels);

	}

	/**
	 * valid needs init to succeed, compute to return 0 and no error left set. For X/0+1 the
	 * division is folded, foldDivisions sets Error in divide and compute still returns 0, so valid
	 * ends false.
	 */
	public FormulaEvaluator(String functie, String... variabelen) {
		boolean ok = init(functie, variabelen);
		if (ok) {
			valid = compute() == 0;
		}
		valid = valid && getError() == null;
	}

	/**
	 * Narrows startIndex..endIndex to the next piece to reduce, trying rules in priority order
	 * until the window has at most three tokens: a sign right after ^, * or / with its operand;
	 * the innermost bracket pair; the last ^; a leading sign; constant * constant; the first * or
	 * /; constant +|- constant; and finally the first three tokens, which makes the remaining +
	 * and - reduce left to right.
	 */
	private void optimizeTokens() {
		// try to simplify the input
		startIndex = 0;
		endIndex = tokens.size() - 1;
		
		// Lists of three or fewer tokens are reduced whole.
		if (endIndex - startIndex > 2) {
			// (op|opt)*,/ constant|variabele
			for (int i = startIndex; i < endIndex - 1; i++) {
				// Example: in 2 * - 3 the window becomes - 3, which compute turns into the
				// constant -3 before the product is formed.
				if (tokens.elementAt(i).type == TokenType.macht ||
						tokens.elementAt(i).type == TokenType.vermenigvuldig ||
						tokens.elementAt(i).type == TokenType.deel) {
					if (tokens.elementAt(i + 1).type == TokenType.optel ||
							tokens.elementAt(i + 1).type == TokenType.aftrek) {
						if (tokens.elementAt(i + 2).type == TokenType.constant ||
								tokens.elementAt(i + 2).type == TokenType.variabel) {
							startIndex = i + 1;
							endIndex = i + 2;
							
							break;
						}
					}
				}
			}
			
			if (endIndex - startIndex > 2) {
				// haakje(haaksluit
				int openIndex = -1;
				// The last opener seen before the first closer is the innermost pair.
				for (int i = startIndex; i <= endIndex; i++) {
					if (tokens.elementAt(i).type == TokenType.haakopen ||
							tokens.elementAt(i).type == TokenType.formuleopen) {
						openIndex = i;
					}
					if (tokens.elementAt(i).type == TokenType.haaksluit) {
						startIndex = openIndex + 1;
						endIndex = i - 1;
						// One token between the brackets gives a three-token window with the
						// brackets kept, so compute can drop them or apply the function.
						if (endIndex == startIndex) {
							startIndex = openIndex;
							endIndex = i;
						}
						break;
					}
				}
				
				if (endIndex - startIndex > 2) {
					// constant|variabele^constant|variable
					for (int i = startIndex; i <= endIndex; i++){
						// No break: the last ^ wins, so 2^3^2 reduces 3^2 first and powers group
						// from the right.
						if (tokens.elementAt(i).type == TokenType.macht) {
							startIndex = i - 1;
							endIndex = i + 1;
						}
					}
					
					// A window that starts with a sign, as inside (-X+1), reduces the sign and its
					// operand first.
					if (tokens.elementAt(startIndex).type == TokenType.optel ||
							tokens.elementAt(startIndex).type == TokenType.aftrek) {
						endIndex = startIndex + 1;
					}
					
					if (endIndex - startIndex > 2) {
						// constant*constant
						for (int i = startIndex; i <= endIndex; i++) {
							if (tokens.elementAt(i).type == TokenType.vermenigvuldig) {
								if (tokens.elementAt(i - 1).type == TokenType.constant) {
									if (tokens.elementAt(i + 1).type == TokenType.constant) {
										startIndex = i - 1;
										endIndex = i + 1;
										break;
									}
								}
							}
						}
						
						if (endIndex - startIndex > 2){
							// */ constant|variabele / constant|variabele
							for (int i = startIndex; i <= endIndex; i++) {
								if (tokens.elementAt(i).type == TokenType.vermenigvuldig ||
										tokens.elementAt(i).type == TokenType.deel) {
									startIndex = i - 1;
									endIndex = i + 1;
									break;
								}
							}
							
							if (endIndex - startIndex > 2) {
								// +|-constant|variable+|-constant|variable; a constant after a minus belongs to
								// that minus and is not summed with the next one
								for (int i = startIndex; i <= endIndex; i++){
									if (tokens.elementAt(i).type == TokenType.optel ||
											tokens.elementAt(i).type == TokenType.aftrek) {
										// Example: in 5 - 2 + 3 the pair 2 + 3 is skipped because
										// a minus precedes 2.
										if (tokens.elementAt(i - 1).type == TokenType.constant
												&& (i - 2 < startIndex || tokens.elementAt(i - 2).type != TokenType.aftrek)) {
											if (tokens.elementAt(i + 1).type == TokenType.constant) {
												startIndex = i - 1;
												endIndex = i + 1;
												break;
											}
										}
									}
								}
								
								if (endIndex - startIndex > 2) {
									// Nothing matched, so the first three tokens are taken, e.g. X
									// + Y out of X + Y + Z.
									endIndex = startIndex + 2;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces each argument with the function value there, supplying it as the first variable; on
	 * failure it stops with error set and leaves later entries as arguments.
	 */
	private void evaluateInPlace(double[] x) {
		error = null;
		for (int i = 0; i < x.length; i++) {
			x[i] = evaluate(x[i]);
			if (error != null) {
				break;
			}
		}
	}

	/**
	 * Rejects token lists that compute can not reduce, setting an error message and returning
	 * false at the first problem found.
	 */
	private boolean validate() {
		int bracket, size;

		bracket = 0;
		size = tokens.size();

		// A positive pos means tokenize stopped at an unreadable character; errorPos points at it,
		// so the message quotes the input from there on.
		if (pos > 0) {
			setError("Unable to read after " + input.substring(errorPos));
			return false;
		}

		// Stops at the first ) that has no ( before it, so ")(" is not taken for a pair.
		for (int i = 0; i < size && bracket >= 0; i++) {
			switch (tokens.elementAt(i).type) {
			case haakopen:
			case formuleopen:
				bracket++;
				break;
			case haaksluit:
				bracket--;
				break;
			default:
				break;
			}
		}

		if (bracket > 0) {
			setError("Missing )");
			return false;
		}

		if (bracket < 0) {
			setError("To many )");
			return false;
		}
		// An operator may be followed by a sign only when it is *, / or ^ and a number or variable
		// follows the sign: 2*-3 passes while 2+-3, 2--3 and 2*-(3) are rejected.
		for (int i = 0; i < size - 1; i++) {
			switch (tokens.elementAt(i).type) {
			case vermenigvuldig:
			case deel:
			case macht:
			case optel:
			case aftrek:
				switch (tokens.elementAt(i + 1).type) {
				case vermenigvuldig:
				case macht:
				case deel:
					setError("To many arithmetic signs after each other like  */^");
					return false;
				case optel:
				case aftrek:
					// A sign in last position would leave nothing after it.
					if (i + 2 >= tokens.size()) {
						setError("Can not end with + or -");
						return false;
					}
					switch (tokens.elementAt(i).type) {
					case vermenigvuldig:
					case deel:
					case macht:
						switch (tokens.elementAt(i + 2).type) {
						case constant:
						case variabel:
							break;
						default:
							setError("*- or /- must followed by a number or variable");
							return false;
						}
						break;
					default:
						setError("*- or /- must followed by a number or variable");
						return false;
					}
				default:
					break;
				}
			default:
				break;
			}
		}
		// There is no implicit multiplication, so 2X, X Y and 2 3 are errors.
		for (int i = 0; i < size - 1; i++) {
			if (tokens.elementAt(i).type == TokenType.constant) {
				if (tokens.elementAt(i + 1).type == TokenType.constant) {
					setError("To many variable and or constants directly after each other");
					return false;
				}
				if (tokens.elementAt(i + 1).type == TokenType.variabel) {
					setError("To many variable and or constants directly after each other");
					return false;
				}
			}
			if (tokens.elementAt(i).type == TokenType.variabel) {
				if (tokens.elementAt(i + 1).type == TokenType.constant) {
					setError("To many variable and or constants directly after each other");
					return false;
				}
				if (tokens.elementAt(i + 1).type == TokenType.variabel) {
					setError("To many variable and or constants directly after each other");
					return false;
				}
			}
		}

		// Empty brackets such as () or SIN() are rejected, and the next loop rejects a closer
		// directly followed by an opener, as in (1)(2).
		for (int i = 0; i < size - 1; i++) {
			switch (tokens.elementAt(i).type) {
			case haakopen:
			case formuleopen:
				switch (tokens.elementAt(i + 1).type) {
				case haaksluit:
					setError("Not direct ) after (");

					return false;
				}
			}
		}
		for (int i = 0; i < size - 1; i++) {
			switch (tokens.elementAt(i).type) {
			case haaksluit:
				switch (tokens.elementAt(i + 1).type) {
				case haakopen:
				case formuleopen:
					setError("Not direct ( or function after ) ");

					return false;
				}
			}
		}
		switch (tokens.elementAt(0).type) {
		case deel:
		case vermenigvuldig:
		case macht:
		case haaksluit:
			setError("Not start with / * ^ or ) ");

			return false;
		}

		switch (tokens.elementAt(size - 1).type) {
		case deel:
		case vermenigvuldig:
		case macht:
		case aftrek:
		case optel:
		case haakopen:
		case formuleopen:
			setError("Not end with / * ^ - + or ( ");

			return false;
		}

		return true;
	}

	/*
	 * Replace a division by a constant with a multiplication by its reciprocal.
	 */
	private void foldDivisions() {
		// Runs before each reduction, so a divisor that only later becomes a constant, as in
		// X/(2+3), is folded once it does. The bound keeps i + 2 inside the list, so a divisor in
		// last position is left for compute.
		for (int i = 1; i < tokens.size() - 2; i++) {
			if (tokens.elementAt(i).type == TokenType.deel) {
				if (tokens.elementAt(i + 1).type == TokenType.constant) {
					// Division before a power is left alone, since folding it would change the
					// base of the ^; the pass goes on with the next division.
					if (i + 2 < tokens.size() && tokens.elementAt(i + 2).type == TokenType.macht) {
						continue;
					}
					tokens.elementAt(i).type = TokenType.vermenigvuldig;
					// Every number, PI, E and folded result gets its own slot from addValue, so
					// overwriting this constant's slot changes no other token.
					double reciprocal = 1.0 / evaluator.values[tokens.elementAt(i + 1).position];
					// Dividing by 0 gives an infinite reciprocal; the first error message is kept
					// and the slot becomes NaN.
					if (Double.isInfinite(reciprocal)) {
						if (getError() == null) {
							setError("Error in divide");
						}
						reciprocal = Double.NaN;
					}
					evaluator.values[tokens.elementAt(i + 1).position] = reciprocal;
				}
			}
		}
	}

	/**
	 * Reduces the token list to one token, returning 0 on success and a distinct non-zero code for
	 * each kind of malformed window.
	 */
	private int compute() {
		while (tokens.size() > 1) {
			foldDivisions();
			optimizeTokens();

			if (endIndex - startIndex == 2) {
				TokenType op1 = tokens.elementAt(startIndex).type;
				TokenType op = tokens.elementAt(startIndex + 1).type;
				TokenType op2 = tokens.elementAt(startIndex + 2).type;
				// ( x ) collapses to x; the two removals after the branch drop the other two
				// tokens.
				if (op1 == TokenType.haakopen) {
					if ((op == TokenType.variabel) || (op == TokenType.constant)) {
						if (op2 == TokenType.haaksluit) {
							tokens.setElementAt(tokens.elementAt(startIndex + 1), startIndex);
						} else {
							setError("Error in sequence");

							return 1;
						}
					} else {
						setError("Error in sequence");

						return 1;
					}
				} else {
					/*
					 * Test if we have an operation like 2*3 or 1+1
					 */
					if (((op1 == TokenType.variabel) || (op1 == TokenType.constant))
							&& ((op2 == TokenType.variabel) || (op2 == TokenType.constant))) {

						// Binary step: the operation reads the two operand slots and writes a
						// fresh result slot.
						switch (op) {
						case macht:
							operation = new PowerOperation(evaluator);
							break;

						case vermenigvuldig:
							operation = new MultiplyOperation(evaluator);
							break;

						case deel:
							operation = new DivideOperation(evaluator);
							break;

						case optel:
							operation = new AddOperation(evaluator);
							break;

						case aftrek:
							operation = new SubtractOperation(evaluator);
							break;

						default:
							setError("Error in sequence");

							return 2;
						}
						operation.operandIndex = tokens.elementAt(startIndex).position;
						operation.secondOperandIndex = tokens.elementAt(startIndex + 2).position;
						operation.resultIndex = evaluator.addValue(0.0d);
					}
					// Function step: the operation came with the opener token from
					// tryParseFunction and takes the single argument.
					if (op1 == TokenType.formuleopen) {
						if ((op == TokenType.constant) || (op == TokenType.variabel)) {
							if (op2 == TokenType.haaksluit) {

								operation = tokens.elementAt(startIndex).operation;
								operation.operandIndex = tokens.elementAt(startIndex + 1).position;
								operation.resultIndex = evaluator.addValue(0.0d);
							} else {
								setError("Error in sequence");

								return 4;
							}
						} else {
							setError("Error in sequence");

							return 3;
						}
					}

					Token newtoken = new Token();
					newtoken.type = TokenType.variabel;

					// The result is constant when both operands, or a function's argument, are
					// constants; such a step is evaluated now and its value stays in the result
					// slot, while any other is queued on the evaluator. Example: 2*3 is computed
					// once here, while X*3 becomes a queued MultiplyOperation.
					if ((op1 == TokenType.constant) && (op2 == TokenType.constant)) {
						newtoken.type = TokenType.constant;
					}
					if (op == TokenType.constant) {
						newtoken.type = TokenType.constant;
					}
					if (Evaluator.isVolatile(operation)) {
						newtoken.type = TokenType.variabel;
						simplified = true;
					}
					newtoken.position = operation.resultIndex;
					if (newtoken.type == TokenType.constant) {
						if (!operation.evaluate() && (getError() == null)) {
							setError("Error in " + operation.getName());
						}
					} else {
						evaluator.addOperation(operation);
					}
					tokens.setElementAt(newtoken, startIndex);
				}
				// Removes the two tokens after the new one; each removal shifts the next into
				// startIndex + 1.
				tokens.remove(startIndex + 1);
				tokens.remove(startIndex + 1);
			} else {

				/*
				 * Test negative (-x) or (-1)
				 */
				TokenType op1 = tokens.elementAt(startIndex).type;
				TokenType op = tokens.elementAt(startIndex + 1).type;

				// Two-token window of a sign and its operand: + is dropped, - on a constant
				// negates its slot in place, - on a variable becomes a NegateOperation.
				if (op1 == TokenType.optel) {
					if ((op == TokenType.constant) || (op == TokenType.variabel)) {
						tokens.setElementAt(tokens.elementAt(endIndex), startIndex);
						tokens.remove(startIndex + 1);
					} else {
						setError("Error in sequence");

						return 5;
					}
				} else if (op1 == TokenType.aftrek) {
					if (op == TokenType.constant) {
						tokens.setElementAt(tokens.elementAt(endIndex), startIndex);

						evaluator.values[tokens.elementAt(startIndex).position] = -evaluator.values[tokens.elementAt(startIndex).position];

						tokens.remove(startIndex + 1);
					} else if (op == TokenType.variabel) {
						operation = new NegateOperation(evaluator);
						operation.operandIndex = tokens.elementAt(endIndex).position;
						operation.resultIndex = evaluator.addValue(0.0d);

						Token newtoken = new Token();
						newtoken.type = TokenType.variabel;
						newtoken.position = operation.resultIndex;
						evaluator.addOperation(operation);
						tokens.setElementAt(newtoken, startIndex);
						tokens.remove(startIndex + 1);

					} else {
						setError("Error in sequence");

						return 7;
					}
				} else {
					setError("Error in sequence");

					return 6;
				}

			}
		}
		// The last token's slot, a variable index or a value slot, becomes the result, so a
		// formula of X alone points straight at variable 0.
		evaluator.setResultIndex(tokens.elementAt(0).position);
		tokens.clear();
		return 0;
	}

	/*
	 * Try to parse a functionname. return true if found and specify the token.
	 */
	private boolean tryParseFunction(Token token) {
		// Looks at pos for a name of 1 to 7 characters directly followed by '(', e.g. SIN(X) gives
		// SIN at len 4; at least two characters must follow the '('. The first '(' decides: if
		// createOperation returns null, the text is left for the variable and constant checks. On
		// success pos moves past the '(' and the token carries the new operation.
		int len, maxlen = 8;
		boolean found;

		found = false;
		for (len = 2; len <= maxlen; len++) {
			if ((pos + len + 1) < input.length()) {
				if (input.charAt(pos + len - 1) == '(') {
					if ((token.operation = Evaluator.createOperation(input.substring(pos, pos + len - 1), evaluator)) != null) {
						found = true;
						token.type = TokenType.formuleopen;
						break;
					} else {
						return false;
					}
				}
			}
		}
		if (found) {
			pos = pos + len;
		}
		return found;
	}

	/**
	 * Never matches, so letters always go on to the variable check.
	 */
	private boolean tryParseExtra(Token token) {
		return false;
	}

	/**
	 * Takes the longest variable name matching at pos, so with names X and XY the input XY reads
	 * as XY; among equal lengths the first name wins, and an empty name never matches because len
	 * must exceed maxlen.
	 */
	private boolean tryParseVariable(Token token) {
		boolean found = false;
		int i, len, maxlen = 0;

		for (i = 0; i < varNames.length; i++) {
			len = varNames[i].length();

			if ((pos + len) <= input.length()) {
				String str = input.substring(pos, pos + len);

				if (varNames[i].compareTo(str) == 0) {
					if (len > maxlen) {
						token.type = TokenType.variabel;
						found = true;
						token.position = i;
						maxlen = len;
					}
				}
			}
		}
		if (found) {
			pos += maxlen;
			varUsed[token.position] = true;
		}
		return found;
	}

	/**
	 * Reads one token at pos and advances past it; end of input gives eind, an unreadable
	 * character gives slecht with pos one past it. Only plain spaces are skipped.
	 */
	private boolean nextToken(Token newtoken) {
		char c;

		while ((pos < input.length()) && (input.charAt(pos) == ' ')) {
			pos++;
		}

		if (pos > (input.length() - 1)) {
			newtoken.type = TokenType.eind;
			return true;
		}

		c = input.charAt(pos);
		if (((c >= '0') && (c <= '9')) || (c == '.')) {
			if (tryParseNumber(newtoken)) {
				return true;
			}
		} else if (((c >= 'A') && (c <= 'Z'))) {
			if (tryParseFunction(newtoken)) {
				return true;
			}

			if (tryParseExtra(newtoken)) {
				return true;
			}

			if (tryParseVariable(newtoken)) {
				return true;
			}

			if ((c == 'P') && (pos < input.length() - 1) && (input.charAt(pos + 1) == 'I')) {
				newtoken.position = evaluator.addValue(Math.PI);
				newtoken.type = TokenType.constant;
				pos += 2;
				return true;
			}

			if ((c == 'E')) {
				newtoken.position = evaluator.addValue(Math.E);
				newtoken.type = TokenType.constant;
				pos += 1;
				return true;
			}
		}
		// Anything the parsers above did not take, such as a lone '.', ends here and becomes
		// slecht unless it is an operator or bracket.
		pos++;
		switch (c) {
		case '+':// plus operator
			newtoken.type = TokenType.optel;
			return true;
		case '-':// minus operator
			newtoken.type = TokenType.aftrek;
			return true;
		case '*':// multiply operator
		case '\u00D7':
			newtoken.type = TokenType.vermenigvuldig;
			return true;

		case '/':// divide operator
		case '\u00F7':
			newtoken.type = TokenType.deel;
			return true;
		case '^':// pow operator
			newtoken.type = TokenType.macht;
			return true;
		case '(':// open bracket
			newtoken.type = TokenType.haakopen;
			return true;
		case ')':// close bracket
			newtoken.type = TokenType.haaksluit;
			return true;
		default:
			newtoken.type = TokenType.slecht;
			return false;
		}
	}

	/**
	 * The evaluator is created before the blank check, so even a blank formula leaves one in place
	 * for later calls; null variabelen means no variables.
	 */
	private boolean init(String functie, String[] variabelen) {

		int i;
		tokens = new Vector<Token>();

		valid = false;

		if (variabelen == null) {
			varCount = 0;
		} else {

			varCount = variabelen.length;
		}
		evaluator = new Evaluator(varCount);

		varNames = new String[varCount];
		varUsed = new boolean[varCount];

		for (i = 0; i < varCount; i++) {
			varNames[i] = variabelen[i].toUpperCase(Locale.US);
		}

		// A null or blank formula stores Empty String as both input and error and skips
		// tokenizing.
		if (functie == null || functie.trim().length() == 0) {
			input = "Empty String";
			setError("Empty String");
			return false;
		}

		input = functie.toUpperCase(Locale.US);
		setError(null);

		tokenize();

		return this.validate();
	}

	private void tokenize() {
		Token token = null;
		pos = 0;

		do {
			token = new Token();

			nextToken(token);

			if ((token.type != TokenType.slecht) && (token.type != TokenType.eind)) {
				tokens.add(token);
			}
		} while ((token.type != TokenType.slecht) && (token.type != TokenType.eind));

		// nextToken has already stepped past the bad character, so pos - 1 is its index; -1 in
		// both fields marks a full read for validate.
		if (token.type == TokenType.slecht) {
			errorPos = pos - 1;
		} else {
			errorPos = pos = -1;
		}
	}

	/**
	 * Finds the longest prefix of the remaining input that Double.valueOf accepts, dropping one
	 * character at a time, so 2E3 reads as one number. Infinite values are refused: 1E999 shortens
	 * to 1E99, leaving 9 as a separate constant that validate rejects. If no prefix parses, pos is
	 * unchanged and false is returned.
	 */
	private boolean tryParseNumber(Token token) {
		int len;
		double num;
		boolean parsed = false;

		len = input.length() - pos;
		num = 0;
		// try the longest substring first and shorten it until it parses
		do {
			try {
				num = Double.valueOf(input.substring(pos, pos + len));
				if (Double.isInfinite(num)) {
					throw new NumberFormatException("INFINITY");
				}
				parsed = true;
			} catch (NumberFormatException ignore) {
				len--;
			}
		} while (!parsed && (len != 0));

		if (len > 0) {
			pos += len;
			token.type = TokenType.constant;
			token.position = evaluator.addValue(num);
			return true;
		} else {
			return false;
		}
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Values beyond varCount are ignored; with fewer values only that many leading variables are
	 * passed on.
	 */
	public void setVariables(double... var) {
		int len;

		len = Math.min(var.length, varCount);

		evaluator.setValues(len, var);
	}

	public void stop() {
		stopped = true;
	}

	/**
	 * Only the first min(var.length, varCount) values are passed on; error ends as the stop
	 * message, the evaluator's error or null.
	 */
	public double evaluate(double... var) {
		error = null;

		int len = Math.min(var.length, varCount);
		double result = evaluator.evaluate(len, var);
		// A stop() from another thread is taken up by the next evaluation, so the reset above
		// can not lose it; otherwise an operation's failure is handed on.
		if (stopped) {
			stopped = false;
			error = "stopped by user";
		}
		if (error == null) {
			error = evaluator.error;
		}
		return result;
	}

	/**
	 * Estimates f'(x) for the first variable from 14 samples at x ± (k + 0.5)·step for k = 0..6,
	 * weighting each symmetric pair's difference and dividing by step. step grows with |x| but is
	 * at least 1/512, so at x = 0 the samples run from -6.5/512 to 6.5/512.
	 */
	public double firstDerivative(double x) {
		int i;
		double step;
		double xs[] = new double[14];
		double ck[] = new double[] { 4.236514751727765e-06, -7.692250338467684e-05, 0.0006894535488552517,
				-0.004178932734898159, 0.020476770401000977, -0.10238385200500488, 1.2286062240600586 };

		step = Math.abs(2.384185791015625e-07 * x);

		if (step < (1. / 512)) {
			step = (1. / 512);
		}

		double h = x - step * 0.5;
		// Recomputing step from the rounded h makes it the spacing floating point actually gives
		// around x.
		step = (x - h) * 2.0;
		h -= step * 6;

		for (i = 0; i < 14; i++) {
			xs[i] = h;
			h += step;
		}

		evaluateInPlace(xs);

		double result = 0;

		for (i = 0; i < 7; i++) {
			// xs[13 - i] and xs[i] are the pair at the same distance above and below x.
			result += ck[i] * (xs[13 - i] - xs[i]);
		}

		result /= step;

		return result;
	}

	/**
	 * Estimates f''(x) for the first variable from 17 samples step apart, centred on x, with step
	 * at least 1/64. The pair weights, ck[8] on the centre and the extra 1, -2, 1 on the middle
	 * three points sum to zero, so subtracting the mean leaves the result unchanged in exact
	 * arithmetic while the sums work on smaller numbers.
	 */
	public double secondDerivative(double x) {
		int i;
		double step;
		double mean;
		double xs[] = new double[17];
		double ck[] = new double[] { -2.428127428127428e-06, 5.074290788576503e-05, -0.000518000518000518,
				0.003480963480963481, -0.017676767676767676, 0.07542087542087542, -0.3111111111111111,
				0.7777777777777778, -1.05484410430839 };

		step = Math.abs(3.0517578125e-05 * x);
		if (step < (1. / 64)) {
			step = (1. / 64);
		}
		// Replaces step by the difference floating point actually represents at x.
		step = x - (x - step);

		double h = x - step * 8;

		for (i = 0; i < 17; i++) {
			xs[i] = h;
			h += step;
		}
		evaluateInPlace(xs);

		mean = 0;

		for (i = 0; i < 17; i++) {
			mean += xs[i];
		}
		mean /= 17;

		for (i = 0; i < 17; i++) {
			xs[i] -= mean;
		}

		double result = 0;

		for (i = 0; i < 8; i++) {
			result += ck[i] * (xs[16 - i] + xs[i]);
		}
		result += ck[8] * xs[8];

		result += xs[7];
		result -= (2 * xs[8]);

		result += xs[9];
		result /= (step * step);

		return result;
	}

	/**
	 * Finds a zero of the function of the first variable between min and max in either order. Each
	 * round takes the secant point of a and b, bisecting [low, high] instead when that point is
	 * NaN or outside it; the new point replaces whichever of a and b has the larger absolute value
	 * when its own value is smaller. Example: X - 1 on [0, 3] gives secant point 1 with value 0,
	 * returned at once. Failures return NaN with error set.
	 */
	public double findRoot(double min, double max) {
		int count = 0;
		double a, b, low, high, fa, fb, fc, flow, s;

		error = null;
		if (min > max) {
			a = max;
			b = min;
		} else {
			a = min;
			b = max;
		}
		double[] x = new double[1];

		x[0] = a;

		fa = evaluate(x);

		// A zero-width interval succeeds only when the value there is exactly 0.
		if (a == b) {
			if (Math.abs(fa) == 0) {
				return a;
			} else {
				error = "Start and endpoint are equel";
				return Double.NaN;
			}
		}

		if (error != null) {
			return Double.NaN;
		}

		x[0] = b;
		fb = evaluate(x);
		if (error != null) {
			return Double.NaN;
		}
		// A product of 0 passes, so an endpoint that is already a root goes on into the loop.
		if (fa * fb > 0) {
			error = "Start and endpoint can not have same sign";
			return Double.NaN;
		}

		// the root stays between low and high, flow is the function value at low
		flow = fa;
		low = a;
		high = b;

		do {
			double ft, a_b;

			count++;
			ft = fa - fb;
			if ((Math.abs(ft) != 0) && ((a_b = (a - b)) != 0)) {
				// ft becomes the secant slope and s = a - fa/slope, where the line through (a, fa)
				// and (b, fb) crosses zero.
				s = (fa - a * ((ft /= a_b)));
				s /= -ft;
			} else {
				s = (high + low) / 2;
			}
			if ((Double.isNaN(s)) || (s <= low) || (s >= high)) {
				s = (high + low) / 2;
				// A midpoint that rounds to an end means the bracket can not shrink further, so
				// that end is returned.
				if (s == high || s == low) {
					return s;
				}
			}
			x[0] = s;
			fc = evaluate(x);

			if (Math.abs(fc) == 0) {
				return s;
			}

			if (count > 100) {
				error = "to many iteration";
				return Double.NaN;
			}

			// A sign change from flow keeps the root in [low, s]; otherwise it lies in [s, high]
			// and flow moves with low.
			if (flow * fc < 0) {
				high = s;
			} else {
				low = s;
				flow = fc;
			}
			if (Math.abs(fa) > Math.abs(fc)) {
				if (Math.abs(fa) > Math.abs(fb)) {
					a = s;
					fa = fc;
					continue;
				}
			}
			if (Math.abs(fb) > Math.abs(fc)) {
				if (Math.abs(fb) > Math.abs(fa)) {
					b = s;
					fb = fc;
				}
			}
		} while (true);
	}

	public String getInput() {
		return input;
	}

	public String getError() {
		return error;
	}

	/**
	 * Returns a variable's current slot value; out-of-range indices give 0.
	 */
	public double getValue(int i) {
		if ((i < 0) || (i >= varCount)) {
			return 0;
		}
		return evaluator.values[i];
	}

	/**
	 * Composite Simpson integral of the function of the first variable from first to last, with n
	 * rounded down to an even number of intervals. Example n = 4: h = (last - first)/4, f0 =
	 * f(last) + f(first), fm sums f at first + h and first + 3h with weight 4, fk f at first + 2h
	 * with weight 2, giving (f0 + 4fm + 2fk)h/3. Any error returns 0.
	 */
	public double integrate(double first, double last, int n) {
		int i;
		double f0, fk, fm, result;
		double[] v = new double[1];

		error = null;
		steps = n;
		// evalCount restarts only when no enclosing integrateDouble runs, so nested calls add to
		// one count.
		if (innerSteps == 1) {
			evalCount = 0;
		}

		v[0] = last;

		int n_2 = n / 2;

		// Simpson's rule with step h
		double h = (last - first) / (n_2 * 2.0);

		// first == last gives 0.
		if (h == 0) {
			return 0;
		}

		f0 = fk = evaluate(v);

		evalCount++;
		if (error != null) {
			return 0;
		}

		v[0] = first;
		f0 = fk += evaluate(v);

		evalCount++;
		if (error != null) {
			return 0;
		}
		// fk only carried the end values, now in f0; it restarts as the sum of even interior
		// points.
		fm = 0;
		fk = 0;

		for (i = 1; i < n_2; i++) {
			v[0] += h;
			fm += evaluate(v);

			evalCount++;
			if (error != null) {
				return 0;
			}
			v[0] += h;
			fk += evaluate(v);

			evalCount++;
			if (error != null) {
				return 0;
			}
		}

		v[0] += h;
		fm += evaluate(v);

		steps = 1;

		if (error != null) {
			return 0;
		}
		result = (f0 + 4 * fm + 2 * fk) * h / 3.0;

		return result;
	}

	/**
	 * Splits about n samples between x and y in proportion to the side lengths, so tx·ty ≈ n.
	 * Example: x span 2, y span 1, n = 200 gives len 1, dx 2, dy 1, sqrt(200/2) = 10, so tx = 20
	 * and ty = 10. A zero-length side gives 0.
	 */
	public double integrateDouble(double x1, double x2, double y1, double y2, int n) {
		int tx, ty;
		double dx, dy, len, result;

		error = null;

		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);

		len = Math.min(dx, dy);
		if (len == 0) {
			return 0;
		}

		dx /= len;
		dy /= len;

		tx = (int) Math.round(dx * Math.sqrt(n / dx / dy));
		ty = (int) Math.round(dy * Math.sqrt(n / dx / dy));

		result = integrateDouble(x1, x2, tx, y1, y2, ty);

		return result;
	}

	/**
	 * Simpson over the second variable from y1 to y2 with ny rounded down to even; each sample
	 * sets it through setVariables and integrates over the first variable with integrate. v[0]
	 * only fills the slot, since integrate supplies the first variable itself.
	 */
	public double integrateDouble(double x1, double x2, int nx, double y1, double y2, int ny) {
		int i;
		double f0, fk, fm, result;
		double[] v = new double[2];

		error = null;
		// innerSteps scales the progress divisor while the y sweep runs and is reset to 1 when it
		// ends.
		innerSteps = ny;
		// The count restarts only when no integrateTriple encloses this call.
		if (outerSteps == 1) {
			evalCount = 0;
		}
		v[0] = 0;
		v[1] = y2;

		int n_2 = ny / 2;

		// Simpson's rule over y with step h, integrating over x at each point
		double h = (y2 - y1) / (n_2 * 2.0);

		if (h == 0) {
			return 0;
		}

		setVariables(v);
		f0 = fk = integrate(x1, x2, nx);
		if (error != null) {
			// innerSteps is reset on every error path too, so later progress is not scaled by this
			// call.
			innerSteps = 1;
			return 0;
		}
		v[1] = y1;
		setVariables(v);
		f0 = fk += integrate(x1, x2, nx);
		if (error != null) {
			innerSteps = 1;
			return 0;
		}

		fm = 0;
		fk = 0;

		for (i = 1; i < n_2; i++) {
			v[1] += h;
			setVariables(v);
			fm += integrate(x1, x2, nx);
			if (error != null) {
				innerSteps = 1;
				return 0;
			}
			v[1] += h;
			setVariables(v);
			fk += integrate(x1, x2, nx);
			if (error != null) {
				innerSteps = 1;
				return 0;
			}
		}

		v[1] += h;
		setVariables(v);
		fm += integrate(x1, x2, nx);

		innerSteps = 1;
		if (error != null) {
			return 0;
		}
		result = (f0 + 4 * fm + 2.0 * fk) * h / 3.0;

		return result;
	}

	/**
	 * Simpson over the third variable with tz rounded down to even, each sample setting it and
	 * running the y and x integrals through integrateDouble. Example: sides 1, 1 and 1 with n =
	 * 1000 give side 10, so 10 samples per axis.
	 */
	public double integrateTriple(double x1, double x2, double y1, double y2, double z1, double z2, int n) {
		int i, tx, ty, tz;
		double dx, dy, dz, len, f0, fk, fm, result;
		double[] v = new double[3];

		error = null;

		dx = Math.abs(x2 - x1);
		dy = Math.abs(y2 - y1);
		dz = Math.abs(z2 - z1);

		len = Math.min(dx, Math.min(dy, dz));
		if (len == 0) {
			return 0;
		}

		dx /= len;
		dy /= len;
		dz /= len;

		// Splits about n sample points over the three axes in proportion to the side lengths, as
		// integrateDouble does for two.
		double side = Math.cbrt(n / dx / dy / dz);
		tx = (int) Math.round(dx * side);
		ty = (int) Math.round(dy * side);
		tz = (int) Math.round(dz * side);

		// outerSteps scales the progress divisor while the z sweep runs and is reset to 1 when it
		// ends.
		outerSteps = tz;
		// The count always restarts here, as no method in this class calls integrateTriple.
		evalCount = 0;
		v[2] = z2;

		int n_2 = tz / 2;

		// Simpson's rule over z with step h, integrating over x and y at each point
		double h = (z2 - z1) / (n_2 * 2.0);

		if (h == 0) {
			return 0;
		}

		setVariables(v);
		f0 = fk = integrateDouble(x1, x2, tx, y1, y2, ty);
		if (error != null) {
			outerSteps = 1;
			return 0;
		}
		v[2] = z1;
		setVariables(v);
		f0 = fk += integrateDouble(x1, x2, tx, y1, y2, ty);
		if (error != null) {
			outerSteps = 1;
			return 0;
		}

		fm = 0;
		fk = 0;

		for (i = 1; i < n_2; i++) {
			v[2] += h;
			setVariables(v);
			fm += integrateDouble(x1, x2, tx, y1, y2, ty);
			if (error != null) {
				outerSteps = 1;
				return 0;
			}
			v[2] += h;
			setVariables(v);
			fk += integrateDouble(x1, x2, tx, y1, y2, ty);
			if (error != null) {
				outerSteps = 1;
				return 0;
			}
		}

		v[2] += h;
		setVariables(v);
		fm += integrateDouble(x1, x2, tx, y1, y2, ty);

		outerSteps = 1;
		if (error != null) {
			return 0;
		}
		result = (f0 + 4 * fm + 2.0 * fk) * h / 3.0;

		return result;
	}

	public boolean isSimplified() {
		return simplified;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isVariableUsed(int i) {
		if ((i < 0) || (i >= varCount)) {
			return false;
		}
		return varUsed[i];
	}

	/**
	 * Percentage of evaluations done against steps × innerSteps × outerSteps, clamped to 0..100;
	 * an exception such as division by zero while integrate runs with n = 0 yields 0.
	 */
	public int getProgress() {
		int p = 0;
		try {
			p = (evalCount * 100) / (steps * innerSteps * outerSteps);
			p = Math.max(0, Math.min(100, p));
		} catch (Exception c) {
		}
		return p;
	}
}
