/*
 * Operation node named COS that replaces its operand slot with Math.cos of that value.
 */
package obmevia.iaddi;

public class CosNode extends Operation {

	public CosNode(Evaluator evaluator) {
		super(evaluator);
		setName("COS");
	}
	
	@Override
	public boolean evaluate() {
        result = Math.cos(this.evaluator.values[operandIndex]);
		return storeResult();
	}

}
