/*
 * Stores asin(1/x) of operand x; zero or any |x| below 1 yields NaN.
 */
package obmevia.iaddi;

public class ArcCosecant extends Operation {

	public ArcCosecant(Evaluator evaluator) {
		super(evaluator);
		setName("ACSC");
	}

	@Override
	public boolean evaluate() {
		result = Math.asin(1.0 / evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
