/*
 * Stores Math.acos of the operand value, which is NaN outside -1 to 1.
 */
package obmevia.iaddi;

public class ArcCosine extends Operation {

	public ArcCosine(Evaluator evaluator) {
		super(evaluator);
		setName("ACOS");
	}

	@Override
	public boolean evaluate() {
		result = Math.acos(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
