package obmevia.iaddi;

public class Sign extends Operation {

	public Sign(Evaluator context) {
		super(context);
		setName("SIGN");
	}

	@Override
	public boolean evaluate() {
		// Returns 0 for zero, keeping its sign, and NaN for NaN.
		result = Math.signum(evaluator.values[operandIndex]);
		return storeResult(); 
	}

}
