/*
 * Operation node named TAN that replaces its operand slot with Math.tan of that value.
 */
package obmevia.iaddi;

public class TanNode extends Operation {

	public TanNode(Evaluator evaluator) {
		super(evaluator);
		setName("TAN");
	}
	
	@Override
	public boolean evaluate() {
        result = Math.tan(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
