/*
 * Keeps a running total: each evaluate adds the operand to an evaluator slot created at 0.
 */
package obmevia.iaddi;

public class Sum extends Operation {

	public Sum(Evaluator evaluator) {
		super(evaluator);
		setName("SUM");
		secondOperandIndex = evaluator.addValue(0);
	}

	@Override
	public boolean evaluate() {
		// The new total goes to both the slot and result, so operands 2 then 3 yield 2 then 5.
		evaluator.values[secondOperandIndex] = result = evaluator.values[operandIndex] + evaluator.values[secondOperandIndex];
		return storeResult(); 
	}

}
