/*
 * Stores Math.rint of the operand, which rounds halves to even: 2.5 becomes 2.0.
 */
package obmevia.iaddi;

public class Round extends Operation {

	public Round(Evaluator evaluator) {
		super(evaluator);
		setName("ROUND");
	}

	@Override
	public boolean evaluate() {
		result = Math.rint(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
