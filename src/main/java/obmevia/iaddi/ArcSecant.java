/*
 * Stores acos(1/x) of operand x; x = 1 gives 0, and |x| below 1 gives NaN.
 */
package obmevia.iaddi;

public class ArcSecant extends Operation {

	public ArcSecant(Evaluator evaluator) {
		super(evaluator);
		setName("ASEC");
	}

	@Override
	public boolean evaluate() {
		result = Math.acos(1.0 / evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
