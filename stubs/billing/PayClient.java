// A stand-in for the online payment SDK (Alipay / WeChat pay) that PayOnlineActivity hands the
// payment to. It takes no money and always answers unpaid; only test code in package billing can
// set the paid answer through the package-private field below.
package billing;

public class PayClient {

    static boolean paid = false;

    /** Asks for payment of price for orderNo by payType ("1" Alipay, else WeChat); true = paid. */
    public static boolean pay(String payType, String orderNo, String price) {
        return paid;
    }
}
