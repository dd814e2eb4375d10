/*
 * Stores Math.sin of the operand value read as radians, then returns storeResult's outcome.
 */
package obmevia.iaddi;

public class Sine extends Operation {

	public Sine(Evaluator evaluator) {
		super(evaluator);
		setName("SIN");
	}

	@Override
	public boolean evaluate() {
		result = Math.sin(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
