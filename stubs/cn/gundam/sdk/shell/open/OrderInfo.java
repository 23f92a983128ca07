/* Stand-in for the UC SDK's order, handed to the pay events. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {

	private final String orderId;
	private final String orderAmount;
	private final String payWay;
	private final String payWayName;

	public OrderInfo(String orderId, String orderAmount, String payWay, String payWayName) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
		this.payWay = payWay;
		this.payWayName = payWayName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}
}
