/*
 * Stores 1/cos(x) for operand x read as radians; x = 0 gives 1.
 */
package obmevia.iaddi;

public class Secant extends Operation {

	public Secant(Evaluator evaluator) {
		super(evaluator);
		setName("SEC");
	}
	
	@Override
	public boolean evaluate() {
		result = 1.0 / Math.cos(evaluator.values[operandIndex]);
		return storeResult(); 
	}
}
