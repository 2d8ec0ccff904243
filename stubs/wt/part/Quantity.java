// Stand-in for the host platform, written from this project's calls.
package wt.part;

import java.io.Serializable;

/** An amount of a used part. */
public class Quantity implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount = 1d;

    public static Quantity newQuantity(double amount) {
        Quantity quantity = new Quantity();
        quantity.amount = amount;
        return quantity;
    }

    public double getAmount() {
        return amount;
    }
}
