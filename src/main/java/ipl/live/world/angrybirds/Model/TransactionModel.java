/*
 * One transaction row, with every field kept as a string exactly as received.
 */
package ipl.live.world.angrybirds.Model;

public class TransactionModel {
    public String contact;
    public String method;
    public String amount;
    public String status;
    public String name;
    public String date;

}
