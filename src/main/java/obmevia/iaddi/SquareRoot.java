/*
 * Stores Math.sqrt of the operand value; negative values give NaN.
 */
package obmevia.iaddi;

public class SquareRoot extends Operation {

	public SquareRoot(Evaluator evaluator) {
		super(evaluator);
		setName("SQRT");
	}
	
	@Override
	public boolean evaluate() {
		result = Math.sqrt(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
