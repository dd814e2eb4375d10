/*
 * Stores Math.signum of the operand: -1.0, 0.0 or 1.0, with NaN and signed zeros passed through.
 */
package obmevia.iaddi;

public class Sign extends Operation {

	public Sign(Evaluator evaluator) {
		super(evaluator);
		setName("SIGN");
	}

	@Override
	public boolean evaluate() {
		result = Math.signum(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
