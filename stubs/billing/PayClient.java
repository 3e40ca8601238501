// A stand-in for the online payment SDK (Alipay / WeChat pay) that PayOnlineActivity hands the
// payment to. It takes no money and always answers unpaid.
package billing;

public class PayClient {

    /** Asks for payment of price for orderNo by payType ("1" Alipay, else WeChat); true = paid. */
    public static boolean pay(String payType, String orderNo, String price) {
        return false;
    }
}
