/*
 * Stores Math.sinh of the operand value and returns what storeResult reports.
 */
package obmevia.iaddi;

public class HyperbolicSine extends Operation {

	public HyperbolicSine(Evaluator evaluator) {
		super(evaluator);
		setName("SINH");
	}

	@Override
	public boolean evaluate() {
		result = Math.sinh(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
